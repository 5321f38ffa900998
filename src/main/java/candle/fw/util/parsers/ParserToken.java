/*
 * Represents one lexical token: an integer type, such as one of the tTypes codes, the token text,
 * and its start and end line and column. All fields are public and set by the constructor.
 * toString renders them for diagnostics, and equals matches tokens by type alone.
 */
package candle.fw.util.parsers;

/**
ParserToken is a class used for lexical tokens when defining the
grammer tables required by a parser.
*/
public class ParserToken {

/**
 * Type codes are numbered one apart, from NUMBER at 0 to TERMINATOR at 31.
 */
public interface tTypes {
    public static final int  NUMBER              =  0;
    public static final int  DECIMAL             =  1;
    public static final int  HEX                 =  2;
    public static final int  ADD                 =  3;
    public static final int  SUBTRACT            =  4;
    public static final int  MULTIPLY            =  5;
    public static final int  DIVIDE              =  6;
    public static final int  BIT_OR              =  7;
    public static final int  BIT_AND             =  8;
    public static final int  BIT_XOR             =  9;
    public static final int  LEFT_SHIFT          = 10;
    public static final int  RIGHT_SHIFT         = 11;
    public static final int  MOD                 = 12;
    public static final int  POWER               = 13;
    public static final int  BNOT                = 14;
    public static final int  IN                  = 15;
    public static final int  EQ                  = 16;
    public static final int  NE                  = 17;
    public static final int  LT                  = 18;
    public static final int  LE                  = 19;
    public static final int  GT                  = 20;
    public static final int  GE                  = 21;
    public static final int  NLT                 = 22;
    public static final int  NGT                 = 23;
    public static final int  LOG_OR              = 24;
    public static final int  LOG_AND             = 25;
    public static final int  LOG_XOR             = 26;
    public static final int  ASSIGN              = 27;
    public static final int  COLON               = 28;
    public static final int  CONDITIONAL         = 29;
    public static final int  COMMA_SEP           = 30;
    public static final int  TERMINATOR          = 31;

} // end of tTypes definition

public static final String IBMCopyright =
    "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

/**
 * Type code, and the only field that equals compares.
 */
public int     type;
/**
 * Token text, which toString prints inside the brackets after "image".
 */
public String  image;

/**
 * Start and end positions are stored as given, and the constructor checks no order or range
 * between them.
 */
public int beginLine;
public int beginColumn;
public int endLine;
public int endColumn;



/**
Construct a new ParserToken with the given parameters.
*/
public ParserToken (int type,
                    String image,
                    int beginLine,
                    int beginColumn,
                    int endLine,
                    int endColumn)
{
    this.type        = type;
    this.image       = image;

    this.beginLine   = beginLine;
    this.beginColumn = beginColumn;

    this.endLine     = endLine;
    this.endColumn   = endColumn;
}

/**
Provide a string representation of the token.
*/
public String toString()
{
    StringBuffer buffer = new StringBuffer("Token id: ");

    buffer.append(type)
          .append(", image [")
          .append(image)
          .append("] begin line/column [")
          .append(beginLine)
          .append("/")
          .append(beginColumn)
          .append("] end line/column [")
          .append(endLine)
          .append("/")
          .append(endColumn)
          .append("]");

    return buffer.toString();
}

/**
Overide the equals method so ParserToken objects will only compare equal
if their id's are the same.
*/
public boolean equals(Object other)
{
    boolean result = false;

    // A null or non-ParserToken argument fails this test, so result stays false.
    if(other instanceof ParserToken)
    {
        // Only type is compared, so an ADD token at column 5 equals any other ADD token at column
        // 9, whatever their images or positions.
        result = (this.type == ((ParserToken)other).type);
    }

    return result;
}

} // end of ParserToken
