package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

public class TrimFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a Trim functor state.
     *	arguments is an array with the value and an optional display template.
     *	result is the display string of the value with surrounding whitespace removed.
     */
	public static class Evaluator implements Functor.Evaluator
	{
		public Object execute (Object args)
		{
			String result = null;

			if ( args != null && args.getClass().isArray() )
			{
				Object argArray[] = (Object[]) args;
				int argCount = argArray.length;
				if (argCount >= 1 && argCount <= 2 )
				{
					String template = null;
					if (argCount == 2 )
						template = (String) argArray[1];
					// Removes leading and trailing characters up to space, as String.trim() does,
					// not all Unicode whitespace.
					result = ExpressionHelper.convertValueToDisplayString(template, argArray[0] ).trim();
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
			return result;
		}
    }
}
