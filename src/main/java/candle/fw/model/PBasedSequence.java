package candle.fw.model;

import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.RandomAccessIterator;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

/**
 * PBasedSequence provides a container for maintaining an ordered collection of elements, typically an instance of
 * com.objectspace.jgl.Sequence.
 */

public abstract class PBasedSequence extends PBasedContainer implements Sequence
{

	public static final String copyright = "Licensed Materials-Property of Sample Vendor\n" + //$NON-NLS-1$
			"5724-C04\n" + //$NON-NLS-1$
			"Copyright Sample Vendor 1998,2021 All Rights Reserved\n" + //$NON-NLS-1$
			"US Govt Users Restricted Rights-Use,duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor"; //$NON-NLS-1$

	static Unit unit = null;

	static
	{

		unit = new Unit("PBasedSequence", "candle.fw.model", "1.5"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$       
	}

	/**
	 * Used as an argument for modifying object identifiers specifying unknown ordering.
	 */
	public static final int UNSORTED = 0;

	/**
	 * Used as an argument for modifying object identifiers specifying ascending ordering.
	 */
	public static final int ASCENDING = 1;

	/**
	 * Used as an argument for modifying object identifiers specifying descending ordering.
	 */
	public static final int DESCENDING = 2;

	/**
	 * The dispatcher that forwards sequence events to the registered listeners.
	 */
	// transient
	protected transient PBasedSequenceListenerDispatcher listeners;

	private static final long serialVersionUID = (long) 1 << 18; // 0x40000L;

	/**
	 * Creates an empty PBasedSequence
	 *
	 * @param container Object
	 * @param namespace String
	 * @param name String
	 */

	protected PBasedSequence(Object container, String namespace, String name)
	{
		super(container, namespace, name);
	}

	/**
	 * Creates an empty PBasedSequence
	 *
	 * @param namespace Object
	 * @param name String
	 */

	protected PBasedSequence(Object namespace, String name)
	{
		super(namespace, name);
	}

	/**
	 * Creates an empty PBasedSequence
	 *
	 * @param id
	 */

	protected PBasedSequence(String id)
	{
		super(id);
	}

	/**
	 * Creates an empty PBasedSequence
	 */

	protected PBasedSequence()
	{
		super();
	}

	/**
	 * Creates a PBasedSequence that is an exact copy of the specified PBasedSequence
	 *
	 * @param other PBasedSequence
	 */
	protected PBasedSequence(PBasedSequence other)
	{
		super();
		copy(other, true);
	}

	/**
	 * Creates a PBasedSequence.
	 *
	 * @param other PBasedSequence
	 * @param deep boolean, specify deep copy of PBased values if true, shallow copy if false
	 */
	protected PBasedSequence(PBasedSequence other, boolean deep)
	{
		super();
		copy(other, deep);
	}

	// begin Sequence methods

	/**
	 * Access a particular element of the sequence.
	 *
	 * @param i Index of element
	 * @return The element at index i
	 */
	public Object at(int i)
	{
		return ((Sequence) getContainer()).at(i);
	}

	/**
	 * Access the last element of the sequence. If the sequence is empty, NoSuchElementException will be thrown.
	 * NullPointerException will be thrown if an implementation does not allow for a null element.
	 *
	 * @return Object, the last element of the collection
	 */
	public Object back()
	{
		return ((Sequence) getContainer()).back();
	}

	/**
	 * Access the first element of the sequence. If the sequence is empty, NoSuchElementException will be thrown.
	 * NullPointerException will be thrown if an implementation does not allow for a null element.
	 *
	 * @return Object, the first element of the collection
	 */
	public Object front()
	{
		return ((Sequence) getContainer()).front();
	}

	/**
	 * Inserts a new element at the front of the sequence.
	 *
	 * @param newElement The element to insert
	 */
	public void pushFront(Object newElement)
	{
		if (newElement == null)
			throw new NullPointerException();

		((Sequence) getContainer()).pushFront(newElement);
		// A front insert always lands at index 0, which is the index reported to listeners.
		notifyForAdd(newElement, 0);
	}

	/**
	 * Inserts a new element at the back of the sequence.
	 *
	 * @param newElement The element to insert
	 */
	public void pushBack(Object newElement)
	{
		if (newElement == null)
			throw new NullPointerException();

		((Sequence) getContainer()).pushBack(newElement);
		// The element is already appended, so size() - 1 is its new index; for an empty sequence
		// that is 0.
		notifyForAdd(newElement, size() - 1);
	}

	/**
	 * Replaces the element at index i.
	 *
	 * @param i Index of the element to replace
	 * @param newElement The new element
	 */
	public void put(int i, Object newElement)
	{
		if (newElement == null)
			throw new NullPointerException();

		// The old value must be read before the put, because afterwards the slot holds newElement.
		Object old = at(i);

		((Sequence) getContainer()).put(i, newElement);
		// A null previous value is reported as an add rather than a replace, so listeners see no
		// old element.
		if (old == null)
			notifyForAdd(newElement, i);
		else
			notifyForReplace(old, newElement, i);
	}

	/**
	 * Add an object to the collection.
	 *
	 * @param newElement Object to add, must not be null
	 */

	public Object add(Object newElement)
	{
		this.pushBack(newElement);
		return this;
	}

	/**
	 * Inserts a new element before i.
	 *
	 * @param i The index of the element to replace
	 * @param newElement The element to insert in that position
	 */
	public abstract void insert(int i, Object newElement);

	/**
	 * Access and remove the first element of the sequence.
	 *
	 * @return Object, the object in the first position of the sequence
	 */
	public Object popFront()
	{

		Object ret = ((Sequence) getContainer()).popFront();
		notifyForRemove(ret, 0);
		return ret;

	}

	/**
	 * Access and remove the last element of the sequence.
	 *
	 * @return Object, the object in the last position of the sequence
	 */
	public Object popBack()
	{
		Object ret = ((Sequence) getContainer()).popBack();
		// After the pop the size has already dropped, so size() here is the index the removed last
		// element held; for three elements it reports index 2.
		notifyForRemove(ret, size());
		return ret;

	}

	/**
	 * Remove an element with the given value . Unspecified choice of which element is removed if multiple elements are
	 * equal to value.
	 *
	 * @param element PBased
	 * @return int, the number of elements removed
	 */

	public int remove(Object element)
	{
		int ret = 0;

		if (element == null)
			throw new NullPointerException();

		if (size() > 0)
		{
			// With listeners attached the removal goes element by element through the private
			// iterator version so each removed element and its index can be reported; without
			// listeners the container does the removal in one call and nothing is notified.
			if (listeners != null && listeners.listenerCount() > 0)
				ret = remove((Iterator) start(), (Iterator) finish(), element, size()).size();
			else
				ret = ((Sequence) getContainer()).remove(element);
		}

		return ret;
	}

	/**
	 * Remove n elements with the given value beginning with the first element. Unspecified choice of which element is
	 * removed if multiple elements are equal to value.
	 *
	 * @param element PBased
	 * @param n int, number of values to remove
	 * @return int, the number of elements removed
	 */

	public int remove(Object element, int n)
	{
		int ret = 0;

		if (element == null)
			throw new NullPointerException();

		// A non-positive count or an empty sequence removes nothing and returns 0 without touching
		// listeners.
		if (n <= 0 || size() <= 0)
			return ret;

		if (listeners != null && listeners.listenerCount() > 0)
			ret = remove((Iterator) start(), (Iterator) finish(), element, n).size();
		else
			ret = ((Sequence) getContainer()).remove(element, n);

		return ret;
	}

	/**
	 * remove elements with the given value within the specified range.
	 *
	 * @param first int, first position to start search
	 * @param last int, last position to end search
	 * @param element PBased, value to match
	 * @return int, the number of elements removed
	 */
	public int remove(int first, int last, Object element)
	{
		int ret = 0;

		if (element == null)
			throw new NullPointerException();

		if (size() > 0)
		{
			if (listeners != null && listeners.listenerCount() > 0)
			{
				Iterator first_pb = (Iterator) start();
				first_pb.advance(first);

				Iterator last_pb = (Iterator) start();
				// The end iterator is placed one past last so the range is inclusive on both ends;
				// for first 2 and last 4 it stops before index 5.
				last_pb.advance(last + 1);
				// remove elements between iterators
				// notification for remove will be done in remove(Iterator, Iterator, Object, int)
				ret = remove(first_pb, last_pb, element, size()).size();
			}
			else
				ret = ((Sequence) getContainer()).remove(first, last, element);
		}
		return ret;
	}

	/**
	 * remove an element at Iterator.
	 *
	 * @param enumeration Enumeration
	 * @return Object, the removed element
	 */
	public Object remove(java.util.Enumeration enumeration)
	{
		Object ret = null;

		if (enumeration == null)
			throw new NullPointerException();

		if (enumeration instanceof PBasedContainer.Iterator)
		{
			// The index is read before the removal, since afterwards the iterator no longer points
			// at the removed element.
			int index = ((PBasedContainer.Iterator) enumeration).index();

			ret = ((Sequence) getContainer()).remove(((Iterator) enumeration).iter);
			notifyForRemove(ret, index);

		}
		else
			throw new IllegalArgumentException("Enumeration argument not a PBasedContainer.Iterator");

		return ret;
	}

	/**
	 * Remove elements within the Enumeration range (inclusive, exclusive).
	 *
	 * @param first Enumeration
	 * @param last Enumeration
	 * @return int, the number of elements removed
	 */
	public int remove(java.util.Enumeration first, java.util.Enumeration last)
	{
		int ret = 0;

		if (first == null || last == null)
			throw new NullPointerException();

		if (size() <= 0)
			return ret;

		if (!(first instanceof PBasedContainer.Iterator && last instanceof PBasedContainer.Iterator))
			throw new IllegalArgumentException("Enumeration argument not a PBasedContainer.Iterator");

		if (listeners != null && listeners.listenerCount() > 0)
			// remove elements between iterators
			// notification for removed will be done in remove(Iterator, Iterator, Object, int)
			ret = remove((Iterator) first, (Iterator) last, null, size()).size();
		else
			ret = ((Sequence) getContainer()).remove(((Iterator) first).iter, ((Iterator) last).iter);

		return ret;
	}

	/**
	 * replace all elements with the given value with newElement.
	 *
	 * @param oldElement PBased
	 * @param newElement PBased
	 * @return int
	 */

	public int replace(Object oldElement, Object newElement)
	{

		int ret = 0;

		if (oldElement == null || newElement == null)
			throw new NullPointerException();

		if (size() > 0)
		{
			if (listeners != null && listeners.listenerCount() > 0)
				// replace element between iterators
				// notification for replace will be done in replace(Iterator, Iterator, Object, Object)
				ret = replace((Iterator) start(), (Iterator) finish(), oldElement, newElement).size();
			else
				ret = ((Sequence) getContainer()).replace(oldElement, newElement);
		}

		return ret;

	}

	/**
	 * Replace all elements with the given value with newElement within the range.
	 *
	 * @param first int, first position to start search
	 * @param last int, last position to end search
	 * @param oldElement PBased
	 * @param newElement PBased
	 * @return int
	 */

	public int replace(int first, int last, Object oldElement, Object newElement)
	{
		int ret = 0;

		if (oldElement == null || newElement == null)
			throw new NullPointerException();

		if (size() > 0)
		{

			if (listeners != null && listeners.listenerCount() > 0)
			{
				Iterator first_pb = (Iterator) start();
				first_pb.advance(first);

				Iterator last_pb = (Iterator) start();
				last_pb.advance(last + 1);

				// replace elements between iterators
				// notification for replace will be done in replace(Iterator, Iterator, Object, Object)
				ret = replace(first_pb, last_pb, oldElement, newElement).size();
			}
			else

				ret = ((Sequence) getContainer()).replace(first, last, oldElement, newElement);
		}
		return ret;

	}

	/**
	 * Get a count of all elements equivalent to value, using operator==().
	 *
	 * @param element PBased
	 * @return int the number of elements the are equal to value
	 */
	public int count(Object element)
	{
		if (element == null)
			throw new NullPointerException();

		return ((Sequence) getContainer()).count(element);

	}

	/**
	 * Get a count of all elements equivalent to value, using operator==() within the specified range.
	 *
	 * @param first int, first position to start search
	 * @param last int, last position to end search
	 * @param element PBased
	 * @return int the number of elements the are equal to value
	 */
	public int count(int first, int last, Object element)
	{
		if (element == null)
			throw new NullPointerException();

		return ((Sequence) getContainer()).count(first, last, element);
	}

	/**
	 * Check for the presence of a specific value, using operator==().
	 *
	 * @param element PBased
	 * @return boolean true if specified value exists in the sequence
	 */

	public boolean contains(Object element)
	{
		if (element == null)
			throw new NullPointerException();

		return ((Sequence) getContainer()).contains(element);
	}

	/**
	 * Find the position of target in the sequence, using operator==().
	 *
	 * @param element The element to find
	 * @return The index of element or -1 if not found
	 */
	public int indexOf(Object element)
	{

		if (element == null)
			throw new NullPointerException();

		return ((Sequence) getContainer()).indexOf(element);
	}

	/**
	 * Find the position of target in sub-sequence from[first, last), using operator==() within the specififed range.
	 *
	 * @param first int, first position to start search
	 * @param last int, last position to end search
	 * @param element The element to find
	 * @return int, The index of element or -1 if not found
	 */
	public int indexOf(int first, int last, Object element)
	{
		if (element == null)
			throw new NullPointerException();

		return ((Sequence) getContainer()).indexOf(first, last, element);
	}

	/**
	 * Returns the index (zero based) of the first occurrence of the object in the container with a value equal to the
	 * input object, or -1 if the specified element is not found.
	 * 
	 * @param other Object to compare our value(s) against.
	 * @return the index>=zero if found, or -1 if not found.
	 */

	public int indexOf(PBased other)
	{
		// Unlike the Object overload, a null argument here throws IllegalArgumentException instead
		// of NullPointerException.
		if (other == null)
			throw new IllegalArgumentException();

		int ret = -1;
		// Matching uses PBasedMatchPredicate rather than equals, so the first element the
		// predicate accepts is returned.
		UnaryPredicate pred = new PBasedMatchPredicate(other);
		int i = 0;
		Enumeration eNum = elements();
		while (eNum.hasMoreElements())
		{
			if (pred.execute(eNum.nextElement()))
			{
				ret = i;
				break;
			}
			i++;
		}
		return ret;
	}

	/**
	 * Returns the index (zero based) of the first occurrence of the property element in the container with a value
	 * equal to the input object, or -1 if the specified element is not found.
	 * 
	 * @param other PropertyElement to compare our value(s) against.
	 * @return the index>=zero if found, or -1 if not found.
	 */

	public int indexOf(PropertyElement other)
	{
		if (other == null)
			throw new IllegalArgumentException();

		// The single property is wrapped in a PropertySet so the PBased overload can match it.
		PropertySet ps = new PropertySet();
		ps.putPropertyElement(other);
		return indexOf((PBased) ps);
	}

	/**
	 * Adds the specified listener to recieve insert and remove events from this container.
	 *
	 * @param listener PBasedSequenceListener
	 */

	public void addPBasedSequenceListener(PBasedSequence.Listener listener)
	{

		// The dispatcher is created lazily on the first listener; it is transient, so it is null
		// after deserialization until a listener is added again.
		if (listeners == null)
			listeners = new PBasedSequenceListenerDispatcher();

		listeners.addListener(listener);

	}

	/**
	 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this container,
	 * with context
	 * 
	 * @param listener java.util.EventListener
	 * @param context
	 */

	public void addPBasedSequenceListener(PBasedSequence.Listener listener, Object context)
	{
		if (listeners == null)
			listeners = new PBasedSequenceListenerDispatcher();

		listeners.addListener(listener, context);

	}

	/**
	 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this container,
	 * with filter
	 * 
	 * @param listener java.util.EventListener
	 * @param filter
	 */

	public void addPBasedSequenceListener(PBasedSequence.Listener listener, UnaryPredicate filter)
	{
		if (listeners == null)
			listeners = new PBasedSequenceListenerDispatcher();

		listeners.addListener(listener, filter);
	}

	/**
	 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this container,
	 * with context and uses filter to filter the notifications.
	 * 
	 * @param listener java.util.EventListener
	 * @param context Object
	 * @param filter UnaryPredicate
	 */

	public void addPBasedSequenceListener(PBasedSequence.Listener listener, Object context, UnaryPredicate filter)
	{
		if (listeners == null)
			listeners = new PBasedSequenceListenerDispatcher();

		listeners.addListener(listener, context, filter);

	}

	/**
	 * removePBasedSequenceListener removes the specified listener so it no longer receives notifications about changes
	 * in this sequence.
	 */

	public void removePBasedSequenceListener(PBasedSequence.Listener listener)
	{
		if (listeners != null)
			listeners.removeListener(listener);

	}

	/**
	 *
	 * @see PBased#suspendListenerNotification
	 */
	public void suspendListenerNotification()
	{
		// With no dispatcher yet, suspend and resume do nothing, so a listener added later is
		// never in a suspended state.
		if (listeners != null)
			listeners.suspend();
	}

	/**
	 *
	 * @see PBased#resumeListenerNotification
	 */
	public void resumeListenerNotification()
	{
		if (listeners != null)
			listeners.resume();
	}

	// removes matching elements between iterators and notifies the listeners

	private Vector remove(Iterator first, Iterator last, Object element, int n)
	{
		// check range

		if (last.index() == size() )
			validateRange(first.index(), last.index() - 1);
		else
			validateRange(first.index(), last.index());

		Vector removedElements = new Vector();
		Vector removedIndices = new Vector();

		while (first.hasMoreElements() && !first.equals(last) && n > 0)
		{
			Object ret = first.get();

			// ensure that object is equal before removing
			if (element != null && !ret.equals(element))
			{
				first.advance();
				continue;
			}

			removedElements.addElement(ret);
			// The index is recorded before the removal so it is the position the element held at
			// that moment.
			removedIndices.addElement(new Integer(first.index()));
			((Sequence) getContainer()).remove(first.iter);

			// An indexed sequence moves the next element into the removed position, and the end
			// position moves back with it; a linked one leaves the iterator on the removed element.
			if (first.iter instanceof RandomAccessIterator)
				last.retreat();
			else
				first.advance();
			n--;
		}
		// notify remove
		int size = removedElements.size();
		if (size > 0)
		{
			if (size == 1)
				notifyForRemove(removedElements.elementAt(0), ((Integer) removedIndices.elementAt(0)).intValue());
			else
				notifyForRemove(removedElements, removedIndices);
		}
		return removedElements;

	}

	/**
	 * Replaces every element equal to oldElement between first (inclusive) and last (exclusive)
	 * with newElement and returns the old values; elements are cast to PBased, so a non-PBased
	 * element throws ClassCastException.
	 */
	private Vector replace(Iterator first, Iterator last, Object oldElement, Object newElement)
	{
		// check range
		if (last.index() == size())
			validateRange(first.index(), last.index() - 1);
		else
			validateRange(first.index(), last.index());

		Vector oldElements = new Vector();
		Vector indices = new Vector();

		while (first.hasMoreElements() && !first.equals(last))
		{
			PBased ret = (PBased) first.get();

			if (ret.equals(oldElement))
			{
				// The put happens before the index is recorded but leaves the iterator in place,
				// so the recorded index is the slot that was replaced.
				first.put(newElement);
				oldElements.addElement(ret);
				indices.addElement(new Integer(first.index()));
			}
			first.advance();

		}
		// notify replace
		int size = oldElements.size();

		if (size > 0)
		{
			if (size == 1)
				notifyForReplace(oldElements.elementAt(0), newElement, ((Integer) indices.elementAt(0)).intValue());
			else
				notifyForReplace(oldElements, newElement, indices);
		}

		return oldElements;
	}

	/**
	 * Sort elements in the sequence, using the given predicate
	 *
	 * @param predicate BinaryPredicate
	 */

	public void sort(BinaryPredicate predicate)
	{

		// Sorting sends no listener events, so listeners are not told that element positions
		// changed.
		Sorting.sort((Sequence) getContainer(), predicate);

	}

	/**
	 * Sort elements in the sequence.
	 *
	 * @param predicate BinaryPredicate
	 * @param primaryKey Object
	 */

	public void sort(Object primaryKey, BinaryPredicate predicate)
	{
		throw new MethodNotSupportedException();
	}

	/**
	 * Sort elements in the sequence.
	 *
	 * @param primaryKey Object
	 * @param ascension int
	 */
	public void sort(Object primaryKey, int ascension)
	{
		throw new MethodNotSupportedException();
	}

	// end Sequence methods

	private void notifyForAdd(Object newElement, int index)
	{
		if (listeners != null && listeners.listenerCount() > 0)
		{
			// build-up event
			PropertySet changes = new PropertySet(2);
			// Events carry the element under key -15000 and its index under -15020; the
			// multi-element events put vectors under the same keys.
			changes.putProperty("-15000", newElement);
			changes.putProperty("-15020", new Integer(index));
			PBasedEvent event = new PBasedEvent(this, changes);
			listeners.elementAdded(event);

		}
	}

	private void notifyForRemove(Object oldElement, int index)
	{
		if (listeners != null && listeners.listenerCount() > 0)
		{

			PropertySet changes = new PropertySet(2);
			changes.putProperty("-15000", oldElement);
			changes.putProperty("-15020", new Integer(index));
			PBasedEvent event = new PBasedEvent(this, changes);
			listeners.elementRemoved(event);

		}
	}

	private void notifyForRemove(Vector oldElements, Vector indices)
	{
		if (listeners != null && listeners.listenerCount() > 0)
		{

			PropertySet changes = new PropertySet(2);
			changes.putProperty("-15000", oldElements);
			changes.putProperty("-15020", indices);
			PBasedEvent event = new PBasedEvent(this, changes);
			listeners.elementsRemoved(event);

		}
	}

	private void notifyForReplace(Object oldElement, Object newElement, int index)
	{
		if (listeners != null && listeners.listenerCount() > 0)
		{

			PropertySet changes = new PropertySet(3);
			// Replace events add the old value under -15010 while the new value keeps key -15000.
			changes.putProperty("-15010", oldElement);
			changes.putProperty("-15000", newElement);
			changes.putProperty("-15020", index);
			PBasedEvent event = new PBasedEvent(this, changes);
			listeners.elementReplaced(event);
		}
	}

	private void notifyForReplace(Vector oldElement, Object newElement, Vector indices)
	{
		if (listeners != null && listeners.listenerCount() > 0)
		{

			PropertySet changes = new PropertySet(3);
			changes.putProperty("-15010", oldElement);
			changes.putProperty("-15000", newElement);
			changes.putProperty("-15020", indices);
			PBasedEvent event = new PBasedEvent(this, changes);
			listeners.elementsReplaced(event);
		}
	}

	private void validateRange(int lo, int hi)
	{
		// Both bounds are inclusive and must lie in 0..size()-1, so an empty sequence fails any
		// range check.
		if (hi < lo)
			throw new IllegalArgumentException("Ending index less than starting index");

		int size = size();

		if (lo < 0 || lo >= size)
			throw new IndexOutOfBoundsException("Attempt to access index " + lo + " when valid range is 0.." + (size - 1));

		if (hi < 0 || hi >= size)
			throw new IndexOutOfBoundsException("Attempt to access index " + hi + " when valid range is 0.." + (size - 1));
	}

	/**
	 * The interface that provides hooks so that clients may receive notification of changes in the contents of a
	 * PBasedSequence. The interface provides both changes in elements added and in elements removed, as well as support
	 * for multiple elements added and removed.
	 */
	public interface Listener extends EventListener
	{

		/**
		 * Receive notification that an element has been added.
		 *
		 * @param event PBasedEvent
		 */
		public void elementAdded(PBasedEvent event);

		/**
		 * Receive notification that multiple elements have been added.
		 *
		 * @param event PBasedEvent
		 */
		public void elementsAdded(PBasedEvent event);

		/**
		 * Receive notification that an element has been removed.
		 *
		 * @param event PBasedEvent
		 */
		public void elementRemoved(PBasedEvent event);

		/**
		 * Receive notification that multiple elements have been removed.
		 *
		 * @param event PBasedEvent
		 */
		public void elementsRemoved(PBasedEvent event);

		/**
		 * Receive notification that an element has been replaced.
		 *
		 * @param event PBasedEvent
		 */
		public void elementReplaced(PBasedEvent event);

		/**
		 * Receive notification that multiple elements have been replaced.
		 *
		 * @param event PBasedEvent
		 */
		public void elementsReplaced(PBasedEvent event);

	}

	/**
	 * The interface that allows listeners to be added to PBasedSequence implementations.
	 */
	public interface Notifier extends BaseNotifier

	{

		/**
		 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this container
		 * 
		 * @param listener java.util.EventListener
		 */

		public void addPBasedSequenceListener(PBasedSequence.Listener listener);

		/**
		 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this
		 * container, with context
		 *
		 * @param listener java.util.EventListener
		 * @param context
		 */
		public void addPBasedSequenceListener(PBasedSequence.Listener listener, Object context);

		/**
		 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this
		 * container, with filter
		 *
		 * @param listener java.util.EventListener
		 * @param filter
		 */

		public void addPBasedSequenceListener(PBasedSequence.Listener listener, UnaryPredicate filter);

		/**
		 * addPBasedSequenceListener adds the specified listener to receive insert and remove events from this
		 * container, with context and uses filter to filter the notifications.
		 *
		 * @param listener java.util.EventListener
		 * @param context Object
		 * @param filter UnaryPredicate
		 */

		public void addPBasedSequenceListener(PBasedSequence.Listener listener, Object context, UnaryPredicate filter);

		/**
		 * removePBasedSequenceListener removes the specified listener so it no longer receives notifications about
		 * changes in this sequence.
		 */

		public void removePBasedSequenceListener(PBasedSequence.Listener listener);

	}

}
