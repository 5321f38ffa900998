/*
 * Final checked exception with an optional message and nothing else. Its toString shows only the
 * class header and braces, not the message.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public final class NotImplemented extends java.lang.Exception
{
    private static final long serialVersionUID = 4050828539015233380L;

    public NotImplemented()
    {
    }

    public NotImplemented(String arg)
    {
        super(arg);
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.NotImplemented {");

        sbRet.append("}");
        return sbRet.toString();
    }
}
