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
	 * Runs the operation; the outcome is reported to the observer.
	 */
	public void execute( OperationObserver observer ) throws OperationException;

	/**
	 * Cancels the operation in progress.
	 */
	public void cancel() throws OperationException;

	public OperationObserver getOperationObserver();

	public void setOperationObserver( OperationObserver observer );

	/**
	 * Detaches the observer so it receives no further callbacks.
	 */
	public void removeOperationObserver();
}
