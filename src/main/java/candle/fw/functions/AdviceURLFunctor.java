package candle.fw.functions;

import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.Functor;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Pair;

import java.net.MalformedURLException;

/**
  * Functor returning the URL of the advice file for a situation
  */

public class AdviceURLFunctor extends AbstractFunctor
{
	static Unit unit = null;
	static { 
		// Save the original package name of the class
		unit = new Unit("AdviceURLFunctor","candle.fw.functions","1.8");
	} 
    /** 
      * Functor interface to return the URL of the localized advice file
      * for a situation.
      */
	public static class Evaluator implements Functor.Evaluator {

		/** Returns the localized URL for the advice file
 		  * that is associated with the situation provided.
		  * @param arguments Contains the situation id
          * @return The URL to the advice file for the situation
          * or to sit_noadvice.htm when no advice file is found
		  * @throws IllegalArgumentException When the arguments do not meets the functors requirements
		  */

		public Object execute(Object arguments) 
		{
			Function function = null;
			Object     aReturn= null;
			function = unit.entry(entryOf.Public,"execute(Object)");
			do {
				if (arguments==null)                           throw new IllegalArgumentException();
				if (arguments.getClass().isArray()==false)     throw new IllegalArgumentException();
				Object args[] = (Object[])arguments;
				if (args.length!=1)                            throw new IllegalArgumentException();
				// Split the id into the bundle and the situation name
				Pair pair = null;
				// The id may carry a bundle prefix; without one, the framework bundle id is used
				// as the default, so the bundle can be used below without a prefix.
				pair = BundleManager.splitId(args[0].toString(),KfwBundle.getBundle().getId());  
				Bundle  bundle = (Bundle)pair.first;
				String fullSituationName = (String) pair.second;
				//   
				String ut_string         = BundleManager.getCurrentLocale().toString();
				//
				String sitName           = fullSituationName;
				// Use the bundle resource base to resolve the location of the advice file
				String        base    = null;
				String        path    = null;
				String        file    = null;
				// The lookup tries the situation's own advice page first, then the localized
				// sit_noadvice.htm from the framework bundle, then the unlocalized path to
				// sit_noadvice.htm.
				if (sitName!=null) {
					do { 
						try {
							String baseURL = CNPGlobalAppContext.getResourceBaseURL().toString();
							base = baseURL+bundle.getResourceBase()+"/advice/";
							file = sitName+".htm";
							// The returned value is a localized base directory, so the file name
							// is appended only after a successful lookup.
							path = Utility.getLocalizedBaseURL(base, file, BundleManager.getCurrentLocale(), true);
			                if (path != null) {
			                    path += file;
			                    break;
			                }
							base = baseURL+KfwBundle.getBundle().getResourceBase()+"/advice/";
							file = "sit_noadvice.htm";
							path = Utility.getLocalizedBaseURL(base, file, BundleManager.getCurrentLocale(), true) ;
			                if (path != null) {
								path += file;
								break;
							}
							//
							// Could not find an advice html file so fall back to the unlocalized default
							if (function.isTracing(classOf.Error)) function.print("ERROR: No sit_noadvice.htm file found");
							path = base+file;
			            } catch (MalformedURLException m) { 
							if (function.isTracing(classOf.Error)) function.print(m,true);
						}
					} while (false);
				} else { 
					if (function.isTracing(classOf.Error)) function.print(
						"ERROR: ADVICE could not be found for package "+bundle.getId()+ 
						" and situation "+sitName+ 
						" in locale "+ut_string 
					);
				}
				aReturn = path;
			} while (false);
			return function.exitFunction(aReturn);
		}
	}
}
