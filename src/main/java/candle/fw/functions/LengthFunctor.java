package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

/**
* The Length function which finds the number of characters in its
* string argument. 
*
* @see Functor
* @see AbstractFunctor
*/

public class LengthFunctor extends AbstractFunctor
{

   public static class Evaluator implements Functor.Evaluator
   {
      /**
      * Execute the Length functor.
      *
      * @param dataIn An Object array
      *        which contains the <code>String</code> at the
      *        0th position, and an (optional) format <code>String</code>
      *        at the 1st position.
      *
      */
      public Object execute(Object dataIn)
      {
         Object dataOut = null;

         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length >= 1))
         {
            Object[] data = (Object[])dataIn;
            int i = data.length;

            String format = null;
         
            // The format is read only when exactly two entries are given.
            if (i == 2)
            {
                format = (String)data[1];
            }

            String cat = ExpressionHelper.convertValueToDisplayString(format, data[0]);
                
            // The length counted is that of the formatted display string, so a format can change
            // the result for the same value.
            dataOut = new Integer(cat.length()); 
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
