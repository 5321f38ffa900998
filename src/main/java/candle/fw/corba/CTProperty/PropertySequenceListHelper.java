/*
 * Reads and writes an array of Property arrays as a 32-bit row count followed by each row encoded
 * by PropertySequenceHelper. It also builds the matching alias TypeCode. ProcessingErrorHelper
 * uses it for the error stack.
 */
package candle.fw.corba.CTProperty;

public final class PropertySequenceListHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    } // _orb

    public static Property [][] read(org.omg.CORBA.portable.InputStream $in)
    {
        Property[][] that;
        // The row count is a signed 32-bit long. Negative values raise MARSHAL before any row is
        // read.
        int len0 = $in.read_long();
        if (len0 < 0) {
            throw new org.omg.CORBA.MARSHAL("Invalid sequence length");
        }
        if (len0 != 0) {
            java.util.List<Property[]> list = new java.util.ArrayList<Property[]>();
            for (int i0=0; i0< len0; i0++){
                // Rows come from PropertySequenceHelper.read, so an empty row is that helper's
                // shared EMPTY_LIST. For example, a count of 2 with rows of 1 and 0 entries gives
                // two rows, the second being the shared empty array.
                list.add(candle.fw.corba.CTProperty.PropertySequenceHelper.read($in));
            }
            that = list.toArray(new Property[list.size()][]);
        } else {
            // An outer count of zero returns this class's shared empty array rather than a new
            // one.
            that = EMPTY_LIST;
        }
        return that;
    } // read

    public static void write(org.omg.CORBA.portable.OutputStream _out, Property[][] that)
    {
        // A null outer array fails before anything is written.
        if ( that == null ) {
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        }

        _out.write_long(that.length);

        for (int i0=0; i0< that.length; i0++){
            // Each row goes through PropertySequenceHelper.write. A null row or null entry
            // therefore raises BAD_PARAM after earlier rows are already on the stream.
            candle.fw.corba.CTProperty.PropertySequenceHelper.write(_out, that[i0]);
        }
    } // write

    public static void insert(org.omg.CORBA.Any any, Property[][] that )
    {
        any.type(type());
        any.insert_Streamable(new PropertySequenceListHolder(that));
    } // insert

    public static Property[][] extract(org.omg.CORBA.Any any)
    {
        if(any instanceof com.inprise.vbroker.CORBA.Any)
        {
            PropertySequenceListHolder holder = new PropertySequenceListHolder();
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
                    // The element TypeCode is the PropertySequence alias, making this an unbounded
                    // sequence of sequences.
                    org.omg.CORBA.TypeCode _tmp = _orb().create_sequence_tc( 0, PropertySequenceHelper.type() );
                    _type = _orb().create_alias_tc(id(), "PropertySequenceList", _tmp);
                }
            }
        }
        return _type;
    } // type

    public static String id() 
    {
        return "IDL:candle.com/CTProperty/PropertySequenceList:1.0";
    } // id




    /**
     * Shared zero-row result for an empty outer sequence.
     */
    static public final Property[][] EMPTY_LIST = new Property[0][];


} // class PropertySequenceListHelper
