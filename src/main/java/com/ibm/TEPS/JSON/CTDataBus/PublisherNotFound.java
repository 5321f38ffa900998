/*
 * Checked exception with only an optional message. toString returns just the class header and
 * empty braces, so the message is never shown.
 */
package com.ibm.TEPS.JSON.CTDataBus;

public class PublisherNotFound extends java.lang.Exception
{
    private static final long serialVersionUID = -7908497323993964081L;

    public PublisherNotFound()
    {
    }

    public PublisherNotFound(String arg)
    {
        super(arg);
    }

    public String toString()
    {
        StringBuffer sbRet = new StringBuffer("exception com.ibm.TEPS.JSON.CTDataBus.PublisherNotFound {");

        sbRet.append("}");
        return sbRet.toString();
    }
}
