/*
 * Stand-in for com.ibm.ps.reuse.ras.RuSimpleServiceability of the topology viewer's helper
 * library, written from the callers in this project: diagnostics written to the error stream,
 * active when the system property com.ibm.ps.ras is true.
 */
package com.ibm.ps.reuse.ras;

import com.ibm.ps.uil.ras.IUilServiceability;

public class RuSimpleServiceability implements IUilServiceability
{
  public boolean isServiceabilityActive()
  {
    return Boolean.getBoolean("com.ibm.ps.ras");
  }

  public void trace(String text)
  {
    if (isServiceabilityActive())
      System.err.println("[tv] " + text);
  }
}
