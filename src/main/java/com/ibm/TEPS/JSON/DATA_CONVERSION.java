/*
 * Unchecked SystemException subtype, built with or without a message passed straight up.
 */
package com.ibm.TEPS.JSON;

public class DATA_CONVERSION extends SystemException
{
  private static final long serialVersionUID = -1364887822075748378L;
  
  public DATA_CONVERSION() {}
  
  public DATA_CONVERSION(String s)
  {
    super(s);
  }
}
