package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

/**
* The LastIndexOf function which gets the index number of the
* position of the last occurrence of search string 2 
* within search string 1. 
*
* @see Functor
* @see AbstractFunctor
*/

public class LastIndexOfFunctor extends AbstractFunctor {

   public static class Evaluator implements Functor.Evaluator
   {
      /**
      * Execute the LastIndexOf functor.
      *
      * @param dataIn An Object array
      *        which contains the first <code>String</code> at the
      *        0th position, the sub <code>String</code> (to search 
	  *        for) at the 1st position, and an (optional) format 
	  *        <code>String</code> at the 2nd position.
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

            // The format is read only when exactly three entries are given.
            if (i == 3)
            {
               format = (String)data[2];
            }

            String string = ExpressionHelper.convertValueToDisplayString(format, data[0]);
			String subString = ExpressionHelper.convertValueToDisplayString(format, data[1]);

            // The result is one-based, and 0 means not found; for "abcabc" and "c" it gives 6.
            dataOut = new Integer(string.lastIndexOf(subString) + 1);
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
