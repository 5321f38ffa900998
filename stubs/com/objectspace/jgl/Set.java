/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A container that holds each element once, unless it was built to allow duplicates.
 */
public interface Set extends Container
{
}
