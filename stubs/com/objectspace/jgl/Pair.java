/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.Serializable;

/**
 * Two objects held together; maps hand out their key/value entries as pairs.
 */
public class Pair implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    public Object first;

    public Object second;

    public Pair()
    {
    }

    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    public Pair(Pair pair)
    {
        this(pair.first, pair.second);
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }

    public boolean equals(Object object)
    {
        if (!(object instanceof Pair))
            return false;
        Pair pair = (Pair) object;
        return java.util.Objects.equals(first, pair.first) && java.util.Objects.equals(second, pair.second);
    }

    public int hashCode()
    {
        return java.util.Objects.hashCode(first) ^ java.util.Objects.hashCode(second);
    }

    public String toString()
    {
        return "Pair( " + first + ", " + second + " )";
    }
}
