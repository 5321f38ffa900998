/*
 * Holds one graph node: an Any id, a type string and an Any payload, converted to and from JSON by
 * GraphNodeDefHelper.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import com.ibm.TEPS.JSON.Any;

public class GraphNodeDef
{
  // -----------------------------------------------------------------------
  // Instance Data
  // -----------------------------------------------------------------------

  public Any id;
  public String type;
  public Any data;

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  public GraphNodeDef ()
  {
    // type starts as an empty string, while id and data stay null.
    this.type = "";
  }

  public GraphNodeDef (Any id, String type, Any data)
  {
    this.id = id;
    this.type = type;
    this.data = data;
  }

}
