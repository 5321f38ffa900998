/*
 * Callback contract for the code that runs a PBasedRequest against a target PBased object, and
 * that is told when a request is destroyed or copied.
 */
package candle.fw.model;

public interface RequestEvaluator
{
   public static final String copyright =
"Licensed Materials-Property of IBM\n" +
"5724-C04\n" +
"Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

  public abstract void executeRequest(PBasedRequest req, PBased targetObject)
        throws RequestException;
  public abstract void requestDestroyed(PBasedRequest req)
        throws RequestException;
  public abstract void requestCopied(PBasedRequest req);
}
