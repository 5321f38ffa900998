package candle.fw.functions;

import candle.fw.util.Functor;

public class ToBooleanFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a ToBoolean functor state.
     *	arguments is an array with a single value of any type.
     *	result is TRUE for a non-blank string, a non-zero number, a true Boolean
     *	or any other non-null value; FALSE otherwise.
     */
	public static class Evaluator implements Functor.Evaluator
	{
		public Object execute (Object args)
		{
			Object result = null;

			if ( args != null && args.getClass().isArray() )
			{
				Object argArray[] = (Object[]) args;
				if (argArray.length == 1)
				{
					boolean b = false;
					// A whitespace-only string counts as false.
					if (argArray[0] instanceof java.lang.String)
						b = ((String) argArray[0]).trim().length() > 0;
					else if (argArray[0] instanceof java.lang.Number)   // for now, zero number is false
						b = ((Number) argArray[0]).floatValue() != 0;
					else if (argArray[0] instanceof java.lang.Boolean)  
						b = ((Boolean) argArray[0]).booleanValue();
					else b = !(argArray[0] == null);
					
					result = b ? Boolean.TRUE : Boolean.FALSE;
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
