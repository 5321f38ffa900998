/*
 * Stand-in for com.ibm.ps.reuse.gen.IRuSortable of the topology viewer's helper library, written
 * from the callers in this project: an object that sorts by a string.
 */
package com.ibm.ps.reuse.gen;

public interface IRuSortable
{
  String getSortString();
}
