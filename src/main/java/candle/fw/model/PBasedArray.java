package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;

import java.util.Enumeration;

/** An <tt>PBasedArray</tt> is a vector of PBased elements.
 */
public class PBasedArray extends PBasedSequence {

/*=============================================================================
 * T R A C E   C O N S T A N T S
 *==========================================================================*/
    static Unit unit = new Unit("PBasedArray", "candle.fw.model", "1.2");
    public static final String copyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

/*=============================================================================
 * S E R I A L   C O N S T A N T
 *===========================================================================*/
    private static final long serialVersionUID = 0x40000l;

/*=============================================================================
 * C O N S T R U C T O R S
 *===========================================================================*/
    /**
     * Constructor
     *
     * @param owner Object that the model is associated with
     * @param id Object identifier
     * @param type Object type
     */
    public PBasedArray(Object owner, String id, String type) {
        // The superclass records identity first; init then installs the Array that every other
        // method of this class casts to.
        super(owner, id, type);
        init((Array)null);
    }

    /**
     * Constructor
     *
     * @param owner Object that the model is associated with
     * @param id Object identifier
     */
    public PBasedArray(Object owner, String id) {
        super(owner, id);
        // Same order as above: identity in the superclass, then a fresh empty Array.
        init((Array)null);
    }

    /**
     * Constructor
     *
     * @param id Object identifier
     */
    public PBasedArray(String id) {
        super(id);
        init((Array)null);
    }

    /**
     * Constructor
     *
     * @param container The Array to associate with this PBasedArray
     */
    public PBasedArray(Array container) {
        // The given Array is used as is and not copied, so changes through either reference show
        // in both. A null argument gets a fresh empty Array instead.
        init(container);
    }

    /**
     * Constructor
     *
     * @param owner Object that the model is associated with
     * @param id Object identifier
     * @param container The Array to associate with this PBasedArray
     */
    public PBasedArray(Object owner, String id, Array container) {
        super(owner, id);
        init(container);
    }

    /**
     * Constructor
     */
    public PBasedArray() {
        init((Array)null);
    }

    /**
     * Constructor (a deep copy is made)
     *
     * @param target The PBasedArray to copy
     */
    public PBasedArray(PBasedArray target) {
        // init is not called here. The container comes only from cloning the container of target,
        // so if target has none, this array has none either.
        copy(target, true);
    }

    /**
     * Constructor
     *
     * @param isDeep If false, make a shallow copy; otherwise, make a deep copy
     * @param target The PBasedArray to copy
     */
    public PBasedArray(PBasedArray target, boolean isDeep) {
        copy(target, isDeep);
    }

/*=============================================================================
 * C O L L E C T I O N   C L A S S   M E T H O D S
 *==========================================================================*

/**
 * Insert an element at the specified position
 *
 * @param pos Position to insert the element
 * @param o Element to add. Will not be copied.
 * @exception IndexOutOfBoundsException(position)
 * @exception NullPointerException(element)
 */
    public void insert(int pos, Object o) {
        // A null element is rejected before it reaches the Array, so insert never stores null. The
        // cast relies on the container being an Array, which holds while only init and copy set
        // it.
        if (o != null)
            ((Array)getContainer()).insert(pos, o);
        else throw new NullPointerException();
    }

    /**
     * Remove an element from specified position
     *
     * @param position position of the element to remove
     * @exception IndexOutOfBoundsException(position)
     * @return The removed element
     */
    public Object remove(int position) {
        // Range checking and the resulting exception are left to the Array.
        return ((Array)getContainer()).remove(position);
    }

/*=============================================================================
 * O V E R R I D D E N   M E T H O D S
 *===========================================================================*/
    /**
     * Shallow copies are only good for as long as the copies are not mutated.
     *
     * @return A shallow copy of this <tt>Collection</tt> and its elements.
     */
    public Object cloneShallow() throws CloneNotSupportedException {
        PBasedArray pba = null;
        // Any failure in copy, including FailedOperationException, is swallowed here. Callers get
        // null back and must test for it rather than catch an exception.
        try { pba = new PBasedArray(this, false); } catch (Exception e) { }
        return pba;
    }

    /**
     * Deep copies produce exact copies of the <tt>Collection</tt>, including
     * copies of all elements. The copies are immutable only if the elements
     * in the <tt>Collection</tt>
     * and all derived elements are immutable.
     *
     * @return A deep copy of this <tt>Collection</tt> and its elements
     */
    public Object cloneDeep() throws CloneNotSupportedException {
        PBasedArray pba = null;
        // As with the shallow clone, a failed deep copy returns null instead of throwing.
        try { pba = new PBasedArray(this, true); } catch (Exception e) { }
        return pba;
    }

/******************************************************************************
 * A R R A Y   C L A S S   S P E C I F I C   M E T H O D S
 *****************************************************************************/
    /**
     * Reserve room for the specified number of additional elements
     * beyond the current size of the array.
     *
     * @param    extra the number of additional positions to reserve.
     *
     * @exception IllegalArgumentException(extra)
     */
    public void ensureCapacity(int extra) {
        // A negative count is an error, and zero changes nothing. The count is relative to the
        // current size: with 10 elements, extra = 5 asks the Array for a total capacity of 15.
        if (extra < 0)
            throw new IllegalArgumentException();
        else if (extra > 0) {
            Container c = getContainer();
            // The container can be null after copying from a source that had none, so the call is
            // skipped then.
            if (c != null)
                ((Array)c).ensureCapacity(extra + c.size());
    }   }

    /**
     * Initialize the instance
     *
     * @param container The Array instance to be associated with this instance
     */
    private void init (Array container) {
        // Null stands for "use a fresh empty Array"; any other value is shared with the caller.
        if (container == null)
            setContainer(new Array());
        else setContainer(container);
    }

/*=============================================================================
 * O B J E C T   C L A S S     M E T H O D S
 *==========================================================================*/
    public void dump(String prefix, boolean condensed) {
        // Paired with fun.exit() at the end; an exception thrown between the two skips the exit.
        Function fun = unit.entry(entryOf.Public, "dump()");
        String method = "PBasedArray";
        PBased pb;
        if (prefix != null && prefix.length() > 0)
            method = prefix;

        // Every element is cast to PBased below, so an element of another type throws
        // ClassCastException during the dump.
        Enumeration enum_ = elements();
        if (enum_ == null)
            fun.print(method+" is empty");
        else {
            fun.print(method+" element count: "+size());
            for (int i = 0; enum_.hasMoreElements(); i++) {
                pb = (PBased) enum_.nextElement();
                // The index counts elements in enumeration order, starting at 0.
                fun.print("*** "+method+"["+i+"] *** ");
                fun.print(pb.toString());
        }   }

        fun.exit();
    }
}
