/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.Serializable;

/**
 * A test on one object.
 */
public interface UnaryPredicate extends Serializable
{
    boolean execute(Object object);
}
