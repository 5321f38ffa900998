/*
 * Part of the stand-in for the topology viewer API (com.ibm.ps.tv.api), written from the callers in
 * this project: the user-interface state of a topology instance. Visibility is a set of bits:
 * HIDDEN_BASIC and HIDDEN_ENHANCED hide it (the two kinds of hiding of the hide and unhide
 * commands), GHOST draws it faint.
 */
package com.ibm.ps.tv.api;

public class TvUIStates
{
  public static final int HIDDEN_BASIC = 1;
  public static final int HIDDEN_ENHANCED = 2;
  public static final int GHOST = 4;

  private int visibility;

  public void setVisibility(int v) { visibility = v; }
  public int getVisibility() { return visibility; }
  public boolean isHidden() { return (visibility & (HIDDEN_BASIC | HIDDEN_ENHANCED)) != 0; }
}
