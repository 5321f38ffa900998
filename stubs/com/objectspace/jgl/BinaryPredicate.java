/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.Serializable;

/**
 * A test on two objects; as an ordering it answers "first comes before second".
 */
public interface BinaryPredicate extends Serializable
{
    boolean execute(Object first, Object second);
}
