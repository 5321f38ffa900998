package candle.fw.util;

import candle.kjr.model.Identifiable;

import com.objectspace.jgl.UnaryFunction;

/**
 * Describes a named function: the types it accepts and returns, whether it works per row or per
 * column, and optional evaluation and sorting helpers.
 */
public interface Functor extends Identifiable
{

    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    boolean   isTypeSupported(Class type);

    /** 
     * returns true if the functor is supported in the context 
     * provided.  Context can be null. ( most don't need context)
     * @param context
     */
    boolean  isSupportedInContext(Object context);

    /** returns the list of class types that this functor supports.  May return
     * an empty array if no types supported.  This keyword VOID is supported  to indicate
     * that this functor does not need any type info at all.
     */
    Class[]   getSupportedTypes();

    /** returns the class type of the return value of this Functor */
    Class     getReturnType();

    /** returns the class types of the parameters of this functor */
    Class[]   getParameterTypes();

    /** returns true if the evaluation is multi-tuple oriented. If false, 
     * then the evaluation is a SQL column function
     */
    boolean   isRowFunction();

    /** returns true if the evaluation is a SQL column function.  */
    boolean   isColumnFunction();
    
    /** returns the unary functor delegate.  This is used to literally return
     * values from a  data source.  It is only be used if the isColumnFunction() 
     * is true.  May return null.
     */
    Evaluator getEvaluator();
    

    /** returns the binary comparator for use in sorting
     * This can return null if sorting can't be done.
     */
    Comparator getComparator();

    public interface Evaluator extends UnaryFunction
    {
    }

    public interface Comparator
    {
        /** returns -1, 0, 1 if param1 is less than, eq to, or greater than param2 */
        int compare( Object param1, Object param2 );
    }
}
