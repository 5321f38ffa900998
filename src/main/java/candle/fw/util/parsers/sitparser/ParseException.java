/*
 * Checked exception that SitParser throws when a formula fails tokenizing or the syntax check; the
 * message tells what was expected, what was found, and its offset.
 */
package candle.fw.util.parsers.sitparser;

/**
 * A situation formula does not follow the formula syntax.
 */
public class ParseException extends Exception
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	public ParseException( String message )
	{
		super(message);
	}
}
