package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.FailedOperationException;
import candle.fw.util.IdentifierNotFoundException;
import candle.fw.util.MethodNotSupportedException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Threshold;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.Deque;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.GreaterCollator;
import com.objectspace.jgl.predicates.GreaterNumber;
import com.objectspace.jgl.predicates.GreaterString;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessNumber;
import com.objectspace.jgl.predicates.LessString;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PBasedTable extends <CODE>PBasedSequence</CODE> to provide a table: the
 * contained sequence holds the rows, each row being a <CODE>Sequence</CODE> of
 * cells, and a separate sequence holds the column objects.
 * <P>
 * Columns are located by name through their properties (-1020, -16003, -1022),
 * optionally qualified with a table name ("table.column") that is matched
 * against the column properties -16002 and -16000.
 */

public class PBasedTable extends PBasedSequence {

public static final String copyright =
            "Licensed Materials-Property of Example Corp\n" + "5724-C04\n" + "Copyright Example Corp 1998,2021 All Rights Reserved\n" + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";


  /**
   * Wraps a row of a PBasedTable so that it can be accessed as a
   * <CODE>PBased</CODE> object; column names resolve to the row's cells.
   */
  public static class Row implements PBased, Typed, ObjectWrapper {
 
  // Attributes
  
    /**
     * @serial
     */
    PBasedTable table;
    /**
     * @serial
     */
    Object row;
   
  // Methods
  
    public Row( PBasedTable baseTable, Object baseRow ) {
      table = baseTable;
      row   = baseRow;
    }
    

    public boolean equals(Object obj) {
      boolean isEqual = false;
      if (obj == this) {
        isEqual = true;
      } else if (obj instanceof Row) {
        Row other = (Row) obj;
        // Two rows are equal when their type names and wrapped row objects are equal; the owning
        // table is not compared. A null row object causes an exception.
        if (   (other.getType() == null ? this.getType() == null : other.getType().equals(this.getType()))
            && other.getObject().equals(this.getObject())
            ) {
          isEqual = true;
        }
      }
      return isEqual;
    }

   /**
    * Returns the type name of this row.  The row object's -1021A property is
    * used unless it merely repeats the object's class name; otherwise the
    * table's -1021A property, or failing that its -1021 property, is used.
    * A value beginning with "#" names a property of this row whose value
    * is the type name.  If the table has a -18006 property, it is prefixed
    * to the type name.
    * @return string type name
    */
    public String getType() {
      Function z = unit.entry(entryOf.Public,"getType()");
      String typeName = null;
      if (this.row instanceof PBased) {
      	// When the row object is PBased, its own -1021A value takes precedence over the table's
      	// type name.
      	typeName = (String)((PBased)this.row).getProperty("-1021A");
      	// When -1021A just repeats the row's unqualified class name, it is treated as having no
      	// type name.
      	if ( (typeName != null)
      	     && typeName.equals(getClassNameWithoutPackage(this.row))
      	   )
      	{
      	  // a default value based on the object's class is ignored here;
      	  // the table's type name is used instead
      	  typeName = null;
      	}
      } 
      if (typeName == null) {
   	  	  String tablePrefix = (String)this.table.getProperty("-18006");
      	  typeName = (String)this.table.getProperty("-1021A");
      	  if (typeName == null) {
      	  	typeName = (String)this.table.getProperty("-1021");
      	  }
          if (typeName != null) {
            if (typeName.startsWith("#")) {
          	  // the rest of the value names the property holding the type name
          	  typeName = this.getProperty(typeName.substring(1)).toString();
            }
            if ((tablePrefix != null) && (typeName != null)) {
          	  // The prefix is only applied to a type name taken from the table, never to one taken
          	  // from the row object. For example, prefix "sys" and name "Disk" give "sys.Disk".
          	  typeName = tablePrefix + "." + typeName;
            }
          }
      }
      return (String)z.exitFunction(typeName);
    }

   /**
    * Returns the PBasedTable that contains this row.
    * @return PBasedTable object that this row belongs to
    **/
    public PBasedTable getTable() {
      Function z = unit.entry(entryOf.Public,"getTable()");
      return (PBasedTable)z.exitFunction(table);
    }

   /**
    * Returns the wrapped row object.
    * @return null or an object
    **/
    public Object getObject() {
      Function z = unit.entry(entryOf.Public,"getObject()");
      return z.exitFunction(row);
    }


    public Object getProperty(String key) {
      Function z = unit.entry(entryOf.Public,"getProperty(String)");
      Object answer = null;
      Pair columnID = table.locateColumn(key);
      if (columnID != null) {
        int position = ((Number)columnID.second).intValue();
        // A column match assumes the row is a Sequence at least as long as the column position.
        answer = ((Sequence)row).at(position);
      } else {
        if (this.row instanceof PBased) {
          // not one of the table's columns; ask the row object itself
          answer = ((PBased)this.row).getProperty(key);
        }
        if (answer == null) {
          // fall back to a table property with this key
          answer = table.getProperty(key);
        }
      }
      return z.exitFunction(answer);
    }

    public Object getProperty(String key, boolean aggregate) {
      return (getProperty(key));
    }

    public Object getProperty(String key, Object defaultValue) {
      Function z = unit.entry(entryOf.Public,"getProperty(String,Object)");
      Object answer = getProperty(key);
      if (answer == null) {
        answer = defaultValue;
      }
      return z.exitFunction(answer);
    }

    public Object getProperty(String key, Object defaultValue, boolean aggregate) {
      return (getProperty(key, defaultValue));
    }

    public PropertyElement getPropertyElement(String key) {
      Function z = unit.entry(entryOf.Public,"getPropertyElement(String)");
      PropertyElement result = null;
      Object answer = getProperty(key);
      if (answer instanceof PropertyElement) {
        result = (PropertyElement)answer;
      }
      return (PropertyElement)z.exitFunction(result);
    }

    public int propertyCount() {
      // return property count implied by table's column structure
      int count = table.getColumnCount();

      if (this.row instanceof PBased) {
        // add in properties associated with the row object
        count += ((PBased)this.row).propertyCount();
        }
      return count;
    }

    public boolean containsProperty(String key) {
      boolean found=false;
      // check the table to see if the property is a column name
      if (table.locateColumn(key) != null) {
      	found = true;
      } else {
        // check for it as part of the "wrapped" row...
        if (this.row instanceof PBased) {
          found = ((PBased)this.row).containsProperty(key);
        }
        if (found == false) {
        	// check with the table's own properties
        	found = table.containsProperty(key);
        }
      }
      return found;
    }

    public Enumeration propertyNames() {
      Vector names = new Vector();
      // add the names associated with the table's properties
      for (Enumeration e = table.propertyNames(); e.hasMoreElements();) {
       	names.addElement( e.nextElement() );
      }
      // add in properties associated with the row object
      if (this.row instanceof PBased) {
       	for (Enumeration e = ((PBased)this.row).propertyNames(); e.hasMoreElements();) {
          names.addElement( e.nextElement() );
       	}
      }
      // add the names of the table's columns
      Sequence columns = table.getColumns();
      for (Enumeration e = columns.elements(); e.hasMoreElements(); ) {
      	Object element = e.nextElement();
        names.addElement(((PBased)element).getProperty("-1020"));
      }

      return names.elements();
    }

    public Enumeration propertyElements() {
      Vector elements = new Vector();
      // add the elements associated with the table's properties
      for (Enumeration e = table.propertyElements(); e.hasMoreElements();) {
       	elements.addElement( e.nextElement() );
      }
      // add in properties associated with the row object
      if (this.row instanceof PBased) {
       	for (Enumeration e = ((PBased)this.row).propertyElements(); e.hasMoreElements();) {
          elements.addElement( e.nextElement() );
       	}
      }
      // add an element for each of the table's columns with this row's value
      Sequence columns = table.getColumns();
      for (Enumeration e = columns.elements(); e.hasMoreElements();) {
      	Object tableColumn = e.nextElement();
        Object columnID =  ((PBased)tableColumn).getProperty("-1020");
        String columnName = (String)columnID;
        // Each column value goes through getProperty, so a column whose -1020 is not a String
        // fails the cast above.
        Object columnValue = this.getProperty(columnName);
        PropertyElement newElement = new PropertyElement(columnName,columnValue);
        elements.addElement(newElement);
      }
      return elements.elements();
    }

    public PBased getProperties() {
      PropertySet properties = new PropertySet();

      Enumeration e = propertyElements();
      while (e.hasMoreElements()) {
      	PropertyElement aProperty = (PropertyElement)e.nextElement();
      	   // Column elements are added last, so a column overrides any table or row property of
      	   // the same name when the set is keyed by name.
      	   properties.putPropertyElement(aProperty);
      }
      return properties;
    }

   /**
    * Returns the overriding properties of the set returned by
    * <CODE>getProperties()</CODE>, or null if there is none.
    **/
    public PBased getOverridingProperties() {
      PBased properties = getProperties();
      if (properties != null) {
        properties = properties.getOverridingProperties();
      }
      return properties;
    }
  
    private String getClassNameWithoutPackage(Object obj) {
    	  // The name is cut after the last "."; for example, "a.b.Foo" becomes "Foo". A nested
    	  // class keeps its "$" form, such as "Outer$Inner".
    	  String className = (obj != null)
	                       ? obj.getClass().getName()
	                       : null
	                       ;
	      if (className != null) {
	      	// get just the class type portion of the name
		    int nstart = className.lastIndexOf(".");
		    className = (nstart >= 0) 
		               ? className.substring(nstart+1)
		               : className;
	      }
	      return className;
	}

  }  // end Row class
  

  // Attributes, other than those from PBasedSequence...
 
  // the column objects of the table
  private Sequence columns = null;

  static Unit unit = null;

  static {
    unit = new Unit("PBasedTable", "candle.fw.model", "1.37");
  }
  
  // cache of located columns, keyed by the requested identifier
  private Hashtable columnPairs = new Hashtable();

  private static final int COLUMN=0;
  private static final int CELL=1;

  public PBasedTable(Object baseObject, String name, String type) {
    super (baseObject, name, type);
    setContainer(new Array());
  }

  public PBasedTable(Object baseObject, String name) {
    super (baseObject, name);
    setContainer(new Array());
  }

  public PBasedTable(String name) {
    super (name);
    setContainer(new Array());
  }

  public PBasedTable() {
    setContainer(new Array());
  }

  public PBasedTable(int rows) {
    setContainer(new Array(rows));
  }

  public PBasedTable(Sequence cols) {

      if (cols == null) {
          throw new NullPointerException();
      }
      setContainer(new Array());
      this.columns = cols;
  }

  public PBasedTable(int rows, Sequence cols) {
      if (cols == null) {
          throw new NullPointerException();
      }
      // populate rows
      Sequence tableRows = new Array(rows);
      // Each row is created with capacity for cols.size() cells but holds no cells, so getCell
      // fails until cells are put.
      for (int i=0;i<rows;i++) {
      	  Sequence tableRow = new Array(cols.size());
      	  tableRows.put(i, tableRow);
      }
      setContainer(tableRows);
      this.columns = cols;
  }

  public PBasedTable(Object baseObject, String name,int rows) {
    super (baseObject, name);
    setContainer(new Array(rows));
  }

// ==================================================================
// PBasedTable.PBasedTable(Object baseObject,String name, Sequence cols)
// Constructor
// Create a new PBasedTable instance with the specified columns
// and an empty row container
// ==================================================================

  public PBasedTable(Object baseObject, String name, Sequence cols) {
    super (baseObject, name);

    if (cols == null) {
            throw new NullPointerException();
    }

    setContainer(new Array());
    this.columns = cols;
  }



// ==================================================================
// PBasedTable.PBasedTable(Object baseObject,
//                                      String name,
//                                      Sequence cols,
//                                      Sequence rows)
// Constructor
// Create a new PBasedTable instance with the specified sequences for
// rows and columns.
// ==================================================================

   public PBasedTable(Object baseObject, String name, Sequence cols, Sequence rows) {
        super(baseObject, name);

        if (cols == null || rows == null) {
            throw new NullPointerException();
        }

        setContainer(rows);
        this.columns = cols;
   }


   public PBasedTable(Object baseObject, String name, int rows, Sequence cols) {
        super(baseObject, name);

        if (cols == null) {
            throw new NullPointerException();
        }

        setContainer(new Array(rows));
        this.columns = cols;
   }
  


// ==================================================================
// PBasedTable.PBasedTable(PBasedTable table)
// Copy Constructor
// ==================================================================
  
  public PBasedTable(PBasedTable model) {
    super();
    // super() leaves the container unset until copy() supplies it.
    copy(model, true);
  }


// ==================================================================
// PBasedTable.PBasedTable(PBasedTable model,boolean deep)
// Copy Constructor
// Create a new PBasedTable instance using elements from a PBasedTable
// instance
// ==================================================================
  public PBasedTable(PBasedTable model, boolean deep) {
    super();
    copy(model, deep);
  }
 
// ==================================================================
// PBasedTable.PBasedTable(PBasedTable model,boolean deep,boolean copyRows)
// Master Copy Constructor
// Create a new PBasedTable instance using elements from a PBasedTable
// instance
// ==================================================================
  public PBasedTable(PBasedTable model, boolean deep, boolean copyRows) {
    super();
    setContainer(new Array());
    copy(model, deep, copyRows);
  }
 
  // Finalize
  
  public void finalize() {
  	  // After finalize, the cache is null, so any further locateColumn call fails.
  	  columnPairs.clear();
  	  columnPairs = null;
  	  columns = null;
  }
  
  // Column Management
  //      Get,
  //      count
  //      set,
  //      add,
  //      remove  (by name or index)
  
  public Object getColumn(int col) {
    if (columns != null) {
      return(columns.at(col));
    }
    return null;
  }

  public Sequence getColumns() {
      return columns;
  }


  public void setColumns(Sequence cols) {
      this.columns = cols;
  }


  /**
   * Add a column to the table.  
   *
   * @param column -- the column to add
   * @return this table.
   */
  public PBasedTable addColumn(Object column) {
    if (column == null) {
      throw new NullPointerException();
    }

    // see if the columns sequence is not present
    if (columns == null) {
      // create new columns sequence
      columns = new Array();
    }
    // add the column
    columns.add(column);
    // now add a cell to every row to accommodate the column we just added
    for (PBasedContainer.Iterator i = new PBasedContainer.Iterator(this); i.hasMoreElements(); ) {
      Sequence row = (Sequence)i.nextElement();
      // Every row gains an empty-string cell so that the rows stay as long as the column sequence.
      row.pushBack("");
    }
    // addColumn does not clear columnPairs; appending leaves existing positions valid.
    notifyForAddColumn(column,(columns.size() - 1));
    return this;
  }

  /**
   * Insert the specified column into the table at the specified
   * location.
   *
   * @param index of the specified column item
   * @param column -- the column to insert
   * @return this table.
   */
  public PBasedTable insertColumn(int index, Object column) {
    if (column == null) {
      throw new NullPointerException();
    }

    // see if the columns sequence is not present
    if (columns == null) {
      // create new columns sequence
      columns = new Array();
    }


    // add the column
    if (columns instanceof PBasedSequence) {
     ((PBasedSequence)columns).insert(index, column);
    } else if (columns instanceof Array) {
      ((Array)columns).insert(index, column);
    } else if (columns instanceof DList) {
      ((DList)columns).insert(index, column);
    } else if (columns instanceof SList) {
      ((SList)columns).insert(index, column);
    } else if (columns instanceof Deque) {
      ((Deque)columns).insert(index, column);
    }

    // must add a cell in every row for the column insert
    for (PBasedContainer.Iterator i = new PBasedContainer.Iterator(this); i.hasMoreElements(); ) {
      Sequence row = (Sequence)i.nextElement();
      // Only these sequence types get an inserted cell; a row of any other type is left one cell
      // short.
      if (row instanceof PBasedSequence) {
        ((PBasedSequence)row).insert(index,"");
      } else if (row instanceof Array) {
        ((Array)row).insert(index,"");
      } else if (row instanceof DList) {
        ((DList)row).insert(index,"");
      } else if (row instanceof SList) {
        ((SList)row).insert(index,"");
      } else if (row instanceof Deque) {
        ((Deque)row).insert(index,"");
      }
    }
    // The position reported is the index the column was inserted at.
    notifyForAddColumn(column,index);
    // Inserting shifts the position of every later column, so cached column positions must be
    // discarded.
    this.columnPairs.clear();
    return this;
  }

  public Object removeColumn(Object column) {
    Object element = null;
    if (column == null) {
      throw new NullPointerException();
    }

    if (columns != null) {
      // get the index of the specified item 
      int index = columns.indexOf(column);

      if (index != -1) {
        // remove the column at the position denoted by the index
        element = removeColumn(index);
      }
    }
    // This clear repeats the one inside removeColumn(int); when the column is not found, it still
    // empties the cache.
    this.columnPairs.clear();
    return element;
  }

  /**
   * Remove the specified column from the table.
   *
   * @param index of the specified column item
   * @return the removed column.
   */
  public Object removeColumn(int index) {
    Object removedColumnName = null;

    // An index outside 0..size-1 is handed straight to the sequence and is not checked here.
    if (columns != null && columns.size() > 0) {
      // get the specified column at the specified index
      removedColumnName = columns.at(index);
      // remove the column at the specified index
      columns.remove(index,index,removedColumnName);
      // now remove the cell in every row that corresponds to this column
      for (PBasedContainer.Iterator i = new PBasedContainer.Iterator(this); i.hasMoreElements(); ) {
        // get a row
        Sequence row = (Sequence)i.nextElement();
        // need to remove the correct column in this row
        Enumeration myEnum = row.elements();
        // skip the appropriate number of cells
        for (int j = 0; j < index;j++) {
          // Advancing the enumeration index times leaves it on the cell to remove, for example on
          // the third cell when index is 2.
          myEnum.nextElement();
        }
        // remove the cell
        row.remove(myEnum);
      }
      notifyForRemoveColumn(removedColumnName,index);
    }
    // Removing a column shifts the later columns left, so cached positions are dropped even when
    // nothing was removed.
    this.columnPairs.clear();
    return removedColumnName;
  }

  // Row Management
  //     get,
  //     count
  //     set,
  //     add,
  //     remove

  public Sequence getRow(int row) {
    return (Sequence)this.at(row);
  }

  public Sequence getRowForID( int id ) {
    Sequence returnRow = null;
    // assume it isn't present

    for (int i=0; i < this.getRowCount();i++) {
    	PBasedSequence row = (PBasedSequence)this.getRow(i);
    	Object aRowID = row.getProperty("-1020");
	    if (aRowID instanceof Integer) {
	      int rowID = ((Integer)aRowID).intValue();
	      if (rowID == id) {
	        // we found the row with the requested id
	        returnRow = row;
	        break;
	      }
	    }
    }
    return returnRow;
  }
  

  // addRow is pushBack()
  public PBasedTable addRow(Sequence row) {
    super.pushBack(row);
    return this;
  }
  

  // push(back), push(front), put(n), are different forms of add row


  @Override
	public  void pushBack (Object aRow)  {
        // Rows must be Sequences, because cell access casts every row to Sequence.
        if (aRow == null) throw new NullPointerException();
        if (! (aRow instanceof Sequence)) throw  new IllegalArgumentException("Object argument not a Sequence");
        super.pushBack(aRow);
    }
    
@Override
	public  void pushFront (Object aRow)  {
        if (aRow == null) throw new NullPointerException();
        if (! (aRow instanceof Sequence)) throw  new IllegalArgumentException("Object argument not a Sequence");
        super.pushFront(aRow);
    }
    
@Override
    public void put (int index, Object aRow)  {
        if (aRow == null) throw new NullPointerException();
        if (! (aRow instanceof Sequence)) throw  new IllegalArgumentException("Object argument not a Sequence");
        super.put(index, aRow);
    }
    
   
  // insertRow handles containers of type Array, DList, SList, Deque or PBasedSequence
  public PBasedTable insertRow(int index, Sequence aRow) {
    if(aRow != null) {
      Container arr = getContainer();
      
      // For a container of any other type, the row is silently not inserted.
      if (arr instanceof Array) {
        ((Array)arr).insert(index,aRow);
      } else if (arr instanceof DList) {
        ((DList)arr).insert(index,aRow);
      } else if (arr instanceof SList) {
        ((SList)arr).insert(index,aRow);
      } else if (arr instanceof Deque) {
        ((Deque)arr).insert(index,aRow);
      } else if (arr instanceof PBasedSequence) {
        ((PBasedSequence)arr).insert(index,aRow);
      }
    } else {
      throw new NullPointerException();
    }
    return this;
  }


@Override
  public void insert(int index, Object aRow) {
    if (aRow == null) throw new NullPointerException();
    if (! (aRow instanceof Sequence)) throw  new IllegalArgumentException("Row argument not a Sequence");
    insertRow(index, (Sequence)aRow);
  }


@Override
    public int replace(Object oldRow, Object newRow) {
        if (oldRow == null  || newRow == null) throw new NullPointerException();
        if (! (newRow instanceof Sequence)) throw  new IllegalArgumentException("New row argument not a Sequence");
        return super.replace(oldRow, newRow);
    }

@Override
    public int replace(int fromIndex, int toIndex, Object oldRow, Object newRow) {
        if (oldRow == null  || newRow == null) throw new NullPointerException();
        if (! (newRow instanceof Sequence)) throw  new IllegalArgumentException("New row argument not a Sequence");
        return super.replace(fromIndex, toIndex, oldRow, newRow);
    }
  
   
  public Object getCell(int row, int col) {
    return((Sequence)this.at(row)).at(col);
  }

  // cell data indexed by row, then by column
  public Object[][] getCellData() {
    return getCellData(false);
  }

  // Get the cell data indexed by row, then by column.
  // When canBeBlank is true, rows whose cells are all blank are left out.
  public Object[][] getCellData(boolean canBeBlank) {
    Object cellData[][] = null;
    int rows = getRowCount();
    int cols = getColumnCount();
    // allocate enough space for as many rows as there are in the table
    ArrayList accumulator = new ArrayList(rows); 
    
    for (int i=0; i < rows; i++) {
    	Object rowObject[]  = new Object[cols];
    	// With canBeBlank false, emptyRow starts false, and &= keeps it false, so every row is
    	// kept.
    	boolean emptyRow = canBeBlank;
       for ( int j=0; j < cols;j++) {
          rowObject[j] = this.getCell(i, j);
          // A null cell throws here; cells added by addColumn are "" so they count as blank.
          emptyRow &= (rowObject[j].toString().trim().length() == 0);
        }
        // save the row unless it is to be left out as blank
        if (emptyRow == false) {
        	accumulator.add(rowObject);	
        }
     }
     // return only as much array space as is occupied by the kept rows
     cellData = new Object[accumulator.size()][cols];
     for (int i=0; i < cellData.length; i++) {
     	cellData[i] = (Object[])accumulator.get(i);
     }
    return cellData;
  }

  public void setCell(int row, int col, Object cell) {
    if (cell == null) {
      throw new NullPointerException();
    }
    Sequence rowSequence = (Sequence)this.at(row);  // and now from the row, get the cell of interest
	// The old value is read before put so that listeners receive both the old and the new cell.
	Object element = rowSequence.at(col);
    rowSequence.put(col, cell);
    notifyForReplaceCell(element, cell, new int[] {row,col});
  }


 /*
  * Ensure Capacity
  */

  public void ensureRowCapacity(int capacity) {
    if (capacity < 0) {
      throw new IllegalArgumentException();
    }
    if (capacity > 0) {
	  Container container = getContainer();
      // Only an Array container is pre-sized. Capacity is added on top of the current size; for
      // example, size 10 and capacity 5 reserve 15.
      if (container instanceof Array) ((Array)container).ensureCapacity(size() + capacity);
    }
  }

  // Value (iterator method).  

  public Object getValue(String name, ForwardIterator iterator) {
    return(getValue(name, iterator, true));
  }

  /**
   * Returns the value of the named column in the row the iterator is positioned on.
   * The name "*TIME" yields the current time.  Timestamp strings in date columns
   * are converted to <CODE>Date</CODE>, numbers are scaled (when requested and not
   * matching an enumeration), text is resolved and thresholds yield their severity level.
   *
   * @param name -- the column identifier
   * @param iterator -- positioned on the row to read
   * @param scale -- whether numeric values are scaled
   * @return the cell value, or null if the column is not found
   */
  public Object getValue(String name, ForwardIterator iterator, boolean scale) {
    Function z = unit.entry(entryOf.Public,"getValue(String, ForwardIterator, boolean)");
    Object value = null;
    if (name == null || iterator == null) {
      throw new NullPointerException();
    }
    if (name.equals("*TIME")) {
      // "*TIME" returns early, so it never consults the columns and is not traced by exitFunction.
      return Calendar.getInstance().getTime();
    }
    Pair columnPair = locateColumn(name);
    if (columnPair != null) {
      PBased column = (PBased)columnPair.first;
      int position = -1;
      if (columnPair.second != null) {
        position = ((Number)columnPair.second).intValue();
      }
      Class dataType = null;
      if (column != null) {
        dataType = getType(column);
      }
      if (position >= 0) {
        // The iterator must be on a row that is a Sequence long enough for the column position.
        value = ((Sequence)iterator.get()).at(position);
      } else {
        value = null;
      }
      if (value != null) {
        // The enumeration branch has no effect; Integer values still reach the scaling step below.
        if (value instanceof Integer) {
          Attribute attr = (Attribute)column;
          PropertySet enumProps = (PropertySet)attr.getProperty("-16016A");
          if (enumProps != null) {
            String enumType = (String)enumProps.getProperty("TYPE");
            if (enumType != null && enumType.length() > 0) {
            }
          }
        } else if (dataType != null && dataType == Date.class) {
          try {
            if (value instanceof String && FW_Utility.isValidCtTimestamp((String)value)) {
              Calendar calendar = FW_Utility.calendarFromCTTimeStamp((String)value, true);
              if (calendar != null) {
                value = calendar.getTime();
              }
            }
          } catch (Exception e) {
            if (z.isTracing(classOf.Error)) {
              z.print("ERROR Calling FW_Utility.calendarFromCTTimeStamp :" + e);
            }
            // A timestamp that cannot be converted yields null, not the original string.
            value = null;
          }
        } else if (value instanceof Short) {
        }
        if (value instanceof Number && scale) {
          // A value that maps to an enumeration entry is returned unscaled, so that it still
          // matches the enumeration.
          if (column instanceof Attribute && ((Attribute)column).mapEnum((Number)value, false) != null) {
            if (z.isTracing(classOf.Detail)) {
              z.print("Value [" + value + "] matched ENUM, scaling skipped");
            }
          } else {
            value = Attribute.applyScale(column, (Number)value, false);
          }
        } else if (value instanceof String) {
          value = NamedAttributeHelper.resolveText((String)value);
        } else if (value instanceof Threshold) {
          value = ((Threshold)value).severityLevel();
        }
      }
    }
    return z.exitFunction(value);
  }

  public Object putValue(String name, Object value, ForwardIterator iterator) {
    if (name == null || value == null || iterator == null) {
      throw new NullPointerException();
    }
    throw new MethodNotSupportedException("putValue(...) not supported for PBasedTable objects");
  }

  /**
   * Returns the data type of the named column; "*TIME" is a <CODE>Date</CODE>.
   */
  public Class getType(String name) throws IdentifierNotFoundException {
    Function z = unit.entry(entryOf.Public,"getType(String)");
    // A null name throws NullPointerException here.
    if (name.equals("*TIME")) {
      z.exitFunction(Date.class);
      return Date.class;
    }
    Pair columnPair = locateColumn(name);
    if (columnPair != null && columnPair.first instanceof PBased) {
      Class dataType = getType((PBased)columnPair.first);
      z.exitFunction(dataType);
      return dataType;
    }
    z.exitFunction("throwing identifier not found");
    throw new IdentifierNotFoundException("Symbol not found " + name);
  }

  /**
   * Returns the data type of a column from its -16005 property (2 = number,
   * a long one if -16006 is 8; 16 = decimal number; 4 = string; 8 = date), or null if unknown.
   */
  public Class getType(PBased column) throws IdentifierNotFoundException {
    Function z = unit.entry(entryOf.Public,"getType(PBased)");
    if (column instanceof PBased) {
      Number dataType = (Number)column.getProperty("-16005");
      if (dataType != null) {
        // Type codes are 2 for numbers, 16 for decimal numbers, 4 for strings and 8 for dates. A
        // number whose -16006 length is 8 becomes Long, so that the long comparators are used.
        if (dataType.longValue() == 2L) {
          Number length = (Number)column.getProperty("-16006");
          if (length != null && length.intValue() == 8) {
            z.exitFunction(Long.class);
            return Long.class;
          }
          z.exitFunction(Number.class);
          return Number.class;
        }
        if (dataType.longValue() == 16L) {
          z.exitFunction(Number.class);
          return Number.class;
        }
        if (dataType.longValue() == 4L) {
          z.exitFunction(String.class);
          return String.class;
        }
        if (dataType.longValue() == 8L) {
          z.exitFunction(Date.class);
          return Date.class;
        }
        z.exitFunction(null);
        return null;
      }
      z.exitFunction(null);
      return null;
    }
    z.exitFunction("throwing illegal argument");
    // This is reachable only for a non-PBased argument; a null column throws NullPointerException
    // instead.
    throw new IllegalArgumentException("Argument not PBased, found: " + column.getClass().getName());
  }

	/**
   * Locate a column of the table by its identifier.  The identifier is matched
   * against the column properties -1020 (or the original column name of a
   * summarized attribute), -16003 and -1022.  A String identifier of the form
   * "table.column" is first matched against the column properties -16002 and -16000.
   * Results are cached by identifier.
     * @param identifier -- name of the column identifier
     * @return the <CODE>Pair</CODE> [column, column index (Integer)], or null if not found
	 */
public Pair locateColumn(Object identifier) {
      Function z = unit.entry(entryOf.Public,"locateColumn(Object)");
      // if the id is not cached
      Pair result= (Pair)columnPairs.get(identifier);
      if (result == null)  {
        // getColumns() returns null for a table built without columns, so calling this before any
        // column exists fails here.
        ForwardIterator iter = getColumns().start();
   
        Object column = null;
        Object columnName = identifier;
        // by default, assume there is no qualifier in the qualified name: tableAlias.columnName
        int index = 0;
        String tableAliasName = null;
        String columnAttributeName = null;
        
       if (columnName instanceof String) {
         // Only the first "." splits the identifier. For example, "a.b.c" gives table "a" and
         // column "b.c". An identifier with a leading ".", such as ".x", is looked up unsplit.
         index = ((String)columnName).indexOf(".");
         // if the column name is qualified, then the index will be > 0; 
         // a leading '.' is not treated as a qualifier
         if ( index > 0 ) {
           tableAliasName = ((String)columnName).substring(0,index);  // get the table name
           columnAttributeName = ((String)columnName).substring(index+1);
         }
       }
   
        // Search for the column by iterating over all of the columns
        boolean found = false;
        int cellIndex = -1;
        while (iter.hasMoreElements() && ! found) {
          // cellIndex counts every column visited, including ones that are not PBased, so the
          // returned position always matches the column's position in the row sequences.
          cellIndex++;  // on the first pass this is index zero of the first column
          
          // A column that is not PBased can never match, but it still takes up a cell position.
          if ((column = iter.get()) instanceof PBased) {  // we got a column of the table
            boolean aggregated = false;  // Examine the column's characteristics
            Attribute attr = null;
            if (column instanceof Attribute) {
              attr = (Attribute)column;
              if (attr.isSummarized()) {
                aggregated = true;  // matched through its original table and column names
              }
            }
            boolean tableMatched = true;
            if (tableAliasName != null) { 
              // qualified column name: the table name must match
              // the values of -16002 or -16000
              boolean isColAttrPartOfTable = false;
			  // check for the table alias (qualifier)
              Object tableName = ((PBased)column).getProperty("-16002");
              if (tableName != null) {
                if (tableName instanceof String) {
                  if (((String)tableName).equalsIgnoreCase(tableAliasName)) {
                    isColAttrPartOfTable = true;
                  }
                  // also check the original table of a summarized column
                  if (aggregated && (isColAttrPartOfTable == false)) {
                    // For a summarized column the alias can also match its original table name, so
                    // "orig.col" can find a column whose -16002 names another table.
                    if (attr.getOriginalTableName().equalsIgnoreCase(tableAliasName)) {
                      isColAttrPartOfTable = true;
                    }
                  }                
                } else {
                  if (tableName.equals(tableAliasName)) {
                    isColAttrPartOfTable = true;
                  }
                }
              }
              // The -16000 property is consulted only when -16002 is absent or did not match.
              if (isColAttrPartOfTable == false) {
                tableName = ((PBased)column).getProperty("-16000");
                if (tableName != null) {
                  if (tableName instanceof String) {
                    if (((String)tableName).equalsIgnoreCase(tableAliasName)) {
                      isColAttrPartOfTable = true;
                    }
                  } else {
                    if (tableName.equals(tableAliasName)) {
                      isColAttrPartOfTable = true;
                    }
                  }
                }
              }
              if (isColAttrPartOfTable) {
                // after verifying the table match, match against the column portion only
                columnName = columnAttributeName;
              } else {
                // the qualifier names another table; skip this column
                tableMatched = false;
              }
            } 
            
            if (tableMatched) {
              Object foundColumn = null;
              // first, check the column name (or the original one of a summarized column)
              if ((foundColumn = ((PBased)column).getProperty("-1020")) != null) {
                // For a summarized column, the column is matched by its original column name, not
                // by the -1020 value that triggered this branch.
                if (aggregated) {
                  foundColumn = attr.getOriginalColumnName();
                }
                // String identifiers match case-insensitively; any other identifier type must be
                // equal to the property value.
                if ((foundColumn instanceof String) && (columnName instanceof String)) {
                  if (((String)foundColumn).equalsIgnoreCase((String)columnName)) {
                    found = true;
                  }
                } else {
                  if (foundColumn.equals(columnName)) {
                    found = true;
                  }
                }
              }
              if (! found) {
                // second, check the column alias name
                if ((foundColumn = ((PBased)column).getProperty("-16003")) != null) {
                  if ((foundColumn instanceof String) && (columnName instanceof String)) {
                    if (((String)foundColumn).equalsIgnoreCase((String)columnName)) {
                      found = true;
                    }
                  } else {
                    if (foundColumn.equals(columnName)) {
                      found = true;
                    }
                  }
                }
              }
              if (! found) {
                 // third, check the alternative column name
                 if ((foundColumn = ((PBased)column).getProperty("-1022")) != null) {
                   if ((foundColumn instanceof String) && (columnName instanceof String)) {
                     if (((String)foundColumn).equalsIgnoreCase((String)columnName)) {
                       found = true;
                     }
                   } else {
                     if (foundColumn.equals(columnName)) {
                       found = true;
                     }
                   }
                 }
              }
            }
          } // end if PBased   
          iter.advance();
        }
        
        if (found) {  // one of the legal column names was used in the request
          // The cached Pair holds the column object and its position at lookup time; any change to
          // column order must clear columnPairs or later lookups return a stale index.
          result = new Pair(column, new Integer(cellIndex)); 
          columnPairs.put(identifier, result);
        } else {
            result = null;
          }
        }
      z.exitFunction(result);
      return result;
    }

    public int getRowCount() {
      return(size());
    }

    public int getColumnCount() {
      if(columns != null){
        return(columns.size());
      }
      return 0;
    }

  /**
   * Return an <CODE>Enumeration</CODE> of the columns in the table.
   */
  public Enumeration columnElements() {
    //return an enumeration for the columns of the table
    if (columns != null) {
      return columns.elements();
    } else {
      return null;
    }
  }

  /**
   * Return an <CODE>Enumeration</CODE> of the items contained in the specified table column.
   */
  public Enumeration columnCells(int column) {
    if ( getRowCount() > 0) {
      // get an array of the individual items from the specified column
      int numRows = getRowCount();
      Array tableColumn = new Array(numRows);
      for (int i=0; i < numRows;i++) {
         tableColumn.put(i, getCell(i, column));
      }
      return tableColumn.elements();
    } else {
      return null;
    }
  }

  private static final long serialVersionUID = 262144;

  /*
   * Listener registration facility
   */

  public void addPBasedTableListener(Listener listener) {
    if (this.listeners == null) {
      this.listeners = new PBasedTableListenerDispatcher();
    }
    this.listeners.addListener(listener);
  }

  public void addPBasedTableListener(Listener listener, Object userData) {
    if (this.listeners == null) {
      this.listeners = new PBasedTableListenerDispatcher();
    }
    this.listeners.addListener(listener, userData);
  }

  public void addPBasedTableListener(Listener listener, UnaryPredicate eventFilter) {
    if (this.listeners == null) {
      this.listeners = new PBasedTableListenerDispatcher();
    }
    this.listeners.addListener(listener, eventFilter);
  }

  public void addPBasedTableListener(Listener listener, Object userData, UnaryPredicate eventFilter) {
    if (this.listeners == null) {
      this.listeners = new PBasedTableListenerDispatcher();
    }
    this.listeners.addListener(listener, userData, eventFilter);
  }

  public void removePBasedTableListener(Listener listener) {
    if (this.listeners != null) {
      this.listeners.removeListener(listener);
    }
  }

  /**
   * Inhibit listener notification by this table.
   */
  public void suspendListenerNotification() {
    if (this.listeners != null) {
      this.listeners.suspend();
    }
  }

  /**
   * Re-enable listener notification by this table.
   */
  public void resumeListenerNotification() {
    if (this.listeners != null) {
      this.listeners.resume();
    }
  }

  public void dumpModel(String tag) {
    Function z = unit.entry(entryOf.NoTrace,"dumpModel(String");

    int colCount = getColumnCount();
    int rowCount = getRowCount();
    Object cell = null;
    
    z.print("===== Table Dump: " + tag + " ==================================");
    z.print("Table has " + colCount + " columns and " + rowCount + " rows of data");
    String colName;
		Object column = null;
		for (int col = 0; col < colCount; col++) {
			// A column that is not PBased and is null throws NullPointerException on toString.
			column = this.getColumn(col);
      if (column instanceof PBased) {
        PBased pbasedCol = (PBased)column;
        colName = (String)pbasedCol.getProperty("-16009"); // preferred column header name
        if (colName == null) {
          colName = (String)pbasedCol.getProperty("-1020"); // or the column name
        }
        if (colName == null) {
          colName = (new Integer(col)).toString();  
        }
      } else {
        colName = column.toString();
      }
      if (colName != null) {
        colName = FW_Utility.removeControlCharacters(colName);
      }
    	z.print("  Column: " + colName);
      for (int row=0; row < rowCount;row++) {
  	    Sequence rowObject = this.getRow(row);
  	    
  	    // Rows shorter than the column count are reported, not failing the dump.
  	    if (col < rowObject.size()) {
          cell = rowObject.at(col);
        } else {
          cell = "*** Invalid row -- column index out of range";
        }
	    z.print("     row " + row + " data: " + cell);        
      }
      z.print(" ");
    }
    z.print("================================== End of Table Dump ==================================");
    z.exit();
  }

  
  // Clone
   	  
    public Object cloneShallow() throws CloneNotSupportedException {
      PBasedTable newTable = null;
      try {
      	// Any failure during the copy is swallowed, and null is returned.
      	newTable = new PBasedTable(this,false);
      } catch (Exception e) {
      	// fall thru
      }
      return newTable;
    }

    public Object cloneDeep() throws CloneNotSupportedException {
      return cloneDeep(true);
    }

    public Object cloneDeep(boolean recursive) {
      PBasedTable newTable = null;
      try {
      	newTable = new PBasedTable(this,true,recursive);
      } catch (Exception e) {
      	// fall thru
      }
      return newTable;
    }
  
   /**
    * Generate a <I>copy</I> of the PBasedTable
    * @param otherTable    PBasedTable to copy from
    * @param performDeepCopy  boolean value, true for deep copy, 
    *           false otherwise 
    */

    public void copy( PBasedTable otherTable, boolean performDeepCopy) {
      Function z = unit.entry(entryOf.Restricted,"copy(PBasedTable,boolean)");
      copy(otherTable, performDeepCopy, true);	
      z.exit();
    }	
 		  	 	
  
   /**
    * Generate a <I>copy</I> of the PBasedTable
    * @param otherTable    PBasedTable to copy from
    * @param performDeepCopy  boolean value, true for deep copy, 
    *           false otherwise 
    * @param copyRows if false, don't copy any rows, else copy rows
    */
    public void copy( PBasedTable otherTable, boolean performDeepCopy, boolean copyRows) {
      Function z = unit.entry(entryOf.Restricted,"copy(PBasedTable,boolean,boolean)");
      if (otherTable == null) {
      	throw new NullPointerException();
      }
      
      if (copyRows) {
      	// ensure proper row capacity where possible
      	int rowCount = otherTable.getRowCount();
	  	// Pre-sizing applies only to an Array container and adds the source row count to the
	  	// current size.
	  	ensureRowCapacity(rowCount);
      	
      	// copy the enclosed Sequence object row array
      	super.copy(otherTable, performDeepCopy);
      } 
      // else do not copy any rows

      	// copy the column objects from the other table
      if (otherTable.columns != null ) {
        if (performDeepCopy) {
          // Columns are copied even when rows are not, so copyRows false gives a table with
          // columns but no rows. The column cache is not copied and starts empty.
          this.columns = (Sequence)ObjectCloneHelper.cloneDeep(otherTable.columns);
        } else {
          this.columns = (Sequence)ObjectCloneHelper.cloneShallow(otherTable.columns);
        }
		// test for the failure of this to take place
        if (this.columns == null) {
        	if (z.isTracing(classOf.Error)) {
		  	  z.print("ERROR: Copy unsuccessful, clone"+(((performDeepCopy))?"Deep()":"Shallow()")+" failed");
		  	  z.print("ERROR: PBasedTable being cloned: " + otherTable.toString());
        	}
		  	// A clone that returns null aborts the copy after the rows may already have been
		  	// copied.
		  	throw new candle.fw.util.FailedOperationException();
        }

      } 

      z.exit();
    }
    
  
// ==================================================================
// PBasedTable.sort()
// Sort the contents of the PBasedTable instance by the specified
// column and in the given sequence.  Begin sorting based on the
// column's data type.
// ==================================================================
   /**
    * Sort the contents of the PBasedTable instance by the specified
    * column and in the given sequence.  The comparison is chosen from the
    * column's data type; enumerated columns are compared by their mapped values.
    * The sortOrder argument specifies one of the following values :
    * <BR>	- 1  ASCENDING order (also used for any other value).
    * <BR>	- 2  DESCENDING order.
    *
    * @param columnId   
    * @param sortOrder
    */
   public void sort(Object columnId, int sortOrder) {

     Function z = unit.entry(entryOf.Public,"sort(Object, int)");

     if (columnId == null) {
        throw new IllegalArgumentException("Request column id argument is null");
     }
     BinaryPredicate filter = null;
     // An unknown column id makes locateColumn return null, and this line then throws
     // NullPointerException.
     Object col = locateColumn(columnId).first;

     // check if the column supports mapping to an enumerated value for sorting
     if ( (col instanceof Attribute) && ((Attribute)col).isEnumerated()) {
       // the sort filter picks the comparison
       sort(columnId, filter, sortOrder);
       return;
     }


     // execute a default comparison
     filter = EqualToPredicate;
     
     //get the column's data type
     Class dataType = getType((String)columnId);

     // A column with an unknown type gives a null dataType and fails here.
     if ( z.isTracing(classOf.Detail) ) z.print("datatype is a " + dataType.getName());

     // use the column's data type
     if (dataType == String.class) {
       switch (sortOrder) {
         case ASCENDING : // ascending
                  filter = LessCollatorPredicate;
                  break;

         case DESCENDING : // descending
                  filter = GreaterCollatorPredicate;
                  break;

         default: // default to ascending
                  filter = LessCollatorPredicate;
                  break;
       }
     } else if (dataType == Number.class) {
       switch (sortOrder) {
         case ASCENDING : // ascending
                  filter = LessNumberPredicate;
                  break;

         case DESCENDING : // descending
                  filter = GreaterNumberPredicate;
                  break;

         default: // default to ascending
                  filter = LessNumberPredicate;
                  break;
       }
     } else if (dataType == Long.class) {
       if ( z.isTracing(classOf.Detail) ) z.print("falling into Long handling");
       switch (sortOrder) {
         case ASCENDING : // ascending
                  filter = LessNumberLongPredicate;
                  break;

         case DESCENDING : // descending
                  filter = GreaterNumberLongPredicate;
                  break;

         default: // default to ascending
                  filter = LessNumberLongPredicate;
                  break;
       }
     } else if (dataType == Date.class) {
       switch (sortOrder) {
         case ASCENDING : // ascending
                  // Dates are compared as strings; SortFilter converts Date cells to timestamp
                  // strings first, so that comparison follows the timestamp text.
                  filter = LessStringPredicate;
                  break;

         case DESCENDING : // descending
                  filter = GreaterStringPredicate;
                  break;

         default: // default to ascending
                  filter = LessStringPredicate;
                  break;
       }
     }
     sort(columnId,filter,sortOrder);
     z.exit();
  }

   /**
    * Sort based on the specified column, using the provided <CODE>BinaryPredicate</CODE>
    * for the comparison, and the specified order.  A null predicate compares for equality.
    */
    public void sort(Object columnId, BinaryPredicate predicate, int sequence) {

     Function z = unit.entry(entryOf.Public,"sort(Object, BinaryPredicate, int)");

     if ( z.isTracing(classOf.Detail)) {
        if (predicate != null) {
          z.print("predicate is a " + predicate.getClass().getName());
        } else {
          z.print("predicate was null");
        }
     }


     // sort the row container
     Sequence table = (Sequence) getContainer();
     // The SortFilter resolves the column once at construction; the sort must not change the
     // columns.
     Sorting.sort(table,new SortFilter(columnId,predicate,sequence));
     z.exit();
  }

 protected class SortFilter implements BinaryPredicate {
 
   // Attributes
  
   Object columnId;
   Pair columnPair;
   BinaryPredicate predicate;
   int sequence;
  
   // Methods
  
   public SortFilter(Object columnId, BinaryPredicate predicate, int sequence) {
     Function z = unit.entry(entryOf.Public,"SortFilter(Object, BinaryPredicate, int)");
     if (columnId == null) {
        throw new IllegalArgumentException("Required column id argument is null");
     } else {
         this.columnPair = locateColumn(columnId);
     }
     this.columnId = columnId;
     this.predicate = predicate;    // default matching predicate passed in
     this.sequence = sequence;      // say which direction
     if ( z.isTracing(classOf.Detail) ) {
	      z.print("columnId = " + this.columnId.toString());
	      z.print("sequence = " + Integer.toString(sequence));
	    }
     z.exit();  
	}
  
	public boolean execute(Object firstObject, Object secondObject) {
     Function z = unit.entry(entryOf.Public,"execute(Object,Object)");
     boolean sortedCorrectly = false;
     // The column position is the one cached when the filter was built.
     Object firstItem = ((Sequence)firstObject).at(((Number)columnPair.second).intValue());
     Object secondItem = ((Sequence)secondObject).at(((Number)columnPair.second).intValue());

     // check if one or both are enumerated
     Object origFirstItem = null;
     Object origSecondItem = null;
     if (columnPair.first instanceof Attribute) {
       Attribute attr = (Attribute)columnPair.first;
       if (attr.isEnumerated()) {
  		   PropertySet props = (PropertySet)attr.getProperty("-16016A");
         Object skipEnumConversion = null;
		   // A SORTBYINTERNAL entry keeps both mapped values null, so raw values are compared by
		   // the column data type.
		   if ((PropertySet)attr.getProperty("-16016A") != null) {
			   skipEnumConversion = props.getProperty("SORTBYINTERNAL");
		   }
         if (skipEnumConversion == null) {
           origFirstItem = attr.mapEnum(firstItem,false);
           // An unmapped value falls back to itself, so both mapped values are non-null whenever
           // SORTBYINTERNAL is absent.
           if (origFirstItem == null) origFirstItem = firstItem;
           origSecondItem = attr.mapEnum(secondItem,false); 
           if (origSecondItem == null) origSecondItem = secondItem;
         }
         // compare the mapped values if *BOTH* items have one
         if ((origFirstItem != null) && (origSecondItem != null)) {
           switch (sequence) {
             // Mapped values are compared with the collator, and the result replaces the predicate
             // field for all later comparisons in this sort.
             case ASCENDING : predicate = LessCollatorPredicate;
                      break;
   
             case DESCENDING : predicate = GreaterCollatorPredicate;
                      break;
   
             default: predicate = LessCollatorPredicate;
                      break;
           }
           firstItem = origFirstItem;
           secondItem = origSecondItem;     // switch'em
         } else if ((origFirstItem == null) && (origSecondItem == null)) {
           //get the column's data type
           Class dataType = getType((String)columnId);
       
           // use the column's data type
           if (dataType == Number.class) {
             switch (sequence) {
               case ASCENDING : // ascending
                        predicate = LessNumberPredicate;
                        break;
       
               case DESCENDING : // descending
                        predicate = GreaterNumberPredicate;
                       break;
       
               default: // default to ascending
                        predicate = LessNumberPredicate;
                        break;
             }
           } else if (dataType == Long.class) {
             switch (sequence) {
               case ASCENDING : // ascending
                        predicate = LessNumberLongPredicate;
                        break;
       
               case DESCENDING : // descending
                         predicate = GreaterNumberLongPredicate;
                         break;
       
               default: // default to ascending
                         predicate = LessNumberLongPredicate;
                         break;
             }
           } else if (dataType == String.class) {
             switch (sequence) {
               case ASCENDING : // ascending
                        predicate = LessCollatorPredicate;
                        break;
       
               case DESCENDING : // descending
                        predicate = GreaterCollatorPredicate;
                       break;
       
               default: // default to ascending
                        predicate = LessCollatorPredicate;
                        break;
             }
           } else if (dataType == Date.class) {
             switch (sequence) {
               case ASCENDING : // ascending
                        predicate = LessStringPredicate;
                        break;
       
               case DESCENDING : // descending
                        predicate = GreaterStringPredicate;
                       break;
       
               default: // default to ascending
                        predicate = LessStringPredicate;
                        break;
             }
           }
         // only one item has a mapped value; compare by kind of value
         } else {
           // MixedTypePredicate is shared, and its sequence is set here; sorts running at the same
           // time on different tables can interfere with each other.
           predicate = MixedTypePredicate;
           ((MixedType)predicate).sequence = sequence;
           if (origFirstItem != null) {
             firstItem = origFirstItem;
           } else {
               // Only the item that has a mapped value is replaced, so one String is compared
               // against a raw value.
               secondItem = origSecondItem;
           }
         }
       }
     }

     if (firstItem instanceof Date) {
       // Dates are turned into timestamp strings before comparison so that string comparators can
       // order them.
       firstItem = FW_Utility.ctTimeStampFromDate((Date)firstItem);
     }
     if (secondItem instanceof Date) {
       secondItem = FW_Utility.ctTimeStampFromDate((Date)secondItem);
     }

     if ( z.isTracing(classOf.Detail) ) {
     if (firstItem != null) {
     z.print("firstItem = " + firstItem.toString());
     }
     if (secondItem != null) {
     z.print("secondItem = " + secondItem.toString());
     }
     }
     boolean result = false;
	  if (predicate != null) {
       result = predicate.execute(firstItem,secondItem);
	  } else {
       // compare for equality if no predicate passed in
       result = EqualToPredicate.execute(firstItem,secondItem);
      }
      sortedCorrectly = result;
     z.exitFunction(sortedCorrectly);
     return sortedCorrectly;
	}
 }

 public Hashtable getColumnPairs() {
 	return columnPairs;
 }

public String toString() {
	  StringBuffer buff = new StringBuffer();
	  buff.append(super.toString());
	  
	  // the toString should also return the contents of the table's columns
	  if (this.columns != null) {
	  	for (Enumeration columnEnum = this.columns.elements();columnEnum.hasMoreElements();) {
		  Object theElement = columnEnum.nextElement();
		  buff.append(theElement.toString());
	  	}
	  } else {
	  	buff.append("Column sequence is null\n");
	  }
	  for (Enumeration e = this.elements(); e.hasMoreElements(); ) {
	    buff.append(e.nextElement().toString());
		buff.append("\n");
	  }
	  return buff.toString();
  }

private void notifyForAddColumn(Object column, int insertionPosition) {
  if (this.listeners != null) {
    if (this.listeners.isEnabled()) {
     int count = this.listeners.listenerCount();
      // Events are built only when a listener is registered and notification is not suspended.
      if (count > 0) {
        // create the property set for the event
        PropertySet props = new PropertySet(2);  // capacity of 2 properties
        props.putProperty("-15000",column);
        // The property -15020 carries the column position; for cell events it carries an int[]
        // {row, col}.
        props.putProperty("-15020",new Integer(insertionPosition));

        // create a new event to fire
        PBasedEvent event = new PBasedEvent(this, props);
        ((PBasedTableListenerDispatcher)this.listeners).columnAdded(event);
      }
    }
  }
}


private void notifyForRemoveColumn(Object column, int insertionPosition) {
  if (this.listeners != null) {
    if (this.listeners.isEnabled()) {
      int count = this.listeners.listenerCount();
      if (count > 0) {
        // create the property set for the event
        PropertySet props = new PropertySet(2);  // capacity of 2 properties
        props.putProperty("-15000",column);
        props.putProperty("-15020",new Integer(insertionPosition));

        // create a new event to fire
        PBasedEvent event = new PBasedEvent(this, props);
        ((PBasedTableListenerDispatcher)this.listeners).columnRemoved(event);
      }
    }
  }
}

private void notifyForReplaceCell(Object oldValue, Object newValue, Object insertionPosition) {
  if (this.listeners != null) {
    if (this.listeners.isEnabled()) {
      int count = this.listeners.listenerCount();
      if (count > 0) {
        // create the property set for the event
        PropertySet props = new PropertySet(3);  // capacity of 3 properties
        props.putProperty("-15010",oldValue);
        props.putProperty("-15000",newValue);
        props.putProperty("-15020",insertionPosition);

        // create a new event to fire
        PBasedEvent event = new PBasedEvent(this, props);
        ((PBasedTableListenerDispatcher)this.listeners).cellReplaced(event);
      }
    }
  }
}

  
  public interface Listener extends PBasedSequence.Listener {
  
  	public void columnAdded(PBasedEvent pbe);
  	public void columnRemoved(PBasedEvent pbe);
  	public void cellReplaced(PBasedEvent pbe);
  }

  // orders a mapped (String) value against an unmapped (Number) one
  static class MixedType implements BinaryPredicate {
    int sequence;

    public boolean execute(Object a, Object b) {
      boolean isMatched = false;
      if (a instanceof String) {
        // Ascending order puts the mapped String before the other value; descending order puts a
        // Number first. Any other pair compares as not-less.
        isMatched = (sequence==1);  // ascending puts the string first
      } else if (a instanceof java.lang.Number) {
        isMatched = (sequence!=1);  // descending puts the number first
      }
      return isMatched;
    }
  }
	
  static BinaryPredicate EqualToPredicate = JR_Utility.EqualTo;
  static BinaryPredicate GreaterStringPredicate = new GreaterString();
  static BinaryPredicate LessStringPredicate = new LessString();
  static BinaryPredicate GreaterNumberPredicate = new GreaterNumber();
  static BinaryPredicate LessNumberPredicate = new LessNumber();
  static BinaryPredicate GreaterNumberLongPredicate = new GreaterNumber(Long.class);
  static BinaryPredicate LessNumberLongPredicate = new LessNumber(Long.class);
  static BinaryPredicate GreaterCollatorPredicate = new GreaterCollator(Collator.getInstance());
  static BinaryPredicate LessCollatorPredicate = new LessCollator(Collator.getInstance());
  static BinaryPredicate MixedTypePredicate = new MixedType();
  
  public interface Notifier extends BaseNotifier {

    void addPBasedTableListener(Listener listener);

    void addPBasedTableListener(Listener listener, Object userData);

    void addPBasedTableListener(Listener listener, UnaryPredicate eventFilter);

    void addPBasedTableListener(Listener listener, Object userData, UnaryPredicate eventFilter);

    void removePBasedTableListener(Listener listener);
  }
  
}
