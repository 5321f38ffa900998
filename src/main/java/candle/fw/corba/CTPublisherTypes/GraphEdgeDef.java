/*
 * Holds one directed edge: source and target node numbers, an id and a data payload as CORBA Any
 * values, and a type string. toString, equals and hashCode follow the same pattern as the graph
 * struct. Each uses a lazily created per-thread Hashtable, guarded by a lock on this instance, to
 * stop a re-entrant call on the same thread.
 */
package candle.fw.corba.CTPublisherTypes;

/**
* candle/fw/corba/CTPublisherTypes/GraphEdgeDef.java
* Generated from IDL definition of struct "GraphEdgeDef"
*/

public final class GraphEdgeDef implements org.omg.CORBA.portable.IDLEntity
{
  private static final long serialVersionUID = 1L;

	// data members
  public int fromNode = (int)0;
  public int toNode = (int)0;
  public org.omg.CORBA.Any id = null;
  /**
   * type starts as an empty string, while the Any fields start as null.
   */
  public String type = "";
  public org.omg.CORBA.Any data = null;

  public GraphEdgeDef ()
  {
  } // ctor

  public GraphEdgeDef (int fromNode, int toNode, org.omg.CORBA.Any id, String type, org.omg.CORBA.Any data)
  {
    this.fromNode = fromNode;
    this.toNode = toNode;
    this.id = id;
    this.type = type;
    this.data = data;
  } // ctor
  
  /**
   * java.lang.Object overrides
   */

  private transient java.util.Hashtable _printMap = null;

  public String toString()
  {

    StringBuffer str = new StringBuffer ("struct candle.fw.corba.CTPublisherTypes.GraphEdgeDef {");

    boolean firstCall = false;

    Thread  currentThread = Thread.currentThread();
    if (_printMap == null) {
      synchronized(this) {
        if (_printMap == null) {
          firstCall = true;
          _printMap = new java.util.Hashtable();
        }
      }
    }
    // Re-entry on the same thread prints "...}" instead of recursing.
    if (!firstCall && (_printMap.get(currentThread) != null)) { 
      str.append("...}");
      return str.toString();
    } 
    _printMap.put(currentThread, this); 
    str.append("\n");

/* 0 */str.append("int fromNode=");
     str.append(this.fromNode);
     str.append(",\n"); 
/* 1 */str.append("int toNode=");
     str.append(this.toNode);
     str.append(",\n"); 
/* 2 */str.append("org.omg.CORBA.Any id=");
     str.append(this.id);
     str.append(",\n"); 
/* 3 */str.append("java.lang.String type=");
     // The string is printed inside double quotes; a null prints as null without quotes.
     str.append(this.type != null ? '"' + this.type + '"' : null);
     str.append(",\n"); 
/* 4 */str.append("org.omg.CORBA.Any data=");
     str.append(this.data);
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
    // A nested comparison on this thread returns true only when it is against the same object
    // already being compared.
    if (!firstCall) { 
      Object ret = _cmpMap.get(currentThread);
      if (ret != null) {
        return other == ret;
      }
    } 

    if (other instanceof candle.fw.corba.CTPublisherTypes.GraphEdgeDef) {
      _cmpMap.put(currentThread, other);
      candle.fw.corba.CTPublisherTypes.GraphEdgeDef sq = (candle.fw.corba.CTPublisherTypes.GraphEdgeDef)other;
      boolean _res=true;
 // The int fields are compared first, and each later test runs only while _res is still true.
 _res=(this.fromNode==sq.fromNode) ;
 if (_res )
 _res=(this.toNode==sq.toNode) ;
 if (_res )
 _res=(this.id==sq.id || (this.id!=null &&  sq.id!=null && this.id.equals(sq.id))) ;
 if (_res )
 _res=(this.type==sq.type || (this.type!=null &&  sq.type!=null && this.type.equals(sq.type))) ;
 if (_res )
 _res=(this.data==sq.data || (this.data!=null &&  sq.data!=null && this.data.equals(sq.data))) ;
      // Every path that adds a table entry clears it before returning.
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
    if (!firstCall && (_hshMap.get(currentThread) != null)) { 
      return 0;
    } 
    _hshMap.put(currentThread, this);
    // The ints fold in directly, so order matters: swapping the values from 1 to 2 and from 2 to 1
    // changes the result. The first gives 31*(31*s+1)+2 and the second gives 31*(31*s+2)+1, which
    // differ by 30.
    int _h = -1211188555;
      _h = 31*_h + this.fromNode;
      _h = 31*_h + this.toNode;
      if( this.id != null ) 
          _h = 31*_h + this.id.hashCode();
      if( this.type != null ) 
          _h = 31*_h + this.type.hashCode();
      if( this.data != null ) 
          _h = 31*_h + this.data.hashCode();
    _hshMap.remove(currentThread);
    return _h;
  } // hashCode

} // class GraphEdgeDef
