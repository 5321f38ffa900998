/*
 * Serializable placeholder whose toString returns the NULL_OBJECT text read from KfwBundle once,
 * when the class is first initialized.
 */
package candle.fw.util;

import candle.fw.resources.KfwBundle;

import java.io.Serializable;

public class Null implements Serializable
{
 public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n" +
                                           "5724-C04\n" +
                                           "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                           "US Govt Users Restricted Rights-Use,duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

 private static final String nullText = KfwBundle.getBundle().getString("NULL_OBJECT");
 private static final long serialVersionUID = 262144L;

 /**
  * Carries no state and does not override equals, so instances print alike but differ by identity.
  */
 public Null() {}

 public String toString()
 {
  return nullText;
 }
}
