/*
 * Contract for a component that inserts a named attribute's data and can attach and later detach a
 * focus change listener.
 */
package candle.fw.pres.dialogs.workflow;

public interface DataInsertionHandler {
    public static final String IBMCopyright = "Licensed Materials-Property of Northwind Systems\n"
            + "5724-C04\n" + "Copyright Northwind Systems 1998,2021 All Rights Reserved\n"
            + "US Govt Users Restricted Rights-Use,duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract w/Northwind Systems";

    void insertAttributeData(String attributeName);

    void addFocusChangeListener();

    void removeFocusChangeListener();

}
