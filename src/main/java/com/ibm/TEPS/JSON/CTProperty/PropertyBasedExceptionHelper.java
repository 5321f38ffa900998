package com.ibm.TEPS.JSON.CTProperty;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

/**
 *
 * Helper class for : PropertyBasedException
 *
 **/
public final class PropertyBasedExceptionHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("PropertyBasedExceptionHelper","com.ibm.TEPS.JSON.CTProperty", "1.1");
	}
	
	private static int _type = 19;
   
	//--------------------------------------------------------------------
	// Read the IDL PropertyBasedException out of the job object
	//--------------------------------------------------------------------
	public static PropertyBasedException read(JSONObject in_)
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
		 
		// With no ERRORMSG the exception is rebuilt with a null message and null properties, and
		// any KFWEXTVAL is ignored.
		String errMsg = (String) in_.get("ERRORMSG");

		PropertyBasedException error = null;
	    if(errMsg == null)
	    	error = new PropertyBasedException();
	    else
	    {
	    	JSONObject sub1 = (JSONObject)in_.get("KFWEXTVAL");
	    	// A missing KFWEXTVAL yields an empty array, not null.
	    	Property errorProperties[] = sub1==null?new Property[0]:PropertySequenceHelper.read(sub1);
	    	error = new PropertyBasedException(errMsg,errorProperties);
	    }
		  
	    //
	    // Return final PropertyBasedException
	    //
	    return (PropertyBasedException) func.exitFunction(error);
	}
   
	//--------------------------------------------------------------------
	// Write the IDL PropertyBasedException into the job object supplied
	//--------------------------------------------------------------------
	public static void write(JSONObject out_,PropertyBasedException val_)
	{
		@SuppressWarnings("unused")
		JSONObject in = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"write()");

		//
		// Add the type field to be passed back to the client
		//
		out_.put("KFWEXTTYPE",new Integer(_type));
		 
		String errMsg = val_.getMessage();
		// A null message writes only the type code. Reading that back gives null properties.
		if(errMsg != null) /* no properties can be set up without error message */
		{
	        out_.put("ERRORMSG",errMsg);
	        JSONObject sub1 = new JSONObject();
	        // Null properties are written as an empty sequence, so they read back as an empty
	        // array rather than null.
	        Property errorProperties[] = val_.errorProperties==null?new Property[0]:val_.errorProperties;
	        PropertySequenceHelper.write(sub1,errorProperties);
	        out_.put("KFWEXTVAL",sub1);
		}
		  
	    //
	    // Trace exit
	    //
	    func.exit();
   }

   //--------------------------------------------------------------------
   // Insert the IDL PropertyBasedException into the Any supplied
   //--------------------------------------------------------------------
   public static void insert(  Any   any_,
                        PropertyBasedException  val_)
   {
      @SuppressWarnings("unused")
      Object out = null;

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
   // Extract the IDL PropertyBasedException from the Any supplied
   //--------------------------------------------------------------------
   public static PropertyBasedException extract(Any any_)
   {
      @SuppressWarnings("unused")
      Object in = null;

      //
      // Trace entry
      //
      Function func = unit.entry(entryOf.Public,"extract()");

      //
      // Return the PropertyBasedException in the Any
      //
      if (any_.getType() != _type)
      {
         if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
         throw new BAD_TYPECODE();
      }
      return (PropertyBasedException) func.exitFunction((PropertyBasedException) any_.getData());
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
