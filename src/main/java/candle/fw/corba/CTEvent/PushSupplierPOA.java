package candle.fw.corba.CTEvent;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server-side skeleton for the PushSupplier interface; subclasses supply disconnect_push_supplier
 * and incoming requests reach it through _invoke.
 */
public abstract class PushSupplierPOA extends Servant implements
		InvokeHandler, PushSupplierOperations {
	/**
	 * Return the Push Supplier stub object and call the appropriate
	 * PushSupplierHelper narrow() method to narrow down and return the object
	 * reference returned by the POA._this_object() call.
	 * 
	 * @return PushSupplier object
	 */
	public PushSupplier _this() {
		return PushSupplierHelper.narrow(super._this_object());
	}

	/**
	 * Return the Push Supplier stub object and call the appropriate
	 * PushSupplierHelper narrow() method to narrow down and return the object
	 * reference returned by the POA._this_object() call.
	 * 
	 * @param orb
	 *            The orb
	 * @return PushSupplier object
	 */
	public PushSupplier _this(ORB orb) {
		return PushSupplierHelper.narrow(super._this_object(orb));
	}

	/**
	 * Return the repository ID array.
	 * 
	 * @param poa
	 *            The poa
	 * @param objectId
	 *            The object ID
	 * @return The repository IDs
	 */
	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// Every object in every POA reports the same single repository ID, so poa and objectId are
		// ignored.
		return __ids;
	}

	/**
	 * The Push Supplier IDs.
	 */
	private static String[] __ids = { "IDL:candle.com/CTEvent/PushSupplier:1.0" };

	/**
	 * The methods the Push Supplier supports, mapped to their dispatch
	 * indices.
	 */
	private static Dictionary<String, Object> _methods = new Hashtable<>();
	static {
		// The first entry picks the switch in _invoke(String, ...) and the second is the opid
		// passed to the static _invoke; both must stay 0 unless matching cases are added.
		_methods.put("disconnect_push_supplier", new int[] { 0, 0 });
	}

	/**
	 * Invoke the method the caller selected.
	 * 
	 * @param method
	 *            The method name
	 * @param input
	 *            The input stream
	 * @param handler
	 *            The response handler
	 * @return OutputStream The output stream
	 */

	public OutputStream _invoke(String method, InputStream input,
			ResponseHandler handler) {
		int[] methodInfo = (int[]) _methods.get(method);
		// An operation name not in the table is rejected before any argument is read from input.
		if (methodInfo == null) {
			throw new BAD_OPERATION();
		}
		switch (methodInfo[0]) {
		case 0:
			return _invoke(this, methodInfo[1], input, handler);
		default:
			// Reached only if a table entry carries an interface index other than 0.
			throw new BAD_OPERATION(2, CompletionStatus.COMPLETED_NO);
		}
	}

	/**
	 * Dispatch the operation with the given index.
	 * 
	 * @param obj
	 *            The operations
	 * @param opid
	 *            The operation index
	 * @param input
	 *            The input stream
	 * @param handler
	 *            The response handler
	 * @return OutputStream The output stream
	 */

	public static OutputStream _invoke(PushSupplierOperations obj,
			int opid, InputStream input, ResponseHandler handler) {
		Object tmpobj = null;
		switch (opid) {
		case 0:
			// The operation takes no arguments, so input is never read and the reply carries no
			// body.
			obj.disconnect_push_supplier();
			return handler.createReply();
		}
		// Minor code 2 with COMPLETED_NO tells the caller the servant was never called.
		throw new BAD_OPERATION(2, CompletionStatus.COMPLETED_NO);
	}
}
