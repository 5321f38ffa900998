package candle.fw.util;

/**
 * An object called back by a <code>Timer</code> at each expiration.
 *
 * @see Timer#makeTimer
 */
public interface Timed
{
	/**
	 * @param timerId id of the expired timer
	 * @param scheduledTime time the expiration was scheduled for
	 * @param context the context given when the timer was made
	 */
	public void timerExpired( long timerId, long scheduledTime, Object context );
}
