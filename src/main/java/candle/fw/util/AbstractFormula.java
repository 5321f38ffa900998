package candle.fw.util;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBasedGraph;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

import java.util.Enumeration;

/**
 * Abstract formula interface.
 */

public abstract class AbstractFormula
{
    /**
     * Defines the copyright
     */
    public static final String copyright =
            "Licensed Materials-Property of IBM\n" + "5724-C04\n"
                    + "Copyright IBM Corp 1998,2021 All Rights Reserved\n"
                    + "US Govt Users Restricted Rights-Use,duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    //  Maximum width of one "line" of the Object PDT
    //
    public static final int MAX_PDT_WIDTH = 1020;

    /**
     * Only stored and returned here; no check is made on the value.
     */
    protected String formulaName;

    public String getFormulaName()
    {
        return formulaName;
    }

    public void setFormulaName(String theName)
    {
        formulaName = theName;
    }


    public abstract Array getEmbeddedSitNames();

    public abstract void updateEmbeddedSitNames(Array tmpSitNms);

    /*
     * Returns an Array of the predicate group names used in this formula.
     */
    public abstract Array getPredicateGroupNames();

    /*
     * Returns an Array of the predicate group names used in this formula.
     * 
     * If "native" is true, return only the native attributes.
     */
    public abstract Array getPredicateGroupNames(boolean native_type);

    /*
     * Returns the affinity of the current formula.
     */
    public abstract Affinity getAffinity();

    public abstract int uniquePredicateCount();

    public abstract boolean checkFormula();

    public abstract boolean hasUNTIL();

    public abstract boolean isCorrelated();

    public abstract boolean hasSituation();

    public abstract boolean hasMissing();

    public abstract Attribute getMissingAttribute();

    public abstract boolean hasPure();

    /*
     * Returns a string with the name of the sit in a UNTIL clause
     */
    public abstract String untilSIT();

    /*
     * Returns a string with the name of the ttl in a UNTIL clause
     */
    public abstract String untilTTL();

    public abstract void setHasUNTIL(boolean flag);

    /*
     * Sets the name of the sit in a UNTIL clause
     */
    public abstract void setUntilSIT(String sit);

    /*
     * Sets the name of the ttl in a UNTIL clause
     */
    public abstract void setUntilTTL(String ttl);

    public abstract boolean compileFormula();

    public abstract Array gatherEmbeds(String member);

    public abstract String formula();

    public abstract String formula(boolean indent);

    public abstract int getPctFull();

    /**
     * @return new expression graph.
     */
    public abstract PBasedGraph formulaGraph();

    public abstract void setFormula(String expr);

    public abstract void setFormula(PBasedGraph theG);

    /*
     * Translate a threshold into an ExpressionGraphNode and add it to the
     * current formula.
     */
    public abstract void setEndNode(Threshold th);

    /*
     * Builds the array of the formula
     */
    public abstract Array formLogicArray();

    /*
     * Translates a Formula array into an ExpressionGraph
     * Receives an array as input
     * Creates and returns an ExpressionGraph
     */
    public abstract PBasedGraph formGraphFromLogicArray(Array theArray);

    public abstract void cleanup();

    public abstract String lastParserError();

    /**
     * Simple compare for sorting the formula into alphabetical order.
     */
    public class LogicArrayLess implements BinaryPredicate
    {
        /**
         * Builds one sort key per array by concatenating its elements, then orders the two arrays
         * alphabetically by those keys.
         */
        public boolean execute(Object arg1, Object arg2)
        {
            StringBuffer compareL = new StringBuffer();
            StringBuffer compareR = new StringBuffer();
            String empty = new String("     ");

            for (Enumeration e = ((Array) arg1).elements(); e.hasMoreElements();)
            {
                Object obj = e.nextElement();
                if (obj instanceof ExpressionGraphNode)
                {
                    ExpressionGraphNode eNode = (ExpressionGraphNode) obj;
                    // type 1: compare by the node's target
                    if (eNode.type() == 1)
                    {
                        compareL.append(eNode.target().toString());
                    }
                    else
                    {
                        compareL.append(eNode.toString());
                    }
                }
                else
                {
                    // Elements that are blank after trimming contribute a fixed five-space run, so
                    // a blank slot still takes up room in the key instead of disappearing.
                    String temp = obj.toString().trim();
                    if (temp.length() > 0) // not just an empty blank
                    {
                        compareL.append(temp);
                    }
                    else
                    {
                        // nothing to do so appending 5 empty blanks!
                        compareL.append(empty);
                    } // end of else - if (temp.length() > 0)
                } // **** end of else ****
            } // **** end of for ****

            // Builds the right-hand key with the same rules as the left one, so both sides of the
            // comparison are treated alike.
            for (Enumeration e = ((Array) arg2).elements(); e.hasMoreElements();)
            {
                Object obj = e.nextElement();
                if (obj instanceof ExpressionGraphNode)
                {
                    ExpressionGraphNode eNode = (ExpressionGraphNode) obj;
                    if (obj instanceof ExpressionGraphNode)
                    {
                        ExpressionGraphNode eNode1 = (ExpressionGraphNode) obj;
                        if (eNode1.type() == 1)
                        {
                            compareR.append(eNode1.target().toString());
                        }
                        else
                        {
                            compareR.append(eNode1.toString());
                        }
                    }
                }
                else
                {
                    String temp = obj.toString().trim();
                    if (temp.length() > 0) // not just an empty blank
                    {
                        compareR.append(temp);
                    }
                    else
                    {
                        // nothing to do so appending 5 empty blanks!
                        compareR.append(empty);
                    } // end of else - if (temp.length() > 0)
                } // end of "if (obj instanceof ExpressionGraphNode)"
            } // **** end of for ****
            // Strict less-than: equal keys return false both ways, as a sorting predicate needs.
            return compareL.toString().compareTo(compareR.toString()) < 0 ? true
                    : false;
        }
    }
}
