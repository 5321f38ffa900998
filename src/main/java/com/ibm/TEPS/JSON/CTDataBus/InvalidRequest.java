/*
 * Checked exception that carries a short error code beside its optional message. The code is a
 * public field that defaults to 0, and toString prints only the code, never the message.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class InvalidRequest extends java.lang.Exception
{
    private static final long serialVersionUID = -5580861346827291552L;
    public short errorCode;

    public InvalidRequest()
    {
    }

    /**
     * This constructor leaves the message null, so InvalidRequestHelper.write would store neither
     * the message nor this code.
     */
    public InvalidRequest(short arg)
    {
        this();
        this.errorCode = arg;
    }

    public InvalidRequest(String arg, short errCode)
    {
        super(arg);
        this.errorCode = errCode;
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.InvalidRequest {");

        sbRet.append("\n");

        sbRet.append("short errorCode=");
        sbRet.append(this.errorCode);

        sbRet.append("\n");

        sbRet.append("}");
        return sbRet.toString();
    }
}
