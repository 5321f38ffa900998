/*
 * Holds one publisher request as six public fields that RequestHelper copies to and from CORBA
 * streams, and gives it value-style toString, equals and hashCode. Each of these three methods
 * keeps its own lazily created map keyed by the current thread. An entry means this thread is
 * already inside that method for this object, so a nested call on a cyclic structure stops early
 * instead of recursing. Each method removes its entry on every normal exit after adding it.
 */
package candle.fw.corba.CTPublisherTypes;

public final class Request implements org.omg.CORBA.portable.IDLEntity
{
  private static final long serialVersionUID = 1L;

  public java.lang.String requestType = "";

  public org.omg.CORBA.Any objectId;

  public candle.fw.corba.CTProperty.Property userContext[];

  public candle.fw.corba.CTPublisherTypes.OperationType operation;

  public java.lang.String objectType = "";

  public candle.fw.corba.CTProperty.Property parms[];

  /**
   * The no-argument constructor leaves the two strings empty but leaves objectId, operation and
   * both arrays null.
   */
  public Request ()
  {
  } // ctor

  public Request (java.lang.String _requestType, org.omg.CORBA.Any _objectId, candle.fw.corba.CTProperty.Property[] _userContext, candle.fw.corba.CTPublisherTypes.OperationType _operation, java.lang.String _objectType, candle.fw.corba.CTProperty.Property[] _parms)
  {
    requestType = _requestType;
    objectId = _objectId;
    userContext = _userContext;
    operation = _operation;
    objectType = _objectType;
    parms = _parms;
  } // ctor

// per-thread guard against endless recursion on cyclic structures
private transient java.util.Hashtable<Thread, Object> _printMap = null;
/**
 * Builds a multi-line dump listing each field as type, name and value. Strings appear in double
 * quotes, arrays as {a,b,c} using each element's own toString, and null fields or arrays as null.
 * A nested call on the same thread while a dump is running returns only the header followed by
 * ...}.
 */
public java.lang.String toString()
{
  java.lang.StringBuffer buf = new java.lang.StringBuffer ("struct candle.fw.corba.CTPublisherTypes.Request {");
  Thread curThread = Thread.currentThread();
  boolean created = false;
  // Creates the map with a double check under this object's monitor. The thread that creates it
  // skips the lookup below, since the new map is still empty.
  if (this._printMap == null) {
    synchronized(this) {
      if (this._printMap == null) {
        created = true;
        this._printMap = new java.util.Hashtable<>();
      }
    }
  }
  if (!created) {
    Object printline = this._printMap.get(curThread);
    if (printline != null) {
      buf.append("...}");
      return buf.toString();
    }
  }
  // Marks this thread as printing; removing the entry before the closing brace lets a later,
  // separate call print in full.
  this._printMap.put(curThread, this);
  buf.append("\n");
  buf.append("java.lang.String requestType=").append( (this.requestType != null) ? ('\"' + this.requestType + '\"') : null       )
  .append(",\n");
  buf.append("org.omg.CORBA.Any objectId=").append(this.objectId)
  .append(",\n");
  buf.append("candle.fw.corba.CTProperty.Property[] userContext=");
  if (this.userContext == null) buf.append("null");
  else {
    buf.append("{");
    for (int i = 0; i < this.userContext.length; i++)
    {
      buf.append(this.userContext[i]);
      if (i < this.userContext.length - 1) buf.append(",");
    }
    buf.append("}");
  }
  buf.append(",\n");
  buf.append("candle.fw.corba.CTPublisherTypes.OperationType operation=").append(this.operation)
  .append(",\n");
  buf.append("java.lang.String objectType=").append( (this.objectType != null) ? ('\"' + this.objectType + '\"') : null       )
  .append(",\n");
  buf.append("candle.fw.corba.CTProperty.Property[] parms=");
  if (this.parms == null) buf.append("null");
  else {
    buf.append("{");
    for (int i = 0; i < this.parms.length; i++)
    {
      buf.append(this.parms[i]);
      if (i < this.parms.length - 1) buf.append(",");
    }
    buf.append("}");
  }
  buf.append("\n");
  this._printMap.remove(curThread);
  buf.append("}");
  return buf.toString();
}

private transient java.util.Hashtable<Thread, Object> _cmpMap = null;
/**
 * Compares fields in declaration order and stops at the first difference. Scalar fields and array
 * elements match when both are null or equals returns true. Two arrays match when they are the
 * same reference, or both non-null with equal length and pairwise-matching elements.
 */
public boolean equals(Object o)
{
  if (this == o)
    return true;
  if (o == null)
    return false;
  Thread curThread = Thread.currentThread();
  boolean created = false;
  if (this._cmpMap == null) {
    synchronized(this) {
      if (this._cmpMap == null) {
        created = true;
        this._cmpMap = new java.util.Hashtable<>();
      }
    }
  }
  // On a nested call for this object from the same thread, only the object recorded by the outer
  // call is accepted, and only by identity, which ends cyclic comparisons.
  if (!created) {
    Object cmpobj = this._cmpMap.get(curThread);
    if (cmpobj != null) {
      return (o == cmpobj);
    }
  }
  if (!(o instanceof Request)) {
    return false;
  }
  this._cmpMap.put(curThread,o);
  Request obj = (Request) o;
  boolean _result = true;
  _result = (this.requestType == obj.requestType) || (this.requestType != null &&
    obj.requestType != null && this.requestType.equals(obj.requestType));
   // Every early exit removes this thread's entry; a leftover entry would push the next unrelated
   // equals call on this thread into the identity-only branch above.
   if(!_result) { this._cmpMap.remove(curThread);
    return _result;
  }
  _result = (this.objectId == obj.objectId) || (this.objectId != null &&
    obj.objectId != null && this.objectId.equals(obj.objectId));
   if(!_result) { this._cmpMap.remove(curThread);
    return _result;
  }
   if(this.userContext != obj.userContext) {
     if (this.userContext == null || obj.userContext == null || this.userContext.length != obj.userContext.length) {
     _result = false;
     this._cmpMap.remove(curThread);
     return _result;
   } 
      for (int i = 0; _result && i < this.userContext.length; i++)
        {
          _result = (this.userContext[i] == obj.userContext[i]) || (this.userContext[i] != null &&
            obj.userContext[i] != null && this.userContext[i].equals(obj.userContext[i]));
          if (!_result) {
          this._cmpMap.remove(curThread);
          return _result;
          }
        }
      }
  _result = (this.operation == obj.operation) || (this.operation != null &&
    obj.operation != null && this.operation.equals(obj.operation));
   if(!_result) { this._cmpMap.remove(curThread);
    return _result;
  }
  _result = (this.objectType == obj.objectType) || (this.objectType != null &&
    obj.objectType != null && this.objectType.equals(obj.objectType));
   if(!_result) { this._cmpMap.remove(curThread);
    return _result;
  }
   if(this.parms != obj.parms) {
     if (this.parms == null || obj.parms == null || this.parms.length != obj.parms.length) {
     _result = false;
     this._cmpMap.remove(curThread);
     return _result;
   } 
      for (int i = 0; _result && i < this.parms.length; i++)
        {
          _result = (this.parms[i] == obj.parms[i]) || (this.parms[i] != null &&
            obj.parms[i] != null && this.parms[i].equals(obj.parms[i]));
          if (!_result) {
          this._cmpMap.remove(curThread);
          return _result;
          }
        }
      }
  this._cmpMap.remove(curThread);
  return _result;
}

private transient java.util.Hashtable<Thread, Request> _hshMap = null;
/**
 * Folds each non-null field into a running value as h = part + h * 31, starting from a fixed seed.
 * For an array, its length is folded first, then each non-null element. A nested call on the same
 * thread returns 0. Example: with seed s and only requestType set to "a", the result is 97 + s *
 * 31 in int arithmetic.
 */
public int hashCode()
{
  Thread curThread = Thread.currentThread();
  boolean created = false;
  if (this._hshMap == null) {
    synchronized(this) {
      if (this._hshMap == null) {
        created = true;
        this._hshMap = new java.util.Hashtable<>();
      }
    }
  }
  if (!created) {
    Object cmpobj = this._hshMap.get(curThread);
  if (cmpobj != null) {
    return 0;
  }
}
this._hshMap.put(curThread,this);
int _hash_code = 1515448020;
if (this.requestType != null)
    _hash_code = this.requestType.hashCode() + _hash_code * 31;
  if (this.objectId != null)
    _hash_code = this.objectId.hashCode() + _hash_code * 31;
  // A null element adds nothing but the length still counts, so {null, null} folds 2 and {null}
  // folds 1, giving different hashes.
  if (this.userContext != null) {    _hash_code = this.userContext.length + _hash_code * 31;  for (int i = 0; i < this.userContext.length; i++)
{
if( this.userContext[i] != null) {
  _hash_code = this.userContext[i].hashCode() + _hash_code * 31;
}
}  }
  if (this.operation != null)
    _hash_code = this.operation.hashCode() + _hash_code * 31;
  if (this.objectType != null)
    _hash_code = this.objectType.hashCode() + _hash_code * 31;
  if (this.parms != null) {    _hash_code = this.parms.length + _hash_code * 31;  for (int i = 0; i < this.parms.length; i++)
{
if( this.parms[i] != null) {
  _hash_code = this.parms[i].hashCode() + _hash_code * 31;
}
}  }
  this._hshMap.remove(curThread);
return _hash_code;
}
}
