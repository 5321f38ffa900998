/*
 * Unchecked SystemException that AnyHelper.read throws when byte or character data is empty.
 */
package com.ibm.TEPS.JSON;

public class BAD_PARAM extends SystemException
{
  private static final long serialVersionUID = -1105023198633718296L;
  
  public BAD_PARAM(String s)
  {
    super(s);
  }
}
