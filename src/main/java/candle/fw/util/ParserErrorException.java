package candle.fw.util;

/**
 * A syntax error found by a script parser, with the position and the token
 * at which it was found.
 *
 * @see ExpressionParser
 */
public class ParserErrorException extends Exception
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/** Line of the token in error, counted from 1. */
	public int line;

	/** Offset of the token in error. */
	public int offset;

	/** Lexical type code of the token in error. */
	public int lexType;

	/** Name of the lexical type of the token in error. */
	public String tokenType;

	/** Length of the token in error. */
	public int tokenLength;

	/** Text of the token in error. */
	public String tokenValue;

	/** Parser rule in effect when the error was found. */
	public int parserState;

	/**
	 * Only the message is set here; the public position and token fields stay 0 or null unless the
	 * thrower fills them in.
	 */
	public ParserErrorException( String message )
	{
		super(message);
	}
}
