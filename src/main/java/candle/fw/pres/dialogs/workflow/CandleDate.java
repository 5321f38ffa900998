/*
 * Wraps a timestamp kept as a packed digit string. The constructor either parses that string or
 * builds one for the current time. toString shows the parsed date through one shared locale
 * date-time format, and ObjToProp writes back the packed string unchanged, so saving never
 * rewrites the stored text.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

class CandleDate implements ObjectToPropertyInterface {
	private static DateFormat _formatter = DateFormat.getDateTimeInstance();

	private Date _candleDate;

	private String _originalFormat;

	public CandleDate(String candleDate) {
		Calendar cal = Calendar.getInstance();
		// Empty input builds the packed form from the current time: year minus 1900 as three
		// digits, then two digits each for month (1-based), day, 24-hour hour, minute and second,
		// then "000". For example 2024-03-05 14:07:09 gives "1240305140709000".
		if (candleDate.length() == 0) {
			_candleDate = cal.getTime();
			int year = cal.get(Calendar.YEAR) - 1900;
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// HOUR runs 0-11, so adding 12 for PM gives a 0-23 hour.
			int hours = (cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == Calendar.PM ? 12 : 0));
			int minutes = cal.get(Calendar.MINUTE);
			int seconds = cal.get(Calendar.SECOND);

			_originalFormat = new String(((year < 100) ? "0" : "") + year + ((month < 10) ? "0" : "") + month
					+ ((day < 10) ? "0" : "") + day + ((hours < 10) ? "0" : "") + hours + ((minutes < 10) ? "0" : "")
					+ minutes + ((seconds < 10) ? "0" : "") + seconds + "000");
		} else {
			_originalFormat = candleDate;
			// Non-empty input needs at least 13 digits, read in the same positions it is built in:
			// year 0-3, month 3-5 (made 0-based), day 5-7, hour 7-9, minute 9-11, second 11-13.
			cal.set(Integer.parseInt(candleDate.substring(0, 3)) + 1900, Integer.parseInt(candleDate.substring(3, 5))
					- 1, Integer.parseInt(candleDate.substring(5, 7)), Integer.parseInt(candleDate.substring(7, 9)),
					Integer.parseInt(candleDate.substring(9, 11)), Integer.parseInt(candleDate.substring(11, 13)));
			_candleDate = cal.getTime();
		}
	}

	public String toString() {
		return CandleDate._formatter.format(_candleDate);
	}

	@Override
	public boolean ObjToProp(PropertySet props, String propName) {
		// Writes the original packed text, not the formatted date, and always reports success.
		props.putProperty(propName, _originalFormat);
		return true;
	}

	@Override
	public void ResetAfterSave() {
	}
}
