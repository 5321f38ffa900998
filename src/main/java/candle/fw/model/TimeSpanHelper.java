package candle.fw.model;

import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;

import com.objectspace.jgl.Sequence;

import java.text.NumberFormat;

/**
 * Values and formats for time spans: the default time column, the
 * constraint for the last period of time and the formats of duration fields.
 * <p>
 * A time span constraint is the expression set (see ExpressionHelper) of one
 * predicate TIMESPAN on the default column whose value is
 * "start,end,delta,source,aggregate,shift,vacation,hub time"; empty start and
 * end with a delta in seconds mean the period that ends now.
 */
public class TimeSpanHelper
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/** The name of the default time column. */
	private static final String DEFAULT_COLUMN = "*DEFAULT";

	/** The Integers 0 to 59, for the hour and minute parts of durations. */
	public static final Integer[] DURATION_INTEGERS = new Integer[60];

	/** Whole numbers without grouping. */
	public static final NumberFormat numberFormat = NumberFormat.getIntegerInstance();

	/** Format of the hours of a duration. */
	public static final NumberFormat hourFormatter = NumberFormat.getIntegerInstance();

	/** Format of the minutes of a duration. */
	public static final NumberFormat minuteFormatter = NumberFormat.getIntegerInstance();

	static
	{
		// Each index holds its own value: DURATION_INTEGERS[7] is 7.
		for (int i = 0; i < DURATION_INTEGERS.length; i++)
			DURATION_INTEGERS[i] = Integer.valueOf(i);
		// Grouping is off so 1000 formats as "1000", with no locale separator that would break
		// parsing it back.
		numberFormat.setGroupingUsed(false);
		hourFormatter.setGroupingUsed(false);
		minuteFormatter.setGroupingUsed(false);
	}

	private TimeSpanHelper()
	{
	}

	/**
	 * Returns the column name of the default time column.
	 */
	public static String getDefaultColumnItem()
	{
		return DEFAULT_COLUMN;
	}

	/**
	 * Returns the time span constraint for the <code>seconds</code> that end now.
	 */
	public static Sequence getLastTimespan( int seconds )
	{
		ExpressionDefinition root = new ExpressionDefinition("TimeSpan Constraint");
		ExpressionList item = new ExpressionList();
		// For 3600 seconds the value is ",,3600,0,0,-1,-1,0". Empty start and end with a delta of
		// 3600 mean the hour ending now.
		ExpressionPredicate predicate = new ExpressionPredicate("TIMESPAN", DEFAULT_COLUMN, "EQ",
			",," + seconds + ",0,0,-1,-1,0", "AND");
		predicate.setTableName(ExpressionHelper.convertToTableName(DEFAULT_COLUMN));
		predicate.setCaptionName(DEFAULT_COLUMN);
		item.addPredicate(predicate);
		root.addExpression(item, "AND");
		return ExpressionHelper.createExpressionSet(root, true, true);
	}
}
