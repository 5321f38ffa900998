package candle.fw.util.parsers;

import com.objectspace.jgl.Stack;

import java.util.Enumeration;

/**
ParserStack is a JGL Stack subclass which contains Entries on the Stack.
Each entry has a production type and a token.  This implementation is
specific to the Expression Parser and the types of tokens handled by that
parser.
*/
public class ParserStack extends Stack {


public interface PTypes {

// Production tokens
    public static final int EOS              = 0;
    /**
     * Each code indexes productionImages, so order and values here must match that array.
     */
    public static final int VARIABLE         = 1;
    public static final int UNARY_OPERATOR   = 2;
    public static final int OPERATOR         = 3;
    public static final int NUMBER           = 4;
    public static final int NOT              = 5;
    public static final int STRING           = 6;
    public static final int FUNCTION         = 7;
    public static final int FNAME            = 8;
    public static final int TRUE_OR_FALSE    = 9;
    public static final int COMMA_SEP        = 10;
    public static final int NONE             = 11;
    public static final int NULL             = 12;

} // end of PTypes definition


/**
 * Indexed by productionType in Entry.toString; a code outside 0 to 12 throws
 * ArrayIndexOutOfBoundsException.
 */
private static final String [] productionImages = {
// production images
   "endOfStatement",
   "variable",
   "unaryOperator",
   "operator",
   "number",
   "not",
   "string",
   "function",
   "fname",
   "trueOrFalse",
   ",",
   "",
   "null"
};



public ParserStack() {}

public ParserStack(ParserStack source) { super(source); }


/**
 * Inner (non-static) class, so each Entry belongs to a ParserStack instance; makeEntry builds one.
 */
public class Entry {
   public ParserToken lexToken;
   public int productionType;
   public Entry(int ptype, ParserToken lt) {
       lexToken = lt;
       productionType = ptype;
   }
   public String toString() {
      StringBuffer s = new StringBuffer();
      s.append(productionImages[productionType])
       .append("[ ")
       .append(lexToken.image)
       .append(" ]");
      return s.toString();
   }
}

/**
Construct a new Entry with the given production code and Token.
@param type code indicating type of entry
@param token the ParserToken
*/
public Entry makeEntry(int type, ParserToken token) {
    return new Entry(type, token);
}

/**
Return the stack's contents as a String.
*/
public  String toString() {
   StringBuffer s = new StringBuffer();
   Enumeration e = elements();
   while (e.hasMoreElements()) {
      Object o = e.nextElement();
      // One element per line, three-space indent; elements come in the order elements() gives.
      s.append("   ").append(o.toString()).append("\n");
   }
   return s.toString();
}

} // end of ParserStack
