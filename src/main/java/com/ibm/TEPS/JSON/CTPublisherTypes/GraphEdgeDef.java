/*
 * Holds one graph edge: two int node references, an Any id, a type string and an Any payload.
 * GraphEdgeDefHelper reads and writes it.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import com.ibm.TEPS.JSON.Any;

public class GraphEdgeDef
{
  // -----------------------------------------------------------------------
  // Instance Data
  // -----------------------------------------------------------------------

  public int fromNode;
  public int toNode;
  public Any id;
  public String type;
  public Any data;

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  public GraphEdgeDef ()
  {
    // Starts type as an empty string rather than null. fromNode and toNode default to 0, and id
    // and data to null.
    this.type = "";
  }

  public GraphEdgeDef (int fromNode, int toNode, Any id, String type, Any data)
  {
    this.fromNode = fromNode;
    this.toNode = toNode;
    this.id = id;
    this.type = type;
    this.data = data;
  }

}
