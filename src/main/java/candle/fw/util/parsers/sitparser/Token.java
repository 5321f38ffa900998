package candle.fw.util.parsers.sitparser;

/**
 * A token of a situation formula: its kind (see SitParser.tokenImage) and
 * its text.
 */
public class Token implements java.io.Serializable
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/** The kind of the token. */
	public int kind;

	/** The text of the token. */
	public String image;

	/** Offset of the token in the formula. */
	public int offset;

	/**
	 * kind is one of SitParser's kinds. image is the text as written, except keywords, which take
	 * their canonical spelling. offset is a char index, the formula's length for EOF.
	 */
	public Token( int kind, String image, int offset )
	{
		this.kind = kind;
		this.image = image;
		this.offset = offset;
	}

	public String toString()
	{
		return image;
	}
}
