package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

/**
* The IndexOf function which gets the index number of the
* position of search string 2 within search string 1.
*
* @see Functor
* @see AbstractFunctor
*/

public class IndexOfFunctor extends AbstractFunctor {

   public static class Evaluator implements Functor.Evaluator
   {
      /**
      * Execute the IndexOf functor.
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
            int i = data.length;
            String format = null;

            // A format is used only when exactly three entries are given.
            if (i == 3)
            {
               format = (String)data[2];
            }

            String target    = ExpressionHelper.convertValueToDisplayString(format, data[0]);
            String substring = ExpressionHelper.convertValueToDisplayString(format, data[1]);

            // The result is one-based: 1 for a match at the start and 0 when the substring is not
            // found; for "abc" and "c" it gives 3.
            dataOut = new Integer(target.indexOf(substring) + 1);
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
