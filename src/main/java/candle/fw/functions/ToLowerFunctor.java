package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.util.Functor;
import candle.kjr.resource.BundleManager;

public class ToLowerFunctor extends AbstractFunctor
{	
	/**
     *	Definition of a ToLower functor state.
     *	arguments is an array with the value and an optional display template.
     *	result is the display string of the value in lower case.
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
				if (argCount >=1 && argCount <= 2 )
				{
					String template = null;
					if (argCount == 2 )
						template = (String) argArray[1];
					// Lower-casing uses the current locale from BundleManager, so the result can
					// differ by locale.
					result = ExpressionHelper.convertValueToDisplayString( template, argArray[0])
						.toLowerCase( BundleManager.getCurrentLocale() );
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
