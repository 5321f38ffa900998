package candle.fw.model;

import candle.fw.util.FailedOperationException;

import java.awt.Component;
import java.net.ConnectException;

/**
 * Each overload takes the object to authorize and can fail with SecurityException,
 * FailedOperationException, ConnectException or PBasedException.
 */
public interface Authorizer
{

  /**
   * Performs all necessary authorization steps to successfully connect and authorize a user
   * on the specified object before executing the subject.
   * @return resulting object
   * @param subject - the object which needs authorization
   * @see java.lang.SecurityException
   */
  public Object authorize(Object subject) throws SecurityException,
      FailedOperationException,
      ConnectException,
      PBasedException;

  /**
   * Performs all necessary authorization steps to successfully connect and authorize a user
   * on the specified object before executing the subject.
   * @return resulting object
   * @param subject - the object which needs authorization
   * @param monitor - the component to display ui to authorize the user when necessary
   * @see java.lang.SecurityException
   */
  public Object authorize(Object subject, Component monitor) throws SecurityException,
      FailedOperationException,
      ConnectException,
      PBasedException;

  /**
   * Performs all necessary authorization steps to successfully connect and authorize a user
   * on the specified object before executing the subject.
   * @return resulting object
   * @param subject - the object which needs authorization
   * @param monitor - the component to display ui to authorize the user when necessary
   * @param remainConnected - a flag that determines if the connection should remain connected when complete
   * @see java.lang.SecurityException
   */
  public Object authorize(Object subject, Component monitor, boolean remainConnected) throws SecurityException,
      FailedOperationException,
      ConnectException,
      PBasedException;
}
