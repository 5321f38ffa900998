/*
 * User exception with no fields; its message is the helper's repository id, followed by a space
 * and the reason when one is given, and toString prints an empty body.
 */
package candle.fw.corba.CTEvent;

import org.omg.CORBA.UserException;

public final class SupplierNotRegistered extends UserException {
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public SupplierNotRegistered() {
		super(SupplierNotRegisteredHelper.id());

	}

	/**
	 * Custom constructor.
	 * 
	 * @param reason
	 *            The reason
	 */

	public SupplierNotRegistered(String reason) {
		super(SupplierNotRegisteredHelper.id() + " " + reason);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(
				"exception candle.fw.corba.CTEvent.SupplierNotRegistered {");
		buffer.append("}");
		return buffer.toString();
	}
}
