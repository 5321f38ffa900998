/*
 * Unchecked SystemException subtype with only the default, message-less constructor.
 */
package com.ibm.TEPS.JSON;

public class NO_IMPLEMENT extends SystemException
{
  private static final long serialVersionUID = 5237808379449412895L;
}
