/*
 * Checked exception carrying only an optional message. toString prints the class header and empty
 * braces without the message.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class ServerUnavailable extends java.lang.Exception
{
    private static final long serialVersionUID = 5814500914650635930L;

    public ServerUnavailable()
    {
    }

    public ServerUnavailable(String arg)
    {
        super(arg);
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.ServerUnavailable {");

        sbRet.append("}");
        return sbRet.toString();
    }
}
