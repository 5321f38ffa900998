package candle.fw.util;

/**
 * A container whose objects can be listed as a tree and looked up by a
 * segmented id.
 */
public interface ObjectContainer
{
	/**
	 * Returns the tree of the objects of this container.
	 */
	public Tree getObjects();

	/**
	 * Adds the objects of this container, chosen by <code>options</code>,
	 * to <code>collector</code>.
	 */
	public void getObjects( Tree collector, Object options );

	/**
	 * Returns the object with the given id, or null.
	 */
	public Object getObject( Object id );
}
