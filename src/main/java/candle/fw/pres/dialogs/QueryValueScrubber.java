package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Implements ExpressionHelper scrubber. Removes enclosing single quotes if told to.
 */
public class QueryValueScrubber implements ExpressionHelper.ExpressionScrubber {

	public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();
	static final char decimalSep = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();
	static final String[] noScanTypes = {"java.lang.String","java.lang.Boolean","java.util.Date",
			"candle.fw.util.VarParm"};
	static Unit unit = null;
	
	static {
		unit = new Unit("QueryValueScrubber", "candle.fw.pres.dialogs", "1.8.1.3");
	}

	boolean scale;
	boolean unscale;
	boolean stripQuotes;

	public QueryValueScrubber() {
		final String method = "QueryValueScrubber";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		stripQuotes = false;
		unscale = false;
		scale = false;
		runit.exit();
	}

	/**
	 * Sets whether the scrubber scales numeric values
	 * @param val true to add/remove '.' to the numerical value
	 */
	public void doScale(boolean val)
	{
		final String method = "doScale(boolean)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		if ( runit.isTracing(classOf.Detail)) {
			runit.print("scale = " + Boolean.toString(val));
		}
		scale = val;
		// Scaling and unscaling are mutually exclusive. Turning one on turns the other off, and
		// turning one off leaves the other unchanged.
		if(val) unscale = false;
		runit.exit();
	}

	/**
	 * Whether the scrubber unscales numeric values
	 * @param val true to add/remove '.' to the numerical value
	 */
	public void doUnscale(boolean val)
	{
		final String method = "doUnscale(boolean)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		if ( runit.isTracing(classOf.Detail)) {
			runit.print("unscale = " + Boolean.toString(val));
		}
		unscale = val;
		// Turning unscale on turns scale off, keeping the two modes exclusive.
		if(val) scale = false;
		runit.exit();
	}
	
	/**
	 *  Whether the scrubber leaves numeric values untouched
	 */
	public void setNoScale()
	{
		final String method = "setNoScale";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		
		unscale = false;
		scale = false;
		runit.exit();
	}

	/**
	 * Whether the scrubber strips enclosing single quotes
	 * @param bQuotes true to strip quotes
	 */
	public void doQuoteStrip(boolean bQuotes)
	{
		final String method = "doQuoteStrip(boolean)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		if ( runit.isTracing(classOf.Detail)) {
			runit.print("flag = " + Boolean.toString(bQuotes));
		}
		stripQuotes = bQuotes;
		runit.exit();
	}

	/**
	* Do whatever it takes process value for whatever needs be done.
	* @param theAttr the Attribute being scrubbed
	* @param theValue the raw value from the dialog
	* @param parmType the type of the value
	*/
	public Object scrubValue(Attribute theAttr, Object theValue, Class parmType) {
		final String method = "scrubValue(Attribute,Object";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		
		String theString = null;
		Number attType = null;
		Object scrubbedValue = theValue; // noop

		if (theAttr != null && theValue != null) {
			// The attribute must carry this property as a Number, and its value picks the branch
			// below. Only codes 2, 16 and 4 are scrubbed, and every other code returns the value
			// unchanged.
			attType = (Number) theAttr.getProperty( "-16005" );
			if ( runit.isTracing(classOf.Detail)) {
				runit.print("About to scrub Attribute: " + theAttr.getProperty( "-1020" ) + ", value: " + theValue);
				runit.print(" Attribute type.........: " + attType);
				runit.print(" Scale Value............: " + scale);
				runit.print(" Unscale Value..........: " + unscale);
				runit.print(" Strip quotes from value: " + stripQuotes);
				runit.print(" ParameterType..........: " + parmType.getName());
				runit.print(" theValue is a..........: " + theValue.getClass().getName());
			}

			boolean scrub = true;
			switch ( attType.intValue() ) {
			case 2:	// fall through
			case 16:
				break;
			case 4:
				if (stripQuotes) {
					// if the string starts and ends with a single quote
					// then strip off the enclosing single quotes
					theString = ((String)theValue).trim();
					// Example: the value "'abc'" becomes "abc". Only one pair of enclosing quotes
					// is removed, and inner quotes are kept.
					if(theString.startsWith("'") && theString.endsWith("'") ) {
						theValue = theString.substring(1, theString.length()-1);
					}
				}
				break;
			default:
				// values of other types are left untouched
				scrub = false;
			}	// end switch

			// On the scrub path the value is cast to String, so for codes 2, 16 and 4 the caller
			// must pass a String.
			if (scrub) {
				// these values come in as Strings.
				theString = ((String) theValue).trim();
				// Unformatting happens before the '$' check, so a '$'-enclosed value is tested in
				// its unformatted form.
				if(unscale) {
					theString = theAttr.unFormat(theString).toString();
				}

				// values enclosed in '$' are passed through as they are
				if(theString.startsWith("$") && theString.endsWith("$"))
						scrubbedValue = theString;
				else if ( scale || unscale ){ // scale it
					int scaleFactor = theAttr.getScale();
						// A scale of zero or less leaves the trimmed text unchanged.
						if ( scaleFactor > 0 ) {
							scrubbedValue = rescaleValue(theString, scaleFactor, parmType);
						}
						else {
							scrubbedValue = theString;
						}
				}
		        else {
					scrubbedValue = theString;
		         }
			}
			if ( runit.isTracing(classOf.Detail)) {
				runit.print(" scrubbed value now.....: " + scrubbedValue);
			}
		}
		return (Object)runit.exitFunction(scrubbedValue);
	}
	
	/**
	 * Add scale factor. Add '.' to the specified points of a number represented by String
	 *	
	 */
	private String rescaleValue(String theString, int scaleFactor, Class parmType) {
		final String method = "rescaleValue(String,int,Class)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		String retValue = theString;

		String parmTypeStr = parmType.getName();
		boolean noScan = false;
		// Values bound for String, Boolean, Date or VarParm parameters are returned exactly as
		// given, even when scaling is on.
		for(int i=0; i<noScanTypes.length; i++) {
			if(noScanTypes[i].equals(parmTypeStr)) {
				noScan = true;
				break;
			}
		}
		if(noScan) {
			return (String) runit.exitFunction(theString);
		}

		if(unscale) { // remove '.' to the specified points of a number represented by String
			// BigDecimal normalises the text and throws NumberFormatException for anything that is
			// not a plain number.
			theString = new BigDecimal(theString).toString();
			int pos = theString.lastIndexOf(decimalSep);
			
			// BigDecimal.toString always uses '.', so the locale separator may not be found and
			// '.' is tried as well.
			if(pos < 0) pos = theString.lastIndexOf('.');
			if ( pos < 0 ) {
				StringBuffer sb = new StringBuffer(theString);
				// Example: "12" with scale 2 becomes "1200".
				for(int i=0; i<scaleFactor; i++ ) {
					sb.append("0");
				}
				retValue = sb.toString();
			}
			else { // pos >= 0
				StringBuffer sb = new StringBuffer(theString.substring(0, pos));
				sb.append(theString.substring(pos+1));
				// Example: "12.5" with scale 2 drops the point and pads one zero to give "1250".
				// If there are more fraction digits than the scale, nZeros is negative and nothing
				// is padded, so "1.234" with scale 2 becomes "1234".
				int nZeros = scaleFactor - (theString.length()-pos-1);
				for(int i=0; i<nZeros; i++ ) {
					sb.append("0");
				}
				retValue = sb.toString();
			}
		}
		else { // add '.' to the specified points of a number represented by String
			int pos = theString.lastIndexOf(decimalSep);
			if(pos < 0) pos = theString.lastIndexOf('.');
			if ( pos < 0 ) { // no decimal separator
				// Example: "12345" with scale 2 gives pos 3 and the result "123.45".
				pos = theString.length() - scaleFactor;
				if ( pos < 0 ) {
					if (runit.isTracing(classOf.Error)) {
						runit.print("Raw data: " + theString + " has too few digits for scaling by factor: "+scaleFactor);
					}
					// With too few digits, leading zeros are padded and the point goes first.
					// For example, "5" with scale 3 becomes ".005".
					for(int i=pos; i<0; i++ ) {
						theString = "0" + theString;
					}
					pos = 0;
				}
				retValue = theString.substring(0, pos) + '.' + theString.substring(pos);
			}
			else {
				// Text that already has a separator is returned unchanged.
				retValue = theString;
			}
		}

		return (String) runit.exitFunction(retValue);
	}

}
