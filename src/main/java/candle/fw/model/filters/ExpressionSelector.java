/*
 * Filters one NamedValueContainer into another by evaluating a held Expression over them, set up
 * either by a constructor or by the FactoryBased initialize call reading a property set. Each
 * constructor that takes an argument builds a new Expression from the argument's text, while the
 * no-argument constructor leaves the expression null until initialize supplies one. execute hands
 * the source, the target and the shared FunctorMgr manager to the expression. It falls back to
 * copying every source element into the target when there is no expression or its evaluation
 * fails.
 */
package candle.fw.model.filters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.util.Expression;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

/**
 * ExpressionSelector is intended to incorporate an <b>Expression</b> component
 * which can be used to decide if an object contained in a container is relevant
 * to a selection criteria.  
 *
 *
 */
public class ExpressionSelector implements Filter, FactoryBased 
{

    /**
     * Trace unit shared by all instances; each method opens an entry on it and closes that entry
     * with exit or exitFunction.
     */
    static Unit unit = null;
    static {
	unit = new Unit("ExpressionSelector","candle.fw.model.filters",
			"1.2");
    }
   
    //
    // INSTANCE VARIABLES
    //
    private Expression expression = null;
    
    //
    // SERIALIZATION
    //
    
    private static final long serialVersionUID = 262144L;


    //
    // CONSTRUCTORS
    //

    public ExpressionSelector(ExpressionDefinition expressionDefinition)
    {
	Function func = unit.entry(entryOf.Public,
				   "ExpressionSelector(ExpressionDefinition)");
	if (null == expressionDefinition)
	    throw new NullPointerException();
	// Stores a new Expression parsed from the definition's text form, not the definition object
	// itself.
	this.expression = new Expression(expressionDefinition.toString());
	func.exit();
    }

    public ExpressionSelector(Expression expression)
    {
	Function func = unit.entry(entryOf.Public,
				   "ExpressionSelector(Expression)");
	if (null == expression)
	    throw new NullPointerException();
	if (func.isTracing(classOf.Detail))
	    func.print("Expression: " + expression.toString());
	// Stores a new Expression parsed from the argument's text, so the selector holds its own
	// Expression object rather than the caller's.
	this.expression = new Expression(expression.toString());
	func.exit();
    }

    public ExpressionSelector(String expressionString)
    {
	Function func = unit.entry(entryOf.Public,
				   "ExpressionSelector(String)");
	if (null == expressionString)
	    throw new NullPointerException();
	this.expression = new Expression(expressionString);
	func.exit();
    }

    public ExpressionSelector(Object expressionQualifier)
    {
	Function func = unit.entry(entryOf.Public,
				   "ExpressionSelector(Object)");
	if (null == expressionQualifier)
	    throw new NullPointerException();
	// Accepts a String directly and an ExpressionDefinition or Expression through its text; any
	// other type, such as an Integer, is rejected with IllegalArgumentException.
	if (expressionQualifier instanceof String)
	    this.expression = new Expression((String) expressionQualifier);
	else if (expressionQualifier instanceof ExpressionDefinition ||
		 expressionQualifier instanceof Expression)
	    this.expression = new Expression(expressionQualifier.toString());
	else
	    throw new IllegalArgumentException("Object argument not of proper type");
	func.exit();
    }

    /**
     * Leaves expression null, so execute copies the source to the target unchanged until
     * initialize sets an expression.
     */
    public ExpressionSelector()
    {
	unit.entry(entryOf.Public, "ExpressionSelector()").exit();
    }

    //
    // FactoryBased INTERFACE METHOD
    //
    public Object initialize(MutablePBased property)
	throws InvalidObjException
    {
	Object o = null;
	Function func = unit.entry(entryOf.Public,
				   "initialize(MutablePBased)");
	if (null == property)
	    throw new NullPointerException();
	Object expressionDef = null;
	if (func.isTracing(classOf.Detail))
	    func.print("ExpressionDefinition: " +
		       property.getProperty("-4051"));
	// Only a non-null "-4051" property replaces the expression, and that value must be an
	// ExpressionDefinition or the cast throws; when the key is absent the current expression,
	// possibly null, is kept. The same instance is returned to the factory.
	if (null != (expressionDef = property.getProperty("-4051")))
	    this.expression = new Expression(((ExpressionDefinition) expressionDef).toString());
	o = this;
	return func.exitFunction(o);
    }

    //
    // PUBLIC  METHODS
    //

    public ForwardIterator execute(NamedValueContainer from,
				   NamedValueContainer to)
	throws FailedOperationException
    {
	Function func = unit.entry(entryOf.Public,
				   "execute(NamedValueContainer,NamedValueContainer)");
	if (null == from || null == to)
	    throw new NullPointerException();
	// With no expression, every element of from is copied into to unchanged.
	if (null != expression)
	{
	    try
	    {
		expression.evaluate(from,
				    to,
				    FunctorMgr.getManager());
	    }
	    catch (FailedOperationException e)
	    {
		if (func.isTracing(classOf.Error))
		{
		    func.print("EXCEPTION: expression evaluation has failed: " + e.toString());
		    func.print("EXCEPTION: expression: " + expression.toString());
		}
		// On failure any partial output is discarded and the whole source is copied instead, so a
		// failing expression removes nothing and its exception does not reach the caller.
		to.clear();
		Copying.copy(from, to);
	    }
	}
	else
	    Copying.copy(from, to);
	// The caller gets an iterator positioned at the start of the target container.
	return (ForwardIterator) func.exitFunction(to.start());
    }

    //
    // OBJECT METHODS
    //

    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	// The text is the class name, '@', the hex hash code and a newline, followed by the
	// expression's text when one is set.
	sb.append(getClass().getName() + "@" + Integer.toHexString(hashCode()) + "\n");
	if (null != this.expression)
	    sb.append(expression.toString());
	return sb.toString();
    }

    /**
     * All three clone variants refuse copying by throwing CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException
    {
	throw new CloneNotSupportedException();
    }

    public Object cloneShallow() throws CloneNotSupportedException
    {
	throw new CloneNotSupportedException();
    }

    public Object cloneDeep() throws CloneNotSupportedException
    {
	throw new CloneNotSupportedException();
    }

    public boolean equals(Object o)
    {
	// A selector with no expression is never equal to anything, itself included; otherwise
	// equality follows Expression.equals on the two expressions.
	if (!(o instanceof ExpressionSelector) || null == this.expression)
	    return false;
	return expression.equals(((ExpressionSelector) o).expression);
    }

    public int hashCode()
    {
	return super.hashCode();
    }
}
