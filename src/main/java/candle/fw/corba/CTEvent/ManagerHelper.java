/*
 * Converts generic CORBA object references into Manager references and marshals them. narrow wraps
 * the reference's delegate in a new _ManagerStub, and bind asks the ORB to locate a server object
 * and then narrows the result. read, write, insert and extract move references through streams and
 * Any values, using the interface TypeCode that type() builds lazily. The instance methods
 * read_Object, write_Object, get_id and get_type forward to the static ones.
 */
package candle.fw.corba.CTEvent;

public final class ManagerHelper {

	public static Manager narrow(org.omg.CORBA.Object obj) {
		return narrow(obj, false);
	}

	public static Manager unchecked_narrow(org.omg.CORBA.Object obj) {
		return narrow(obj, true);
	}

	/**
	 * Null maps to null, and an object that is already a Manager is returned unchanged. Otherwise,
	 * when is_a is false the object is asked through _is_a whether it supports id() and a refusal
	 * throws BAD_PARAM; when is_a is true that check is skipped.
	 */
	private static Manager narrow(org.omg.CORBA.Object obj, boolean is_a) {
		if (obj == null)
			return null;
		else if (obj instanceof Manager)
			return (Manager)obj;
		else if (!is_a && !obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();

		org.omg.CORBA.portable.ObjectImpl _obj = (org.omg.CORBA.portable.ObjectImpl)obj;
		_ManagerStub stub = new _ManagerStub();
		stub._set_delegate(_obj._get_delegate());
		return stub;

	}

	public static Manager bind(org.omg.CORBA.ORB orb) {
		return bind(orb, null, null, null);
	}

	public static Manager bind(org.omg.CORBA.ORB orb, String targetName) {
		return bind(orb, targetName, null, null);
	}

	public static Manager bind(org.omg.CORBA.ORB orb, String targetName,
			String host, com.inprise.vbroker.CORBA.BindOptions options) {
		// These bind overloads work only with the com.inprise.vbroker ORB and throw BAD_PARAM for
		// any other; the object found is narrowed without the _is_a check.
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
			throw new org.omg.CORBA.BAD_PARAM();
		return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(id(), targetName,
				host, options), true);
	}

	public static Manager bind(org.omg.CORBA.ORB orb, String targetName,
			byte[] hostaddr) {
		return bind(orb, targetName, hostaddr, null, null);
	}

	public static Manager bind(org.omg.CORBA.ORB orb, String targetName,
			byte[] hostaddr, String host,
			com.inprise.vbroker.CORBA.BindOptions options) {
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
			throw new org.omg.CORBA.BAD_PARAM();
		return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(targetName,
				hostaddr, host, options), true);
	}

	public java.lang.Object read_Object(org.omg.CORBA.portable.InputStream in) {
		return read(in);
	}

	public void write_Object(org.omg.CORBA.portable.OutputStream out,
			java.lang.Object obj) {
		if (!(obj instanceof Manager))
			throw new org.omg.CORBA.BAD_PARAM();
		write(out, (Manager)obj);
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

	public static Manager read(org.omg.CORBA.portable.InputStream in) {
		// Reading skips the _is_a check, while extract uses the checked narrow.
		return narrow(in.read_Object(_ManagerStub.class), true);
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, Manager s) {
		// Ensure a BAD_PARAM is thrown if given an object that is not an ObjectImpl.
		if (s != null && !(s instanceof org.omg.CORBA.portable.ObjectImpl))
			throw new org.omg.CORBA.BAD_PARAM();
		// A null Manager passes the check above and is written as a nil reference.
		out.write_Object(s);
	}

	public static void insert(org.omg.CORBA.Any a, Manager s) {
		a.insert_Object(s, type());
	}

	public static Manager extract(org.omg.CORBA.Any a) {
		return narrow(a.extract_Object());
	}

	private static org.omg.CORBA.TypeCode _type;

	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (_type == null)
					_type = _orb().create_interface_tc(id(), "Manager");
			}
		}
		return _type;
	}

	public static String id() {
		return "IDL:candle.com/CTEvent/Manager:1.0";
	}

}
