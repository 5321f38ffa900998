/*
 * Mutable holder of one int that callers read and assign directly.
 */
package com.ibm.TEPS.JSON;

public class IntHolder
{
  public int value;
}
