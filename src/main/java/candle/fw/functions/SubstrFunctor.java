package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

/**
 * The SubstrFunctor is one of the ExtendedFunctors available to all clients.
 * <p>
 * This is used in threshold and situation statements.
 * <dl>
 * <dt><b>Returns:</b><dd>The substring of the input string; an empty string
 * if the start index is beyond the end of the input string.
 * </dl>
 * <pre>
 * Usage:  substr( "string", startIndex [, length [, format] ] )
 * startIndex starts at 1.
 * </pre>
 **/

public class SubstrFunctor extends AbstractSituationFunctor implements FunctorEditor
{

  public static final String copyright =
  "Licensed Materials-Property of IBM\n" +
  "5724-C04\n" +
  "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
  "US Govt Users Restricted Rights-Use,duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

/**
 * Trace unit used by the entry and exit calls in this class.
 */
static Unit unit = null;

static
{
   unit = new Unit( "SubstrFunctor",               // Name of class
                    "candle.fw.functions",        // Package
                    "1.5"   );                    // Version
}




public static class Mapper extends AbstractFunctor.Mapper
{
 public Mapper() {}

public String mapPredicateValueToArgument( AbstractFunctor a_functor, String a_str )
{
    Function func = null;
    func = unit.entry( entryOf.Public, "mapPredicateValueToArgument(AbstractFunctor,String)" );
    return (String)func.exitFunction( super.mapPredicateValueToArgument( a_functor,a_str) );
}


// Override super to handle the extra first argument.
public String mapFunctionArgumentToPredicate( AbstractFunctor a_functor, String a_value )
{
   Function func = null;
   func = unit.entry( entryOf.Public, "mapFunctionArgumentToPredicate(AbstractFunctor,String)" );

   // Input "2, abc" becomes "2," plus the data after any quoting by the functor. With no comma
   // only the data is returned, and null input returns null.
   String arguments = null;
   if ( a_value != null )
   {
   // split the string at the first comma, if there is one.
      Pair pair =  splitArgument( a_value );
      String theData = (String)pair.second;

      // The editor passes a null functor, so text from the editor is never quoted here.
      if ( a_functor != null )
      {
         theData = a_functor.quoteIfNeeded(a_functor, theData);
      }
      pair.second = theData;

      // "-1" marks a missing start, so an explicit start of -1 is dropped as well.
      if ( pair.first.equals( "-1" ) ) 
         arguments = (String)pair.second;
      else arguments = (String)pair.first + "," + (String)pair.second ;
   } // end if

   return (String)func.exitFunction(arguments);
}

/**
 * Map the format of this functor used in the UI to a format readable to the
 * under lying sql processor.
 * <pre>
 * Output: STR(#predicate,start,length,'predicate') op 'value'
 * </pre>
 * The start defaults to 1 when the argument has no comma.
 */
public String mapPredicateToSQL( AbstractFunctor a_functor,
                                 String          a_predicate,
                                 String          a_op,
                                 String          a_value )
{
   String argument  = mapPredicateValueToArgument( a_functor,  a_value );

   String predicate = a_predicate;
   String name;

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

   StringBuffer buf = new StringBuffer();

   buf.append("STR(").append(predicate).append(",");

   // Only the first comma separates the start from the value. Without a comma the start is 1.
   int commaPos = argument.indexOf( ',' );
   if (commaPos >= 0)
   {
      buf.append(argument.substring(0, commaPos));
      argument = argument.substring(commaPos + 1);
   }
   else
   {
      buf.append("1");
   }

   buf.append(",");

   // unquoted values are quoted here; quoted ones lose their quotes in the length
   boolean     quote = ( !(  (argument.startsWith("#"))
                           || (argument.startsWith("'"))
                           || (argument.startsWith("$")) ) );
   // Values starting with "#", "'" or "$" are taken to carry one enclosing character at each end,
   // so their length is reduced by 2. For example, "'abc'" gives 3.
   if (quote)
   {
      buf.append(argument.length());
   }
   else
   {
      buf.append(argument.length() - 2);
   }

   // Argument 2,abc, predicate Name and op == give STR(#Name,2,3,'Name') == 'abc'.
   buf.append(",'").append(name).append("') ").append(a_op).append(" ");

   StringBuffer    valueBuffer = new StringBuffer();
   if (quote)
   {
      valueBuffer.append("'");
      valueBuffer.append(argument);
      valueBuffer.append("'");
   }
   else
   {
      valueBuffer.append(argument);
   }
   buf.append(valueBuffer.toString());

   return buf.toString();

} // end of mapPredicateToSQL


/**
 * A first element of "-1" means no start was given. Both parts are trimmed.
 */
private Pair splitArgument( String a_theArg )
{
   Function func  = null;
   func = unit.entry( entryOf.Public, "splitArgument(String)" );

   // Null input keeps this default pair, with a null second element.
   Pair  pair = new Pair( "-1", a_theArg );
   if ( a_theArg != null )
   {
      pair = new Pair();

	  // split out two arguments from the input string.
	  // these two arguments are known to be separated by the token ','.
      int inx = a_theArg.indexOf(",");
      if ( inx >= 0 )
      {
         pair.first  = (a_theArg.substring( 0, inx )).trim();
         pair.second = (a_theArg.substring( inx + 1 )).trim();
      }
      else
      {
         pair.first  = "-1";
         pair.second = a_theArg.trim();
      } // end if
   } // end if

   return (Pair)func.exitFunction( pair );
}  // end of splitArgument()

} // end of Mapper class


public static class Evaluator implements Functor.Evaluator
{


public Evaluator() {}

  // The execute method returns a substring from the first argument
  // beginning with the second argument position
  // and extending for the length given by the third argument.
  // There are two known formats of this functor
  // 1. substr("string", offset, length, [format])
  // 2. substr("string", offset)
  // where:
  //    "string" - String to extract the substring from.
  //    offset   - Index in string to begin extracting substring. index starts at 1.
  //    length   - Length of substring to extract.
  //    format   - display format used to convert the string argument.

public Object execute( Object a_data )
{
    String        rtnValue = "";
   Object[]      args = null;

   if ( a_data != null && a_data.getClass().isArray() )
   {
      args = (Object[])a_data;

      int numOfArgs = args.length;

      if ( numOfArgs  >= 2 && numOfArgs <= 4 )
      {
         String  format = null;

         // A format is used only as a fourth argument of type String; anything else there is
         // ignored.
         if ( numOfArgs == 4 && args[3] instanceof String )
         {
            format = (String) args[3];
         }

         String  theString = ExpressionHelper.convertValueToDisplayString( format, args[0] );

         if ( theString != null )
         {
                  // The start must be a Number. Starts of 1 or less clamp to the first character.
                  int startIdx = ((Number)args[1]).intValue() - 1; // user index starts at 1.
            if ( startIdx < 0 ) startIdx = 0;
            // A start past the end gives an empty string, not an error.
            if ( startIdx < theString.length() )
            {
               int subLength = 0;
               if ( numOfArgs >= 3 )
               {
                  subLength = ((Number)args[2]).intValue();
               }

               else 
               {
                  // Without a length, the substring runs to the end.
                  subLength = theString.length() - startIdx;
               }

               int endIdx = startIdx + subLength;
               // Lengths past the end are clamped: substr("monitor", 2, 3) gives "oni", and
               // substr("abc", 2, 10) gives "bc".
               if (endIdx > theString.length() ) endIdx = theString.length();
               rtnValue = theString.substring( startIdx, endIdx );
            } 
         } 
         else
         {
           throw new IllegalArgumentException();   // the target string is null.
         }                
      } 
      else
      {
         throw new IllegalArgumentException();     // wrong number of arguments.
      } 
   } 
   else
   {
      throw new IllegalArgumentException();
   }

   return rtnValue;
} // end of Evaluator execute()


} // end of Evaluator class





/**
 * Editor for this functor.
 * <p>
 * The editor supplies the component used to edit the functor argument
 * and converts the component text into an expression string.
*/
static public class Editor implements FunctorEditor.Editor
{

private FunctorEditor.PredicateMapper mapper = null;


public String toExpressionString( JTextComponent a_component )
{
   String expressionString = null;

   // A fresh mapper is made per call and passed no functor, so the text is split and joined but
   // not quoted.
   mapper = new SubstrFunctor.Mapper();

   if ( mapper != null ) expressionString = mapper.mapFunctionArgumentToPredicate( null, a_component.getText() );
   else expressionString = a_component.getText();
   return expressionString;

} // end of toExpressionString()


public JTextComponent getEditorComponent( Sequence a_fieldList )
{
   Function func = null;
   JTextComponent comp = null;

   func = unit.entry( entryOf.Public, "getEditorComponent( Sequence )" );
   try
   {
      // The component class is loaded by name at run time. If that fails, the error is traced and
      // null is returned, so callers must handle null.
      comp = (JTextComponent)(Class.forName("candle.fw.pres.dialogs.SubstrTextComponent").newInstance());
   }
   catch ( Exception e )
   {
      if ( func.isTracing( classOf.Error ) )
      { 
         func.print( "EXCEPTION: Unable to create SubstrTextComponent : " + e.toString() );
      }
   }

   return (JTextComponent)func.exitFunction( comp ); 
}


public void finalize()
{
   mapper = null;
}

}
} // end of Class
