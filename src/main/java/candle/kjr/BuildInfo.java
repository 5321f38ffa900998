/*
 * Reports build and release metadata through static getters and a command-line entry point. Java
 * runs the static initializers in textual order. The first splits a comma-separated source
 * descriptor to get the release name and fix pack. The second settles the full build id, which the
 * field initializers after it slice into single characters and a three-character part. main prints
 * a full report, one value, or a properties-style listing, all built from the same getters.
 */
package candle.kjr;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class BuildInfo
{
  private static final String SOURCE_DESCRIPTOR =
    "ant/templates/BuildInfo.java, java_common, tms630fp7";

  private static String CMVC_RLS = "";
  private static String FIX_PACK = "";

  static 
  {     
    // Keeps the third comma-separated token, trimmed; with the shown descriptor that is
    // "tms630fp7".
    StringTokenizer st = new StringTokenizer (SOURCE_DESCRIPTOR, ",");
    // With fewer than three tokens nextToken throws and CMVC_RLS stays empty. The finally block
    // still runs, and because indexOf then returns -1, FIX_PACK stays empty too.
    try {
      st.nextToken ();
      st.nextToken ();
      CMVC_RLS = st.nextToken ().trim ();       
    } catch (NoSuchElementException e) {
      //ignore
    } finally {
      // the fix pack is whatever follows "fp" in the release name
      String prefix = "fp";
      int fpLoc = CMVC_RLS.indexOf (prefix);
      // For "tms630fp7", "fp" sits at index 6, so FIX_PACK becomes "7"; a release name without
      // "fp" leaves it empty.
      if (fpLoc != -1) FIX_PACK = CMVC_RLS.substring (fpLoc + prefix.length ()).trim ();
    }
  }

  /**
   * Full build id. A 7 character id has its second character dropped.
   */
  private static final String BUILD_ID_FULL;
  static {
    // The fields below read indices up to 5 of BUILD_ID_FULL, so it must end up at least 6
    // characters long or class initialization fails with StringIndexOutOfBoundsException. Those
    // fields must also stay below this block, since they read its result.
    String id = "d1305a";
    // A 7-character id such as "abcdefg" becomes "acdefg"; any other length is kept unchanged, so
    // the shown 6-character id passes straight through.
    if (id.length () == 7) {
      StringBuffer idBuf = new StringBuffer ();
      idBuf.append (id.charAt (0));
      idBuf.append (id.substring (2));
      BUILD_ID_FULL = idBuf.toString ();
    } else BUILD_ID_FULL = id;
  }

  // build id without the series character
  private static final String BUILD_ID = BUILD_ID_FULL.substring (1);

  // series, a single character
  private static final String BUILD_PFX = String.valueOf (BUILD_ID_FULL.charAt (0));
  
  // year character
  private static final String BUILD_YR    = String.valueOf (BUILD_ID_FULL.charAt (1));

  // just suffix
  private static final String BUILD_SFX = String.valueOf (
    BUILD_ID_FULL.charAt (5));

  // the three characters after series and year
  private static final String BUILD_JULIAN = 
    BUILD_ID_FULL.substring (2, 5);

  // main function, for reporting purposes
  public static final void main (String [] args)
  {     
    if (args.length == 0) {
      // The code location comes from the class's protection domain; its Class object is loaded
      // through loadClass on first use and cached in buildInfoClass.
      System.out.println ("\n" + "Product:\t"         + getProduct ()         + ' '
                                  + getV ()           + '.' 
                                    + getR ()         + '.'
                                    + getM ()         + '.'
                                    + getPatch ()     + '\n'
                        + "Fix Pack:\t"       + getFixPack ()         + '\n'
                        + "CMVC Release:\t"   + getBuildRelease ()    + '\n'
                        + "Build Date:\t"     + getBuildDate ()       + '\n'
                        + "Build ID:\t"       + getBuildID ()         + '\n'
                        + "Build JDK:\t"      + getBuildJDK ()        + '\n'    
                        + "Code Location:\t"  + (buildInfoClass == null ? (buildInfoClass = loadClass ("candle.kjr.BuildInfo")) : buildInfoClass).getProtectionDomain().getCodeSource().getLocation().toString() + "\n\n"
                        + getCopyright ());
    } else {
      // Only the first argument is examined; an unrecognized option prints nothing.
      String opt = args [0];
      if (opt.equals ("fixpack")) {
        System.out.println (getFixPack ());
      } else if (opt.equals ("rls")) {
        System.out.println (getBuildRelease());
      } else if (opt.equals ("properties")) {
        String fixpack = getFixPack ();       
        System.out.println ("buildinfo.fixpack      =" + fixpack);
        // Empty when there is no fix pack, otherwise text such as "Fix Pack 7".
        System.out.println ("buildinfo.fixpack.text =" + (fixpack.length() == 0 ? "" : "Fix Pack " + fixpack));
        System.out.println ("buildinfo.cmvc.rls     =" + getBuildRelease()); 
        System.out.println ("buildinfo.id           =" + getBuildID()); 
        System.out.println ("buildinfo.id.full      =" + getFullBuildID()); 
        System.out.println ("buildinfo.id.pfx       =" + getBuildPrefix());
        System.out.println ("buildinfo.id.year      =" + getBuildYear()); 
        System.out.println ("buildinfo.id.julian    =" + getBuildJulian());  
        System.out.println ("buildinfo.id.sfx       =" + getBuildSuffix());  
      } 
    }
  }

  public static final String getProduct ()
  { return "Tivoli Enterprise Portal"; }

  public static final int getV()
  { return 6; }

  public static final int getR()
  { return 30; }

  public static final int getM()
  { return 7; }

  public static final int getPatch()
  { return 0; }
  
  public static final String getFixPack ()
  { return FIX_PACK; }

  public static final String getBuildDate ()
  { return "11/01/2021 15:13"; }

  public static final String getBuildID ()
  { return BUILD_ID; }

  public static final String getFullBuildID ()
  { return BUILD_ID_FULL; }

  public static final String getBuildPrefix ()
  { return BUILD_PFX; }

  public static final String getBuildSuffix ()
  { return BUILD_SFX; }

  public static final String getBuildYear()
  { return BUILD_YR; }

  public static final String getBuildJulian()
  { return BUILD_JULIAN; }

  public static final String getBuildJDK ()
  {return "1.6"; }

  public static final String getBuildRelease ()
  { return CMVC_RLS; }

  private static final String COPYRIGHT = new StringBuilder ()
    .append ("Licensed Materials-Property of IBM\n")
    .append ("5724-C04\n")
    .append ("Copyright IBM Corp 1998,2021 All Rights Reserved\n")
    .append ("US Govt Users Restricted Rights-Use,duplication or\n")
    .append( "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp")
    .toString ();

  public static final String getCopyright ()
  { return COPYRIGHT; }

  /**
   * Null until main's report fills it, then reused.
   */
  static Class buildInfoClass;

/**
 * Rethrows the checked ClassNotFoundException as a NoClassDefFoundError that keeps it as the
 * cause, so callers need no try block.
 */
static Class loadClass (String name)
{
    try {
        return Class.forName (name);
    } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e);
    }
}
}
