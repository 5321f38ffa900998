/*
 * Stand-in for com.ibm.ps.reuse.text.RuEncode of the topology viewer's helper library, written from
 * the callers in this project: encodes values as strings that sort in the values' order.
 */
package com.ibm.ps.reuse.text;

public class RuEncode
{
  /** Twenty digits, so that the strings of any two longs compare as the longs do. */
  public static String asString(long value)
  {
    String s = Long.toUnsignedString(value ^ Long.MIN_VALUE);
    return "00000000000000000000".substring(s.length()) + s;
  }
}
