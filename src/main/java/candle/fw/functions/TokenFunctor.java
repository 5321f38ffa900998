package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;

import java.util.StringTokenizer;

public class TokenFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a Token functor state.
     *	arguments is an array individual arguments.
	 *	arg 0:	Any scalar value that can be converted to a string
	 *	arg 1:	a string representing the delimiter set.
	 *	arg 2: 	a value of  tokens number to be returned
	 *	arg 3:	optional display template for arg 0
     *	result will be string value of given token, provided that it exists.
     */
	public static class Evaluator implements Functor.Evaluator
	{
		public Object execute (Object args)
		{
			String result = null;

			if ( args != null && args.getClass().isArray() )			// args must be an array
			{
				Object[] argArray = (Object[]) args;
				int argCount = argArray.length;
				// Token numbers are 1-based, and an out-of-range number returns null rather than
				// throwing. For example, with "a,b,c", delimiter "," and number 2, the result is
				// "b". Consecutive delimiters count as one, and any argument after the fourth is
				// ignored.
				if (argCount >= 3 && argArray[2] instanceof Number)
				{
					String template = null;
					if (argCount == 4)
						template = (String) argArray[3];
					String s = ExpressionHelper.convertValueToDisplayString(template, argArray[0] );
					String delimiters = argArray[1].toString();
					int token = ((Number)argArray[2]).intValue();
					StringTokenizer tokens = new StringTokenizer( s, delimiters);
					if (token > 0 && token <= tokens.countTokens() )
					{
						for (int i = 1; i < token; i++)
						{
							tokens.nextToken();
						}
						result = tokens.nextToken();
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
