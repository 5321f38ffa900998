/*
 * Turns generic CORBA object references into typed Pingable references and moves them over streams
 * and Any values. narrow returns a reference that already implements Pingable unchanged. Otherwise
 * it builds a _PingableStub that shares the original reference's delegate, calling _is_a on the
 * remote object only in the checked form. The bind methods locate an object through the vbroker
 * ORB, and they and read take the unchecked form. The instance methods read_Object, write_Object,
 * get_id and get_type forward to the static ones.
 */
package candle.fw.corba.CTPublisherTypes;

public final class PingableHelper
{
        /**
         * Cached interface TypeCode, built on first call to type().
         */
        private static org.omg.CORBA.TypeCode _type = null;
        /**
         * Passes false, which is the case that runs the _is_a check below.
         */
        public static Pingable narrow (org.omg.CORBA.Object obj) { return PingableHelper.narrow(obj,false); } // narrow
        public static Pingable unchecked_narrow (org.omg.CORBA.Object obj) { return PingableHelper.narrow(obj,true);} // unchecked_narrow
        /**
         * A null reference maps to null; a reference that already implements Pingable is returned
         * as is.
         */
        private static Pingable narrow ( org.omg.CORBA.Object obj, boolean is_a )
        {
                if (obj==null)
                {
                        return null;
                } // if
                if (obj instanceof Pingable)
                {
                        return (Pingable)obj;
                } // if
                // The remote type check runs only when the flag is false, and a negative answer
                // throws BAD_PARAM; unchecked_narrow, bind, read and the other callers that pass
                // true build the stub without asking.
                if (!is_a && !obj._is_a(PingableHelper.id()))
                {
                        throw new org.omg.CORBA.BAD_PARAM();
                } // if
                // The cast expects any reference that is not already a Pingable to be an
                // ObjectImpl; anything else raises ClassCastException here.
                org.omg.CORBA.portable.ObjectImpl o = (org.omg.CORBA.portable.ObjectImpl)obj;
                _PingableStub new_stub = new _PingableStub();
                // The new stub shares obj's delegate, so its calls go to the same remote object
                // obj refers to.
                new_stub._set_delegate(o._get_delegate());

                return new_stub;
        } // narrow
        public static Pingable bind(org.omg.CORBA.ORB _orb) { return bind(_orb,null,null,null); } // bind
        public static Pingable bind(org.omg.CORBA.ORB _orb, String name) { return bind(_orb,name,null,null); } // bind
        public static Pingable bind(org.omg.CORBA.ORB _orb, String name, String system, com.inprise.vbroker.CORBA.BindOptions options)
        {
                // bind needs the vbroker ORB; any other ORB is refused with BAD_PARAM.
                if ( !(_orb instanceof com.inprise.vbroker.CORBA.ORB) )
                {
                        throw new org.omg.CORBA.BAD_PARAM();
                } // if
                // Looks the object up by this interface's repository id, plus an optional name,
                // system and options.
                org.omg.CORBA.Object o = ((com.inprise.vbroker.CORBA.ORB)_orb).bind(PingableHelper.id(),name,system,options);
                return PingableHelper.narrow(o,true);
        } // bind
        public static Pingable bind(org.omg.CORBA.ORB _orb, String name, byte[] key) { return bind(_orb,name,key,null,null); } // bind
        public static Pingable bind(org.omg.CORBA.ORB _orb, String name, byte[] key, String system, com.inprise.vbroker.CORBA.BindOptions options)
        {
                if ( !(_orb instanceof com.inprise.vbroker.CORBA.ORB) )
                {
                        throw new org.omg.CORBA.BAD_PARAM();
                } // if
                // This form locates the object by name and object key; this interface's repository
                // id is not passed.
                org.omg.CORBA.Object o = ((com.inprise.vbroker.CORBA.ORB)_orb).bind(name,key,system,options);
                return PingableHelper.narrow(o,true);
        } // bind
        public java.lang.Object read_Object (org.omg.CORBA.portable.InputStream _in) { return PingableHelper.read(_in); } // read_Object
        public void write_Object (org.omg.CORBA.portable.OutputStream _out, java.lang.Object obj)
        {
                if ( !(obj instanceof Pingable) )
                {
                        throw new org.omg.CORBA.BAD_PARAM();
                } // if
                PingableHelper.write(_out,(Pingable)obj);
        } // write_Object
        public String get_id () { return PingableHelper.id(); } // get_id
        public org.omg.CORBA.TypeCode get_type () { return PingableHelper.type(); } // get_type
        private static org.omg.CORBA.ORB _orb ()
        {
                return org.omg.CORBA.ORB.init();
        } // _orb
        public static Pingable read (org.omg.CORBA.portable.InputStream _in)
        {
                org.omg.CORBA.Object o = _in.read_Object(_PingableStub.class);
                return PingableHelper.narrow(o,true);
        } // read
        public static void write ( org.omg.CORBA.portable.OutputStream _out , Pingable _s)
        {
                // Null is allowed and written as a nil reference; a non-null value must be an
                // ObjectImpl, or BAD_PARAM is thrown.
                if ( _s!=null && !(_s instanceof org.omg.CORBA.portable.ObjectImpl) )
                {
                        throw new org.omg.CORBA.BAD_PARAM();
                } // if
                _out.write_Object(_s);
        } // write
        public static void insert (org.omg.CORBA.Any any, Pingable _s)
        {
                any.insert_Object(_s,PingableHelper.type());
        } // insert
        /**
         * Goes through the checked narrow, so a reference pulled from the Any that is not already
         * a Pingable may cause a remote _is_a call.
         */
        public static Pingable extract (org.omg.CORBA.Any any) { return PingableHelper.narrow(any.extract_Object()); } // extract
        public static org.omg.CORBA.TypeCode type ()
        {
                if (_type == null) {
                        synchronized (org.omg.CORBA.TypeCode.class)
                        {
                                if (_type == null)
                                {
                                        _type = PingableHelper._orb().create_interface_tc(PingableHelper.id(),"Pingable");
                                } // fi
                        } // sync
                } // fi
                return _type;
        } // type
        public static String id () { return "IDL:candle.com/CTPublisherTypes/Pingable:1.0"; } // id
} // PingableHelper
