/*
 * Stand-in for com.ibm.ps.uil.ras.IUilServiceabilitySet of the topology viewer's UI library,
 * written from the callers in this project: something that is given a serviceability service.
 */
package com.ibm.ps.uil.ras;

public interface IUilServiceabilitySet
{
  boolean isServiceabilityAvailable();
  boolean isServiceabilityActive();
  IUilServiceability getServiceability();
  void setServiceability(IUilServiceability s);
}
