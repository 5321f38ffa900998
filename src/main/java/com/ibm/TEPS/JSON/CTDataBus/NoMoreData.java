/*
 * Checked exception holding only an optional message. toString prints just the class header and
 * empty braces, leaving the message out.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class NoMoreData extends java.lang.Exception
{
    private static final long serialVersionUID = -5384158213011809871L;

    public NoMoreData()
    {
    }

    public NoMoreData(String arg)
    {
        super(arg);
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.NoMoreData {");

        sbRet.append("}");
        return sbRet.toString();
    }
}
