package candle.fw.functions;

import candle.fw.util.Functor;

public class ToFloatFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a ToFloat functor state.
     *	arguments is an array with a single value (String, Number or Boolean).
     *	result is the value converted to a Float; other types give 0.
     */
	public static class Evaluator implements Functor.Evaluator
	{
		public Object execute (Object args)
		{
			Float result = null;

			if ( args != null && args.getClass().isArray() )
			{
				Object argArray[] = (Object[]) args;
				if (argArray.length == 1)
				{
					// A malformed string throws NumberFormatException from Float.valueOf rather
					// than IllegalArgumentException.
					if (argArray[0] instanceof java.lang.String)
						result = Float.valueOf( (String) argArray[0] );
					else if (argArray[0] instanceof java.lang.Number)
						result = new Float(((Number)argArray[0]).floatValue());
					else if (argArray[0] instanceof java.lang.Boolean)
						result = ((Boolean) argArray[0]).booleanValue() ? new Float(1.0) : new Float(0);
					else
						result = new Float(0); 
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
