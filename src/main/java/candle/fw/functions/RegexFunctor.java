package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;
import candle.kjr.trace.Unit;

import java.util.regex.Pattern;

/**
 * The RegexFunctor is one of the ExtendedFunctors available to all clients.
 * <p>
 * RegexFunctor supports regular expression matching of its
 * input strings.
 * If both strings are of 0 length the result will
 * be true (meaning a match); if only one is, the result is false.
 * <dl>
 * <dt><b>Returns:</b><dd>True if the match is successful; otherwise return false.
 * </dl>
 * <pre>
 * Usage:  regex( string1, string2 [, format] );
 *
 * string1 - string which is the input that will be matched to string2.
 *
 * string2 - string which is the PATTERN that string1 will be matched
 *           to.  This string follows the rules of java.util.regex.Pattern.
 *
 * format  - optional display format used to convert the arguments.
 * </pre>
 *
 * @see candle.fw.util.Functor
 * */
public class RegexFunctor extends AbstractSituationFunctor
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
   unit = new Unit( "RegexFunctor",               // Name of class
                    "candle.fw.functions",        // Package
                    "1.2"   );                    // Version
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
                                 String a_predicate,
                                 String a_op,
                                 String a_value )
{
   String argument = mapPredicateValueToArgument( a_functor, a_value );
   String predicate = a_predicate;
   String name;

   // The output predicate gets a leading "#", while the name loses both the "#" and any enclosing
   // single quotes. For example, "'Status'" gives predicate "#'Status'" and name "Status".
   if ( predicate.startsWith( "#" ) )
   {
      name = predicate.substring( 1, predicate.length() );
   }
   else
   {
      name = predicate;
      predicate = "#" + predicate;
   }

   if ( name.startsWith("'") &&
        name.endsWith("'") )
   {
      name = name.substring( 1, name.length()-1 );
   }

   String function = (String)a_functor.getId();
   StringBuffer buf = new StringBuffer(function);
   // An empty argument leaves only the functor id, with no argument list or comparison.
   if ( argument.length() > 0 )
   {
        // Arguments already quoted or starting with "#" are not quoted again. Argument abc,
        // predicate Name and op == give id(#Name, 'abc', 'Name') == 1.
        buf.append("(")
         .append(predicate)
         .append(  ( argument.startsWith("'") || argument.startsWith("#") ) ? ", " : ", '")
         .append(argument)
         .append(  ( argument.endsWith("'") || argument.startsWith("#") ) ? ", '" : "', '")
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

   // At least two elements are required, and the array test precedes the Object[] cast in the same
   // condition.
   if ( (a_data != null) && (a_data.getClass().isArray()) && (((Object[])a_data).length>=2) )
   {
      args = (Object[])a_data;

      int numOfArgs = args.length;

      String  format = null;

      // The format is read only when there are exactly three arguments, and it must then be a
      // String.
      if ( numOfArgs == 3 ) format = (String)args[2];

      String string = ExpressionHelper.convertValueToDisplayString( format, args[0] );

      String pattern = ExpressionHelper.convertValueToDisplayString( format, args[1] );

      // A null from either conversion is rejected.
      if ( string != null && pattern != null )
      {
         int len1 = string.length();
         int len2 = pattern.length();
         // Two empty strings count as a match, while a single empty string never matches, whatever
         // the pattern.
         if ( len1 == 0 && len2 == 0 ) rtnVal = Boolean.TRUE;
         else if (len1 <= 0 || len2 <= 0 ) rtnVal = Boolean.FALSE;
         else
         {
            try
            {  
               Pattern p = Pattern.compile( pattern );
               java.util.regex.Matcher m = p.matcher(string);
               // matches() requires the whole string to match the pattern, not just a part of it.
               boolean result = m.matches();
               rtnVal = ( result ) ? Boolean.TRUE : Boolean.FALSE;
            }
            catch ( Exception except )
            {
               // A pattern that does not compile surfaces as a plain IllegalArgumentException.
               throw new IllegalArgumentException();
            }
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


} // end of RegexFunctor class
