package candle.fw.util;

public class VarParm {

public static final String copyright =
    "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    private VarParm() {} // cannot be instantiated


} // end of VarParm
