/*
 * Unchecked SystemException subtype with only the default, message-less constructor.
 */
package com.ibm.TEPS.JSON;

public class OBJECT_NOT_EXIST extends SystemException
{
  private static final long serialVersionUID = -5879462734779532557L;
}
