package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

/**
* The Format function.
*
* @see Functor
* @see AbstractFunctor
*
* @version 1.2
*/
public class FormatFunctor extends AbstractFunctor
{
   static Unit unit = null;

   static
   {
      unit = new Unit("FormatFunctor","candle.fw.functions","1.2");
   }

   public FormatFunctor()
   {
   }

   /**
    * Builds a message from a pattern in index 0 and the arguments in index 1 onward.
    */
   public static class Evaluator implements Functor.Evaluator
   {
      public Evaluator()
      {
      }

      /**
      * Executes the Format functor.
      *
      * @param dataIn An Object that must be a Java array. See <i>Usage: </i> 
      * below.
      *   <pre>
      *      index[0]    - String containing the pattern.
      *      index[1..n] - the parameters.
      *   </pre>
      *
      * @return the result of the function.
      *
      * @throws IllegalArgumentException if the input is not an
      * Object array or the Object array does not contain enough
      * elements.
      */
      public Object execute(Object dataIn)
      {
         Function method = null;
         Object dataOut = null;

         if (method == null)
         {
            method = unit.entry(entryOf.Public,
                                "execute(Object)");
         }

         // At least one argument is required; an array holding only a pattern is rejected.
         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length > 1))
         {
            Object[] data = (Object[])dataIn;
            int length = data.length;
            String pattern = data[0].toString();
            Object[] args = new Object[length-1];

            System.arraycopy(data,1,args,0,length-1);

            // A pattern is first looked up as a resource key, and is used as a literal pattern
            // only when the lookup gives null.
            String message = BundleManager.getString(pattern,args);

            if (message == null)
            {
               try
               {
                  // On a malformed pattern, message stays null and null is returned rather than an
                  // exception being thrown.
                  message = FixMessageFormat.format(pattern, args);
               }
               catch (IllegalArgumentException e)
               {
                  if (method.isTracing(classOf.Error))
                     method.print("ERROR: Illegal argument exception for message: " +
                                   pattern + " with " + data.length +
                                  " arguments.");
               }
            }

            dataOut = method.exitFunction(message);
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
