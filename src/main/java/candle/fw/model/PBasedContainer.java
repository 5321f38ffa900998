package candle.fw.model;

import candle.fw.util.ConditionalEnumerationFix;
import candle.fw.util.FailedOperationException;
import candle.fw.util.MethodNotSupportedException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.RandomAccessIterator;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.BindSecondPredicate;

import java.util.Enumeration;

/**
 * Base class for collections of PBased elements. It also provides an
 * identifier mechanism.
 * <p>
 * Objects that can be contained in this collection are referred to as
 * elements in this documentation.
 */
public abstract class PBasedContainer extends PBasedModel
                                      implements NamedValueContainer {

/*=============================================================================
 * T R A C E   C O N S T A N T S
 *==========================================================================*/
    static Unit unit = new Unit("PBasedContainer", "candle.fw.model", "1.6");
    public static final String copyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

/*=============================================================================
 * M E M B E R    V A R I A B L E S
 *==========================================================================*/
    // Collection (internal storage and access to its methods)
    protected Container container;
//////////////////// PropertyElement id generator ///////////////////////////////////
    private static transient long idCounter = 0;

/*=============================================================================
 * S E R I A L   C O N S T A N T
 *===========================================================================*/
    private static final long serialVersionUID = 0x40000l;

/******************************************************************************
 * C O N S T R U C T O R S
 *****************************************************************************/
    /**
     * Constructor
     *
     * @param object object that the model is associated with
     * @param key hash key
     * @param type type designator
     */
    protected PBasedContainer(Object object, String key, String type) {
        super(object, key, type);
    }

    /**
     * Constructor
     *
     * @param object object that the model is associated with
     * @param key hash key
     */
    protected PBasedContainer(Object object, String key) {
        super(object, key);
    }

    /**
     * Constructor
     *
     * @param key hash key
     */
    protected PBasedContainer(String key) {
        super(key);
    }

    /**
     * Constructor
     */
    protected PBasedContainer() { }

    /**
     * Copy constructor (a deep copy is made)
     *
     * @param source PBasedContainer to copy
     */
    protected PBasedContainer(PBasedContainer source) {
        // The superclass no-arg constructor runs first; copy then overwrites state from source.
        copy(source, true);
    }

    /**
     * Copy constructor
     *
     * @param isDeep if false, make a shallow copy; otherwise, make a deep copy
     * @param source PBasedContainer to copy
     */
    protected PBasedContainer(PBasedContainer source, boolean isDeep) {
        copy(source, isDeep);
    }

/******************************************************************************
 * C O L L E C T I O N   C L A S S   M E T H O D S
 *****************************************************************************/
    /**
     * Deep copies are not supported by this class.
     *
     * @exception MethodNotSupportedException always
     */
    public Object cloneDeep(boolean x) {
        // This overload always throws, whatever the argument.
        throw new MethodNotSupportedException(
              "cloneDeep not supported by PBasedContainer");
    }

    /**
     * This method finds all elements equal to the specified value.
     *
     * @param value Value to search for
     *
     * @exception NullPointerException(value)
     * @return Enumeration of elements that satisfy the requirement. An empty
     * enumeration is returned if no elements are found.
     */
    public Enumeration find(Object value) {
        // JR_Utility.EqualTo is bound with value as its second argument. The result is filtered as
        // it is enumerated, so a change to the container before iteration ends affects what is
        // found.
        if (value != null)
            return new ConditionalEnumerationFix
                ( elements(),
                  new BindSecondPredicate(JR_Utility.EqualTo, value) );
        else throw new NullPointerException();
    }

    /**
     * This method finds all elements for which the result of the predicate
     * method is "true."
     *
     * @param up UnaryPredicate to be tested
     *
     * @exception NullPointerException(up)
     * @return Enumeration of elements that satisfy the requirement. An empty
     * enumeration is returned if no elements are found.
     */
    public Enumeration find(UnaryPredicate up) {
        if (up != null)
            return new ConditionalEnumerationFix(elements(), up);
        else throw new NullPointerException();
    }

    /**
     * This method finds all elements that match the supplied PBased.
     * Note that the find() method differs from the
     * equals() method, which only compares the contents of individual
     * elements - find() searches the elements of the PBasedContainer
     * objects to find a match.
     *
     * @param pb PBased to be searched for
     *
     * @return Enumeration of all elements that satisfy the requirement. An
     * empty enumeration is returned if no elements are found.
     */
    public Enumeration find(PBased pb) {
        // What counts as a match is decided by PBasedMatchPredicate; pb is passed on without a
        // null check.
        return find(new PBasedMatchPredicate(pb));
    }

    /**
     * This method finds the first element that matches the supplied PBased
     *
     * @param pb PBased to be searched for
     *
     * @return First element found or null if no match
     */
    public PBased findFirst(PBased pb) {
        // Only the first match is taken; the rest of the enumeration is never evaluated.
        Enumeration enum_ = find(pb);
        if (enum_ != null && enum_.hasMoreElements())
            return (PBased)enum_.nextElement();
        else return null;
    }

    /**
     * Returns a probably unique <tt>String</tt> id value.
     *
     * @param prefix String to prepend to the generated id
     *
     * @return String id value
     */
    public String generateUniqueElementId(String prefix) {
        // The counter is static, so one sequence is shared by every container in the JVM, and it
        // restarts at 0 with each JVM. For example, the first call with "node" gives "node_1"; a
        // later call from any container with a null prefix gives "2".
        if (prefix != null)
            return (prefix+"_"+String.valueOf(++idCounter));
        else return String.valueOf(++idCounter);
    }

    /**
     * Add an element to this collection
     *
     * @param object to add. Will not be copied.
     *
     * @return This
     */
    public Object add(Object object) {
        // Unlike insert, this does not check for null; the underlying container decides. The
        // method returns this container, not the added element.
        container.add(object);
        return this;
    }

/*=============================================================================
 * H A S H T A B L E   I N T E R F A C E
 *===========================================================================*/
    /**
     * Returns the value associated with the key in the element at the
     * given position, or null if the element is not PBased.
     *
     * @param key String
     * @param pos iterator specifying the element to read
     *
     * @return Value of type Object
     *
     * @see #getValue(String, ForwardIterator, boolean)
     */
    public Object getValue(String key, ForwardIterator pos) {
        // resetPos is ignored by the three-argument form, so the value passed here has no effect.
        return getValue(key, pos, true);
    }
    /**
     * Returns the value associated with the key in the element at the
     * given position, or null if the element is not PBased.
     *
     * @param key String
     * @param pos iterator specifying the element to read
     * @param resetPos not used
     *
     * @return Value of type Object
     *
     * @throws NullPointerException(key or pos)
     */
    public Object getValue(String key, ForwardIterator pos, boolean resetPos) {
        PBased pb = null;
        Object o = null;

        // A null key or position throws even when the element would not have been PBased.
        if (key != null && pos != null) {
            o = pos.get();
            // An element that is not PBased yields null, which cannot be told apart from a missing
            // property.
            if (o instanceof PBased) {
                pb = (PBased)o;
                return pb.getProperty(key);
            }
            else return null;
        }
        else throw new NullPointerException();
    }

    /**
     * Associates the specified key with the specified value in the element
     * at the given position.
     *
     * @param key String
     * @param value Object
     * @param pos iterator specifying the element to modify
     *
     * @return Result of the put, or null if the element is not a MutablePBased
     *
     * @throws NullPointerException(key, value or pos)
     */
    public Object putValue(String key, Object value, ForwardIterator pos) {
        MutablePBased pb = null;
        Object o = null;

        // All three arguments must be non-null.
        if (key != null && value != null && pos != null) {
            o = pos.get();
            // An element that is not a MutablePBased is left unchanged, and null is returned
            // without an error.
            if (o instanceof MutablePBased) {
                pb = (MutablePBased)o;
                return pb.putProperty(key, value);
            }
            else return null;
        }
        else throw new NullPointerException();
    }

/******************************************************************************
 * C O N T A I N E R   M E T H O D S
 *****************************************************************************/
    /**
     * Removes the specified element, if it exists. If the collection did
     * not already contain the specified element, the collection is unchanged.
     *
     * @param object element to remove
     *
     * @return New position
     */
    public abstract int remove(Object object);

    /**
     * Removes count instances of the element specified, if such elements
     * exist. If the collection did not already contain the specified
     * element, the collection is unchanged.
     *
     * @param pos element to remove
     * @param count number of instances to remove. 0, all instances.
     *
     * @return New position
     */
    public abstract int remove(Object pos, int count);

    /**
     * Removes the specified element set, if it exists. If the collection
     * did not already contain the specified element set, the collection
     * is unchanged.
     *
     * @param begin enumeration containing set of elements to remove
     *
     * @return New position
     */
    public abstract Object remove(Enumeration begin);

    /**
     * Removes the specified element set (from position begin to position
     * enum_), if it exists. If the collection did not already contain
     * the specified element set, the collection is unchanged.
     *
     * @param begin start enumeration position
     * @param enum_ end enumeration position
     *
     * @return New position
     */
    public abstract int remove(Enumeration begin, Enumeration enum_);

    /**
     * Replaces elements equivalent to oldObject with newObject
     *
     * @param oldobject element to replace
     * @param newobject element to replace oldObject with
     *
     * @return Number of replaced elements
     */
    public abstract int replace(Object oldobject, Object newobject);


    /**
     * @param object element to count
     * @return Number of occurrences of the element
     */
    public abstract int count(Object object);

    /**
     * @param object element to test
     * @return Containment
     */
    public abstract boolean contains(Object object);

    /**
     * Searches collection for first occurrence of object matching the given
         * test object.
     *
     * @param object element to test
     * @param bp binary predicate to use in comparing two elements.
     *
     * @return Containment
     *
     * @throws NullPointerException(object or bp)
     */
    public boolean contains(Object object, BinaryPredicate bp)
        {
            // Nulls are rejected before the empty check, so an empty container still throws on
            // null arguments.
            if (object == null || bp == null)
                {
                    throw new NullPointerException();
                }
            else
                {
                    BindSecondPredicate pred = new BindSecondPredicate(bp, object);
                    boolean ret = false;

                    // An empty container is answered without building an enumeration. Otherwise
                    // the first element for which bp(element, object) holds makes the result true.
                    if (getContainer().size() > 0)
                        {
                            ConditionalEnumerationFix cond = new ConditionalEnumerationFix
                                (getContainer().elements(), pred);
                            if (cond.hasMoreElements()) ret = true;
                        }
            return ret;
                }
        }

    /**
     * Requests number of elements in collection.
     *
     * @return Number of elements in container
     */
    public int size() {
        // A missing container is treated as empty here, and as unbounded in maxSize.
        return (container != null) ? container.size() : 0;
    }

    /**
     * The largest possible size of this container.
     *
     * @return Max size
     */
    public int maxSize() {
        return (container != null) ? container.maxSize() : Integer.MAX_VALUE;
    }

    /**
     * Predicate. Tests object emptiness.
     *
     * @return true if collection empty, false otherwise
     */
    public boolean isEmpty()
        {
            return (container != null) ? container.isEmpty() : true;
        }

    /**
     * Removes all elements from collection, leaving it empty.
     */
    public void clear() {
        if (container != null)
            container.clear();
    }

    /**
     * Requests the first iterator position in collection.
     *
     * @return first iterator position in collection, or at position 0 if
     * container empty
     */
    public Enumeration elements()
        {
            // elements, start and begin each return a new iterator at position 0; iterators are
            // never shared between calls.
            return begin();
        }

    /**
     * Requests the first iterator position in collection.
     *
     * @return first iterator position in collection, or at position 0 if
     * container empty
     */
    public ForwardIterator start()
        {
            return begin();
        }

    /**
     * Requests the first iterator position in collection.
     *
     * @return first iterator position in collection, or at position 0 if
     * container empty
     */
    public Iterator begin()
        {
            return new Iterator(this);
        }

    /**
     * Requests the end iterator position in collection.
     *
     * @return end position in collection, cannot be dereferenced
     */
    public ForwardIterator finish()
        {
            return end();
        }

    /**
     * Requests the end iterator position in collection.
     *
     * @return end position in collection, cannot be dereferenced
     */
    public Iterator end()
        {
            // The end position is size(), one past the last element. For example, 3 elements give
            // index 3.
            return new Iterator(this, size());
        }

/******************************************************************************
 * C O P Y   M E T H O D
 *****************************************************************************/
    /**
     * @param isDeep If false, make a shallow copy. Otherwise, make a deep copy.
     */
    public void copy(PBasedContainer source, boolean isDeep) {
        PBasedContainer from = null;

        Function fun = unit.entry
            (entryOf.Restricted, "copy(PBasedContainer, boolean)");

        // A null source throws before any state, superclass or local, is changed.
        if (source == null)
            throw new NullPointerException();

        // Let superclass do its copy
        super.copy(source, isDeep);

        // A source without a container leaves this.container as it was. In the copy constructors
        // that means it stays null.
        if (source.container != null) {
            // Perform copy
            if (isDeep)
                container = (Container)
                    ObjectCloneHelper.cloneDeep(source.container);
            else
                container = (Container)
                    ObjectCloneHelper.cloneShallow(source.container);

            // Handle failure
            if (container == null) {
                // The clone helper signals failure by returning null. Tracing happens only when
                // error tracing is on, then FailedOperationException is thrown without reaching
                // fun.exit().
                if (fun.isTracing(classOf.Error)) {
                    fun.print("ERROR: Copy unsuccessful, clone"+
                              (isDeep? "Deep()" : "Shallow()")+" failed");
                    fun.print("ERROR: PBasedContainer being cloned: "+
                              source.toString());
                }
                throw new FailedOperationException();
            }
        }
        fun.exit();
    }


    /**
     * Returns String representation of this PBasedContainer object.
     *
     * @return The String.
     */
    public String toString() {
        return super.toString();
    }

    /**
     * Compares this object to the specified object.
     *
     * @param o Object to compare with
     *
     * @return True if equal, false otherwise
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }

/*=============================================================================
 * ACCESSOR METHODS
 *===========================================================================*/
    /**
     * Returns the value of the container field.
     *
     * @return The value of container
     */
    protected Container getContainer() {
        return container;
    }
    /**
     * Sets the value of the container field.
     *
     * @param value Container to associate with PBasedContainer
     *
     *
     * @return This object
     */
    protected PBasedContainer setContainer(Container value) {
        container = value;
        // Returns this object so calls can be chained.
        return PBasedContainer.this;
    }

/**
 * Final cleanup method for PBasedContainer
 */
    protected void finalize() {
        // Drops the reference to the underlying container when the object is finalized.
        container = null;
    }

//////////////////////////// PBasedContainer.Iterator Class ////////////////////////////////
// The implementation of this class is wrapped around Collection iterators.
/**
 * This class provides an iterator for a PBasedContainer.
 */
    public static class Iterator implements RandomAccessIterator {
	
	/**
	 * Every operation of this iterator is delegated to the iterator of the underlying container.
	 */
	protected ForwardIterator iter;
	
	public Iterator(PBasedContainer container) {
	    this(container, 0);
	}

	public Iterator(PBasedContainer container, int index) {
	    if (container != null) {
		// Valid indexes run from 0 to size() inclusive; size() is the end position and cannot be
		// dereferenced.
		if (index > -1 && index <= container.size()) {
		    // This reads the field of the container directly. The cast requires the underlying
		    // container's elements() to be a ForwardIterator.
		    iter = (ForwardIterator) container.container.elements();
		    // Reaching index means stepping from the start, so on a linked container the cost
		    // grows with index.
		    iter.advance(index);
		}
		else {
		    throw new IndexOutOfBoundsException
			("Specified index invalid");
		}
	    }
	    else {
		throw new NullPointerException();
	    }
	}

	public Iterator(Enumeration enumeration) {
	    if (enumeration != null) {
		if (enumeration instanceof Iterator) {
		    // The wrapped iterator is cloned so that advancing the new iterator does not move the
		    // original.
		    iter =
			(ForwardIterator) ((Iterator)enumeration).iter.clone();
		}
		else {
		    throw new IllegalArgumentException
			("Object argument not a PBasedContainer.Iterator");
		}
	    }
	    else {
		throw new NullPointerException();
	    }
	}

	public Iterator(Iterator pbenum) {
	    // A null argument throws NullPointerException here.
	    iter = (ForwardIterator) pbenum.iter.clone();
	}

	public Object clone() {
	    return new Iterator(this);
        }

	public boolean equals (Object object) {
            if (object instanceof Iterator) {
		// Two iterators are equal when their wrapped iterators are equal, not when they are the
		// same object.
		return iter.equals (((Iterator)object).iter);
	    }
	    return false;
	}

	public boolean atBegin() {
	    return iter.atBegin();
	}
	public boolean atEnd() {
	    return iter.atEnd();
	}
	public boolean hasMoreElements() {
	    return iter.hasMoreElements();
	}
	public void advance() {
	    iter.advance();
	}
	public void advance(int distance) {
	    iter.advance(distance);
	}
	public void retreat() {
            try {
                // Moving back is done as advance(-1). Any failure of the wrapped iterator is
                // reported as MethodNotSupportedException.
                iter.advance(-1);
            }
            catch (Exception e) {
		throw new MethodNotSupportedException
		    ("Method not supported by this type of Iterator");
            }
	}
	public void retreat(int distance) {
            try {
                // Same mapping as retreat(): advance(-distance), with any failure turned into
                // MethodNotSupportedException.
                iter.advance(-distance);
            }
            catch (Exception e) {
		throw new MethodNotSupportedException
		    ("Method not supported by this type of Iterator");
            }
	}
	public Object nextElement() {
	    return iter.nextElement();
	}
	public Object get() {
	    return iter.get();
	}
	public Object get(int position) {
	    return iter.get(position);
	}
	public void put(Object value) {
	    // Null values are rejected, the same rule insert applies to containers.
	    if (value != null)
		iter.put(value);
	    else
		throw new NullPointerException();
	}
	public void put(int position, Object value) {
	    if (value != null)
		iter.put(position, value);
	    else
		throw new NullPointerException();
	}
	public int distance(ForwardIterator direction) {
	    return iter.distance(direction);
	}
	public int index() {
            // A random-access iterator knows its own index. For any other iterator, the index is
            // the distance from a fresh start iterator, which takes time linear in the position.
            if (iter instanceof RandomAccessIterator) {
		return ((RandomAccessIterator)iter).index();
            }
            else {
		return ((ForwardIterator)iter.getContainer().elements()).distance(iter);
	    }
	}
	public boolean less (RandomAccessIterator iterator) {
	    return (index() < iterator.index());
	}
 	public Container getContainer() {
	    return iter.getContainer();
	}
	public boolean isCompatibleWith(InputIterator inputIter) {
	    // The argument must be a PBasedContainer.Iterator, or the cast throws ClassCastException.
	    return iter.isCompatibleWith (((Iterator)inputIter).iter);
	}

	protected Iterator() { }
    }
}
