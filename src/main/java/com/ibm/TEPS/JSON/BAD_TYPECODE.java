/*
 * Unchecked SystemException that AnyHelper throws for unrecognised or mismatched Any type codes.
 */
package com.ibm.TEPS.JSON;

public class BAD_TYPECODE extends SystemException
{
  private static final long serialVersionUID = -6637004521879892546L;
  
  public BAD_TYPECODE() {}
  
  public BAD_TYPECODE(String s)
  {
    super(s);
  }
}
