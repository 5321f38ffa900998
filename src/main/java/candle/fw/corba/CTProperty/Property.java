package candle.fw.corba.CTProperty;

import java.util.Hashtable;

/**
* A generic structure that describes a key-value pair.  The key is
 * of type String and the value is of type Any.
 *
 * @brief Property is a generic key-value pair. 
 */
public final class Property
    implements org.omg.CORBA.portable.IDLEntity
{
    private static final long serialVersionUID = 1L;
    /**
    * Key of the property
    */
    public String key;

    /**
    * Value of the property
    */
    public org.omg.CORBA.Any value;

    public Property()
    {
        // The key starts empty rather than null, but value stays null until assigned.
        key = "";
    } // ctor

    public Property(String _key, org.omg.CORBA.Any _value)
    {
        key = _key;
        value = _value;
    } // ctor

    /**
     * Per-thread markers let toString, equals and hashCode detect re-entry on the same object
     * through a value that refers back to it, and stop there instead of recursing without end.
     */
    private transient Hashtable<Thread, Object> _printMap = null;
    public String toString()
    {
        StringBuffer sb = new StringBuffer("struct candle.fw.corba.CTProperty.Property {");
        Thread t = Thread.currentThread();

        boolean created = false;
        if( _printMap == null )
                synchronized( this ) {
                        if( _printMap == null ) {
                                created = true;
                                _printMap = new Hashtable<Thread, Object>();
                        }
                }

        // A second visit by the same thread during one print shows "..." instead of descending
        // again.
        if( created || _printMap.get( t ) == null )
        {
            _printMap.put(t, this);
            sb.append("\n");
            sb.append("java.lang.String key=");
            sb.append(key!=null? '"'+key+'"' : null);
            sb.append(",\n");
            sb.append("org.omg.CORBA.Any value=");
            sb.append(value);
            sb.append("\n");

            _printMap.remove(t);
        }
        else
        {
            sb.append("...");
        }
        sb.append("}");
        return sb.toString();
    }

    private transient Hashtable<Thread, Object> _cmpMap = null;
    public boolean equals(Object obj)
    {
        if( this == obj ) {
            return true;
        }

        if( obj == null ) {
            return false;
        }

        Thread t = Thread.currentThread();

        boolean created = false;
        if( _cmpMap == null )
                synchronized( this ) {
                        if( _cmpMap == null ) {
                                created = true;
                                _cmpMap = new Hashtable<Thread, Object>();
                        }
                }

        // Re-entry on this object during a comparison counts as equal only if it meets the same
        // partner, which ends cycles between two structures.
        if( ! created ) {
            Object other = _cmpMap.get( t );
            if( other != null ) {
                return( obj == other);        // same pair of structures currently in the equality comparison
            }
        }

        boolean cmp = false;
        if ( obj instanceof Property )
        {
            // The partner is recorded before comparing members so that nested comparisons reaching
            // this object again stop at the check above.
            _cmpMap.put(t,obj); // note: obj could be equal to this.

            Property that = (Property)obj;

            cmp = true;
            cmp = (this.key == that.key) || (this.key!=null && that.key!=null && this.key.equals( that.key ) );

            if(cmp)
                cmp = (this.value == that.value) || (this.value!=null && that.value!=null && this.value.equals( that.value ) );

            _cmpMap.remove(t);
        }
        return cmp;
    } // equals

    private transient Hashtable<Thread, Property> _hshMap = null;
    public int hashCode()
    {
        Thread t = Thread.currentThread();

        boolean created = false;
        if( _hshMap == null )
                synchronized( this ) {
                        if( _hshMap == null ) {
                                created = true;
                                _hshMap = new Hashtable<Thread, Property>();
                        }
                }

        // Re-entry during hashing adds a constant 0, so cyclic values still yield a finite hash.
        if( ! created && _hshMap.get( t ) != null ) {        // we've already started hashing this structure
            return 0;                                                // a constant avoids recursing into the same structure
        }

        _hshMap.put(t, this);                                // prevent nested hashCode() calls for this object

        int _h = -1702154568;
               if( key != null ) {
            _h = 31*_h + this.key.hashCode();
        }

               if( value != null ) {
            _h = 31*_h + this.value.hashCode();
        }

        _hshMap.remove(t);
        return _h;
    } // hashCode
} // Property
