/*
 * Mutable holder of one boolean that callers read and assign directly.
 */
package com.ibm.TEPS.JSON;

public class BooleanHolder
{
  public boolean value;
}
