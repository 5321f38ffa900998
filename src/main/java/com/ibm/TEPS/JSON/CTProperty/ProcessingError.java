/*
 * Exception carrying a two-level array of Property rows. ProcessingErrorHelper writes the stack
 * only when a message is set, and toString prints the nested arrays for traces.
 */
package com.ibm.TEPS.JSON.CTProperty;

/**                                                                  
 * ProcessingError                                                              
 **/
public class ProcessingError extends Exception
{
	private static final long serialVersionUID = 6497109670101459260L;
	//
	// Stack of property sequences describing the error.
	//
	public Property[][] stack;
	
	public ProcessingError()
	{
	}
	
	/**
	 * Calls the no-arg constructor, which leaves the message null, so ProcessingErrorHelper.write
	 * puts only the type code, without this stack.
	 */
	public ProcessingError(Property[][] stack)
	{
		this();
		this.stack = stack;
	}

	/**
	 * Constructors for ProcessingError.
	 * @param message the error message
	 * @param stack the property sequences describing the error
	 */
	public ProcessingError(String message, Property[][] stack) {
		super(message);
		this.stack = stack;
	}

	//  toString for simple Traces
	@Override
	public String toString(){
	    StringBuffer report =
	     new StringBuffer("exception com.ibm.TEPS.JSON.CTProperty.ProcessingError {");
	    report.append("\n");
	    //stack
	    report.append("com.ibm.TEPS.JSON.CTProperty.Property[][] stack=");
	    report.append("{");
	    // A null stack or row prints as null inside braces; for example, a stack {{a,b},null}
	    // gives {{a,b},{null}}, where a and b are each element's toString.
	    if(stack == null)report.append(stack);
	    else
	    {
	        for(int i=0;i<stack.length;i++)
	        {
	            report.append("{");
	            if(stack[i] == null)report.append(stack[i]);
	            else
	            {
	                for(int j=0;j<stack[i].length;j++)
	                {
	                    report.append(stack[i][j]);
	                    // A comma goes only between elements, never after the last one, so an
	                    // empty row prints as {}.
	                    if(j < stack[i].length-1)
	                       report.append(",");
	                }
	            }
	            report.append("}");
	            if(i < stack.length-1)
	               report.append(",");
	        }
	    }
	    report.append("}");
	    report.append("\n");
	    report.append("}");
	    return report.toString();
	}
   
}
