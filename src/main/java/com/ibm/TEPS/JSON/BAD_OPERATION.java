/*
 * Unchecked SystemException subtype with only the default, message-less constructor.
 */
package com.ibm.TEPS.JSON;

public class BAD_OPERATION extends SystemException
{
  private static final long serialVersionUID = -2349946939788494530L;
}
