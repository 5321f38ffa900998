package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.CalendarDefinition;
import candle.fw.model.InlineCalendarDefinition;
import candle.fw.model.UserManager;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CalendarEditorMapper
{
	private static Unit unit = null;
	private static final ResourceBundle msgBundle;

	// Constants used to indicate whether a calender is for a schedule or time range
	public static final String SCHEDULE_TYPE_CALENDAR = "calendar";
	public static final String SCHEDULE_TYPE_HOURLY = "hourly";
	
	// The following constants correspond to values defined in the JavaScript code within the
	// scheduler.html file, so if a new rule type is added to the scheduler.html file, the
	// corresponding constant should be added here as well.
	private static final String SCHEDULE_TYPE_KEY = "scheduletype";
	private static final String SCHEDULE_NAME_KEY = "schedulename";
	private static final String SCHEDULE_DESC_KEY = "scheduledesc";
	private static final String SELECTED_RULE_KEY = "selectedrule";
	private static final String SELECTED_RULE_VALUE_KEY = "selectedrulevalue";
	private static final String SELECTED_TIME_RULE_KEY = "selectedtimerule";
	private static final String SELECTED_TIME_RULE_VALUE_KEY = "selectedtimerulevalue";
	private static final String ONCE_RULE = "once";
	private static final String DAILY_RULE = "daily";
	private static final String WEEKLY_RULE = "weekly";
	private static final String MONTHLY_BY_DAY_RULE = "monthlyByDay";
	private static final String MONTHLY_BY_DATE_RULE = "monthlyByDate";
	private static final String RUN_AT_RULE = "at";
	private static final String RUN_ALWAYS_RULE = "always";
	private static final String RUN_INTERVAL_RULE = "interval";
	private static final String RUN_RANGE_RULE = "range";

	// Character limit on schedule names and descriptions
	private static final int SCHEDULE_NAME_MAXLENGTH = 256;
	private static final int SCHEDULE_DESC_MAXLENGTH = 509;

	static
	{
		unit = new Unit("CalendarEditorMapper", "candle.fw.pres.dialogs", "1.9");
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	}

	/**
	 * Converts the JSON string returned by the scheduling widget into a calendar object.
	 * A simple parser is used to extract the tokens in the JSON string, which requires
	 * that the variables used in the JavaScript code within the scheduler.html file, and
	 * the SCHEDULE KEY constants defined above, remain in sync.  In other words, whenever
	 * changes are made to the code which generates the JSON string (in the scheduler.html
	 * file), the corresponding code in this method must be updated as well.
	 *
	 * @param jsonStr JSON string containing scheduling information
	 * @param existingCal existing Calendar object (or null if the object is being created)
	 * @return Calendar object extracted from JSON string
	 * @throws IllegalArgumentException if the user-provided data fails to pass validation
	 */
	public static CalendarDefinition JsonToCalendar(String jsonStr, CalendarDefinition existingCal) 
		throws IllegalArgumentException
	{
		Function function = unit.entry(entryOf.Public,"JsonToCalendar(String,CalendarDefinition)");

		CalendarDefinition newCal = null;

		// The following variables correspond to the crontab entries, which must be
		// set to specific values (based on the JavaScript code in scheduler.html)
		String min = "*";
		String hour = "*";
		String day = "*";
		String mon = "*";
		String dow = "*";

		boolean timeRange = false;
		String errorMsg = null;

		// Parse JSON string to extract the various tokens
		JSONObject json = null;

		try
		{
			json = new JSONObject(jsonStr);
		}
		catch (Exception e)
		{
			if (function.isTracing(classOf.Error))
			{
				function.print("Exception caught trying to parse JSON string: " + e.toString());
				function.print(e, true);
			}

			// Throw an exception if any exception is caught, which should only occur if the
			// JSON string is malformed
			String msg = msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
			throw new IllegalArgumentException(msg);
		}

		if (function.isTracing(classOf.Detail))
		{
			function.print("JSON object: " + json.toString());
		}

		String type = (String)json.get(SCHEDULE_TYPE_KEY);
		String rule = (String)json.get(SELECTED_RULE_KEY);
		String value = (String)json.get(SELECTED_RULE_VALUE_KEY);
		String name = (String)json.get(SCHEDULE_NAME_KEY);
		String desc = (String)json.get(SCHEDULE_DESC_KEY);

		// Validate the data in the JSON string, and construct the crontab entries
		if (type.equals(SCHEDULE_TYPE_HOURLY))
		{
			// Hourly schedules are relative time ranges; the start and end times must differ
			timeRange = true;
			String[] values = value.split("-");

			// Hourly values arrive as "start-end", for example "9-17"; a value without "-" makes
			// values[1] throw ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
			if (values[0].equals(values[1]))
			{
				errorMsg = msgBundle.getString("CALENDAR_SAVE_START_END_TIMES_SAME_MSG");
			}
		}
		else if (name.length() == 0)
		{
			errorMsg = msgBundle.getString("CALENDAR_SAVE_NAME_MISSING_MSG");
		}
		else if (name.length() > SCHEDULE_NAME_MAXLENGTH)
		{
			errorMsg = msgBundle.getString("CALENDAR_SAVE_NAME_TOO_LONG_MSG");
		}
		else if (desc.length() > SCHEDULE_DESC_MAXLENGTH)
		{
			errorMsg = msgBundle.getString("CALENDAR_SAVE_DESC_TOO_LONG_MSG");
		}
		else
		{
			if (rule.equals(ONCE_RULE))
			{
				// A once value is "month;day", for example "3;15", giving month 3 and day 15 in
				// the cron entry.
				String[] values = value.split(";");		
				mon = values[0];
				day = values[1];
			}
			else if (rule.equals(DAILY_RULE))
			{
				if (!value.equals("1"))
				{
					day = "*/" + value;
				}
			}
			else if (rule.equals(WEEKLY_RULE))
			{					
				if (value.length() > 0)
				{
					dow = value;
				}
				else
				{
					errorMsg = msgBundle.getString("CALENDAR_SAVE_DAY_WEEKLY_MISSING_MSG");
				}
			}
			else if (rule.equals(MONTHLY_BY_DAY_RULE))
			{
				String[] values = value.split(";");		
				dow = values[0];
				String interval = values[1];

				if (dow.length() > 0)
				{
					if (!interval.equals("1"))
					{
						mon = "*/" + interval;
					}
				}
				else
				{
					errorMsg = msgBundle.getString("CALENDAR_SAVE_DAY_MONBYDAY_MISSING_MSG");
				}
			}
			else if (rule.equals(MONTHLY_BY_DATE_RULE))
			{
				// Value is "daysOfMonth;monthInterval", for example "1,15;1" gives day "1,15" with
				// mon left as "*".
				String[] values = value.split(";");		
				day = values[0];
				String interval = values[1];

				if (day.length() > 0)
				{
					if (!interval.equals("1"))
					{
						mon = "*/" + interval;
					}
				}
				else
				{
					errorMsg = msgBundle.getString("CALENDAR_SAVE_DAY_MONBYDATE_MISSING_MSG");
				}
			}

			// Process the time component of the cron entry
			String timeRule = (String)json.get(SELECTED_TIME_RULE_KEY);
			String timeValue = (String)json.get(SELECTED_TIME_RULE_VALUE_KEY);

			if (timeRule.equals(RUN_AT_RULE))
			{
				// An "at" value is "HH:MM"; only one leading zero is removed, so "00:05" gives
				// hour "0" and minute "5".
				String[] values = timeValue.split(":");

				hour = values[0];
				min = values[1];
				
				// Strip leading zeroes
				if (hour.length() > 1 && hour.charAt(0) == '0')
				{
					hour = hour.substring(1);
				}
				if (min.length() > 1 && min.charAt(0) == '0')
				{
					min = min.substring(1);
				}
			}
			else if (timeRule.equals(RUN_ALWAYS_RULE))
			{
				// Resulting crontab entry is unchanged
			}
			else if (timeRule.equals(RUN_INTERVAL_RULE))
			{
				// Set the minutes to 0 (since it should always be zero, regardless of the prior value
				// for that crontab entry that is being edited), and set the hours based on the entered
				// interval value
				if (timeValue.length() > 0)
				{
					min = "0";
					if (!timeValue.equals("1"))
					{
						hour = "*/" + timeValue;
					}
				}
			}
			else // Run in specified time range(s)
			{
				if (timeValue.length() == 0)
				{
					errorMsg = msgBundle.getString("CALENDAR_SAVE_NO_TIME_RANGES_MSG");
				}
				else
				{
					StringTokenizer st = new StringTokenizer(timeValue, ",");
					int timeRangeNum = 1;

					while (st.hasMoreElements())
					{
						String range = (String)st.nextElement();
						int pos = range.indexOf('-');
					
						// Ranges without "-" at position 1 or later are not checked; a range such
						// as "17-9" ends the scan with an error naming its 1-based position when
						// several ranges were given.
						if (pos > 0) // Make sure time range isn't invalid (i.e., start time must be before end time)
						{
							int start = Integer.parseInt(range.substring(0,pos));
							int end = Integer.parseInt(range.substring(pos+1));
		
							if (end < start)
							{
								if (timeValue.indexOf(',') > 0) // Multiple time ranges specified
								{	
									errorMsg = FixMessageFormat.format(msgBundle.getString("CALENDAR_SAVE_RANGE_N_INVALID_PAST_MSG"), new String[] {String.valueOf(timeRangeNum)});
								}
								else
								{
									errorMsg = msgBundle.getString("CALENDAR_SAVE_RANGE_INVALID_PAST_MSG");
								}

								break;
							}
						}

						timeRangeNum++;
					} 							

					if (errorMsg == null)
					{
						// Crontab entry corresponds to the times entered
						hour = timeValue;
					}
				}
			}
		}
		
		// If an error was generated above, throw an exception with the error message; otherwise,
		// create a Calendar object and populate it with the values specified by the user
		if (errorMsg != null)
		{
			throw new IllegalArgumentException(errorMsg);
		}
		else
		{
			if (timeRange) // Relative time range
			{
				// The hourly value was already split and checked above, so values has two entries
				// here.
				String[] values = value.split("-");
				newCal = new InlineCalendarDefinition(values[0], values[1]);
			}
			else // Crontab-style schedule
			{
				String id;
				String obType;

				// If an existing Calendar object was provided, use the values from that; otherwise,
				// create a new object and use a default type
				if (existingCal == null)
				{
					// New calendars get an id derived from the name and the type "CRON"; edits
					// keep the existing id and type so the stored object is updated, not
					// duplicated.
					id = FW_Utility.makeUUID(name, null);
					obType = "CRON";
				}
				else
				{
					id = existingCal.getId();
					obType = existingCal.getType();
				}

				newCal =  new CalendarDefinition(id);
				newCal.setLastUserUpdate(UserManager.getCurrentUser().getUserId());
				newCal.setType(obType);	

				// Set the Calendar's data from values above
				StringBuffer newData = new StringBuffer();	
				newData.append(min);
				newData.append(" ");
				newData.append(hour);
				newData.append(" ");
				newData.append(day);
				newData.append(" ");
				newData.append(mon);
				newData.append(" ");
				newData.append(dow);
				value = newData.toString();
			}
			newCal.setName(name);
			newCal.setDescription(desc);
			// For hourly calendars the raw "start-end" value is stored as the data.
			newCal.setData(value);

			if (function.isTracing(classOf.Detail))
			{
				function.print("Calendar object: " + newCal);
			}
		}

		return (CalendarDefinition)function.exitFunction(newCal);		
	}

	/**
	 * Converts the specified Calendar object into a JSON string for use by the
	 * scheduling widget.  This code assumes that the JSON entries (rule, rule value,
	 * etc.) in the constants defined above correspond to the respective JavaScript
	 * variables within scheduler.html.  If the calendar object can't be represented
	 * in the widget (for example, a "once" rule without a specific run time), an
	 * empty string is returned.
	 * 
	 * @param cal Calendar object to be converted into JSON string
	 * @param isAdd true if the calendar object is being added
	 * @return JSON string, or an empty string if the calendar is unsupported
	 */
	public static String CalendarToJson(CalendarDefinition cal, boolean isAdd)
	{
		Function function = unit.entry(entryOf.Public,"CalendarToJson(CalendarDefinition,boolean)");

		if (function.isTracing(classOf.Detail))
		{
			function.print("Calendar object: " + cal);
		}

		String type = "";
		String rule = "";
		String value = "";
		String timeRule = "";
		String timeValue = "";
		boolean unsupportedObj = false;
		
		// Determine if the calendar object is an hourly or a "normal" calendar, and if the
		// latter, determine the type of schedule represented based on the parameters set
		// for the crontab entry; if the rule is unknown, the calendar is marked as unsupported
		if (cal instanceof InlineCalendarDefinition)
		{
			type = SCHEDULE_TYPE_HOURLY;
			value = cal.getData();
		}
		else // Crontab-style calendar
		{
			type = SCHEDULE_TYPE_CALENDAR;
			// The data is expected to hold five space-separated cron fields; fewer makes the index
			// lookups throw.
			String[] calEntries = cal.getData().split(" ");
			String day = calEntries[2];
			String mon = calEntries[3];
			String dow = calEntries[4];

			// Determine which widget rule matches the day, month and day-of-week fields; since
			// some patterns look alike, metacharacters are used to tell them apart
			if (dow.equals("*")) // No days of week
			{				
				int mVal = -1;
				int dVal = -1;

				try
				{
					// If either field is not a plain integer both stay or return to -1 unless mon
					// parsed first; only two plain numbers count as a once rule.
					mVal = Integer.valueOf(mon);
					dVal = Integer.valueOf(day);
				}
				catch (NumberFormatException nfe) {}

				if ((mVal != -1) && (dVal != -1))
				{
					// A specific month and day: one-time rule
					rule = ONCE_RULE;
					value = mon + ";" + day; 
				}
				// Day starts with * and month is *
				else if ((day.charAt(0) == '*') && (mon.equals("*")))
				{
					if (day.length() == 1) // Day is only *
					{
						rule = DAILY_RULE;
						value = "1";
					}
					else
					{
						// Lists are not supported here
						if (day.indexOf(',', 1) < 0)
						{
							// Check if it's a day interval pattern (i.e., day is */n)
							if (day.charAt(1) == '/')
							{
								String intStr = day.substring(2);
								int intVal = Integer.valueOf(intStr);

								if ((intVal >= 1) && (intVal <= 30))
								{
									rule = DAILY_RULE;
									value = intStr;
								}
							}
						}
					}						
				}
				// Day is a range or sequence of numbers
				else if ((day.indexOf('*') < 0) && (day.indexOf('/') < 0))
				{
					// Check if it's a list of days, each of which doesn't contain * or /
					StringBuffer monthDays = expandDayRanges(day);	

					if (monthDays != null)
					{
						monthDays.append(";");

						if (mon.equals("*"))
						{
							rule = MONTHLY_BY_DATE_RULE;
							monthDays.append("1");
							value = monthDays.toString();
						}
						else
						{
							if ((mon.length() > 1) && (mon.indexOf(',', 1) < 0))
							{
								// Month interval pattern: */n
								if (mon.charAt(1) == '/') 
								{
									String intStr = mon.substring(2);
									int intVal = Integer.valueOf(intStr);

									if ((intVal >= 1) && (intVal <= 12))
									{
										rule = MONTHLY_BY_DATE_RULE;
										monthDays.append(intStr);
										value = monthDays.toString();
									}
								}
							}
						}
					}
				}
			}
			else if (day.equals("*") && (dow.indexOf('/') < 0)) // Days of week without intervals
			{
				StringBuffer dowExp = expandDayRanges(dow);	

				if (dowExp != null)
				{
					// Sunday may be 0 or 7 in a crontab entry; the widget uses 0
					int len = dowExp.length();
					// For example "5-7" expands to "5,6,7" and becomes "5,6,0"; every '7'
					// character is replaced, which assumes single-digit days of week.
					for (int c = 0; c < len; c++)
					{
						if (dowExp.charAt(c) == '7')
						{
							dowExp.setCharAt(c, '0');
						}
					}

					if (mon.equals("*"))
					{
						rule = WEEKLY_RULE;
						value = dowExp.toString();
					}
					else
					{
						if ((mon.length() > 1) && (mon.indexOf(',', 1) < 0))
						{
							// Month interval pattern: */n
							if (mon.charAt(1) == '/')
							{
								String intStr = mon.substring(2);
								int intVal = Integer.valueOf(intStr);

								if ((intVal >= 1) && (intVal <= 12))
								{
									rule = MONTHLY_BY_DAY_RULE;
									dowExp.append(";");
									dowExp.append(intStr);
									value = dowExp.toString();
								}
							}
						}
					}
				}
			}
		
			if (rule.length() == 0)
			{
				unsupportedObj = true;
			}
			else // Check if rule including time fields can be painted in the scheduling widget
			{
				String min = calEntries[0];
				String hour = calEntries[1];
				int minVal = -1;
				int hourVal = -1;

				try
				{
					minVal = Integer.parseInt(min);
					hourVal = Integer.parseInt(hour);
				}
				catch (NumberFormatException nfe) {}

				// Minute is between 0 and 59, and hour is between 0 and 23
				if ((minVal >= 0) && (minVal <= 59) && (hourVal >= 0) && (hourVal <= 23))
				{
					timeRule = RUN_AT_RULE;
					timeValue = hour + ":" + min;
				}
				else if (hour.equals("*") && min.equals("*")) 
				{
					timeRule = RUN_ALWAYS_RULE;
				}
				else if ((hour.startsWith("*/") || hour.equals("*")) && 
					min.equals("0") && (hour.indexOf(',') < 0)) // An interval pattern: */n or *
				{
					timeRule = RUN_INTERVAL_RULE;

					// Set initial value to 1 to handle the hour = * case separately
					hourVal = 1;
					String intStr = "1";

					if (hour.length() > 2) // Hour is "*/n"
					{
						intStr = hour.substring(2);
						hourVal = Integer.valueOf(intStr);
					}

					if ((hourVal >= 1) && (hourVal <= 23))
					{
						timeValue = intStr;
					}
					else
					{
						unsupportedObj = true;
					}
				}
				else if ((hour.indexOf('*') < 0) && (hour.indexOf('/') < 0) && min.equals("*"))
				{
					timeRule = RUN_RANGE_RULE;
					timeValue = hour;
				}	
				else 
				{
					unsupportedObj = true;
				}
			}

			// A "once" rule can only be shown with a specific run time
			if (rule.equals(ONCE_RULE) && !timeRule.equals(RUN_AT_RULE))
			{
				unsupportedObj = true;
			}
		}

		// Create a JSON string using the values of the Schedule object's variables
		String jsonStr = "";
		StringBuffer jsonBuf = new StringBuffer();

		if (!unsupportedObj)
		{
			// If the object is being added, leave the name blank so it can be entered
			String name = (isAdd) ? "" : cal.getName();
			String desc = NamedAttributeHelper.resolveText(cal.getDescription()); 

			// Escape the name, description, value and time so they can be embedded in the
			// JSON string
			name = escapeForWidget(name);
			desc = escapeForWidget(desc);
			value = escapeForWidget(value);
			timeValue = escapeForWidget(timeValue);
				
			jsonBuf.append("{\"startdate\":\"\",");
			jsonBuf.append("\"enddate\": \"\",");
			jsonBuf.append("\"scheduletype\":\"");
			jsonBuf.append(type);
			jsonBuf.append("\",\"selectedrule\":\"");
			jsonBuf.append(rule);
			jsonBuf.append("\",\"selectedrulevalue\":\"");
			jsonBuf.append(value);
			jsonBuf.append("\",\"selectedtimerule\":\"");
			jsonBuf.append(timeRule);
			jsonBuf.append("\",\"selectedtimerulevalue\":\"");
			jsonBuf.append(timeValue);
			jsonBuf.append("\",\"schedulename\":\"");
			jsonBuf.append(name);
			jsonBuf.append("\",\"scheduledesc\":\"");
			jsonBuf.append(desc);
			jsonBuf.append("\"}");

			jsonStr = jsonBuf.toString();

			if (function.isTracing(classOf.Detail))
			{
				function.print("JSON string: " + jsonStr);
			}
		}
		else if (function.isTracing(classOf.Detail))
		{
			function.print("Unsupported calendar object; cannot display in widget");
		}

		return (String)function.exitFunction(jsonStr);
	}

	// Doubles each "\" in the text, then escapes each " and ' character so the text can be
	// embedded in the JSON string; line breaks and angle brackets are escaped as well so the
	// text stays inside the script string literal of the page that hosts the widget
	private static String escapeForWidget(String str)
	{
		str = str.replaceAll("\\\\","\\\\\\\\");
		// A quote becomes \\\" so it survives both the JavaScript string literal and the JSON
		// parse inside the page.
		str = str.replaceAll("\"","\\\\\\\\\"");
		str = str.replaceAll("'","\\\\'");
		return escapeScriptChars(str);
	}

	// Escapes line breaks and angle brackets so the text can be placed in a
	// JavaScript string literal within an HTML script element
	private static String escapeScriptChars(String str)
	{
		// Each line break becomes "\\r" or "\\n" in the output, so it passes through the script
		// literal and the JSON string as an escape.
		str = str.replaceAll("\r", "\\\\\\\\r");
		str = str.replaceAll("\n", "\\\\\\\\n");
		str = str.replaceAll("\u2028", "\\\\u2028");
		str = str.replaceAll("\u2029", "\\\\u2029");
		// Escaping "<" also stops text such as "</script>" from closing the host script element.
		str = str.replaceAll("<", "\\\\u003c");
		str = str.replaceAll(">", "\\\\u003e");
		return str;
	}

	// Given a string of comma-separated day ranges, expand the ranges so that each day
	// is in a separate comma-separated entry; no error checking is performed
	private static StringBuffer expandDayRanges(String dayStr)
	{
		// An empty input ends with nothing appended, so charAt(-1) below throws
		// StringIndexOutOfBoundsException.
		StringBuffer expDays = new StringBuffer();

		String[] currDays = dayStr.split(",");
		for (int i = 0; i < currDays.length; i++)
		{
			String currDay = currDays[i];

			// A '-' indicates a range of days
			int pos = currDay.indexOf("-");

			if (pos > 0)
			{
				int startNum = Integer.valueOf(currDay.substring(0, pos));
				int endNum = Integer.valueOf(currDay.substring(pos+1));

				// A reversed range such as "7-5" adds nothing, and a non-numeric bound throws
				// NumberFormatException.
				while (startNum <= endNum)
				{
					expDays.append(startNum);
					expDays.append(",");
					startNum++;
				}
			}
			else
			{
				expDays.append(currDay);
				expDays.append(",");
			}
		}

		// Remove trailing ","
		int len = expDays.length() - 1;
		if (expDays.charAt(len) == ',')
		{
			expDays.deleteCharAt(len);
		}

		return expDays;
	}

	/**
	 * Values are always Strings, so the casts in JsonToCalendar hold; a missing key returns null
	 * and fails later with NullPointerException.
	 */
	private static class JSONObject extends HashMap
	{
		public JSONObject(String jsonStr)
		{
			// Since the string is scanned by a StringTokenizer, escaped quotes (i.e., \")
			// will prevent entries with spaces from being parsed correctly, so hide them
			// in the string first--jsonStr format is:
			// {"key1":"value1","key2":"value2","key3":"value3"}
			jsonStr = jsonStr.replaceAll("\\\\\"", "%22");
			StringTokenizer st = new StringTokenizer(jsonStr, "\"");

			while (st.hasMoreTokens())
			{
				String tok = st.nextToken();

				if (tok.equals("{") || tok.equals(",")) // Beginning of JSON string or end of previous key/value pair
				{
					continue;
				}
				else if (tok.equals("}")) // End of JSON string
				{
					break;
				}
				else // Parse key/value pair
				{
					String key = tok;
					String value = "";

					// Get the next token, which should be ":"
					if (st.hasMoreTokens())
					{
						st.nextToken();

						// Check if the value is empty: if it is, then the next
						// token should be "," or "}", so the value is set to
						// the empty string
						if (st.hasMoreTokens())
						{
							value = st.nextToken();
							// An empty value "" produces no token between its quotes, so the next
							// token is the separator that follows it.
							if (value.equals(",") || value.equals("}"))
							{
								value = "";
							} 

							// If quotes were escaped in the value, put 
							// them back in
							value = value.replaceAll("%22", "\"");
						}
					}

					put(key, value);
				}
			} // End while (st.hasMoreTokens())
		} // End public JSONObject(String)
	} // End private static class JSONObject extends HashMap
}
