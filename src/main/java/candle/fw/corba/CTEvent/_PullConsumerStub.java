/*
 * Client-side proxy for a PullConsumer with one operation, disconnect_pull_consumer, which takes
 * no arguments and returns nothing. Remote calls send a request and wait for the reply, retrying
 * after a remarshal signal. Colocated calls run on the servant directly, or through its
 * InvokeHandler skeleton when it does not implement PullConsumerOperations.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

public class _PullConsumerStub extends ObjectImpl
		implements PullConsumer {
	private static final long serialVersionUID = 1L;
	/**
	 * Handed to _servant_preinvoke to match a colocated servant against the PullConsumer
	 * operations.
	 */
	public static final Class<?> _opsClass = PullConsumerOperations.class;

	/**
	 * Return the repository identifier array.
	 * 
	 * @return String [] The id array
	 */
	public String[] _ids() {
		return __ids;
	}

	/**
	 * The repository IDs the pull consumer supports.
	 */
	private static String[] __ids = { "IDL:candle.com/CTEvent/PullConsumer:1.0" };

	/**
	 * Disconnect the pull consumer object.
	 */

	public void disconnect_pull_consumer() {
		OutputStream output = null;
		ServantObject servantObject = null;
		InputStream input = null;

		// Repeats after RemarshalException or a null servant object; every other outcome returns
		// or throws.
		while (true) {
			if (!_is_local()) {
				try {
					output = _request("disconnect_pull_consumer", true);
					input = _invoke(output);
					return;
				} catch (ApplicationException e) {
					String name = e.getId();
					throw new UNKNOWN(
							"Unexpected User Exception: " + name);
				} catch (NO_RESPONSE e) {
					// Only this minor code is taken as a finished call; others are rethrown.
					if (e.minor != 1330446435)
						throw e;
					return;
				} catch (RemarshalException e) {
				} finally {
					// Releases the reply stream on each exit from the remote attempt.
					_releaseReply(input);
				}
			} else {
				servantObject = _servant_preinvoke(
						"disconnect_pull_consumer", _opsClass);

				if (servantObject != null)
					break;
			}
		}
		PullConsumerOperations servant;
		try {
			// ClassCastException here switches to the skeleton branch, which replays the call
			// through an empty argument stream.
			servant = (PullConsumerOperations) servantObject.servant;
		} catch (ClassCastException e) {
			try {
				OutputStream output2 = _orb().create_output_stream();
				VBResponseHandler handler = VBResponseHandler.getResponseHandler(
						_orb().create_output_stream(), _orb()
								.create_output_stream());
				InvokeHandler handler2 = (InvokeHandler) servantObject.servant;
				// The skeleton's reply is read back as input, which the finally block then
				// releases.
				input = handler2._invoke("disconnect_pull_consumer",
						output2.create_input_stream(), handler)
						.create_input_stream();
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
			// Returns so the operation is not invoked a second time below.
			return;
		}
		try {
			servant.disconnect_pull_consumer();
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
			// Paired with the preinvoke that ended the loop, for both normal and exceptional
			// completion.
			_servant_postinvoke(servantObject);
		}
	}
}
