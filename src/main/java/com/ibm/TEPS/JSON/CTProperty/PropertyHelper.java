package com.ibm.TEPS.JSON.CTProperty;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.DATA_CONVERSION;
import com.ibm.json.java.JSONObject;

import java.util.Iterator;
import java.util.Map.Entry;

/**
 *
 * Helper class for : Property
 *
 **/
public final class PropertyHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("PropertyHelper","com.ibm.TEPS.JSON.CTProperty", "1.2");
	}
	
	/**
	 * Code 25 is checked on read and extract and written on write.
	 */
	private static int _type = 25;
   
	//--------------------------------------------------------------------
	// Read the IDL Property out of the job object
	//--------------------------------------------------------------------
	public static Property read(JSONObject in_)
	{
		@SuppressWarnings("unused")
		JSONObject out = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"read()");
		

		//
		// Extract type from supplied job object
		//
		Any.assertTypeCode(in_,_type);
		 
		//
		// For the properties the in_ is of a special format where the property
		// name is the key. In addition to that the attribute value may be inserted
		// as well. If it is present the value itself will be tagged with the
		// key "KFWEXTVAL".
		//
		for(Iterator<Entry<String,Object>> iterator = in_.entrySet().iterator();
			iterator.hasNext();)
		{
			Entry<String,Object> nxt = iterator.next();
			String key = nxt.getKey();
			if(!key.equals("KFWEXTTYPE"))
			{
				Object value = nxt.getValue();
				String attr = null;
				// Only an object holding KFWEXTATTR is unwrapped to its KFWEXTVAL. Any other
				// object is passed whole to AnyHelper.read.
				if(value instanceof JSONObject)
				{
					attr = (String)(((JSONObject)value).get("KFWEXTATTR"));
					if(attr != null)
					{
						value = ((JSONObject)value).get("KFWEXTVAL");
					}
				}
				return (Property) func.exitFunction(new Property(key,AnyHelper.read(value),attr));
			}
		}
		// Reached when KFWEXTTYPE is the only key or the object is empty.
		if (func.isTracing(classOf.Error)) func.print("Property type value not found");
			throw new DATA_CONVERSION("Property type value not found");
	}
   
	//--------------------------------------------------------------------
	// Write the IDL Property into the job object supplied
	//--------------------------------------------------------------------
	public static void write(JSONObject out_,Property val_)
	{
		@SuppressWarnings("unused")
		JSONObject in = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"write()");

		//
		// The KFWEXTTYPE key and the KFWEXTATTR key are reserved
		// and cannot be used for property names.
		//
		if(val_.key.equals("KFWEXTTYPE") || val_.key.equals("KFWEXTATTR"))
		{
			if (func.isTracing(classOf.Error)) func.print("Type/Attr keys are reserved for property name");
			throw new DATA_CONVERSION("Type/Attr keys are reserved for property name");
		}
		
		//
		// Add the type field to be passed back to the client
		//
		out_.put("KFWEXTTYPE",new Integer(_type));

		//
		// Add the appropriate fields according to the type of the property
		//
		if(val_.attribute != null)
		{
			JSONObject sub = new JSONObject();
			sub.put("KFWEXTATTR",val_.attribute);
			sub.put("KFWEXTVAL",AnyHelper.write(val_.value));
			out_.put(val_.key,sub);
		}
		else
		{
			out_.put(val_.key,AnyHelper.write(val_.value));
		}
	}

   //--------------------------------------------------------------------
   // Insert the IDL Property into the Any supplied
   //--------------------------------------------------------------------
   public static void insert(  Any   any_,
                        Property  val_)
   {
      @SuppressWarnings("unused")
      AnyHelper out = null;

      //
      // Trace entry
      //
      Function func = unit.entry(entryOf.Public,"insert()");

      //
      // Transform value to any
      //
      any_.setData(val_,_type);

      //
      //Trace exit
      //
      func.exit();
   }

   //--------------------------------------------------------------------
   // Extract the IDL Property from the Any supplied
   //--------------------------------------------------------------------
   public static Property extract(Any any_)
   {
      @SuppressWarnings("unused")
      AnyHelper in = null;

      //
      // Trace entry
      //
      Function func = unit.entry(entryOf.Public,"extract()");

      //
      // Return the Property in the Any
      //
      if (any_.getType() != _type)
      {
         if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
         throw new BAD_TYPECODE();
      }
      return (Property) func.exitFunction((Property) any_.getData());
   }

   
   //--------------------------------------------------------------------
   // Return the type code
   //--------------------------------------------------------------------
   public static int type()
   {
      //
      // Return the type
      //
      return _type;
   }
}
