/*
 * Checked exception with an optional message and no other state. Its toString prints only the
 * class header and braces, never the message.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class NoDataReady extends java.lang.Exception
{
    private static final long serialVersionUID = 1162825328591142726L;

    public NoDataReady()
    {
    }

    public NoDataReady(String arg)
    {
        super(arg);
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.NoDataReady {");

        sbRet.append("}");
        return sbRet.toString();
    }
}
