/*
 * Marshals PropertyBasedException to and from CORBA streams and Any values and builds its
 * exception TypeCode, delegating the entry array to PropertySequenceHelper.
 */
package candle.fw.corba.CTProperty;

public final class PropertyBasedExceptionHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    } // _orb

    public static PropertyBasedException read(org.omg.CORBA.portable.InputStream $in)
    {
        // The repository id written first by write must come back unchanged. A different id raises
        // MARSHAL before any entry is read.
        if ( !$in.read_string().equals(id()) ) throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
        PropertyBasedException that = new PropertyBasedException();
        that.errorProperties = PropertySequenceHelper.read($in);
        return that;
    } // read

    public static void write(org.omg.CORBA.portable.OutputStream _out, PropertyBasedException that)
    {
        _out.write_string(id());
        PropertySequenceHelper.write(_out, that.errorProperties);
    } // write

    public static void insert(org.omg.CORBA.Any any, PropertyBasedException that )
    {
        // Unlike the sequence helpers, this sets no TypeCode on the Any before storing the holder.
        any.insert_Streamable(new PropertyBasedExceptionHolder(that));
    } // insert

    public static PropertyBasedException extract(org.omg.CORBA.Any any)
    {
        // The vendor Any subclass hands back the held value directly. Other Any values are decoded
        // by read from their stream, so that stream must begin with the repository id.
        if(any instanceof com.inprise.vbroker.CORBA.Any)
        {
            PropertyBasedExceptionHolder holder = new PropertyBasedExceptionHolder();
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
            // Built once under the TypeCode class lock shared by every helper here.
            // PropertySequenceHelper.type may build its own TypeCode inside it on the same thread.
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if ( _type == null )
                {
                    org.omg.CORBA.StructMember[] s = new org.omg.CORBA.StructMember[1];
                    s[0] = new org.omg.CORBA.StructMember( "errorProperties", PropertySequenceHelper.type(), null);
                    _type = _orb().create_exception_tc(id(), "PropertyBasedException", s);
                }
            }
        }
        return _type;
    } // type

    public static String id() 
    {
        return "IDL:candle.com/CTProperty/PropertyBasedException:1.0";
    } // id



} // class PropertyBasedExceptionHelper
