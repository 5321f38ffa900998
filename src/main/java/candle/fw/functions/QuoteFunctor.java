package candle.fw.functions;

import candle.fw.util.Functor;

/**
 * Wraps a value in quotes.  Without an explicit closing quote, the
 * closing quote mirrors the opening one, with brackets reversed.
 * <pre>
 * Usage:  quote( value [, leftQuote [, rightQuote ] ] )
 * </pre>
 */
public class QuoteFunctor extends AbstractFunctor
{


public static class Evaluator implements Functor.Evaluator
{


public Evaluator() {}


public Object execute( Object a_data ) 
{
   Object     rtnValue = null;
   Object[]   args = null;

   if ( a_data != null && a_data.getClass().isArray() )
   {
      args = (Object[])a_data;
   
      int numOfArgs = args.length;

      String   value = "";
      String   leftQuote = "\"";
      String   rightQuote = null;

      // The value must not be null. With no arguments the result is a pair of double quotes around
      // an empty value.
      if ( numOfArgs >= 1 ) value = args[0].toString();
      if ( numOfArgs >= 2 ) leftQuote = args[1].toString();

      // An explicit closing quote is used only with exactly three arguments; otherwise the opening
      // quote is mirrored.
      if ( numOfArgs == 3 ) rightQuote = args[2].toString();
      else if ( leftQuote.length() >= 1 )
      {
         rightQuote = "";
         // Mirroring reverses the order and swaps brackets, so "<(" closes with ")>".
         for ( int i = leftQuote.length()-1; i >= 0; i-- )
         {
            rightQuote += getCloseBracketChar( leftQuote.charAt(i) );
         }
      }
      else
      {
         rightQuote = leftQuote;
      }

      rtnValue = leftQuote + value + rightQuote;
      return rtnValue;

   }
   else
   {
      throw new IllegalArgumentException();
   }   

} // end of execute()


} // end of Evaluator class


private static char getCloseBracketChar( char a_c )
{
   // The table maps both ways, so a closing bracket mirrors to its opening one. Other characters
   // map to themselves.
   String open  =  "({<[)}>]";
   String close =  ")}>]({<[";

   char rtnVal = (char)0;
   int idx = open.indexOf( a_c );
   if ( idx != -1 ) rtnVal = close.charAt(idx); else rtnVal = a_c;
   return rtnVal; 
}


} // end of QuoteFunctor class
