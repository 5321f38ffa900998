/*
 * Stand-in for com.ibm.ps.tv.api.ITvAdornmentRegionalLayout of the topology viewer, written from
 * the callers in this project: the regions around a node where an adornment can be placed.
 */
package com.ibm.ps.tv.api;

public interface ITvAdornmentRegionalLayout
{
  int C = 0;
  int N = 1;
  int NE = 2;
  int E = 3;
  int SE = 4;
  int S = 5;
  int SW = 6;
  int W = 7;
  int NW = 8;
}
