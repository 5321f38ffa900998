package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.Vector;

/**
 * A specialization of the attribute accessor for handling
 * timestamp fields represented as a pair.
 * The first member is a timestamp while the second is
 * either another timestamp or else an enumerated
 * value.  Enumerated values are calculated on-the-fly
 * based on the canonical "Symbolic" declaration value.
 */
public class EnumeratedTimestampAccessor extends AccessorAdapter {

  /**
   * Copyright string definition
   */
  public static final String IBMCopyright = 
    "Licensed Materials-Property of Example Vendor Inc\n" +
    "5724-C04\n"+
    "Copyright Example Vendor Inc 1998,2021 All Rights Reserved" + 
    "\nUS Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor Inc";


  static Unit unit = null;
  static {
    unit = new Unit("EnumeratedTimestampAccessor","candle.fw.util", "1.3");
  }
  //-------------------------------------------------------------------------------------------------------------
	//  Class Variables
  //-------------------------------------------------------------------------------------------------------------
	private final static Bundle bundle = KfwBundle.getBundle();
	/**
	 * Pattern of the short date format, used to parse dates typed by the user.
	 */
	private final static String dFormat = FW_Utility.dFormatShort.toPattern();

  //-------------------------------------------------------------------------------------------------------------
	//  Enumeration cache
  //-------------------------------------------------------------------------------------------------------------
  private static Vector enumKeys = null;
  /**
   * Keys and values are parallel: index i of enumVals is the display value of enumKeys at index i.
   */
  private static Vector enumVals = null;
		
  //----------------------------------------------------------------------------------------
  // Static singleton management
  //----------------------------------------------------------------------------------------
  private static EnumeratedTimestampAccessor self = new EnumeratedTimestampAccessor();
  static final long serialVersionUID = 262144L;

  private EnumeratedTimestampAccessor()
  {
    Function f = unit.entry(entryOf.Private,"EnumeratedTimestampAccessor()");
    SingletonManager.add(this);
    f.exit();
  }

  /**
   * Return the reference to the root accessor object
   *
   * @return Accessor instance
   */
  public static Accessor make()
  {
    Function f = unit.entry(entryOf.Public,"make()");
    return (Accessor)f.exitFunction(self);
  }

    /**
     * Fills the cache only once per class, from the first symbolic list it sees; later calls with
     * a different list do not change it.
     */
    private void initEnums(Object[] symbolic) {
    Function f = unit.entry(entryOf.Public,"initEnums(Object[])");
		if (enumKeys == null) {
		  int len = 0;
			len = symbolic.length;
      enumKeys = new Vector(len);
      enumVals = new Vector(len);
			for (int i=0; i<len; i++){
			  String sym = (String)symbolic[i];
			  // Entries without '=' are skipped, so the two vectors stay aligned.
			  int j = sym.indexOf('=');
				if (j >= 0) {
					//strip the symbol's key from its value
	        enumKeys.add(new NoCaseString(sym.substring(0,j)));
	        // The value side is a bundle key, so the cached display value is already localized.
	        enumVals.add(new NoCaseString(bundle.getString(sym.substring(j+1))));
				}
      }
			enumKeys.trimToSize();
			enumVals.trimToSize();
      if (f.isTracing(classOf.Detail))
       {
        f.print("EnumeratedTimestamp Keyset:");
          for (int i = 0; i < enumKeys.size(); i++)
			  {
            f.print("...key: "+enumKeys.elementAt(i)+", value: "+enumVals.elementAt(i));
          }
      }
		}
		f.exit();
	}
	

  //------------------------------------------------------------------------------------------
	//  Instance Methods
  //------------------------------------------------------------------------------------------
  /**
   * Gets the internal value for the specified Attribute and model object.
   * Returns the (possibly converted) attribute value associated with the representation in
   * the target model object.
   *
   * @param mo The business model object.
   * @param attrName the external-form attribute name.
   * @param extra Additional opaque data provided by caller.
   *
   * @return value the value specified by the qualified IdlData/PropertySet and attribute name
   */
  public Object getValue(PBased mo, String attrName, Object extra)
  {
    Object rc = null;

    Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");

    rc = extra;
    // make sure we get the correct value for a timestamp pair
    if (extra instanceof Typed && ((Typed)extra).getType().equals("-1027")) {
      rc = ((PBased)extra).getProperty("-15040");
      if (rc instanceof Pair) rc = ((Pair)rc).first;
    }
    return f.exitFunction(rc);
  }

  /**
   * Gets the display value for the specified Attribute and model object.
   * Returns the (possibly converted) attribute value associated with the representation in
   * the target model object..
   *
   * @param mo The business model object.
   * @param attrName the external-form attribute name.
   * @param extra Additional opaque data provided by caller.
   *
   * @return value the value specified by the qualified IdlData/PropertySet and attribute name
   * converted to a displayable string.
   */
  public String getDisplayValue(PBased mo, String attrName, Object extra)
  {
    Function f = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
    String rc = null;


    if (extra instanceof Typed && ((Typed)extra).getType().equals("-1027")) {
      Object pair = ((PBased)extra).getProperty("-15040");
      Attribute attr = (Attribute)((PBased)extra).getProperty("ATTRIBUTE_TYPE");
      // sometimes during initialization the pair will not be initialized
      // and the type check will prevent NullPointerExceptions.
      if(pair instanceof Pair) {
   	  Object o = ((Pair)pair).first;
          // make sure we get enum display value for in-range dates
   		if (o instanceof java.util.Date){
       	  // The true flag requests the enumerated form for in-range dates, so they can match an
       	  // enum key below.
       	  rc = FW_Utility.ctTimeStampFromDate((java.util.Date)o,true);
   		} else {
          rc = o.toString();
        }
        if (enumKeys == null)
          initEnums((Object[])mo.getProperty("-2020"));

		// make sure attribute enums have been initialized.
		if (!attr.isPseuodoEnumerated()) {
          attr.setPseuodoEnums(enumKeys,enumVals);
        } 
        // Case-insensitive match of the timestamp text against the enum keys; when there is no
        // match the Pair's second member is shown instead.
        int x = enumKeys.indexOf(new NoCaseString(rc));
        if(x >= 0){
   	      rc = enumVals.elementAt(x).toString();
        } else {
   	      rc = (String)((Pair)pair).second;
        }
      }
    } else {
       rc = extra.toString();
    }
    return (String)f.exitFunction(rc);
  }


  /**
   * Perform on-the fly type conversion of a value.
   * Override in specialized accessors to take additional action on widget 
   * initialization, particularly to support side-effects.
   *
   * @param mo Target model object
   * @param attrName the target attribute.
   * @param curValue Current value.
   * @param newVal the proposed replacement value
   *
   * @return Object The resulting internal form value
   */
	public Object toInternalValue(PBased mo, String attrName, Object curValue, String newVal)
  {
    Function f = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");
    Object rc = newVal;

		// values with a sign, blank or null values are passed through unchanged
		if (newVal == null || newVal.indexOf('+') >= 0 || newVal.indexOf('-') >= 0 || newVal.trim().length() <= 0) {
			return f.exitFunction(newVal);
    }

		if (enumKeys == null)
      initEnums((Object[])mo.getProperty("-2020"));

		NoCaseString ns = new NoCaseString(newVal);
		// Input that is already an enum key is kept as the raw text, not the stored NoCaseString.
		if (enumKeys.indexOf(ns) >= 0) {
			rc = newVal;
    } else {
			int x = enumVals.indexOf(ns);
			if (x >= 0) {
				// A match on a display value returns the NoCaseString key object, not a String.
				rc = enumKeys.elementAt(x);
      } else {
				try {
					// Text that matches no enum is parsed with the short date pattern; a
					// ParseException gives the invalid timestamp marker instead of an exception.
					java.util.Date d = FW_Utility.toDate(newVal,dFormat,true);
					rc = FW_Utility.ctTimeStampFromDate(d,true);
				} catch (java.text.ParseException e) {
					// return an invalid ctTime
					rc = FW_Utility.InvalidCTTime;
				}
      }
    }
    return f.exitFunction(rc);
  }
}
