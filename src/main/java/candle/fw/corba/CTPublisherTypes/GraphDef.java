/*
 * Holds one graph as plain public fields: an id and a data payload as CORBA Any values, plus
 * arrays of node definitions, edge definitions and properties. toString, equals and hashCode each
 * walk the fields in declaration order and recurse into the array elements. Each method keeps its
 * own per-thread Hashtable, created lazily under a lock on this instance. The table marks the
 * current thread as already inside the call, so a chain of references that leads back to this
 * object ends the walk instead of recursing without end.
 */
package candle.fw.corba.CTPublisherTypes;

/**
* candle/fw/corba/CTPublisherTypes/GraphDef.java
* Generated from IDL definition of struct "GraphDef"
*/

public final class GraphDef implements org.omg.CORBA.portable.IDLEntity
{
  private static final long serialVersionUID = 1L;

	// data members
  public org.omg.CORBA.Any id = null;
  /**
   * A null array and a zero-length array are not interchangeable: equals treats a null array as
   * different from an empty one, and hashCode adds nothing for null but adds 31*h + 0 for an empty
   * array.
   */
  public candle.fw.corba.CTPublisherTypes.GraphNodeDef nodes[] = null;
  public candle.fw.corba.CTPublisherTypes.GraphEdgeDef edges[] = null;
  public org.omg.CORBA.Any data = null;
  public candle.fw.corba.CTProperty.Property properties[] = null;

  public GraphDef ()
  {
  } // ctor

  /**
   * Stores the given references directly, so the caller's arrays and Any objects stay shared with
   * this struct.
   */
  public GraphDef (org.omg.CORBA.Any id, candle.fw.corba.CTPublisherTypes.GraphNodeDef[] nodes, candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] edges, org.omg.CORBA.Any data, candle.fw.corba.CTProperty.Property[] properties)
  {
    this.id = id;
    this.nodes = nodes;
    this.edges = edges;
    this.data = data;
    this.properties = properties;
  } // ctor
  
  /**
   * java.lang.Object overrides
   */

  private transient java.util.Hashtable _printMap = null;

  public String toString()
  {

    StringBuffer str = new StringBuffer ("struct candle.fw.corba.CTPublisherTypes.GraphDef {");

    boolean firstCall = false;

    Thread  currentThread = Thread.currentThread();
    // Double-checked creation of the table; the thread that creates it sets firstCall, because a
    // brand-new table cannot yet hold that thread.
    if (_printMap == null) {
      synchronized(this) {
        if (_printMap == null) {
          firstCall = true;
          _printMap = new java.util.Hashtable();
        }
      }
    }
    // Finding the current thread already in the table means this object was reached again while it
    // was being printed, so the output is cut short with "...}" rather than printing it again.
    if (!firstCall && (_printMap.get(currentThread) != null)) { 
      str.append("...}");
      return str.toString();
    } 
    // The entry is removed only on normal completion; if an element's toString throws, the entry
    // stays, and later calls on this thread print "...}".
    _printMap.put(currentThread, this); 
    str.append("\n");

/* 0 */str.append("org.omg.CORBA.Any id=");
     str.append(this.id);
     str.append(",\n"); 
/* 1 */str.append("candle.fw.corba.CTPublisherTypes.GraphNodeDef[] nodes=");
  // Arrays print as {a,b,c}, with a comma only between elements; a null array prints as null.
  if (this.nodes == null) str.append("null");
  else {
     str.append("{");
     for (int i = 0; i < this.nodes.length; i++){ 
      str.append(this.nodes[i]);
      if (i < this.nodes.length - 1) str.append(",");
     }
  
     str.append("}");
  }
  str.append(",\n"); 
/* 2 */str.append("candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] edges=");
  if (this.edges == null) str.append("null");
  else {
     str.append("{");
     for (int i = 0; i < this.edges.length; i++){ 
      str.append(this.edges[i]);
      if (i < this.edges.length - 1) str.append(",");
     }
  
     str.append("}");
  }
  str.append(",\n"); 
/* 3 */str.append("org.omg.CORBA.Any data=");
     str.append(this.data);
     str.append(",\n"); 
/* 4 */str.append("candle.fw.corba.CTProperty.Property[] properties=");
  if (this.properties == null) str.append("null");
  else {
     str.append("{");
     for (int i = 0; i < this.properties.length; i++){ 
      str.append(this.properties[i]);
      if (i < this.properties.length - 1) str.append(",");
     }
  
     str.append("}");
  }
str.append("\n");
    _printMap.remove(currentThread); 
    str.append("}");

    return str.toString();
  } // toString

  private transient java.util.Hashtable _cmpMap = null;

  public boolean equals(Object other)
  {
    if (this == other) { return true; }
    if (other == null) { return false; }

    Thread  currentThread = Thread.currentThread();
    boolean firstCall     = false;
    if (_cmpMap == null) {
      synchronized(this) {
        if (_cmpMap == null) {
          firstCall = true;
          _cmpMap   = new java.util.Hashtable();
        }
      }
    }
    // While a comparison is under way on this thread, the table holds the object being compared
    // against, so a nested call for the same pair returns true by identity instead of recursing
    // again.
    if (!firstCall) { 
      Object ret = _cmpMap.get(currentThread);
      if (ret != null) {
        return other == ret;
      }
    } 

    if (other instanceof candle.fw.corba.CTPublisherTypes.GraphDef) {
      _cmpMap.put(currentThread, other);
      candle.fw.corba.CTPublisherTypes.GraphDef sq = (candle.fw.corba.CTPublisherTypes.GraphDef)other;
      boolean _res=true;
 // Null-safe field test: two nulls are equal, one null is unequal, and otherwise Any.equals
 // decides.
 _res=(this.id==sq.id || (this.id!=null &&  sq.id!=null && this.id.equals(sq.id))) ;
 if (_res )
  if (this.nodes != sq.nodes) {
    // Arrays that are the same reference, or both null, skip this block; otherwise a null on one
    // side or a length mismatch fails. The loop condition stops at the first unequal element.
    if (this.nodes == null || sq.nodes == null || this.nodes.length != sq.nodes.length) _res=false;
    else {
      for (int i = 0 ; i < this.nodes.length && _res; i++){
 _res=(this.nodes[i]==sq.nodes[i] || (this.nodes[i]!=null &&  sq.nodes[i]!=null && this.nodes[i].equals(sq.nodes[i]))) ;
      }
    }
  }
 if (_res )
  if (this.edges != sq.edges) {
    if (this.edges == null || sq.edges == null || this.edges.length != sq.edges.length) _res=false;
    else {
      for (int i = 0 ; i < this.edges.length && _res; i++){
 _res=(this.edges[i]==sq.edges[i] || (this.edges[i]!=null &&  sq.edges[i]!=null && this.edges[i].equals(sq.edges[i]))) ;
      }
    }
  }
 if (_res )
 _res=(this.data==sq.data || (this.data!=null &&  sq.data!=null && this.data.equals(sq.data))) ;
 if (_res )
  if (this.properties != sq.properties) {
    if (this.properties == null || sq.properties == null || this.properties.length != sq.properties.length) _res=false;
    else {
      for (int i = 0 ; i < this.properties.length && _res; i++){
 _res=(this.properties[i]==sq.properties[i] || (this.properties[i]!=null &&  sq.properties[i]!=null && this.properties[i].equals(sq.properties[i]))) ;
      }
    }
  }
      // Reached only on the GraphDef path, so the table entry added above is always cleared before
      // returning.
      _cmpMap.remove(currentThread); 
      return _res;
    } else {
      return false;
    }
  } // equals

  private transient java.util.Hashtable _hshMap = null;

  public int hashCode()
  {
    Thread currentThread = Thread.currentThread();
    boolean firstCall = false;
    if (_hshMap == null) {
      synchronized(this) {
        if (_hshMap == null) {
          firstCall = true;
          _hshMap = new java.util.Hashtable();
        }
      }
    }
    // A nested hash of this same object on this thread contributes 0 instead of recursing.
    if (!firstCall && (_hshMap.get(currentThread) != null)) { 
      return 0;
    } 
    _hshMap.put(currentThread, this);
    // Each non-null field folds in as _h = 31*_h + value. An array folds in its length and then
    // its non-null elements, so {null, x} and {x, null} hash the same but {x} does not, because
    // its length term is 1 rather than 2.
    int _h = 228176946;
      if( this.id != null ) 
          _h = 31*_h + this.id.hashCode();
      if( this.nodes != null ) {
          _h = 31*_h + this.nodes.length;
          for (int i = 0; i < this.nodes.length; i++) {
              if( this.nodes[i] != null ) 
                  _h = 31*_h + this.nodes[i].hashCode();
          }
      }
      if( this.edges != null ) {
          _h = 31*_h + this.edges.length;
          for (int i = 0; i < this.edges.length; i++) {
              if( this.edges[i] != null ) 
                  _h = 31*_h + this.edges[i].hashCode();
          }
      }
      if( this.data != null ) 
          _h = 31*_h + this.data.hashCode();
      if( this.properties != null ) {
          _h = 31*_h + this.properties.length;
          for (int i = 0; i < this.properties.length; i++) {
              if( this.properties[i] != null ) 
                  _h = 31*_h + this.properties[i].hashCode();
          }
      }
    _hshMap.remove(currentThread);
    return _h;
  } // hashCode

} // class GraphDef
