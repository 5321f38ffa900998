package candle.fw.util.parsers;

import candle.kjr.trace.Unit;

/**
PrecedenceEntry is a structure which encapsulates the information required
to define an entry in a precedence/operator token table.
*/
public class PrecedenceEntry {
public static final String IBMCopyright =
    "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

static Unit unit;

// REMEMBER: To keep these initializations up to date when version is updated.
static {
   // The version string is given by hand here.
   unit = new Unit("PrecedenceEntry", "candle.fw.util.parsers", "1.2");
}

/**
 * A larger value marks a stronger operator, e.g. * above +.
 */
public int strength;            // token strength e.g. * is stronger than + etc
public String operator;         // token string
/**
 * 'l' means left; toString shows any other char as "Right".
 */
public char assoc;              // token associativity - 'l' or 'r'
public int opType;              // type of operator to be used to identify intent

/**
Construct a new PrecedenceEntry with the given parameters.
*/
public PrecedenceEntry(int strength,
                       String operator,
                       char assoc,
                       int opType)
{
    this.strength     = strength;
    this.operator     = operator;
    this.assoc        = assoc;
    this.opType       = opType;
}

/**
This method is for diagnostic purposes.  It provides a String representation
of the object and its state.
*/
public String toString() {
    StringBuffer buffer;
        buffer = new StringBuffer("Precedence Entry: ");
        buffer.append(" operator [ ")
              .append(operator).append(" ] strength [ ")
              .append(strength).append(" ] associativity [ ")
              .append(assoc == 'l' ? "Left" : "Right")
              .append(" ] operator type [ ")
              .append(opType).append(" ]");
    return  buffer.toString();
}

} // end of PrecedenceEntry
