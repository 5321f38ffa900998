/*
 * Interface for a source of requests that RequestFactory can register. It adds two request
 * constructors to the evaluation callbacks.
 */
package candle.fw.model;

public interface RequestExemplar extends RequestEvaluator
{
   public static final String copyright =
"Licensed Materials-Property of IBM\n" +
"5724-C04\n" +
"Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    /**
     * RequestFactory calls this form when no properties are given and the six-argument form
     * otherwise. Returning null makes the factory move on to the next exemplar.
     */
    public abstract PBasedRequest makeRequest(String reqType,
                                              int secs,
                                              String command,
                                              Object input,
                                              String groupName);

    public abstract PBasedRequest makeRequest(String reqType,
                                              int secs,
                                              String command,
                                              Object input,
                                              String groupName,
                                              PBased properties);
}
