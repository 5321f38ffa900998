package candle.fw.model.filters;

import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;

import com.objectspace.jgl.ForwardIterator;

/**
 * A step of a filter sequence: reads the rows of one model and writes the
 * rows it selects or orders into another.
 *
 * @see candle.fw.model.FilterSequencer
 */
public interface Filter
{
	/**
	 * Applies the filter to <code>from</code>, writing the result into
	 * <code>to</code>.
	 * @return an iterator over the result
	 */
	public ForwardIterator execute( NamedValueContainer from, NamedValueContainer to )
		throws FailedOperationException;
}
