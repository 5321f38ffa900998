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
 * Helper class for : ProcessingError
 *
 **/
public final class ProcessingErrorHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("ProcessingErrorHelper","com.ibm.TEPS.JSON.CTProperty", "1.1");
	}
	
	private static int _type = 18;
   
	//--------------------------------------------------------------------
	// Read the IDL ProcessingError out of the job object
	//--------------------------------------------------------------------
	public static ProcessingError read(JSONObject in_)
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
		 
		// With no ERRORMSG the error is rebuilt with a null message and a null stack, and any
		// KFWEXTVAL present is ignored.
		String errMsg = (String) in_.get("ERRORMSG");

		ProcessingError error = null;
	    if(errMsg == null)
	    	error = new ProcessingError();
	    else
	    {
	    	JSONObject sub1 = (JSONObject)in_.get("KFWEXTVAL");
	    	// A missing KFWEXTVAL yields an empty stack, not null.
	    	Property stack[][] = sub1==null?new Property[0][0]:PropertySequenceListHelper.read(sub1);
	    	error = new ProcessingError(errMsg,stack);
	    }
		  
	    //
	    // Return final ProcessingError
	    //
	    return (ProcessingError) func.exitFunction(error);
	}
   
	//--------------------------------------------------------------------
	// Write the IDL ProcessingError into the job object supplied
	//--------------------------------------------------------------------
	public static void write(JSONObject out_,ProcessingError val_)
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
		// A null message writes only the type code. Reading that back gives a null stack, even if
		// the stack was set.
		if(errMsg != null) /* no stack can be set up without error message */
		{
	        out_.put("ERRORMSG",errMsg);
	        JSONObject sub1 = new JSONObject();
	        // A null stack is written as an empty list, so it reads back as an empty array rather
	        // than null.
	        Property stack[][] = val_.stack==null?new Property[0][0]:val_.stack;
	        PropertySequenceListHelper.write(sub1,stack);
	        out_.put("KFWEXTVAL",sub1);
		}
		  
	    //
	    // Trace exit
	    //
	    func.exit();
   }

   //--------------------------------------------------------------------
   // Insert the IDL ProcessingError into the Any supplied
   //--------------------------------------------------------------------
   public static void insert(  Any   any_,
                        ProcessingError  val_)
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
   // Extract the IDL ProcessingError from the Any supplied
   //--------------------------------------------------------------------
   public static ProcessingError extract(Any any_)
   {
      @SuppressWarnings("unused")
      Object in = null;

      //
      // Trace entry
      //
      Function func = unit.entry(entryOf.Public,"extract()");

      //
      // Return the ProcessingError in the Any
      //
      if (any_.getType() != _type)
      {
         if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
         throw new BAD_TYPECODE();
      }
      return (ProcessingError) func.exitFunction((ProcessingError) any_.getData());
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
