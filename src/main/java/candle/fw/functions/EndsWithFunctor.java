package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

/**
* The EndsWith function which checks if the first string 
* ends with the second.
*
* @see Functor
* @see AbstractFunctor
*/

public class EndsWithFunctor extends AbstractFunctor
{

   public static class Evaluator implements Functor.Evaluator
   {
      /**
      * Execute the EndsWith functor.
      *
      * @param dataIn An Object array
      *        which contains the target <code>String</code> at the
      *        0th position, the substring <code>String</code> at the
      *        1st position, and an (optional) format <code>String</code>
      *        at the 2nd position.
      *
      */
      public Object execute(Object dataIn)
      {
         Object dataOut = null;

         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             ((Object[])dataIn).length >= 2)
         {
            Object[] data = (Object[])dataIn;
            // Only an array of exactly three entries supplies a format; any longer array ignores
            // index 2 and everything after it.
            int i = data.length;
            String format = null;

            if (i == 3)
            {
               format = (String)data[2];
            }

            // Both values go through the same format, so a number and its string form compare as
            // equal display text.
            String target = ExpressionHelper.convertValueToDisplayString(format, data[0]);
            String substring = ExpressionHelper.convertValueToDisplayString(format, data[1]);

            // An empty substring always yields TRUE, because every string ends with the empty
            // string.
            dataOut = target.endsWith(substring) ? Boolean.TRUE : Boolean.FALSE;
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
