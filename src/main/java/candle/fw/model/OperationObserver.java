package candle.fw.model;

/**
 * Receives the outcome of an <code>Operation</code>.
 */
public interface OperationObserver
{
	/** The operation completed; its result is available from the operation. */
	public void operationCompleted( Operation op );

	/** The operation failed. */
	public void operationFailed( Operation op );

	/** The operation was canceled. */
	public void operationCanceled( Operation op );

	/** The status of the operation changed. */
	public void operationStatus( Operation op );
}
