/*
 * Marshals a Property as a string key followed by an Any value, and builds the struct TypeCode
 * that PropertySequenceHelper wraps in its sequence TypeCode.
 */
package candle.fw.corba.CTProperty;

public final class PropertyHelper
{
    private static org.omg.CORBA.TypeCode _type;
    /**
     * True only while type() is building the struct TypeCode. A re-entrant call during that window
     * gets a recursive TypeCode reference instead of starting a second build.
     */
    private static boolean _initializing = false;

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    } // _orb

    public static Property read(org.omg.CORBA.portable.InputStream $in)
    {
        // The constructor's empty key is overwritten. Both fields are read in the order write
        // emits them: key, then value.
        Property that = new Property();
        that.key = $in.read_string();
        that.value = $in.read_any();
        return that;
    } // read

    public static void write(org.omg.CORBA.portable.OutputStream _out, Property that)
    {
        _out.write_string(that.key);
        _out.write_any(that.value);
    } // write

    public static void insert(org.omg.CORBA.Any any, Property that )
    {
        any.insert_Streamable(new PropertyHolder(that));
    } // insert

    public static Property extract(org.omg.CORBA.Any any)
    {
        if(any instanceof com.inprise.vbroker.CORBA.Any)
        {
            PropertyHolder holder = new PropertyHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(holder);
            return holder.value;
        }
        else
        {
            return read( any.create_input_stream() );
        }
    } // extract

    public static org.omg.CORBA.TypeCode type()
    {
        if ( _type == null )
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if ( _type == null )
                {
                    // Only a re-entrant call on the same thread can get here, since other threads
                    // wait for the lock. That call returns the recursive reference without setting
                    // _type.
                    if ( _initializing ) {
                        return _orb().create_recursive_tc( id() );
                    }
                    _initializing = true;
                    org.omg.CORBA.StructMember[] s = new org.omg.CORBA.StructMember[2];
                    // The key member is an unbounded string and the value member an any, matching
                    // the Java field types.
                    s[0] = new org.omg.CORBA.StructMember( "key", _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
                    s[1] = new org.omg.CORBA.StructMember( "value", _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any), null);
                    _type = _orb().create_struct_tc(id(), "Property", s);
                    _initializing = false;
                }
            }
        }
        return _type;
    } // type

    public static String id() 
    {
        return "IDL:candle.com/CTProperty/Property:1.0";
    } // id



} // class PropertyHelper
