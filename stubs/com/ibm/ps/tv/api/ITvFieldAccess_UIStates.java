/*
 * Stand-in for com.ibm.ps.tv.api.ITvFieldAccess_UIStates of the topology viewer, written from the
 * callers in this project: an instance with user-interface states.
 */
package com.ibm.ps.tv.api;

public interface ITvFieldAccess_UIStates
{
  TvUIStates getUIStates();
}
