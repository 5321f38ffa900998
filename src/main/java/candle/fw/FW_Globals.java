package candle.fw;

public interface FW_Globals {
   /**
    * These are compile-time constants in an interface, so every class that uses them keeps its own
    * copy until it is rebuilt.
    */
   public static boolean IS_TRACING =  true;
   public static String CLIENT_VERSION =  "CJ063007";
   public static String CLIENT_BUILD_LEVEL = "d1305a";

   public static boolean IS_JDK_1_3_1_SUPPORTED = true;
   public static boolean IS_JDK_1_4_2_SUPPORTED = false;

public static String IBMCopyright =
   "Licensed Materials-Property of Examplesoft\n" +
   "5724-C04\n" +
   "Copyright Examplesoft Ltd 1998,2021 All Rights Reserved\n" +
   "US Govt Users Restricted Rights-Use,duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract w/Examplesoft Ltd";


}
