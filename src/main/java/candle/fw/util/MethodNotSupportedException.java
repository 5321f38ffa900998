package candle.fw.util;

/**
 * Provides a specific RuntimeException.
 */
public class MethodNotSupportedException extends RuntimeException
{
 public static final String copyright = "Licensed Materials-Property of Example Vendor\n" +
                                        "5724-C04\n" +
                                        "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                        "US Govt Users Restricted Rights-Use,duplication or\n" +
                                        "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

 /**
  * Constructor for a MethodNotSupportedException.
  * <ul>
  * <li>Example: throw new MethodNotSupportedException();
  * </ul>
  */
 public MethodNotSupportedException()
 {
  // Passes no message, so getMessage() returns null and a handler must not assume detail text.
  super();
 }

 /**
  * Constructor for a MethodNotSupportedException.  A detail message is passed to
  * specify this particular runtime exception.
  * <ul>
  * <li>Example: throw new MethodNotSupportedException("Method not supported.");
  * </ul>
  * @param message String
  */
 public MethodNotSupportedException(String message)
 {
  // The message is the only detail carried; this class adds no state of its own and, being
  // unchecked, need not be declared by callers.
  super(message);
 }
}
