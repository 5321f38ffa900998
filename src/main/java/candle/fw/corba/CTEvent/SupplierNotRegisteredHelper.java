package candle.fw.corba.CTEvent;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshalling, Any and TypeCode support for SupplierNotRegistered.
 */
public final class SupplierNotRegisteredHelper {
	/**
	 * The TypeCode that depicts this exceptions contents.
	 */

	private static TypeCode _type;

	/**
	 * Get an ORB object.
	 * 
	 * @return ORB The orb object
	 */
	private static ORB _orb() {
		// Called only from type(), so an ORB is initialised only when the TypeCode is first built.
		return ORB.init();
	}

	/**
	 * Read in a strongly typed exception.
	 * 
	 * @param input
	 *            The input stream
	 * @return SupplierNotRegistered The exception
	 */
	public static SupplierNotRegistered read(InputStream input) {
		SupplierNotRegistered result;

		// The repository ID leads the encoding; any other ID means the stream holds a different
		// exception.
		if (!(input.read_string().equals(id())))
			throw new MARSHAL("Mismatched repository id");

		result = new SupplierNotRegistered();

		return result;
	}

	/**
	 * Write the exception out to the stream.
	 * 
	 * @param output
	 *            The output stream
	 * @param exception
	 *            The exception
	 */
	public static void write(final OutputStream output,
			final SupplierNotRegistered exception) {
		// The ID is the whole encoding, matching what read expects; the exception argument adds
		// nothing.
		output.write_string(id());
	}

	/**
	 * Insert the strongly typed exception in the Any.
	 * 
	 * @param exception
	 *            The any
	 * @param value
	 *            The exception
	 */
	public static void insert(Any exception, SupplierNotRegistered value) {
		exception.insert_Streamable(new SupplierNotRegisteredHolder(value));
	}

	/**
	 * Get the strongly typed exception from the Any.
	 * 
	 * @param exception
	 *            The any
	 * @return SupplierNotRegistered The exception
	 */

	public static SupplierNotRegistered extract(Any exception) {
		SupplierNotRegistered value;
		// A VisiBroker Any can hand back the stored holder directly; any other Any is decoded from
		// its stream.
		if (exception instanceof com.inprise.vbroker.CORBA.Any) {
			SupplierNotRegisteredHolder h = new SupplierNotRegisteredHolder();
			((com.inprise.vbroker.CORBA.Any) exception).extract_Streamable(h);
			value = h.value;
		} else {
			value = read(exception.create_input_stream());
		}
		return value;
	}

	/**
	 * Get the type code for the exception.
	 * 
	 * @return TypeCode The typecode
	 */

	public static TypeCode type() {
		TypeCode result;
		// Checked again inside the lock so concurrent first callers create the TypeCode only once.
		if (!(_type == null))
			result = _type;
		else {
			synchronized (TypeCode.class) {
				if (_type == null) {
					// Empty member list, matching the field-less exception.
					StructMember[] _members = new StructMember[] {};
					_type = _orb().create_exception_tc(SupplierNotRegisteredHelper
							.id(), "SupplierNotRegistered", _members);
				}
			}
			result = _type;
		}
		return result;
	}

	/**
	 * The repository identifier.
	 * 
	 * @return String The repID
	 */
	public static String id() {
		return "IDL:candle.com/CTEvent/SupplierNotRegistered:1.0";
	}

}
