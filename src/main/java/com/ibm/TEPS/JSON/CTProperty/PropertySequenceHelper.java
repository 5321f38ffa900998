package com.ibm.TEPS.JSON.CTProperty;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 *
 * Helper class for : PropertySequence
 *
 **/
public final class PropertySequenceHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("PropertySequenceHelper","com.ibm.TEPS.JSON.CTProperty", "1.2");
	}
	
	/**
	 * Code 33 tags the sequence object. Its properties are plain keys beside it.
	 */
	private static int _type = 33;
	
	//--------------------------------------------------------------------
	// Read the PropertySequence out of the job object
	//--------------------------------------------------------------------
	public static Property[] read(JSONObject in_)
	{
		@SuppressWarnings("unused")
		JSONObject out = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
		
		//
		// Extract type from supplied job object
		//
		Any.assertTypeCode(in_,_type);
		 
		//
		// Every key other than KFWEXTTYPE and KFWEXTOT is a property name.
		// If an attribute is present the value itself will be tagged with
		// the key "KFWEXTVAL".
		//
		ArrayList<Property> lst = new ArrayList<Property>();
		// KFWEXTTYPE and KFWEXTOT are skipped. The result follows the map's iteration order, not
		// the order the properties were written in.
		for(Iterator<Entry<String,Object>> iterator = in_.entrySet().iterator();
			iterator.hasNext();)
		{
			Entry<String,Object> nxt = iterator.next();
			String key = nxt.getKey();
			if(!key.equals("KFWEXTTYPE") && !key.equals("KFWEXTOT"))
			{
				Object value = nxt.getValue();
				String attr = null;
				// An attributed property arrives as an object holding KFWEXTATTR and KFWEXTVAL.
				// Any other object is read as the value itself.
				if(value instanceof JSONObject)
				{
					attr = (String)(((JSONObject)value).get("KFWEXTATTR"));
					if(attr != null)
					{
						value = ((JSONObject)value).get("KFWEXTVAL");
					}
				}
				lst.add(new Property(key,AnyHelper.read(value),attr));
			}
		}
		
		//
		// Return the Property array built from the ArrayList contents
		//
		return (Property[]) func.exitFunction(lst.toArray(new Property[lst.size()]));
	}
	
	//--------------------------------------------------------------------
	// Write the IDL PropertySequence into the job object supplied
	//--------------------------------------------------------------------
	public static void write(
										JSONObject out_,
										Property[] val_)
								{
		@SuppressWarnings("unused")
		JSONObject in = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
		
		//
		// Set the type value - this will show up as a key in the output JSON object
		//
		out_.put("KFWEXTTYPE",new Integer(_type));
		  
		//
		// Copy values across; a property with an attribute is wrapped in an
		// object holding the attribute and the value
		//
		for(int i = 0; i < val_.length; i++)
		{
			// val_ and its elements must be non-null.
			if(val_[i].attribute == null)
			{
				out_.put(val_[i].key,AnyHelper.write(val_[i].value));
			}
			else
			{
				JSONObject entry = new JSONObject();
				entry.put("KFWEXTATTR",val_[i].attribute);
				entry.put("KFWEXTVAL",AnyHelper.write(val_[i].value));
				out_.put(val_[i].key,entry );
			}
		}
	
		//
		// Trace exit
		//
		func.exit();
	}
	
	//--------------------------------------------------------------------
	// Insert the IDL PropertySequence into the Any supplied
	//--------------------------------------------------------------------
	public static void insert(  Any   any_,
									 Property[] val_)
							{
		@SuppressWarnings("unused")
		AnyHelper out = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
	
		//
		// transform value to any
		//
		any_.setData(val_,_type);
	
		//
		//Trace exit
		//
		func.exit();
	}
	
	//--------------------------------------------------------------------
	// Extract the IDL PropertySequence from the Any supplied
	//--------------------------------------------------------------------
	public static Property[] extract(Any any_)
	{
		@SuppressWarnings("unused")
		AnyHelper in = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
	
		//
		// Return the PropertySequence in the Any
		//
		if (any_.getType() != _type)
		{
			if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
			throw new BAD_TYPECODE();
		}
	
		return (Property[]) func.exitFunction((Property[]) any_.getData());
	}
	
	//--------------------------------------------------------------------
	// Return type of sequence
	//--------------------------------------------------------------------
	public static int type()
	{
		//
		// Return the type
		//
		return _type;
	}


}
