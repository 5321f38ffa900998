package candle.fw.model;

import java.io.Serializable;

/**
 * Defines the interface that the model of the application is required to implement.
 */
public interface Model 
  extends Cloneable, Serializable
{
  /**
   * serialVersionUID is an interface constant. Implementing classes still need their own field for
   * it to take effect.
   */
  public final static String copyright = "Licensed Materials-Property "+
    "of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\n"+
    "US Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted "+
    "by GSA ADP Schedule Contract w/Example Vendor";  static final long serialVersionUID = 0x40000L;

  /**
   * Returns a clone of this object.
   */
  public Object clone() throws CloneNotSupportedException;

  /**
   * Returns a clone of this object.  The clone will be a shallow clone
   * of the object.  The cloned object will share the same instance variables
   * as the cloned object.
   */
  public Object cloneShallow() throws CloneNotSupportedException;

  /**
   * Returns a clone of this object.  The clone will be a deep clone
   * of the object.  The cloned object will have a duplicate set of all
   * the instance variables of this object.
   */
  public Object cloneDeep() throws CloneNotSupportedException;
  
  /**
   * Return a string representation of the object.
   */
  public String toString();
  
  /**
   * Returns true if the given object is equal to this object.
   */
  public boolean equals(Object obj);
  
  /**
   * Returns the hashCode of this object.
   */
  public int hashCode();
}
