/*
 * Holds one graph as plain public fields: an Any id, arrays of node and edge definitions, an Any
 * payload and a Property array. GraphDefHelper turns it to and from JSON.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.CTProperty.Property;

public final class GraphDef
{
  // -----------------------------------------------------------------------
  // Instance Data
  // -----------------------------------------------------------------------

  public Any id;
  public GraphNodeDef[] nodes;
  public GraphEdgeDef[] edges;
  public Any data;
  public Property[] properties;

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  public GraphDef ()
  {
  }

  /**
   * Stores the given references as they are. The no-argument constructor leaves every field null.
   */
  public GraphDef (Any id, GraphNodeDef[] nodes, GraphEdgeDef[] edges, Any data, Property[] properties)
  {
    this.id = id;
    this.nodes = nodes;
    this.edges = edges;
    this.data = data;
    this.properties = properties;
  }

}
