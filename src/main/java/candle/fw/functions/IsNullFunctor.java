package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.util.Functor;
import candle.fw.util.Null;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
* The IsNull function.
*
* @see Functor
* @see AbstractFunctor
*
* @version 1.2
*/
public class IsNullFunctor extends AbstractFunctor implements FunctorEditor
{
   /**
    * Exposed as a public constant carrying the license notice text.
    */
   public static final String IBMCopyright =
"Licensed Materials-Property of Examplecorp\n" +
"5724-C04\n" +
"Copyright Examplecorp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/Examplecorp";

   static Unit unit = null;

   static
   {
      unit = new Unit("IsNullFunctor","candle.fw.functions","1.2");
   }

   public IsNullFunctor()
   {
   }

   public com.objectspace.jgl.Array getSupportedOperators()
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Public,
                             "getSupportedOperators()");

      // Only equality and inequality are offered for this functor.
      com.objectspace.jgl.Array operators = new com.objectspace.jgl.Array();

      operators.add(new Operator(Operator.OP_EQ));
      operators.add(new Operator(Operator.OP_NE));

      return (com.objectspace.jgl.Array)method.exitFunction(operators);
   }
   public static class Evaluator implements Functor.Evaluator
   {
      public Evaluator()
      {
      }

      /**
      * Executes the IsNull function.
      *
      */
      public Object execute(Object dataIn)
      {
         Boolean out = null;

         // Anything other than a one-entry array returns null instead of throwing, unlike the
         // other evaluators here.
         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length == 1) )
         {
            Object value = ((Object[])dataIn)[0];

            // A plain null entry counts as null here, in the same way as a Null
            // marker.
            if (value == null || value instanceof Null)
            {
               out = Boolean.TRUE;
            }
            else
            {
               out = Boolean.FALSE;
            }
         }

         return out;
      }
   }

   static public class Mapper implements FunctorEditor.AttributePredicateMapper
   {
      /**
      * Map a data value to the corresponding function call argument.
      *
      * @param functor      The functor.
      * @param sPredicate   The data selection predicate.
      *
      * @return String to use as parameter to functor.
      */
      public String  mapPredicateValueToArgument(AbstractFunctor functor, String sPredicate)
      {
         return mapPredicateValueToArgument(functor, sPredicate, null);
      }

      /**
      * Map a data value to the corresponding function call argument.
      *
      * @param functor      The functor.
      * @param sPredicate   The data selection predicate.
      * @param attribute    The argument or predicate attribute.
      *
      * @return String to use as parameter to functor.
      */
      public String  mapPredicateValueToArgument(AbstractFunctor functor, String sPredicate,
                                                 Attribute attribute)
      {
         // Throws NullPointerException if the predicate is null; the attribute is ignored.
         return sPredicate.trim();
      }

      /**
      * Map the result of the function call to a data selection predicate.
      *
      * @param functor      The functor.
      * @param sArg     The result of the function call.
      *
      * @return String to use as data selection predicate.
      */
      public String  mapFunctionArgumentToPredicate(AbstractFunctor functor, String sArg)
      {
         return mapFunctionArgumentToPredicate(functor, sArg, null);
      }

      /**
      * Map the result of the function call to a data selection predicate.
      *
      * @param functor      The functor.
      * @param sArg     The result of the function call.
      * @param attribute    The result attribute.
      *
      * @return String to use as data selection predicate.
      */
      public String  mapFunctionArgumentToPredicate(AbstractFunctor functor, String sArg,
                                                    Attribute attribute)
      {
         return sArg.trim();
      }


      /**
      * Map a data selection predicate to the corresponding SQL expression
      * statement.
      *
      * @param functor       The functor.
      * @param sAttrName     The name of the attribute.
      * @param sOperator    The operator symbol.
      * @param sPredicate    The data selection predicate.
      *
      * @return String to use as SQL expression.
      */
      public String  mapPredicateToSQL(AbstractFunctor functor, String sAttrName,
                                       String sOperator, String sPredicate)
      {
         // Builds, for example, "ISNULL(NAME) == 1" for EQ and "ISNULL(NAME) != 1" for any other
         // operator.
         StringBuffer sbResult = new StringBuffer("ISNULL(");

         sbResult.append(sAttrName).append(") ");

         // Only the exact symbol "EQ" selects "=="; every other value, including lowercase forms,
         // gives "!=".
         if (sOperator.equals("EQ"))
            sbResult.append("==");
         else
            sbResult.append("!=");
            
         sbResult.append(" 1");
         return sbResult.toString();
      }
   }
}
