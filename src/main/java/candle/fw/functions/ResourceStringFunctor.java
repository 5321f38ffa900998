package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * The ResourceStringFunctor is one of the ExtendedFunctors available to all clients.
 * <p>
 * ResourceStringFunctor returns the java String that corresponds to the
 * string argument that is identified as the string resource to fetch.
 * If there is no such resource with the name <i>resourceName</i>, an
 * error is traced and null is returned.
 * <dl>
 * <dt><b>Returns:</b><dd>An Object that is the String resource
 *  for key <i>resourceName</i>.
 * </dl>
 * <pre>
 * Usage:  resource( "resourceName" )
 *
 * The method has one argument, the name of the resource to return.
 * </pre>
 *
 * @see candle.fw.util.Functor
 * */
public class ResourceStringFunctor extends AbstractFunctor
{

static Unit unit = null;

static
{
   unit = new Unit( "ResourceStringFunctor",      // Name of class
                    "candle.fw.functions",        // Package
                    "1.1"   );            // Version
}


public static class Evaluator implements Functor.Evaluator
{


public Evaluator() {}


public Object execute( Object a_data ) 
{
   Function    func = null;
   Object      rtnValue = null;
   Object[]    args = null;

   // exitFunction below is reached only when a value is returned; the argument errors throw
   // without it.
   func = unit.entry( entryOf.Public, "execute(Object)" );

   if ( a_data != null && a_data.getClass().isArray() )
   {
      args = (Object[])a_data;
   
      int numOfArgs = args.length;

      // Exactly one argument is accepted, and it must not be null since toString is called on it.
      if ( numOfArgs == 1 )
      {
         String val = args[0].toString();

         String resourceKey = val;
         String resourceValue = null;
         resourceValue = BundleManager.getString( resourceKey );
    
         // A missing resource is not an error to the caller. Null is returned, and a message
         // appears only when Error tracing is on.
         if ( (resourceValue == null) && func.isTracing( classOf.Error ) )
         {
            func.print( "ERROR: Resource: " + resourceKey + " could not be found");
         }
         rtnValue = resourceValue;
      }
      else
      {
         throw new IllegalArgumentException();
      }

      return func.exitFunction( rtnValue );
   }
   else
   {
      throw new IllegalArgumentException();
   }   

} // end of execute()


} // end of Evaluator class


} // end of ResourceStringFunctor class
