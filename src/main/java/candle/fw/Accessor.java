package candle.fw;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.BinaryPredicate;

/**
 * Reads, formats and converts the value an attribute binding names on a
 * target object. Accessors are made by their static make() method through
 * <code>ObjectFactory</code>.
 *
 * @see AccessorAdapter
 */
public interface Accessor
{
	/** Returns the name to use for <code>target</code> under the binding. */
	public String adjustName( MutablePBased binding, String target, String name );

	/** Returns the value to use for <code>target</code> under the binding. */
	public String adjustValue( MutablePBased binding, String target, String value );

	/** True if the binding is hidden. */
	public boolean isHidden( PBased binding );

	/** True if the binding may be changed. */
	public boolean isMutable( PBased binding );

	/** Stores a value into the target. */
	public void setValue( PBased target, String value, Object typedValue, Object context );

	/** Returns the internal value read from the target. */
	public Object getValue( PBased target, String format, Object context );

	/** Returns the value read from the target, formatted for display. */
	public String getDisplayValue( PBased target, String format, Object context );

	/** Converts a display string to the internal value. */
	public Object toInternalValue( PBased type, String target, Object format, String stringValue );

	/** Adds the properties the binding names for a node of the tree. */
	public Object getProperties( PBasedTree tree, Object node, PBased binding,
		Object context, BinaryPredicate predicate );
}
