package candle.fw.functions;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

/**
  * This class implements an embedded situation functor.
  */

public class EmbeddedSituationFunctor 
	extends AbstractSituationFunctor
	implements FunctorEditor
{
	static Unit unit = null;

	static { 
		// Save the original package name of the class
		unit = new Unit("EmbeddedSituationFunctor","candle.fw.functions","1.1");
	} 
	
    /**
      * Return the set of operators (Operator) supported by this functor for use in a predicate
      */

	public Array getSupportedOperators()
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"getSupportedOperators()");
		Array array = new Array();
		// Only the equality operator is offered for embedded situations.
		array.add(new Operator(Operator.OP_EQ));
		return (Array)function.exitFunction(array);
	}
	public static class Mapper implements FunctorEditor.PredicateMapper {
		public String mapPredicateValueToArgument(AbstractFunctor functor, String value) {
			return value.trim();
		}

		public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value) {
			return value.trim();
		}

		/**
		 *  Method when creating a situation to map the SIT() attribute into SQL predicate format
		 */
		public String mapPredicateToSQL(	AbstractFunctor Functor,
					String attribute,
					String operator,
					String value)
		{
			String attr = this.mapPredicateValueToArgument(Functor, value);
			StringBuffer buf = new StringBuffer();	
			// The situation name is wrapped in double quotes as is, without escaping any quotes
			// inside it.
			buf.append('"');							// surround by quotes
			buf.append(attr);							
			buf.append('"');

			// The result is SIT(attribute,"name") == 1, which is true when the embedded situation
			// holds.
			StringBuffer  buf1 = new StringBuffer("SIT(");	// "SIT("
			buf1.append(attribute)							//"A_SIT"
				.append(",")								//	 ,
				.append(buf.toString())						// "A_SIT_SIT_NAME"
				.append(") == 1");							//   == 1	

			return buf1.toString();
		}

	}
}
