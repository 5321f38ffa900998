package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

/**
 * The StartsWith is one of the ExtendedFunctors available to all clients.
 * <p>
 * StartsWith performs a case sensitive comparison of the two arguments.
 * <dl>
 * <dt><b>Returns:</b><dd>True if string1 begins with string2; otherwise false.
 * </dl>
 * <pre>
 * Usage:  startswith( "string1", "string2" [, format] )
 *
 * string1 - string which is checked for the prefix.
 *
 * string2 - string which is the prefix that string1 must start with.
 *
 * format  - optional display format used to convert the arguments.
 * </pre>
 *
 * @see candle.fw.util.Functor
 * */
public class StartsWithFunctor extends AbstractFunctor
{


public static class Evaluator implements Functor.Evaluator
{


public Evaluator() {}


public Object execute( Object a_data )
{
   Object    rtnVal = null;
   Object[]  args = null;

   if ( a_data == null || !a_data.getClass().isArray() )
     throw new IllegalArgumentException();

   args = (Object[])a_data;

   int numOfArgs = args.length;

   String  pattern ;
   String  string ;

   String  format = null;

   if ( numOfArgs >= 2 )
   {
      // Only exactly three arguments supply a format. Further arguments are accepted and ignored.
      if ( numOfArgs == 3 ) format = (String)args[2];

      string = ExpressionHelper.convertValueToDisplayString( format, args[0] );

      pattern = ExpressionHelper.convertValueToDisplayString( format, args[1] );

      // Unlike scan and regex, there is no null check here, and an empty prefix always gives true.
      rtnVal = string.startsWith( pattern )?Boolean.TRUE:Boolean.FALSE;
   }
   else
   {
     throw new IllegalArgumentException();
   }


   return rtnVal;

} // end of Evaluator execute()


} // end of Evaluator


} // end of StartsWithFunctor class
