package candle.fw.model;

import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Conversions between the forms of attribute names and values used in
 * expressions:
 * <ul>
 * <li>the table form of an attribute, "#'TABLE.COLUMN'" (the attribute's
 *     "-16002" and "-16003"), used in SQL text;</li>
 * <li>the caption form, "Group.Name" (the attribute's "-16000" and
 *     "-1022"), used in formulas and shown to users;</li>
 * <li>raw values and the enumeration texts of enumerated attributes.</li>
 * </ul>
 * It also turns an ExpressionDefinition into an expression set and back.
 * An expression set is an Array with one PropertySet per predicate: "-17016"
 * function, "-17017" attribute, "-17018" operator, "-17019" value,
 * "CONNECTOR" the connector to the next predicate of its list, "LIST" the
 * index (Integer) of its list and "LIST_CONNECTOR" the connector of that
 * list to the next one.
 */
public class ExpressionHelper
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Set in the static block below before any method can run, so every method may trace through
	 * it.
	 */
	static Unit unit = null;
	static
	{
		unit = new Unit("ExpressionHelper", "candle.fw.model", "1.0");
	}

	/**
	 * Adjusts a value entered for an attribute before it is put into an
	 * expression (for example scaling or quoting).
	 */
	public interface ExpressionScrubber
	{
		/**
		 * Returns the value to use for the attribute.
		 * @param attr the attribute the value is for
		 * @param value the value entered
		 * @param parmType the class the value must have
		 */
		public Object scrubValue( Attribute attr, Object value, Class parmType );
	}

	/**
	 * No instances. All members are static.
	 */
	private ExpressionHelper()
	{
	}

	/**
	 * Returns the name without a leading '#' and without surrounding quotes.
	 */
	private static String plainName( String name )
	{
		// The name must not be null. Example: " #'NODE.STATUS' " gives "NODE.STATUS".
		String s = name.trim();
		if (s.startsWith("#"))
			s = s.substring(1).trim();
		// Quotes are removed only when the same quote character opens and closes a text of two or
		// more characters. A lone "'" or a mixed 'x" stays as it is.
		if (s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0))
			s = s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * Returns the attribute named in any of the forms (table, caption, with
	 * or without '#' and quotes), or null if there is none.
	 */
	public static Attribute getAttribute( String name )
	{
		Function f = unit.entry(entryOf.Public, "getAttribute(String)");
		Attribute attr = null;
		// A name that is empty after stripping, such as "#''", is not looked up and yields null.
		if (name != null && plainName(name).length() > 0)
		{
			try
			{
				// A failed lookup is traced at detail level and yields null. The exception does
				// not reach the caller.
				attr = Attribute.getAttribute(plainName(name));
			}
			catch (Exception e)
			{
				if (f.isTracing(classOf.Detail))
					f.print("Attribute " + name + " not found: " + e);
			}
		}
		return (Attribute)f.exitFunction(attr);
	}

	/**
	 * Returns the table form "#'TABLE.COLUMN'" of an attribute name; a name
	 * of no known attribute keeps its text.
	 */
	public static String convertToTableName( String name )
	{
		Attribute attr = getAttribute(name);
		String plain = plainName(name);
		// Both table ("-16002") and column ("-16003") must be present. Example: table NODE and
		// column STATUS give "#'NODE.STATUS'". An unknown "foo" gives "#'foo'".
		if (attr != null && attr.getProperty("-16002") != null && attr.getProperty("-16003") != null)
			plain = attr.getProperty("-16002") + "." + attr.getProperty("-16003");
		return "#'" + plain + "'";
	}

	/**
	 * Returns the caption form "Group.Name" of an attribute name; a name of
	 * no known attribute keeps its text (without '#' and quotes).
	 */
	public static String convertToCaptionName( String name )
	{
		Attribute attr = getAttribute(name);
		// Both group ("-16000") and name ("-1022") must be present. Otherwise the stripped text is
		// returned, so an unknown "#'foo'" gives "foo".
		if (attr != null && attr.getProperty("-16000") != null && attr.getProperty("-1022") != null)
			return attr.getProperty("-16000") + "." + attr.getProperty("-1022");
		return plainName(name);
	}

	/**
	 * Sets the caption of a predicate from its table name.
	 */
	public static void setCaptionNameFromTableName( ExpressionPredicate predicate )
	{
		// A table name of no known attribute becomes its stripped text as the caption.
		predicate.setCaptionName(convertToCaptionName(predicate.tableName()));
	}

	/**
	 * Returns the translated enumeration text of a value of the attribute, or
	 * the value itself if it has none.
	 */
	public static String tryToConvertValueToEnumeration( String attrName, String value )
	{
		return tryToConvertValueToEnumeration(attrName, value, false, false);
	}

	/**
	 * Returns the enumeration text of a value of the attribute, or the value
	 * itself if it has none.
	 * @param isUpper true to map an empty enumeration text to its placeholder
	 * @param external true for the external (untranslated) text
	 */
	public static String tryToConvertValueToEnumeration( String attrName, String value,
		boolean isUpper, boolean external )
	{
		Attribute attr = getAttribute(attrName);
		// Unknown attributes, and null or blank values, are returned unchanged without mapping.
		if (attr == null || value == null || value.trim().length() == 0)
			return value;
		String text = null;
		try
		{
			// mapEnum takes the inverse flag: external false asks for the translated text. The
			// value is passed without '#' and quotes.
			text = attr.mapEnum(plainName(value), isUpper, !external);
		}
		catch (Exception e)
		{
			// Any mapping failure falls back to the value as given.
			text = null;
		}
		return (text != null) ? text : value;
	}

	/**
	 * Returns the value whose enumeration text (external or translated) is
	 * <code>text</code>, or <code>text</code> if none has it.
	 */
	public static String tryToConvertEnumerationToValue( String attrName, String text )
	{
		return tryToConvertEnumerationToValue(attrName, text, false);
	}

	/**
	 * Returns the value whose enumeration text is <code>text</code>, or
	 * <code>text</code> if none has it.
	 * @param externalOnly true to compare the external texts only
	 */
	public static String tryToConvertEnumerationToValue( String attrName, String text, boolean externalOnly )
	{
		Attribute attr = getAttribute(attrName);
		if (attr == null || text == null)
			return text;
		// "-16015" holds the enumerations. Without a PBased there, the text comes back unchanged.
		Object enums = attr.getProperty("-16015");
		if (!(enums instanceof PBased))
			return text;
		// Matching uses equals, so it is case-sensitive, against trimmed entry texts. The first
		// match in enumeration order wins, and its property name is the value.
		String wanted = plainName(text);
		Enumeration e = ((PBased)enums).propertyElements();
		while (e.hasMoreElements())
		{
			PropertyElement pe = (PropertyElement)e.nextElement();
			Object entry = pe.getValue();
			if (entry instanceof Attribute.EnumPair)
			{
				Attribute.EnumPair pair = (Attribute.EnumPair)entry;
				// For an EnumPair the external text is tried before the translated one. Other
				// entries are compared by their trimmed toString.
				if (wanted.equals(pair.getExternal().trim())
					|| (!externalOnly && wanted.equals(pair.getTranslated().trim())))
					return pe.getName();
			}
			else if (entry != null && wanted.equals(entry.toString().trim()))
				return pe.getName();
		}
		// No match returns the original text, including any '#' or quotes.
		return text;
	}

	/**
	 * Returns a value as display text: a Date with the SimpleDateFormat
	 * pattern <code>format</code> (else the locale's medium format), a Number
	 * with the DecimalFormat pattern <code>format</code> (else as written),
	 * anything else as its text; null gives "".
	 */
	public static String convertValueToDisplayString( String format, Object value )
	{
		if (value == null)
			return "";
		// A blank pattern counts as no pattern.
		boolean hasFormat = format != null && format.trim().length() > 0;
		// A new formatter is built per call because these format instances may not be shared
		// between threads without locking. An invalid pattern throws IllegalArgumentException.
		if (value instanceof Date)
			return hasFormat ? new SimpleDateFormat(format).format((Date)value)
				: DateFormat.getDateTimeInstance().format((Date)value);
		// A Number without a pattern falls through to toString: 1234.5 gives "1234.5".
		if (value instanceof Number && hasFormat)
			return new DecimalFormat(format).format(value);
		return value.toString();
	}

	/**
	 * Returns the expression set of an expression definition.
	 * @param tableNames true for the table form of the attributes, false for the caption form
	 * @param rawValues true for the raw values, false for the display values
	 */
	public static Sequence createExpressionSet( ExpressionDefinition def, boolean tableNames, boolean rawValues )
	{
		Function f = unit.entry(entryOf.Public, "createExpressionSet(ExpressionDefinition,boolean,boolean)");
		// Rows follow list order, then predicate order. decomposeFormula regroups by that order.
		Array set = new Array();
		int listIndex = 0;
		// listIndex counts lists from 0. Two lists of 2 and 1 predicates give rows with LIST 0, 0,
		// 1.
		for (Enumeration lists = def.elements(); lists.hasMoreElements(); listIndex++)
		{
			ExpressionList list = (ExpressionList)lists.nextElement();
			for (Enumeration preds = list.elements(); preds.hasMoreElements();)
			{
				ExpressionPredicate p = (ExpressionPredicate)preds.nextElement();
				PropertySet row = new PropertySet();
				row.putProperty("-17016", p.function());
				row.putProperty("-17017", tableNames ? p.tableName() : p.captionName(true));
				row.putProperty("-17018", p.oper());
				String value = rawValues ? p.rawValue() : p.getDisplayValue();
				// A null display value falls back to the raw value.
				row.putProperty("-17019", value != null ? value : p.rawValue());
				row.putProperty("CONNECTOR", p.connector());
				row.putProperty("LIST", Integer.valueOf(listIndex));
				// Every row of a list repeats its list's connector. Null is stored as "".
				row.putProperty("LIST_CONNECTOR", list.connector() != null ? list.connector() : "");
				set.add(row);
			}
		}
		return (Sequence)f.exitFunction(set);
	}

	/**
	 * Returns the expression definition of an expression set.
	 */
	public static ExpressionDefinition decomposeFormula( Sequence set )
	{
		Function f = unit.entry(entryOf.Public, "decomposeFormula(Sequence)");
		ExpressionDefinition def = new ExpressionDefinition();
		ExpressionList list = null;
		String listConnector = "";
		Object listIndex = null;
		for (Enumeration rows = set.elements(); rows.hasMoreElements();)
		{
			// Every row must be a PBased, and the properties read below must be Strings or absent.
			PBased row = (PBased)rows.nextElement();
			Object index = row.getProperty("LIST");
			// A new list starts at the first row or when LIST changes. A row without LIST joins
			// the current list. Only changes are detected, so LIST 0, 1, 0 gives three lists.
			if (list == null || (index != null && !index.equals(listIndex)))
			{
				if (list != null)
					def.addExpression(list, listConnector);
				list = new ExpressionList();
				listIndex = index;
			}
			// Overwritten on each row, so a list takes the connector of its last row. A missing
			// connector gives "".
			listConnector = (String)row.getProperty("LIST_CONNECTOR", "");
			// A missing CONNECTOR defaults to "AND".
			list.addPredicate(new ExpressionPredicate((String)row.getProperty("-17016"),
				(String)row.getProperty("-17017"), (String)row.getProperty("-17018"),
				(String)row.getProperty("-17019"), (String)row.getProperty("CONNECTOR", "AND")));
		}
		// The last list is added here because no later row closes it. An empty set gives an empty
		// definition.
		if (list != null)
			def.addExpression(list, listConnector);
		return (ExpressionDefinition)f.exitFunction(def);
	}
}
