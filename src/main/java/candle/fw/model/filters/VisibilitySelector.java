package candle.fw.model.filters;

import candle.fw.model.Attribute;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.adapters.ObjectArray;
import com.objectspace.jgl.algorithms.Copying;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * VisibilitySelector.java -- a filter implementation that selects a subset of
 * visible columns
 */
public class VisibilitySelector implements Filter, FactoryBased {
  
  /**
   * Reference to the class candle.fw.pres.Workplace
   */
  public static Class classWorkplace = null;
  /**
   * Reference to the class candle.fw.pres.Navigator
   */
  public static Class classNavigator = null;
  /**
   * Reference to the Workplace method getWorkplace
   */
  public static Method methodGetWorkplace = null;
  /**
   * Reference to the Workplace method getNavigator
   */
  public static Method methodGetNavigator = null;
  /**
   * Reference to the Navigator method getPropertyPool
   */
  public static Method methodGetPropertyPool = null;
  /**
   * Set trace unit name to "VisibilitySelector".
   */
  static Unit unit = null;

  static {
  	unit = new Unit("VisibilitySelector", "candle.fw.model.filters", "1.10");
    // The presentation classes are reached by reflection and any failure is only traced, so the
    // Method fields stay null and conditional visibility is skipped. getNavigator is looked up on
    // the Workplace class.
    try {
      classWorkplace = Class.forName("candle.fw.pres.Workplace");
  	  classNavigator = Class.forName("candle.fw.pres.Navigator");
  	  if (classWorkplace != null && classNavigator != null) {
  	    methodGetWorkplace = classWorkplace.getMethod("getWorkplace", (Class[]) null);
  	    methodGetNavigator = classWorkplace.getMethod("getNavigator", (Class[]) null);
  	    methodGetPropertyPool = classNavigator.getMethod("getPropertyPool", (Class[]) null);
  	  }
    }
    catch (Exception e) {
      if (Function.isTracing(classOf.Error)) {
		    Function t = unit.entry(entryOf.Public, "VisibilitySelector - STATIC block");
		    t.print("EXCEPTION: Dynamic class load attempt has failed: " + e.toString());
		    t.exit();
      }
    }
  }

  /**
   * String[] -- the ids of the visible columns
   */
  private String[] identifiers;
  /**
   * String - name of the column for categories
   */
  private String categoryColumnName;

  /**
   * The name of a non-existant table column that is used to create a 
   * specialized expression in the PBasedTable selectability conditional
   * expression fields.  The current selectability state of each column
   * is indicated by this special string before evaluation.
   */
  public static final String COLUMN_IS_SELECTED = "$columnIsSelected$";

  /**
   * The name of the default column name reserved for 
   * all columns.
   */
  public static final String DEFAULT_COLUMN = "DEFAULT";

  /**
   * The dot path needed to refer to the "isVisible" pseudo-property of a
   * column.
   */
  public static final String IS_VISIBLE = ".isVisible";

  /**
   * The PBased containing one target property for each available column in the table
   * and the name of the pseudo-property "isVisible" is also used as
   * a means of referencing the conditional expression for a given column.
   */
  private MutablePBased conditionalSelectors;

  /**
   * The default column selectability condition taken from the "DEFAULT"
   * conditional expression name.
   */
  private String defaultExpression;


  /**
   * 1 << 18 is 262144.
   */
  private static final long serialVersionUID = 1 << 18;

  /**
   * VisibilitySelector
   * 
   * constructor
   * 
   * selects the columns listed in the argument, in the order listed
   * 
   * @param ids
   *          ids of the columns to select.
   * 
   */
  public VisibilitySelector(String[] ids) {
    Function f = unit.entry(entryOf.Public, "VisibilitySelector(String[])");
    if (ids == null)
      throw new NullPointerException();
    identifiers = ids;
    // An empty category name means execute adds no category column.
    categoryColumnName = new String();
    f.exit();
  }

  /**
   * VisibilitySelector
   * 
   * constructor
   * 
   * selects the columns listed in the argument, in the order listed and a designated 
   * column
   * 
   * @param ids
   *          ids of the columns to select.
   * @param cc
   *          name of the column that designates a category for statistics results.
   * 
   */
  public VisibilitySelector(String[] ids, String cc) {
    Function f = unit.entry(entryOf.Public, "VisibilitySelector(String[], String)");
    if (ids == null || cc == null)
      throw new NullPointerException();
    identifiers = ids;
    categoryColumnName = cc;
    f.exit();
  }

  /**
   * VisibilitySelector
   * 
   * constructor
   * 
   * @param obj
   *            String[] or String
   * 
   *            accepts an object that will ultimately be used to construct a
   *            VisibilitySelector
   * 
   */
  public VisibilitySelector(Object obj) {
    Function f = unit.entry(entryOf.Public, "VisibilitySelector(Object)");
    if (obj == null)
      throw new NullPointerException();
    // A String[] sets only the identifiers and leaves categoryColumnName null. A String sets only
    // the category name and leaves identifiers null, so execute copies the input unless initialize
    // later supplies conditional selectors.
    if (obj instanceof String[]) {
      identifiers = (String[]) obj;
    } else if (obj instanceof String) {
      categoryColumnName = (String) obj;
    } else {
      throw new IllegalArgumentException("Object argument not a String or a String array");
    }
    f.exit();
  }

  /**
   * VisibilitySelector
   * 
   * default constructor
   * 
   */
  public VisibilitySelector() {
    unit.entry(entryOf.Public, "VisibilitySelector()").exit();
  }

  /**
   * Populates the filter's instance variables from the definition retrieved
   * from the mutable PBased argument. No cloning is performed.
   * 
   * 
   * @param desc A MutablePBased containing a definition of the filter.
   * 
   * @throws InvalidObjException If the newly imported definition for this filter is invalid.
   * 
   */
  public Object initialize(MutablePBased desc) throws InvalidObjException {
    Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
    if (desc == null)
      throw new NullPointerException();

    if (f.isTracing(classOf.Detail))
    	f.print("Filter definition argument: " + desc.toString());
    Object tmp;
    if ((tmp = desc.getProperty("-4057")) != null) {
      identifiers = (String[]) tmp;
    }
    String tmpString;
    // A missing "-4052" resets the category column to "", while a missing "-4057" keeps the
    // current identifiers.
    if ((tmpString = (String) desc
        .getProperty("-4052")) != null) {
      categoryColumnName = tmpString;
    } else {
      categoryColumnName = "";
    }
    if ((tmp = desc.getProperty("-4057A")) != null) {
      // If the cast to MutablePBased fails, conditionalSelectors keeps its old value. If only the
      // default is not a String, conditionalSelectors is already replaced but defaultExpression is
      // not. The default is read under "DEFAULT.isVisible".
      try {
        conditionalSelectors = (MutablePBased) tmp;
        defaultExpression = (String) conditionalSelectors.getProperty(DEFAULT_COLUMN + IS_VISIBLE);
      }
      catch (Exception e) {
    	  if (f.isTracing(classOf.Error)) {
          f.print("ERROR - Conditional selector argument(s) invalid: " + e);
    	  }
      }
    }
    return f.exitFunction(this);
  }

  /**
   * execute
   * 
   * performs the column selection.
   * 
   * 
   * @param input
   *            container containing the current input.
   * @param output
   *            container to contain the result of this stage in the model
   *            processing.
   * @return The first Container to be traversed by an iterator compatible with
   *         the Iterator class created from this result's restart method.
   */
  public ForwardIterator execute(NamedValueContainer input, NamedValueContainer output)
      throws FailedOperationException {
    Function f = unit.entry(entryOf.Public, "execute(NamedValueContainer,NamedValueContainer)");
    if (input == null || output == null)
      throw new NullPointerException();

    // The input must be a PBasedTable; any other container fails with ClassCastException before
    // any output is written.
    PBasedTable inputTable = ((PBasedTable) input);

    // Without explicit identifiers, start from all columns of the input table
    if (identifiers == null && conditionalSelectors != null) {
      Array collect = new Array();
      Enumeration en = inputTable.columnElements();
      while (en.hasMoreElements()) {
        PBased pb = (PBased) en.nextElement();
        collect.add(pb.getProperty("-1020").toString());
      }
      identifiers = new String[collect.size()];
      collect.copyTo(identifiers);
    }
    if (identifiers != null && inputTable.getColumnCount() > 0) {
      // Match identifiers to column names, ignoring any prefix up to the first "."
      for (int i = 0; i < identifiers.length; i++) {
        // identifiers is rewritten in place, so after the first execute the array given to the
        // constructor, or returned by getIdentifiers, holds the resolved column ids. Identifiers
        // that match nothing keep their value and are dropped later when locateColumn fails.
        String tmpIdentifier = identifiers[i];
        Enumeration en = inputTable.getColumns().elements();
        Attribute listedAttribute = null;
        while (en.hasMoreElements()) {
          Object tmpEl = en.nextElement();
          if(!(tmpEl instanceof Attribute))
      	    continue;
          String attIdentifier = (String)((Attribute)tmpEl).getProperty("-1020");
          String attIdentifier18 = (String)((Attribute)tmpEl).getProperty("-16053");
          String attStripped = (attIdentifier.indexOf(".")!=-1) ? 
              attIdentifier.substring(attIdentifier.indexOf(".")+1) : attIdentifier;
          String identifierStripped = (tmpIdentifier.indexOf(".")!=-1) ?
              tmpIdentifier.substring(tmpIdentifier.indexOf(".")+1) : tmpIdentifier;

          // A match through the "-16053" value ends the search for this identifier. It applies
          // when one stripped name equals that value plus "_" plus the other. Example: with
          // "-16053" equal to "ABC", identifier "T.CPU" matches column "X.ABC_CPU" and becomes
          // "X.ABC_CPU".
          if(attIdentifier18 != null &&
             (attStripped.equals(attIdentifier18 + "_" + identifierStripped) ||
              identifierStripped.equals(attIdentifier18 + "_" + attStripped))) {
        	identifiers[i] = attIdentifier;
            listedAttribute = (Attribute) tmpEl;
        	break;
          }
          
          // A plain match on the names stripped up to the first "." does not stop the loop, so
          // when several columns match, the last one wins. Example: "T.CPU" matches "X.CPU" and
          // becomes "X.CPU".
          if(identifierStripped.equals(attStripped) )
            identifiers[i] = attIdentifier;          
        }//end of while
      }

      // Columns can only be set on a PBasedTable output; any other output gets a plain copy of the
      // input.
      if (output instanceof PBasedTable) {
      	Vector selectedColumns = new Vector();
      	for(int i = 0;i < identifiers.length; i++) {
      		String tmpIdentifier = identifiers[i];
          	// Only identifiers the input table can locate survive; if none do, the input is copied
          	// unchanged.
          	if (inputTable.locateColumn(tmpIdentifier) != null) {
          		selectedColumns.addElement(tmpIdentifier);
          	}
      	}
      	if (selectedColumns.size() > 0) {
      	  String[] columnIdentifiers = new String[selectedColumns.size()];
          for (int i = 0; i < columnIdentifiers.length; i++) {
          	  columnIdentifiers[i] = (String)selectedColumns.elementAt(i);
          }
          
          // Now line up the category column
          if(categoryColumnName != null && categoryColumnName.length() > 0){
              int colIndex = -1;
              for (int i = 0, n = inputTable.getColumnCount(); i<n; i++) {
                  Object colItem = inputTable.getColumn(i);
                  if(!(colItem instanceof Attribute))
      	        	continue;
                  String attIdentifier = (String)((Attribute)colItem).getProperty("-1020");
                  if( categoryColumnName.equals(attIdentifier)){
                      colIndex = i;
                      break;
                  }// end if
              }// end of for loop
      
              if(colIndex != -1){
                  if (f.isTracing(classOf.Detail))
          	        	f.print("adding category element: " + categoryColumnName);

                  String[] eyeCatcherAdd = new String[columnIdentifiers.length + 1];
                  System.arraycopy(
                      columnIdentifiers, 0, eyeCatcherAdd, 0, columnIdentifiers.length);
                  eyeCatcherAdd[eyeCatcherAdd.length-1] = categoryColumnName;
                  // After the category is added, leading ids containing "WRITETIME" are removed.
                  // If the first two both contain it, both go; otherwise the first goes only if it
                  // contains it. The array has at least two entries here because columnIdentifiers
                  // is non-empty. Example: [A_WRITETIME, B_WRITETIME, X] plus category CAT gives
                  // [X, CAT].
                  if(eyeCatcherAdd.length > 1 &&
                      (eyeCatcherAdd[0].indexOf("WRITETIME") != -1) &&
                      eyeCatcherAdd[1].indexOf("WRITETIME") != -1){
                          String[] eyeCatcherTemp = new String[columnIdentifiers.length - 1];
                          for (int i = 2; i < eyeCatcherAdd.length; i++) {
                              eyeCatcherTemp[i - 2] = eyeCatcherAdd[i];
                          }
                          eyeCatcherAdd= new String[columnIdentifiers.length - 1];
                          System.arraycopy(eyeCatcherTemp, 0, eyeCatcherAdd, 0, eyeCatcherTemp.length);
                  }else {
                        if (eyeCatcherAdd[0].indexOf("WRITETIME") != -1) {
                            String[] eyeCatcherTemp = new String[
                          	        columnIdentifiers.length];
                            for (int i = 1; i < eyeCatcherAdd.length;i++) {
                      	          eyeCatcherTemp[i - 1] = eyeCatcherAdd[i];
                            }
                            eyeCatcherAdd = new String[columnIdentifiers.length];
                            System.arraycopy(eyeCatcherTemp, 0, eyeCatcherAdd, 0, eyeCatcherTemp.length);
                        }
                    }
                    columnIdentifiers = eyeCatcherAdd;
                } else {
              	    if (f.isTracing(classOf.Detail)) {
          	            f.print("not adding category element: " + categoryColumnName);
          	            f.print("input model : " + inputTable);
              	    }
                }
            }// end of if statement
          	// Evaluate the conditional visibility expressions if they are available
          	if (conditionalSelectors != null) {
          		// This runs after the category column is appended, so the category column is also
          		// subject to the visibility expressions. With a pool and rows, columns are
          		// collected in the order they first evaluate true: rows are scanned in order, and
          		// within a row columns follow table order. Example: table columns A, B, C; row 0
          		// makes only C true and row 1 makes A and C true, giving [C, A].
          		columnIdentifiers = applyConditionalSelectors( inputTable,columnIdentifiers);
          	}
          	ObjectArray selectedValues = new ObjectArray(columnIdentifiers);
          	PBasedTable outputTable = (PBasedTable)output;
          // move the column headers first
          PBasedList columns = new PBasedList();
          Enumeration en = selectedValues.elements();
          while (en.hasMoreElements()) {
            String columnId = (String)en.nextElement();
            Pair colLoc = inputTable.locateColumn(columnId);
                    if (colLoc != null) {
                    	columns.add(colLoc.first);
                }
          	  }
                  // Reset the modified set of columns
            outputTable.setColumns(columns);
                if (input.size() > 0) {
          	   ForwardIterator inputIter = (ForwardIterator) input.elements();
          	  while (inputIter.hasMoreElements()) {
          	    Object tmpItem = inputIter.get();
                Sequence outputCurrentRow = null;
                // Output rows take the input row's properties; unlike ThresholdFilter, no clone
                // step is applied before setProperties.
                if(tmpItem instanceof PBased) {
                  outputCurrentRow = new PBasedArray();
                  ((MutablePBased)outputCurrentRow).setProperties(((PBased)tmpItem).getProperties());
      	        } else {
                  outputCurrentRow = new Array();
                }
            	Number tmp;
          	    for (int i = 0; i < columnIdentifiers.length; i++) {
          	      Pair colPos = inputTable.locateColumn(columnIdentifiers[i]);
                  tmp = (colPos != null) ? (Number)colPos.second : null;
                  // colPos.second is the column's index in the input row, so rows must be
                  // Sequences laid out in input column order. Unlocated columns and null values
                  // become "", keeping one cell per identifier.
                  Object columnValue = (tmp != null)
                      ? ((Sequence) inputIter.get()).at(tmp.intValue())
                      : null;
          	      if (columnValue == null) columnValue = "";
          	       outputCurrentRow.add(columnValue);
          	     }// end of for
                // A row is added only if it has at least one cell, so an empty identifier list
                // yields no rows.
                if (outputCurrentRow.size() > 0)
            		  output.add(outputCurrentRow);
          	    inputIter.advance();
          	  }// end of while
          	}// end of if statement
          } else {
            if (f.isTracing(classOf.Error))
              f.print("*** Visibility Filter Error - table has no available columns to filter ***");
            // Normal copy
            Copying.copy(input, output);
          }
      } else {
          // Normal copy
          Copying.copy(input, output);
      }// end of if statement
    } else {
      // Normal copy
      Copying.copy(input, output);
    }// end of if statement
    return (ForwardIterator) f.exitFunction(output.start());
  }

  /**
   * Evaluate the set of conditional visibilities expressions.
   * 
   * @param input PBasedTable containing the table data for evaluation.
   * @param columnIdentifiers array of column identifiers to be adjusted.
   * @return the identifiers of the columns that should be kept.
   */
  private String[] applyConditionalSelectors(PBasedTable input, String[] columnIdentifiers) {
    Function f = unit.entry(entryOf.Private,
        "applyConditionalSelectors(PBasedTable, String[])");
    String[] validIdentifiers = columnIdentifiers;
    PropertyContextPool pool = null;
    // get the PropertyContextPool
    try {
    	if (methodGetWorkplace != null) {
    		// getWorkplace is invoked with a null target, so it has to be static; getNavigator and
    		// getPropertyPool are called on the objects returned. Any failure here is traced and
    		// leaves pool null.
    		Object workplace = methodGetWorkplace.invoke(null, (Object[]) null);
    		if (workplace != null && methodGetNavigator != null) {
    			Object navigator = methodGetNavigator.invoke(workplace, (Object[]) null);
    			if (navigator != null && methodGetPropertyPool != null) {
    				pool = (PropertyContextPool) methodGetPropertyPool.invoke(navigator, (Object[]) null);
    			}
    		}
    	}
    }
    catch (Exception e) {
    	if (f.isTracing(classOf.Error))
    		f.print("EXCEPTION: Failed to get PropertyContextPool from navigator object: " + e.toString());
    }
    // evaluate each row as a context
    int rows = input.getRowCount();
    // Without a pool or with no rows, the identifiers pass through unchanged. When every
    // expression is false the result is empty, and execute then emits no columns and no rows.
    if (pool != null && rows > 0) {
    	Array visibleColumns = new Array();
    	for(int i = 0; i < rows; i++) {
            // create the current row context
    		PBasedTable.Row row = new PBasedTable.Row(input, input.at(i));
            // Push, evaluate and pop happen under the pool's own lock, so another thread that also
            // locks the pool cannot evaluate against this row's context, or pop it, in between.
            synchronized(pool) {
    		    // push and evaluate each column definition
    		    pool.pushContext(new PropertyContextPool.PropertyContext(row));
    		    determineVisibleColumns(input, columnIdentifiers, visibleColumns, pool);
    		    pool.popContext();
            }
    	}
    	// convert the collected columns to an array
    	validIdentifiers = new String[visibleColumns.size()];
    	visibleColumns.copyTo(validIdentifiers);
    }
    return (String[]) f.exitFunction(validIdentifiers);
  }

  /**
   * Adds the visible columns for each context to the given visibleColumns
   * list.
   */
  private void determineVisibleColumns(PBasedTable input, String[] columnIdentifiers,
    Array visibleColumns, PropertyContextPool pool) {
    // convert the current table identifiers for easy contains checks
    ObjectArray selectedValues = new ObjectArray(columnIdentifiers);
    // use the pool to evaluate each column definition for the current row
    int i = 0;
    // Every column of the input table is evaluated, not only the selected ones. An unselected
    // column is added when its expression is true with "$columnIsSelected$" replaced by "false".
    for (Enumeration en = input.columnElements(); en.hasMoreElements(); i++) {
    	String id = ((PBased) en.nextElement()).getProperty("-1020").toString();
    	// determine the selection state of the column
    	String colSelected =
    		   selectedValues.contains(id)
    	     ? "true"
    	     : "false";
    	// get the column definition
    	String expr = (String) conditionalSelectors.getProperty(id + IS_VISIBLE);
    	// A column with no ".isVisible" expression of its own falls back to the
    	// "DEFAULT.isVisible" expression. With neither, the column is never added here.
    	if (expr == null)
    		expr = defaultExpression;
    	// evaluate the expression
    	if (expr != null) {
    		// replace the special identifier with the column selection state
    		int pos = expr.indexOf(COLUMN_IS_SELECTED);
    		// Only the first occurrence of COLUMN_IS_SELECTED is replaced. Example:
    		// "$columnIsSelected$ && X" for a selected column becomes "true && X".
    		if (pos != -1)
    			expr = expr.substring(0, pos) + colSelected + expr.substring(pos + COLUMN_IS_SELECTED.length());
    		// evaluate the expression
    		boolean selected = false;
    		// A failed evaluation, a null result or a non-Boolean result all count as not visible.
    		try {
    			selected = ((Boolean) pool.evaluate(expr)).booleanValue();
    		}
    		catch (Exception e) {
    			// leave selected false if the expression can not be evaluated
    			selected = false;
    		}
    		// add the column when the condition evaluates true
    		if (selected && !visibleColumns.contains(id))
    			visibleColumns.add(id);
    	}
    }
  }

  /**
   * toString
   * 
   * generates a formated String listing the instance.
   * 
   * 
   */
  public String toString() {
    StringBuffer rc = new StringBuffer();
    rc.append(getClass().getName() + "@" + Integer.toHexString(hashCode()) + "\n");
    if (identifiers != null)
      rc.append(identifiers);
    return rc.toString();
  }


  
  public Object clone()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
  }
  /**
   * cloneShallow
   * 
   * Not supported; always throws CloneNotSupportedException.
   *
   */
  public Object cloneShallow()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
    }
  
  /**
   * cloneDeep
   * 
   * Not supported; always throws CloneNotSupportedException.
   *
   */
  public Object cloneDeep()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
    }

  
  /**
   * Override the default implementation of Object.equals() :
   * always returns true
   * @param obj The other selector to compare this to
   */
  public boolean equals(Object obj) {
    return true;
  }

  /**
   * Override the default implementation of Object.hashCode() :
   * returns the hashcode of the superclass
   */
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * @return an array describing which table columns are visible
   */
  public String[] getIdentifiers() {
    return identifiers;
  }

  /**
   * @return the name of the column which serves as the basis for categories
   */
  public String getCategoryColumnName() {
    return categoryColumnName;
  }
}
