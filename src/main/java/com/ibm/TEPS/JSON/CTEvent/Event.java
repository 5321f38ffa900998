/*
 * Holds one event as public fields that EventHelper copies one by one to and from a JSON object,
 * with the three Any arrays going through the sequence helpers.
 */
package com.ibm.TEPS.JSON.CTEvent;

import com.ibm.TEPS.JSON.Any;

/**                                                                  
 * Event                                                             
 **/
public class Event
{

	//
	// struct that defines an event.
	//
	public String  id = "";
	public String  timeStamp = "";
	public String  type = "";
	public String  supplierId = "";
	public String  sourceId = "";
	public String  text = "";
	public String  stateName = "";
	public int     severity;
	public String  extraType = "";
	/**
	 * The arrays start null, unlike the strings, which start empty; severity starts at 0.
	 */
	public Any[]   extra;
	public Any[]   extraMap;
	public Any[][] data;

	public Event()
	{
	}

	public Event(String id_,
			  	 String timeStamp_,
			  	 String type_,
			  	 String supplierId_,
			  	 String sourceId_,
			  	 String text_,
			  	 String stateName_,
			  	 int	severity_,
			  	 String extraType_,
			  	 Any[]	extra_,
			  	 Any[]	extraMap_,
			     Any[][] data_)
	{
		
		// Arrays are stored by reference, so later changes by the caller show through here.
		id = id_;
		timeStamp = timeStamp_;
		type = type_;
		supplierId = supplierId_;
		sourceId = sourceId_;
		text = text_;
		stateName = stateName_;
		severity = severity_;
		extraType = extraType_;
		extra = extra_;
		extraMap = extraMap_;
		data = data_;
	}
}
