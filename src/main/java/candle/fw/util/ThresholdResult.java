package candle.fw.util;

import com.objectspace.jgl.Array;

public class ThresholdResult
{
	/**
	 * Position of the list within its threshold definition.
	 */
	public int index;			// Index of this threshold in list of thresholds (0==primary)
	public int id;				// Threshold ID
	public String predicates;	// Text representation of all predicates in threshold
	/**
	 * Only predicates with non-empty text have an entry.
	 */
	public Array predicateIDS;  // List of IDs for all predicates, corresponds 1-1 to predicates above
	public boolean iconBased;	// Is this a situation based threshold or an icon based one?
}
