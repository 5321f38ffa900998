/*
 * Stand-in for com.ibm.ps.reuse.ras.RuRasUtil of the topology viewer's helper library, written from
 * the callers in this project: the class and package names a trace unit is made with.
 */
package com.ibm.ps.reuse.ras;

public class RuRasUtil
{
  /** The class name without its package (nested classes keep their outer names). */
  public static String classOf(Class c)
  {
    String n = c.getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  public static String packageOf(Class c)
  {
    String n = c.getName();
    return n.lastIndexOf('.') < 0 ? "" : n.substring(0, n.lastIndexOf('.'));
  }
}
