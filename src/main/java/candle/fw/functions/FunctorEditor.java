package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.util.Functor;

import javax.swing.text.JTextComponent;

/**
* This interface defines the methods necessary to retrieve the editor and
* supported operators for a functor.
*
* @see Functor
*/
public interface FunctorEditor extends Functor
{
   /**
   * This interface defines the methods necessary to use to obtain an editor
   * component and to obtain the contents of the editor as an expression
   * string.
   */
   public interface Editor
   {
      /**
      * Get the editor component that the user will use to edit the functor.
      *
      * @param argOrPredExpression A Sequence containing the argument or
      * predicate expression.
      *
      * @return A JTextComponent to use to edit the functor.
      */
      public JTextComponent getEditorComponent(com.objectspace.jgl.Sequence
                                               argOrPredExpression);

      /**
      * Get an expression string for the current contents of the editor.
      *
      * @param editor The editor component containing the functor.
      *
      * @return A String representing the expression.
      */
      public String toExpressionString(JTextComponent editor);
   }

   /**
   * This interface defines the methods necessary to use to obtain an editor
   * component and to obtain the contents of the operator editor as an expression
   * string.
   */
   public interface OperatorEditor extends Editor
   {
      /**
      * Get the editor component that the user will use to edit the functor,
      * this is to provide operator-dependent functions.
      *
      * @param operator    The operator used in the expression.
      * @param leftHand    The left hand side of the expression.
      * @param argOrPredExpression A Sequence containing the argument or
      * predicate expression.
      *
      * @return A JTextComponent to use to edit the functor.
      */
      public JTextComponent getEditorComponent(Operator operator,
                                               Attribute leftHand,
                                               com.objectspace.jgl.Sequence argOrPredExpression);
   }

   /**
   * This interface defines the methods necessary to use to perform mappings
   * between functors and selection predicates.
   */
   public interface PredicateMapper
   {
      /**
      * Map a data selection predicate to the corresponding function call
      * argument.
      *
      * @param functor      The functor.
      * @param sPredicate   The data selection predicate.
      *
      * @return String to use as parameter to functor.
      */
      public String mapPredicateValueToArgument(AbstractFunctor functor,
                                                String sPredicate);


      /**
      * Map the result of the function call to a data selection predicate.
      *
      * @param functor      The functor.
      * @param sArg         The result of the function call.
      *
      * @return String to use as data selection predicate.
      */
      public String mapFunctionArgumentToPredicate(AbstractFunctor functor,
                                                   String sArg);


      /**
      * Map a data selection predicate to the corresponding SQL expression
      * statement.
      *
      * @param functor       The functor.
      * @param sAttrName     The name of the attribute.
      * @param sOperator     The operator symbol.
      * @param sPredicate    The data selection predicate.
      *
      * @return String to use as SQL expression.
      */
      public String mapPredicateToSQL(AbstractFunctor functor,
                                      String sAttrName,
                                      String sOperator,
                                      String sPredicate);
   }

   /**
   * This interface defines the methods necessary to use to perform
   * attribute-dependent mappings between functors and selection predicates.
   */
   public interface AttributePredicateMapper extends PredicateMapper
   {
      /**
      * Map a data selection predicate to the corresponding function call
      * argument.
      *
      * @param functor      The functor.
      * @param sPredicate   The data selection predicate.
      * @param attribute    The argument or predicate attribute.
      *
      * @return String to use as parameter to functor.
      */
      public String mapPredicateValueToArgument(AbstractFunctor functor,
                                                String sPredicate,
                                                Attribute attribute);


      /**
      * Map the result of the function call to a data selection predicate.
      *
      * @param functor      The functor.
      * @param sArg         The result of the function call.
      * @param attribute    The result attribute.
      *
      * @return String to use as data selection predicate.
      */
      public String mapFunctionArgumentToPredicate(AbstractFunctor functor,
                                                   String sArg,
                                                   Attribute attribute);


      /**
      * Map a data selection predicate to the corresponding SQL expression
      * statement.
      *
      * @param functor       The functor.
      * @param sAttrName     The name of the attribute.
      * @param sOperator     The operator symbol.
      * @param sPredicate    The data selection predicate.
      *
      * @return String to use as SQL expression.
      */
      public String mapPredicateToSQL(AbstractFunctor functor,
                                      String sAttrName,
                                      String sOperator,
                                      String sPredicate);
   }

   /**
   * This interface defines the methods necessary to use to perform
   * operator-dependent mappings between functors and selection predicates.
   */
   public interface PredicateOperatorMapper extends PredicateMapper
   {
      /**
      * Map a data selection predicate to the corresponding function call
      * argument.
      *
      * @param functor     The functor.
      * @param op          The operator or operand.
      * @param sPredicate  The data selection predicate.
      *
      * @return String to use as parameter to functor.
      */
      public String mapPredicateValueToArgument(AbstractFunctor functor,
                                                Operator op,
                                                String sPredicate);


      /**
      * Map the result of the function call to a data selection predicate
      * operator.
      *
      * @param functor  The functor.
      * @param op       An operator.
      * @param sArg     The result of the function call.
      *
      * @return String to use as data selection predicate.
      */
      public String mapFunctionArgumentToPredicate(AbstractFunctor functor,
                                                   Operator op,
                                                   String sArg);


      /**
      * Map a data selection predicate to the corresponding SQL expression
      * statement.
      *
      * @param functor       The functor.
      * @param sAttrName     The name of the attribute.
      * @param sOperator     The operator symbol.
      * @param sPredicate    The data selection predicate.
      *
      * @return String to use as SQL expression.
      */
      public String mapPredicateToSQL(AbstractFunctor functor,
                                      String sAttrName,
                                      String sOperator,
                                      String sPredicate);
   }

   /**
   * Return a list of supported operators for the functor.
   *
   * @return An array containing the operators.
   */
   public com.objectspace.jgl.Array getSupportedOperators();

   /**
   * Return the editor component used for editing the functor.
   */
   public Editor getEditor();

   /**
   * Return the predicate mapper for the functor.
   */
   public PredicateMapper getPredicateMapper();
}
