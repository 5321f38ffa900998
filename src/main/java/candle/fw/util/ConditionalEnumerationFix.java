/*
 * Filters an Enumeration lazily, yielding only the elements that the UnaryPredicate accepts; the
 * one-argument constructor accepts every element. hasMoreElements looks ahead by calling
 * nextElement and caches the found element with loaded and hasMore, so the following nextElement
 * returns it without advancing the source.
 */
package candle.fw.util;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Enumeration;

public class ConditionalEnumerationFix implements
	java.util.Enumeration
{
	public static final String copyright =
		"Licensed Materials-Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	Enumeration iter;
	UnaryPredicate condition;
	Object object = null;
	boolean loaded = false;
	boolean hasMore = false;

	public ConditionalEnumerationFix( Enumeration i )
	{
		iter = i;
		condition = new UnaryPredicate()
         {
				public boolean execute( Object e ) { return true; }
			};
	}


	public ConditionalEnumerationFix( Enumeration i, UnaryPredicate cond )
	{
		iter = i;
		condition = cond;
	}

	public boolean hasMoreElements()
	{ 
		if( ! loaded ) 
		{
			hasMore = true;
			// Any exception from the lookahead, including one thrown by the predicate, is taken as
			// the end of the elements.
			try { nextElement(); }
			catch (Exception e)
			{
				hasMore = false;
			}


			loaded=true;
		}
		return hasMore; 
	}

	public Object nextElement()
		throws java.util.NoSuchElementException
	{
		if( loaded && hasMore ) { loaded = false; return object; }
		do
		{
			if( ! iter.hasMoreElements() )
				throw new java.util.NoSuchElementException();
			object = iter.nextElement();
		} while( ! condition.execute( object ) );
		return object;
	}

}
