/*
 * Implements the client side of the Manager interface: each method marshals its arguments, runs
 * the operation, and hands back the result, out values or one of the declared user exceptions.
 * Every method loops so that a single pass either finishes or restarts. For a remote object it
 * uses _request and _invoke, and a RemarshalException restarts the pass. For a colocated object it
 * gets a servant from _servant_preinvoke and calls it directly through ManagerOperations, or
 * drives its InvokeHandler with in-memory streams if the cast fails. Once a servant is obtained,
 * that pass ends with _servant_postinvoke.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

/**
 * The stub keeps no per-call state of its own; the reference, ORB and locality checks all come
 * from the ObjectImpl base, and the only fields are the static id list and operations class.
 */
public class _ManagerStub extends ObjectImpl implements Manager {
	/**
	 * Hands back the one static array shared by every instance of this stub; ObjectImpl reports
	 * these as the interface types this reference supports.
	 */
	public String[] _ids() {
		return __ids;
	}

	/**
	 * A single repository id, so the reference claims exactly one interface type.
	 */
	private static String[] __ids = { "IDL:candle.com/CTEvent/Manager:1.0" };

	/**
	 * Returns a list of property sequences, one Property[] per row, decoded by
	 * PropertySequenceListHelper; it can return null when the remote call ends in the matching
	 * NO_RESPONSE case below.
	 */
	public Property[][] getEventTypeDescription(String eventType) throws ProcessingError, SupplierNotRegistered {
		// Each pass tries the call once; only a RemarshalException or a null servant from
		// _servant_preinvoke leads to another pass, so every other outcome returns or throws.
		while (true) {
			// _is_local is checked again on every pass, so a retry can switch between the remote
			// and the colocated path.
			if (!_is_local()) {
				InputStream _in = null;
				try {
					// The true flag asks for a reply, which is what lets _invoke hand back an
					// input stream holding the result.
					OutputStream _out = _request("getEventTypeDescription", true);
					_out.write_string(eventType);
					// _invoke sends the request and waits for the reply; a user exception raised
					// by the server comes back as an ApplicationException rather than as a result.
					_in = _invoke(_out);
					Property[][] _result = PropertySequenceListHelper.read(_in);
					return _result;
				} catch (ApplicationException _ex) {
					// The exception's repository id picks the helper that decodes it; an id that
					// matches neither declared exception becomes an UNKNOWN system exception, so
					// callers see only the types in the throws clause.
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else if (_id.equals(SupplierNotRegisteredHelper.id()))
						throw SupplierNotRegisteredHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					// Only this one minor code turns NO_RESPONSE into a null result; a NO_RESPONSE
					// with any other minor code propagates to the caller.
					if (_rl.minor == 1330446435)
						return null;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					// Runs on every exit from the remote attempt; _in is still null when the
					// failure came before a reply arrived.
					_releaseReply(_in);
				}
				// Reached only after a RemarshalException, which the empty catch absorbs; the loop
				// then builds and sends a fresh request instead of reusing the old stream.
				continue;
			}
			Object _so = null;
			// A null return means no colocated servant could be used for this operation right now,
			// so the pass is abandoned and the loop tries again, possibly through the remote path.
			ServantObject _servant = _servant_preinvoke("getEventTypeDescription",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				// A servant that implements ManagerOperations is called directly below; any other
				// servant makes the cast fail, and the catch then drives it as an InvokeHandler
				// through marshaled streams.
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					// The arguments go into an ORB-created buffer that is turned into an input
					// stream for the servant, so it decodes them exactly as it would for a remote
					// request.
					OutputStream _out = _orb().create_output_stream();
					// The handler is given two fresh output streams in which the servant builds
					// its reply; get_exflag later tells a normal reply apart from a user
					// exception.
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					_out.write_string(eventType);
					// The servant's reply stream replaces _out, so everything read afterwards
					// comes from the servant's answer and not from the arguments.
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"getEventTypeDescription", _out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					// When the flag is set, the reply starts with the exception's repository id;
					// the id is read from _in only to choose a helper, and the helper reads from a
					// new input stream so it can consume the id itself.
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
						else if (_id
							.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0"))
							throw SupplierNotRegisteredHelper.read(_out
								.create_input_stream());
					}
					// With no exception flag, _in is still at the start of the reply and holds
					// just the marshaled result.
					Property[][] _result = PropertySequenceListHelper.read(_in);
					// A ServantObjectExt servant is told about every outcome: normalCompletion
					// before the value is returned, exceptionalCompletion before any exception is
					// rethrown.
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).normalCompletion();
					return _result;
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (SupplierNotRegistered _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					// _servant_postinvoke pairs with the earlier _servant_preinvoke and runs on
					// every exit; the reply stream is released after it.
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
			}
			try {
				// The direct call skips all marshaling: the caller's argument goes to the servant
				// as is, and the servant's array comes back to the caller as is.
				Property[][] result = _self.getEventTypeDescription(eventType);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
				return result;
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (SupplierNotRegistered _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				// This runs whether the direct call returns or throws, so every successful
				// _servant_preinvoke is matched by one postinvoke.
				_servant_postinvoke(_servant);
			}
		}
	}

	/**
	 * Sends only the consumer name and expects no result; a reply or the matching NO_RESPONSE case
	 * both end the call normally, and only ProcessingError is declared.
	 */
	public void detachEventConsumer(String consumerName) throws ProcessingError {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					OutputStream _out = _request("detachEventConsumer", true);
					_out.write_string(consumerName);
					_in = _invoke(_out);
					// The reply body is not read because the operation has no result; the finally
					// block still releases it.
					return;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					// Unlike the operations that return a value, this void operation simply
					// returns in the matching NO_RESPONSE case.
					if (_rl.minor == 1330446435)
						return;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke("detachEventConsumer",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(),
						_orb().create_output_stream());
					_out.write_string(consumerName);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"detachEventConsumer", _out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					// ProcessingError is the only declared exception, so it is the only repository
					// id matched here.
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
					}
					// Reaching this point means the servant's reply carried no exception that was
					// thrown here.
					if (_servant instanceof ServantObjectExt) {
						((ServantObjectExt) _servant).normalCompletion();
					}
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
				// The fallback path returns directly after its finally block, so control never
				// reaches the direct-call code below.
				return;
			}
			try {
				// The direct call returns nothing, so success is signalled only by
				// normalCompletion and the return after the finally block.
				_self.detachEventConsumer(consumerName);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
			return;
		}
	}

	/**
	 * Sends the consumer name, a peer id and a constraint sequence, and returns the same
	 * list-of-sequences shape as getEventTypeDescription, or null in the matching NO_RESPONSE
	 * case.
	 */
	public Property[][] attachEventConsumerWithConstraints(String consumerName,
		String peerId, Property[] constraints) throws ProcessingError,
		SupplierNotRegistered {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					OutputStream _out = _request(
						"attachEventConsumerWithConstraints", true);
					// The write order, consumer name then peer id then constraints, must match the
					// order in which the receiving side reads the arguments; swapping two writes
					// would misalign every later field.
					_out.write_string(consumerName);
					_out.write_string(peerId);
					// PropertySequenceHelper writes the whole constraints array as one sequence
					// argument.
					PropertySequenceHelper.write(_out, constraints);
					_in = _invoke(_out);
					Property[][] _result = PropertySequenceListHelper.read(_in);
					return _result;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else if (_id.equals(SupplierNotRegisteredHelper.id()))
						throw SupplierNotRegisteredHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					if (_rl.minor == 1330446435)
						return null;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke(
				"attachEventConsumerWithConstraints", _opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					// Same three arguments in the same order as the remote path, so the servant's
					// InvokeHandler decodes both paths alike.
					_out.write_string(consumerName);
					_out.write_string(peerId);
					PropertySequenceHelper.write(_out, constraints);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"attachEventConsumerWithConstraints",
						_out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
						else if (_id
							.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0"))
							throw SupplierNotRegisteredHelper.read(_out
								.create_input_stream());
					}
					Property[][] _result = PropertySequenceListHelper.read(_in);
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).normalCompletion();
					return _result;
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (SupplierNotRegistered _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
			}
			try {
				// Arguments go to the colocated servant unchanged; any changes it makes to
				// constraints are visible to the caller.
				Property[][] result = _self.attachEventConsumerWithConstraints(
					consumerName, peerId, constraints);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
				return result;
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (SupplierNotRegistered _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
		}
	}

	/**
	 * Same as the constrained variant but without a constraint sequence: only the consumer name
	 * and peer id are sent, and the result is read as a list of property sequences.
	 */
	public Property[][] attachEventConsumer(String consumerName, String peerId)
		throws ProcessingError, SupplierNotRegistered {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					// The two strings are the only arguments, written in declaration order.
					OutputStream _out = _request("attachEventConsumer", true);
					_out.write_string(consumerName);
					_out.write_string(peerId);
					_in = _invoke(_out);
					Property[][] _result = PropertySequenceListHelper.read(_in);
					return _result;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else if (_id.equals(SupplierNotRegisteredHelper.id()))
						throw SupplierNotRegisteredHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					// In the matching NO_RESPONSE case the caller gets null instead of a list, so
					// callers must allow for a null result.
					if (_rl.minor == 1330446435)
						return null;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke("attachEventConsumer",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					_out.write_string(consumerName);
					_out.write_string(peerId);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"attachEventConsumer", _out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
						else if (_id
							.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0"))
							throw SupplierNotRegisteredHelper.read(_out
								.create_input_stream());
					}
					Property[][] _result = PropertySequenceListHelper.read(_in);
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).normalCompletion();
					return _result;
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (SupplierNotRegistered _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
			}
			try {
				Property[][] result = _self.attachEventConsumer(consumerName,
					peerId);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
				return result;
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (SupplierNotRegistered _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
		}
	}

	/**
	 * Sends just a constraint sequence and returns a list of property sequences; only
	 * ProcessingError is declared, so any other user exception id becomes UNKNOWN on the remote
	 * path.
	 */
	public Property[][] getEventSupplierList(Property[] constraints)
		throws ProcessingError {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					OutputStream _out = _request("getEventSupplierList", true);
					// The constraint sequence is the sole argument, so the request body is that
					// one sequence.
					PropertySequenceHelper.write(_out, constraints);
					_in = _invoke(_out);
					Property[][] _result = PropertySequenceListHelper.read(_in);
					return _result;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					// As in the other value-returning operations, the matching minor code yields
					// null and any other NO_RESPONSE is rethrown.
					if (_rl.minor == 1330446435)
						return null;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke("getEventSupplierList",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					PropertySequenceHelper.write(_out, constraints);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"getEventSupplierList", _out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						// Only ProcessingError is matched, since it is the one exception this
						// operation declares.
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
					}
					Property[][] _result = PropertySequenceListHelper.read(_in);
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).normalCompletion();
					return _result;
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
			}
			try {
				Property[][] result = _self.getEventSupplierList(constraints);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
				return result;
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
		}
	}

	/**
	 * Takes the numeric id and returns nothing; a reply or the matching NO_RESPONSE case both end
	 * the call normally.
	 */
	public void deregisterEventSupplier(int supplierId) throws ProcessingError {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					OutputStream _out = _request("deregisterEventSupplier", true);
					// The Java int is written as a 32-bit unsigned value: a negative id keeps its
					// bits, so -1 goes out as 4294967295, and an id above 2147483647 read back by
					// read_ulong shows up as negative.
					_out.write_ulong(supplierId);
					_in = _invoke(_out);
					return;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					if (_rl.minor == 1330446435)
						return;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke("deregisterEventSupplier",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					// The id is marshaled the same way here as on the remote path, so the servant
					// decodes the same 32 bits.
					_out.write_ulong(supplierId);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"deregisterEventSupplier", _out.create_input_stream(), _h);
					_in = _out.create_input_stream();
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
					}
					if (_servant instanceof ServantObjectExt) {
						((ServantObjectExt) _servant).normalCompletion();
					}
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
				return;
			}
			try {
				// The direct call passes the int unchanged, so no unsigned conversion happens on
				// this path.
				_self.deregisterEventSupplier(supplierId);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
			return;
		}
	}

	/**
	 * Sends the name and two property sequences, returns a Channel, and passes back the assigned
	 * id through supplierId, which is an out parameter: its incoming value is never sent and it
	 * must be non-null.
	 */
	public Channel registerEventSupplier(IntHolder supplierId,
		String supplierName, Property[] supplierProperties,
		Property[] capabilities) throws ProcessingError {
		while (true) {
			if (!_is_local()) {
				InputStream _in = null;
				try {
					// supplierId does not appear among the written arguments, because only the
					// name, properties and capabilities travel in the request.
					OutputStream _out = _request("registerEventSupplier", true);
					_out.write_string(supplierName);
					PropertySequenceHelper.write(_out, supplierProperties);
					PropertySequenceHelper.write(_out, capabilities);
					_in = _invoke(_out);
					// The return value is read before the out parameter, the order in which the
					// reply carries them; reading the ulong first would misread both values.
					Channel _result = ChannelHelper.read(_in);
					// The id comes back as a 32-bit unsigned value stored in a Java int, so ids of
					// 2147483648 and above appear negative.
					supplierId.value = _in.read_ulong();
					return _result;
				} catch (ApplicationException _ex) {
					String _id = _ex.getId();
					if (_id.equals(ProcessingErrorHelper.id()))
						throw ProcessingErrorHelper.read(_ex.getInputStream());
					else
						throw new UNKNOWN("Unexpected User Exception: "
							+ _id);
				} catch (NO_RESPONSE _rl) {
					// In this case null is returned and supplierId keeps whatever value it held
					// before the call.
					if (_rl.minor == 1330446435)
						return null;
					else throw _rl;
				} catch (RemarshalException _rm) {
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			Object _so = null;
			ServantObject _servant = _servant_preinvoke("registerEventSupplier",
				_opsClass);
			if (_servant == null)
				continue;
			ManagerOperations _self;
			try {
				_self = (ManagerOperations) _servant.servant;
			} catch (ClassCastException _cce) {
				InputStream _in = null;
				try {
					OutputStream _out = _orb().create_output_stream();
					VBResponseHandler _h = VBResponseHandler
						.getResponseHandler(_orb().create_output_stream(),
							_orb().create_output_stream());
					_out.write_string(supplierName);
					PropertySequenceHelper.write(_out, supplierProperties);
					PropertySequenceHelper.write(_out, capabilities);
					_out = ((InvokeHandler) _servant.servant)._invoke(
						"registerEventSupplier", _out.create_input_stream(), _h);
					// The reply stream is read in the same order as on the remote path: exception
					// check first, then the Channel, then the id.
					_in = _out.create_input_stream();
					if (_h.get_exflag()) {
						String _id = _in.read_string();
						if (_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0"))
							throw ProcessingErrorHelper.read(_out
								.create_input_stream());
					}
					Channel _result = ChannelHelper.read(_in);
					// The holder is written only after the Channel decoded cleanly, so supplierId
					// stays unchanged if the servant raised ProcessingError.
					supplierId.value = _in.read_ulong();
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).normalCompletion();
					return _result;
				} catch (ProcessingError _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (RuntimeException _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} catch (Error _ex) {
					if (_servant instanceof ServantObjectExt)
						((ServantObjectExt) _servant).exceptionalCompletion(_ex);
					throw _ex;
				} finally {
					_servant_postinvoke(_servant);
					_releaseReply(_in);
				}
			}
			try {
				// The direct call hands the holder itself to the servant, which sets
				// supplierId.value on its own.
				Channel result = _self.registerEventSupplier(supplierId,
					supplierName, supplierProperties, capabilities);
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).normalCompletion();
				return result;
			} catch (ProcessingError _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (RuntimeException _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} catch (Error _ex) {
				if (_servant instanceof ServantObjectExt)
					((ServantObjectExt) _servant).exceptionalCompletion(_ex);
				throw _ex;
			} finally {
				_servant_postinvoke(_servant);
			}
		}
	}

	/**
	 * Fixed serialization version for the stub, whose ObjectImpl base is serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Handed to _servant_preinvoke by every operation; a colocated servant of this type is called
	 * directly through the ManagerOperations cast.
	 */
	public static final Class<?> _opsClass = ManagerOperations.class;
}
