package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**  CSSProperty is designed to be put into the properties hashtable of
 * {@linkplain CSSNode}.  That is, CSSProperty is an essential part of 
 * the representation of style sheet data.  Properties are understood
 * as in the CSS specification in that they are name/value pairs that can
 * appear as part of a selector grouping.  The value in what is represented
 * as an object having two parts: an object representing the value and an indicator
 * providing the type of data represented.  For values that can appear as several
 * types, a vector of properties is used.
 * 
 * 
 */
public class CSSProperty {

	static Unit unit = null;
	static {
		unit = new Unit("CSSProperty","candle.fw.util","1.4");
	}
	
	private Object value = null;
	private int type = -1;
	
	/** Constructor.
	 * 
	 * @param v a value
	 * @param t its type
	 */
	public CSSProperty(Object v, int t) {
		Function f = unit.entry(entryOf.Public,"CSSProperty");
		this.value = v;
		this.type = t;
		if (f.isTracing(classOf.Detail))
			f.print(Integer.toString(this.type) + " -- > " + this.value.toString());
		f.exit();
	}
	
	/** After a value is created, it can be re-specified through this function.
	 * 
	 * @param val the new value
	 */
	public void resetValue (Object val) {
		this.value = val;
	}
	
	/** Returns the value.
	 * 
	 * @return the value
	 */
	public Object getValue() {
		return this.value;
	}
	
	/** Returns the type.
	 * 
	 * @return the type
	 */
	public int getType () {
		return this.type;
	}
	
	/** When printing values as a string for text purposes, there are some values that do not simply need
	 * to be translated to strings.  Colors, for example, need to be extracted from their integer values
	 * in an RGB triplet and translated to hexadecimal.
	 * @return string representation of the value.
	 */
	public String getValueAsString() {
		// type 27 holds a color as an int[] RGB triplet
		if (this.type==27) {
			int[] rgb = (int[]) this.value;
			String red = Integer.toHexString(rgb[0]);
			if (red.length()==1)
				red = "0" + red;
			String green = Integer.toHexString(rgb[1]);
			if (green.length()==1)
				green = "0" + green;
			String blue = Integer.toHexString(rgb[2]);
			if (blue.length()==1)
				blue = "0" + blue;
			return "#" + red + green + blue;
		} else
			return this.value.toString();
	}
	
	/** Returns the string representation for the type.
	 * 
	 * @return the string representation for the type
	 */
	public String getTypeAsString() {
		// The type code is shared with CSSParser, which supplies its name.
		return CSSParser.translateLexicalType(this.type);
	}
}
