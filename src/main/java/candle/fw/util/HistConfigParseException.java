package candle.fw.util;

/**
 * Set out an Hist Configuartion parsing exception for logging. 
 *
 */
public class HistConfigParseException extends Exception
{
   private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Holds one of the negative codes below, and stays 0 until setErrorCode is called.
	 */
	private int       errorCode            = 0;

	private String    context              = null;
	
	private String    tokenValue           = null;

	private String    minValue             = null;

	private String    maxValue             = null;

	private Object    additionalData       = null;

	/**
	 * The codes are negative and distinct, from -1 through -14, so a value of 0 means no code was
	 * set.
	 */
	public static final int COLUMN_NAME_TOO_LONG         = -1;

	public static final int INVALID_NUMBER_VALUE         = -2;
	
	public static final int GENERIC_PARSE_ERROR          = -3;
	
	public static final int MULTIPLE_GROUPS_DETECTED     = -4;
	
	public static final int INVALID_DATE_VALUE           = -5;

	public static final int UNSUPPORTED_FUNCTION         = -6;
    
    public static final int INVALID_ATTRIBUTE_TABLE_COMBO = -7;

    public static final int UNQUOTED_VALUE_IN_LIST       = -8;

    public static final int INVALID_SUBSTR_START_VALUE   = -9;

    public static final int EXTRA_QUOTE_DETECTED         = -10;
    
    public static final int MISSING_QUOTE_DETECTED       = -11;

    public static final int VALUE_OUTSIDE_RANGE          = -12;

	public static final int STRING_VALUE_TOO_LONG        = -13;
    
    public static final int INVALID_GROUPS_DETECTED     = -14;


	/** 
     * Default constructor
	 *
	 */
	public HistConfigParseException ()
	{ 
		super(); 
	}

	/** 
     * Constructor with one parm,  message 
	 *
	 * @param  s
	 */
	public HistConfigParseException  (String s)
	{ 
		super(s); 
	}

	/** 
     * Constructor with one parm,  Throwable 
	 *
	 * @param  aCause
	 */
	public HistConfigParseException  (Throwable aCause)
	{ 
		super(aCause); 
	}

	/** 
     * Constructor with two parms,  message and Throwable
	 *
	 * @param  aMessage
	 * @param  aCause
	 */
	public HistConfigParseException  (String aMessage, Throwable aCause)
	{ 
		super(aMessage,aCause); 
	}

	/** 
     * Get the error code
	 *
	 */
	public int getErrorCode()
	{
		return(errorCode);
	}

	/** 
     * Set the error code
	 *
	 * @param  int aCode
	 */
	public void setErrorCode(int aCode)
	{
		errorCode = aCode;
		return;
	}

	/** 
     * Get the value of the token that caused the error
	 *
	 */
	public String getTokenValue()
	{
		return(tokenValue);
	}

	/** 
     * Set the value of the token that caused the error
	 *
	 * @param  String aValue
	 */
	public void setTokenValue(String aValue)
	{
		tokenValue = aValue;
		return;
	}

	/** 
     * Get the context of the token that caused the error
	 *
	 */
	public String getContext()
	{
		return(context);
	}

	/** 
     * Set the context of the token that caused the error
	 *
	 * @param  String aCtxt
	 */
	public void   setContext(String aCtxt)
	{
		context = aCtxt;
		return;
	}

	/** 
     * Get the minimum context value of the token that caused the error
	 *
	 */
	public String  getMinValue()
	{
		return(minValue);
	}

	/** 
     * Set the minimum context value of the token that caused the error
	 *
	 * @param  String aValue
	 */
	public void    setMinValue(String aValue)
	{
		minValue = aValue;
		return;
	}

	/** 
     * Get the maximum context value of the token that caused the error
	 *
	 */
	public String  getMaxValue()
	{
		return(maxValue);
	}

	/** 
     * Set the maximum context value of the token that caused the error
	 *
	 * @param  String aValue
	 */
	public void    setMaxValue(String aValue)
	{
		maxValue = aValue;
		return;
	}

	/** 
     * Set the additional data associate with the context that caused the error
	 *
	 * @param  Object aData
	 */
	public void    setAdditionalData(Object aData)
	{
		additionalData = aData;
		return;
	}

	/** 
     * Get the additional data associate with the context that caused the error
	 *
	 */
	public Object  getAdditionalData()
	{
		return(additionalData);
	}

}
