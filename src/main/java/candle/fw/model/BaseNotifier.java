package candle.fw.model;

/**
 * This interface is used by a mechanism to turn off and turn on listener notification.
 */

public interface BaseNotifier {
    /**
     * This is only a public constant and plays no part in notification.
     */
    public static final String copyright =
        "Licensed Materials-Property of Example\n" +
        "5724-C04\n" +
        "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    
/**
 * <TT><I><B>suspendListenerNotification</B></I></TT> - suspend listener
 * notification.
 */
    void suspendListenerNotification();
/**
 * <TT><I><B>resumeListenerNotification</B></I></TT> - resume listener
 * notification from the same place where the listener was suspended.
 */
    void resumeListenerNotification();
}
