/*
 * Client-side proxy for a remote pull supplier, with three operations: disconnect_pull_supplier,
 * try_pull and pull. Each operation either sends a request to the remote object or, when the
 * reference is collocated, passes the call to the in-process servant. Every operation runs the
 * same loop. While the reference is remote, it sends the request and reads the reply, retrying on
 * RemarshalException. Once the reference is local, it asks _servant_preinvoke for a ServantObject
 * and leaves the loop only when that is non-null. The servant is then called directly if it
 * implements PullSupplierOperations, or otherwise through its InvokeHandler with in-memory
 * streams, and _servant_postinvoke closes every local call. pull and try_pull turn a Disconnected
 * user exception into the typed exception, and any other user exception becomes UNKNOWN.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

/***********************************************************************
* 이벤트 서비스의 Pull Supplier 인터페이스
***********************************************************************/
public class _PullSupplierStub extends ObjectImpl implements PullSupplier {
    private static final long serialVersionUID = 1L;
    /**
     * Type handed to _servant_preinvoke as the expected local servant type; the later cast to it
     * decides which local dispatch route is taken.
     */
    public static final Class<?> _opsClass = PullSupplierOperations.class;

    public _PullSupplierStub() {
        super();
    }

    /**
     * Returns the single repository id this stub answers for, which the inherited type checks
     * consult.
     */
    public String[] _ids() {
        return __ids;
    }

    private static String[] __ids = {
            "IDL:candle.com/CTEvent/PullSupplier:1.0"
            };

    /** Remote call Operation method. */
    public void disconnect_pull_supplier()
    {
        // The same name serves as the request's operation and as the key passed to
        // _servant_preinvoke.
        String opName = "disconnect_pull_supplier";
        ServantObject _so;

        // Each pass asks _is_local again, so a retry after a remarshal or after a null preinvoke
        // can switch between the remote and local routes.
        while (true) {
            if (!_is_local()) {
                InputStream _is = null;

                try {
                    // The true argument asks for a reply, so _invoke waits for the response; this
                    // operation has no arguments to write.
                    OutputStream _os = _request(opName, true);
                    _is = _invoke(_os);
                    return;
                } catch (final ApplicationException _ax) {
                    // disconnect_pull_supplier declares no user exceptions, so any one that
                    // arrives is reported as UNKNOWN carrying its repository id.
                    StringBuffer sb = new StringBuffer(_ax.getId());
                    throw new UNKNOWN("Unexpected User Exception: " + sb.toString());
                } catch (final RemarshalException _rx) {
                    // The ORB asked for the request to be sent again; restarting the loop builds a
                    // new request and rechecks locality.
                    continue;
                } catch (final NO_RESPONSE sx) {
                    // Only a NO_RESPONSE with minor code 1330446435 is taken as a finished call;
                    // every other NO_RESPONSE propagates.
                    if (sx.minor == 1330446435) {
                        return;
                    } else throw sx;
                } finally {
                    // Runs on every exit from the remote attempt, including a retry, even when _is
                    // is still null because the invoke threw first.
                    _releaseReply(_is);
                }
            }
            // A null result means no local servant could be used for this pass, so the loop goes
            // round again.
            _so = _servant_preinvoke(opName, _opsClass);
            if (_so != null)
                break;
        }

        PullSupplierOperations servantDelegate;
        try {
            // A ClassCastException here selects the InvokeHandler route below instead of a direct
            // Java call.
            servantDelegate = (PullSupplierOperations) _so.servant;
        } catch (ClassCastException e) {
            // servant is not typed; dispatch through its InvokeHandler
            InputStream _is = null;
            try {
                // The request stream stays empty because the operation takes no arguments; the
                // servant reads its input from a stream made from it.
                OutputStream _os = _orb().create_output_stream();
                // The response handler gets its own output streams; the reply the servant returns
                // is opened as _is only so it can be released afterwards.
                VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(),
                        _orb().create_output_stream());
                _is = ((InvokeHandler) _so.servant)
                        ._invoke(opName, _os.create_input_stream(), responseHandler)
                        .create_input_stream();
                // Completion is reported only when the ServantObject is a ServantObjectExt, which
                // offers these callbacks.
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
                // Postinvoke must follow every successful preinvoke, whether the servant returned
                // or threw, and it runs before the reply is released.
                _servant_postinvoke(_so);
                _releaseReply(_is);
            }
            return;
        }
        try {
            // Direct in-process call on the typed servant; the stub adds only completion
            // reporting, and exceptions are rethrown unchanged.
            servantDelegate.disconnect_pull_supplier();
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

    /** Remote call Operation method; the flag telling whether an event was returned
     *  is stored in <code>has_event</code>.
     *   @exception Disconnected */
    public Any try_pull(BooleanHolder has_event) throws Disconnected
    {
        // Returns the pulled Any and sets has_event.value; on the special NO_RESPONSE it returns
        // null and leaves has_event untouched.
        String opName = "try_pull";
        ServantObject _so;

        while (true) {
            if (!_is_local()) {
                InputStream _is = null;

                try {
                    OutputStream _os = _request(opName, true);
                    _is = _invoke(_os);
                    // The reply carries the return value before the out parameter, so the Any must
                    // be read before the boolean, or the reply would be misparsed.
                    Any _result = _is.read_any();
                    has_event.value = _is.read_boolean();
                    return _result;
                } catch (final ApplicationException _ax) {
                    // opName is reused to hold the exception's repository id; every branch after
                    // this throws, so the operation name is no longer needed.
                    opName = _ax.getId();
                    if (opName.equals(DisconnectedHelper.id())) {
                        // Disconnected is the only user exception this operation declares, so only
                        // that id is decoded from the reply; any other id becomes UNKNOWN.
                        throw DisconnectedHelper.read(_ax.getInputStream());
                    } else throw new UNKNOWN("Unexpected User Exception: " + opName);
                } catch (final RemarshalException _rx) {
                    continue;
                } catch (final NO_RESPONSE sx) {
                    if (sx.minor == 1330446435) {
                        // With no reply there is nothing to decode, so the caller gets null and an
                        // unchanged has_event.
                        return null;
                    } else throw sx;
                } finally {
                    _releaseReply(_is);
                }
            }
            _so = _servant_preinvoke(opName, _opsClass);
            if (_so != null)
                break;
        }

        PullSupplierOperations servantDelegate;
        try {
            servantDelegate = (PullSupplierOperations) _so.servant;
        } catch (ClassCastException e) {
            // servant is not typed; dispatch through its InvokeHandler
            InputStream _is = null;
            try {
                try {
                    // The request stream stays empty: has_event is an out parameter, so it is
                    // filled from the servant's reply and never sent.
                    OutputStream _os = _orb().create_output_stream();
                    VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb()
                            .create_output_stream(), _orb().create_output_stream());
                    OutputStream _reply = ((InvokeHandler) _so.servant)
                            ._invoke(opName, _os.create_input_stream(), responseHandler);
                    _is = _reply.create_input_stream();
                    // When the handler flags an exception reply, the stream begins with the
                    // exception's repository id; reading that id consumes it, so the exception is
                    // decoded from a fresh stream made from the same reply.
                    if (responseHandler.get_exflag()
                            && _is.read_string().equals("IDL:candle.com/CTEvent/Disconnected:1.0")) {
                        throw DisconnectedHelper.read(_reply.create_input_stream());
                    }
                    // On a normal reply the values are decoded in the same order as on the remote
                    // path: the Any first, then the boolean.
                    Any _result = _is.read_any();
                    has_event.value = _is.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (Disconnected _exception) {
                    // Disconnected is a checked user exception, so it needs its own handler to be
                    // reported before it is rethrown.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(_exception);
                    }
                    throw _exception;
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
                }
            } finally {
                // This outer finally runs after the inner handlers have reported completion, so
                // postinvoke always comes last for the servant.
                _servant_postinvoke(_so);
                _releaseReply(_is);
            }
        }
        try {
            try {
                // The typed servant fills has_event itself.
                Any _result = servantDelegate.try_pull(has_event);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _result;
            } catch (Disconnected _exception) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(_exception);
                }
                throw _exception;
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
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /** Remote call Operation method.
     *   @exception Disconnected */
    public Any pull() throws Disconnected
    {
        // Same flow as try_pull without the out parameter: it returns the pulled Any, throws
        // Disconnected, or returns null for the special NO_RESPONSE.
        String opName = "pull";
        ServantObject _so;

        while (true) {
            if (!_is_local()) {
                InputStream _is = null;

                try {
                    OutputStream _os = _request(opName, true);
                    _is = _invoke(_os);
                    // The reply body is just the returned Any.
                    return _is.read_any();
                } catch (final ApplicationException _ax) {
                    opName = _ax.getId();
                    if (opName.equals(DisconnectedHelper.id())) {
                        throw DisconnectedHelper.read(_ax.getInputStream());
                    } else throw new UNKNOWN(
                        "Unexpected User Exception: " + opName);
                } catch (final RemarshalException _rx) {
                    continue;
                } catch (final NO_RESPONSE sx) {
                    if (sx.minor == 1330446435) {
                        // No reply was received, so null is returned in place of an event.
                        return null;
                    } else throw sx;
                } finally {
                    _releaseReply(_is);
                }
            }
            _so = _servant_preinvoke(opName, _opsClass);
            if (_so != null)
                break;
        }

        PullSupplierOperations servantDelegate;
        try {
            servantDelegate = (PullSupplierOperations) _so.servant;
        } catch (ClassCastException e) {
            // servant is not typed; dispatch through its InvokeHandler
            InputStream _is = null;
            try {
                try {
                    OutputStream _os = _orb().create_output_stream();
                    VBResponseHandler responseHandler = VBResponseHandler.getResponseHandler(_orb()
                            .create_output_stream(), _orb().create_output_stream());
                    OutputStream _reply = ((InvokeHandler) _so.servant)
                            ._invoke(opName, _os.create_input_stream(), responseHandler);
                    _is = _reply.create_input_stream();
                    // Reading the id here consumes the start of _is, which is why the exception is
                    // decoded from a fresh stream of the same reply.
                    if (responseHandler.get_exflag()
                            && _is.read_string().equals("IDL:candle.com/CTEvent/Disconnected:1.0")) {
                        throw DisconnectedHelper.read(_reply.create_input_stream());
                    }
                    Any _result = _is.read_any();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (Disconnected _exception) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(_exception);
                    }
                    throw _exception;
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
                }
            } finally {
                // Runs after completion has been reported in the inner handlers, pairing with the
                // earlier successful preinvoke.
                _servant_postinvoke(_so);
                _releaseReply(_is);
            }
        }
        try {
            try {
                // Direct call on the typed servant; a Disconnected it throws is reported through
                // the ServantObjectExt callback and then rethrown.
                Any _result = servantDelegate.pull();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _result;
            } catch (Disconnected _exception) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(_exception);
                }
                throw _exception;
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
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

}
