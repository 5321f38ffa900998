package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;
import candle.kjr.trace.Unit;

/**
 * The scan is one of the ExtendedFunctors available to all clients.
 * <p>
 * Scan tests whether a pattern occurs anywhere in a string, using
 * wildcard matching.  If both strings are of 0 length the result is
 * true; if only one is, the result is false.  Null strings are rejected.
 * <dl>
 * <dt><b>Returns:</b><dd>True if the pattern is found; otherwise false.
 * </dl>
 * <pre>
 * Usage:  scan( "string1", "pattern" [, format] )
 *
 * string1 - string which is the original argument that contains pattern.
 * pattern - string which is an argument that is looked for in string1.
 * format  - optional display format used to convert the arguments.
 * </pre>
 *
 * @see candle.fw.util.Functor
 * */
public class StringScan extends AbstractSituationFunctor
{
  public static final String IBMCopyright =
  "Licensed Materials-Property of IBM\n" +
  "5724-C04\n" +
  "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
  "US Govt Users Restricted Rights-Use,duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

static Unit unit = null;

static
{
   unit = new Unit( "StringScan",               // Name of class
                    "candle.fw.functions",        // Package
                    "1.6"   );                    // Version
}


public static class Mapper extends AbstractFunctor.Mapper
{

  public Mapper() {}

public String mapPredicateValueToArgument( AbstractFunctor a_functor, String a_value )
{
    return super.mapPredicateValueToArgument( a_functor, a_value );
}

public String mapFunctionArgumentToPredicate( AbstractFunctor a_functor, String a_args )
{
    return super.mapFunctionArgumentToPredicate( a_functor, a_args );
}

/**
 * Map the format of this functor used in the UI to a format readable to the
 * under lying sql processor.
 * <pre>
 * Output: id(#predicate, 'argument', 'predicate') op 1
 * </pre>
 */
public String mapPredicateToSQL( AbstractFunctor a_functor,
                                 String          a_predicate,
                                 String          a_op,
                                 String          a_value )
{
   String argument  = mapPredicateValueToArgument(a_functor, a_value );
   String predicate = a_predicate;
   String name;

   // As in the other mappers, the output predicate starts with "#", and the name has no "#" or
   // enclosing single quotes.
   if (predicate.startsWith("#"))
   {
      name = predicate.substring(1, predicate.length());
   }
   else
   {
      name = predicate;
      predicate = "#" + predicate;
   }

   if (name.startsWith("'") && name.endsWith("'"))
   {
      name = name.substring(1, name.length()-1);
   }

   String function = (String)a_functor.getId();
   StringBuffer buf = new StringBuffer(function);
   // An empty argument yields the bare functor id. Otherwise argument abc, predicate Name and op
   // == give id(#Name, 'abc', 'Name') == 1.
   if (argument.length() > 0)
   {
      buf.append("(")
         .append(predicate)
         .append( (argument.startsWith("'") || argument.startsWith("#") ) ? ", " : ", '" )
         .append(argument)
         .append( (argument.endsWith("'") || argument.startsWith("#") ) ? ", '" : "', '")
         .append(name)
         .append("') ")
         .append(a_op)
         .append(" ").append(1);
   }
   return buf.toString();
}

}  // end class Mapper


public static class Evaluator implements Functor.Evaluator
{


public Evaluator() {}


public Object execute( Object a_data ) 
{
   Object    rtnVal = null;
   Object[]  args = null;

   // At least two elements are required before anything is converted.
   if ( (a_data != null) && (a_data.getClass().isArray()) && (((Object[])a_data).length>=2) )
   {
      args = (Object[])a_data;

      int numOfArgs = args.length;

      String  format = null;

      // The format is taken only with exactly three arguments, and it must be a String.
      if ( numOfArgs == 3 ) format = (String)args[2];

      String string = ExpressionHelper.convertValueToDisplayString( format, args[0] );

      String pattern = ExpressionHelper.convertValueToDisplayString( format, args[1] );

      if ( string != null && pattern != null )
      {
         int len1 = string.length();
         int len2 = pattern.length();
         // Two empty strings match, but one empty string never does, so an empty pattern does not
         // match everything.
         if ( len1 == 0 && len2 == 0 )       rtnVal = Boolean.TRUE;
         else if ( len1 <= 0 || len2 <= 0 )  rtnVal = Boolean.FALSE;
         else
         {
            // surround the pattern with wildcards so it matches anywhere
            StringBuffer buf = new StringBuffer();

            // A star is added only where missing, so "abc" and "*abc" both become "*abc*".
            if ( pattern.charAt(0) != '*' ) buf.append("*");
            buf.append( pattern );
            if ( !pattern.endsWith("*") )  buf.append("*");

            rtnVal = FW_Utility.matchWildCard ( string, buf.toString() );
         }
      }
      else
      {
         throw new IllegalArgumentException();
      }
   }
   else
   {
      throw new IllegalArgumentException();
   }   

   return rtnVal;

} // end of execute()


} // end of Evaluator class





} // end of StringScan class
