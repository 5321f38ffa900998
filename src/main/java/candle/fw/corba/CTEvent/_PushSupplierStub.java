/*
 * Client-side proxy for a remote push supplier, with one operation, disconnect_push_supplier,
 * which takes no arguments and returns nothing. The call loops between a remote request, retried
 * on RemarshalException, and collocated dispatch through _servant_preinvoke, which is repeated
 * until it yields a servant. That servant is called directly when it implements
 * PushSupplierOperations and through its InvokeHandler otherwise, with _servant_postinvoke closing
 * every local call.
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

/*****************************************************************************
* 이벤트 서비스의 Push Supplier 인터페이스.
*****************************************************************************/
public class _PushSupplierStub extends ObjectImpl implements PushSupplier {
    private static final long serialVersionUID = 1L;
    /**
     * Type passed to _servant_preinvoke; the later cast to it chooses between direct and
     * InvokeHandler dispatch.
     */
    public static final Class<?> _opsClass = PushSupplierOperations.class;

    public _PushSupplierStub() {
        super();
    }

    /**
     * Returns the single repository id reported to the inherited type checks.
     */
    public String[] _ids() {
        return __ids;
    }

    private static String[] __ids = {
            "IDL:candle.com/CTEvent/PushSupplier:1.0"
            };

    /** Remote call Operation method. */
    public void disconnect_push_supplier()
    {
        String opName = "disconnect_push_supplier";
        ServantObject _so;

        while (true) {
            if (!_is_local()) {
                InputStream _is = null;

                try {
                    // A reply is expected, and there is nothing to marshal.
                    OutputStream _os = _request(opName, true);
                    _is = _invoke(_os);
                    return;
                } catch (final ApplicationException _ax) {
                    // No user exceptions are declared, so any one received becomes UNKNOWN
                    // carrying its id.
                    StringBuffer sb = new StringBuffer(_ax.getId());
                    throw new UNKNOWN("Unexpected User Exception: " + sb.toString());
                } catch (final RemarshalException _rx) {
                    continue;			// marshal the request again
                } catch (final NO_RESPONSE sx) {
                    // Only minor code 1330446435 is treated as a finished call; any other
                    // NO_RESPONSE propagates.
                    if (sx.minor == 1330446435) {
                        return;
                    } else throw sx;
                } finally {
                    _releaseReply(_is);
                }
            }
            // A null result means no usable local servant on this pass, so the loop repeats and
            // rechecks locality.
            _so = _servant_preinvoke(opName, _opsClass);
            if (_so != null)
                break;
        }

        PushSupplierOperations servantDelegate;
        try {
            servantDelegate = (PushSupplierOperations) _so.servant;
        } catch (final ClassCastException _exception) {
            // servant is not typed; dispatch through its InvokeHandler
            InputStream _is = null;
            try {
                // The request stream is empty; the reply stream is opened only so it can be
                // released in the finally block.
                OutputStream _os = _orb().create_output_stream();
                VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(),
                        _orb().create_output_stream());
                _is = ((InvokeHandler) _so.servant)
                        ._invoke(opName, _os.create_input_stream(), responseHandler)
                        .create_input_stream();
                // Completion is reported only when the ServantObject supports the extension
                // callbacks.
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
            } catch (RuntimeException _ex) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(_ex);
                }
                throw _ex;
            } catch (Error _ex) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(_ex);
                }
                throw _ex;
            } finally {
                // Postinvoke pairs with the successful preinvoke and runs before the reply is
                // released, on every exit.
                _servant_postinvoke(_so);
                _releaseReply(_is);
            }
            return;
        }
        try {
            // Direct call on the typed servant; its runtime exceptions and errors are reported and
            // rethrown unchanged.
            servantDelegate.disconnect_push_supplier();
            if (_so instanceof ServantObjectExt) {
                ((ServantObjectExt) _so).normalCompletion();
            }
        } catch (RuntimeException _ex) {
            if (_so instanceof ServantObjectExt) {
                ((ServantObjectExt) _so).exceptionalCompletion(_ex);
            }
            throw _ex;
        } catch (Error _ex) {
            if (_so instanceof ServantObjectExt) {
                ((ServantObjectExt) _so).exceptionalCompletion(_ex);
            }
            throw _ex;
        } finally {
            _servant_postinvoke(_so);
        }
    }
}
