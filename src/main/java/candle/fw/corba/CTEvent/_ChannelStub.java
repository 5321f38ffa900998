/*
 * Client-side proxy for a Channel object, where each of its four operations (destroy,
 * setChannelProperties, setPushConsumer, push) takes one of two paths. When the target is remote,
 * it builds a request, marshals the arguments, sends it and waits for the reply, starting the
 * attempt over after a remarshal signal. When the target is colocated, it gets the servant through
 * _servant_preinvoke and calls it directly if it implements ChannelOperations; otherwise it feeds
 * the marshalled arguments through the servant's InvokeHandler. Each local call ends with
 * _servant_postinvoke and, for a ServantObjectExt, a completion notice.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.Any;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

public class _ChannelStub extends ObjectImpl implements
		Channel {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to _servant_preinvoke so the ORB can check that a colocated servant offers the
	 * Channel operations.
	 */
	public static final Class<?> _opsClass = ChannelOperations.class;

	/**
	 * Return the repository identifier array.
	 * 
	 * @return String [] The id array
	 */
	public String[] _ids() {
		// Returns the shared static array itself, not a copy, so writing into the result changes
		// the ids for every stub.
		return __ids;
	}

	/**
	 * The repository IDs the channel supports.
	 */
	private static String[] __ids = { "IDL:candle.com/CTEvent/Channel:1.0" };

	/**
	 * Destroy the channel.
	 */

	public void destroy() {
		OutputStream output = null;
		ServantObject servantObject = null;
		InputStream input = null;

		// Loops until one path finishes: a remote attempt ends the loop by returning or throwing,
		// except after RemarshalException, and a local attempt leaves it only once a servant
		// object is obtained.
		while (true) {
			// _is_local is asked again on every pass, so a retry can switch between the remote and
			// colocated paths.
			if (!_is_local()) {
				try {
					// The true flag asks for a reply, so _invoke waits for the outcome; destroy
					// sends no arguments.
					output = _request("destroy", true);
					input = _invoke(output);
					return;
				} catch (ApplicationException e) {
					// Any user exception reply is rethrown as UNKNOWN naming its repository id.
					String name = e.getId();
					throw new UNKNOWN(
							"Unexpected User Exception: " + name);
				} catch (NO_RESPONSE e) {
					// NO_RESPONSE with this one minor code counts as a finished call; any other
					// minor code propagates.
					if (e.minor != 1330446435)
						throw e;
					return;
				} catch (RemarshalException e) {
				} finally {
					// Runs on every exit from the attempt, including after RemarshalException,
					// which the empty catch above swallows so the loop sends the request again.
					_releaseReply(input);
				}
			} else {
				// A null result keeps the loop going; a non-null one leaves it, with the servant
				// held until _servant_postinvoke.
				servantObject = _servant_preinvoke("destroy", _opsClass);

				if (servantObject != null)
					break;
			}
		}
		ChannelOperations servant;
		try {
			// A servant that does not implement ChannelOperations raises ClassCastException here
			// and is served through the InvokeHandler branch instead.
			servant = (ChannelOperations) servantObject.servant;
		} catch (ClassCastException e) {
			try {
				// The fallback mimics a remote call in memory: arguments (none for destroy) go
				// into output2, its input stream feeds the skeleton's _invoke, and the handler
				// collects the reply.
				OutputStream output2 = _orb().create_output_stream();
				VBResponseHandler handler = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(), _orb()
								.create_output_stream());
				// If the servant is not an InvokeHandler either, this cast throws
				// ClassCastException, which the RuntimeException catch reports and rethrows.
				InvokeHandler handler2 = (InvokeHandler) servantObject.servant;
				input = handler2
						._invoke("destroy", output2.create_input_stream(),
								handler).create_input_stream();
				// Only ServantObjectExt instances receive completion notices; a plain
				// ServantObject gets none.
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).normalCompletion();
			} catch (RuntimeException rt) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(rt);
				throw rt;
			} catch (Error e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} finally {
				// Always pairs with the successful _servant_preinvoke, whether the call returned
				// or threw.
				_servant_postinvoke(servantObject);
				_releaseReply(input);
			}
			// Skips the direct call below, as the operation already ran through the skeleton.
			return;
		}
		try {
			// The direct path passes the caller's objects straight to the servant, with no stream
			// in between.
			servant.destroy();
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).normalCompletion();
		} catch (RuntimeException rt) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(rt);
			throw rt;
		} catch (Error e2) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e2);
			throw e2;
		} finally {
			// Releases the servant for every outcome of the direct call.
			_servant_postinvoke(servantObject);
		}
	}

	/**
	 * Set the channel properties.
	 * 
	 * @param properties
	 *            The property array
	 */

	public void setChannelProperties(Property[] properties) {
		OutputStream output = null;
		ServantObject servantObject = null;
		InputStream input = null;

		while (true) {
			if (!_is_local()) {
				try {
					output = _request("setChannelProperties", true);
					// Arguments are written after _request and before _invoke; the sequence is
					// marshalled by PropertySequenceHelper, the same helper the local fallback
					// uses.
					PropertySequenceHelper.write(output, properties);
					input = _invoke(output);
					return;
				} catch (ApplicationException e) {
					String name = e.getId();
					throw new UNKNOWN(
							"Unexpected User Exception: " + name);
				} catch (NO_RESPONSE e) {
					// Same rule as in destroy: only this minor code is treated as success.
					if (e.minor != 1330446435)
						throw e;
					return;
				} catch (RemarshalException e) {
				} finally {
					_releaseReply(input);
				}
			} else {
				servantObject = _servant_preinvoke("setChannelProperties",
						_opsClass);

				if (servantObject != null)
					break;
			}
		}
		ChannelOperations servant;
		try {
			servant = (ChannelOperations) servantObject.servant;
		} catch (ClassCastException e) {
			try {
				OutputStream output2 = _orb().create_output_stream();
				VBResponseHandler handler = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(), _orb()
								.create_output_stream());
				// Marshalled before output2's input stream is taken, so the skeleton reads the
				// properties.
				PropertySequenceHelper.write(output2, properties);
				InvokeHandler handler2 = (InvokeHandler) servantObject.servant;
				input = handler2._invoke("setChannelProperties", output2
						.create_input_stream(), handler).create_input_stream();
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).normalCompletion();
			} catch (RuntimeException r) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(r);
				throw r;
			} catch (Error e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} finally {
				_servant_postinvoke(servantObject);
				_releaseReply(input);
			}
			return;
		}
		try {
			servant.setChannelProperties(properties);
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).normalCompletion();
		} catch (RuntimeException e3) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e3);
			throw e3;
		} catch (Error e2) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e2);
			throw e2;
		} finally {
			_servant_postinvoke(servantObject);
		}
	}

	/**
	 * Set the push consumer reference.
	 * 
	 * @param _arg
	 *            The push consumer reference
	 */

	public void setPushConsumer(String _arg) {
		OutputStream output = null;
		ServantObject servantObject = null;
		InputStream input = null;

		while (true) {
			if (!_is_local()) {
				try {
					output = _request("setPushConsumer", true);
					// The consumer reference travels as a plain CORBA string.
					output.write_string(_arg);
					input = _invoke(output);
					return;
				} catch (ApplicationException e) {
					String name = e.getId();
					throw new UNKNOWN(
							"Unexpected User Exception: " + name);
				} catch (NO_RESPONSE e) {
					if (e.minor != 1330446435)
						throw e;
					return;
				} catch (RemarshalException e) {
				} finally {
					_releaseReply(input);
				}
			} else {
				servantObject = _servant_preinvoke("setPushConsumer",
						_opsClass);

				if (servantObject != null)
					break;
			}
		}
		ChannelOperations servant;
		try {
			servant = (ChannelOperations) servantObject.servant;
		} catch (ClassCastException e) {
			try {
				OutputStream output2 = _orb().create_output_stream();
				VBResponseHandler handler = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(), _orb()
								.create_output_stream());
				// Written to output2 before its input stream is taken, mirroring the remote
				// request.
				output2.write_string(_arg);
				InvokeHandler handler2 = (InvokeHandler) servantObject.servant;
				input = handler2
						._invoke("setPushConsumer", output2
								.create_input_stream(), handler)
						.create_input_stream();
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).normalCompletion();
			} catch (RuntimeException e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} catch (Error e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} finally {
				_servant_postinvoke(servantObject);
				_releaseReply(input);
			}
			return;
		}
		try {
			servant.setPushConsumer(_arg);
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).normalCompletion();
		} catch (RuntimeException e3) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e3);
			throw e3;
		} catch (Error e2) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e2);
			throw e2;
		} finally {
			_servant_postinvoke(servantObject);
		}
	}

	/**
	 * Push an any on the event channel.
	 * 
	 * @param data
	 *            The data object
	 */

	public void push(Any data) {
		OutputStream output = null;
		ServantObject servantObject = null;
		InputStream input = null;

		while (true) {
			if (!_is_local()) {
				try {
					output = _request("push", true);
					// write_any sends the Any's type code along with its value, so the receiver
					// can read it without knowing the type in advance.
					output.write_any(data);
					input = _invoke(output);
					return;
				} catch (ApplicationException e) {
					String name = e.getId();
					throw new UNKNOWN(
							"Unexpected User Exception: " + name);
				} catch (NO_RESPONSE e) {
					if (e.minor != 1330446435)
						throw e;
					return;
				} catch (RemarshalException e) {
				} finally {
					_releaseReply(input);
				}
			} else {
				servantObject = _servant_preinvoke("push", _opsClass);

				if (servantObject != null)
					break;
			}
		}
		ChannelOperations servant;
		try {
			servant = (ChannelOperations) servantObject.servant;
		} catch (ClassCastException e) {
			try {
				OutputStream output2 = _orb().create_output_stream();
				VBResponseHandler handler = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(), _orb()
								.create_output_stream());
				// The Any is marshalled into output2 just as in the remote branch, before the
				// skeleton's _invoke reads it.
				output2.write_any(data);
				InvokeHandler handler2 = (InvokeHandler) servantObject.servant;
				input = handler2
						._invoke("push", output2.create_input_stream(), handler)
						.create_input_stream();
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).normalCompletion();
			} catch (RuntimeException e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} catch (Error e2) {
				if (servantObject instanceof ServantObjectExt)
					((ServantObjectExt) servantObject).exceptionalCompletion(e2);
				throw e2;
			} finally {
				_servant_postinvoke(servantObject);
				_releaseReply(input);
			}
			return;
		}
		try {
			// Hands the caller's Any to the servant directly.
			servant.push(data);
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).normalCompletion();
		} catch (RuntimeException e2) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e2);
			throw e2;
		} catch (Error e3) {
			if (servantObject instanceof ServantObjectExt)
				((ServantObjectExt) servantObject).exceptionalCompletion(e3);
			throw e3;
		} finally {
			// Ends the colocated call begun by _servant_preinvoke in the loop.
			_servant_postinvoke(servantObject);
		}
	}
}
