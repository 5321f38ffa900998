package candle.fw.model;

/**
 * An operation that runs and reports its outcome to an
 * <code>OperationObserver</code> (for example a <code>PBasedRequest</code>).
 *
 * @see OperationObserver
 */
public interface Operation
{
	/**
	 * Detaches the observer so it receives no further callbacks.
	 */
	public void removeOperationObserver();
}
