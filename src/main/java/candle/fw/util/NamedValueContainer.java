package candle.fw.util;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;

/**
 * This interface is conceptually similar to java.util.Dictionary.
 * It supports a much narrower range of behavior than does the full Dictionary.
 */
public interface NamedValueContainer extends Container
{
	public static final String copyright = "Licensed Materials-Property of Example Vendor\n" +
                                           "5724-C04\n" +
                                           "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                           "US Govt Users Restricted Rights-Use,duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
    /**
     * Same fixed serialization version used by the other serializable types in this package.
     */
    static final long serialVersionUID = 262144L;

    /**
      * Get a value using the given iterator.
      *
      * @param k java.lang.String The key.
      * @param fit com.objectspace.jgl.ForwardIterator The iterator.
      * @return Object The value for the key.
      */
    public Object getValue(String k, ForwardIterator fit);
    /**
      * Get a value using the given iterator.
      *
      * @param k java.lang.String The key.
      * @param fit com.objectspace.jgl.ForwardIterator The iterator.
      * @param resolved boolean If true the value will be resolved.
      * @return Object The value for the key.
      */
    public Object getValue(String k, ForwardIterator fit, boolean resolved);
    /**
     * Put a key/value pair.
     *
     * @param k java.lang.String The key.
     * @param v java.lang.Object The value for the key.
     * @param fit com.objectspace.jgl.ForwardIterator The iterator.
     * @return Object The previous value for the key, if any.
     */
    public Object putValue(String k, Object v, ForwardIterator fit);
    /**
     * Return the data type for a key.
     *
     * @param k java.lang.String The key.
     * @return java.lang.Class The data type for the value for the key.
     */
    public Class getType(String k);

    /**
     * generate a unique element ID for this table.  If the id param
     * is non-null and non-empty, this call can be bypassed;
     * otherwise a new one is generated and returned.
     * @param id a potential id for this table (can be null or empty)
     * @return the id
     */
    public String generateUniqueElementId(String id);
}
