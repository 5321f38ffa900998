/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Thrown when an operation does not apply to a container in its present state.
 */
public class InvalidOperationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public InvalidOperationException()
    {
    }

    public InvalidOperationException(String message)
    {
        super(message);
    }
}
