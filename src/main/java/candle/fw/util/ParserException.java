/*
 * Checked exception that carries only its message; FilterParser creates each one with text ending
 * in " at offset " plus the character position of the fault.
 */
package candle.fw.util;

/**
 * An expression could not be parsed or evaluated.
 *
 * @see TEPParseEvaluator
 */
public class ParserException extends Exception
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	public ParserException( String message )
	{
		super(message);
	}
}
