package candle.fw.model;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
   Inline calendar definition class that contains the starting and ending time of 
   the day for the calendar.
*/
public class InlineCalendarDefinition extends CalendarDefinition
{
   private String start = "";
   private String stop = "";
   private int startHour = 0;
   private int startMin =0;
   private int stopHour = 0;
   private int stopMin = 0;
   /**
    * These calendars belong to each instance, so every definition compares against its own times.
    */
   private Calendar lastDayMin = null;
   private Calendar firstDayMin = null;
   private Calendar startCal = null;
   private Calendar stopCal = null;
   private Calendar cal = null;
   
   public InlineCalendarDefinition(String time1, String time2)
   {
	  super();
	  if(time1 != null && time2 != null)
	  {
		 start = time1; stop = time2;
		 int extra = 0;
		 // Accepts both "HHMM" and "HH:MM"; a colon shifts the minute digits one place, so "22:30"
		 // reads minutes from positions 3 to 5 and "2230" from 2 to 4.
		 if(time1.indexOf(':') > 0) extra = 1;
		 startHour = Integer.valueOf(time1.substring(0, 2)).intValue();
		 startMin  = Integer.valueOf(time1.substring(2 + extra, 4 + extra)).intValue();
		 extra = 0;
		 if(time2.indexOf(':') > 0) extra = 1;
		 stopHour  = Integer.valueOf(time2.substring(0, 2)).intValue();
		 stopMin   = 
			Integer.valueOf(time2.substring(2 + extra, 4 + extra)).intValue();
		 // Range is checked after parsing, so a non-numeric or too-short string fails first with
		 // NumberFormatException or StringIndexOutOfBoundsException.
		 if ((startHour < 0 || startHour > 23) || (stopHour < 0 || stopHour > 23)
		 	|| (startMin < 0 || startMin > 59) || (stopMin < 0 || stopMin > 59))
			throw new IllegalArgumentException("time is outside of valid range");
		 setCalendars();
	  }
	  else
		 throw new IllegalArgumentException("invalid start or stop time");
   }
   
   /**
    * Internal method to initialize all the Calendars.
    */
   public void setCalendars()
   {
      lastDayMin = new GregorianCalendar();
      lastDayMin.clear();
      // Only hour and minute matter; all calendars share the same zero date, so comparisons depend
      // only on time of day.
      lastDayMin.set(0,0,0,23,59,0);
      firstDayMin = new GregorianCalendar();
      firstDayMin.clear();
      firstDayMin.set(0,0,0,0,0,0);
      startCal = new GregorianCalendar();
      startCal.clear();
      startCal.set(0,0,0,startHour,startMin,0);
      stopCal = new GregorianCalendar();
      stopCal.clear();
      stopCal.set(0,0,0,stopHour,stopMin,0);
      cal = new GregorianCalendar();
	  cal.clear();
  }
   
   /**
    *Sets the starting hour of the day for the calendar.
    */
   public void setStartHour(int hr)
   {
	  startHour = hr;
   }
   public int getStartHour()
   { 
	  return startHour;
   }

   /**
    *Sets the starting minute of the day.
    */
   public void setStartMin(int min)
   { 
       startMin = min;
   }
   public int getStartMin()
   { 
	  return startMin;
   }
   /**
    *Sets the ending hour of the day in hours.
    */
   public void setStopHour(int hr)
   { 
	  stopHour = hr;
   }
   public int getStopHour()
   { 
	  return stopHour;
   }
   /**
    *Sets the ending minute of the day.
    */
   public void setStopMin(int min)
   { 
	  stopMin = min;
   }
   public int getStopMin()
   {
	  return stopMin;
   }

   /**
    * Return a string containing the start time for the inline calendar definition.
    */
   public String getStart()
   {
      return start;
   }

   /**
    * Return a string containing the stop time for the inline calendar definition.
    */
   public String getStop()
   {
      return stop;
   }

   public String toString()
   {
	  StringBuffer buff = new StringBuffer();
	  buff.append("<start ");
	  buff.append(startHour);
	  buff.append(":");
	  buff.append(startMin);
	  buff.append("> <stop ");
	  buff.append(stopHour);
	  buff.append(":");
	  buff.append(stopMin);
	  buff.append(">");
	  return buff.toString();
   }
   /**
    * Builds a zero-padded HHMMHHMM key, for example 22:00 to 10:00 gives "22001000".
    */
   public String getId()
   {
	  StringBuffer buff = new StringBuffer();
	  if(startHour < 10) buff.append("0");buff.append(startHour);
	  if(startMin < 10) buff.append("0"); buff.append(startMin);
	  if(stopHour < 10) buff.append("0"); buff.append(stopHour);
	  if(stopMin < 10) buff.append("0"); buff.append(stopMin);
	  return buff.toString(); 
   }

   /**
      Return TRUE if the calendar argument is within the range specified for calendar.  
   */
   public boolean isInCalendarRange(Calendar calendar)
   {
	  boolean isInRange = false;
	  if(calendar != null)
	  {
		 int hour = calendar.get(Calendar.HOUR_OF_DAY);
		 int minute = calendar.get(Calendar.MINUTE);
		 // The shared cal is overwritten on each call, so concurrent calls can interfere with each
		 // other.
		 cal.set(0,0,0,hour,minute,0);
		 if (!this.isOvernight())   // not overnight
		 {
			// The start time is inclusive and the stop time exclusive; for 08:00 to 17:00, 08:00
			// is in range and 17:00 is not.
			if(((startCal.before(cal) || startCal.equals(cal))) && stopCal.after(cal))
			isInRange = true;
		 }
		 else                     // overnight
		 {
			// An overnight range matches from start through 23:59, or from 00:00 up to but not
			// including stop; for 22:00 to 10:00, 23:30 and 09:59 match.
			if(((startCal.before(cal) || startCal.equals(cal)) 
			  	   && (lastDayMin.after(cal) || lastDayMin.equals(cal)))
			  || ((firstDayMin.before(cal) || firstDayMin.equals(cal)) && stopCal.after(cal)))
			isInRange = true;
		 }
	  }
		 return isInRange;
   }
   
   
   /**
    * Returns true if ID spans two calendar days, as in 22001000, otherwise false.
    *
    * @param 
    *      startTime: the start-of-day time as an HH:MM (hours:minutes) string
    * @param 
    *      stopTime: the stop time as an HH:MM (hours:minutes) string
    * @return 
    *      Returns true if ID spans two calendar days, as in 22:0010:00 otherwise
 *       false.
    */
   public static boolean isOvernight(String startTime, String stopTime) 
   { 
      int temp=0;
      int stopTemp=0;
   
      // Requires exactly five characters with a colon, so only "HH:MM" passes here, unlike the
      // constructor, which also takes "HHMM".
      if( startTime == null || stopTime == null || startTime.length() != 5 || stopTime.length() != 5
        || (temp = startTime.indexOf(':')) == -1
        || (stopTemp = stopTime.indexOf(':')) == -1)
      {
         throw new IllegalArgumentException(
            "invalid start or stop time");
      }

      boolean overnight = false;

      int stopHour = Integer.parseInt(stopTime.substring(0, stopTemp));
      // Stop minutes are located using the start string's colon position; both strings pass with
      // the colon at index 2, so the positions agree.
      int stopMinutes = Integer.parseInt(stopTime.substring(temp+1, stopTemp+1+2));

      // With a stop of 00:00 this returns false without parsing the start time, so 22:00 to 00:00
      // is not overnight.
      if (stopHour != 0 || stopMinutes != 0)  // ending at midnight is not considered overnight
      {
         Calendar calS = new GregorianCalendar();
	      calS.clear();
	      calS.set(0,0,0,stopHour,stopMinutes,0);

         int startHour = Integer.parseInt(startTime.substring(0, temp));
         int startMinutes = Integer.parseInt(startTime.substring(temp + 1,temp+1+2));

         Calendar calX = new GregorianCalendar();
         calX.clear();
         calX.set(0,0,0,startHour,startMinutes,0);

         overnight = calX.after(calS);
      }
          
      return overnight;
   }
   
/**
 *Returns true if the time in the definition spans two calendar days.  E.g. if definition is
 *22001000(22:00-10:00) this method will return true.
 */
   public boolean isOvernight()
   { 
      // Equal start and stop times count as not overnight, and the non-overnight check then
      // matches no time at all.
      return startCal.after(stopCal);
   }
}
