/*
 * Marshals arrays of GraphNodeDef as a CORBA sequence: a 32-bit count followed by each element,
 * written and read through GraphNodeDefHelper. write rejects a null array or a null element with
 * BAD_PARAM. For a zero count, read returns the shared EMPTY_LIST array instead of allocating a
 * new one. type() builds an unbounded sequence over the GraphNodeDef struct TypeCode, wraps it in
 * an alias under this sequence's repository id, and caches the result.
 */
package candle.fw.corba.CTPublisherTypes;

/**
 * Helper class : for GraphNodeSequence 
 */
public final class GraphNodeSequenceHelper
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
        public static GraphNodeDef[] read (org.omg.CORBA.portable.InputStream _in)
        {
                GraphNodeDef[] result;
                // The count is a CORBA long and comes before any element; for example, a count of
                // 2 gives a two-slot array filled by two struct reads.
                int _l_result0 = _in.read_long();
                if ( _l_result0 != 0 )
                {
                        result = new GraphNodeDef[_l_result0];
                } // if
                else
                {
                        // A zero count returns the one shared empty array, so callers get the same
                        // instance each time; its zero length also skips the loop.
                        result = EMPTY_LIST;
                } // else
                for (int i=0; i<result.length; i++)
                {
                        result[i] = GraphNodeDefHelper.read(_in);
                } // for i
                return result;
        } // read

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void write ( org.omg.CORBA.portable.OutputStream _out , GraphNodeDef[] _s)
        {
                if ( _s == null)
                {
                        // A null array has no length to write, so it is refused before anything
                        // goes into the stream.
                        throw new org.omg.CORBA.BAD_PARAM("Null parameter");
                } // if
                _out.write_long(_s.length);
                for (int i=0; i<_s.length; i++)
                {
                        // An element is checked only when the loop reaches it, so by then the
                        // count and all earlier elements are already in the output stream.
                        if ( _s[i] == null)
                        {
                                throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
                        } // if
                        GraphNodeDefHelper.write(_out,_s[i]);
                } // for i
        } // write

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static void insert (org.omg.CORBA.Any any, GraphNodeDef[] _s)
        {
                // The Any's TypeCode is set to the alias before the Holder is inserted.
                any.type(type());
                any.insert_Streamable(new GraphNodeSequenceHolder(_s));
        } // insert

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static GraphNodeDef[] extract (org.omg.CORBA.Any any)
        {
                GraphNodeDef[] s;
                // Same split as the struct helper: a vbroker Any gives the value back through a
                // Holder; any other Any is decoded from its stream by read.
                if ( any instanceof com.inprise.vbroker.CORBA.Any)
                {
                        GraphNodeSequenceHolder holder = new GraphNodeSequenceHolder();
                        ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable((org.omg.CORBA.portable.Streamable)holder);
                        s = holder.value;
                } // if
                else
                {
                        s = GraphNodeSequenceHelper.read(any.create_input_stream());
                } // else
                return s;
        } // extract

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static org.omg.CORBA.TypeCode type ()
        {
                 if (_type == null)
                {
                        synchronized (org.omg.CORBA.TypeCode.class)
                        {
                                if (_type == null)
                                {
                                        org.omg.CORBA.TypeCode _tcOf_GraphNodeSequence = null;
                                        // Bound 0 makes the sequence unbounded. The element
                                        // TypeCode comes from GraphNodeDefHelper.type(), which
                                        // takes the same class lock; Java monitors are reentrant,
                                        // so this thread can take it again.
                                        _tcOf_GraphNodeSequence = _orb().create_sequence_tc(0,GraphNodeDefHelper.type());
                                        // The alias gives the anonymous sequence TypeCode this
                                        // type's repository id and name.
                                        _type = _orb().create_alias_tc(GraphNodeSequenceHelper.id(),"GraphNodeSequence",_tcOf_GraphNodeSequence);
                                } // fi
                        } // sync
                } // fi
                return _type;
        } // type

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public static String id () { return "IDL:candle.com/CTPublisherTypes/GraphNodeSequence:1.0"; } // id

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public final static GraphNodeDef[] EMPTY_LIST = new GraphNodeDef[0];

} // GraphNodeSequenceHelper
