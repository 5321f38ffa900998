/*
 * Stand-in for com.ibm.ps.uil.ras.IUilServiceability of the topology viewer's UI library, written
 * from the callers in this project: the serviceability (diagnostics) service of an application.
 */
package com.ibm.ps.uil.ras;

public interface IUilServiceability
{
  /** Whether diagnostics are being written. */
  boolean isServiceabilityActive();

  /** Writes a diagnostic line when active. */
  void trace(String text);
}
