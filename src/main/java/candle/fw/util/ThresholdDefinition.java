package candle.fw.util;

import candle.fw.model.CodecSerializable;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.OrderedSetIterator;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a threshold. It consists of a collection of
 * ExpressionList objects connected by "OR" conjunctions.
 */
public class ThresholdDefinition implements Serializable, EvaluatorSymbolAdapter, StateAsPBasedHandler, CodecSerializable
{
	// Serialization version id
	private static final long serialVersionUID = 262144L;

	static Unit unit = null;

	static {
		unit = new Unit(ThresholdDefinition.class.getSimpleName(), "candle.fw.util", "1.15");
	}

	private String _name;
	private OrderedSet _exprList;
	private boolean _systemGenerated = false;

	//Transient entities
	private transient NamedValueContainer _tableIn;
	private transient ForwardIterator _inputIter;
	private transient Hashtable _allResults;	// Results from all thresholds

	/**
	 * Construct a ThresholdDefinition with the specified name.
	 */
	public ThresholdDefinition(String name)
	{
		// Duplicates are allowed, so adding an equal ExpressionList stores it again.
		this(name, new ExpressionListComparator(), true);
	}

	/**
	 * Construct a ThresholdDefinition with an empty name and an empty list of ExpressionList objects.
	 */
	public ThresholdDefinition()
	{
		this("", new ExpressionListComparator(), true);
	}

	/**
	 * Construct a ThresholdDefinition with the specified name, BinaryPredicate and whether
	 * or not the ExpressionList list allows duplicates.
	 *
	 * @param pred Predicate to be used to compare identical elements in the list.
	 * @param allowDuplicateElements Whether or not to allow duplicate elements in the list.
	 * @throws NullPointerException if pred is null
	 */
	public ThresholdDefinition(String name, BinaryPredicate pred, boolean allowDuplicateElements) throws NullPointerException
	{
		if (pred == null) {
			throw new NullPointerException("Comparator must be specified");
		}

		_exprList = new OrderedSet(pred, allowDuplicateElements);
		// A null name throws NullPointerException here.
		_name = new String(name);
	}

	/**
	 * Used to construct an appropriate ThresholdDefinition from the input translated ExpressionDefinition.
	 * It is used as a conversion method.  Note that unlike
	 * ThresholdDefinition, an ExpressionDefinition does not have a name and so the name is passed.
	 */
	public ThresholdDefinition(String name, ExpressionDefinition exprDef, Long expressionDefID)
	{
		this(name, new ExpressionListComparator(), true);

		// Throws NullPointerException if expressionDefID is null.
		int expredfid = expressionDefID.intValue();

		ArrayIterator it1 = (ArrayIterator)exprDef.elements();
		while (it1.hasMoreElements())
		{
			ExpressionList exprList = (ExpressionList)it1.get();
			//We want to set the expression list ids to the expression def id of the ThresholdDefinition
			exprList.setId(expredfid);
			// Lists whose text is empty are dropped and their connector is forced to "OR".
			addExpression(exprList);
			it1.advance();
		}
	}

	/**
	 * This returns the table of all threshold results.
	 */
	public Hashtable getAllThresoldResults()
	{
		return _allResults;
	}

	/**
	 * This method allows the user to store the table of all threshold
	 * results to this threshold definition object.
	 */
	public void setAllThresholdResults(Hashtable allResults)
	{
		_allResults = allResults;
	}

	/**
	 * If this flag is true, the threshold represents an automatically
	 * generated threshold
	 */
	public void setSystemGenerated(boolean systemGenerated)
	{
		_systemGenerated = systemGenerated;
	}

	public boolean isSystemGenerated()
	{
		return _systemGenerated;
	}

	@Override
	public void finalize()
	{
		if (_exprList != null)
		{
			_exprList.clear();
			_exprList = null;
		}
		_name = null;
	}

	/**
	 * Returns an iterator over a collection of the expressions in this collection.
	 * @return An iterator over a collection of the expressions.
	 */
	public Enumeration elements()
	{
		return _exprList.elements();
	}

	/**
	 * Return a string representation of the ThresholdDefinition
	 * in a form that is suitable for use in a SQL WHERE clause (formSQL).
	 * @return A string representation of this threshold definition, in the form
	 * of a predicate suitable for use in a SQL WHERE clause.
	 */
	public String formSQL()
	{
		return _toString(true);
	}

	/**
	 * Return a string representation of the ThresholdDefinition
	 * in a form that is suitable for use in a SQL WHERE clause (formSQL).
	 * @return A string representation of this threshold definition, in the form
	 * of a predicate suitable for use in a SQL WHERE clause.
	 */
	public String toString()
	{
		return _toString(true);
	}

	/**
	 * Indicate whether some other object is "equal to" this one.
	 */
	public boolean equals(Object obj)
	{
		boolean res = false;

		ThresholdDefinition od = null;
		if (obj instanceof ThresholdDefinition)
			od = (ThresholdDefinition) obj;

		// Also compares the rendered SQL text; the loop then pairs elements in iteration order,
		// and it is safe because equal text implies the same list count.
		if (od != null && this.name().equals(od.name()) && this.toString().equals(od.toString()))
		{
			Enumeration e1 = this.elements();
			Enumeration e2 = od.elements();

			// When both sets are empty the loop never runs and res stays false, so two empty
			// thresholds are not equal.
			while (e1.hasMoreElements())
			{
				ExpressionList expL1 = (ExpressionList) e1.nextElement();
				ExpressionList expL2 = (ExpressionList) e2.nextElement();
				res = expL1.equals(expL2);
				if (!res)
					break;
			}
		}
		return res;
	}

	/**
	 * Return a string representation of the ThresholdDefinition
	 * in a variety of forms.
	 * @param doFormSQL Boolean specifying whether or not to
	 * format the strings for use in a SQL WHERE clause.
	 * @return A string representation of this threshold definition.
	 */
	public String _toString(boolean doFormSQL)
	{
		String exp = new String();
		String connector = new String();

		boolean atStart = true;
		// Gives " (" before every list after the first and ")" after it, e.g. A OR (B AND C).
		OrderedSetIterator it = (OrderedSetIterator) this.elements();
		while (it.hasMoreElements())
		{
			ExpressionList expl = (ExpressionList)it.get();
			String tep;
			if (atStart == false)
			{
				exp += " " + connector + " (";
				connector = new String();
			}

			ArrayIterator exits = (ArrayIterator)expl.elements();
			while (exits.hasMoreElements())
			{
				ExpressionPredicate expPred = (ExpressionPredicate)exits.get();
				tep = null;

				if (doFormSQL)
					tep = expPred.formSQL();
				else
					tep = expPred.formPredicate(false, false, false, false);

				// Blank predicates are skipped and do not change the pending connector.
				if (tep.trim().length() > 0)
				{
					String tempPart = " " + connector + " ";
					exp += tempPart + tep;
					connector = expPred.connector();
				}
				exits.advance();
			}
			if (atStart == true)
				atStart = false;
			else
				exp += ")";
			// The last list's connector is left trailing and gets stripped below.
			connector = expl.connector();
			it.advance();
		}

		// strip a trailing connector
		String exprStr = exp.trim();
		int exprStrL = exprStr.length();
		String tstStr = new String(" OR");
		String tstStr1 = new String(" AND");
		// Only one trailing " AND" or " OR" is removed, and " AND" is tested first.
		if (exprStr.endsWith(tstStr1))
			exprStr = exprStr.substring(0, exprStrL - tstStr1.length());
		else if (exprStr.endsWith(tstStr))
			exprStr = exprStr.substring(0, exprStrL - tstStr.length());

		return exprStr;
	}

	/**
	 * Add an ExpressionList object to the collection or list of ExpressionList objects.
	 * @param expressionList Object to be added
	 * @throws NullPointerException
	 */
	public void addExpression(ExpressionList expressionList) throws NullPointerException
	{
		if (expressionList == null) {
			throw new NullPointerException("ExpressionList cannot be null");
		}

		// Lists that render as empty text are dropped silently instead of being stored.
		if (expressionList.toString().length() > 0)
		{
			expressionList.setConnector("OR");
			_exprList.add(expressionList);
		}
	}

	/**
	 * Remove an ExpressionList object from the list.
	 * This removes a single instance of the specified element from this
	 * collection, if it is present.
	 *
	 * @param expDef Object to be removed
	 * @throws NullPointerException
	 */
	public void removeExpression(ExpressionList expDef) throws NullPointerException
	{
		if (expDef == null) {
			throw new NullPointerException("Arguments cannot be null");
		}
		// Removes at most one matching instance even if duplicates are stored.
		_exprList.remove(expDef, 1);
	}

	/**
	 * GetName method for ThresholdDefinition class
	 * @return Threshold name.
	 */
	public String name()
	{
		return _name;
	}

	/**
	 * Evaluates the array of expressions that is embedded in this object.
	 * The method returns the results of the satisfied thresholds, or null if none.
	 */
	public Array evaluate(NamedValueContainer tableIn, ForwardIterator selectedRow, FunctorAccessor accessor) throws FailedOperationException
	{
		Array results = null;
		Function fun = null;

		fun = unit.entry(entryOf.Public, "evaluate:");

		if (tableIn == null || selectedRow == null) {
			throw new NullPointerException();
		}

		// An empty threshold is an error, not a null result.
		if (_exprList.isEmpty())
		{
			if (fun.isTracing(classOf.Error)) { fun.print("Failed Operation Exception:"+"No Thresholds defined"); }

			throw new FailedOperationException("No Thresholds defined");
		}

		// Kept in fields because getValue and getType are called back by the evaluator during the
		// parse below.
		_tableIn = tableIn;
		_inputIter = selectedRow;

		_inputIter.get();
		int rowCount = 0;
		StringBuffer data = null;
		ForwardIterator it = (ForwardIterator)_exprList.elements();
		try
		{
			while (it.hasMoreElements())
			{
				ExpressionList expl = (ExpressionList) it.get();

				ThresholdResult result = new ThresholdResult();
				result.id = expl.id();
				// rowCount is the list's position in the set, so index 0 is the first list, not a
				// table row.
				result.index = rowCount;
				result.predicateIDS = new Array();
				result.predicates = null;
				result.iconBased = expl.isIconBased();

				data = new StringBuffer();
				String conn = "";
				ArrayIterator exits = (ArrayIterator) expl.elements();
				while (exits.hasMoreElements())
				{
					ExpressionPredicate pred = (ExpressionPredicate)exits.get();
					// pred has the predicate + the OR + others.
					// rebuild predicate with pred,conn,pred,conn,pred etc.
					if (conn.length() == 0) {
						conn = pred.connector();
					}

					if (pred.predicate().length() > 0)
					{
						result.predicateIDS.add(pred.id());
						// A connector is added only if some predicate text has already been
						// added.
						if (data != null && data.length() > 0) {
							data.append(" "+conn+" ");
						}
						data.append(" ("+pred.formSQL()+") ");
						conn = pred.connector();
					}
					exits.advance();
				} // while (exits.hasMoreElements())

				boolean conditionSatisfied = true;
				if (data != null && !data.toString().equals(""))
				{
					// Locks on the evaluator's class, which serializes evaluation across all
					// thresholds.
					synchronized(TEPParseEvaluator.getInstance().getClass())
					{
						try {
							conditionSatisfied = TEPParseEvaluator.boolResult(
									TEPParseEvaluator.EvaluateFilterExpression(data.toString(), this)
								    );
						} catch(ParserException e)
						{
							// An unparseable expression counts as satisfied, so the threshold
							// fires and does not fail.
							conditionSatisfied = true;
							if (fun.isTracing(classOf.Detail)) {
								fun.print("ParserException for expression: "+data.toString());
								fun.print(" failure message: "+e.getMessage());
							}
						}
					}

					if (fun.isTracing(classOf.Detail)) {
						fun.print("Result for Threshold ("+rowCount+"):\n ID:"+expl.id()+" Result:"+conditionSatisfied+" Expr:"+data.toString());
					}
				}

				// A list with no non-empty predicates stays true and is always reported.
				if (conditionSatisfied)
				{
					if (fun.isTracing(classOf.Detail)) {
						fun.print("Adding element "+result+" Icon-based:"+result.iconBased);
					}

					if (results == null) {
						results = new Array();
					}

					result.predicates = expl.toStringX();
					results.add(result);
				}

				rowCount++;
				it.advance();
			} // while (it.hasMoreElements())

		}
		catch (Exception e)
		{
			if (fun.isTracing(classOf.Error)) { fun.print("Failed Operation Exception:"+data+"\n "+e); }

			// Any other failure, including one in the tracing calls, loses its cause in the
			// rethrow.
			throw new FailedOperationException();
		}

		return (Array)fun.exitFunction(results);
	}

	/**
	 * Required method of the EvaluatorSymbolAdapter interface.
	 * Will return the value of the column from the selected row.
	 */
	public Object getValue(String sCol)
	{
		Object objRet = null;
		Function fun = null;

		fun = unit.entry(entryOf.NoTrace, "getValue("+"String"+")");
		String colName = new String(sCol);
		// A quoted name has its first and last characters removed, so 'Col' becomes Col; an empty
		// sCol throws here.
		if (sCol.charAt(0)=='\'') {
			colName = sCol.substring(1,sCol.length()-1);	// case sensitive when accessing the column name
		}
		try
		{
			objRet = _tableIn.getValue(colName, _inputIter);
		}
		catch (Exception e)
		{
			if (fun.isTracing(classOf.Detail)) {
				fun.print("getValue'"+colName+"' (Unresolved)");
			}
			// An unresolved column turns into an empty string and does not raise an error.
			objRet = "";
		}

		return fun.exitFunction(Expression.getObjectValue(objRet, colName));
	}

	public void setValue(String name, Object val)
	{
		;
	}

	/**
	 * Required method of the EvaluatorSymbolAdapter interface
	 */
	public Class getType(String sCol)
	{
		Class type = null;
		Function fun = null;

		fun = unit.entry(entryOf.NoTrace, "getType");
		try
		{
			type = _tableIn.getType(sCol);
		}
		catch (Exception e)
		{
			if (fun.isTracing(classOf.Detail)) {
				fun.print("getType'"+sCol+"' (Unresolved)");
			}
			type = null;
		}

		return (Class)fun.exitFunction(type);
	}

	public void SetName(String name)
	{
		_name = name;
	}

	// Methods for interface StateAsPBasedHandler to allow instances of this class to be persisted
	// Note that we do not import or export the Hashtable, since that should only be transient state

	public MutablePBased exportPersistedStateAsPBased()
	{
		PBasedArray state = new PBasedArray();
		state.putProperty("name", _name);
		state.putProperty("systemGenerated", new Boolean(_systemGenerated));
		Enumeration elements = _exprList.elements(); //not thread safe
		while ( elements.hasMoreElements() )
			state.add(elements.nextElement());
		return state;
	}
	public void restoreStateFromPBased(MutablePBased pb) throws Exception
	{
		if ( (pb instanceof PBasedArray) == false )
			return; // nothing for us to do!
		_name = (String)pb.getProperty("name");
		// Throws if "systemGenerated" is missing, because a null Boolean is unboxed.
		_systemGenerated = ((Boolean)pb.getProperty("systemGenerated")).booleanValue();
		Enumeration elements = ((PBasedArray)pb).elements();
		while ( elements.hasMoreElements() )
			_exprList.add(elements.nextElement());
	}

	// Methods for the CodecSerializable interface

	public PropertySet exportSerializedData()
	{
		PropertySet rtrn = new PropertySet();
		rtrn.putProperty("$DATA$", exportPersistedStateAsPBased());
		return rtrn;
	}
	public void importSerializedData(PropertySet propset) throws Exception
	{
		restoreStateFromPBased((MutablePBased)propset.getProperty("$DATA$"));
	}
}
