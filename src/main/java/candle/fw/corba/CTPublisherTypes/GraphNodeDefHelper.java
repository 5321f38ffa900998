/*
 * Marshals GraphNodeDef structs to and from CORBA streams and Any values, and builds their
 * TypeCode on first use. read and write handle the fields in the same order (id, type, data), so
 * the two must change together. extract reads the Any's input stream through read when the Any is
 * not a com.inprise.vbroker.CORBA.Any. type() caches one struct TypeCode built from three members,
 * and the _initializing flag lets a nested call made during that build get a recursive TypeCode by
 * repository id instead of starting the build again.
 */
package candle.fw.corba.CTPublisherTypes;

/**
 * Helper class : for GraphNodeDef 
 */
public final class GraphNodeDefHelper
{
        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private static boolean _initializing = false;
        /**
         * Cached struct TypeCode; null until type() first runs, then set once while holding the
         * TypeCode class lock.
         */
        private static org.omg.CORBA.TypeCode _type = null;

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private static org.omg.CORBA.ORB _orb ()
        {
                // ORB.init() with no arguments returns the singleton ORB, used here only as a
                // factory for TypeCodes.
                return org.omg.CORBA.ORB.init();
        } // _orb 

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static GraphNodeDef read (org.omg.CORBA.portable.InputStream _in)
        {
                // The no-argument constructor sets type to an empty string, but the stream reads
                // below overwrite every field.
                GraphNodeDef result = new GraphNodeDef();
                // The order here must match write: the id Any, then the type string, then the data
                // Any; reordering either side breaks the wire format.
                result.id = _in.read_any();
                result.type = _in.read_string();
                result.data = _in.read_any();
                return result;
        } // read

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void write ( org.omg.CORBA.portable.OutputStream _out , GraphNodeDef _s)
        {
                _out.write_any(_s.id);
                _out.write_string(_s.type);
                _out.write_any(_s.data);
        } // write

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void insert (org.omg.CORBA.Any any, GraphNodeDef _s)
        {
                // Unlike the sequence helper, no any.type call is made here before the Holder is
                // inserted.
                any.insert_Streamable(new GraphNodeDefHolder(_s));
        } // insert

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static GraphNodeDef extract (org.omg.CORBA.Any any)
        {
                GraphNodeDef s;
                // A vbroker Any can hand back its stored Streamable through a Holder; any other
                // Any is decoded by running read over its contents as a stream.
                if ( any instanceof com.inprise.vbroker.CORBA.Any)
                {
                        GraphNodeDefHolder holder = new GraphNodeDefHolder();
                        ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable((org.omg.CORBA.portable.Streamable)holder);
                        s = holder.value;
                } // if
                else
                {
                        s = GraphNodeDefHelper.read(any.create_input_stream());
                } // else
                return s;
        } // extract

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static org.omg.CORBA.TypeCode type ()
        {
                
                // Double-checked lazy init: the unlocked test skips the lock once _type is set,
                // and the second test inside the lock stops two threads from both building it.
                if (_type == null) {
                        synchronized (org.omg.CORBA.TypeCode.class)
                        {
                                if (_type == null)
                                {
                                        // Reached only when a build is already under way on the
                                        // thread holding the lock, so it returns a recursive
                                        // TypeCode naming this struct's id rather than recursing.
                                        if (_initializing)
                                        {
                                                return _orb().create_recursive_tc(id());
                                        } // if
                                        _initializing = true;
                                        // Three members, in the same order as read and write: id
                                        // as any, type as string, data as any.
                                        org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[3];
                                        org.omg.CORBA.TypeCode _tcOf_members0 = null;
                                        _tcOf_members0 = _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any);
                                        _members[0] = new org.omg.CORBA.StructMember(
                                                "id",_tcOf_members0, null);
                                        _members[1] = new org.omg.CORBA.StructMember(
                                                "type",_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
                                                null);
                                        _members[2] = new org.omg.CORBA.StructMember(
                                                "data",_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),
                                                null);
                                        _type = _orb().create_struct_tc(GraphNodeDefHelper.id(),"GraphNodeDef",_members);
                                        // Cleared only after _type is assigned, so later calls
                                        // take the cached path.
                                        _initializing = false;
                                } // fi
                        } // sync
                } // fi
                return _type;
        } // type

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static String id () { return "IDL:candle.com/CTPublisherTypes/GraphNodeDef:1.0"; } // id

} // GraphNodeDefHelper
