/*
 * Holds a request as public fields: two strings, an Any object id, two Property arrays and an int
 * operation.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.CTProperty.Property;

public class Request
{
  // -----------------------------------------------------------------------
  // Instance Data
  // -----------------------------------------------------------------------

  public String requestType;
  public Any objectId;
  public Property[] userContext;
  public int operation;
  public String objectType;
  public Property[] parms;

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  public Request ()
  {
    // Only the two strings are set to empty. objectId, userContext and parms stay null, and
    // operation stays 0.
    requestType = "";
    this.objectType = "";
  }

  public Request (String requestType, Any objectId, Property[] userContext, int operation, String objectType, Property[] parms)
  {
    // Stores the given references as they are, without copying the Property arrays.
    this.requestType = requestType;
    this.objectId = objectId;
    this.userContext = userContext;
    this.operation = operation;
    this.objectType = objectType;
    this.parms = parms;
  }

}
