/*
 * Marshals ProcessingError to and from CORBA streams and Any values and builds its exception
 * TypeCode, leaving the row array to PropertySequenceListHelper.
 */
package candle.fw.corba.CTProperty;

public final class ProcessingErrorHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    } // _orb

    public static ProcessingError read(org.omg.CORBA.portable.InputStream $in)
    {
        // The stream must begin with the repository id that write puts first. Any other id stops
        // the read with MARSHAL before any row is read.
        if ( !$in.read_string().equals(id()) ) throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
        ProcessingError that = new ProcessingError();
        that.stack = PropertySequenceListHelper.read($in);
        return that;
    } // read

    public static void write(org.omg.CORBA.portable.OutputStream _out, ProcessingError that)
    {
        _out.write_string(id());
        PropertySequenceListHelper.write(_out, that.stack);
    } // write

    public static void insert(org.omg.CORBA.Any any, ProcessingError that )
    {
        any.insert_Streamable(new ProcessingErrorHolder(that));
    } // insert

    /**
     * The vendor Any subclass yields the value through a holder. Any other Any is re-read from its
     * stream, which must then start with the repository id.
     */
    public static ProcessingError extract(org.omg.CORBA.Any any)
    {
        if(any instanceof com.inprise.vbroker.CORBA.Any)
        {
            ProcessingErrorHolder holder = new ProcessingErrorHolder();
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
            // The lock on the TypeCode class is shared with the other helpers. Nested type() calls
            // on the same thread reacquire it, because Java monitors are re-entrant.
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if ( _type == null )
                {
                    org.omg.CORBA.StructMember[] s = new org.omg.CORBA.StructMember[1];
                    s[0] = new org.omg.CORBA.StructMember( "stack", PropertySequenceListHelper.type(), null);
                    _type = _orb().create_exception_tc(id(), "ProcessingError", s);
                }
            }
        }
        return _type;
    } // type

    public static String id() 
    {
        return "IDL:candle.com/CTProperty/ProcessingError:1.0";
    } // id



} // class ProcessingErrorHelper
