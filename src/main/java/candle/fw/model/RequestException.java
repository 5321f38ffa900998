/*
 * An OperationException tied to the PBasedRequest that failed, carrying a negative error code and
 * an optional set of properties. getMessage, which toString also uses, turns the code into text
 * from the KfwMessageBundle resource bundle. For the property-based code -109, the text is
 * assembled from the message template, the substitution arguments and the custom message id stored
 * in the properties.
 */
package candle.fw.model;

import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.util.ResourceBundle;

public class RequestException extends OperationException
{
  public final static String copyright =
"Licensed Materials-Property of IBM\n" +
"5724-C04\n" +
"Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

  /**
   * Same value as ErrorCodes.PROPERTYBASED, so exceptions built from a property set take the
   * property-based branch of getMessage.
   */
  static final int PROPERTY_BASED = -109;

  public interface ErrorCodes
  {
    // The 100 series consists of request errors from the framework
    final static int REQUEST_CREATION_FAILED = -101;
    final static int REQUEST_INVALID = -102;
    final static int REQUEST_EXECUTION_FAILED = -103;
    final static int REQUEST_RESULTS_INVALID = -104;
    final static int RESULT_NOT_YET_AVAILABLE = -105;
    final static int REQUEST_CLEANUP_FAILED = -106;
    final static int REQUEST_IMPLEMENTATION_UNAVAILABLE = -107;
    final static int REQUEST_SERVER_UNAVAILABLE = -108;
    final static int PROPERTYBASED = -109;
    final static int REQUEST_OBJECT_TOO_LARGE = -110;
  }

  public RequestException(PBasedRequest req)
  {
    super(req);
  }

  public RequestException(PBasedRequest req,
                          String msg)
  {
    super(req, msg);
  }

  public RequestException(PBasedRequest req, int code)
  {
    super(req, code);
  }

  public RequestException(PBasedRequest req, int code, String msg)
  {
    super(req, code, msg);
  }

  public RequestException(PBasedRequest req, MutablePBased pb)
  {   
    // Exceptions built this way always get the property-based code, whatever the properties
    // contain.
    super(req, PROPERTY_BASED);
    properties = pb;
  }

  public RequestException(PBasedRequest req, int code, MutablePBased pb)
  {
    super(req, code);
    properties = pb;
  }
  
  public MutablePBased getProperties()
  {
    return properties;
  }
  
  public Object getProperty(String id)
  {
    return properties.getProperty(id);
  }

  public void putProperty(String id, Object val)
  {
    // Creates a PropertySet on first use, so properties can be added to an exception that was
    // built without any.
    if (properties == null)
      properties = new PropertySet();

    properties.putProperty(id, val);
  }

  /**
   Get the <code>Request</code> that failed.
   */
  public PBasedRequest getRequest()
  {
    return (PBasedRequest)getOperation();
  }

  public String getMessage()
  {
    int code = getErrorCode();
    String message = "";
    // The bundle is looked up on every call, and the message is built fresh each time rather than
    // cached.
    ResourceBundle res =
        ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    // An error code not listed here leaves the message as "".
    switch (code)
    {      
    case ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
      message = res.getString("MGSYS_REQUEST_IMPLEMENTATION_UNAVAILABLE");
      break;
    case ErrorCodes.REQUEST_CREATION_FAILED:
      message = res.getString("MGSYS_REQUEST_CREATION_FAILED");
      break;
    case ErrorCodes.REQUEST_INVALID:
      message = res.getString("MGSYS_REQUEST_INVALID");
      break;
    case ErrorCodes.REQUEST_EXECUTION_FAILED:
      message = res.getString("MGSYS_REQUEST_EXECUTION_FAILED");
      break;
    case ErrorCodes.REQUEST_RESULTS_INVALID:
      message = res.getString("MGSYS_REQUEST_RESULTS_INVALID");
      break;
    case ErrorCodes.RESULT_NOT_YET_AVAILABLE:
      message = res.getString("MGSYS_RESULT_NOT_YET_AVAILABLE");
      break;
    case ErrorCodes.REQUEST_SERVER_UNAVAILABLE:
      message = res.getString("MGSYS_REQUEST_SERVER_UNAVAILABLE");
      break;
    case ErrorCodes.REQUEST_CLEANUP_FAILED:
      message = res.getString("MGSYS_REQUEST_CLEANUP_FAILED");
      break;

    case ErrorCodes.PROPERTYBASED:
      {
        //If the user has provided any of the properties, 
        //we will construct customized error message
        //-2102 and a vector of -2102a represents info for the error message to be substituted.
        // -2105 is the property for custom runtime message ID.
        String msg = (String)getProperty("-2102"); 
        Array arr = (Array)getProperty("-2102a");
        
        boolean bUseCustomMessage = false;
        String runTimeMsgID = (String)getProperty("-2105"); 
        // A runtime message id that is missing from the bundle, or that maps to an empty string,
        // is ignored. The -2102 text is then used instead.
        if (runTimeMsgID!=null)
        {     
            String tmpStr = null;
            try
            {
                tmpStr = res.getString(runTimeMsgID);
            }
            catch (Exception ex){tmpStr = "";}            
            if (tmpStr!=null && tmpStr.length()>0)        
            {
                msg = tmpStr;
                bUseCustomMessage = true;                
            }            
        }        
        
        if (msg==null)
            msg = "";

        // Each element of the argument array is cast to String and substituted into msg by
        // position. An empty or absent array leaves msg unchanged.
        if (arr!=null)
        {
            int tmpCount = arr.size();        
            if (tmpCount>0)
            {
                String[] strArg = new String[tmpCount];
                for (int i=0; i<tmpCount; i++)
                    strArg[i] = (String)arr.at(i);
                
                msg= FixMessageFormat.format(msg, strArg);
            }
        }
        
        // A custom message is returned as it is. Otherwise msg becomes the single argument of the
        // generic MGSYS_PROPERTYBASED template.
        if (bUseCustomMessage) 
            message = msg;
        else
            message = 
                FixMessageFormat.
                    format(
                        res.getString("MGSYS_PROPERTYBASED"), new String[]{msg});
      }
      break;
    case ErrorCodes.REQUEST_OBJECT_TOO_LARGE:
        message = res.getString("MGSYS_REQUEST_OBJECT_TOO_LARGE");
        break;
    }
    return message;
  }

  public String toString()
  {
    return getMessage();
  }

  MutablePBased properties = null;
}
