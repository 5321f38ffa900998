/*
 * Wraps a popup calendar so that callers can pass a date pattern as a string and a value as either
 * a Date or a Calendar. Bad patterns and other value types are ignored, so the calendar keeps its
 * previous format or value.
 */
package candle.fw.pres.adapters;

import com.klg.jclass.swing.JCPopupCalendar;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ListCellRenderer;

/**
 * Adapterklasse für JCPopupCalendar
 */

public class JCCalendarPopupAdapter extends JCPopupCalendar {

public JCCalendarPopupAdapter() {
	super();
	getPopupEditor().setFont(new Font("Dialog",Font.PLAIN,10));
}
/**
 * Set Format des Dateformates
 */
public void setFormat(String dateFormat) {

	// A null or empty pattern leaves the current format unchanged.
	if (dateFormat!=null && dateFormat.length()>0)
	{
		ListCellRenderer lcr = super.getRenderer();
		// Only a DateRenderer accepts a date format, so any other renderer is left as it is.
		if (lcr instanceof JCPopupCalendar.DateRenderer)
		{						
			// Dateformat
			SimpleDateFormat formatMonth = null;
			try     {
				formatMonth = new SimpleDateFormat(dateFormat);
			} catch ( Exception e ) {
				formatMonth = null;
			}
	
			// Dateformat setzen
			if (formatMonth!=null)
				((JCPopupCalendar.DateRenderer)lcr).setFormat(formatMonth);
				
		}
	}
	
}
/**
 * Wert setzen
 */
public void setValue(Object value) {
	
	// Null and any type other than Date or Calendar are dropped without error.
	if (value !=null)
	{
		Date buffValue = null;
		if (value instanceof Date)
			buffValue = (Date)value;
		else if (value instanceof Calendar)
			buffValue = ((Calendar)value).getTime();
			
		if (buffValue!=null)	
			super.setValue(buffValue);		
	}

}
}
