package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.util.Interpreter;

/**
 * The New functor is one of the ExtendedFunctors available to all clients.
 * <p>
 * New invokes a static method by name and returns its result.
 * <pre>
 * Usage:  new( "methodName" [, "typeName", value ]... )
 *         new( "methodName", argArray )
 *
 * The first argument is the name of the method to invoke.
 *
 * The remaining arguments, given inline or as a single array, are
 * pairs of a parameter type name and a value.  If the type name is
 * null or cannot be loaded, the class of the value is used instead.
 * </pre>
 *
 * @see candle.fw.util.Functor
 * */
public class NewFunctor extends AbstractFunctor
{


public static class Evaluator implements Functor.Evaluator
{

public Object execute( Object a_data ) 
{
   Object     rtnValue = null;
   Object[]   args = null;

   // Only an Object[] is accepted. Its first element names the method and must not be null, since
   // toString is called on it.
   if ( a_data != null && a_data.getClass().isArray() )
   {
      args = (Object[])a_data;
   
      int numOfArgs = args.length;

      if ( numOfArgs  >= 1 )
      {
         String methodName = args[0].toString(); 
      
         Object[] argList  = null;
         if ( numOfArgs >= 2 )
         {
            // A lone array in second place carries all the type/value pairs, so any further inline
            // argument is rejected.
            if ( args[1] != null && args[1].getClass().isArray() )
            {

               if ( numOfArgs != 2 )
                  throw new IllegalArgumentException();
               argList  = (Object[]) args[1];
            }
            else 
            {
               // Inline form: new("m", "java.lang.String", "x") gives the pair list
               // ["java.lang.String", "x"].
               argList = new Object[numOfArgs - 1];
               System.arraycopy( args, 1, argList, 0, argList.length );
            }
         }

         Class[]   paramTypes = new Class[0];
         Object[]  methodArgs = new Object[0];
         if ( argList != null ) 
         {
             // Pairs must be complete, so an odd count, such as a type with no value, is rejected.
             if ( (argList.length % 2) != 0 )
                throw new IllegalArgumentException();

             paramTypes = new Class[argList.length/2];
             methodArgs = new Object[argList.length/2];
             for ( int j = 0; j < argList.length/2; j++ )
             {
                methodArgs[j] = argList[ (j*2) + 1 ];
                if ( argList[j*2] != null )
                {
                   try
                   {
                      // Any failure to load the type, including a type entry that is not a String,
                      // falls back to the value's class, so the value must then be non-null.
                      paramTypes[j] = Class.forName((String)argList[j*2] );
                   }
                   catch ( Exception e ) 
                   {
                      paramTypes[j] = methodArgs[j].getClass();
                   }
                }
                else
                {
                   paramTypes[j] = methodArgs[j].getClass();
                }
             }
         } 
         rtnValue = Interpreter.invokeMethod( methodName, null, methodArgs, paramTypes, null );
      }
      else
      {
         throw new IllegalArgumentException();
      }

      return rtnValue;

   }
   else
   {
      throw new IllegalArgumentException();
   }   

} // end of execute()


} // end of Evaluator class


} // end of NewFunctor class
