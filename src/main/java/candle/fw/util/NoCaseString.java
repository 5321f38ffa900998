/*
 * Holds a string trimmed at construction and compares it without regard to case, with a hash code
 * that agrees with that comparison so instances work as map keys.
 */
package candle.fw.util;

import java.io.Serializable;

public class NoCaseString implements Serializable
{
 private static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n" +
                                            "5724-C04\n" +
                                            "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                            "US Govt Users Restricted Rights-Use,duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

 private String text;
 static final long serialVersionUID = 262144L;

 public NoCaseString (String text)
 {
  // A null argument throws NullPointerException here, so text is never null afterwards.
  this.text = text.trim();
 }

 public String toString()
 {
  return this.text;
 }

 public boolean equals(Object arg)
 {
  if ( this == arg )
   return true;
  if ( arg == null )
   return false;
  if ( arg instanceof NoCaseString )
  {
   return text.equalsIgnoreCase(((NoCaseString)arg).text);
  }
  else
  {
   // Any other object is compared through its toString, so a NoCaseString built from " ABC "
   // equals the String "abc".
   return text.equalsIgnoreCase(arg.toString());
  }
 }

 public int hashCode()
 {
  // Folds each character the same way equalsIgnoreCase compares them.
  int h = 0;
  for ( int i = 0; i < text.length(); i++ )
  {
   h = 31 * h + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
  }
  return h;
 }
}
