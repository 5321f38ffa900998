package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

public class ToStringFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a ToString functor state.
     *	arguments is an array with the value and an optional radix (for an Integer
     *	value) or display template.
     *	result is the string form of the value.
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
				if (argCount >= 1 && argCount <= 2)
				{
					// The radix branch applies only to an Integer value with a Number second
					// argument. Any other second argument is cast to String as a template, so a
					// wrong type throws ClassCastException.
					if ( argCount == 2 && 
							argArray[0] instanceof java.lang.Integer && 
							argArray[1] instanceof Number)
					{
						int base = ((Number)argArray[1]).intValue();
						result = java.lang.Integer.toString( ((Integer)argArray[0]).intValue(), base );
					}
					else
					{
						String template = null;
						if (argCount == 2)
							template = (String) argArray[1];
						result = ExpressionHelper.convertValueToDisplayString(template, argArray[0]);
					}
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
