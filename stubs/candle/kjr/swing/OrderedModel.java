/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a sorted list model.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import com.objectspace.jgl.BinaryPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model kept in the order of a "less than" predicate (by text without one). Equal
 * elements are kept once unless duplicates are allowed.
 */
public class OrderedModel extends AbstractListModel
{
    private final List elements = new ArrayList();
    private final BinaryPredicate less;
    private final boolean allowDuplicates;

    public OrderedModel()
    {
        this(null, false);
    }

    public OrderedModel(BinaryPredicate less)
    {
        this(less, false);
    }

    public OrderedModel(BinaryPredicate less, boolean allowDuplicates)
    {
        this.less = less;
        this.allowDuplicates = allowDuplicates;
    }

    private boolean before(Object a, Object b)
    {
        return less != null ? less.execute(a, b) : String.valueOf(a).compareTo(String.valueOf(b)) < 0;
    }

    /** Inserts the element at its place; returns false when an equal one is there already. */
    public synchronized boolean add(Object element)
    {
        int low = 0;
        int high = elements.size();
        while (low < high) {
            int mid = (low + high) / 2;
            if (before(elements.get(mid), element)) {
                low = mid + 1;
            }
            else {
                high = mid;
            }
        }
        if (!allowDuplicates && low < elements.size() && !before(element, elements.get(low))) {
            return false;
        }
        elements.add(low, element);
        fireIntervalAdded(this, low, low);
        return true;
    }

    /** Removes the first element equal to the given one; returns false when there is none. */
    public synchronized boolean remove(Object element)
    {
        int index = elements.indexOf(element);
        if (index < 0) {
            return false;
        }
        elements.remove(index);
        fireIntervalRemoved(this, index, index);
        return true;
    }

    /** The elements in order, as a copy the caller may walk while removing. */
    public synchronized Enumeration elements()
    {
        return Collections.enumeration(new ArrayList(elements));
    }

    /** Tells the list views that the elements changed. */
    public void setChanged()
    {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public synchronized int getSize()
    {
        return elements.size();
    }

    public synchronized Object getElementAt(int index)
    {
        return elements.get(index);
    }
}
