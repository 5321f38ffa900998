/*
 * Moves OperationType values over CORBA streams and Any values as 32-bit enum positions. write
 * sends value(), and read turns the int back into a constant through from_int, so any int outside
 * 0..19 read from the wire ends in BAD_PARAM. insert and extract each take one of two paths. A
 * vbroker Any stores and returns the position directly along with the enum TypeCode. Any other Any
 * has the value written to a stream and loaded back with read_value on insert, or read from its
 * stream on extract. type() caches an enum TypeCode whose member names must sit at the same
 * positions as the OperationType int constants.
 */
package candle.fw.corba.CTPublisherTypes;

//=============================================================================================
/**
 * Helper class : for OperationType 
 */
public final class OperationTypeHelper
{
        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private static org.omg.CORBA.TypeCode _type = null;

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private static org.omg.CORBA.ORB _orb ()
        {
                return org.omg.CORBA.ORB.init();
        } // _orb

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static OperationType read (org.omg.CORBA.portable.InputStream _in)
        {
                // A CORBA enum travels as an unsigned 32-bit position, read here as a long and
                // mapped to its shared constant.
                return OperationType.from_int(_in.read_long());
        } // read

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void write ( org.omg.CORBA.portable.OutputStream _out , OperationType _s)
        {
                // A null value is refused with BAD_PARAM before anything is written.
                if ( _s == null)
                {
                        throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
                } // if
                _out.write_long(_s.value());
        } // write

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void insert (org.omg.CORBA.Any any, OperationType _s)
        {
                // A vbroker Any takes the int and the enum TypeCode in a single call.
                if ( any instanceof com.inprise.vbroker.CORBA.Any)
                {
                        ((com.inprise.vbroker.CORBA.Any)any).insert_enum(_s.value(),type());
                } // if
                else
                {
                        // For other Any kinds, the value is encoded into a scratch stream made by
                        // the Any itself, then loaded back with read_value, which sets both the
                        // contents and the TypeCode.
                        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
                        OperationTypeHelper.write(out,_s);
                        any.read_value(out.create_input_stream(),type());
                } // else
        } // insert

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static OperationType extract (org.omg.CORBA.Any any)
        {
                OperationType s;
                if ( any instanceof com.inprise.vbroker.CORBA.Any)
                {
                        // extract_enum is given the enum TypeCode to check against, and the
                        // position it returns goes through from_int, so an out-of-range value
                        // still throws BAD_PARAM.
                        s = OperationType.from_int(((com.inprise.vbroker.CORBA.Any)any).extract_enum(type()));
                } // if
                else
                {
                        // The non-vbroker path decodes the Any's contents with the same read used
                        // for streams.
                        s = OperationTypeHelper.read(any.create_input_stream());
                } // else
                return s;
        } // extract

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static org.omg.CORBA.TypeCode type ()
        {
                
                // Same double-checked lazy init as the other helpers, sharing the TypeCode class
                // lock.
                if (_type == null) {
                        synchronized (org.omg.CORBA.TypeCode.class)
                        {
                                if (_type == null)
                                {
                                        // Twenty names, one per position: index i must name the
                                        // constant whose int is i; for example, index 12 is
                                        // Deregister to match _Deregister = 12.
                                        String[] members = new String[20];
                                        members[0] = "Restore";
                                        members[1] = "Save";
                                        members[2] = "Remove";
                                        members[3] = "Command";
                                        members[4] = "Refresh";
                                        members[5] = "Open";
                                        members[6] = "Close";
                                        members[7] = "Start";
                                        members[8] = "Stop";
                                        members[9] = "Reserved_1";
                                        members[10] = "Create";
                                        members[11] = "Register";
                                        members[12] = "Deregister";
                                        members[13] = "Reserved_5";
                                        members[14] = "Reserved_6";
                                        members[15] = "Reserved_7";
                                        members[16] = "Reserved_8";
                                        members[17] = "Reserved_9";
                                        members[18] = "Debug";
                                        members[19] = "Unknown";
                                        _type = _orb().create_enum_tc(OperationTypeHelper.id(),"OperationType",members);
                                } // fi
                        } // sync
                } // fi
                return _type;
        } // type

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static String id () { return "IDL:candle.com/CTPublisherTypes/OperationType:1.0"; } // id

} // OperationTypeHelper
