/*
 * Stand-in for the VisiBroker ORB's in-process response handler (com.inprise.vbroker.orb.VBResponseHandler):
 * the generated stubs hand it to an untyped local servant's _invoke and then read the reply, or the
 * user exception, from the stream it gave out. Written from the callers in this project.
 */
package com.inprise.vbroker.orb;

import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class VBResponseHandler implements ResponseHandler
{
    private final OutputStream reply;
    private final OutputStream exceptionReply;
    private boolean exflag;

    private VBResponseHandler(OutputStream reply, OutputStream exceptionReply)
    {
        this.reply = reply;
        this.exceptionReply = exceptionReply;
    }

    public static VBResponseHandler getResponseHandler(OutputStream reply, OutputStream exceptionReply)
    {
        return new VBResponseHandler(reply, exceptionReply);
    }

    public OutputStream createReply()
    {
        return reply;
    }

    /**
     * The servant writes a user exception here; get_exflag() tells the stub so afterwards.
     */
    public OutputStream createExceptionReply()
    {
        exflag = true;
        return exceptionReply;
    }

    public boolean get_exflag()
    {
        return exflag;
    }
}
