/*
 * Reports a failed Operation with an optional message and an integer error code; each shorter
 * constructor delegates to the four-argument one, defaulting the code to 0 and the message to
 * null.
 */
package candle.fw.model;

/**
 * Failure of an <code>Operation</code>, with an error code.
 *
 * @see RequestException
 */
public class OperationException extends Exception
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/**
	 * Transient, so a deserialized exception has lost its operation and getOperation returns null.
	 */
	private transient Operation operation;

	/**
	 * Zero when no code was given.
	 */
	private int errorCode;

	public OperationException( Operation op )
	{
		this(op, 0, null);
	}

	public OperationException( Operation op, String msg )
	{
		this(op, 0, msg);
	}

	public OperationException( Operation op, int code )
	{
		this(op, code, null);
	}

	public OperationException( Operation op, int code, String msg )
	{
		super(msg);
		operation = op;
		errorCode = code;
	}

	/**
	 * Returns the operation that failed.
	 */
	public Operation getOperation()
	{
		return operation;
	}

	/**
	 * Returns the error code.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
}
