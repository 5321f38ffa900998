package candle.fw.model;

/**
 * The ReqException class is the standard exception thrown by objects
 * implementing the RequestHandler interface.  Request error codes are defined in
 * ReqException.ErrorCodes.
 *
 * @see RequestHandler
 * @see ReqException.ErrorCodes
 */
public class ReqException extends Exception
{
    private static final long serialVersionUID = -1925150695700418532L;

  /**
   * <i>Please do</i> <b> N.O.T.</b>call ReqException.printStackTrace()  The same is true of its derived classes.
   */

  public static final String copyright =
		"Licensed Materials-Property of IBM\n" +
		"5724-C04\n" +
		"Copyright IBM Corp 1998,2021 All Rights Reserved\n"+
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    /**
     * Interface of error codes which maybe returned from methods in the
     * RequestHandler interface.
     * @see RequestHandler
     */

    public interface ErrorCodes
    {
  /** Publisher not processing requests (down) */ 
    public static final int PublisherNotFound       = -101;
      /** Invalid or unsupported request */
    public static final int InvalidRequest          = -102;
  /** A processing error occured - generic error */
    public static final int ProcessingError         = -103;
  /** Request is not implemented by the Publisher */
    public static final int NotImplemented          = -104;
  /** A call to readNext returned no Property data */
    public static final int NoDataReady             = -105;
  /** After calling readNext, the Query had no more PropertySets */
    public static final int NoMoreData              = -106;
  /** The computer on which the Publisher resides is not accessible */
    public static final int ServerUnavailable       = -107;
  /** A problem related to Property Based object occurred */
    public static final int PropertyBased 		  = -108;
  /** A problem  with the query */
    public static final int PropertyProcessingError = -109;

    }

    private String _requestID = null;
    private int    _errorCode = 0;
    /**
     * Each exception gets its own PropertySet, so properties added to one never appear in another.
     */
    private PropertySet _properties = new PropertySet();

    /**
    * Constructs a ReqException with a specific requestID and error code.
    * @param requestID   The requestID that produced this error.
    * @param errorCode   An integer error code
    * @param pInfo       Printable information describing the Exception
    */

    public ReqException(String requestID, int errorCode, String pInfo)
    {
        super(pInfo);
        // The stack trace is printed on every construction, before the request ID and error code
        // are stored.
        super.printStackTrace();
        _requestID = requestID;
        _errorCode = errorCode;
    }

    public ReqException(String requestID, int errorCode, PBased properties, String pInfo)
    {
        super(pInfo);
        super.printStackTrace();
        _requestID = requestID;
        _errorCode = errorCode;
        // addProperties requires the argument to expose a PropertySet through getProperties();
        // otherwise construction throws IllegalArgumentException.
        if ( properties != null ) _properties.addProperties(properties);
    }

    /**
     * Sets the callID associated with the exception.
     */
    public void setCallId ( String callID )
    {
    	// This replaces the request ID given to the constructor, and getRequestID returns the new
    	// value.
    	_requestID = callID;
    }

    /**
     * Request specific data may be found in the properties obtained from this call.
     * @return properties that are part of this exception.
     */
    public MutablePBased getProperties() { return _properties; }

    /**
     * Request specific data may be found in the properties obtained from this call.
     * @param name name of requested property
     * @return value of requested property, or null if not found.
     */
    public Object getProperty ( String name ) { return _properties.getProperty(name); }

    /**
     * Allows a request handler to add properties value to this object.  Request specific
     * data may be found in the properties obtained from this call.
     * @param name name of requested property
     * @param value value of requested property
     */
    public void putProperty ( String name, Object value ) { _properties.putProperty(name,value); }

    /**
    * Returns the requestID of the failed request
    */

    public String getRequestID() { return _requestID; }

    /**
    * Returns the integer error code for this exception
    */

    public int getErrorCode() { return _errorCode; }
}
