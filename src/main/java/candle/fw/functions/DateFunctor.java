package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Date;

import javax.swing.text.JTextComponent;

public class DateFunctor extends AbstractSituationFunctor
	implements FunctorEditor
{

	static Unit unit = null;

	static { 
		// Save the original package name of the class
		unit = new Unit("DateFunctor","candle.fw.functions","1.6");
	} 

	public Array getSupportedOperators()
	{
		Function function = null;
		function = unit.entry( entryOf.Public,
								"getSupportedOperators()" 
		);                
		Array array = new Array();
		array.add(Operator.OP_EQ);
		array.add(Operator.OP_NE);
		array.add(Operator.OP_GT);
		array.add(Operator.OP_GE);
		array.add(Operator.OP_LT);
		array.add(Operator.OP_LE);

		return (Array) function.exitFunction(array);                
	}

	/** 
	 * Method when creating a situation the DATE functor attribute to SQL predicate mapping
	 */
	public static class Mapper implements PredicateMapper {
		public String mapPredicateValueToArgument(AbstractFunctor functor, String value) {
			return validateDateString(value);
		}

		public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value) {
			return validateDateString(value);
		}

		private String validateDateString(String value) {
			String aResult = value.trim();
			// Values starting with $ are passed through unchecked; anything else must parse as a
			// date, or the call throws IllegalArgumentException.
			if ( aResult.length() > 0  &&				// if there is an input
					aResult.charAt(0) != '$'  ) {		// and the input does not start with $
				try {
					Date dt = FW_Utility.toDate(aResult);
				} catch(Exception e) {
					throw new IllegalArgumentException("Invalid date string: "+aResult);
				}
			}
			return aResult;
		}

		/**
		 *  Method when creating a situation to map the DATE() attribute into SQL predicate format
		 */
		public String mapPredicateToSQL(	AbstractFunctor Functor,
					String attribute,
					String operator,
					String value)
		{
			StringBuffer buf = new StringBuffer();
			if (value.length() > 0) {
				// The operator and the date are quoted into the call, and the call is compared
				// with 1, for example DATE(attr, 'GT', '20051212121212') EQ 1.
				buf.append("DATE(")								// "DATE("
					.append(attribute)							// "ATTRIBUTE"
					.append(", '")                              //	 ,
					.append(operator)							// EQ
					.append("', '")								// ' 
					.append(value)								// 20051212121212
					.append("') EQ 1");							//   )

			}
			return buf.toString();
		}
	}

	/**
	 * Date functor definition class - evaluates DATE functor calls when being 
	 * used in  a situation formula
	*/

	public static class Evaluator implements Functor.Evaluator {

		/** Returns true if the first date compares to the second date as the operator specifies. 
		  * @param arguments Contains the date, the comparison operator and the date to compare with
          * @return True if the comparison holds.
		  * @throws IllegalArgumentException When the arguments do not meets the functors requirements
		  */

		public Object execute(Object arguments) {
			Function function = null;
			function = unit.entry(entryOf.Private,	"execute(Object)");

			Boolean bReturn = Boolean.FALSE;
			boolean bResult = false;
			do {
				if (arguments==null)                       throw new IllegalArgumentException();
				if ((arguments).getClass().isArray()==false) throw new IllegalArgumentException();
				Object[] job = (Object[])arguments;
				if (job.length!=3)                           throw new IllegalArgumentException();
				// job[0] = date
				// job[1] = comparison operator ( >, < , !=, == , etc) 
				// job[2] = date

				long    dateValue  = 0;
				if(job[0] instanceof Date)
				{
				        dateValue = ((Date) job[0]).getTime();
				}
				else
				{
					try {
						// If the left date cannot be parsed, dateValue stays 0, the epoch, and the
						// comparison still runs.
						Date tDate = FW_Utility.toDate(job[0].toString(),
								null, true);
						dateValue = tDate.getTime();
					} catch (Exception e) {

						if (function.isTracing(classOf.Error)) {
							function.print("Ignoring EXCEPTION: " + e);
						}
					}
				}

				String op = ((String) job[1]).trim();
				long    aDateValue = 0;

				try {
					Date aDate = FW_Utility.toDate((String)job[2],
		                                               null, true);
					if(aDate != null)
						aDateValue = aDate.getTime();

					// Truncate dateValue for all comparisons except when
					// milliseconds are specified. When milliseconds are
					// specified, do NOT truncate dateValue
					if(!((String) job[2]).matches("^[^\\.\\,]*[\\.\\,]\\d{3}+$")){
						dateValue = dateValue - (dateValue % 1000);	
					}

					if( op.equals("EQ") || op.equals("==")) {
							bResult = (dateValue == aDateValue) ? true : false;
						} else if( op.equals("NE") || op.equals("!=")) {
							bResult = (dateValue != aDateValue) ? true : false;
						} else if( op.equals("LE") || op.equals("<=")) {
							bResult = (dateValue <= aDateValue) ? true : false;
						} else if( op.equals("LT") || op.equals("<")) {
							bResult = (dateValue < aDateValue) ? true : false;
						} else if( op.equals("GE") || op.equals(">=")) {
							bResult = (dateValue >= aDateValue) ? true : false;
						} else if( op.equals("GT") || op.equals(">")) {
					// An unknown operator, or any exception while parsing the right date, leaves
					// the result false.
					bResult = (dateValue > aDateValue) ? true : false;
				}

				} catch (Exception e) {
				}
				 bReturn = (bResult) ? Boolean.TRUE : Boolean.FALSE;
			} while (false);
			return (Boolean)function.exitFunction(bReturn);
		}
	}
	/**
	 * Method when creating a situation and SQL predicate is to be mapped to simple predicate editable in situation editor.
	 */
	public static class Editor implements FunctorEditor.Editor {
	
		private FunctorEditor.PredicateMapper mapper;
		
		public String toExpressionString(JTextComponent component) {
			
			// A new mapper is created on every call, so the null check below always takes the
			// mapping branch; an invalid date throws IllegalArgumentException to the caller.
			mapper = new DateFunctor.Mapper();
			String aResult = null;
			if (mapper != null) {
				aResult = mapper.mapFunctionArgumentToPredicate(null, component.getText());
			} else {
				aResult =  component.getText();
			}
			return aResult;
		}

		public JTextComponent getEditorComponent( Sequence array ) {
			Function function = null;
			function = unit.entry(entryOf.Public,"getEditorComponent( Sequence )");
			JTextComponent component = null;
			try { 
				component = (JTextComponent)Class.forName("candle.fw.pres.dialogs.DateTextComponent").newInstance();
			} catch (Exception ex) {
				if (function.isTracing(classOf.Error)) {
					function.print("EXCEPTION: Unable to create DateTextComponent : " + ex.toString());
				}
			}
			return (JTextComponent)function.exitFunction(component);
		}
		public void finalize() {
			mapper = null;			
		}
	}


}
