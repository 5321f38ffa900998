package candle.fw.model;

import candle.kjr.trace.Unit;

import com.objectspace.jgl.DList;

/** A <tt>PBasedList</tt> is a doubly-linked list of PBased elements.
 */
public class PBasedList extends PBasedSequence {

/*=============================================================================
 * T R A C E   C O N S T A N T S
 *==========================================================================*/
    static Unit unit = new Unit("PBasedList", "candle.fw.model", "1.2");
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
     * @param object Object that the model is associated with
     * @param key Key
     * @param type Object type
     */
    public PBasedList(Object object, String key, String type) {
        // The superclass records identity, then init installs the DList that insert casts to.
        super(object, key, type);
        init();
    }

    /**
     * Constructor
     *
     * @param object Object that the model is associated with
     * @param key Key
     */
    public PBasedList(Object object, String key) {
        super(object, key);
        init();
    }

    /**
     * Constructor
     *
     * @param key Key
     */
    public PBasedList(String key) {
        super(key);
        init();
    }

    /**
     * Constructor
     */
    public PBasedList() {
        init();
    }

    /**
     * Constructor (a deep copy is made)
     *
     * @param target PBasedList to copy
     */
    public PBasedList(PBasedList target) {
        // init is not called here. The container comes only from cloning the container of target,
        // and stays null if target has none.
        copy(target, true);
    }

    /**
     * Constructor
     *
     * @param isDeep If false, make a shallow copy; otherwise, make a deep copy
     * @param target PBasedList to copy
     */
    public PBasedList(PBasedList target, boolean isDeep) {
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
        // The cast relies on the container being a DList, which holds while only init and copy set
        // it. A null element is rejected.
        if (o != null)
            ((DList)getContainer()).insert(pos, o);
        else throw new NullPointerException();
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
        PBasedList pbl = null;
        // Any copy failure is swallowed, and null is returned to the caller.
        try { pbl = new PBasedList(this, false); } catch (Exception e) { }
        return pbl;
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
        PBasedList pbl = null;
        // As with the shallow clone, a failed deep copy returns null.
        try { pbl = new PBasedList(this, true); } catch (Exception e) { }
        return pbl;
    }

  //---------------------------------------------------------------------
  // I N T E R N A L    M E T H O D S
  //---------------------------------------------------------------------
    /**
     * Initializer
     */
    private void init () {
        // Always a new, empty DList; any earlier container is replaced.
        setContainer(new DList());
    }
}
