/*
 * Client-side proxy for a remote push consumer, with two operations: disconnect_push_consumer, and
 * push, which sends one Any. Each call loops. While the reference is remote, it sends a request
 * and waits for the reply, retrying on RemarshalException. When the reference is collocated, it
 * takes a ServantObject from _servant_preinvoke and calls the servant directly if it implements
 * PushConsumerOperations, or through its InvokeHandler otherwise, always ending with
 * _servant_postinvoke. Neither operation declares a user exception, so any one received surfaces
 * as UNKNOWN.
 */
package candle.fw.corba.CTEvent;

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

/*****************************************************************************
* 이벤트 서비스의 Push Consumer 인터페이스.
*****************************************************************************/
public class _PushConsumerStub extends ObjectImpl implements PushConsumer {
private static final long serialVersionUID = 1L;
/**
 * Expected operations type for a collocated servant; a servant not of this type is driven through
 * InvokeHandler instead.
 */
public static final Class<?> _opsClass = PushConsumerOperations.class;

public _PushConsumerStub() {
		super();
	}
/**
 * Returns the stub's single repository id, consulted by the inherited type checks.
 */
public String[] _ids() {
	return __ids;
}
private static String[] __ids =
{
  "IDL:candle.com/CTEvent/PushConsumer:1.0"
};
public void disconnect_push_consumer() 
{
    // Same remote-then-local loop as push, except that the request carries no arguments.
    String opName = "disconnect_push_consumer";
    ServantObject _so;

    while (true)
    {
        if (!_is_local())
        {
            InputStream _is = null;

            try
            {
                OutputStream _os = _request(opName, true);
                _is = _invoke(_os);

                return;
            } catch (final ApplicationException _ax) {
            // No user exceptions are declared, so the received repository id is wrapped in
            // UNKNOWN.
            StringBuffer sb1 = new StringBuffer(_ax.getId());
            throw new UNKNOWN("Unexpected User Exception: " +
                sb1.toString());
            } catch (final RemarshalException _rx) {
                continue;
            } catch (final NO_RESPONSE sx) {
                // A NO_RESPONSE with minor code 1330446435 is treated as a completed call; any
                // other NO_RESPONSE is rethrown.
                if (sx.minor == 1330446435)
                {
                    return;
                } else throw sx;
            } finally {
                // Releases the reply on every exit, including a remarshal retry and the case where
                // _is is still null.
                _releaseReply(_is);
            }
        }
        // Null means there is no usable local servant on this pass, so the loop runs again and
        // rechecks _is_local.
        _so = _servant_preinvoke(opName, _opsClass);
        if ( _so != null )
        {
            break;
        }
    }

    PushConsumerOperations servantDelegate;
    try
    {
        servantDelegate = (PushConsumerOperations) _so.servant;
    } catch (final ClassCastException e) {
        // servant is not typed; dispatch through its InvokeHandler
        InputStream _is = null;
        try
        {
            // The request stream is left empty since there are no arguments; the returned reply is
            // opened only so the finally block can release it.
            OutputStream _os = _orb().create_output_stream();
            VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(),
                    _orb().create_output_stream());
            _is = ((InvokeHandler) _so.servant)
                    ._invoke(opName, _os.create_input_stream(), responseHandler)
                    .create_input_stream();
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
            // Pairs with the successful preinvoke and runs on every exit from the servant call.
            _servant_postinvoke(_so);
            _releaseReply(_is);
        }
        return;
    }
    try
    {
        servantDelegate.disconnect_push_consumer();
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
    } finally
    {
        _servant_postinvoke(_so);
    }
}
public void push(final Any data) 
{
    // Delivers data to the consumer; nothing is returned, so the reply is only awaited, never
    // decoded.
    String opName = "push";
    ServantObject _so;

    while (true)
    {
        if (!_is_local())
        {
            InputStream _is = null;

            try
            {
                OutputStream _os = _request(opName, true);

                // The Any must be written after _request creates the stream and before _invoke
                // sends it; a retry writes it again into the new request.
                _os.write_any(data);
                _is = _invoke(_os);

                return;
            } catch (final ApplicationException _ax) {
            StringBuffer sb2 = new StringBuffer(_ax.getId());
            throw new UNKNOWN("Unexpected User Exception: " +
                sb2.toString());
            } catch (final RemarshalException _rx) {
                continue;                   // marshal the request again
            } catch (final NO_RESPONSE sx) {
                if (sx.minor == 1330446435)
                {
                    return;
                } else throw sx;
            } finally {
                _releaseReply(_is);
            }
        }
        // Reached only when the reference is local; a null result sends the loop round again.
        _so = _servant_preinvoke(opName, _opsClass);
        if (_so != null)
        {
            break;
        }
    }

    PushConsumerOperations servantDelegate;
    try
    {
        servantDelegate = (PushConsumerOperations) _so.servant;
    } catch (final ClassCastException e) {
        // servant is not typed; dispatch through its InvokeHandler
        InputStream _is = null;
        try
        {
            OutputStream _os = _orb().create_output_stream();
            VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(),
                    _orb().create_output_stream());
            // On the InvokeHandler route, the same Any is written into an in-memory stream that
            // the servant reads as its request.
            _os.write_any(data);
            _is = ((InvokeHandler) _so.servant)
                    ._invoke(opName, _os.create_input_stream(), responseHandler).create_input_stream();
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
            _releaseReply(_is);
        }
        return;
    }
    try
    {
        // The typed servant receives the caller's Any directly, without marshalling.
        servantDelegate.push(data);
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
    } finally
    {
        // Closes the local call after completion has been reported, whether push returned or
        // threw.
        _servant_postinvoke(_so);
    }
}
}
