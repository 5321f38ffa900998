package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.util.Functor;
import candle.fw.util.NumberConverter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;

import com.objectspace.jgl.Sequence;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.text.JTextComponent;

/**
  * Between functor definition class
  */
public class BetweenFunctor extends AbstractFunctor
	implements FunctorEditor
{
 	public static final String IBMCopyright = 
"Licensed Materials-Property of Example Corp\n" + 
"5724-C04\n" +
"Copyright Example Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	static Unit unit = null;
	private Attribute attr = null;
	static { 
		// Save the original package name of the class
		unit = new Unit("BetweenFunctor","candle.fw.functions","1.6.1.4");
	} 
    /**
      * Between functor evaluation
      */
	public static class Evaluator implements Functor.Evaluator {
	
	    /** Returns true if value is between value1 and value2. The fourth
		  * parameter when true specifies that value1 and value2 are included.
		  * @param arguments Array containing value, value1, value2 and boolean.
          * @return True if value between value1 and value2.
		  * @throws IllegalArgumentException When the arguments do not meets the functors requirements
		  */

		public Object execute(Object objArray) 
		{
			Function function = null;
			function = unit.entry(entryOf.Public,"execute(Object)");
			boolean bReturn = false;
			do {
			    // Validate the arguments
				if (objArray==null)                            throw new IllegalArgumentException();
				if (!objArray.getClass().isArray())            throw new IllegalArgumentException();
				// Exactly four elements are required: the value, the lower bound, the upper bound,
				// and a Boolean saying whether the bounds are inclusive.
				if (((Object[])objArray).length!=4)            throw new IllegalArgumentException();
			    //
				Object[] objRay = (Object[])objArray;
				if (function.isTracing(classOf.Detail)) {
					// Detail tracing calls toString on every element, so a null element raises an
					// exception only when this tracing is on.
					function.print("args[0] = "+objRay[0].toString());
					function.print("args[1] = "+objRay[1].toString());
					function.print("args[2] = "+objRay[2].toString());
					function.print("args[3] = "+objRay[3].toString());
				}
				bReturn = NumberConverter.numberBetweenNumbers(
							  (Number)objRay[0],
							  (Number)objRay[1],
							  (Number)objRay[2],
							  !((Boolean)((Object[])objArray)[3]).booleanValue()				
				);
			} while (false);
			Boolean ret = new Boolean(bReturn);
			function.exitFunction((Object)ret);
			return ret;
		}
	}
    /**
      * Between functor editor
      */
	public static class Editor implements FunctorEditor.Editor {

		/**
		 * The attribute is static, so it is shared by every editor and by the latest mapper or
		 * context call that set it.
		 */
		private static Attribute edAttr = null;
		public static void setAttribute(Attribute a) {
			edAttr = a;
		} 

		/** 
  		  * Return the expression string for the function as it is parsed by the 
		  * lexers and tested for validity by the expression editor
		  * @param component The component containing the function entered
          * @return The expression string to provided
		  */
		public String toExpressionString(JTextComponent component) {
			Function function = null;
			function = unit.entry(entryOf.Public,"toExpressionString()");
			return (String)function.exitFunction(component.getText());
		}

		/** 
  		  * Return the visual component used by the SITUATION Editor when editing the functors arguments
		  * @param array The array of valid operators included in the expression. The Operator
		  *        contains the operator value (EQ,NE,etc) and the left and right operands.
          * @return The visual component to be added to the SourcePageVisual
		  */

		public JTextComponent getEditorComponent( Sequence array ) {
			Function function = null;
			function = unit.entry(entryOf.Public,"getEditorComponent( Sequence )");
			JTextComponent component = null;
			try { 
				Class clsType[] = new Class[1];
				clsType[0] = Class.forName("candle.fw.model.Attribute");
				// The component is built reflectively with the current shared attribute as its
				// single constructor argument; on failure this returns null.
				component = (JTextComponent)Interpreter.invokeMethod("candle.fw.pres.dialogs.BetweenTextComponent",null,new Object[]{edAttr},clsType,null);
			} catch (Exception ex) {
				if (function.isTracing(classOf.Error)) function.print("EXCEPTION: Unable to create BetweenTextComponent : " + ex.toString());
			}
			return (JTextComponent)function.exitFunction(component);
		}
	}

    /** 
      * Return true if this functor is supported in the current context. The functor
      * is not supported for enumerated attributes.
      * @param context The context as a Hashtable of { key,value } pairs
      * @return True if the functor is supported in the specified context   
      */

	public boolean isSupportedInContext(Object context)
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"isSupportedInContext(Object)");
		boolean bAccept = true;
		if (context!=null && context instanceof Hashtable) {
			Object object = ((Hashtable)context).get("ATTRIBUTE_TYPE");
			if (object!=null && object instanceof Attribute) {
				attr = (Attribute)object;
				if (attr.isEnumerated()) {
					bAccept = false;
				}
				// The editor attribute is updated even when the functor is rejected for an
				// enumerated attribute.
				BetweenFunctor.Editor.setAttribute(attr);
			}
		}
		return function.exitFunction(bAccept);
	}

	/**
	  * Mapper between the predicate syntax and the function arguments of the
	  * between functor. The arguments are a comma separated list; the first two
	  * values (lower and upper) are converted through the attribute.
	  *
	  * The SQL form generated is
	  * functor_id(attribute,argument) operator 1
	  * where attribute is the name of the attribute
	  *       argument is the comma separated list of arguments
	  */

	public static class Mapper implements AttributePredicateMapper {
		private static final String DEFAULT_FORMATTER = "{1} {2} {3}";

		public String mapPredicateValueToArgument(AbstractFunctor functor, String value) {
			return( this.mapPredicateValueToArgument(functor, value, null));
        }
		public String mapPredicateValueToArgument(AbstractFunctor functor, String value, Attribute attr)
		{
			String aResult = null;

			aResult = value.trim();
			// determine the syntax of the value
			do {
				// An empty or blank value is returned as the empty string, unconverted.
				if (aResult.length()<=0) break;
				
				if (attr != null) {
					BetweenFunctor.Editor.setAttribute(attr);
					StringBuffer modResult = new StringBuffer();
					// The tokenizer skips empty tokens, so "1,,2" yields the two tokens "1" and
					// "2".
					StringTokenizer tokenizer = new StringTokenizer(aResult,",",false);
					int count=0;
					while(tokenizer.hasMoreTokens()) {
						String tempStr = tokenizer.nextToken();
						if (tempStr!=null) {
							count+=1;
							// Only the first two tokens, the lower and upper bounds, are
							// unformatted through the attribute. Any later token, such as the
							// inclusive flag, is copied as is. If a conversion fails, the raw
							// token is kept.
							if(count < 3) {
								try {
									tempStr = attr.unFormat(tempStr).toString();
								} catch (Exception ee) {
								}
							}
							if(modResult.length()==0) {
								modResult.append(tempStr);
							} else {
								modResult.append(",").append(tempStr);
							}					
						} 
					}
					aResult = modResult.toString();
				}	
			} while (false);
			return aResult;
		}

		public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value) {
			return( this.mapFunctionArgumentToPredicate(functor, value, null));
		}
		public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value, Attribute attr)
		{
			String aResult = null;

			aResult = value.trim();
			// determine the syntax of the value
			do {
				if (aResult.length()<=0) break;
				if (attr != null) {
					BetweenFunctor.Editor.setAttribute(attr);
					StringBuffer modResult = new StringBuffer();
					StringTokenizer tokenizer = new StringTokenizer(aResult,",",false);
					int count=0;
					while(tokenizer.hasMoreTokens()) {
						String tempStr = tokenizer.nextToken();
						if (tempStr!=null) {
							count+=1;
							if(count < 3) {
								try {
									// Bounds are normalised to plain US digits with no grouping,
									// so 1,234.5 entered in another locale ends up as "1234.5" in
									// the SQL.
									tempStr = attr.format(tempStr, false);
									NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
									nf.setGroupingUsed(false);
									tempStr = nf.format((Number)attr.toNumber(tempStr,false));
								} catch (Exception ee) {
								}
							}
							if(modResult.length()==0) {
								modResult.append(tempStr);
							} else {
								modResult.append(",").append(tempStr);
							}					
						} 
					}
					aResult = modResult.toString();
				}	
			} while (false);
			return aResult;
		}

		public String mapPredicateToSQL(AbstractFunctor functor,
						String attribute,
						String operator,
						String value)
		{
			// This drops the first character of the attribute text, then strips one pair of
			// surrounding quotes if present; the attribute name found this way selects the
			// conversion.
			String attr = attribute.substring(1,attribute.length());			//get the attribute name
			if(attr.startsWith("'") && attr.endsWith("'")){						
				attr = attr.substring(1,attr.length()-1);						//strip off quotes
			}
			
			String aResult = this.mapFunctionArgumentToPredicate(functor,value,Attribute.getAttribute(attr));
			String funcName    = (String) functor.getId();						//get the function name

			StringBuffer buf = new StringBuffer(funcName);						//construct the function expression
			// For an empty argument only the bare function id is produced, with no operands or
			// comparison.
			if(aResult.length()>0) {
				buf.append("(")
					.append(attribute)
					.append(",")
					.append(aResult)	
					.append(")")
					.append(" ")
					.append(operator)
					.append(" ")
					.append(1);
			}
			return buf.toString();
		}
	}


};
