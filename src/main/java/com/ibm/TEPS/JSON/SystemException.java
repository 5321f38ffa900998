/*
 * Unchecked base of BAD_PARAM, BAD_TYPECODE and their sibling exceptions, with an optional
 * message.
 */
package com.ibm.TEPS.JSON;

public class SystemException extends RuntimeException
{
  private static final long serialVersionUID = -6033660131285987578L;
  
  public SystemException() {}
  
  public SystemException(String msg)
  {
    super(msg);
  }
}
