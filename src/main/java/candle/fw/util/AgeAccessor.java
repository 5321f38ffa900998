/*
 * Converts an age between user text and an Integer count of minutes, and turns a stored minute
 * count back into day, hour and minute text built from bundle messages. One instance is built in
 * the static initializer, after the trace unit, and make() hands out that instance. Both
 * conversion methods read the bundle loaded in the constructor and report through the unit's trace
 * entries.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.StringTokenizer;

/**
 * Convert between internal and display value of Age attribute
 */

public class AgeAccessor extends AccessorAdapter {
    /**
     * Resource bundle loaded once in the constructor; every bundle key lookup in both conversion
     * methods goes through it.
     */
    Bundle bundle;
	private static AgeAccessor self;
	static Unit unit = null;
	

   /** 
    * Convenience method for creating an accessor.
    * 
    * @return Accessor.
    */
   public static Accessor make() {
	   Function entry = unit.entry(entryOf.Public,"make()");

	   
      // Returns the shared instance created in the static initializer rather than a new one.
      return (Accessor) entry.exitFunction(self);
   }
   /**
    * Transform the user-entered age string into a more usable information (e.g. with units of minutes)
    */

   public Object toInternalValue(PBased pb, String attribute, Object internalValue,
         String userValue) {
	   Function entry = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");
      Integer agemin = null;
      int min_in_day = 24*60; // minutes in a day
      int min_in_hour = 60; // min in hr
      // Splits the input on commas and tests each part against the day words, then the hour words,
      // then the minute words; a part that matches none of them is ignored.
      StringTokenizer st = new StringTokenizer(userValue, ",");
      int valueMin = 0;
      while (st.hasMoreTokens()) {
         String nextToken = st.nextToken();
         if ( ( nextToken.indexOf(bundle.getString("KFWj132")) >= 0) || (nextToken.indexOf(bundle.getString("KFWj133")) >= 0 ) ) {
            StringTokenizer st2= new StringTokenizer(nextToken, " ");
            // The first space-separated word of the part must be an integer; otherwise the Integer
            // constructor throws NumberFormatException.
            String  daysOnly= st2.nextToken();
            int days = new Integer(daysOnly).intValue();
            // Assigns rather than adds, so a day part replaces any total gathered from earlier
            // parts; e.g. "2 <day word>, 3 <hour word>" gives 2*1440 + 3*60 = 3060.
            valueMin=min_in_day*days;
            continue;
         }
         if ( ( nextToken.indexOf(bundle.getString("KFWj134")) >= 0) || (nextToken.indexOf(bundle.getString("KFWj135")) >= 0 ) ) {
            StringTokenizer st2= new StringTokenizer(nextToken.trim(), " ");
            int hours = new Integer(st2.nextToken()).intValue();
            valueMin += min_in_hour*hours;
            continue;
         }
         if ( ( nextToken.indexOf(bundle.getString("KFWj136")) >= 0) || (nextToken.indexOf(bundle.getString("KFWj137")) >= 0 ) ) {
            StringTokenizer st2= new StringTokenizer(nextToken.trim(), " ");
            int mins = new Integer(st2.nextToken()).intValue();
            valueMin += mins;
            continue;
         }
      }
      // A total of zero, including empty input or input with no matching part, is returned as null
      // rather than 0.
      if (valueMin== 0) {
         agemin = null;
      } else {
         agemin= new Integer(valueMin);
      }
	 return entry.exitFunction(agemin);
   }
	
   /** 
    * Change Age in minutes into reasonably format (in days, hrs, and min)
    * 
    * @param pb PBased.
    * @param attribute String.
    * @param internalValue Object.
    * 
    * @return String.
    */
   public String getDisplayValue(PBased pb, String attribute, Object internalValue) {
	   Function entry = unit.entry(entryOf.Public, "getdisplayValue(PBased,String,Object)");
	   Object intIAge=null;
	   String strIAge = null;
	   // Only a Typed value of type "-1027" yields minutes, read from the first element of the
	   // Pair under property "-15040"; any other value leaves strIAge null and gives an empty
	   // string.
	   if ((internalValue instanceof Typed)	&& ((Typed) internalValue).getType().equals("-1027")) {
	       intIAge= ((PBased) internalValue).getProperty("-15040");
	       if (intIAge instanceof Pair)
	    	   strIAge = ((Pair) intIAge).first.toString();
	   }
	   intIAge = null;
	   if (strIAge == null) {
		   return (String) entry.exitFunction("");
	   }
	   StringBuffer newStr = new StringBuffer();
      int minute = new Integer(strIAge).intValue();
      // Integer.MAX_VALUE maps to the bundle message KFWz001800 and Integer.MIN_VALUE to an empty
      // string; every other value is split into parts.
      if (minute == Integer.MAX_VALUE) {
         return (String) entry.exitFunction(bundle.getString("KFWz001800"));
      } else if (minute == Integer.MIN_VALUE) {
    	  return (String) entry.exitFunction("");
      } else {
         // determine how many day...
         int min_in_day = 24*60; // minutes in a day
         int min_in_hour = 60; // min in hr  
         // Example: 1505 minutes gives 1 day (1505/1440) with 65 left, then 1 hour with 5 left, so
         // the text is KFWj140(1), KFWj142(1), KFWj145(5) joined by ", "; the count decides
         // between the key for 1 and the key for other counts.
         int agetime = minute/(min_in_day);
         if (agetime > 0) {
            if (agetime == 1) {
               newStr.append(bundle.getString("KFWj140", new Long(agetime)));// $NON-NLS-1$
            } else {
               newStr.append(bundle.getString("KFWj141", new Long(agetime)));// $NON-NLS-1$
            }
            newStr.append(", "); // $NON-NLS-1$
            minute -= min_in_day*agetime;
         }
         agetime = minute/(min_in_hour);
         if (agetime > 0) {
            if (agetime == 1) {
               newStr.append(bundle.getString("KFWj142", new Long(agetime)));// $NON-NLS-1$
            } else {
               newStr.append(bundle.getString("KFWj143", new Long(agetime)));// $NON-NLS-1$
            }
            newStr.append(", "); // $NON-NLS-1$
            minute -= min_in_hour*agetime;
         }
         agetime = minute;
         // The minute part is appended even when zero, so 120 minutes yields KFWj143(2) followed
         // by KFWj145(0); a negative input appends nothing and yields an empty string.
         if (agetime >= 0) {
            if (agetime == 1) {
               newStr.append(bundle.getString("KFWj144", new Long(agetime)));// $NON-NLS-1$
            } else {
               newStr.append(bundle.getString("KFWj145", new Long(agetime)));// $NON-NLS-1$
            }
         }
         return (String) entry.exitFunction(newStr.toString());
      }
   }
   private AgeAccessor() 	{
	   Function entry = unit.entry(entryOf.Private, "AgeAccessor()");
	   // Registers the instance with SingletonManager so it is tracked with the other singletons.
	   SingletonManager.add(this);
	   bundle = KfwBundle.getBundle();
	   entry.exit();
   }
   static {
	   // The unit must exist before the constructor runs because the constructor calls unit.entry;
	   // swapping these two lines would throw NullPointerException.
	   unit = new Unit("AgeAccessor", "candle.fw.util", "1.2"); //$NON-NLS-1$ //$NON-NLS-2$
	   self = new AgeAccessor();
   }
}
