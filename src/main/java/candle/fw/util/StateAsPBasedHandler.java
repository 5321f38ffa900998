package candle.fw.util;

import candle.fw.model.MutablePBased;

/**
 * An object whose persisted state is a tree of property-based objects.
 */
public interface StateAsPBasedHandler
{
	/**
	 * Returns the persisted state of this object.
	 */
	public MutablePBased exportPersistedStateAsPBased();

	/**
	 * Restores this object from state produced by exportPersistedStateAsPBased().
	 */
	public void restoreStateFromPBased( MutablePBased state ) throws Exception;
}
