/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.Serializable;

/**
 * A function of one object.
 */
public interface UnaryFunction extends Serializable
{
    Object execute(Object object);
}
