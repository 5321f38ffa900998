/*
 * Checked exception that pairs an optional message with a public short error code defaulting to 0.
 * toString prints only the code, under a header naming a different package path than this class's
 * own.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class ProcessingError extends java.lang.Exception
{
    private static final long serialVersionUID = -8186558098503563954L;
    public short errorCode;

    public ProcessingError()
    {
    }

    /**
     * Chains to the no-argument constructor, so the message is null. ProcessingErrorHelper.write
     * would therefore drop this code.
     */
    public ProcessingError(short arg)
    {
        this();
        this.errorCode = arg;
    }

    public ProcessingError(String arg, short errCode)
    {
        super(arg);
        this.errorCode = errCode;
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception candle.fw.corba.CTDataBus.ProcessingError {");

        sbRet.append("\n");

        sbRet.append("short errorCode=");
        sbRet.append(this.errorCode);

        sbRet.append("\n");

        sbRet.append("}");
        return sbRet.toString();
    }
}
