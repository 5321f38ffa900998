package candle.fw.pres;

import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.util.Hashtable;

/** Provides static functions for adding and retrieving cascaded style sheet 
 * definitions to and from a static table of CSS Mappers.  The 
 * intention here is to provide a default source for style sheet
 * information by application ID (as defined
 * in {@linkplain Typed}).  This class can also be used as an alternative site 
 * for style sheets for
 * debugging.
 *
 */
public class CSSMgr {
	static Unit unit = null;
	static {
		unit = new Unit("CSSMgr","candle.fw.util","1.5");
	}
	
	/**
	 * Values are either a String[] of file names registered by addStyleSheet under an application
	 * ID, or a CSSMapper cached under a full file address. Both kinds of key share this one table.
	 */
	private static Hashtable styleSheets = new Hashtable();
	
	/** Adds a style sheet to the internal hash table so that it can be associated with 
	 * an application ID. If a style sheet with that identifier already exists, the style sheet is 
	 * rejected (not replaced) and the method
	 * returns <code>false</code>.
	 * @param applicationID the applicationID to be associated with the style sheet
	 * @param cssFileNames names of the file to parse into the table
	 * @return whether the style sheet was added successfully
	 */
	public static boolean addStyleSheet(String applicationID, String[] cssFileNames) {
		Function f = unit.entry(entryOf.Public,"addStyleSheet");
		for (int i=0; i<cssFileNames.length; i++) {
			if (f.isTracing(classOf.Detail))
				f.print(applicationID + " --> " + cssFileNames[i]);
		}
		// Any existing entry blocks the add, including a cached CSSMapper stored under the same
		// string.
		if (styleSheets.get(applicationID)!=null) {
			if (f.isTracing(classOf.Detail))
				f.print("duplicate found");
			f.exitFunction(false);
			return false;
		} else {
			styleSheets.put(applicationID, cssFileNames);
			f.exitFunction(true);
			return true;
		}
	}
	
	/** Method used to check on internal table of {@linkplain CSSMapper} instances and parse
	 * or use existing instances of {@linkplain CSSMapper}.
	 * @param frameworkSiteLocation the base portion of web address where the connector files are
	 * @param cssFileName the CSS file name for one of the classes in the app
	 * @param useCache if true, consult the internal hash table -- do not check internal hash table if false
	 * 	    (this can be used for debugging)
	 * @return an instance of CSSMapper for this app
	 */
	public static CSSMapper getCSSMapper (String frameworkSiteLocation, String cssFileName, boolean useCache) {
		String[] cssFileNames = new String[1];
		cssFileNames[0] = cssFileName;
		return getCSSMapper(frameworkSiteLocation, cssFileNames, useCache);
	}
	
	/** Method used to check on internal table of {@linkplain CSSMapper} instances and parse
	 * or use existing instances of {@linkplain CSSMapper}.  The table is keyed by the full name of the first file.
	 * @param frameworkSiteLocation the base portion of web address where the connector files are
	 * @param cssFileNames the CSS file names associated with the app
	 * @param useCache if true, consult the internal hash table -- do not check internal hash table if false
	 * 	    (this can be used for debugging)
	 * @return an instance of CSSMapper for this app
	 */
	public static CSSMapper getCSSMapper (String frameworkSiteLocation, String[] cssFileNames, boolean useCache) {
		Function f = unit.entry(entryOf.Public,"getCSSMapper(String,String,boolean)"); 
		// Each name is joined with the site location the same way CSSMapper.init joins it. Only
		// applicationIds[0] is used below, so the cache key ignores all the files after the first.
		String[] applicationIds = new String[cssFileNames.length];
		for (int i=0; i<cssFileNames.length; i++) {
			if (frameworkSiteLocation==null)
				applicationIds[i] = cssFileNames[i];
			else if (frameworkSiteLocation.endsWith("/"))
				applicationIds[i] = frameworkSiteLocation + cssFileNames[i];
			else
				applicationIds[i] = frameworkSiteLocation + "/" + cssFileNames[i];
			if (f.isTracing(classOf.Detail))
				f.print("fullName = '" + applicationIds[i] + "'");
		}
		// With useCache false the table is not consulted, but the new mapper is still stored. It
		// replaces any entry under that key, even a String[] registration.
		if (useCache) {
			Object tableCheck = styleSheets.get(applicationIds[0]);
			if (tableCheck instanceof CSSMapper) {
				if (f.isTracing(classOf.Detail))
					f.print("found in cache");
				f.exitFunction(tableCheck);
				return (CSSMapper) tableCheck;  
				// might not be right -- could be any style sheet...
			}
		}
		CSSMapper cssMapper = new CSSMapper(frameworkSiteLocation, cssFileNames);
		if (cssMapper!=null)
			styleSheets.put(applicationIds[0],cssMapper);
		//  might not be right -- could be any style sheet...
		f.exitFunction(cssMapper);
		return cssMapper;
	}
	
	/** This function is provided to work with {@linkplain Typed} and simply parses the application ID
	 * to the var "type" as a string that is used as the first portion of the application ID.
	 * Once {@linkplain #getCSSMapper(String)} has been called, the application ID variable can
	 * be used directly with {@linkplain #getCSSMapper(String)}.
	 * @param t the typed object to check
	 * @return When non-null, the return type is ready for use.
	 */
	public static CSSMapper getCSSMapper (Typed t) {
		Function f = unit.entry(entryOf.Public,"getCSSMapper(Typed)");
		String token = t.getType();
		// The type must contain a "."; otherwise indexOf returns -1 and substring throws. For
		// example, "app.widget" looks up "app".
		String firstIndexString = token.substring(0,token.indexOf("."));
		CSSMapper cssMapper = getCSSMapper(firstIndexString);
		f.exitFunction(cssMapper);
		return cssMapper;
	}
	
	/** Fetches an instance of {@linkplain CSSMapper} found in the hash table or, alternatively, 
	 * parsed from files found through {@linkplain CNPGlobalAppContext}.
	 * @param applicationID the application ID to be used to look up the style sheet
	 * @return an instance of {@linkplain CSSMapper}.
	 */
	public static CSSMapper getCSSMapper (String applicationID) {
		Function f = unit.entry(entryOf.Public,"getCSSMapper(String)");
		if (f.isTracing(classOf.Detail))
			f.print("applicationId = '" + applicationID + "'");
		// An ID registered through addStyleSheet holds a String[] here. It is parsed against the
		// global resource base URL on every call, because the mapper is cached under the full file
		// address, not under this ID.
		Object obj = styleSheets.get(applicationID);  // a CSSMapper or a String[] of file names
		if (obj==null) {
			if (f.isTracing(classOf.Detail))
				f.print("nothing in hashtable");
			f.exitFunction(null);
			return null;
		}
		if (obj instanceof CSSMapper) {
			if (f.isTracing(classOf.Detail))
				f.print("found in cache");
			f.exitFunction(obj);
			return (CSSMapper) obj;
		}
		if (obj instanceof String[]) {
			try {
				String frameworkSiteLocation = CNPGlobalAppContext.getResourceBaseURL(false).toString();
				if (f.isTracing(classOf.Detail))
					f.print("siteLocation = '" + frameworkSiteLocation + "'");
				CSSMapper cssMapper = getCSSMapper(frameworkSiteLocation, (String[]) obj, false);
				f.exitFunction(cssMapper);
				return cssMapper;
			} catch (Exception e) {
				// A failure is printed only at Error tracing, and the method then falls through to
				// return null.
				if (f.isTracing(classOf.Error))
					f.print(e,true);
			}
		}
		f.exitFunction(null);
		return null;
	}
}
