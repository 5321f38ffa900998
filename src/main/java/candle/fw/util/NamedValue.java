package candle.fw.util;

import java.io.Serializable;

/**
 * This interface is conceptually similar to java.util.Dictionary.
 * It supports a much narrower range of behavior than does the full Dictionary.
 */
public interface NamedValue extends Serializable
{
 public static final String copyright = "Licensed Materials-Property of Example Vendor\n" +
                                        "5724-C04\n" +
                                        "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                        "US Govt Users Restricted Rights-Use,duplication or\n" +
                                        "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
 /**
  * Fixed value shared by implementations so serialized forms stay compatible across builds.
  */
 static final long serialVersionUID = 262144L;
 /**
  * Get a value.
  *
  * @param key java.lang.String The key.
  * @return Object The value for the key.
  */
 public Object getValue(String key);
 /**
  * Get a value.
  *
  * @param key java.lang.String The key.
  * @param resolved boolean If true the value is the fully resolved value.
  * @return Object The value for the key.
  */
 public Object getValue(String key, boolean resolved);
 /**
  * Put a key/value pair.
  *
  * @param key java.lang.String The key.
  * @param value java.lang.Object The value for the key.
  * @return Object The previous value for the key, if any.
  */
 public Object putValue(String key, Object value);
 /**
  * Return the data type for a key.
  *
  * @param key java.lang.String The key.
  * @return java.lang.Class The data type for the value for the key.
  */
 public Class getType(String key);
}
