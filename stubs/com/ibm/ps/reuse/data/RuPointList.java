/*
 * Stand-in for com.ibm.ps.reuse.data.RuPointList of the topology viewer's helper library, written
 * from the callers in this project: a list of RuPoint (a dash pattern, as pairs of on and off).
 */
package com.ibm.ps.reuse.data;

import java.util.ArrayList;

public class RuPointList extends ArrayList
{
}
