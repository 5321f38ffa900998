/*
 * Evaluator that reads a value by path through Interpreter.getValue, optionally against a context
 * object.
 */
package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.util.Interpreter;

/**
* The GetFunctor function.
*
* @see Functor
* @see AbstractFunctor
*/
public class GetFunctor extends AbstractFunctor
{

   public static class Evaluator implements Functor.Evaluator
   {
      /**
      * Executes the GetFunctor function.
      *
      */
      public Object execute(Object dataIn)
      {
         Object dataOut = null;
         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length >= 1))
         {
            Object[] data = (Object[])dataIn;
            int length = data.length;
            // The first entry must be non-null, since its string form is used as the path.
            String path = data[0].toString();

            Object context = null;

            // A missing or null second entry leaves the context null; entries past the second are
            // ignored.
            if ((length > 1) && (data[1] != null))
            {
               context = data[1];
            }

            dataOut = Interpreter.getValue(path,context);
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
