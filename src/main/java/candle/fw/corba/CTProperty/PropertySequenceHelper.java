/*
 * Reads and writes a sequence of Property as a 32-bit count followed by that many
 * PropertyHelper-encoded entries. It also builds the PropertySequence alias TypeCode, which
 * PropertySequenceListHelper and PropertyBasedExceptionHelper build on.
 */
package candle.fw.corba.CTProperty;

public final class PropertySequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    } // _orb

    public static Property [] read(org.omg.CORBA.portable.InputStream $in)
    {
        Property[] that;
        // The count is a signed 32-bit CORBA long. A negative count fails with MARSHAL before any
        // element is read.
        int len0 = $in.read_long();
        if (len0 < 0) {
            throw new org.omg.CORBA.MARSHAL("Invalid sequence length");
        }
        // Elements are read in order by PropertyHelper.read. A zero count returns the shared
        // EMPTY_LIST, so empty results from separate reads are the same array object.
        if (len0 != 0) {
            java.util.List<Property> list = new java.util.ArrayList<Property>();
            for (int i0=0; i0< len0; i0++){
                list.add(PropertyHelper.read($in));
            }
            that = list.toArray(new Property[list.size()]);
        } else {
            that = EMPTY_LIST;
        }
        return that;
    } // read

    public static void write(org.omg.CORBA.portable.OutputStream _out, Property[] that)
    {
        // A null array fails before anything is written. A null element, by contrast, fails only
        // after the count and all earlier elements are already on the stream.
        if ( that == null ) {
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        }

        _out.write_long(that.length);

        for (int i0=0; i0< that.length; i0++){
            if ( that[i0] == null ) {
                throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
            }
            PropertyHelper.write(_out, that[i0]);
        }
    } // write

    public static void insert(org.omg.CORBA.Any any, Property[] that )
    {
        // The alias TypeCode is set on the Any before the holder is stored.
        any.type(type());
        any.insert_Streamable(new PropertySequenceHolder(that));
    } // insert

    public static Property[] extract(org.omg.CORBA.Any any)
    {
        if(any instanceof com.inprise.vbroker.CORBA.Any)
        {
            PropertySequenceHolder holder = new PropertySequenceHolder();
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
                    // A bound of 0 makes the sequence unbounded. The alias wraps it under this
                    // helper's repository id and the name PropertySequence.
                    org.omg.CORBA.TypeCode _tmp = _orb().create_sequence_tc( 0, PropertyHelper.type() );
                    _type = _orb().create_alias_tc(id(), "PropertySequence", _tmp);
                }
            }
        }
        return _type;
    } // type

    public static String id() 
    {
        return "IDL:candle.com/CTProperty/PropertySequence:1.0";
    } // id




    /**
     * Shared zero-length result for empty sequences; having no slots, it cannot be changed by
     * callers.
     */
    static public final Property[] EMPTY_LIST = new Property[0];


} // class PropertySequenceHelper
