/*
 * Server-side skeleton that turns incoming requests for the Manager interface into calls on
 * ManagerOperations. The ORB calls the instance _invoke with the operation name, which is looked
 * up in _methods. The static _invoke then unmarshals the arguments, calls the target, and writes
 * either a normal reply or an exception reply through the ResponseHandler. A subclass supplies the
 * seven operations, and _this returns a Manager reference to the servant through
 * ManagerHelper.narrow.
 */
package candle.fw.corba.CTEvent;

public abstract class ManagerPOA extends org.omg.PortableServer.Servant
		implements org.omg.CORBA.portable.InvokeHandler, ManagerOperations {

	/**
	 * The single repository id matches ManagerHelper.id(), so checked narrows of this servant's
	 * reference succeed.
	 */
	private static String[] __ids = { "IDL:candle.com/CTEvent/Manager:1.0" };

	public Manager _this() {
		return ManagerHelper.narrow(super._this_object());
	}

	public Manager _this(org.omg.CORBA.ORB orb) {
		return ManagerHelper.narrow(super._this_object(orb));
	}

	public String[] _all_interfaces(org.omg.PortableServer.POA poa,
			byte[] objectId) {
		return __ids;
	}

	/**
	 * Each entry maps an operation name to a pair: the first value selects the interface and is 0
	 * in every entry, and the second is the case number in the static _invoke.
	 */
	private static java.util.Dictionary<String, Object> _methods = new java.util.Hashtable<>();

	static {
		_methods.put("registerEventSupplier", new int[] { 0, 0 });
		_methods.put("deregisterEventSupplier", new int[] { 0, 1 });
		_methods.put("getEventSupplierList", new int[] { 0, 2 });
		_methods.put("attachEventConsumer", new int[] { 0, 3 });
		_methods.put("attachEventConsumerWithConstraints", new int[] { 0, 4 });
		_methods.put("detachEventConsumer", new int[] { 0, 5 });
		_methods.put("getEventTypeDescription", new int[] { 0, 6 });
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler handler) {
		// An operation name that is not in the table throws BAD_OPERATION before any argument is
		// read.
		int[] methInfo = (int[])_methods.get(method);
		if (methInfo == null)
			throw new org.omg.CORBA.BAD_OPERATION();
		switch (methInfo[0]) {
			case 0:
				return _invoke(this, methInfo[1], in, handler);
			default:
				// COMPLETED_NO tells the client that the operation never ran.
				throw new org.omg.CORBA.BAD_OPERATION(
						2,
						org.omg.CORBA.CompletionStatus.COMPLETED_NO);
		}
	}

	/**
	 * Because this dispatcher is static and takes any ManagerOperations, it can serve a target
	 * that is not itself a ManagerPOA. Arguments must be read in exactly the order the client stub
	 * wrote them. The user exceptions ProcessingError and SupplierNotRegistered become exception
	 * replies; any other exception leaves this method.
	 */
	public static org.omg.CORBA.portable.OutputStream _invoke(
			candle.fw.corba.CTEvent.ManagerOperations target, int method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.OutputStream out = null;
		switch (method) {
			case 0: { // registerEventSupplier
				try {
					org.omg.CORBA.IntHolder _errCode = new org.omg.CORBA.IntHolder();
					String _type = in.read_string();
					candle.fw.corba.CTProperty.Property _filter[] = candle.fw.corba.CTProperty.PropertySequenceHelper
							.read(in);
					candle.fw.corba.CTProperty.Property _interval[] = candle.fw.corba.CTProperty.PropertySequenceHelper
							.read(in);
					// The call fills the out parameter _errCode, which is written after the
					// returned Channel to match the reply layout.
					candle.fw.corba.CTEvent.Channel _r = target.registerEventSupplier(
							_errCode, _type, _filter, _interval);
					out = handler.createReply();
					candle.fw.corba.CTEvent.ChannelHelper.write(out, _r);
					out.write_ulong(_errCode.value);
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				break;
			}

			case 1: { // deregisterEventSupplier
				try {
					int _uniqueId = in.read_ulong();
					target.deregisterEventSupplier(_uniqueId);
					// createReply is still needed so the client gets a normal reply, even though
					// nothing is written to it.
					out = handler.createReply();
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				break;
			}

			case 2: { // getEventSupplierList
				try {
					candle.fw.corba.CTProperty.Property _filter[] = candle.fw.corba.CTProperty.PropertySequenceHelper
							.read(in);
					candle.fw.corba.CTProperty.Property _r[][] = target.getEventSupplierList(_filter);
					out = handler.createReply();
					candle.fw.corba.CTProperty.PropertySequenceListHelper.write(out, _r);
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				break;
			}

			// attachEventConsumer and its constraints variant differ only in the extra property
			// sequence read after _notifyId; both can also raise SupplierNotRegistered.
			case 3: { // attachEventConsumer
				try {
					String _type = in.read_string();
					String _notifyId = in.read_string();
					candle.fw.corba.CTProperty.Property _r[][] = target.attachEventConsumer(_type,
							_notifyId);
					out = handler.createReply();
					candle.fw.corba.CTProperty.PropertySequenceListHelper.write(out, _r);
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				catch (candle.fw.corba.CTEvent.SupplierNotRegistered _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.write(out, _exh);
				}
				break;
			}

			case 4: { // attachEventConsumerWithConstraints
				try {
					String _type = in.read_string();
					String _notifyId = in.read_string();
					candle.fw.corba.CTProperty.Property _constraints[] = candle.fw.corba.CTProperty.PropertySequenceHelper
							.read(in);
					candle.fw.corba.CTProperty.Property _r[][] = target
							.attachEventConsumerWithConstraints(_type, _notifyId, _constraints);
					out = handler.createReply();
					candle.fw.corba.CTProperty.PropertySequenceListHelper.write(out, _r);
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				catch (candle.fw.corba.CTEvent.SupplierNotRegistered _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.write(out, _exh);
				}
				break;
			}

			case 5: { // detachEventConsumer
				try {
					String _notifyId = in.read_string();
					target.detachEventConsumer(_notifyId);
					out = handler.createReply();
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				break;
			}

			case 6: { // getEventTypeDescription
				try {
					String _type = in.read_string();
					candle.fw.corba.CTProperty.Property _r[][] = target.getEventTypeDescription(_type);
					out = handler.createReply();
					candle.fw.corba.CTProperty.PropertySequenceListHelper.write(out, _r);
				}
				catch (candle.fw.corba.CTEvent.ProcessingError _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.ProcessingErrorHelper.write(out, _exh);
				}
				catch (candle.fw.corba.CTEvent.SupplierNotRegistered _exh) {
					out = handler.createExceptionReply();
					candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.write(out, _exh);
				}
				break;
			}

			// This case is reached only when the static method is called directly with an index
			// outside 0 to 6, because the table maps names only to 0 through 6.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(
						2,
						org.omg.CORBA.CompletionStatus.COMPLETED_NO);
		}
		return out;
	}
}
