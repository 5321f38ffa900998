/*
 * Name and Any value pair with an optional attribute string; a null attribute makes the helpers
 * write the value directly instead of wrapping it with KFWEXTATTR.
 */
package com.ibm.TEPS.JSON.CTProperty;

import com.ibm.TEPS.JSON.Any;

/**                                                                  
 * Property                                                              
 **/
public class Property
{
	//
	// struct that defines a name-Any pair with an optional attribute
	//

	public String key	= "";
	public Any value  = null;
	public String attribute = null;

	public Property(String key_, Any value_)
	{
		this(key_,value_,null);
	}

	public Property(String key_, Any value_, String attribute_)
	{
		key	    = key_;
		value   = value_;
		attribute = attribute_;
	}
}
