/*
 * Exception carrying a flat array of Property entries. PropertyBasedExceptionHelper serializes
 * them only when a message is set, and toString lists them for traces.
 */
package com.ibm.TEPS.JSON.CTProperty;

/**                                                                  
 * PropertyBasedException                                                              
 **/
public class PropertyBasedException extends Exception
{
	private static final long serialVersionUID = -6407654565104734410L;
	//
	// Properties describing the error.
	//
	public Property[] errorProperties;
	
	public PropertyBasedException(){
	}
	/**
	 * Calls the no-arg constructor, which leaves the message null, so
	 * PropertyBasedExceptionHelper.write puts only the type code, without these properties.
	 */
	public PropertyBasedException(Property[] errorprops){
		this();
		errorProperties = errorprops;
	}

	/**
	 * Constructors for PropertyBasedException.
	 * @param message the error message
	 * @param errorprops the properties describing the error
	 */
	public PropertyBasedException(String message, Property[] errorprops) {
		super(message);
		errorProperties = errorprops;
	}

	//  toString for simple Traces
	@Override
	public String toString(){
	    StringBuffer report =
	     new StringBuffer("exception com.ibm.TEPS.JSON.CTProperty.PropertyBasedException {");
	    report.append("\n");
	    //errorProperties
	    report.append("com.ibm.TEPS.JSON.CTProperty.Property[] errorProperties=");
	    report.append("{");
	    // A null array prints as {null}; for entries a, b and c the result is {a,b,c}, with each
	    // entry given by its own toString.
	    if(errorProperties == null)report.append(errorProperties);
	    else
	    {
	        for(int i=0;i<errorProperties.length;i++)
	        {
	            report.append(errorProperties[i]);
	            if(i < errorProperties.length-1)
	               report.append(",");
	        }
	    }
	    report.append("}");
	    report.append("\n");
	    report.append("}");
	    return report.toString();
	}
   
}
