package candle.fw.functions;

import candle.fw.util.Functor;

public class ToIntegerFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a ToInteger functor state.
     *	arguments is an array with the value and, for a String value, an optional radix.
     *	result is the value converted to an Integer; other types give 0.
     */
	public static class Evaluator implements Functor.Evaluator
	{
		public Object execute (Object args)
		{
			Integer result = null;

			if ( args != null && args.getClass().isArray() )
			{
				Object argArray[] = (Object[]) args;
				int argCount = argArray.length;
				if (argCount >= 1 && argCount <= 2)
				{
					// A radix is used only for a String value and only when it is a Number;
					// otherwise base 10 is used. A bad digit or radix throws
					// NumberFormatException.
					if (argArray[0] instanceof java.lang.String)
					{
						int base = 10;
						if (argCount == 2)
							if (argArray[1] instanceof Number)
								base = ((Number)argArray[1]).intValue();
						result = Integer.valueOf( (String) argArray[0], base );
					}
					else if (argCount == 1)
					{						
						if (argArray[0] instanceof java.lang.Number)
							result = new Integer(((Number)argArray[0]).intValue());
						else if (argArray[0] instanceof java.lang.Boolean)
							result = ((Boolean) argArray[0]).booleanValue() ? new Integer( 1 ) : new Integer(0);
						else
							result = new Integer(0); 
					}
					else throw new IllegalArgumentException();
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
