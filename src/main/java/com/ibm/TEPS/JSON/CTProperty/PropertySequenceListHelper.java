package com.ibm.TEPS.JSON.CTProperty;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 *
 * Helper class for : PropertySequenceList
 *
 **/
public final class PropertySequenceListHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("PropertySequenceListHelper","com.ibm.TEPS.JSON.CTProperty", "1.1");
	}
	
	/**
	 * Code 34 tags the list. Each inner sequence carries its own code 33.
	 */
	private static int _type = 34;
   
	//--------------------------------------------------------------------
	// Read the PropertySequenceList out of the job object
	//--------------------------------------------------------------------
	public static Property[][] read(JSONObject in_)
	{
		@SuppressWarnings("unused")
		JSONObject out = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"reada()");
		
		//
		// Extract type from supplied job object
		//
		Any.assertTypeCode(in_,_type);
		 
		//
		// Extract the array
		//
		JSONArray array = (JSONArray) in_.get("KFWEXTVAL");
		
		//
		// Create the result array
		//
		Property ret[][] = new Property[array.size()][];
		// Indexed reading keeps the inner sequences in array order.
		for(int i = 0; i < ret.length; i++)
		{
			ret[i] = PropertySequenceHelper.read((JSONObject)array.get(i));
		}
		  
		//
		// Return final array
		//
		return (Property[][]) func.exitFunction(ret);
	}
	
	//--------------------------------------------------------------------
	// Write the IDL PropertySequenceList into the job object supplied
	//--------------------------------------------------------------------
	public static void write(
										JSONObject out_,
										Property[][] val_)
								{
		@SuppressWarnings("unused")
		JSONObject in = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"write()");
		
		//
		// Set the type value - this will show up as a key in the output JSON object
		//
		out_.put("KFWEXTTYPE",new Integer(_type));
		  
		//
		// Write each property sequence as an entry of a JSON array
		//
		JSONArray seqRep = new JSONArray();
		// val_ must be non-null. A null inner sequence fails when its length is read while
		// writing.
		for(int i = 0; i < val_.length; i++)
		{
			// A fresh object per sequence, so property names from different sequences cannot
			// overwrite each other.
			JSONObject entry = new JSONObject();
			PropertySequenceHelper.write(entry,val_[i]);
			seqRep.add(entry);
		}
	
		out_.put("KFWEXTVAL",seqRep);
	
		//
		// Trace exit
		//
		func.exit();
	}
	
	//--------------------------------------------------------------------
	// Insert the IDL PropertySequenceList into the Any supplied
	//--------------------------------------------------------------------
	public static void insert(  Any   any_,
									 Property[][] val_)
							{
		@SuppressWarnings("unused")
		Object out = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"insert()");
	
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
	// Extract the IDL PropertySequenceList from the Any supplied
	//--------------------------------------------------------------------
	public static Property[][] extract(Any any_)
	{
		@SuppressWarnings("unused")
		Object in = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
	
		//
		// Return the PropertySequenceList in the Any
		//
		if (any_.getType() != _type)
		{
			if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
			throw new BAD_TYPECODE();
		}
	
		return (Property[][]) func.exitFunction((Property[][]) any_.getData());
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
