/*
 * Turns generic CORBA object references into typed Channel references and moves them through
 * streams, Anys and bind calls on the com.inprise.vbroker ORB. Every path that yields a Channel
 * ends in the private narrow. It returns the object itself if it already implements Channel, and
 * otherwise wraps the object's delegate in a new _ChannelStub. Only the public checked narrow and
 * extract first ask the object whether it supports the Channel repository id. The Channel TypeCode
 * is built once and shared by type(), get_type() and insert.
 */
package candle.fw.corba.CTEvent;

public final class ChannelHelper {

    public static Channel narrow(org.omg.CORBA.Object _obj) {

        return narrow(_obj, false);
    }

    public static Channel unchecked_narrow(org.omg.CORBA.Object _obj) {

        return narrow(_obj, true);
    }

    /**
     * A null reference gives null, not an error. In checked mode _is_a may be a remote call, and a
     * negative answer raises BAD_PARAM. Unchecked mode skips that question and takes the caller's
     * word for the type.
     */
    private static Channel narrow(org.omg.CORBA.Object _obj, boolean unchecked) {

        if (_obj == null)
            return null;
        if (_obj instanceof Channel)
            return (Channel) _obj;
        if (!unchecked && !_obj._is_a(ChannelHelper.id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // The cast assumes a non-Channel reference is an ObjectImpl. The new stub shares the
        // delegate, so it reaches the same remote object as the original reference.
        org.omg.CORBA.portable.ObjectImpl obj =
                (org.omg.CORBA.portable.ObjectImpl) _obj;
        _ChannelStub stub = new _ChannelStub();
        stub._set_delegate(obj._get_delegate());
        return stub;
    }

    public static Channel bind(org.omg.CORBA.ORB orb) {
        return bind(orb, null, null, null);
    }

    public static Channel bind(org.omg.CORBA.ORB orb, String name) {
        return bind(orb, name, null, null);
    }

    /**
     * Binding needs the com.inprise.vbroker ORB type, and a plain ORB gets BAD_PARAM. The shorter
     * overloads pass null for name, host and options. The result is narrowed unchecked because the
     * bind asked for the Channel repository id.
     */
    public static Channel bind(org.omg.CORBA.ORB orb, String name, String host, com.inprise.vbroker.CORBA.BindOptions opt) {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM();
        return narrow(((com.inprise.vbroker.CORBA.ORB) orb).bind(id(), name, host, opt), true);
    }

    public static Channel bind(org.omg.CORBA.ORB orb, String name, byte[] objKey) {
        return bind(orb, name, objKey, null, null);
    }

    /**
     * This overload binds by object key instead of by repository id, but still narrows without a
     * type check.
     */
    public static Channel bind(org.omg.CORBA.ORB orb, String name, byte[] objKey, String host, com.inprise.vbroker.CORBA.BindOptions opt) {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM();
        return narrow(((com.inprise.vbroker.CORBA.ORB) orb).bind(name, objKey, host, opt), true);
    }

    public java.lang.Object read_Object(org.omg.CORBA.portable.InputStream istream) {
        return read(istream);
    }

    /**
     * A null value fails the instanceof test, so it raises BAD_PARAM here, although the static
     * write accepts null.
     */
    public void write_Object(org.omg.CORBA.portable.OutputStream ostream,
            java.lang.Object value) {
        if (!(value instanceof Channel))
            throw new org.omg.CORBA.BAD_PARAM();
        write(ostream, (Channel) value);
    }

    public String get_id() {
        return id();
    }

    public org.omg.CORBA.TypeCode get_type() {
        return type();
    }

    private static org.omg.CORBA.ORB _orb() {
        return org.omg.CORBA.ORB.init();
    }

    /**
     * The stub class is passed so the stream can build the proxy type, and narrow then adds no
     * remote check.
     */
    public static Channel read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_ChannelStub.class), true);
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            Channel value) {
        // A null Channel is allowed and written as a null reference; any other value must be an
        // ObjectImpl.
        if (value != null && !(value instanceof org.omg.CORBA.portable.ObjectImpl))
            throw new org.omg.CORBA.BAD_PARAM();
        ostream.write_Object(value);
    }

    public static void insert(org.omg.CORBA.Any any, Channel val) {
        any.insert_Object(val, type());
    }

    public static Channel extract(org.omg.CORBA.Any any) {
        return narrow(any.extract_Object());
    }

    private static org.omg.CORBA.TypeCode _type;

    /**
     * The TypeCode is created once, through the ORB that ORB.init() returns, and later calls
     * return the cached instance.
     */
    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (_type == null)
                    _type = _orb().create_interface_tc(id(), "Channel");
            }
        }
        return _type;
    }

    public static String id() {
        return "IDL:candle.com/CTEvent/Channel:1.0";
    }
}
