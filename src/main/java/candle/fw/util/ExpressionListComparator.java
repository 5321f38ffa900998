package candle.fw.util;

import com.objectspace.jgl.BinaryPredicate;

/**
 * Orders the ExpressionLists of a threshold definition: by id, then by sub
 * id, ascending.
 *
 * @see ThresholdDefinition
 */
public class ExpressionListComparator implements BinaryPredicate
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/**
	 * True if the first list comes before the second.
	 */
	public boolean execute( Object first, Object second )
	{
		// Both casts throw ClassCastException if either argument is not an ExpressionList.
		ExpressionList a = (ExpressionList)first;
		ExpressionList b = (ExpressionList)second;
		if (a.id() != b.id())
			return a.id() < b.id();
		// Equal id and sub id give false in both directions, so neither list is ordered before the
		// other.
		return a.subid() < b.subid();
	}
}
