/*
 * Declares how an object attaches to, detaches from, updates and exposes a CNPAppContext; the
 * first three methods report their outcome as a boolean.
 */
package candle.fw.util;

public interface AppContextBindable
{
    public static final String copyright = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    public boolean detachAppContext(CNPAppContext context);
    public boolean bindAppContext(CNPAppContext context);
    public boolean updateAppContext(CNPAppContext context);
    public CNPAppContext getAppContext();
}
