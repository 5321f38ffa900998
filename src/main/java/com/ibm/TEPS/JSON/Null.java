/*
 * Stateless marker that AnyHelper.read stores in an Any for type code 10.
 */
package com.ibm.TEPS.JSON;

public class Null
{
  public Null() {}
}
