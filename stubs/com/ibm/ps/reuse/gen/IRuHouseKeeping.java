/*
 * Stand-in for com.ibm.ps.reuse.gen.IRuHouseKeeping of the topology viewer's helper library,
 * written from the callers in this project: an object that releases what it holds when done.
 */
package com.ibm.ps.reuse.gen;

public interface IRuHouseKeeping
{
  void objectHouseKeeping();
}
