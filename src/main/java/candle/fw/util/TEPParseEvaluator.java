/*
 * Evaluates filter expression text in three stages. FilterParser turns the text into a token
 * stack, CreateRPN reorders those tokens into a postfix queue using a precedence-driven operator
 * stack, and evaluateRPN runs that queue on an operand stack. evaluateRPN hands constants,
 * variables, parameter lists, functions and operators to the process helpers. Operand text stays
 * unresolved until getValueFromStack looks it up, first in a static dictionary filled by
 * assignments and then in the caller's EvaluatorSymbolAdapter. Operator types during evaluation
 * come from the static table opList, which CreateRPN sets, so evaluation relies on an earlier
 * CreateRPN with the matching provider; the dictionary is cleared when a top-level evaluation
 * ends.
 */
package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.functions.FunctorMgr;
import candle.fw.util.parsers.ParserProvider;
import candle.fw.util.parsers.ParserQueue;
import candle.fw.util.parsers.ParserStack;
import candle.fw.util.parsers.ParserToken;
import candle.fw.util.parsers.PrecedenceEntry;
import candle.fw.util.parsers.filterparser.FilterParser;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class TEPParseEvaluator implements ParserStack.PTypes, EvaluatorSymbolAdapter
{
   public final static String IBMCopyright =
      "Licensed Materials-Property of IBM\n" +
      "5724-C04\n" +
      "Copyright IBM Corp " +
      "1998,2021" +
      " All Rights Reserved\n" +
      "US Govt Users Restricted Rights-Use,duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

   /**
    * Trace unit shared by every method. Each method opens a Function entry on it and closes it
    * with exit, or returns whatever exitFunction gives back for its result.
    */
   static Unit unit = null;
   /**
    * Function registry that processFunction searches by name; it is fetched once, when the class
    * loads.
    */
   private static FunctorMgr functorMgr = FunctorMgr.getManager();
   /**
    * Lazily created singleton. Assignment expressions write through it into symbolDict; see
    * getInstance.
    */
   private static TEPParseEvaluator self = null;

   /**
    * Precedence table indexed by lexical token type. Every CreateRPN call overwrites it, and
    * getPrecedenceEntry and getOperatorType read it afterwards, so operator types during
    * evaluation come from the provider of the most recent CreateRPN.
    */
   private static PrecedenceEntry[] opList = null;

   /**
    * Values stored by assignment expressions, keyed by the target name. getValueFromStack checks
    * it before the symbol adapter, and it is emptied at the end of each top-level evaluateRPN.
    */
   private final static HashMap symbolDict = new HashMap();

   // Make sure FilterParser gets instantiated.
   static
   {
      // Creates the trace unit before any method can run, because every method dereferences unit
      // on entry.
      unit = new Unit( "TEPParseEvaluator", "candle.fw.util", "1.59" );
      FilterParser.make();
   }

   /**
    * Returns the singleton and creates it on first use. The unsynchronised null check is only a
    * fast path; make repeats the check under the class lock, so only one instance is built and
    * registered.
    */
   public static TEPParseEvaluator getInstance()
   {
      if( self == null )
         make();

      return( self );
   }

   private synchronized static void make()
   {
      if( self == null )
      {
         self = new TEPParseEvaluator();
         // Registers the new instance with the framework's singleton registry.
         SingletonManager.add( self );
      }
   }

   /**
    * Parses text into a token stack. Any exception is traced and swallowed, including a null exStr
    * failing at trim, so the method returns null on failure and callers must check for it.
    */
   public static ParserStack ParseFilterExpression( String exStr )
   {
      Function f =
         unit.entry( entryOf.Public, "ParseFilterExpression(String)" );

      ParserStack tokenStack = null;

      try
      {
         // Appends the terminator when it is missing, so "a > 1" is parsed as "a > 1;". Text that
         // already ends in ";" after trimming is left unchanged.
         if( ! exStr.trim().endsWith( ";" ) )
         {
            exStr += ";";
         }

         if ( f.isTracing( classOf.Detail ) )
         {
            f.print( "Expression to Parse: " + exStr );
         }

         // Errors raised while parsing fall into the catch below, which leaves tokenStack null.
         tokenStack = FilterParser.parse( exStr );
      }
      catch ( Exception e )
      {
         if( f.isTracing( classOf.Detail ) )
         {
            f.print( "Parse error for expression: " + exStr + "\n" + e );
         }
      }

      return( ( ParserStack ) f.exitFunction( tokenStack ) );
   }

   /**
    * Parses, converts and evaluates one expression in a single call, holding the class lock
    * throughout. Null or empty text gives null without parsing, and text that yields no tokens
    * raises ParserException.
    */
   public synchronized static Object EvaluateFilterExpression(
        String exStr, EvaluatorSymbolAdapter symbolAdapter )
            throws ParserException
   {
      Function f = unit.entry( entryOf.Public,
                 "EvaluateFilterExpression(String,EvaluatorSymbolAdapter)" );

      if( f.isTracing( classOf.Detail ) )
         f.print("expression = " + exStr);

      long eval_elapsed_time = System.currentTimeMillis();

      Object result = null;

      if( exStr != null && exStr.length() > 0 )
      {
         ParserStack        tokenStack = ParseFilterExpression( exStr );

         // A null stack here means ParseFilterExpression caught a parse error.
         if( tokenStack != null && tokenStack.size() > 0 )
         {
            // The FilterParser singleton supplies the precedence table. CreateRPN stores it in
            // opList, where evaluateRPN reads it next.
            ParserQueue eval_rpn = CreateRPN( tokenStack,
               ( ParserProvider )FilterParser.getInstance() );

            if ( f.isTracing( classOf.Detail ) )
            {
               f.print( "Token Stack into CreateRPN:\n" +
                  tokenStack.toString() );

               f.print( "RPN Queue created:\n" +  eval_rpn.toString() );
            }

            // The queue is consumed by evaluation and cannot be evaluated again.
            result = evaluateRPN( eval_rpn, symbolAdapter );
         }
         else
         {
            String msg = "Invalid Expression: " + exStr;

            if( f.isTracing( classOf.Detail ) )
            {
               f.print( msg );
            }

            throw new ParserException( msg );
         }
      }

      // A Null constant result reaches callers as plain null.
      if( result instanceof Null )
      {
         result = null;
      }

      // Until this point eval_elapsed_time holds the start time; here it becomes the elapsed
      // milliseconds.
      if( f.isTracing( classOf.Metrics ) )
      {
         eval_elapsed_time = System.currentTimeMillis() -
            eval_elapsed_time;

         f.print( "Eval elapsed time is " + eval_elapsed_time +
            " milliseconds for expression: " + exStr );
      }

      return( f.exitFunction( result ) );
   }

   /**
    * Converts a whole token stack, starting with an empty output queue and an empty operator
    * stack.
    */
   public static ParserQueue CreateRPN(
          ParserStack tokenStack,
          ParserProvider provider )
             throws ParserException
   {
      return( CreateRPN( tokenStack, provider, null, null ) );
   }

   /**
    * Shunting-yard conversion of infix tokens to postfix. Operands go straight to the output
    * queue, and operators wait on operatorStack until an operator that binds more weakly, a
    * separator, a bracket or EOS releases them. If * has a higher strength than -, then a - b * c;
    * gives a b c * -. When intoQueue is given (a function call), the conversion reads the caller's
    * enumeration and returns as soon as the function's outer bracket closes.
    */
   public static ParserQueue CreateRPN(
          ParserStack tokenStack,
          ParserProvider provider,
          ParserQueue intoQueue,
          Enumeration someTokens )
             throws ParserException
   {
      Function                     f = null;
      f = unit.entry( entryOf.Public,
         "CreateRPN(ParserStack,ParserProvider)" );

      // Loaded on every call and kept in the static field, because evaluation later reads operator
      // types from it.
      opList = provider.getPrecedenceTable();

      if( opList == null )
      {
         String s = "Operator Precedence Table could not be loaded";

         if ( f.isTracing( classOf.Error ) )
         {
            f.print( s );
         }

         throw new ParserException( s );
      }

      ParserStack            operatorStack = new ParserStack();
      ParserQueue            evalQueue = null;

      Enumeration            tokens = null;

      if( intoQueue != null )
      {
         evalQueue = intoQueue;
         // Moves the function token from the supplied queue onto the operator stack, which leaves
         // the queue empty to receive the call's own output.
         operatorStack.push( (ParserStack.Entry)intoQueue.pop() );
      }
      else
         evalQueue = new ParserQueue();

      // Sharing the caller's enumeration lets a nested call consume the function's tokens, so the
      // caller resumes after the closing bracket.
      if( someTokens != null )
         tokens = someTokens;
      else
         tokens = tokenStack.elements();

      // Set once an IN operator is seen. The next bracketed list is then kept in the output,
      // brackets included, as a parameter list.
      boolean function_context = false;
      // True only in a nested function-call conversion.
      boolean context = (intoQueue != null);

      // Bracket depth within this call. Depth 1 is the function's own argument list.
      int parenCount = 0;

      while( tokens.hasMoreElements() )
      {
         if( f.isTracing( classOf.Detail ) )
         {
            f.print( "\nevaluationQueue" );
            if( evalQueue != null )
               f.print( "\n" + evalQueue.toString() );
            f.print( "\noperatorStack" );
            if( operatorStack != null )
               f.print( "\n" + operatorStack.toString() );
         }

         ParserStack.Entry entry =
            ( ( ParserStack.Entry ) tokens.nextElement() );

         if( f.isTracing( classOf.Detail ) )
            f.print( "productionType = " + entry.productionType );

         switch ( entry.productionType )
         {
         // The EOS entry itself is never written to the output.
         case EOS:
            // end of expression: flush the remaining operators
            while( operatorStack.size() > 0 )
               evalQueue.push( (ParserStack.Entry)operatorStack.pop() );

            break;

         // Operands go to the output in input order.
         case VARIABLE:
         case NUMBER:
         case STRING:
         case TRUE_OR_FALSE:
         case NULL:
            evalQueue.push( entry );
            break;

         case FUNCTION:
            // function: its arguments are collected into a nested queue
            ParserQueue funcQueue = new ParserQueue();
            funcQueue.push( entry );
            // The whole call, its arguments plus the function token, becomes one ParserQueue item
            // in the output, which evaluateRPN evaluates recursively. For f(a, b+1) the nested
            // queue is ( a , b 1 + ) f.
            evalQueue.push( (Object)CreateRPN( null, provider,
               funcQueue, tokens ) );

            break;

         case UNARY_OPERATOR:
         case OPERATOR:

            {
               // an IN operator makes the following parenthesised list a parameter list
               function_context = function_context || ( getOperatorType( entry ) == ParserToken.tTypes.IN );

               boolean doMore = true;
               PrecedenceEntry currEntry =
                  getPrecedenceEntry( entry );

               // Pops waiting operators that bind at least as tightly, and stops at a bracket or
               // any other non-operator.
               while( operatorStack.size() != 0 && doMore )
               {
                  ParserStack.Entry previousEntry =
                     (ParserStack.Entry)operatorStack.top();

                  if ( previousEntry == null )
                  {
                     doMore = false;
                  }
                  else
                  {
                     if ( previousEntry.productionType == OPERATOR ||
                          previousEntry.productionType == UNARY_OPERATOR )
                     {
                        PrecedenceEntry prevEntry =
                           getPrecedenceEntry( previousEntry );

                        // For a left-associative operator an equal strength also pops, so a - b -
                        // c gives a b - c - and is evaluated from the left. For a
                        // right-associative operator (below) only strictly stronger operators pop,
                        // so equal strengths pile up and group from the right.
                        if ( currEntry.assoc == 'l' )
                        {
                           if ( currEntry.strength <= prevEntry.strength )
                           {
                              evalQueue.push(
                                 (ParserStack.Entry)operatorStack.pop() );
                           }
                           else
                           {
                              doMore = false;
                           }
                        }
                        else
                        {
                           if ( currEntry.strength <  prevEntry.strength )
                           {
                              evalQueue.push(
                                 ( ParserStack.Entry )operatorStack.pop() );
                           }
                           else
                           {
                              doMore = false;
                           }
                        }
                     }
                     else
                     {
                        doMore = false;
                     }
                  }
               }

               // The current operator always waits on the stack until a weaker operator, a comma,
               // a closing bracket or EOS releases it.
               operatorStack.push( entry );

               break;
            }

         case COMMA_SEP:

            // The stack top is read without a check for emptiness; all operators directly
            // beneath are emitted before this entry.
            ParserStack.Entry prevEntry = (ParserStack.Entry)operatorStack.top();

            // The comma goes to the output so that processParm can split arguments. Operators
            // pending since the last bracket are written first, so each argument is complete
            // before its separator.
            while ( prevEntry != null && ( prevEntry.productionType == OPERATOR ||
                    prevEntry.productionType == UNARY_OPERATOR ) )
            {
               evalQueue.push( (ParserStack.Entry)operatorStack.pop() );
               prevEntry = operatorStack.isEmpty() ? null :
                  (ParserStack.Entry)operatorStack.top();
            }

            evalQueue.push( entry );

            break;

         case NONE:

            String image = entry.lexToken.image;

            // An opening bracket always goes on the operator stack as a boundary.
            if ( image.equals( "(" ) )
            {
               parenCount++;

               // In a function's own argument list (depth 1), or after IN, the bracket is also
               // written to the output. evaluateRPN later sees it there and passes the list to
               // processParm.
               if ( (context && parenCount == 1) || function_context  )
               {
                  evalQueue.push( entry );

                  operatorStack.push( entry );
               }
               else
                  operatorStack.push( entry );
            }
            else if( image.equals( ")" ) )
            {
               // A closing bracket writes operators to the output until the matching opening
               // bracket is reached.
               parenCount--;

               while ( ! operatorStack.isEmpty() )
               {
                  ParserStack.Entry currEntry =
                     (ParserStack.Entry)operatorStack.pop();

                  if( currEntry.lexToken.image.equals( "(" ) )
                  {
                     // A plain grouping bracket is dropped here, so neither bracket reaches the
                     // output.
                     if ( !function_context && !( (context && parenCount == 0) ) )
                        break;

                     // For a parameter list the closing bracket goes to the output, followed by
                     // the entry beneath the opening bracket, which is the function token or the
                     // IN operator. This gives, for example, x ( 1 , 2 ) IN.
                     evalQueue.push( entry );


                     if( currEntry.lexToken.image.equals( "(" ) )
                     {
                        evalQueue.push( operatorStack.pop() );
                        function_context = false;

                        // The function's outer bracket has closed, so the nested conversion ends
                        // and hands its queue back to the caller.
                        if ( context && parenCount == 0 )
                        {
                           context = false;
                           return( ( ParserQueue ) f.exitFunction( evalQueue ) );
                        }
                     }

                     break;
                  }
                  else
                     evalQueue.push( currEntry );
               }
            }
            else
            {
               // Only brackets are expected as NONE productions.
               String s = "Unexpected 'NONE' production: " + image;

               if ( f.isTracing( classOf.Error ) )
               {
                  f.print( s );
               }

               throw new ParserException( s );
            }
            break;

         default:

            String s = "Unexpected production: " + entry;

            if ( f.isTracing( classOf.Error ) )
            {
               f.print( s );
            }

            throw new ParserException( s );
         }
      }

      return( ( ParserQueue ) f.exitFunction( evalQueue ) );
   }

   /**
    * Looks up the precedence entry for the token's lexical type in opList. A missing entry or an
    * index outside the table becomes ParserException.
    */
   private static PrecedenceEntry getPrecedenceEntry( ParserStack.Entry entry )
      throws ParserException
   {
      Function                     f = null;
      f = unit.entry( entryOf.Public,
         "getPrecedenceEntry(ParserStack.Entry)" );

      PrecedenceEntry            lastEntry = null;

      try
      {
         // An index beyond the table throws ArrayIndexOutOfBoundsException, and an empty slot is
         // turned into an exception, so both cases reach the same catch.
         lastEntry = opList[ entry.lexToken.type ];

         if( lastEntry == null )
            throw new NullPointerException();
      }
      catch( Exception e )
      {
         String s = "Could not find PrecedenceTable entry for production: " +
            entry;

         if ( f.isTracing( classOf.Error ) )
         {
            f.print( s );
         }

         throw new ParserException( s );
      }

      return( ( PrecedenceEntry ) f.exitFunction( lastEntry ) );
   }

   /**
    * Public entry point for a top-level queue. The evaluation runs with nested false, so the
    * symbol dictionary is cleared afterwards; the queue is consumed.
    */
   public static Object evaluateRPN( ParserQueue EvaluationQueue,
                                     EvaluatorSymbolAdapter symbolAdapter )
                                     throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public,
            "evaluateRPN(ParserQueue,EvaluatorSymbolAdapter" );

      Object                              result = null;

      try
      {
         result = evaluateRPN( EvaluationQueue, symbolAdapter, false );
      }
      catch( ParserException pe )
      {
         throw pe;
      }

      return( f.exitFunction( result ) );
   }

   /**
    * Runs a postfix queue on an operand stack, popping items in order. A nested queue (a function
    * call) is evaluated recursively and its value pushed, a non-entry object is pushed as it is,
    * and an entry is handled according to its production type. Values stay unresolved on the run
    * stack (variable names, quoted text) until an operator or the final step resolves them with
    * getValueFromStack. Exactly one value must remain at the end.
    */
   private static Object evaluateRPN( ParserQueue EvaluationQueue,
                                      EvaluatorSymbolAdapter symbolAdapter,
                                      boolean nested )
                                      throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public,
            "evaluateRPN(ParserQueue,EvaluatorSymbolAdapter,boolean" );

      Boolean DEBUG = Boolean.FALSE;

      if( EvaluationQueue == null )
      {
         String msg = "Parser Evaluation Queue is null";

         if( f.isTracing( classOf.Detail ) )
         {
            f.print( msg );
         }

         throw new ParserException( msg );
      }

      if( f.isTracing( classOf.Detail ) )
      {
         f.print( "RPN Evaluation Queue in:\n" +
            EvaluationQueue.toString() );
      }

      Object               a, res = null;

      ParserStack runStack = new ParserStack();

      while ( ! EvaluationQueue.isEmpty() )
      {
         Object obj = EvaluationQueue.pop();

         // A nested call runs with nested true, so that assigned values survive until the outer
         // evaluation finishes.
         if ( obj instanceof ParserQueue )
         {
            a = evaluateRPN((ParserQueue)obj, symbolAdapter, true);

            runStack.push( a );
            continue;
         }

         // Values that are already computed, such as those processParm places in its sub-queues,
         // arrive as plain objects rather than entries.
         if ( ! ( obj instanceof ParserStack.Entry ) )
         {
            runStack.push( obj );
            continue;
         }

         ParserStack.Entry btsEntry =
            (ParserStack.Entry)obj;

         switch ( btsEntry.productionType ) // PTypes
         {
         case NUMBER:

         case STRING:

         case TRUE_OR_FALSE:

         case NULL:

            // The evaluation queue is passed along but processConst only pushes the literal's
            // value.
            processConst( btsEntry, runStack, EvaluationQueue );
            break;

         case VARIABLE:

            processVariable( btsEntry, runStack, symbolAdapter );
            break;

         case NONE:

            // An opening bracket in the output starts a parameter list. processParm consumes the
            // queue up to the closing bracket and pushes the arguments as one Object[]. Other NONE
            // entries are ignored.
            if( btsEntry.lexToken.image.equals( "(" ) )
            {
               // is function parms
               processParm( EvaluationQueue,
                            runStack,
                            symbolAdapter );
            }

            break;

         case FUNCTION:

            processFunction( btsEntry, runStack, symbolAdapter );
            break;

         case UNARY_OPERATOR:

            processUnaryOp( btsEntry, runStack, symbolAdapter );

            break;

         case OPERATOR:

            // IN and assignment need their operands in special forms (an argument array, an
            // unresolved name), so they are handled apart from the other binary operators.
            if( getOperatorType( btsEntry ) == ParserToken.tTypes.IN )
            {
               processIn( btsEntry, runStack, symbolAdapter );
            }
            else
            if( getOperatorType( btsEntry ) == ParserToken.tTypes.ASSIGN )
            {
               processAssignment( btsEntry, runStack, symbolAdapter );
            }
            else
            {
               processOperator( btsEntry, runStack, symbolAdapter );
            }

            break;

         case EOS:

            // Should only be one item on the Run Stack

            if( runStack.size() == 1 )
            {
               // Resolves the only remaining value, so a bare variable name or quoted text becomes
               // its value.
               a = runStack.pop();

               a = getValueFromStack( a, symbolAdapter );
               res = a;

               runStack.clear();
            }
            else
            {
               throw new ParserException( "Run Stack not empty" );
            }

            break;

         default:

            String msg =
               "Unexpected Parser Token in EvaluationQueue: " +
              btsEntry;

            if( f.isTracing( classOf.Error ) )
            {
               f.print( msg );
            }

            throw new ParserException( msg );

         }
      }

      // Should only be one item on the Run Stack

      if( runStack.size() == 1 )
      {
         // The same one-value rule applies at the end of the queue. For x + 1 the run stack holds
         // a single number here; zero or several values raise ParserException.
         a = runStack.pop();
         a = getValueFromStack( a, symbolAdapter );
         res = a;

         runStack.clear();
      }
      else
      {
         throw new ParserException( "Run Stack not empty" );
      }

      // Assigned names last only for one top-level evaluation, including the nested evaluations
      // inside it.
      if( ! nested )
         clearSymbolDict();

      if( f.isTracing( classOf.Detail ) )
      {
         f.print( "RPN Evaluation Result:\n" + res +
            " ( " + res.getClass().getName() + ")" );
      }

      return( f.exitFunction( res ) );
   }

   /**
    * Reads a parameter list from the queue, starting just after its opening bracket and ending at
    * the closing bracket. Items between separators are collected in newQ, each group is evaluated
    * as its own postfix sub-queue, and the values are pushed as one Object[]. After the bracket,
    * the items 1 , b 2 * ) give {1, value of b*2}; an empty list () gives a zero-length array.
    */
   private static void processParm( ParserQueue EvaluationQueue,
                                    ParserStack runStack,
                                    EvaluatorSymbolAdapter symbolAdapter )
                                    throws ParserException
   {
      Function f =
      unit.entry( entryOf.Public, "processParm(ParserQueue,ParserStack,EvaluatorSymbolAdapter)" );

      boolean               buildingParms = true;

      Array                 parmList = new Array();
      ParserQueue           newQ = new ParserQueue();

      Object                a, b;
      String                image;

      while ( buildingParms )
      {
         b = EvaluationQueue.pop();

         // A nested function call inside the list is evaluated at once, and its value joins the
         // current argument's sub-queue.
         if ( b instanceof ParserQueue )
         {
            a = evaluateRPN( (ParserQueue)b, symbolAdapter, true );

            newQ.push( a );
            continue;
         }

         ParserStack.Entry thisEntry =
            (ParserStack.Entry)b;

         image = thisEntry.lexToken.image;

         // Brackets are recognised by their first character, and any further opening bracket is
         // skipped.
         if ( image.charAt( 0 ) == '(' )
         {
            continue;
         }
         else
         if ( image.charAt( 0 ) == ')' )
         {
            // The last argument has no trailing comma, so it is evaluated here when the list
            // closes.
            if( newQ.size() > 0 )
            {
               b = evaluateRPN( newQ, symbolAdapter, true );
               newQ.clear();

               parmList.add( b );
            }

            // The arguments are copied into a plain array, the form that processFunction and
            // processIn expect.
            Object[] parms = new Object[ parmList.size() ];

            for( int i = 0; i < parms.length; i++ )
            {
               parms[ i ] = parmList.at( i );
            }

            runStack.push( parms );

            buildingParms = false;
         }
         else
         if ( thisEntry.lexToken.image.equals( "," ) ||
              thisEntry.lexToken.image.equals( ")" ) )
         {
            // A comma ends one argument. Its sub-queue is evaluated on its own and the value is
            // appended.
            b = evaluateRPN( newQ, symbolAdapter, true );
            newQ.clear();

            parmList.add( b );
         }
         else
            newQ.push( b );
      }

      f.exit();
   }

   /**
    * Calls a registered function. The argument array on top of the run stack is checked against
    * the functor's parameter types and converted where allowed. It is then passed to the
    * evaluator, and the result is converted to the declared return type before it is pushed.
    * Column functions and functors without an evaluator get a placeholder value instead of a call.
    */
   private static void processFunction( ParserStack.Entry btsEntry,
                                        ParserStack runStack,
                                        EvaluatorSymbolAdapter symbolAdapter )
                                        throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public, "processFunction(ParserStack.Entry, ParserStack,EvaluatorSymbolAdapter)" );

      String functionName = btsEntry.lexToken.image;

      Functor functor = null;

      try
      {
         // look up the function by name
         functor = functorMgr.getFunctor( functionName );

         // An unknown name and a registry that cannot start both end as ParserException.
         if ( functor == null )
         {
            String msg = "Function: " +  functionName +
               ", not supported";

            if ( f.isTracing( classOf.Error ) )
            {
               f.print( msg );
            }

            throw new ParserException( msg );
         }
      }
      catch ( FailedOperationException e )
      {
         throw new ParserException(
            "Function Manager cannot be initialized: " + e );
      }

      Class returnTypeClass = functor.getReturnType();

      Class[] parmTypes = functor.getParameterTypes();

      boolean isColumnFunction = functor.isColumnFunction();

      boolean isVarArgs = false;

      Functor.Evaluator evaluator = functor.getEvaluator();

      if ( evaluator == null )
      {
         if ( f.isTracing( classOf.Detail ) )
         {
            f.print( "Missing evaluator for function: " + functor +
               ", will be bypassed" );
         }
      }

      // This is the value processParm left on the stack. A lone value that is not an array is
      // wrapped as a one-element list.
      Object                                   parms = runStack.pop();
      Object[]                                 parmList = null;

      if ( parms instanceof Object[] )
         parmList = (Object[])parms;
      else
      {
         parmList = new Object[ 1 ];
         parmList[ 0 ] = parms;
      }

      // Too few arguments is an error here. Too many arguments is checked after the loop, because
      // a variable-argument marker may be found there.
      if ( parmList.length < parmTypes.length )
      {
         StringBuffer mesgBuf = new StringBuffer( "Function [" );
         mesgBuf.append( functionName ).append( "] expects " ).
         append( parmTypes.length ).
         append( " paramteres, but has " ).
         append( parmList.length ).append( " parameters." );

         if ( f.isTracing( classOf.Error ) )
         {
            f.print( mesgBuf.toString() );
         }

         throw new ParserException( mesgBuf.toString() );
      }

      // try to validate in arguments

      for ( int index = 0; index < parmTypes.length; index++ )
      {
         Class expectedParmClass = parmTypes[index];

         Class parmClass = parmList[index].getClass();

         // VarParm marks a variable argument list

         if ( expectedParmClass.equals( VarParm.class ) )
         {
            // A VarParm type ends the checking: it and every later argument pass unchecked, and
            // extra arguments are allowed.
            isVarArgs = true;
            break;
         }

         // An argument whose class is the declared type, or a subtype of it, passes unchanged.
         if ( ! expectedParmClass.isAssignableFrom( parmClass ) )
         {
            // Allow a number for a Boolean parameter: 1 is true, anything else false
            if ( expectedParmClass.equals( Boolean.class ) )
            {
               if (parmList[index] instanceof Number)
               {
                  Boolean value = Boolean.FALSE;
                  // A Number becomes TRUE only when its double value is exactly 1.0. So 1 and 1.0
                  // give TRUE, while 2 and 0.5 give FALSE.
                  if( ( (Number)parmList[index] ).doubleValue() == 1.0 )
                  {
                    value = Boolean.TRUE;
                  }
                  parmList[index] = value;
               }
               else if (parmList[index] instanceof Null)
               {
                   // A Null constant is passed to the function as null.
                   parmList[index] = null;
               }
               else
               {
                 StringBuffer mesgBuf = new StringBuffer( "Function [" );
                 mesgBuf.append( functionName ).
                 append( "] expects parameter [" ).
                 append( index ).
                 append( "] to be a [" ).
                 append( parmTypes[index].getName() ).
                 append( "] but found a [" ).
                 append( parmList[index].getClass().getName() ).append( "}" );

                 if ( f.isTracing( classOf.Error ) )
                 {
                   f.print( mesgBuf.toString() );
                 }

                throw new ParserException( mesgBuf.toString() );
              }
            }
            else if (parmList[index].getClass() != parmTypes[index])
            {
               StringBuffer mesgBuf = new StringBuffer( "Function [" );
               mesgBuf.append( functionName ).
               append( "] expects parameter [" ).
               append( index ).
               append( "] to be a [" ).
               append( parmTypes[index].getName() ).
               append( "] but found a [" ).
               append( parmList[index].getClass().getName() ).append( "}" );

               if ( f.isTracing( classOf.Error ) )
               {
                 f.print( mesgBuf.toString() );
              }

               throw new ParserException( mesgBuf.toString() );
            }
         }
      }

      // Extra arguments are rejected unless a VarParm was reached in the loop above.
      if ( parmList.length > parmTypes.length && ! isVarArgs )
      {
         StringBuffer mesgBuf = new StringBuffer( "Function [" );
         mesgBuf.append( functionName ).
         append( "] expects " ).
         append( parmTypes.length ).
         append( " parameters, but was given " ).
         append( parmList.length ).
         append( " paramteres." );

         if ( f.isTracing( classOf.Error ) )
         {
            f.print( mesgBuf.toString() );
         }

         throw new ParserException( mesgBuf.toString() );
      }

      Object returnValue = null;
      String errMsg = new String( "*ERROR*" );

      try
      {
         /**
         * Column Funtions involve an aggregation of state over the rows of a
         * SQL query result. This support is beyond the scope of the expression
         * parser, so we will leave this support to the evaluator using the parser.
         */
         if ( isColumnFunction || evaluator == null )
         {
            if ( f.isTracing( classOf.Detail ) )
            {
               f.print( "Parser does not support column functions, dummy result returned" );
            }

            // The placeholder is chosen by declared return type: empty text, Double zero, the
            // current date, FALSE, or an Array holding one empty string. Any other type also gets
            // Double zero.
            if( returnTypeClass == String.class )
               returnValue = new String( "" );
            else if( returnTypeClass == Number.class )
               returnValue = new Double( 0 );
            else if( returnTypeClass == Date.class )
               returnValue = new Date();
            else if( returnTypeClass == Boolean.class )
               returnValue = Boolean.FALSE;
            else if( returnTypeClass == Array.class )
            {
               Array result = new Array();
               result.add( "" );
               returnValue = result;
            }
            else
               returnValue = new Double( 0 );
         }
         else
            returnValue = evaluator.execute( parmList );
      }
      catch ( Exception e )
      {
         // Any failure in the evaluator, checked or unchecked, is rethrown as ParserException
         // carrying the function name.
         StringBuffer mesgBuf = new StringBuffer( "Exception processing function [" );
         mesgBuf.append( functionName ).append( "]\n" ).append( e );

         if ( f.isTracing( classOf.Error ) )
         {
            f.print( mesgBuf.toString() );
         }

         throw new ParserException( mesgBuf.toString() );
      }

      // The result is coerced to the declared return type, so later operators see the class the
      // functor declares.
      Object translatedValue =
         convertResult( returnValue, returnTypeClass );

      runStack.push( translatedValue );

      f.exit();
   }

   /**
    * Converts an operand for logical AND and OR. A Boolean passes, and Null gives FALSE. A Number
    * maps by its int value, 0 to FALSE and 1 to TRUE, so 0.5 truncates to FALSE. Other values map
    * by the first character of their trimmed text, '1' to TRUE and '0' to FALSE. Anything else,
    * such as 2 or the text true, raises ParserException.
    */
   private static Boolean getBooleanValue( Object o ) throws ParserException
   {
      Function f = unit.entry( entryOf.Public, "getBooleanValue(Object)" );

      Boolean obj = null;

      if( o instanceof Boolean )
         obj = ( Boolean ) o;
      else
      if ( o instanceof Null )
      {
         obj = Boolean.FALSE;
      }
      else
      if( o instanceof Number )
      {
         // Truncation happens before the test, so 1.9 counts as 1 and gives TRUE.
         int i = ( ( Number ) o ).intValue();

         if( i == 0 )
            obj = Boolean.FALSE;
         else
         if( i == 1)
            obj = Boolean.TRUE;
      }
      else
      {
         String s = o.toString().trim();

         if( s.charAt( 0 ) == '1' )
            obj = Boolean.TRUE;
         if( s.charAt( 0 ) == '0' )
            obj = Boolean.FALSE;
      }

      if( obj == null )
      {
         String s = "Cannot convert " + o + " to a Boolean";

         if( f.isTracing( classOf.Error ) )
            f.print( s );

         throw new ParserException( s );
      }

      return( (Boolean) f.exitFunction( obj ) );
   }

   /**
    * Coerces a function result to its declared return type. Object.class leaves the value as it
    * is. Numeric targets convert through Number methods or convertToNumber, and BigInteger and
    * BigDecimal parse the value's text. String uses toString, and Date takes a Calendar's time or
    * parses the text. Any other target class raises ParserException.
    */
   private static Object convertResult(
             Object returnVal,
             Class returnTypeClass )
                throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public, "convertResult(Object,Class)" );

      Object result = returnVal;

      if ( returnTypeClass != Object.class )
      {
         if ( returnTypeClass == Boolean.class )
         {
            if ( !( returnVal instanceof Boolean ) )
            {
               if ( returnVal instanceof Number )
               {
                  // For a Boolean target, a Number is TRUE only when its int value is 1, and text
                  // is TRUE when it is not blank. Other types are returned unchanged.
                  result = ( ( Number ) returnVal ).intValue() == 1 ?
                     Boolean.TRUE : Boolean.FALSE;
               }
               else if ( returnVal instanceof String )
               {
                  result = ( ( String ) returnVal ).trim().length() > 0 ?
                     Boolean.TRUE : Boolean.FALSE;
               }
            }
         }
         else if ( returnTypeClass == Integer.class )
         {
            if ( !( returnVal instanceof Integer ) )
            {
               // Numbers convert through intValue, so 3.9 becomes 3. Other values go through
               // convertToNumber first, so TRUE becomes 1.
               if ( returnVal instanceof Number )
               {
                  result = new Integer(
                     ( ( Number ) returnVal ).intValue() );
               }
               else
               {
                  Number num = convertToNumber( returnVal );
                  result = new Integer( num.intValue() );
               }
            }
         }
         else if ( returnTypeClass == Float.class )
         {
            if ( !( returnVal instanceof Float ) )
            {
               if ( returnVal instanceof Number )
               {
                  result = new Float(
                     ( ( Number ) returnVal ).floatValue() );
               }
               else
               {
                  Number num = convertToNumber( returnVal );
                  result = new Float( num.floatValue() );
               }
            }
         }
         else if ( returnTypeClass == Double.class )
         {
            if ( !( returnVal instanceof Double ) )
            {
               if ( returnVal instanceof Number )
               {
                  result = new Double(
                     ( ( Number ) returnVal ).doubleValue() );
               }
               else
               {
                  Number num = convertToNumber( returnVal );
                  result = new Double( num.doubleValue() );
               }
            }
         }
         else if ( returnTypeClass == BigInteger.class )
         {
            if ( !( returnVal instanceof BigInteger ) )
            {
               // The value's text must be a valid integer numeral for the constructor; a Long 42
               // becomes BigInteger 42.
               result = new BigInteger( returnVal.toString() );
            }
         }
         else if ( returnTypeClass == BigDecimal.class )
         {
            if ( !( returnVal instanceof BigDecimal ) )
            {
               result = new BigDecimal( returnVal.toString() );
            }
         }
         else if ( returnTypeClass == Number.class )
         {
            if ( !( returnVal instanceof Number ) )
            {
               // Only values that are not already Numbers are converted; a Long stays a Long.
               result = convertToNumber( returnVal );
            }
         }
         else if ( returnTypeClass == String.class )
         {
            if ( !( returnVal instanceof String ) )
            {
               result = new String( returnVal.toString() );
            }
         }
         else if ( returnTypeClass == Date.class )
         {
            if ( !( returnVal instanceof Date ) )
            {
               // A Calendar gives its instant as a Date. Other values are parsed from their text
               // with FW_Utility.toDate, and parse failures become ParserException.
               if ( returnVal instanceof Calendar )
               {
                  result = ( ( Calendar ) returnVal ).getTime();
               }
               else
               {
                  try
                  {
                     result = FW_Utility.toDate(
                                          returnVal.toString() );
                  }
                  catch ( Exception e )
                  {
                     String mesg = "Cannot convert " + returnVal +
                        " to a Date, exception caught\n ** " +
                           e.getMessage();

                     if ( f.isTracing( classOf.Error ) )
                     {
                        f.print( mesg );
                     }

                     throw new ParserException( mesg );
                  }
               }
            }
         }
         else
         {
            // Reached for any declared class not listed above.
            String mesg =
               "Cannot convert value[" + returnVal + "]\n" +
                  " from Class: " + returnVal.getClass().getName() +
                  "\n to Class [" + returnTypeClass + "]";

            if ( f.isTracing( classOf.Error ) )
            {
               f.print( mesg );
            }

            throw new ParserException( mesg );
         }
      }

      return( f.exitFunction( result ) );
   }

   /**
    * Turns a value into a Number. A Boolean becomes Integer 1 or 0 and a Number is returned
    * unchanged. Anything else is parsed from its text by NumberConverter, and a parse failure
    * raises ParserException.
    */
   private static Number convertToNumber(
             Object obj )
                throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public,
            "convertToNumber(Object)" );

      Number result = null;

      if ( obj instanceof Boolean )
      {
         result = new Integer(
            ( ( ( Boolean ) obj ).booleanValue() ? 1 : 0 ) );
      }
      else
      if ( obj instanceof Number )
      {
         result = ( Number ) obj;
      }
      else
      {
         try
         {
            result = NumberConverter.convertStringToNumber(
                                          obj.toString() );
         }
         catch ( Exception e )
         {
            String mesg = "Cannot convert " + obj +
               " to a Number, exception caught: \n **  " +
                  e.getMessage();

            if ( f.isTracing( classOf.Error ) )
            {
               f.print( mesg );
            }

            throw new ParserException( mesg );
         }
      }

      return( ( Number ) f.exitFunction( result ) );
   }

   /**
    * Applies a unary operator to the top of the run stack and pushes the result back. The operand
    * is used as popped, without getValueFromStack, so a value reaches here as a Number or a
    * Boolean. Unlisted unary types push the operand back unchanged.
    */
   private static void processUnaryOp(
                           ParserStack.Entry btsEntry,
                           ParserStack runStack,
                           EvaluatorSymbolAdapter symbolAdapter )
                           throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public, "processUnaryOp(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)" );

      Object a = runStack.pop();

      int operatorType = getOperatorType( btsEntry );

      switch( operatorType )
      {
      case ParserToken.tTypes.SUBTRACT:      // unary minus

         if( a instanceof Number )
         {
            // Negating by multiplying by -1 lets NumberConverter choose the result type.
            a = NumberConverter.multiplyNumbers(
                   new Number[] { ( Number )a,
                      new Short( ( short )-1 ) } );
         }
         else
         {
            String s = "'Unary minus' not supported for type: " +
               a.getClass().getName();

            if( f.isTracing( classOf.Error ) )
               f.print( s );

            throw new ParserException( s );
         }

         break;

      case ParserToken.tTypes.ADD:      // unary plus

         // unary plus leaves the value unchanged
         break;

      case ParserToken.tTypes.BNOT:     // unary not

         if( a instanceof Number )
         {
            // Numeric not: a zero int value gives TRUE and any other gives FALSE. So 5 gives
            // FALSE, and 0.3, whose int value is 0, gives TRUE.
            a = ( ( ( Number )a ).intValue() == 0 ? Boolean.TRUE : Boolean.FALSE );
         }
         else
         if ( a instanceof Boolean )
         {
            a = ( ( Boolean ) a ).booleanValue() ?
               Boolean.FALSE : Boolean.TRUE;
         }
         else
         {
            String s = "'Unary not' is not supported for type: " +
               a.getClass().getName();

            if( f.isTracing( classOf.Error ) )
               f.print( s );

            throw new ParserException( s );
         }

         break;

      default:

         // Do nothing - no-op
      }

      runStack.push( a );

      f.exit();
   }

   /**
    * Stores the right operand's resolved value under the left operand's text in the shared symbol
    * dictionary. The name is used as popped, not resolved, and nothing is pushed back on the run
    * stack. Later reads of that name in the same top-level evaluation see the stored value.
    */
   private static Object processAssignment(
                            ParserStack.Entry btsEntry,
                            ParserStack runStack,
                            EvaluatorSymbolAdapter symbolAdapter )
   {
      Function f =
         unit.entry( entryOf.Public, "processAssignment(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)" );

      Object val = getValueFromStack( runStack.pop(), symbolAdapter );
      String key = runStack.pop().toString();

      // Writes through the singleton, so the value lands in symbolDict, which getValueFromStack
      // reads first.
      TEPParseEvaluator.getInstance().setValue( key, val );

      return( f.exitFunction( val ) );
   }

   /**
    * Evaluates x IN (list). The top of the run stack must be the Object[] that processParm built,
    * and the entry below it is the tested value. Pushes TRUE on a match and FALSE otherwise; a
    * list that is not an array raises ParserException.
    */
   private static void processIn( ParserStack.Entry btsEntry,
                                  ParserStack runStack,
                                  EvaluatorSymbolAdapter symbolAdapter )
                                  throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public, "processIn(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)" );

      Object a = runStack.pop();
      Object val1 = getValueFromStack( runStack.pop(), symbolAdapter );

      boolean res = false;

      // A numeric test value is compared as a number when every list item is, or parses as, a
      // number. Otherwise both sides are compared as text.
      if( val1 instanceof Number )
      {
         if( a instanceof Object[] )
         {
            // determine if these are all numbers
            boolean allNumerics = true;

            for( int i = 0; i < ((Object[])a).length; i++ )
            {
               Object o = ((Object[])a)[ i ];

               if( ! ( o instanceof Number ) )
               {
                  try
                  {
                     // Text items that parse as numbers are replaced in the array by Double
                     // values, so "5" becomes 5.0. The first item that fails to parse stops the
                     // scan.
                     Number num = Double.valueOf( o.toString() );
                     ((Object[])a)[ i ] = num;

                     continue;
                  }
                  catch( Exception e )
                  {
                  }

                  allNumerics = false;
                  break;
               }
            }

            if( allNumerics )
            {
               try
               {
                  Number num1 = ( Number ) val1;

                  Number[] list = new Number[ ((Object[])a).length ];

                  for( int i = 0; i < list.length; i++ )
                  {
                     list[ i ] = ( Number ) ((Object[])a)[ i ];
                  }

                  // A failure inside the numeric search counts as no match.
                  res = NumberConverter.findNumberInList( num1, list );
               }
               catch( Exception e )
               {
                  res = false;
               }
            }
            else
            {
               // Text comparison: a list item that begins with a quote loses its first and last
               // characters, and must then equal the test value's text exactly.
               String test = val1.toString();

               for( int i = 0; i < ((Object[])a).length; i++ )
               {
                  String val2 = ((Object[])a)[ i ].toString();

                  if( val2.charAt( 0 ) == '\'' || val2.charAt( 0 ) == '\"' )
                     val2 = val2.substring( 1, val2.length() - 1 );

                  if( test.equals( val2 ) )
                  {
                     res = true;
                     break;
                  }
               }
            }
         }
         else
         {
            String s = "IN list is not an Object[], type found: " +
               a.getClass().getName();

            if( f.isTracing( classOf.Error ) )
               f.print( s );

            throw new ParserException( s );
         }
      }
      else
      {
         // A test value that is not a number always compares as text. For example 'abc' IN ('abc',
         // 'x') matches once the quotes have been removed on both sides.
         String test = val1.toString();

         if( a instanceof Object[] )
         {
            for( int i = 0; i < ((Object[])a).length; i++ )
            {
               String val2 = ((Object[])a)[ i ].toString();

               if( val2.charAt( 0 ) == '\'' || val2.charAt( 0 ) == '\"' )
                  val2 = val2.substring( 1, val2.length() - 1 );

               if( test.equals( val2 ) )
               {
                  res = true;
                  break;
               }
            }
         }
         else
         {
            String s = "IN list is not an Object[], type found: " +
               a.getClass().getName();

            if( f.isTracing( classOf.Error ) )
               f.print( s );

            throw new ParserException( s );
         }
      }

      runStack.push( ( res ) ? Boolean.TRUE : Boolean.FALSE );

      f.exit();
   }

   /**
    * Applies a binary operator to the two top run-stack values and pushes the result. The right
    * operand is popped first, then the left, and both are resolved through getValueFromStack.
    * Arithmetic needs numbers, comparisons accept mixed types, and logical operators convert with
    * getBooleanValue. The CONDITIONAL and COLON cases together pick one branch of a conditional
    * expression.
    */
   private static void processOperator( ParserStack.Entry btsEntry,
                                        ParserStack runStack,
                                        EvaluatorSymbolAdapter symbolAdapter )
                                        throws ParserException
   {
      Function                  f = null;
      f = unit.entry( entryOf.Public, "processOperator(ParserStack.Entry,ParserStack,EvaluatorSymbolAdapter)" );

      Object                                 res = null, val1, val2;
      String                                 s;

      int operatorType = getOperatorType( btsEntry );

      // Operand pair in left, right order, for NumberConverter's two-element methods.
      Number[]                               num = new Number[2];

      switch( operatorType )
      {
        case ParserToken.tTypes.ADD:        // add / concatenate

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          // Two numbers are added. Any other pair is joined as text, so 1 + 'a' gives 1a and 'x' +
          // 2 gives x2.
          if( val1 instanceof Number && val2 instanceof Number )
          {
             num[ 0 ] = ( Number ) val1;
             num[ 1 ] = ( Number ) val2;
             res = NumberConverter.addNumbers( num );
          }
          else
          {
             s = val1.toString();

             s = s.concat( val2.toString() );

             res = new String( s );
          }

          break;

        case ParserToken.tTypes.SUBTRACT:        // subtract

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             num[ 0 ] = ( Number ) val1;
             num[ 1 ] = ( Number ) val2;
             res = NumberConverter.subtractNumbers( num );
          }
          else
          {
             s = "Operands to SUBTRACT are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.MULTIPLY:        // multiply

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             num[ 0 ] = ( Number ) val1;
             num[ 1 ] = ( Number ) val2;
             res = NumberConverter.multiplyNumbers( num );
          }
          else
          {
             s = "Operands to MULTIPLY are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.DIVIDE:        // divide

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          try
          {
             if( val1 instanceof Number &&
                 val2 instanceof Number )
             {
                num[ 0 ] = ( Number ) val1;
                num[ 1 ] = ( Number ) val2;
                res = NumberConverter.divideNumbers( num );
             }
             else
             {
                s = "Operands to DIVIDE are not both Numbers: val1 [" +
                     val1 + "] val2 [" + val2 + "]";

                if( f.isTracing( classOf.Detail ) )
                   f.print( s );

                throw new ParserException( s );
             }
          }
          catch( NumberFormatException e )
          {
             s = "NumberFormatException caught in DIVIDE - " + e;

             if( f.isTracing( classOf.Error ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.BIT_OR:        // bitwise or

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             // Bitwise operators work on the long values, so 6.7 | 1 uses 6 and gives Long 7.
             res = new Long( ( ( Number ) val1 ).longValue() |
                             ( ( Number ) val2 ).longValue() );
          }
          else
          {
             s = "Operands to BIT_OR are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.BIT_AND:        // bitwise and

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             res = new Long( ( ( Number ) val1 ).longValue() &
                             ( ( Number ) val2 ).longValue() );
          }
          else
          {
             s = "Operands to BIT_AND are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.BIT_XOR:        // bitwise xor

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             res = new Long( ( ( Number ) val1 ).longValue() ^
                             ( ( Number ) val2 ).longValue() );
          }
          else
          {
             s = "Operands to BIT_XOR are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.LEFT_SHIFT:        // left shift

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             // The shift count is the right operand cast to int, and the result is a Long.
             res = new Long( ( ( Number ) val1 ).longValue() <<
                 ( ( int ) ( ( Number ) val2 ).longValue() ) );
          }
          else
          {
             s = "Operands to LEFT_SHIFT are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.RIGHT_SHIFT:        // right shift

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             res = new Long( ( ( Number ) val1 ).longValue() >>
                  ( ( int ) ( ( Number ) val2 ).longValue() ) );
          }
          else
          {
             s = "Operands to RIGHT_SHIFT are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.MOD:        // modulo

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             // Modulo on truncated longs: 7.5 % 2 is 7 % 2, giving 1. A right operand whose long
             // value is zero makes Java throw ArithmeticException.
             res = new Long( ( ( Number ) val1 ).longValue() %
                             ( ( Number ) val2 ).longValue() );
          }
          else
          {
             s = "Operands to MOD are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.POWER:        // power

          val2 = getValueFromStack( runStack.pop(), symbolAdapter );
          val1 = getValueFromStack( runStack.pop(), symbolAdapter );

          if( val1 instanceof Number &&
              val2 instanceof Number )
          {
             // If either operand is a Float or Double the result stays a Double; otherwise it is
             // truncated to a Long. So POWER of 2 and 3 gives 8, of 2 and 0.5 gives about 1.414,
             // and of 2 and -1 gives 0.5 truncated to 0.
             boolean fl1 = ( val1 instanceof Float || val1 instanceof Double );
             boolean fl2 = ( val2 instanceof Float || val2 instanceof Double );

             res = new Double( Math.pow( ( ( Number ) val1 ).doubleValue(),
                                         ( ( Number ) val2 ).doubleValue() ) );

             if( ! fl1 && ! fl2 )
                res = new Long( ( ( Double ) res ).longValue() );
          }
          else
          {
             s = "Operands to POWER are not both Numbers: val1 [" +
                  val1 + "] val2 [" + val2 + "]";

             if( f.isTracing( classOf.Detail ) )
                f.print( s );

             throw new ParserException( s );
          }

          break;

        case ParserToken.tTypes.EQ:  // equal; strings are matched with wildcards

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           // When exactly one side is Boolean, the other is coerced: non-empty text or a non-zero
           // number gives TRUE, and Null gives FALSE. Other types are left for the final equals.
           if( val1 instanceof Boolean && ! ( val2 instanceof Boolean ) )
           {
              if( val2 instanceof String )
                 val2 = ( ( ( String )val2).length() > 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val2 instanceof Number )
                 val2 = ( ( ( Number )val2).doubleValue() != 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val2 instanceof Null )
                 val2 = Boolean.FALSE;
           }

           if( val2 instanceof Boolean && ! ( val1 instanceof Boolean ) )
           {
              if( val1 instanceof String )
                 val1 = ( ( ( String )val1).length() > 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val1 instanceof Number )
                 val1 = ( ( ( Number )val1).doubleValue() != 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val1 instanceof Null )
                 val1 = Boolean.FALSE;
           }

           // A number against a non-number goes through compareMixed, so the text "5" equals 5.
           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
                 ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = ( compareMixed( val1, val2 ) == 0 ) ?
                           Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) == 0 ) ?
                        Boolean.TRUE :Boolean.FALSE;
           }
           else
           if( val1 instanceof String && val2 instanceof String)
           {
              // Two strings are compared with FW_Utility.matchWildCard, and its Boolean result is
              // used directly.
              res = FW_Utility.matchWildCard( (String)val1, (String)val2 );
           }
           else
           {
              // Remaining pairs, such as two Booleans or two Null markers, use equals.
              res = ( val1.equals( val2 ) ) ? Boolean.TRUE : Boolean.FALSE;
           }

           break;

         case ParserToken.tTypes.NE:  // not equal; strings are matched with wildcards

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           if( val1 instanceof Boolean && ! ( val2 instanceof Boolean ) )
           {
              if( val2 instanceof String )
                 val2 = ( ( ( String )val2).length() > 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val2 instanceof Number )
                 val2 = ( ( ( Number )val2).doubleValue() != 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val2 instanceof Null )
                 val2 = Boolean.FALSE;
           }

           if( val2 instanceof Boolean && ! ( val1 instanceof Boolean ) )
           {
              if( val1 instanceof String )
                 val1 = ( ( ( String )val1).length() > 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val1 instanceof Number )
                 val1 = ( ( ( Number )val1).doubleValue() != 0 ) ? Boolean.TRUE : Boolean.FALSE;
              else
              if( val1 instanceof Null )
                 val1 = Boolean.FALSE;
           }

           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
                 ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = ( compareMixed( val1, val2 ) != 0 ) ?
                           Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) != 0 ) ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof String && val2 instanceof String )
           {
              Boolean b = FW_Utility.matchWildCard( (String)val1, (String)val2 );
              // NE inverts the same wildcard match that EQ uses.
              res = ( b.booleanValue() ) ? Boolean.FALSE : Boolean.TRUE;
           }
           else
           {
              res = ( val1.equals( val2 ) ) ? Boolean.FALSE : Boolean.TRUE;
           }

           break;

         case ParserToken.tTypes.LT:  // less than

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           // A Null on either side makes the strict comparisons FALSE.
           if( val1 instanceof Null || val2 instanceof Null )
              res = Boolean.FALSE;
           else
           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
                 ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = compareMixed( val1, val2 ) < 0 ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number && val2 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) < 0 ) ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           {
              s = val1.toString();

              // Pairs without numbers compare as text in String.compareTo order, so '10' < '9' is
              // TRUE.
              res = ( s.compareTo( val2.toString() ) < 0 ) ?
                         Boolean.TRUE : Boolean.FALSE;
           }

           break;

         case ParserToken.tTypes.LE:  // less than or equal
         case ParserToken.tTypes.NGT:

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           if( val1 instanceof Null || val2 instanceof Null )
           {
              // With a Null on either side, LE and NGT are TRUE only when val1 equals val2, which
              // depends on how Null implements equals.
              res = val1.equals( val2 ) ? Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
               ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = compareMixed( val1, val2 ) <= 0 ?
                       Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number && val2 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) <= 0 ) ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           {
              s = val1.toString();

              res = ( s.compareTo( val2.toString() ) <= 0 ) ?
                       Boolean.TRUE : Boolean.FALSE;
           }

           break;

         case ParserToken.tTypes.GT:  // greater than

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           if( val1 instanceof Null || val2 instanceof Null )
              res = Boolean.FALSE;
           else
           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
                 ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = compareMixed( val1, val2 ) > 0 ?
                         Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number && val2 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) > 0 ) ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           {
              s = val1.toString();

              res = ( s.compareTo( val2.toString() ) > 0 ) ?
                       Boolean.TRUE : Boolean.FALSE;
           }

           break;

         case ParserToken.tTypes.GE:  // greater than or equal

         case ParserToken.tTypes.NLT:

           val2 = getValueFromStack( runStack.pop(), symbolAdapter );
           val1 = getValueFromStack( runStack.pop(), symbolAdapter );

           if( val1 instanceof Null || val2 instanceof Null )
           {
              res = val1.equals( val2 ) ? Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( ( ! ( val1 instanceof Number ) && val2 instanceof Number ) ||
               ( val1 instanceof Number && ! ( val2 instanceof Number ) ) )
           {
              res = compareMixed( val1, val2 ) >= 0 ?
                       Boolean.TRUE : Boolean.FALSE;
           }
           else
           if( val1 instanceof Number && val2 instanceof Number )
           {
              num[ 0 ] = ( Number )val1;
              num[ 1 ] = ( Number )val2;

              res = ( NumberConverter.compareNumbers( num ) >= 0 ) ?
                        Boolean.TRUE : Boolean.FALSE;
           }
           else
           {
              s = val1.toString();

              res = ( s.compareTo( val2.toString() ) >= 0 ) ?
                       Boolean.TRUE : Boolean.FALSE;
           }

           break;

         case ParserToken.tTypes.LOG_AND:  // logical and

            {
               // Both operands are already on the stack and both are converted, so there is no
               // short-circuit. A value that getBooleanValue rejects fails even when the other
               // side alone would decide the result.
               Boolean val = getBooleanValue( getValueFromStack( runStack.pop(), symbolAdapter ) );
               Boolean val2_ = getBooleanValue( getValueFromStack( runStack.pop(), symbolAdapter ) );

               res = ( val2_.booleanValue() && val.booleanValue() ) ?
                        Boolean.TRUE : Boolean.FALSE;
            }

            break;

         case ParserToken.tTypes.LOG_OR:  // logical or

            {
               Boolean val = getBooleanValue( getValueFromStack( runStack.pop(), symbolAdapter ) );
               Boolean val2_ = getBooleanValue( getValueFromStack( runStack.pop(), symbolAdapter ) );

               res = ( val2_.booleanValue() || val.booleanValue() ) ?
                         Boolean.TRUE : Boolean.FALSE;
            }

            break;

         case ParserToken.tTypes.COLON:  // ternary

            // Temporary stack for the values passed over while searching for the condition.
            ParserStack stack = new ParserStack();

            val2 = getValueFromStack( runStack.pop(), symbolAdapter );
            val1 = getValueFromStack( runStack.pop(), symbolAdapter );

            // CONDITIONAL leaves the condition, as a Boolean, beneath its right operand. So here
            // the stack normally holds the condition, then the first branch value, then the
            // second.
            Object val3 = runStack.pop();

            if( val3 instanceof Boolean )
            {
               // A TRUE condition picks the left value and a FALSE one picks the right.
               res = ( ((Boolean)val3).booleanValue() ) ?
                          val1 : val2;
            }
            else
            {
               // If the condition is not directly beneath, the values are restored and the stack
               // is searched downward for the first Boolean with at least two values above it. The
               // two nearest values are the branches, and the chosen one replaces them and the
               // condition. The values passed over are pushed back in their order, and res stays
               // null so nothing more is pushed.
               res = null;

               runStack.push( val3 );
               runStack.push( val1 );
               runStack.push( val2 );

               boolean found = false;

               // search down the run stack for the condition of the ternary
               while( ! runStack.isEmpty() )
               {
                  val3 = runStack.pop();

                  if( val3 instanceof Boolean && stack.size() >= 2 )
                  {
                     found = true;

                     val1 = getValueFromStack( stack.pop(), symbolAdapter );
                     val2 = getValueFromStack( stack.pop(), symbolAdapter );

                     runStack.push( ( ( (Boolean)val3).booleanValue() ) ? val1 : val2 );

                     res = null;

                     while( ! stack.isEmpty() )
                        runStack.push( stack.pop() );

                     break;
                  }
                  else
                     stack.push( val3 );
               }

               // With no usable Boolean anywhere, the run stack has by now been emptied into the
               // temporary stack.
               if( ! found )
               {
                  String msg = "Ternary Epression -- no Boolean entry fouind on run stack";

                  if( f.isTracing( classOf.Detail ) )
                  {
                     f.print( msg );
                  }

                  throw new ParserException( msg );
               }
            }

            break;

         case ParserToken.tTypes.CONDITIONAL:  // ternary branch separator

            // CONDITIONAL turns its left operand into a Boolean condition: a non-zero number or
            // non-empty text gives TRUE, and Null gives FALSE. It pushes the condition back
            // beneath the right operand, the layout the COLON case reads.
            val2 = getValueFromStack( runStack.pop(), symbolAdapter );
            val1 = getValueFromStack( runStack.pop(), symbolAdapter );

            if( val1 instanceof Number )
               val1 = ( ( ( Number )val1).floatValue() != 0 ) ? Boolean.TRUE : Boolean.FALSE;
            else
            if( val1 instanceof String )
               val1 = ( val1 != null && ( ( String )val1).length() > 0 ) ? Boolean.TRUE : Boolean.FALSE;
            else
            if( val1 instanceof Null )
               val1 = Boolean.FALSE;

            runStack.push( val1 );
            res = val2;

            break;

        default:

            s = "Unexpected 'Operator' production found: " + btsEntry;

            if( f.isTracing( classOf.Error ) )
               f.print( s );

            throw new ParserException( s );
      }

      // A null result pushes nothing. The COLON search path relies on this, because it has already
      // pushed its choice.
      if( res != null )
         runStack.push( res );

      f.exit();
   }

   /**
    * Three-way comparison of a number with another value. Text on either side is parsed as a
    * number and compared numerically, with the result clamped to -1, 0 or 1. If parsing fails, or
    * neither value is text, the two values' texts are compared with String.compareTo. So "12"
    * against 9 gives 1, while "abc" against 9 compares "abc" with "9".
    */
   private static int compareMixed( Object val1, Object val2 )
   {
      Function f =
         unit.entry( entryOf.Public,
                        "compareMixed(Object,Object)" );

      int result = 0;

      if( val1 instanceof String && val2 instanceof Number )
      {
         try
         {
            Number num1 = NumberConverter.convertStringToNumber(
                             ( String )val1 );

            result = NumberConverter.compareNumbers(
                             new Number[] { num1, ( Number )val2 } );
            if( result > 1 )
               result = 1;
            if( result < -1 )
               result = -1;
         }
         catch( Exception e )
         {
            result = val1.toString().compareTo( val2.toString() );
         }
      }
      else
      if( val1 instanceof Number && val2 instanceof String )
      {
         try
         {
            Number num1 = NumberConverter.convertStringToNumber(
                             ( String )val2 );

            result = NumberConverter.compareNumbers(
                             new Number[] { ( Number )val1, num1 } );
            if( result > 1 )
               result = 1;
            if( result < -1 )
               result = -1;
         }
         catch( Exception e )
         {
            result = val1.toString().compareTo( val2.toString() );
         }
      }
      else
      {
         result = val1.toString().compareTo( val2.toString() );
      }

      return( f.exitFunction( result ) );
   }

   /**
    * Resolves an operand to its value, and values that are not strings pass through. A string is
    * first looked up in the symbol dictionary. If it is absent there and starts with # or $, the
    * symbol adapter is asked, with a leading # removed and a leading $ kept. A name still
    * unresolved and not starting with $ stands for itself. Matching single or double quotes around
    * a resulting string are then removed.
    */
   private static Object getValueFromStack( Object opr,
                      EvaluatorSymbolAdapter symbolAdapter )
   {
      Function f =
         unit.entry( entryOf.Public,
            "getValueFromStack(Object,EvaluatorSymbolAdapter)" );

      if( f.isTracing( classOf.Detail ) )
      {
         if( opr != null )
            f.print( "opr:  " + opr.toString() +
                    " (" + opr.getClass().getName() + ")" );
      }

      Object val = opr;

      if( opr instanceof String )
      {
         // Assigned values take precedence over the adapter, even for names that start with # or
         // $.
         val = TEPParseEvaluator.getInstance().getValue( ( String )opr );

         if( val == null && ((String)opr).length() > 0 &&
             ( ((String)opr).charAt( 0 ) == '#' ||
               ((String)opr).charAt( 0 ) == '$' ) )
         {
            if( ((String)opr).charAt( 0 ) == '#' )
               opr = ((String)opr).substring( 1 );

            try
            {
               val = symbolAdapter.getValue( (String)opr );

               if( f.isTracing( classOf.Detail ) )
               {
                  if( val != null )
                  {
                     f.print( "val from symbolAdapter:  " + val.toString() +
                         " (" + val.getClass().getName() + ")" );

                     f.print( "symbolAdapter is a " +
                        symbolAdapter.getClass().getName() );
                  }
               }

               if( ( val instanceof String &&
                     ( ( String )val).length() == 0) )
                  val = "";
            }
            catch( Exception e )
            {
               // A failure in the adapter is treated like an unknown symbol.
               val = null;
            }
         }

         // For example, #cpu asks the adapter for cpu, an unknown $x resolves to null, and a plain
         // name or 'text' falls back to its own text, which then loses its quotes.
         if( val == null && ! ( (String)opr).startsWith( "$" ) )
            val = opr;

         if( val instanceof String )
         {
            String t = (String)val;

            // Quotes are stripped only when the text has at least two characters and starts and
            // ends with the same kind of quote, so 'a'b is kept as it is.
            if( t.length() >= 2 )
            {
               if( ( t.startsWith( "'" ) && t.endsWith( "'" ) ) ||
                   ( t.startsWith( "\"" ) && t.endsWith( "\"") ) )
               {
                  val = t.substring( 1, t.length() - 1 );
               }
            }
         }
      }

      return( f.exitFunction( val ) );
   }

   /**
    * Pushes a literal's value as built by getConstValue.
    */
   private static void processConst(
                          ParserStack.Entry btsEntry,
                          ParserStack runStack,
                          ParserQueue EvaluationQueue )
                          throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public,
              "processConst(ParserStack.Entry,ParserStack)" );

      runStack.push( getConstValue( btsEntry ) );

      f.exit();
   }

   /**
    * Pushes the variable's name, not its value. getValueFromStack resolves it when an operator or
    * the final step consumes it.
    */
   private static void processVariable( ParserStack.Entry btsEntry,
                                        ParserStack runStack,
                                        EvaluatorSymbolAdapter symbolAdapter )
   {
      Function f =
         unit.entry( entryOf.Public,
            "processVariable(ParserStack.Entry," +
            "ParserStack,EvaluatorSymbolAdapter))" );

      String varName = btsEntry.lexToken.image;

      runStack.push( (Object)varName );

      if( f.isTracing( classOf.Detail ) )
         f.print( "varName = " + varName );

      f.exit();
   }

   /**
    * Builds a literal's value. STRING keeps the token text with its quotes, to be stripped later,
    * and TRUE_OR_FALSE is TRUE when the text starts with t or T. NULL gives a Null marker, and
    * numeric literals convert according to their lexical type.
    */
   private static Object getConstValue( ParserStack.Entry btsEntry )
                                        throws ParserException
   {
      Function f =
         unit.entry( entryOf.Public,
            "getConstValue(ParserStack.Entry)" );

      if( f.isTracing( classOf.Detail ) )
      {
         if( btsEntry != null )
            if( btsEntry.lexToken != null )
               f.print( "image = " + btsEntry.lexToken.image );
      }

      Object                                 a = new Object();

      if( btsEntry.productionType == STRING )
      {
         // string constant
         a = new String(btsEntry.lexToken.image);
      }
      else
      if( btsEntry.productionType == TRUE_OR_FALSE )
      {
         // boolean constant
         a = ( ( btsEntry.lexToken.image.charAt( 0 ) == 't' ||
                 btsEntry.lexToken.image.charAt( 0 ) == 'T' ) ?
               Boolean.TRUE : Boolean.FALSE );
      }
      else
      if( btsEntry.productionType == NULL )
      {
         a = new Null();
      }
      else
      {
         switch( btsEntry.lexToken.type )
         {
          case ParserToken.tTypes.NUMBER:       // numeric

            // Plain numeric literals are parsed by NumberConverter through convertToNumber.
            a = convertToNumber( btsEntry.lexToken.image );

            break;

          case ParserToken.tTypes.DECIMAL:       // decimal

             String s = btsEntry.lexToken.image;

             try
             {
                // A decimal that the converter rejects is retried with commas read as decimal
                // points, so in that case 3,5 becomes Double 3.5.
                a = convertToNumber( s );
             }
             catch( Exception e )
             {
                s = s.replace( ',', '.' );

                try
                {
                   a = new Double( s );
                }
                catch( Exception ex )
                {
                   throw new ParserException(
                      "Invalid decimal constant: " +
                      btsEntry );
                }
             }

            break;

          case ParserToken.tTypes.HEX:       // hex

            // The first two characters of the literal are dropped and the rest is read in base 16
            // as a Long, so a prefix followed by 1F gives 31.
            try
            {
               // skip the two-character prefix
               a = Long.parseLong(
                                   btsEntry.lexToken.image.substring( 2 ), 16 );
            }
            catch( Exception e )
            {
               throw new ParserException(
                  "Invalid HEX constant: " +
                  btsEntry.lexToken.image );
            }

            break;

          default:

            // Any other lexical type in a constant production raises ParserException.
            throw new ParserException(
                 "Unexpected constant token: " +
                 btsEntry );
         }
      }

      return( f.exitFunction( a ) );
   }

   /**
    * Maps a token to its operator type through opList. Returns -1 when no table is loaded or the
    * lexical type lies beyond the table, and depends on opList as the last CreateRPN left it.
    */
   private static int getOperatorType( ParserStack.Entry btsEntry )
   {
      Function f =
         unit.entry( entryOf.Public,
            "getOperatorType(ParserStack.Entry)" );

      int operatorType = -1;

      if( opList != null )
         if( btsEntry.lexToken.type < opList.length )
            operatorType = opList[ btsEntry.lexToken.type].opType;

      return( f.exitFunction( operatorType ) );
   }

   /**
    * Reduces an evaluation result to a boolean. Null is false, and so is a number whose int value
    * is 0, such as 0.4. The texts 0, 0.0 and empty are false, a Boolean gives its own value, and
    * everything else is true.
    */
   public static boolean boolResult( Object result )
   {
      Function f =
        unit.entry( entryOf.Public,
                    "boolResult(Object)" );

      boolean returnVal = true;

      if ( result == null )
      {
         returnVal = false;
      }
      else if ( result instanceof Number )
      {
         if ( ( ( Number ) result ).intValue() == 0 )
         {
            returnVal = false;
         }
      }
      else if ( result instanceof String )
      {
         // Only these exact texts are false; " 0" and "false" are true.
         if ( result.equals( "0" ) ||
              result.equals( "0.0" ) ||
              result.equals( "" ) )
         {
            returnVal = false;
         }
      }
      else if ( result instanceof Boolean )
      {
         returnVal = ( ( Boolean ) result ).booleanValue();
      }
      else
      {
         returnVal = true;
      }

      return( f.exitFunction( returnVal ) );
   }

   // EvaluatorSymbolAdapter Implementation

   public synchronized Object getValue( String key )
   {
      // Reads an assigned value from the static dictionary that all callers share.
      return( symbolDict.get( key ) );
   }

   /**
    * Reports the class of the assigned value, or null when the key has no value.
    */
   public Class getType( String key )
   {
      Function f =
         unit.entry( entryOf.Public,
                     "getType(String)" );

      Class result = null;

      Object o = getValue( key );

      if ( o != null )
      {
         result = o.getClass();
      }

      return( ( Class ) f.exitFunction( result ) );
   }

   /**
    * Stores or replaces the value for key; processAssignment writes through this method.
    */
   public synchronized void setValue( String key, Object value )
   {
      Function f =
         unit.entry( entryOf.Public,
                     "setValue(String,Object)" );

      symbolDict.put( key, value );

      f.exit();
   }

   /**
    * Removes every assignment. evaluateRPN calls it at the end of each top-level evaluation.
    */
   private synchronized static void clearSymbolDict()
   {
      symbolDict.clear();
   }
}
