package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.functions.Operator;
import candle.fw.model.Attribute;
import candle.fw.model.CodecSerializable;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
    Used to hold a predicate with a connector to another predicate
    In addition, this object may also represent a collection of
    ExpressionPredicate's chained by connectors - if used in this form,
    the primary object holds the first predicate's data, and there are
    subsequent ExpressionPredicate objects in an Array (_complexPreds)
*/

public class ExpressionPredicate implements Serializable, CodecSerializable
{
    private static final java.lang.String IBMCopyright = "Licensed Materials-Property of Example Vendor\nAll Rights Reserved";


    static Unit unit = new Unit("ExpressionPredicate","candle.fw.util","1.22");

	/* NLS constants */
	private static final String TRUE_STR = KfwBundle.getBundle().getString ("TRUE_TEXT");
	private static final String FALSE_STR = KfwBundle.getBundle().getString ("FALSE_TEXT");

    private java.lang.String _id;          // TABLENAME.ATTRIBUTE
    private java.lang.String _predicate;   // (Function(TABLENAME.ATTRIBUTE) operator value)
    private java.lang.String _connector;   // conjunction AND/OR used to logically combine one predicate to another
    private java.lang.String _function;    // function providing value used in predicate
    private java.lang.String _attribute;   // collector table attribute specification (TABLENAME.ATTRIBUTE)
    private java.lang.String _captionName; // long caption name
    private java.lang.String _tableName;   // translated ID based on forced_id & Caption presence
    private java.lang.String _operator;    // comparison operator
    private java.lang.String _value;       // filtering parameter
    private java.lang.String _displayValue; // VISUAL (display) value
    private java.lang.String _topID;       // ID of the top predicate of the expression
    private java.lang.String _operatorV;   // visual comparison operator
    private java.lang.String _formatter;   // format used by _formSQL: (function=0),(table name=1),(operator=2),(value=3)
    private java.lang.String _SQL;         // alternative value when predicate can't be formed conventionally
    private java.lang.String _convertedValue;  // converted value representing ATT value (string versus int)
    private boolean _complex;         // determines if this is a complex predicate
    private boolean _embededSit;      // determines if embeded sit predicate
    private boolean _isCorrelated;    // determines if is linked/correlated to previous predicate 
    private boolean _isEnum;    // Enum
    private com.objectspace.jgl.Array _group;    //  Group
    private java.lang.Long _attributeType;    //  Type
    private com.objectspace.jgl.Array _complexPreds; // array of ExpressionPredicate's
    private boolean _quick;

    private static Operator EQ = Operator.getOperator(Operator.EQ);
	private static Operator NE = Operator.getOperator(Operator.NE);
	private static Operator LT = Operator.getOperator(Operator.LT);
	private static Operator LE = Operator.getOperator(Operator.LE);
	private static Operator GT = Operator.getOperator(Operator.GT);
	private static Operator GE = Operator.getOperator(Operator.GE);
	private static Operator IN = Operator.getOperator(Operator.IN);

    private static final long serialVersionUID = 262144L;


    public ExpressionPredicate(String aId, String aPredicate, String aConnector) throws IllegalArgumentException
    {
        this();
        if (aPredicate == null || aConnector == null)
			throw new NullPointerException("Null Expression Predicate");

        _id = new String(aId);
        _predicate = new String(aPredicate);
        setConnector(aConnector);
    }


    public ExpressionPredicate(String aFunction, String aAttribute, String aOperator, String aValue, String aConnector ) throws NullPointerException, IllegalArgumentException
    {
        this();
        // validate parameters
        if (aFunction == null || aAttribute == null || aOperator == null || aValue == null)
			throw new NullPointerException("Null Complex Expression Predicate Parameter");

        // set parameter data
        setConnector(aConnector);
        // An attribute given as "#name" yields an ID with the '#' and any surrounding quotes
        // removed. For example, "#'T.A'" gives "T.A". An empty attribute string throws
        // StringIndexOutOfBoundsException here.
        if (aAttribute.charAt(0) == '#')
        {
            _id = new String(aAttribute.substring(1).trim());
            _id = removeQuotes(_id);
        }
        else
            _id = new String(aAttribute.trim());

        _function = new String(aFunction).trim();
        _attribute = new String(aAttribute).trim();
        _tableName = new String(aAttribute).trim();
        _operator = new String(aOperator).trim();
        _operatorV = new String(aOperator).trim();
        _value = new String(aValue).trim();
        _topID = new String(_id);
        _complex = true;
        // Embedded situation predicates keep their fixed names and values. Caption lookup,
        // enumeration conversion and token translation are all skipped for them.
        _embededSit = _function.equals("SIT") ? true : false;
        _isCorrelated = false;

        if (!_embededSit)
            ExpressionHelper.setCaptionNameFromTableName(this);

        // ready the operator
        operFixup();
    }


    /**
	 * allows sub-objects to invoke super's constructor without complexity<br>
	 */
	public ExpressionPredicate()
	{
		_id = "";
        _predicate = "";
        _connector = "";
        _function = "";
        _attribute = "";
        _operator = "";
        _operatorV = "";
        _value = "";
        _captionName = "";
        _tableName = "";
        _topID = "";
        // The default formatter puts the function around the table name, followed by the operator
        // and the value.
        _formatter = new String("{0}({1}) {2} {3}");
        _SQL = "";
        _convertedValue = "";
		// Always starts as a non-null empty list, so counting and enumeration work on a new
		// object.
		_complexPreds = new com.objectspace.jgl.Array();
        _complex = false;
        _embededSit = false;
        _isCorrelated = false;
	}

	/**
	* copy constructor<br>
	* @param aPredicate the predicate to copy from
	*/

	public ExpressionPredicate(ExpressionPredicate aPredicate)
	{
        // This delegates to the five-argument constructor, which recomputes the caption and visual
        // operator. The lines that follow then overwrite those results with the source's stored
        // values. _predicate, _complexPreds and _displayValue are not copied.
        this(aPredicate.function(), aPredicate.attribute(), aPredicate.oper(), aPredicate.rawValue(), aPredicate.connector());

        _captionName = new String(aPredicate._captionName);
        _tableName = new String(aPredicate._tableName);
        _topID = new String(aPredicate._topID);
        _operatorV = new String(aPredicate._operatorV);
        _formatter = new String(aPredicate._formatter);
        _SQL = new String(aPredicate._SQL);
        _convertedValue = new String(aPredicate._convertedValue);
        _embededSit = aPredicate._embededSit;
        _isCorrelated = aPredicate._isCorrelated;
	}



	/**
	 * Clears every reference. The chained list is dropped without being emptied, since it may be
	 * shared. Any use of this object after finalization fails on the null fields.
	 */
	public void finalize () throws java.lang.Throwable
	{
        _id = null;
        _predicate = null;
        _connector = null;
        _function = null;
        _operator = null;
        _operatorV = null;
        _value = null;
		_displayValue = null;
        _captionName = null;
        _tableName = null;
        _topID = null;
        _formatter = null;
        _SQL = null;
        _convertedValue = null;
        _complexPreds = null;
	}

	/**
	* compares two expression predicates to see if they are the same predicate.<br>
	* (Caption and connector are ignored)
	* @param obj the comparison object
	* @return true if the predicate compares against passed in predicate
	*/

	public boolean equals (Object obj)
	{
		if (obj == this)
			return true;

		if (obj instanceof ExpressionPredicate)
		{
			ExpressionPredicate rightPred = (ExpressionPredicate)obj;
			// The caption and connector do not take part in the comparison, and values are
			// compared with outer quotes removed. So 'X' and "X" count as equal. Chained
			// predicates are not compared.
			if (_function.equals(rightPred._function) &&
				_attribute.equals(rightPred._attribute) &&
				_operator.equals(rightPred._operator) &&
                removeQuotes(_value).equals(removeQuotes(rightPred._value)))
				return true;
		}
		return false;
	}

    /**
     * Strips one leading and one trailing quote when both ends are a single or double quote. The
     * two quote kinds need not match. For example, "'abc'" gives "abc", and "abc" is returned
     * unchanged.
     */
    private String removeQuotes( String aVal )
    {
        String aRetVal = aVal;
        String leader, trailer;
        if ( aRetVal.length() > 0 )
        {
            leader = (Character.toString(aRetVal.charAt(0)));
            trailer = (Character.toString(aRetVal.charAt(aRetVal.length()-1)));

            if ((leader.equals( "'") || leader.equals("\"")) && (trailer.equals( "'") || trailer.equals("\"")) )
                return aRetVal.substring(1,aRetVal.length()-1);
        }
        return(aRetVal);
    }

    public void addExpressionPredicate( ExpressionPredicate aPredicate)  throws IllegalArgumentException, NullPointerException
    {
        if (aPredicate == null)
			throw new NullPointerException("Null ExpressionPredicate");

        // A count of zero means this object holds nothing yet, so it takes over the argument's
        // fields rather than chaining it. Its chained predicates are deep-copied, so later edits
        // to the argument do not reach this expression.
        if (predicateCount() == 0)
        {
            // empty expression: take over the data of the passed in predicate
            _complex = aPredicate._complex;
            _id = new String(aPredicate._id);
            _connector = new String(aPredicate._connector);
            _function = new String(aPredicate._function);
            _attribute = new String(aPredicate._attribute);
            _operator = new String(aPredicate._operator);
            _operatorV = new String(aPredicate._operatorV);
            _value = new String(aPredicate._value);
            _captionName = new String(aPredicate._captionName);
            _tableName = new String(aPredicate._tableName);
            _topID = new String(aPredicate._topID);
            _formatter = new String(aPredicate._formatter);
            _SQL = new String(aPredicate._SQL);
            _convertedValue = new String(aPredicate._convertedValue);
            _embededSit = aPredicate._embededSit;
            _isCorrelated = aPredicate._isCorrelated;
            _complexPreds = new com.objectspace.jgl.Array();

            for( Enumeration elements = aPredicate._complexPreds.elements(); elements.hasMoreElements(); )
                _complexPreds.add(new ExpressionPredicate((ExpressionPredicate)elements.nextElement()));

        }
        else
        {
            // Every chained predicate shares the top predicate's ID. captionName() relies on this
            // to decide whether the table part of a caption can be dropped.
            aPredicate._topID = new String(_topID);   // syncronize the '_topID' element
            if (aPredicate._operatorV == null)
                aPredicate._operatorV = new String(aPredicate._operator);

            // The added predicate is stored by reference rather than copied, so later changes to
            // it show up in this expression.
            _complexPreds.add(aPredicate);
        }
    }


    /**
     * The connector is applied to this object, not to the predicate just added. After the first
     * add, this object's connector is the one that joins the primary predicate to the first
     * chained one.
     */
    public void addExpressionPredicate( ExpressionPredicate aPredicate, String aConnector)    throws IllegalArgumentException, NullPointerException
    {
        addExpressionPredicate(aPredicate);
        setConnector(aConnector);
    }



    /**
     * Only "AND", "OR" and the empty string are accepted. Anything else throws
     * IllegalArgumentException, and null is stored as "". The comparison is case-sensitive, so
     * "and" is rejected.
     */
    public void setConnector(String aConnector)
    {
        if (aConnector != null)
        {
            if (!aConnector.equals("AND") && !aConnector.equals("OR") && aConnector.length() > 0)
                throw new IllegalArgumentException();

            _connector = new String(aConnector);
        }
        else
        if (aConnector == null)
            _connector = "";
    }


    public String id()                {return _id;}
    public String function()          {return _function;}
    public String attribute()         {return _attribute;}
    public String tableName()         {return _tableName;}
    public String oper()              {return _operator;}
    public String visualOperator()    {return _operatorV;}
    public String rawValue()          {return _value;}
	public String getDisplayValue ()  {return _displayValue;}
    public String connector()         {return _connector;}
    public String formatter()         {return _formatter;}
    public String SQL()               {return _SQL;}
    public String convertedValue()    {return _convertedValue;}
    public com.objectspace.jgl.Array complexPredList() {return _complexPreds;}
    public final boolean isComplex()  {return _complex;}
    /**
     * A value consisting only of whitespace counts as empty.
     */
    public final boolean isEmpty()    {return _value.trim().length() == 0;}
    public final boolean hasEmbededSit() {return _embededSit;}
    public final boolean isCorrelated()  {return _isCorrelated;}


    public void setFunction(String aString)           {_function = aString;}
    public void setOper(String aString)               {_operator = aString;}
    public void setVisualOperator(String aString)     {_operatorV = aString;}
    public void setFormatter(String aString)          {_formatter = aString;}
    public void setAttribute(String aString)          {_attribute = aString;}
    public void setIsCorrelated(boolean aBoolean)     {_isCorrelated = aBoolean;}
    /**
     * Each call is recorded through the trace unit, with the new SQL as the exit value.
     */
    public void setSQL(String s)
    {
		Function func = unit.entry(entryOf.Public,"setSQL(String)");
		_SQL = s;
		func.exitFunction(_SQL,true);
	}
    public void setConvertedValue(String aString)
    {
        if (aString.length() == 0)
            _convertedValue = "";  // clear the results
        else
        {
            // conditionally swap out ## Pre-Parse String token
            StringBuffer aBuf = new StringBuffer(aString);
            // A leading "##" marker has its second character replaced by a quote. For example,
            // "##abc" becomes "#'abc". A one-character string starting with '#' would throw here.
            // A null argument throws NullPointerException at the length check.
            if (aBuf.charAt(0) == '#' && aBuf.charAt(1) == '#')
                aBuf.setCharAt(1,'\'');
            
            _convertedValue = aBuf.toString();
        }
    }

	public void setDisplayValue(String displayValue)
	{
		// A null display value falls back to the raw value at the time of the call. It does not
		// track later changes made through setValue.
		if (displayValue != null)
			_displayValue = new String(displayValue);
		else
            _displayValue = rawValue();
	}

    /**
     * Setting the table name also recomputes the caption, except for embedded situation
     * predicates. Any caption set earlier is overwritten.
     */
    public void setTableName(String aString)
    {
        _tableName = new String(aString);
        if (!hasEmbededSit())
            ExpressionHelper.setCaptionNameFromTableName(this);
    }

    /**
     * Control characters are removed before storing. A null argument is passed on to that utility
     * as is.
     */
    public void setCaptionName(String aString)
    {
		_captionName = FW_Utility.removeControlCharacters(aString);
    }



    /**
     * Accepts either the operator symbol or its display text. In both cases _operator ends up as
     * the symbol and _operatorV as the display text. An operator matching neither is left
     * unchanged in both fields.
     */
    private void operFixup()
    {

        if (_operator.equals(EQ.symbol()))             _operatorV = EQ.symbolText();
        else if (_operator.equals(NE.symbol()))        _operatorV = NE.symbolText();
        else if (_operator.equals(LT.symbol()))        _operatorV = LT.symbolText();
        else if (_operator.equals(LE.symbol()))        _operatorV = LE.symbolText();
        else if (_operator.equals(GT.symbol()))        _operatorV = GT.symbolText();
        else if (_operator.equals(GE.symbol()))        _operatorV = GE.symbolText();
        else if (_operator.equals(IN.symbol()))        _operatorV = IN.symbolText();
        else if (_operator.equals(EQ.symbolText()))
        {
            _operatorV = EQ.symbolText();
            _operator = EQ.symbol();
        }
        else if (_operator.equals(NE.symbolText()))
        {
            _operatorV = NE.symbolText();
            _operator = NE.symbol();
        }
        else if (_operator.equals(LT.symbolText()))
        {
            _operatorV = LT.symbolText();
            _operator = LT.symbol();
        }
        else if (_operator.equals(LE.symbolText()))
        {
            _operatorV = LE.symbolText();
            _operator = LE.symbol();
        }
        else if (_operator.equals(GT.symbolText()))
        {
            _operatorV = GT.symbolText();
            _operator = GT.symbol();
        }
        else if (_operator.equals(GE.symbolText()))
        {
            _operatorV = GE.symbolText();
            _operator = GE.symbol();
        }
        else if (_operator.equals(IN.symbolText()))
        {
            _operatorV = IN.symbolText();
            _operator = IN.symbol();
        }
    }

    /**
     * The connector that would join another predicate after this expression. With a single
     * predicate that is this object's own connector. Otherwise it is the connector of the last
     * chained entry, and setFinalConnector writes to the same place.
     */
    public String finalConnector()
    {
        if (predicateCount() == 1)
            return(_connector);

        // The last chained entry's own connector is read, so entries that hold lists of their own
        // are not followed further.
        return(((ExpressionPredicate)_complexPreds.back()).connector());
    }


    public void setFinalConnector( String aString )
    {
        if (predicateCount() == 1)
            _connector = new String (aString);
        else
            ((ExpressionPredicate)_complexPreds.back()).setFinalConnector(new String (aString));
    }


    /**
     * Returns the stored predicate text when one was given to the three-argument constructor.
     * Otherwise it builds the text from the fields with every formatting flag off.
     */
    public String predicate()
    {
        return(_predicate.length() > 0 ? _predicate : formPredicate(false,false,false,false));
    }

    /**
     * Replacing the value also discards every chained predicate, so setting a value always turns a
     * complex expression back into a single predicate. A null value is stored as "", which makes
     * isEmpty() true and drops this predicate from predicateCount().
     */
    public void setValue(String aString)
    {
		_complexPreds.clear();

        if (aString != null)
			_value = new String(aString);
		else
            _value = "";
    }

    public String captionName() {return captionName(false);}
	/**
	 * The caption falls back to the table name, then to the attribute. Without fullCaption, and
	 * only when this predicate's table prefix matches the top predicate's, the part before the
	 * first dot is dropped. For example, "Table.Attr" gives "Attr". A tail of "null" keeps the
	 * prefix instead, so "Table.null" gives "Table".
	 */
	public String captionName(boolean fullCaption)
	{
        String rcc = new String(_captionName);

        if (rcc.length() == 0)
            rcc = new String (_tableName);

        if (rcc.length() == 0)
            rcc = new String (_attribute);

        String attID = new String(_id);
        String topID = new String(_topID);

        // perform stripping on internal NON SIT predicates
        if (!hasEmbededSit())
        {
            int tmpInt = attID.indexOf(".");
            if (tmpInt >= 0)
                attID = attID.substring(0,tmpInt);

            tmpInt = topID.indexOf(".");
            if (tmpInt >= 0)
                topID = topID.substring(0,tmpInt);

            if (!fullCaption)
            {
                // determine if fullCaption can be stripped
                if (attID.equals(topID))
                {
                    int tmpSaver = rcc.indexOf(".");

                    if (tmpSaver >= 0)
                    {
                        String tmpStr = rcc.substring(tmpSaver+1);
                        if (!tmpStr.equals("null"))
                            rcc = tmpStr;
                        else
                            rcc = rcc.substring(0,tmpSaver);
                    }
                }
            }// !fullCaption
        }// !hasEmbededSit()

        return(rcc);
	}// captionName


    /**
     * The primary value is followed by each chained predicate, preceded by the connector that
     * joined it. A single parenthesis encloses the whole chained list. For example, 5 AND (B op 6
     * OR C op 7) is built, where each chained part comes from formPredicate with the function and
     * visual flags on.
     */
    public String value()
    {
        StringBuffer aBuffer = new StringBuffer(_value);

        // look for series of complex predicates
        if (predicateCount() > 1)
        {
            String connector = _connector;
            boolean firstTime = true;

            for (Enumeration expressionPredicateEnum = _complexPreds.elements();
                expressionPredicateEnum.hasMoreElements(); )
            {
                ExpressionPredicate aPredicate = (ExpressionPredicate) expressionPredicateEnum.nextElement();
                // The connector written before each chained predicate is the one stored on the
                // previous predicate. The first uses this object's _connector.
                aBuffer.append(" ").append(connector);

                if (firstTime)
                {
                    firstTime = false;
                    aBuffer.append(" (");
                }

                aBuffer.append(" ").append(aPredicate.formPredicate(true,false,false,true));
                connector = aPredicate._connector;
            }
            aBuffer.append(")");
        }

        return(aBuffer.toString());
	}


    /**
     * Number of predicates
     * @return number of predicates in complex rule (may be 1)
     */
    public int predicateCount()
    {
        int cnt = _complexPreds.size();
        if (!isEmpty())
            cnt++;   // account for inherent predicate
        return(cnt);
    }



    /**
     * Retrieve the predicate at the index provided
     * @param aIndex (0 - original (simple predicate), 1 - first predicate_complexPreds, etc)
     * @throws IndexOutOfBoundsException if index is out of range (index < 0 || index >= size())
     * @return the associated expression predicate
     */
    public ExpressionPredicate getPredicate( int aIndex )  throws IndexOutOfBoundsException
    {
        ExpressionPredicate aPredicate = this;

        // Index 0 is this object and index n is entry n-1 of the chained list. The bound comes
        // from predicateCount(), so it shrinks by one when the primary value is blank.
        if (aIndex < 0 || aIndex >= predicateCount())
            throw (new IndexOutOfBoundsException("getPredicate index(" + aIndex + " out of range (0 - " + (predicateCount()-1) + ")"));

        if (aIndex > 0)
            aPredicate = (ExpressionPredicate) _complexPreds.at(aIndex-1);

        return(aPredicate);
    }


	/**
	 * @return the String representation of the ExpressionPredicate
	 */
	public String toString()
	{
        return formPredicate(false, false, false, false);
	}


	/**
	* Generates a full predicate<br>
    * @param showFunction shows function name<br>
    * @param translate shows predicate in translated format (uses caption names)<br>
    * @param lopInitial if set, omits the attribute name of the first predicate<br>
    * @param visOper visual operator flag, passed on to nested predicates<br>
	* @return a String containing the predicte complete expression
	*/
    public String formPredicate(boolean showFunction, boolean translate, boolean lopInitial, boolean visOper)
    {
        return formPredicate(showFunction, translate, lopInitial, visOper, false);
    }

    // prefix function and following connectors with '*'
    public String formPredicate(boolean showFunction, boolean translate, boolean lopInitial, boolean visOper, boolean replaceAndWithCon)
    {
        return formPredicate(showFunction, translate, lopInitial, visOper, replaceAndWithCon, false);
    }


    /**
    * Generates a full predicate (translate and replace)<br>
    * @param showFunction shows function name<br>
    * @param translate shows predicate in translated format (uses caption names)<br>
    * @param lopInitial if set, omits the attribute name of the first predicate<br>
    * @param visOper visual operator flag, passed on to nested predicates<br>
    * @param replaceAndWithCon prefixes the function and the following connectors with '*'<br>
    * @param useATT_Caption Use Attribute Caption instead of Table Name on predicate parameter (first only)<br>
    * @return a String containing the predicte complete expression
    */

    public String formPredicate(boolean showFunction, boolean translate, boolean lopInitial, boolean visOper,
                                boolean replaceAndWithCon, boolean useATT_Caption)
    {
        return formPredicate(showFunction, translate, lopInitial, visOper, replaceAndWithCon, useATT_Caption, false);
    }


    /**
    *
    * Generates a full predicate (translate and replace)
    * @param showFunction shows function name
    * @param translate shows predicate in translated format (uses caption names)
    * @param lopInitial if set, omits the attribute name of the first predicate
    * @param visOper visual operator flag, passed on to nested predicates
    * @param replaceAndWithCon prefixes the function and the following connectors with '*'
    * @param useATT_Caption Use Attribute Caption instead of Table Name on predicate parameter (first only)
	* @param useDisplayValue use display value instead of value (translated value)
    * @return a String containing the predicte complete expression
    */

    public String formPredicate(boolean showFunction, boolean translate, boolean lopInitial, boolean visOper,
                                boolean replaceAndWithCon, boolean useATT_Caption, boolean useDisplayValue)
    {
        return formPredicate(showFunction, translate, lopInitial, visOper,
                             replaceAndWithCon, useATT_Caption, useDisplayValue, false);
    }

    /**
    *
    * Generates a full predicate (translate and replace)
    * @param showFunction shows function name
    * @param translate shows predicate in translated format (uses caption names)
    * @param lopInitial if set, omits the attribute name of the first predicate
    * @param visOper visual operator flag, passed on to nested predicates
    * @param replaceAndWithCon prefixes the function and the following connectors with '*'
    * @param useATT_Caption Use Attribute Caption instead of Table Name on predicate parameter (first only)
	* @param useDisplayValue use display value instead of value (translated value)
	* @param localize format predicate's value
    * @return a String containing the predicte complete expression
    */

    public String formPredicate(boolean showFunction, boolean translate, boolean lopInitial,
                                boolean visOper, boolean replaceAndWithCon, boolean useATT_Caption,
                                boolean useDisplayValue, boolean localize)
  	{
		// All formPredicate overloads end here, so tracing records every flag combination used.
		Function func = unit.entry(entryOf.Public,"formPredicate(boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean)");

		if (func.isTracing(classOf.Detail))
		{
			func.print("showFunction = " + Boolean.toString(showFunction));
			func.print("translate = " + Boolean.toString(translate));
			func.print("lopInitial = " + Boolean.toString(lopInitial));
			func.print("visOper = " + Boolean.toString(visOper));
			func.print("prependSplat = " + Boolean.toString(replaceAndWithCon));
			func.print("useATT_Caption = " + Boolean.toString(useATT_Caption));
			func.print("useDisplayValue = " + Boolean.toString(useDisplayValue));
			func.print("localize = " + Boolean.toString(localize));
		}

		Attribute attr = null;
        String attCap = null;

        if (_attribute != null && _attribute.length() > 0 )
        {
            String search;
            if ( _attribute.startsWith("#") )
                search = _attribute.substring(1);
            else
                search = _attribute; 
            // All single quotes are removed from the lookup name, so "#'T.A'" searches for T.A.
            search = search.replaceAll("'","");
            attr = Attribute.getAttribute(search);
        }

        // The attribute's caption property is used only when the attribute was found and the
        // property holds a String. Otherwise attCap stays null, and the table name is used below.
        if (useATT_Caption && attr != null && attr != null)
        {
            Object capObj = attr.getProperty("-16009");
            if (capObj instanceof String)
            {
                attCap = ((String) capObj).trim();
                attCap = FW_Utility.removeControlCharacters(attCap);
            }
        }

        boolean addedLeadParen = false;

		StringBuffer rcv = new StringBuffer();
        // A predicate built from raw text is returned as given, with no flags applied. A complex
        // predicate with a blank value produces "".
        if (!isComplex())
            rcv.append(_predicate);
		else if (!isEmpty())
		{
			// if multiple complexPred's, need to form internal and return leading and trailing paren's
			if (predicateCount() > 1)
			{
				rcv.append("(");
				addedLeadParen = true;
			}

			String attrName, attrValue;

            if (translate)
            {
                // swap out caption Name and value when called under translate mode
				if (replaceAndWithCon)
					attrName = captionName(true);
				else
					attrName = captionName(false);

				attrValue = ((useDisplayValue) ? getDisplayValue() : rawValue());
            }
            else
			{
				if (useATT_Caption && attCap != null && attCap.length() > 0)
					attrName = attCap;
				else
					attrName = tableName();

				if (convertedValue().trim().length() > 0)
					attrValue = convertedValue();
				else
					attrValue = ((useDisplayValue) ? getDisplayValue() : rawValue());
			}// not translate
            
            // The display value may be null when it was never set, so the raw value is used
            // instead.
            if (attrValue == null) 
            	attrValue = rawValue(); 

            // now translate attribute name and/or value based on condition
            if (hasEmbededSit())      // strip out SIT header (use Fixed names/values)
            {
                if (attrName.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX))
                    attrName = attrName.substring(Attribute.SIT_ATTRIBUTE_PREFIX.length());

                // Situation values are mapped by their first letter: 'Y' to the localized true
                // text and 'N' to the localized false text. Any other value is kept as is.
                if (attrValue.charAt(0) == 'Y')
                	attrValue = TRUE_STR;
                else if (attrValue.charAt(0) == 'N')
                	attrValue = FALSE_STR;
            }
            else
            {
                // Non-situation values may be replaced by an enumeration form for the table's
                // attribute. The value is trimmed first.
                attrValue = ExpressionHelper.tryToConvertValueToEnumeration(tableName(), attrValue.trim());
            }

			// The VALUE function is not printed unless the '*' form is requested. In that form the
			// function is followed by a space rather than wrapped in parentheses.
			if (showFunction && (!_function.equals("VALUE") || replaceAndWithCon))
			{
                if(replaceAndWithCon)
                    rcv.append("*");
                rcv.append(_function);
				if (!replaceAndWithCon)
					rcv.append("(");
				else
					rcv.append(" ");
			}

			// lopInitial affects only this level. Chained predicates are always formed with the
			// attribute name present and with useDisplayValue off.
			if (!lopInitial)
				rcv.append(attrName);

			if (showFunction && !_function.equals("VALUE") && !replaceAndWithCon)
				rcv.append(") ");
			else
				rcv.append(" ");

            rcv.append(_operator).append(" ");

			// Localized formatting always formats the raw value. It ignores the converted or
			// display value chosen above.
			if (localize && attr != null && !hasEmbededSit())
			{
				rcv.append(attr.format(rawValue(), false));
			}
			else
			{
				if (translate)
					rcv.append(attrValue);
				else rcv.append(valueTranslate(attrValue));
			}

			if (predicateCount() > 1)
			{
				String lastConnect = _connector;
				boolean firstTime = true;

				for (Enumeration complexPredsEnum = _complexPreds.elements();
					complexPredsEnum.hasMoreElements(); )
				{
					ExpressionPredicate aPredicate = (ExpressionPredicate) complexPredsEnum.nextElement();

					rcv.append(" ").append(lastConnect).append(" ");

					if (firstTime)
					{
						firstTime = false;
						rcv.append("(");
					}

					rcv.append(aPredicate.formPredicate(showFunction, translate, false, visOper,
							replaceAndWithCon, useATT_Caption,false, localize));

					lastConnect=aPredicate._connector;
					// In the '*' form, each connector after the first is prefixed with '*', for
					// example "*OR".
					if (replaceAndWithCon)
						lastConnect = "*"+lastConnect;
				}// end for
				rcv.append(")");
			}// complex expression

			if (addedLeadParen)
				rcv.append(")");
		}// ! isEmpty()

		// The trim removes the trailing space that valueTranslate leaves after its last token.
		String rcc = new String(rcv.toString().trim());
		func.exitFunction(rcc);

		return(rcc);
	}// formPredicate


    /**
	* translates symbol tokens to reability format<br>
	* @param values original value to parse
	* @return translated String object
	*/

	public String valueTranslate (String values)
	{
		// do not translate SIT attribute values - they are fixed
		if (hasEmbededSit())
			return values;

		StringBuffer retVal = new StringBuffer();

		StringTokenizer st = new StringTokenizer(values, " ");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();

			if (token.startsWith("#") && token.length()> 1)
			{
				String tableName = new String(token.substring(1));
				// For a quoted token, every quote character is turned into a space and then
				// trimmed, so "'T.A'" becomes "T.A" before conversion.
				if (tableName.startsWith("'"))
					tableName = tableName.replace('\'',' ').trim();
				retVal.append(ExpressionHelper.convertToTableName(tableName));
			}
			else
				retVal.append(token);

			retVal.append(" ");
		}// while

		return retVal.toString();
	}// valueTranslate

	/**
	* replaces the existing attribute in method params with passed in attribute<br>
	* @param aAttribute replacement Attribute
	*/
	public void replaceAttribute(Attribute aAttribute)
	{
		StringBuffer attID = new StringBuffer();
		attID.append((String)aAttribute.getProperty("-16002")).append(".").append((String)aAttribute.getProperty("-16003"));

		_id = new String(attID.toString());
		_topID = new String(attID.toString());
		_attribute = new String("#"+attID.toString());

		// set caption name
		attID.setLength(0);
		attID.append((String)aAttribute.getProperty("-16000")).append(".").append((String)aAttribute.getProperty("-16009"));

		setCaptionName(attID.toString());

		// now set translated table name
		attID.setLength(0);
		attID.append("#'").append((String)aAttribute.getProperty("-16002")).append(".").append((String)aAttribute.getProperty("-16003")).append("'");
		setTableName(attID.toString());

		// now support alternate SQL request - if appropriate
		if (_SQL != null)
		{
			// In an alternate SQL string, the text from the first '#' up to the next space is
			// replaced with the new "#..." attribute. If no space follows the '#', the SQL is left
			// unchanged.
			int position = _SQL.indexOf("#");
			if (position >= 0)
			{
				int spacePosition = _SQL.substring(position).indexOf(" ");
				if (spacePosition >= 0)
				{
					StringBuffer buffer = new StringBuffer(_SQL.substring(0,position));
					buffer.append(_attribute);
					buffer.append(_SQL.substring(position + spacePosition));

					setSQL(buffer.toString());
                    buffer = null;
				}
			}
		}
	}// replaceAttribute


    /**
   	* Forms a SQL syntax predicate
   	* when table helper has come up with a better translation, setConvertedValue
   	* @return the String represent _function(_attribute), _operator, _converterValue
   	*/
    public String formSQL()
    {
        if (isEmpty())
            return "";

        StringBuffer buffer = new StringBuffer(_formSQL());
        String lastConnect;

        if (predicateCount() >1)
        {
            lastConnect = _connector;

            for (Enumeration complexPredsEnum = _complexPreds.elements();
                complexPredsEnum.hasMoreElements(); )
            {
                ExpressionPredicate aPredicate = (ExpressionPredicate) complexPredsEnum.nextElement();
                buffer.append(" ").append(lastConnect).append(" ").append(aPredicate._formSQL());
                lastConnect=aPredicate._connector;
            }// end for
        }// complex expression
        
        return(buffer.toString());
    } // formSQL






	// generates SQL for single predicate
    // substitutes value with converted value when possible
    private String _formSQL()
    {
		Function func = unit.entry(entryOf.Public,"_formSQL()");

		// Non-empty alternate SQL replaces the formatted predicate entirely. The function, table
		// name, operator and value are then ignored.
		if(_SQL.length() > 0)
		{
			if (func.isTracing(classOf.Detail))
				func.print("alternate SQL provided");
			func.exitFunction(_SQL);

			return(_SQL);   // support inline arbitrary SQL
		}

        // The slots match the formatter placeholders: {0} function, {1} table name, {2} operator,
        // {3} value. With the default "{0}({1}) {2} {3}", the function F, table T, operator op and
        // value 5 give "F(T) op 5".
        String values[] = new String[4];

        values[0] = _function;
        values[1] = tableName();
        values[2] = _operator;

        // A converted value supplied by a table helper takes priority over the raw value.
        if (_convertedValue.length() > 0)
            values[3] = _convertedValue;
        else
            values[3] = _value;

		if (func.isTracing(classOf.Detail))
		{
			func.print("values[0] = " + values[0]);
			func.print("values[1] = " + values[1]);
			func.print("values[2] = " + values[2]);
			func.print("values[3] = " + values[3]);
		}

        // The formatted SQL result is recorded by the trace unit before it is returned.
        String retVal = FixMessageFormat.format(_formatter, values);

		func.exitFunction(retVal);
        return(retVal);
    }// formSQL
    
    
    /**
     * Set value of _quick
     * @param v
     */
    
    public void setQuick(boolean v) {      
       _quick = v;
    }
    


    /**
     * get value of _quick
     * @return value of _quick
     */
        
    public boolean isQuick() {      
        return _quick;
    }
    


    /**
     * get value of _isEnum
     * @return value of _isEnum
     */
        
    public boolean isEnum() {      
        return _isEnum;
    }
    


    /**
     * Set _isEnum
     * @param v
     */
    
    public void setIsEnum(boolean v) {      
       _isEnum = v;
    }
    


    /**
     * get value of _group
     * @return value of _group
     */
        
    public com.objectspace.jgl.Array get_group() {      
        return _group;
    }
    


    /**
     * Set _group
     * @param v
     */
    
    public void set_group(com.objectspace.jgl.Array v) {      
       _group = v;
    }
    


    /**
     * get value of _attributeType
     * @return value of _attributeType
     */
       
    public java.lang.Long getAttributeType() {      
        return _attributeType;
    }
    


    /**
     * Set _attributeType
     * @param v
     */
    
    public void setAttributeType(java.lang.Long v) {      
       _attributeType = v;
    }
    


    /**
	 * NOTE: returns reference to internal data elements - use with care!!
	 * @return serialization of internal data elements
	 */
    public PropertySet exportSerializedData()
    {
		// The stored objects are the live fields, including the _complexPreds and _group arrays.
		// Changing them through the returned set changes this predicate.
		PropertySet data = new PropertySet();

		data.putProperty("_id", _id);
		data.putProperty("_predicate", _predicate);
		data.putProperty("_connector", _connector);
		data.putProperty("_function", _function);
		data.putProperty("_attribute", _attribute);
		data.putProperty("_displayValue", _displayValue);
		data.putProperty("_captionName", _captionName);
		data.putProperty("_tableName", _tableName);
		data.putProperty("_operator", _operator);
		data.putProperty("_value", _value);
		data.putProperty("_topID", _topID);
		data.putProperty("_operatorV", _operatorV);
		data.putProperty("_formatter", _formatter);
		data.putProperty("_SQL", _SQL);
		data.putProperty("_convertedValue", _convertedValue);
		data.putProperty("_complex", _complex);
		data.putProperty("_complexPreds", _complexPreds);
		data.putProperty("_quick", _quick);
		data.putProperty("_embededSit", _embededSit);
		data.putProperty("_isCorrelated", _isCorrelated);
		data.putProperty("_isEnum", _isEnum);
		data.putProperty("_group", _group);
		data.putProperty("_attributeType", _attributeType);

        return(data);
	}


	/**
	 * initialize object data from passed in data
	 * @param data the serialized data
	 * @exception Exception occurs while importing data
	 */
    public void importSerializedData(PropertySet data) throws Exception
    {
        _id =  (String)data.getProperty("_id");
        _predicate =  (String)data.getProperty("_predicate");
        _connector =  (String)data.getProperty("_connector");
        _function =  (String)data.getProperty("_function");
        _attribute =  (String)data.getProperty("_attribute");
        _captionName =  (String)data.getProperty("_captionName");
        _displayValue =  (String)data.getProperty("_displayValue");
        _tableName =  (String)data.getProperty("_tableName");
        _operator =  (String)data.getProperty("_operator");
        _value =  (String)data.getProperty("_value");
        _topID =  (String)data.getProperty("_topID");
        _operatorV =  (String)data.getProperty("_operatorV");
        _formatter =  (String)data.getProperty("_formatter");
        _SQL =  (String)data.getProperty("_SQL");
        _convertedValue =  (String)data.getProperty("_convertedValue");
        // The Boolean casts unbox directly into primitive fields. A missing boolean key therefore
        // throws NullPointerException and leaves the object partly imported. String and array
        // fields may become null from missing keys, unlike the constructors, which set them to "".
        _complex =  (Boolean)data.getProperty("_complex");
        _complexPreds =  (com.objectspace.jgl.Array)data.getProperty("_complexPreds");
        _quick =  (Boolean)data.getProperty("_quick");
        _embededSit =  (Boolean)data.getProperty("_embededSit");
        _isCorrelated =  (Boolean)data.getProperty("_isCorrelated");
        _isEnum =  (Boolean)data.getProperty("_isEnum");
        _group =  (com.objectspace.jgl.Array)data.getProperty("_group");
        _attributeType =  (java.lang.Long)data.getProperty("_attributeType");
	}


}// ExpressionPredicate
