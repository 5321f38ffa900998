/*
 * Edits the overrides of one situation in three side-by-side tables: a narrow locked table of
 * per-group selection and calendar buttons, a conditions table, and a substitutions table. All
 * three views share one ExpressionEditorTableModel. In that model each override group is a run of
 * rows followed by a thin separator row. Group metadata is kept in a parallel `groups` array, and
 * rows and groups are matched through the ID property "-12005". The reference expression of the
 * situation is split into per-disjunct arrays (refArray). These arrays seed new groups, limit
 * which cells can be edited, and mark substituted values that differ from the reference. Overrides
 * are loaded and saved through SituationOverrideHelper. Saving goes through getOverrideObject,
 * which flags groups that are duplicates and drops groups that are empty.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Analytics;
import candle.fw.model.Attribute;
import candle.fw.model.CalendarHelper;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.InlineCalendarDefinition;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationHelper;
import candle.fw.model.SituationOverrideHelper;
import candle.fw.model.TimeSpanHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.CalendarSelectionDialog;
import candle.fw.pres.dialogs.EstablishBaselineDialog;
import candle.fw.pres.dialogs.EstablishBaselineHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.SituationFormula;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Serves as the listener for its own buttons, for the substitutions table's vertical scrollbar,
 * for row selection in both data tables and for attribute selection. The three view tables share
 * one model, so a row index means the same row in all of them.
 */
public class ExpressionEditorDualTableAdapter extends TableAdapter
   implements ActionListener, AdjustmentListener, ListSelectionListener,
              AttributeSelectionListener {

   static Unit unit = new Unit("ExpressionEditorDualTableAdapter", "candle.fw.pres.adapters", "%I%");

   /**
    * Background for a substitutions cell whose value differs from the reference predicate in the
    * same row and column, as decided by isValueAtChanged.
    */
   final static Color                       COLOR_CELL_UPDATED         = new Color(102,204,255);  // blue
   /**
    * Background for the one substitutions cell at highlightedRow/highlightedColumn while
    * highlightSubstitutionTable is on; this takes precedence over COLOR_CELL_UPDATED.
    */
   final static Color                       COLOR_CELL_ANALYTICS_TARGET = Color.yellow;

   /**
    * Its colors paint the conditions cells of every group whose "-2101" flag is set by the
    * duplicate check in getOverrideObject.
    */
   final static Threshold                   criticalThreshold    = ThresholdMap.getThresholdForID("Critical");
   final static Bundle                      bundle               = KfwBundle.getBundle();
   final static ResourceBundle              msgBundle            = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   /**
    * The renderer chooses one of these icons for the calendar button in the locked table. Which
    * one depends on the group's duration fields and on its duplicate flag.
    */
   static Icon                            calIcon              = new ImageIcon(ResImage.getImage("CALENDAR"));
   static Icon                            calSetIcon           = new ImageIcon(ResImage.getImage("CALENDAR_SET"));
   static Icon                            calInlineSetIcon     = new ImageIcon(ResImage.getImage("CALENDAR_INLINE_SET"));
   static Icon                            calErrorIcon         = new ImageIcon(ResImage.getImage("CALENDAR_ERROR"));

   static String                          calTipText           = ResString.getString("CALENDAR");
   static String                          calSetTipText        = ResString.getString("CALENDAR_SET");
   static String                          calInlineSetTipText  = ResString.getString("CALENDAR_INLINE_SET");
   static String                          calInlineOvernightSetTipText  = ResString.getString("CALENDAR_INLINE_OVERNIGHT_SET");

   /**
    * A single component shared by every renderer. init replaces it each time an adapter is built,
    * and the renderer reconfigures it before each cell is drawn.
    */
   static TableRowHeader                    cellButton           = null;

   /**
    * Each table's type tag is stored as JTable client property "-1021" in setupTable. The mouse
    * handler and the renderer read it back to tell the three tables apart.
    */
   final static char                        LOCKED_TABLE         = 'L';
   final static char                        CONDITIONS_TABLE     = 'C';
   final static char                        SUBSTITUTIONS_TABLE  = 'S';

   /**
    * Computed once when the class is loaded, from the user current at that moment. Every instance
    * shares it, and it gates editing, the add/remove buttons and model expressions.
    */
   static boolean allowEdit = false;

   static {
      boolean result = UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY");
      allowEdit = result;
    }

   private transient ExpressionEditorTableModel     tableModel           = null;
   private transient ExpressionPanel                layout               = null;
   private transient TivoliSplitPane                splitter             = null;
   private transient ExpressionTableAdapter         locTable             = null;
   private transient ExpressionTableAdapter         conTable             = null;
   private transient ExpressionTableAdapter         subTable             = null;
   private transient JButton                        add                  = null;
   private transient JButton                        remove               = null;
   private transient JButton                        modelExpression      = null;
   /**
    * Set in init from the managed system's eligibility, and forced to false when editing is not
    * permitted. getButtonPane reads it, so init must set it before building the buttons.
    */
   private transient boolean                        allowModelExpression = false;

   /**
    * When true, the substitutions renderer paints the cell at highlightedRow/highlightedColumn. A
    * value of -1 in either index means no cell matches.
    */
   private transient boolean                        highlightSubstitutionTable = false;
   /**
    * Filled with the preset columns of the predicate table when the first ExpressionTableAdapter
    * is built. Its order is the column order of the substitutions table.
    */
   private transient Sequence                       substitutionTableColumns = null;

   private transient int                            highlightedRow = -1;
   private transient int                            highlightedColumn = -1;

   /**
    * The last list accepted by setManagedSystemList. A repeated value skips the analytics probe,
    * and modelExpression passes a non-blank value on as "NODELIST".
    */
   private transient String                         managedSystemList = null;

   /**
    * list of the cellEditorListeners for table editor cells
    */
   private transient List<PredicateCellComposite.ComponentChangeListener>  cellEditorListeners = null;

   /**
    * list of listeners for changes in time schedule selection
    */
   private transient List<ScheduleListener> scheduleListeners = null;

   /**
    * Listener for changes in schedule selection in time scheduled actions
    */
   public interface ScheduleListener {
      /**
       * Called when a time schedule row is selected or unselected.
       */
      public void scheduleSelectionChanged();
   }


   /***************************************************************************************************
    *                        TABLE MODEL CLASSES
    ***************************************************************************************************/



   /**
    * This class is a Table Model that supports the dual-table expression editor.
    */

   public class ExpressionEditorTableModel extends TableModelAdapter {

      /**
       * A PBasedArray containing the override metadata.  This array contains the following properties:
       * <br>&nbsp;&nbsp;SITUATION
       * <br>&nbsp;&nbsp;NODE
       * <br>&nbsp;&nbsp;MANAGED_SYSTEM
       * <br>&nbsp;&nbsp;-17002
       * <br>&nbsp;&nbsp;-17007d
       * <br>&nbsp;&nbsp;-1032
       * <br>&nbsp;&nbsp;-16003A
       * <br>&nbsp;&nbsp;-1001
       * <br/>Initialized in setContext(Hashtable).
       */

      private PBasedArray                           overrides            = null;

      /**
       * The source table of the situation. It provides the default column count and the reference
       * expression graph that is read in setContext.
       */
      private PredicateTableAdapter                 pta                  = null;
      /**
       * A reusable lookup probe that holds only "-12005". Every lookup overwrites that key before
       * use, so lookups that share it must not interleave.
       */
      private PropertySet                           properties           = null;
      /**
       * One PBasedModel per group, in table order. Its own "-12005" property holds the ID of the
       * whole override set.
       */
      private PBasedArray                           groups               = null;
      /**
       * One Array per disjunct of the reference expression, each as wide as the model. A cell
       * holds the reference predicate for that column, or "" when the disjunct has none there.
       */
      private Array                                 refArray             = null;
      /**
       * The column count of the predicate table. Columns below it are the reference (substitution)
       * columns; columns at or above it are extra condition columns.
       */
      private int                                   defaultColumnCount   = 0;
      /**
       * Set by every model event through fireTableChanged. It is cleared by setOverrideObject, by
       * restore and by save.
       */
      private boolean                               updated              = false;
      /**
       * True when the loaded override belongs to a node other than the current one.
       */
      private boolean                               inherited            = false;

      /**
       * Constructor for ExpressionEditorTableModel.
       */

      public ExpressionEditorTableModel(PredicateTableAdapter pta) {
         // Starts with an empty table. setupTable appends a column for each attribute as each of
         // the three view tables is constructed.
         super(new PBasedTable());

         this.pta          = pta;
         defaultColumnCount = ((PBasedTable)pta.getModel()).getColumnCount();
         groups            = new PBasedArray("-17046");
         properties        = new PropertySet();
      }

      /**
       * Must run after all three ExpressionTableAdapters exist. arrayFromGraphs reads the model's
       * full column count and column IDs, and generateID needs `overrides` to hold SITUATION and
       * "-1032".
       */
      public void setContext(Hashtable parms) {

         PBasedModel   model    = (PBasedModel)parms.get("-1001");  // SITUATION
         // Converts the whole predicate table, from row 0 with a count of -1, into the reference
         // expression graph.
         PBasedGraph   expGraph = tableToGraph(pta, 0, -1);

         overrides = new PBasedArray();
         overrides.putProperty("SITUATION",             parms.get("-1022"));
         overrides.putProperty("NODE",                   parms.get("NODE"));
         overrides.putProperty("MANAGED_SYSTEM",         parms.get("MANAGED_SYSTEM"));
         overrides.putProperty("-17002",            model.getProperty("-17002"));
         overrides.putProperty("-17007d",            expGraph);
         overrides.putProperty("-1032",              model.getProperty("-1032"));
         overrides.putProperty("-1001",              model);
         overrides.putProperty("-16003A",         getColumns());

         // Splits the reference graph into one row array per disjunct. New groups copy these
         // arrays, and editability and change checks compare against them.
         refArray = arrayFromGraphs(expGraph);
         groups.putProperty("-12005",         generateID());
      }

      public Object getOverrideProperty(String key) {
         return overrides.getProperty(key);
      }

      protected PredicateTableAdapter getPTA() {
         return pta;
      }

      /**
       * Add a group with default indexes based on the current refArray
       */

      public void addGroup() {
         // Uses a blank duration spec. Because the rows come from refArray, a new group holds one
         // row for each disjunct of the reference expression.
         addGroup("");
      }

      public void addGroup(Object refIndexes) {
         addGroupData(generateID(), refIndexes, refArray);
      }

      /**
       * Removes a group's rows, its separator row and its entry in `groups`. The start row is the
       * first table row found with the group's ID, and the end row is the separator.
       */
      public void removeGroup(String key)   {

         Object                        group = null;
         int                           index = -1;
         int                         startIX = -1;
         int                           endIX = -1;

         properties.putProperty("-12005",  key);
         group       = (PBasedModel)groups.findFirst(properties);
         startIX     = getTable().indexOf(properties);
         // The separator sits right after the group's "-4061" rows. For example, a group that
         // starts at row 4 with 2 rows has endIX 6, so rows 6, 5 and 4 are removed.
         endIX     = startIX + ((Integer)((PBasedModel)group).getProperty("-4061")).intValue();

         // Rows are removed from the bottom up, so the indexes still to be removed do not shift.
         for(index = endIX; index >= startIX; index--)
            removeRow(index);

         groups.remove(groups.indexOf(properties));
         fireTableRowsDeleted(startIX, endIX);
      }

      /**
       * Empties both the group list and the table, then signals a full data change to all three
       * views.
       */
      public void removeAllGroups() {
         groups.clear();
         getTable().clear();
         fireTableDataChanged();
      }

      public PBasedArray getGroups() {
         return groups;
      }

      public PBasedArray getRowData(int row)  {
         return (PBasedArray)getTable().getRow(row);
      }

      public String getGroupID(int index) {
         return (String)((PBasedModel)getRowData(index)).getProperty("-12005");
      }

      /**
       * Separator rows show "" in every column. Group rows return the stored cell, which is either
       * a predicate or "".
       */
      public Object getValueAt(int row, int col) {

         Object      rValue   = "";
         Object      rData    = getRowData(row);
         String      rowType  = (String)((PBasedModel)rData).getProperty("-1021");

         if(rowType == "GROUPABLE_OBJECT")
            rValue = ((PBasedArray)rData).at(col);  // a predicate or an empty string

         return rValue;
      }

      /**
       * Only group rows take values. A blank value is ignored in reference columns, so a reference
       * cell cannot be cleared. An equal value fires no update, so it does not mark the model as
       * updated.
       */
      public void setValueAt(Object aValue, int row, int col) {

         Object                origVal= null;
         Object                tData  = getRowData(row);
         String                rowType= (String)((PBasedModel)tData).getProperty("-1021");

         if(rowType == "GROUPABLE_OBJECT") {

            origVal = this.getValueAt(row, col);

            // A blank value is only accepted in columns beyond the default ones
            if((aValue.toString().length() > 0) || (col >= defaultColumnCount)) {
               if(!origVal.equals(aValue)) {
                  ((PBasedArray)tData).put(col, aValue);
                  fireTableCellUpdated(row, col);
               }
            }
         }
      }

      /**
       * Every structural or cell event marks the model as updated, including the inserts that
       * loading itself fires. For that reason setOverrideObject clears the flag at its end.
       */
      public void fireTableChanged(TableModelEvent evt) {
         super.fireTableChanged(evt);
         updated = true;
      }

      /**
       * Adds a blank row at the end of the named group by inserting it in front of the group's
       * separator row, then increases the group's row count.
       */
      public void insertRow(String key) {

         PBasedModel               group    = null;
         PBasedArray               row      = null;
         int                       cndIX    = -1;      // insertion index: the group's separator row

         properties.putProperty("-12005", key);
         group       = (PBasedModel)groups.findFirst(properties);
         int rows    = ((Integer)group.getProperty("-4061")).intValue();
         // For example, a group that starts at row 4 with 2 rows has its separator at row 6. The
         // new row goes in at 6, the separator moves to 7, and the count becomes 3.
         cndIX       = getTable().indexOf(properties) + rows;
         group.putProperty("-4061", new Integer(rows+1));

         row = new PBasedArray("", "GROUPABLE_OBJECT", new Array(getColumnCount(), ""));
         row.putProperty("-12005",  key);
         // The new row's reference index equals the old row count. When that index is at or past
         // refArray.size(), none of the row's reference cells can be edited or are ever reported
         // as changed.
         row.putProperty("-15020",  new Integer(rows));

         getTable().insert(cndIX, row);
         fireTableRowsInserted(cndIX, cndIX);
      }

      /**
       * Decides whether a substitutions cell is shown as changed. The value is compared with the
       * reference predicate in the same disjunct row and model column. Extra columns, and rows
       * past the end of refArray, always count as unchanged.
       */
      public boolean isValueAtChanged(JTable table, Object aValue, int row, int col) {

         PBasedModel              rowData  = null;
         boolean                  rValue   = false;
         int                      refIX    = -1;
         int                      modelCol = -1;

         rowData = getRowData(row);
         modelCol = table.convertColumnIndexToModel(col);

         // Since blank cells should never have values, they should never be changed

         if(modelCol < defaultColumnCount) {
            refIX = ((Integer)rowData.getProperty("-15020")).intValue();
            if(refIX < refArray.size()) {
               // For example, the reference A>5 compared with a cell holding A>7 returns true, and
               // compared with A>5 returns false.
               rValue = !((Array)refArray.at(refIX)).at(modelCol).equals(aValue);
            }
         }
         return rValue;
      }

      /**
       * Only group rows can be edited. A reference column can be edited only where the reference
       * disjunct has a predicate in that column, and every extra column can be edited.
       */
      public boolean isCellEditable(int row, int col) {

         PBasedModel        rowData     = null;
         boolean            rValue      = false;
         int                refIX       = -1;

         rowData = getRowData(row);
         if((String)rowData.getProperty("-1021") == "GROUPABLE_OBJECT") {
            if(col < defaultColumnCount) {
               refIX = ((Integer)rowData.getProperty("-15020")).intValue();
               if(refIX < refArray.size()){
                  rValue = ((Array)refArray.at(refIX)).at(col).toString().length() > 0;
               }
            }
            else
               rValue = true;

            //If cell editable, set the Attribute in the Attribute Selector
            if (rValue) {
               // As a side effect, every editable cell checked here pushes its column's attribute
               // to the attribute listeners, which updates the attribute selector.
               Attribute att = (Attribute) getColumns().at(col);
               ExpressionEditorDualTableAdapter.this.fireAttributeListener(att, 0); //update Attribute Selector
            }
         }

         return rValue;
      }

      public boolean isInherited() {
         return inherited;
      }

      public boolean isUpdated() {
         return updated;
      }

      public boolean isEmpty() {
         return getRowCount() == 0;
      }

      public void setUpdated( boolean upd ) {
        updated = upd;
      }

      /**
       * Mirrors the flag into "-3011" as its negation, then publishes the overrides array as this
       * adapter's "-17046" property.
       */
      public void setInherited(boolean value) {
         inherited = value;
         overrides.putProperty("-3011", !inherited);
         ExpressionEditorDualTableAdapter.this.putProperty("-17046", overrides);
      }

      /**
       * Collects the IDs of groups whose "-4007" flag is set. The flag is toggled from column 0 of
       * the locked table, and the returned IDs are in table order.
       */
      public Vector getSelectedGroups() {

         Enumeration e = groups.elements();
         PBasedModel gData = null;
         Vector rValue = new Vector();

         while(e.hasMoreElements()){
            gData = (PBasedModel)e.nextElement();
            if(((Boolean)gData.getProperty("-4007")).booleanValue())
               rValue.addElement(gData.getProperty("-12005"));
         }
         return rValue;
      }

      /**
       * Rebuilds the override definition from the table. When two groups share a duration key and
       * condition key, it returns null and flags those groups with "-2101" for the renderer. Any
       * exception in the try block also makes it return null. Groups whose exported spec is blank
       * are removed from the table.
       */
      public PropertySet getOverrideObject() {

         PropertySet    resultObj   = new PropertySet();
         Array          groupDisjs  = new Array();
         PBasedModel    gData       = null;
         PropertySet    groupDisj   = null;
         PBasedGraph    conGraph    = null;
         Enumeration    e           = null;
         boolean        status      = updated;
         HashMap        duplicateChecker = new HashMap();
         String         firstDupe   = null;
         PBasedModel    repetitor   = null;
         int            startIX     = 0;
         int            count       = 0;
         String         duraSpec    = null;
         String         durStart    = null;
         String         durEnd      = null;
         String         duraKey     = null;

         // Empties the element list so it can be refilled with one entry per group. SITUATION and
         // "-1023" are still read from `overrides` further down.
         overrides.clear();

         try {

            for(e = groups.elements(); e.hasMoreElements(); ) {   // for each Group

               gData = (PBasedModel)e.nextElement();
               groupDisj = new PropertySet();       // new group JDOC element
               properties.putProperty("-12005", gData.getProperty("-12005"));
               // The group's first row, the first table row carrying its ID. Its rows run from
               // startIX for the next count rows.
               startIX = getTable().indexOf(properties);
               count   = ((Integer)gData.getProperty("-4061")).intValue();
               conGraph = tableToGraph(conTable, startIX, count);
               duraSpec = (String)gData.getProperty("-17048");
               boolean bHasqSpec    = ((Boolean)gData.getProperty("-17048a", Boolean.FALSE)).booleanValue();
               if(bHasqSpec)
               {
                  durStart = (String)gData.getProperty("-17048b");
                  durEnd   = (String)gData.getProperty("-17048c");
                  // A group with a start/end pair is keyed by the two strings joined. Any other
                  // group is keyed by its duration spec string.
                  duraKey  = durStart+durEnd;
               } else {
                  duraKey  = duraSpec;
               }
               String k = buildKey(duraKey, conGraph);
               groupDisj.putProperty("-1020",  gData.getProperty("-12005"));
               if(bHasqSpec) {
                  groupDisj.putProperty("-17048a", Boolean.TRUE);
                  groupDisj.putProperty("-17048b", durStart);
                  groupDisj.putProperty("-17048c", durEnd);
               } else {
                  groupDisj.putProperty("-17048a", Boolean.FALSE);
                  groupDisj.putProperty("-17048", duraSpec);
               }
               groupDisj.putProperty("-17044",     conGraph);                // conditions
               groupDisj.putProperty("-17045",    tableToGraph(subTable, startIX, count));   // substitutions

               // check for duplicates
               if(firstDupe == null) {
                  // The map keeps the earlier group that had the same key. Once the first
                  // duplicate is found, the map is no longer checked, and any later group with the
                  // same key is flagged by the line below.
                  repetitor = (PBasedModel)duplicateChecker.put(k, gData);
                  if(repetitor != null) { // duplicate found
                     repetitor.putProperty("-2101", Boolean.TRUE);
                     firstDupe    = k;
                  }
               }

               // Resets the flag of every group whose key is not the first duplicate key. For
               // example, with keys K, J, K, J the first and third groups are flagged, and the J
               // pair is not.
               gData.putProperty("-2101", Boolean.valueOf(k.equals(firstDupe)));
               overrides.add(groupDisj);
            }

            // The bare exception is the duplicate signal; it lands in the catch block below, which
            // returns null.
            if(firstDupe != null)
               throw new Exception();

            // export each group to XML; groups with an empty spec are removed

            SituationOverridesXMLExporter.process(overrides);
            // The exporter is run over the groups, and the loop then reads "-1039" from each
            // group. A non-empty spec yields a copy that holds only the ID, the duration fields
            // and the spec; an empty spec removes that group from the table.
            for(int ix = 0; ix < overrides.size(); ix++) {
               PropertySet exportedDisj = (PropertySet)overrides.at(ix);
               String xmlSpec = (String)exportedDisj.getProperty("-1039");
               if(xmlSpec.length() > 0)
               {
                  PropertySet resultDisj = new PropertySet();
                  resultDisj.putProperty("-1020", exportedDisj.getProperty("-1020"));
                  if((Boolean)exportedDisj.getProperty("-17048a")){
                     resultDisj.putProperty("-17048a", Boolean.TRUE);
                     resultDisj.putProperty("-17048b", exportedDisj.getProperty("-17048b"));
                     resultDisj.putProperty("-17048c", exportedDisj.getProperty("-17048c"));
                  } else {
                     resultDisj.putProperty("-17048a", Boolean.FALSE);
                     resultDisj.putProperty("-17048", exportedDisj.getProperty("-17048"));
                  }
                  resultDisj.putProperty("-1039", xmlSpec);
                  groupDisjs.add(resultDisj);
               } else {
                  // delete the "empty" group
                  removeGroup((String)exportedDisj.getProperty("-1020"));
               }
            }

            // push metadata in Situation Override Model to DB object
            resultObj.putProperty("-1020",                   groups.getProperty("-12005"));
            // Copies the set ID, the situation, the "-1023" value and "-17002" into the result,
            // with the kept group entries under "-17047".
            resultObj.putProperty("SITUATION",             overrides.getProperty("SITUATION"));
            resultObj.putProperty("-1023",             overrides.getProperty("-1023"));
            resultObj.putProperty("-17047",               groupDisjs);  // disjunctions
            resultObj.putProperty("-17002",            overrides.getProperty("-17002"));

            // With no table changes, the object still counts as updated when "-1023" no longer
            // equals the SHOW_DESCRIPTION copy taken at load.
            if(status == false)
               status = !overrides.getProperty("SHOW_DESCRIPTION").equals(overrides.getProperty("-1023"));
         }
         catch(Exception oops) {
            // A null result tells checkForUpdates that duplicates were found.
            resultObj = null;
         }

         // Runs on both paths, so a failed attempt still keeps the updated status.
         updated = status;
         return resultObj;
      }

      private String buildKey(String dspec, PBasedGraph g) {

         StringBuffer                  key      = new StringBuffer(dspec);
         Enumeration                   e        = g.elements();
         ExpressionGraphNode           egn      = null;
         ExpressionPredicate           p        = null;

         for(;e.hasMoreElements(); ) {
            egn = (ExpressionGraphNode)e.nextElement();
            if(egn.type() == 1) {   // predicate node
               p = (ExpressionPredicate)egn.target();
               key.append((char)1);
               key.append(p.id());
               key.append((char)1);
               key.append(p.value());
            }
         }
         return key.toString();
      }

      /**
       * Loads an override into the model. It records node, "-17049" and "-1023" metadata, decides
       * whether the override is inherited, imports the groups and adds them to the table as
       * groups.
       */
      public void setOverrideObject(PropertySet overrideObj) {

         Array          groupArray   = (Array)overrideObj.getProperty("-17047");
         Boolean        managedSystem= (Boolean)overrides.getProperty("MANAGED_SYSTEM");
         String         nodeMSN      = (String)overrides.getProperty("NODE");
         String         overNodeMSN  = (String)overrideObj.getProperty("-17049a", nodeMSN);
         // Chooses the default for "-17049" when the override does not provide one: "100" when
         // MANAGED_SYSTEM is true, otherwise "200".
         String         defTHT       = managedSystem.booleanValue() ? "100" : "200";

         overrides.putProperty("-17049a",   overNodeMSN);       // this indicates inherited or not
         overrides.putProperty("-17049",    overrideObj.getProperty("-17049", defTHT));
         overrides.putProperty("-1023", overrideObj.getProperty("-1023", ""));
         overrides.putProperty("SHOW_DESCRIPTION", overrides.getProperty("-1023"));
         // The override counts as inherited when its "-17049a" node differs from this node. An
         // override that lacks "-17049a" defaults to this node, so it is never inherited.
         setInherited(!nodeMSN.equals(overNodeMSN));
         // setInherited has already published the array. Only the element list is emptied here,
         // before the groups are added back.
         overrides.clear();

         if(groupArray != null) {

            Enumeration   e      = groupArray.elements();
            PropertySet   gData  = null;
            PBasedGraph   conG   = null;
            PBasedGraph   subG   = null;
            String        g      = null;
            Object        duraSpec= null;

            // First, build the overrides from the definition
            while(e.hasMoreElements())
               overrides.add(e.nextElement());
            // The importer runs over the same element objects as groupArray. The loop below then
            // reads the condition and substitution graphs from those objects.
            SituationOverridesXMLImporter.process(overrides);

            // Acquire local group IDs.  If inherited, all groups should have a new
            // unique value.  If not inherited, use the saved IDs.
            groups.putProperty("-12005", inherited ? generateID() : overrideObj.getProperty("-1020"));

            // now add each group with its own local ID value
            for(int cx = 0; cx < groupArray.size(); cx++) {

               gData = (PropertySet)groupArray.at(cx);
               // When the override is inherited, every group gets a fresh ID, so saving under this
               // node does not reuse the other node's IDs.
               g     = inherited ? generateID() : (String)gData.getProperty("-1020");
               boolean bHasqSpec = ((Boolean)gData.getProperty("-17048a",
                                                                                Boolean.FALSE)).booleanValue();
               if(bHasqSpec){
                  Pair lowerDates = new Pair();
                  lowerDates.first = gData.getProperty("-17048b");
                  lowerDates.second   = gData.getProperty("-17048c");
                  duraSpec = lowerDates;
               } else {
                  duraSpec = ((String)gData.getProperty("-17048", ""));
               }
               // Both graphs are merged into one set of row arrays by arrayFromGraphs. Disjunct i
               // of each graph fills row i.
               conG     = (PBasedGraph)gData.getProperty("-17044");
               subG     = (PBasedGraph)gData.getProperty("-17045");

               // add group to table
               addGroupData(g, duraSpec, arrayFromGraphs(conG, subG));
            }
         }

         // Cleared because adding groups fired table events that set the flag.
         updated = false;
      }

      /**
       * Returns the group's position in `groups`. The renderer passes this instead of the row
       * index, so every row of a group is styled alike.
       */
      public int getGroupIndex(String key) {
         properties.putProperty("-12005", key);
         return groups.indexOf(properties);
      }

      public PBasedModel getGroupDataByID(String key) {
         properties.putProperty("-12005", key);
         return(PBasedModel)groups.findFirst(properties);
      }

      public void cleanup() {
         super.cleanup();

         if(overrides != null)
            overrides.clear();
         if(pta != null)
            pta.cleanup();
         if(groups != null)
            groups.clear();
         if(refArray != null)
            refArray.clear();

         overrides                  = null;
         pta                        = null;
         properties                 = null;
         groups                     = null;
         refArray                   = null;
      }

      /**
       * Builds each new ID from the situation and the "-1032" value. setContext must therefore
       * have filled `overrides` before any group is added.
       */
      private String generateID() {
         return FW_Utility.makeUUID((String)overrides.getProperty("SITUATION"), (String)overrides.getProperty("-1032"));
      }

      /**
       * Appends a group at the end of the table: a group entry with the row count and the duration
       * fields, one row for each array in cnsArray, and a separator row. All of it is then
       * announced as a single insert.
       */
      private void addGroupData(String key, Object durationSpec, Array cnsArray) {

         PBasedModel                   gData= new PBasedModel("GROUP_TYPE_NODE");  // the GROUP row
         PBasedArray                   rData= null;                     // an element of the GROUP
         int                           t    = getRowCount();        // number of rows in the table
         int                           rows = cnsArray.size();      // number of elements in the cnsArray
         int                           ix   = 0;

         gData.putProperty("-12005",   key);         // add group IDENTIFIER
         gData.putProperty("-4061",           new Integer(rows));    // add group RELEMENTCOUNT

         // A Pair carries a start and end, as setOverrideObject builds it. Anything else is stored
         // as the duration spec string.
         if(durationSpec instanceof Pair){
            gData.putProperty("-17048a",       Boolean.TRUE);
            gData.putProperty("-17048b",      ((Pair)durationSpec).first);
            gData.putProperty("-17048c",       ((Pair)durationSpec).second);
         } else{
            gData.putProperty("-17048a",       Boolean.FALSE);
            gData.putProperty("-17048",       durationSpec);      // add group DURATIONSPEC
         }
         gData.putProperty("-4007",     Boolean.FALSE);       // deselect the row to begin
         groups.add(gData);

         // Each row copies its source array, so edits do not reach refArray. Each row also stores
         // its position within the group, which is the index used to look up the reference
         // disjunct.
         for(ix = 0 ; ix < rows; ix++) {
            PBasedArray               row      = null;
            row = new PBasedArray("", "GROUPABLE_OBJECT", new Array((Array)cnsArray.at(ix)));
            row.putProperty("-12005",   key);   // add RELEMENT IDENTIFIER
            row.putProperty("-15020",   new Integer(ix));  // add INDEX

            getTable().addRow(row);

         }

         // The separator row carries the group ID too, so renderers and popups can find the group
         // from it.
         rData = new PBasedArray("-14010");
         rData.putProperty("-12005", key);   // add BLANK RELEMENT IDENTIFIER
         getTable().addRow(rData);

         // Fires one event covering the old row count through the new last row, including the
         // separator.
         fireTableRowsInserted(t, getRowCount() - 1);
         groupAdded();
      } // addGroupData


      // When a group is added, the three tables set the height of the group's
      // separator row once.

      private void groupAdded() {

         // The separator is always the last row at this point, because groups are only appended.
         // It is drawn 2 pixels high in all three tables so that the groups look split.
         int                    rx    = getRowCount() - 1;

         locTable.getTableComponent().setRowHeight(rx, 2);
         conTable.getTableComponent().setRowHeight(rx, 2);
         subTable.getTableComponent().setRowHeight(rx, 2);
         conTable.resizeColumns(0, -1, 0, -1);
         subTable.resizeColumns(0, -1, 0, -1);
      }
   } // end ExpressionEditorTableModel


   /***************************************************************************************************
    *                        TABLE ADAPTER CLASSES
    ***************************************************************************************************/



   class ExpressionTableAdapter extends BasicEditTableAdapter {

      /**
       * Left null for the locked table, which has no grid or scroll pane of its own.
       */
      private GridCellComposite     grid        = null;

      /**
       * setupTable runs first because it appends this table's columns to the shared model. The
       * data tables get a GridCellComposite; the locked table is forced read-only.
       */
      public ExpressionTableAdapter(char type) {
         super();

         setupTable(type);
         setRowCursorFeature(false);
         registerComponentListeners();

         setEditable(allowEdit);

         if(type != LOCKED_TABLE) {
              putProperty("-17043", Boolean.TRUE);
              putProperty("-17046", Boolean.TRUE);
              grid = new GridCellComposite(this, null, PredicateCellRenderer.textFont, false);
         } else {
              setEditable(false);
         }
      } // ctor

      public void captureCurrentContext(MouseEvent me) {}

      /**
       * Only a click in the locked table acts, and only on the first row of a group while editing
       * is permitted. Column 0 toggles the group's selection and updates the remove button; any
       * other column opens the calendar dialog for the group.
       */
      public void leftMouseClick(AdapterInputEvent ae) {

         MouseEvent                    me = (MouseEvent)ae.getEvent();
         JTable                        t  = (JTable)me.getComponent();
         Object rData= null;
         PBasedModel gData= null;
         int r= t.rowAtPoint(me.getPoint());       // get the row index
         int c= t.columnAtPoint(me.getPoint());    // get the column index
         // rowAtPoint and columnAtPoint return -1 outside the table, and a click there is ignored.
         boolean               editable = (r != -1) & (c != -1);
         char type = ((Character)t.getClientProperty("-1021")).charValue();

         if(allowEdit && editable && type == LOCKED_TABLE) {
            rData = tableModel.getRowData(r);
            if((String)((PBasedModel)rData).getProperty("-1021")== "GROUPABLE_OBJECT"
                  && ((Integer)((PBasedModel)rData).getProperty("-15020")).intValue() == 0) {
               String g = (String)((PBasedModel)rData).getProperty("-12005");   // identifies the AttributeGroup
               gData = tableModel.getGroupDataByID(g);
               if(c==0) {
                  gData.putProperty("-4007", ((Boolean)gData.getProperty("-4007")).booleanValue() ? Boolean.FALSE : Boolean.TRUE);
                  ExpressionEditorDualTableAdapter.this.selectionChanged(tableModel.getSelectedGroups().size() > 0);
               }
               else {
                  // The dialog works on the group entry passed under "-4007" and may change it.
                  // Setting "-11000" asks for a repaint of the clicked row.
                  PBasedModel ddata = new PBasedModel();
                  ddata.putProperty("-4007", gData);
                  ddata.putProperty("-17046", tableModel.getGroups());
                  ddata.putProperty("SITUATION", tableModel.getOverrideProperty("SITUATION"));
                  new CalendarSelectionDialog( WindowAdapter.getFrame((Container) getComponent()),
                          ddata).run();
                  boolean repaint = ((Boolean)ddata.getProperty("-11000", Boolean.FALSE)).booleanValue();
                  if(repaint)
                     tableModel.fireTableRowsUpdated(r, r);  // force a repaint
                  // Schedule listeners are told after every calendar dialog, whether or not the
                  // dialog asked for a repaint.
                  if(scheduleListeners != null) {
                     for(ScheduleListener listener : scheduleListeners) {
                        listener.scheduleSelectionChanged();
                     }
                  }

               }
            }
         }
      } // leftMouseClick

      /**
       * Action 103 comes from the popup built below. Its action adapter carries the group ID of
       * the clicked row.
       */
      public void actionPerformed(ActionAdapterEvent ae) {

         ActionAdapter                 aa = (ActionAdapter)ae.getSource();
         int                           a  = ae.getAction();

         if(a == 103)   // insert row action
            tableModel.insertRow((String)aa.getObject());
      } // actionPerformed

      public JScrollPane getScrollPane() {
         return grid.getScrollPane();
      }

      public GridCellComposite getGrid() {
         return grid;
      }

      /**
       * Maps the view column to the model column before asking the shared model. This table's own
       * editable flag can veto the model.
       */
      public boolean isCellEditable(int row, int col) {
            return isEditable() && tableModel.isCellEditable(row, getTableComponent().convertColumnIndexToModel(col));
      }

      public boolean supportsExtendedEdit(JTable t, int row, int col) {
         return true;
      }

      /**
       * Offers the insert-row entry only when rows exist, the adapter is not in edit mode and a
       * mouse event hit a row. Separator rows also carry the group ID, so a click on one inserts
       * into that group.
       */
      public void buildPopup(MenuDefinition menu, ActionDispatcher disp, AdapterInputEvent ae) {

         ActionAdapter                 aa       = null;
         InputEvent                    i       = ae.getEvent();
         String                        key     = null;
         JTable                        t       = (JTable)i.getComponent();
         int                           rows   = tableModel.getRowCount();
         int                           r       = -1;

         if(rows > 0 && !isEditable() && i instanceof MouseEvent) {
            r = t.rowAtPoint(((MouseEvent)i).getPoint());
            if(r != -1)
               key = tableModel.getGroupID(r);
         }
         if(key != null) {
            aa = new ActionAdapter(disp, 103, new ResourceGroup("INSERT"));
            aa.setObject(key);
            menu.addAction(103);
            disp.addAction(aa);
         }
      } // buildPopup

      public void cleanup() {
         super.cleanup();

         if(grid != null)
            grid.cleanup();

         grid = null;
      } // cleanup

      /**
       * Appends one model column per attribute and a matching TableColumn that points at it. The
       * model index of each column is the model's column count just before the column is added, so
       * the tables' columns follow in build order.
       */
      private void setupTable(char type) {

         ToolTipTable                  t   = (ToolTipTable)getTableComponent();
         Sequence                      cns = getColumns(type);
         TableColumnModel              tcm = t.getColumnModel();
         Integer                       W   = null;
         TableColumn                   tc  = null;
         Attribute                     a   = null;

         for(int i = 0; i < cns.size(); i++) {
            a = (Attribute) cns.at(i);
            // Width comes from the attribute's "-3005", defaulting to 75 when it is absent.
            W = (Integer) a.getProperty("-3005",         new Integer(75));
            tc = new TableColumn(tableModel.getColumnCount(), W.intValue());
            tableModel.getTable().addColumn(a);
            tcm.addColumn(tc);
            prepColumn(t, i, tc, a, new ExpressionCellEditor(this, t, a, isSituation(), isQuery()), new ExpressionCellRenderer(t), true);
         }

         // A table with no attributes still gets one zero-width column. Its model index is the
         // current column count.
         if(cns.size() == 0) {
            tcm.addColumn(new TableColumn(tableModel.getColumnCount(), 0));
         }

         // The type tag is stored last. It is read back later by the mouse handler and the
         // renderer.
         t.setAdapter(this);
         t.setModel(tableModel);
         t.setCellSelectionEnabled(false);
         t.putClientProperty("-1021", new Character(type));
      } // setupTable

      /**
       * The first table built takes the predicate table's preset columns and records them in
       * substitutionTableColumns. Later data tables take the atomized attributes of the
       * situation's group that are not presets. The locked table gets two synthetic 24-pixel
       * columns.
       */
      private Array getColumns(char type) {

         PBasedTable                   rtab  = null;
         Array                         columns = new Array();
         Attribute                     locAta= null;
         Attribute                     conAta= null;
         PredicateTableAdapter         pta   = null;

         if(type != LOCKED_TABLE) {

            pta   = tableModel.getPTA();
            rtab  = (PBasedTable)pta.getModel();

            Sequence cns = rtab.getColumns(); // preset columns
            // init builds the substitutions table first, so that table receives the preset
            // (reference) columns while the model is still empty.
            if(tableModel.getColumnCount() == 0) {
               if(substitutionTableColumns == null)
                  substitutionTableColumns = new Array();
               for(Enumeration e = cns.elements(); e.hasMoreElements(); ) {
                  Object col = e.nextElement();
                  substitutionTableColumns.add(col);
                  columns.add(col);
               }
            } else {
               // The attribute group name is "-17028" from the situation model, falling back to
               // the predicate table's group constraint.
               PBasedModel  model = (PBasedModel)rtab.getProperty("-1001");  // SITUATION
               String groupName = (String)model.getProperty("-17028", pta.getGroupConstraint());
               String product   = (String)model.getProperty("-1032");

               try {
                  for(Enumeration e = Attribute.getAttributesInGroup(product, groupName).elements(); e.hasMoreElements(); ) {
                     Attribute ta = (Attribute)e.nextElement();

                     // An exception from the attribute lookup is swallowed, which leaves the
                     // conditions table with no extra columns.
                     if(ta.hasAtomize()) {
                        if(!cns.contains(ta))
                           columns.add(ta);
                     }
                  }
               } catch(Exception oops) {}
            }
         }
         else {
            conAta = new Attribute();
            conAta.putProperty("-1020",        "LOCKTABLE.SELECTION");
            conAta.putProperty("-16009", "");
            conAta.putProperty("-16011",    new Long(2));
            conAta.putProperty("-3005",        new Integer(24));
            columns.add(conAta);

            locAta = new Attribute();
            locAta.putProperty("-1020",        "LOCKTABLE.CALENDAR");
            locAta.putProperty("-16009", "");
            locAta.putProperty("-16011",    new Long(2));
            locAta.putProperty("-3005",        new Integer(24));
            columns.add(locAta);
         }

         return columns;
      } // getColumns

      /******************************** Implementation ******************************/
   JTable lastTable = null;
   }




   /**
    * ExpressionCellEditors add the registered ComponentChangeListeners to the
    * PredicateCellComposite editor components.
    *
    */

   class ExpressionCellEditor extends PredicateCellEditor {
      public ExpressionCellEditor(BasicEditTableAdapter a, JTable t, Attribute ta, boolean s, boolean q) {
         super(a, t, ta, s, q);
      }

      /**
       * Every editor component handed out receives the currently registered change listeners.
       * A cell standing for a predicate of the reference expression offers only that predicate's
       * operator, since an override substitutes the threshold value alone.
       */
      public Component getTableCellEditorComponent(JTable t, Object o, boolean s, int r, int c) {
         Component rComponent = super.getTableCellEditorComponent(t, o, s, r, c);
         if((rComponent instanceof PredicateCellComposite) && (cellEditorListeners != null)) {
            for(PredicateCellComposite.ComponentChangeListener listener : cellEditorListeners) {
               ((PredicateCellComposite)rComponent).addComponentChangeListener(listener);
            }
         }
         // For a reference column in a row that has a reference disjunct, only the reference
         // predicate's operator is offered. Inserted rows, whose index lies past refArray, and
         // extra columns keep the full choice.
         int m = t.convertColumnIndexToModel(c);
         Object refIX = tableModel.getRowData(r).getProperty("-15020");
         if((rComponent instanceof PredicateCellComposite) && (m < tableModel.defaultColumnCount) && (refIX instanceof Integer)
            && (tableModel.refArray != null) && (((Integer)refIX).intValue() < tableModel.refArray.size())) {
            Object ref = ((Array)tableModel.refArray.at(((Integer)refIX).intValue())).at(m);
            if(ref instanceof ExpressionPredicate) {
               Vector ops = new Vector(1);
               ops.addElement(((ExpressionPredicate)ref).oper());
               ((PredicateCellComposite)rComponent).setOperatorChoices(ops);
            }
         }
         return rComponent;
      }
   } // ExpressionCellEditor




   /**
    * This class extends PredicateCellRenderer to recognize GROUPABLE_OBJECT rows in the tables.
    *
    */

   class ExpressionCellRenderer extends PredicateCellRenderer {

      public ExpressionCellRenderer(JTable t) {
         super(t);
      }

      /**
       * Draws every row of a group as selected or not according to the group's "-4007" flag,
       * ignoring the JTable selection. In the locked table, the first row of a group shows a check
       * value in column 0 and the calendar button elsewhere.
       */
      public Component getTableCellRendererComponent(JTable t, Object o, boolean s, boolean h, int r, int c) {

         PBasedModel                   rData    = tableModel.getRowData(r);
         String                        gID      = null;
         PBasedModel                   gData    = null;
         Boolean                       lock     = null;
         String                        type     = (String)rData.getProperty("-1021");

         gID = (String)rData.getProperty("-12005");
         gData = tableModel.getGroupDataByID(gID);
         // Assumes that every row, separators included, carries a group ID that resolves to an
         // entry in `groups`.
         s = ((Boolean)gData.getProperty("-4007")).booleanValue();

         if((type == "GROUPABLE_OBJECT") && (t == locTable.getTableComponent()) && (((Integer)rData.getProperty("-15020")).intValue() == 0)) {
            if( c == 0 ) {
               o = Boolean.valueOf(s);
            } else {
               // A group flagged as a duplicate shows the error icon, whatever its calendar state.
               lock = ((Boolean)gData.getProperty("-2101", Boolean.FALSE));

               boolean bHasqSpec = ((Boolean)gData.getProperty("-17048a", Boolean.FALSE)).booleanValue();
               if(bHasqSpec) {
                  String durationStart  = (String)gData.getProperty("-17048b");
                  String durationEnd    = (String)gData.getProperty("-17048c");
                  String tipText;
                  // A start/end pair selects the overnight tooltip when InlineCalendarDefinition
                  // reports the range as overnight; otherwise the plain inline tooltip is used.
                  // Both are formatted with the start and end.
                  if(InlineCalendarDefinition.isOvernight(durationStart,durationEnd))
                     tipText = calInlineOvernightSetTipText;
                  else
                     tipText = calInlineSetTipText;
                  cellButton.setIcon(lock.booleanValue() ? calErrorIcon : calInlineSetIcon);
                  cellButton.setToolTipText(FixMessageFormat.format(tipText, new String[] { durationStart,durationEnd}));
               }
               else {
                  // A named calendar shows the set icon and its name in the tooltip. A spec that
                  // yields an empty name shows the plain calendar icon.
                  String duraSpec = (String)gData.getProperty("-17048", "");
                  String name = CalendarHelper.getCalendarName(duraSpec);
                  if( name.length() > 0 )
                  {
                     cellButton.setIcon(lock.booleanValue() ? calErrorIcon : calSetIcon);
                     cellButton.setToolTipText(FixMessageFormat.format(calSetTipText, new String[] { name }));
                  }
                  else {
                     cellButton.setIcon(lock.booleanValue() ? calErrorIcon : calIcon);
                     cellButton.setToolTipText(calTipText);                  }
               }
               // The shared button replaces the cell value, so the base renderer draws the button.
               o = cellButton;
            }
         }

         return super.getTableCellRendererComponent(t, o, s, h, r, c);
      }

      /**
       * Applies the base styling keyed by group index, then adds table-specific marks. Conditions
       * cells of duplicate groups take the critical colors; substitutions cells show the highlight
       * target first, otherwise changed values. Separator rows are painted black.
       */
      protected void setDefaultCellFontAndColors(JTable t, Object o, JLabel c, int r, int m) {

         PBasedModel                   rData    = tableModel.getRowData(r);
         String                        gID      = (String)rData.getProperty("-12005");
         char                          ch       = ' ';

         if((String)rData.getProperty("-1021") == "GROUPABLE_OBJECT") {
            super.setDefaultCellFontAndColors(t, o, c, tableModel.getGroupIndex(gID), m);
            ch = ((Character)t.getClientProperty("-1021")).charValue();
            switch(ch) {
               case CONDITIONS_TABLE:
                  if( ((Boolean)tableModel.getGroupDataByID(gID).getProperty("-2101",    Boolean.FALSE)).booleanValue() ) {
                     c.setBackground(criticalThreshold.backgroundColor());
                     c.setForeground(criticalThreshold.foregroundColor());
                     c.setFont(textFontBold);
                  }
                  break;

               case SUBSTITUTIONS_TABLE:
                // The row index and the model column index m are compared with the stored
                // highlight indexes.
                if(highlightSubstitutionTable && (r == highlightedRow) && (m == highlightedColumn)) {
                  c.setBackground(COLOR_CELL_ANALYTICS_TARGET);
                  c.setForeground(Color.BLACK);
                  c.setFont(textFontBold);
                } else if(tableModel.isValueAtChanged(t, o, r, m)) {
                  c.setBackground(COLOR_CELL_UPDATED);
                  c.setForeground(Color.BLACK);
                  c.setFont(textFontBold);
                }
                break;
            }

         } else
            c.setBackground(Color.BLACK);
      } // setDefaultCellFontAndColors
   } // end ExpressionCellRenderer



   /**
    * Top-level panel of the Expression Editor
    */

   class ExpressionPanel extends JPanel {

      public ExpressionPanel() {
         super(new BorderLayout());
      }

      /**
       * Places the divider once, on the first layout with a real width. After that the divider
       * location is no longer -1, so the user's position is kept.
       */
      public void doLayout() {
         super.doLayout();

         if((splitter.getDividerLocation() == -1) && (getWidth() > 0)) {

            JTableHeader   c1H   = locTable.getTableComponent().getTableHeader();
            JTableHeader   c2H   = conTable.getTableComponent().getTableHeader();
            JTableHeader   c3H   = subTable.getTableComponent().getTableHeader();
            int            W     = getWidth();
            int            c3HW  = c3H.getPreferredSize().width;
            int            c2HW  = c2H.getPreferredSize().width;
            int            c1HW  = c1H.getPreferredSize().width;
            // The narrowest left side allowed is the locked table plus the first conditions
            // column.
            int            c2HPW = c1HW+c2H.getHeaderRect(0).width;
            int            c3HPW = c2HW+c1HW;
            int            h     = Math.max(c2H.getPreferredSize().height,c3H.getPreferredSize().height);
            // The width available to both sides, after subtracting the substitutions scrollbar and
            // the divider.
            int            min   = W
                                        -subTable.getScrollPane().getVerticalScrollBar().getPreferredSize().width
                                        -splitter.getDividerSize();

            // For example, with W=800, a 16-pixel scrollbar and a 6-pixel divider, min is 778.
            // Locked 48 plus conditions 400 plus substitutions 500 overflows it, so c3HPW becomes
            // max(48+75, 778-500), which is 278.
            if((c3HPW + c3HW) > min)
               c3HPW = Math.max(c2HPW, min - c3HW);

            // allow for edge and embedded borders
            splitter.setDividerLocation(c3HPW + 4);
            // Both header containers get the taller of the two header heights, so the headers line
            // up.
            c2H.getParent().setPreferredSize(new Dimension(c2HW, h));
            c3H.getParent().setPreferredSize(new Dimension(c3HW, h));
         }
      } // doLayout
   } // end ExpressionPanel



   /**
    * init builds the model, tables and panel. The adapter's edit mode then follows the user's
    * permission.
    */
   public ExpressionEditorDualTableAdapter(Hashtable context) {
      super();
      Function                      f  = unit.entry(entryOf.Public,
                                                    "ExpressionEditorDualTableAdapter(Hashtable)");
      
      init(context);
      setEditable(allowEdit);
      f.exit();
   }

   /**
    * Returns the Swing component for this Adapter.
    * @return the expression panel
    */

   public Object getLayoutComponent() {
      return layout;
   }

   /**
    * Reloads the stored override and adds one blank group when it has none, so the user can start
    * typing at once.
    */
   public void updateComponentFromModel() {
      restoreOverrideObject(true);
   }

   /**
    * Validates and optionally saves the edited override. Duplicates, or an edited override that is
    * empty, raise InvalidObjException so the calling dialog stays open. An unchanged override is
    * neither prompted for nor saved.
    */
   public void checkForUpdates( JDialog parent, boolean prompt ) throws InvalidObjException {

      Function f = unit.entry(entryOf.Public, "checkForUpdates(JDialog,boolean)");

      boolean               upd  = false;

      Object [] args =  { tableModel.getOverrideProperty("-17049a"),
                          tableModel.getOverrideProperty("NODE") };
      // Builds the definition first. This also flags duplicates and removes empty groups, so the
      // isEmpty checks below see the cleaned table and the repaint shows the flags.
      PropertySet obj = tableModel.getOverrideObject();
      repaint();
      if( obj != null )
      {
         if( tableModel.isUpdated() )
         {
            conTable.validate();
            subTable.validate();
            // An inherited override always needs confirmation before saving. The message shows the
            // source node and this node.
            if( tableModel.isInherited() )
            {
               if( tableModel.isEmpty() )
               {
                  JOptionPane.showMessageDialog( parent,
                                             FixMessageFormat.format(msgBundle.
                                          getString("INHERITED_OVERRIDE_EMPTY"),args),
                                             bundle.getString("KFWEXP0008"),
                                             JOptionPane.ERROR_MESSAGE );

                  // restore the table in case the user decides to try and save again
                  updateComponentFromModel();

                  // throw an exception so the dialog will not try and close
                  throw new InvalidObjException( 0, " ", tableModel, "" );
               }
               int n = JOptionPane.showConfirmDialog(  parent,
                                                       FixMessageFormat.format(msgBundle.
                                                    getString("INHERITED_OVERRIDE_MODIFIED"),args),
                                                       bundle.getString("KFWEXP0008"),
                                                       JOptionPane.YES_NO_OPTION );
               upd = n == JOptionPane.YES_OPTION;
            }
            else
            {
               if( tableModel.isEmpty() )
               {
                  JOptionPane.showMessageDialog( parent,
                                                 msgBundle.getString("OVERRIDE_EMPTY"),
                                                 bundle.getString("KFWEXP0008"),
                                                 JOptionPane.ERROR_MESSAGE );

                  // restore the table in case the user decides to try and save again
                  updateComponentFromModel();

                  // throw an exception so the dialog will not try and close
                  throw new InvalidObjException( 0, " ", tableModel, "" );
               }
               // With prompt false, a changed non-inherited override is saved without asking.
               if( prompt ) {
                  int n = JOptionPane.showConfirmDialog(  parent,
                                                          msgBundle.getString("OVERRIDE_MODIFIED"),
                                                          bundle.getString("KFWEXP0008"),
                                                          JOptionPane.YES_NO_OPTION );
                  upd = n == JOptionPane.YES_OPTION;
               }
               else {
                  upd = true;
               }
            }
         }

         if( upd )
         {
            saveOverrideObject(obj);
         }
      }
      else  // duplicates detected
      {
         // Here obj is null, which getOverrideObject also returns for any exception during the
         // build.
         JOptionPane.showMessageDialog(  parent,
                                         msgBundle.getString("OVERRIDE_CONTAINS_DUPLICATES"),
                                         bundle.getString("KFWEXP0008"),
                                         JOptionPane.ERROR_MESSAGE );
         throw new InvalidObjException( 0, bundle.getString("KFWEXP0012"), tableModel, "" );
      }

      f.exit();
   }
    

   /**
    * Builds the add, remove and model-expression buttons and wires them to actionPerformed. Remove
    * always starts disabled and is enabled only by a group selection; add follows the edit
    * permission.
    */
   public JPanel getButtonPane() {

      JPanel rValue = new JPanel();

      rValue.setLayout(new BoxLayout(rValue, BoxLayout.LINE_AXIS));
      add = new JButton(bundle.getString("KFWEXP0002"));
      remove = new JButton(bundle.getString("KFWEXP0003"));
      modelExpression = new JButton(bundle.getString("KFWc2403"));
      // allowModelExpression must already be set, which init does before calling this method.
      modelExpression.setToolTipText(allowModelExpression
                  ? bundle.getString("KFWc2404") : bundle.getString("KFWc2422"));
      
      // Don't enable add/remove buttons for readonly view
      if( !allowEdit )
      {
         add.setEnabled(false);
         remove.setEnabled(false);
      }
      else
      {
         add.setEnabled(true);
         remove.setEnabled(false);
      }

      modelExpression.setEnabled(allowModelExpression);
      add.addActionListener(this);
      remove.addActionListener(this);
      modelExpression.addActionListener(this);

      Dimension dim = new Dimension(5, 0);

      rValue.add(Box.createRigidArea(dim));
      rValue.add(add);
      rValue.add(Box.createRigidArea(dim));
      rValue.add(remove);
      rValue.add(Box.createHorizontalGlue());
      rValue.add(modelExpression);
      rValue.add(Box.createRigidArea(dim));
      // The bar stretches to any width and sits 10 pixels taller than the add button.
      rValue.setPreferredSize(new Dimension(Short.MAX_VALUE, add.getPreferredSize().height + 10));
      return rValue;
   }

   /**
    *
    * @param listener the listener being registered
    */
   public void addCellEditorListener(PredicateCellComposite.ComponentChangeListener listener) {
      // Null listeners are ignored and duplicates are added once. Each listener is attached to
      // every cell editor component handed out later.
      if(listener != null) {
         if(cellEditorListeners == null)
            cellEditorListeners = new Vector<PredicateCellComposite.ComponentChangeListener>(3);
         if(!cellEditorListeners.contains(listener))
            cellEditorListeners.add(listener);
      }
   }


   /**
    *
    * @param listener the listener being removed
    */
   public void removeCellEditorListener(PredicateCellComposite.ComponentChangeListener listener) {
      if(listener != null && cellEditorListeners != null) {
         cellEditorListeners.remove(listener);
      }
   }

   /**
    * @param listener The ScheduleListener to add to listener list
    */
   public void addScheduleListener(ScheduleListener listener) {
      // Null listeners are ignored and duplicates are added once. Each one is called after every
      // calendar dialog started from the locked table.
      if(listener!=null) {
         if(scheduleListeners == null) {
            scheduleListeners = new Vector<ScheduleListener>(3);
         }
         if(!scheduleListeners.contains(listener)) {
            scheduleListeners.add(listener);
         }
      }
   }

   /**
    * @param listener The ScheduleListener to remove from the list of listeners
    */
   public void removeScheduleListener(ScheduleListener listener) {
      if(listener!=null && scheduleListeners!=null) {
         scheduleListeners.remove(listener);
      }
   }

   /**
    * @return returns the substitutions table.
    */
   public TableAdapter getSubstitutionTable() {
      return subTable;
   }

   /**
    * @return returns the conditions table.
    */
   public TableAdapter getConditionTable() {
      return conTable;
   }

   /**
    * AttributeSelectionListener
    * called when an attribute is clicked
    * @param e AttributeSelectionEvent
    */
   public void attributeSelected(AttributeSelectionEvent e) {
      // Moves the highlighted column to the selected attribute's position among the substitution
      // columns. An attribute that is not a substitution column gives -1, which clears the
      // highlight.
      if (highlightSubstitutionTable && e != null && e.getAttribute() != null && subTable != null && substitutionTableColumns != null) {
         highlightedColumn = substitutionTableColumns.indexOf(e.getAttribute());
         subTable.getTableComponent().repaint();
      }
   }

   /**
    * ListSelectionListener
    * called when a new row is selected
    */
   public void valueChanged(ListSelectionEvent e) {
      // Only the substitutions table's selection counts, and only once adjusting has ended. The
      // conditions table is registered too, but its events fail the source check.
      if (highlightSubstitutionTable && e != null && !e.getValueIsAdjusting() &&
                  subTable != null && subTable.getTableComponent() != null &&
                  subTable.getTableComponent().getSelectionModel() == e.getSource()) {
         highlightedRow = subTable.getTableComponent().getSelectedRow();
         highlightedColumn = subTable.getTableComponent().getSelectedColumn();
         subTable.getTableComponent().repaint();
      }
   }

   /**
    * Set the default managed system to be used when modeling expressions
    *
    * @param name
    */
   public void setManagedSystem(String name) {
      // Can only disable model expressions, never enable them. When the first substitution
      // column's "-16034" type starts with "M", the managed system is probed through Analytics; a
      // null result or an exception disables the button and changes its tooltip.
      Function f = unit.entry(entryOf.Public, "setManagedSystem(String)");

      if(name != null && allowModelExpression && substitutionTableColumns != null &&
         substitutionTableColumns.size() > 0 && substitutionTableColumns.at(0) instanceof Attribute) {
         Attribute att = (Attribute)substitutionTableColumns.at(0);
         Object attType = att.getProperty("-16034");
         if(attType instanceof String && ((String)attType).toUpperCase().startsWith("M")) {
            Sequence attributeList = new Array();
            attributeList.add(att.getProperty("-1020"));
            Object connect = null;
            try {
               connect = Analytics.executeRequest(name, attributeList,
                                                TimeSpanHelper.getLastTimespan(3600),
                                                null, null, null);
            } catch(Exception e) {
               connect = null;
            }
            if(connect == null) {
               modelExpression.setEnabled(false);
               modelExpression.setToolTipText(bundle.getString("KFWc2423"));
            }
         }
      }
      f.exit();
   }

   /**
    * When a managed system list is set, include it as a fallback for modeling, so long as the model can
    * be completed using this list.
    * @param list The managed system list
    */
   public void setManagedSystemList(String list) {
      Function f = unit.entry(entryOf.Public, "setManagedSystemList(String)");

      // A null or repeated list does nothing. Otherwise the first substitution column is probed
      // against the list, and the button is enabled or disabled by the result. The list is
      // recorded even when no probe runs.
      if(list != null && !list.equals(managedSystemList)) {
         if(allowModelExpression && substitutionTableColumns != null && substitutionTableColumns.size() > 0 && substitutionTableColumns.at(0) instanceof Attribute) {
            Sequence attributeList = new Array();
            attributeList.add(((Attribute)substitutionTableColumns.at(0)).getProperty("-1020"));
            Object connect = null;
            try {
               connect = Analytics.executeRequest(list, attributeList,
                                                TimeSpanHelper.getLastTimespan(3600),
                                                null, null, null);
            } catch(Exception e) {
                connect = null;
            }
            boolean isEnabled = (connect != null);
            modelExpression.setEnabled(isEnabled);
            modelExpression.setToolTipText(isEnabled ? bundle.getString("KFWc2404") : bundle.getString("KFWc2423"));
         }
         managedSystemList = list;
      }
      f.exit();
   }

   public void setHighlightSubstitutionTable(boolean highlightFlag) {
      Function function = unit.entry(entryOf.Public,
                                              "setHighlightSubstitutionTable(boolean)");
      // Repaints only the substitutions table, the one table whose renderer reads the flag.
      highlightSubstitutionTable = highlightFlag;
      subTable.getTableComponent().repaint();

      function.exit();
   }

   public void actionPerformed(ActionEvent ae) {

      Object source = null;
      Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

      source = ae.getSource();

      // reset both grids before acting on the button
      conTable.getGrid().reset();
      subTable.getGrid().reset();

      // The checks are independent, but the source matches at most one of the three buttons.
      if(source == add)
         addCondition();
      if(source == remove)
         removeCondition();
      if(source == modelExpression)
         modelExpression();

      f.exit();
   } // actionPerformed


   /**
    * This method takes care of checking with the end user for permission to remove the override
    * object that had been associated with the situationOverrideModel
    *
    * @param parent parent dialog of the prompt.
    */
   public void removeAll( JDialog parent ) {

      Function f = unit.entry(entryOf.Private, "removeAll(JDialog)");

      // Runs only after the user confirms. It then empties the table, deletes the stored override
      // and reloads without a padding group.
      if( JOptionPane.showConfirmDialog(  parent,
                                                      msgBundle.getString("REMOVE_OVERRIDE_PROMPT"),
                                                      bundle.getString("KFWEXP0011"),
                                                      JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
      {
         tableModel.removeAllGroups();
         remove.setEnabled(false);
         removeOverrideObject();
         restoreOverrideObject(false);
      }

      f.exit();
   } // removeAll

   public void adjustmentValueChanged(AdjustmentEvent ae) {
        if( conTable != null ) {
            // The conditions pane never shows its own vertical scrollbar. It follows the
            // substitutions scrollbar, and the locked table, its row header, moves with it.
            conTable.getScrollPane().getVerticalScrollBar().setValue(ae.getValue());
        }
    }

   public void cleanup() {

      Function                      f     = unit.entry(entryOf.Public, "cleanup()");
      // The model is cleaned first, which also cleans the predicate table it holds; then each view
      // table is cleaned.
      super.cleanup();
      if(tableModel != null)
         tableModel.cleanup();
      if(locTable != null)
         locTable.cleanup();
      if(conTable != null)
         conTable.cleanup();
      if(subTable != null)
         subTable.cleanup();

      if(cellEditorListeners != null) {
         cellEditorListeners.clear();
      }

      if(scheduleListeners != null) {
         scheduleListeners.clear();
      }

      if(substitutionTableColumns != null) {
         substitutionTableColumns.clear();
      }

      substitutionTableColumns   = null;
      cellEditorListeners        = null;
      scheduleListeners          = null;
      tableModel                 = null;
      layout                     = null;
      splitter                   = null;
      locTable                   = null;
      conTable                   = null;
      subTable                   = null;
      add                        = null;
      remove                     = null;
      modelExpression            = null;
      f.exit();
   } // cleanup

   /***************************************************************************************************
    *                        IMPLEMENTATION
    ***************************************************************************************************/


   private void saveOverrideObject( PropertySet overObj ) {

      Function f = unit.entry(entryOf.Public,
                                               "saveOverrideObject(PropertySet)");
      // Stores the definition under the situation, this node and the override set ID "-1020".
      SituationOverrideHelper.saveSituationOverride(
                           (String)tableModel.getOverrideProperty("SITUATION"),
                           (String)tableModel.getOverrideProperty("NODE"),
                           (String)overObj.getProperty("-1020"), overObj);

      // Now it is time to deal with inherited overrides
      if( tableModel.isInherited() )
      {
         // reset the model with a new empty override object
         tableModel.setOverrideObject(new PropertySet());
      }

      // After saving, an inherited override is replaced by an empty one. An empty object has no
      // "-17049a", so the reload counts as not inherited.
      tableModel.setUpdated(false);
      ((PBasedModel)tableModel.getOverrideProperty("-1001")).putProperty("-17046",
                                                                              Boolean.TRUE);

      f.exit();
   }

   private void removeOverrideObject() {
      Function f = unit.entry(entryOf.Public,
                                                "removeOverrideObject()");
      SituationOverrideHelper.removeSituationOverride(
                                  (String)tableModel.getOverrideProperty("SITUATION"),
                        (String)tableModel.getOverrideProperty("NODE"));
      f.exit();
   }

   private void restoreOverrideObject( boolean addPadding ) {

      Function f = unit.entry(entryOf.Public,
                                               "restoreOverrideObject(boolean)");
      // When the helper returns null, the current table is left unchanged.
      PropertySet overObj = SituationOverrideHelper.restoreSituationOverride(
                           (String)tableModel.getOverrideProperty("SITUATION"),
                           (String)tableModel.getOverrideProperty("NODE"));
      if( overObj != null )
      {
         tableModel.setOverrideObject( overObj );
         if( overObj.isEmpty() && addPadding )
         {
            //add an empty group to table so user can immediately create a new override
            tableModel.addGroup();
         }
      }

      // Cleared even when nothing was loaded, so a reload never counts as a user change.
      tableModel.setUpdated(false);
      f.exit();
   }


   private void selectionChanged(boolean enable) {
      // The remove button is enabled only when a group is selected and editing is permitted.
      remove.setEnabled(enable && allowEdit);
      repaint();
   } // selectionChanged

   private void repaint() {
      // Invalidating and validating before the repaint picks up row and column size changes across
      // the split pane.
      splitter.invalidate();
      splitter.validate();
      splitter.repaint();
   }

   private void init(Hashtable parms) {

      Function f = unit.entry(entryOf.Private, "init(Hashtable)");
      // The shared list of valid attributes is captured here and restored after the tables are
      // built, undoing anything table construction set there.
      Sequence                initColumns = BasicEditTableAdapter.getValidAttributes().getColumns();
      PredicateTableAdapter         pTab  = (PredicateTableAdapter)parms.get("-17023");

      tableModel  = new ExpressionEditorTableModel(pTab);
      // The order of construction matters. The substitutions table must be built first to receive
      // the preset columns, the locked columns come last, and setContext runs only after all
      // columns exist.
      subTable    = new ExpressionTableAdapter(SUBSTITUTIONS_TABLE);
      conTable    = new ExpressionTableAdapter(CONDITIONS_TABLE);
      locTable    = new ExpressionTableAdapter(LOCKED_TABLE);
      splitter    = new TivoliSplitPane(JSplitPane.HORIZONTAL_SPLIT, conTable.getGrid(), subTable.getGrid());
      // Replaces the static button that every renderer shares.
      cellButton  = new TableRowHeader();

      tableModel.setContext(parms);


      if( allowEdit )
      {
         // Model expressions are allowed only when the situation model, read from the predicate
         // table's "-1001", names a managed system under "-17007a" that EstablishBaselineHelper
         // accepts.
         PBased pBasedModel = (pTab.getModel() != null && pTab.getModel().getProperty("-1001") instanceof PBased ?
                               ((PBased)pTab.getModel().getProperty("-1001")) : null);
         String managedSystemName = (pBasedModel != null ? (String) pBasedModel.getProperty("-17007a") : null);
         allowModelExpression = ((managedSystemName == null) ? false : EstablishBaselineHelper.isModelExpressionEligible(managedSystemName));
      }
      else
      {
         allowModelExpression = false;
      }


      JScrollPane                   conPane  = conTable.getScrollPane();
      JScrollPane                   subPane  = subTable.getScrollPane();
      JTable                        lockedTable = locTable.getTableComponent();
      JTableHeader                  c1H      = lockedTable.getTableHeader();

      // prepare the scroll pane
      conPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      // Conditions scrolling is driven by the substitutions scrollbar through
      // adjustmentValueChanged.
      conPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      subPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      subPane.getVerticalScrollBar().addAdjustmentListener(this);

      // The locked table sits as the row header of the conditions pane, with its header in the
      // corner. It therefore scrolls vertically with the conditions rows and never horizontally.
      lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
      conPane.setRowHeaderView(lockedTable);
      c1H.setReorderingAllowed(false);             // disable column drag & drop
      c1H.setResizingAllowed(false);               // disable column resizing
      conPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, c1H);

      // Create a combo component of CONDITION and SUBSTITUTION labels
      // labels are created and redrawn by first grid (for cond table)
      JPanel expP = conTable.getGrid().expPane;
      // Both grids share the conditions grid's label pane. Substitutions table clicks go to the
      // conditions grid, so a single grid owns the labels.
      subTable.getGrid().remove(subTable.getGrid().expPane);
      subTable.getGrid().expPane = expP;
      subTable.getTableComponent().removeMouseListener(subTable.getGrid());
      subTable.getTableComponent().addMouseListener(conTable.getGrid());

      // create expression panel
      layout = new ExpressionPanel();
      layout.add(expP, BorderLayout.NORTH);
      layout.add(splitter, BorderLayout.CENTER);
      layout.add(getButtonPane(), BorderLayout.SOUTH);
      BasicEditTableAdapter.getValidAttributes().setColumns(initColumns);

      // add the ATTRIBUTESELECTIONLISTener
      addAttributeSelectionListener(this);
      // Only the substitutions table's selection matters to valueChanged; the conditions
      // registration is filtered out there.
      subTable.getTableComponent().getSelectionModel().addListSelectionListener(this);
      conTable.getTableComponent().getSelectionModel().addListSelectionListener(this);

      f.exit();
   } // init

   private void addCondition() {

      Function f = unit.entry(entryOf.Private, "addCondition");
      // The new group copies refArray and uses a blank duration spec.
      tableModel.addGroup();

      f.exit();
   } // addCondition

   private void removeCondition() {

      Function f = unit.entry(entryOf.Private, "removeCondition");
      // The IDs are collected before any removal, so removing groups does not disturb the list
      // being walked.
      Vector<String> selected = tableModel.getSelectedGroups();
      for(Enumeration e = selected.elements(); e.hasMoreElements(); ) {
         tableModel.removeGroup((String)e.nextElement());
      }

      // Every selected group has just been removed, so nothing remains selected.
      remove.setEnabled(false);

      f.exit();
   } // removeCondition

   private void modelExpression() {
      Function f = unit.entry(entryOf.Private, "modelExpression");

      if(tableModel != null) {
         // Passes the workspace, the situation and node context, any managed system list, and the
         // attributes that have "-16005" to the baseline dialog. It does nothing when the model
         // has no columns.
         PBasedList columns = tableModel.getColumns();
         int size = columns != null ? columns.size() : 0;

         if(size > 0) {
            MutablePBased ddata = new PropertySet();

            if(super.getWorkspace() != null)
               ddata.putProperty("WORKSPACE", super.getWorkspace());

            ddata.putProperty("-1032", tableModel.getOverrideProperty("-1032"));
            ddata.putProperty("NODE", tableModel.getOverrideProperty("NODE"));
            if((managedSystemList != null) && (managedSystemList.trim().length() > 0))
               ddata.putProperty("NODELIST", managedSystemList);

            String sit = SituationHelper.getSituationDisplayName((String)tableModel.getOverrideProperty("SITUATION"));
            if(sit != null)
               ddata.putProperty("SITUATION", sit);

            PredicateTableAdapter pta = tableModel.getPTA();
            if(pta != null) {
               PBased pBasedModel = (pta.getModel() != null && pta.getModel().getProperty("-1001") instanceof PBased ?
                              ((PBased)pta.getModel().getProperty("-1001")) : null);
               String managedSystemName = (pBasedModel != null ? (String) pBasedModel.getProperty("-17007a") : null);
               if(managedSystemName!=null) {
                  ddata.putProperty("-17007a", managedSystemName);
               }
            }

            Vector<Attribute> attributes = new Vector<Attribute>(size);

            for(int ix = 0; ix < size; ix++) {
               if(columns.at(ix) instanceof Attribute && ((Attribute)columns.at(ix)).containsProperty("-16005"))
                  attributes.add((Attribute)columns.at(ix));
            }

            ddata.putProperty("ATTRIBUTE_TYPE", attributes);
            if(substitutionTableColumns != null)
               ddata.putProperty("-17045", substitutionTableColumns);

            // The button is hidden while the dialog runs and shown again after run returns.
            modelExpression.setVisible(false);
            
            EstablishBaselineDialog.make(layout, ddata, this).run();
            modelExpression.setVisible(true);
         }
      }

      f.exit();
   } // modelExpression




   private PBasedGraph tableToGraph(BasicEditTableAdapter ta, int rowIX, int rowCount) {

      Function                      f        = unit.entry(entryOf.Private, "tableToGraph(BasicEditTableAdapter,int,int");
      PBasedGraph                   resg     = null;

      try {
         // Any exception during conversion is swallowed, so callers can receive a null graph.
         resg = new SituationFormula().formGraphFromLogicArray(ta.convertTableToLogicArray(rowIX, 0, rowCount, -1, false));
      } catch(Exception e) {}

      return(PBasedGraph)f.exitFunction(resg);
   }

   /**
    * Turns each graph into one row per disjunct. Each predicate goes into the first empty column
    * whose ID matches its own, and a predicate with no free matching column is dropped. For
    * example, (A>1 AND B<2) OR A>3 gives [A>1, B<2, ""…] and [A>3, "", ""…].
    */
   private Array arrayFromGraphs(PBasedGraph...graphs) {

      Function                      f        = unit.entry(entryOf.Private, "arrayFromGraphs(PBasedGraph...)");
      Array                         resA  = new Array();
      Array                         logicA   = null;
      Array                         tLogicA  = null;
      Array                         refA     = null;
      PBasedGraph                   g        = null;
      PBasedGraph[]                 graphA   = graphs;
      SituationFormula              sf   = new SituationFormula();
      int                           colCount = tableModel.getColumnCount();

      for(int ix = 0; ix < graphA.length; ix++) {

         g = graphA[ix];
         sf.setFormula(g);
         tLogicA = sf.formLogicArray(); // Array representation of logical OR

         // Rows are added only when a graph has more disjuncts than rows already exist, so later
         // graphs fill the same rows as earlier ones.
         while(resA.size() < tLogicA.size()) {
            resA.add(new Array(colCount, ""));
         }

         for(int cols= 0; cols<tLogicA.size(); cols++) {                 // for each disjunct (table row)
            logicA = (Array)tLogicA.at(cols);
            refA = (Array)resA.at(cols);

            for(int rows=0; rows<logicA.size(); rows++){                  // for each predicate in the disjunct
               ExpressionPredicate p = (ExpressionPredicate)((ExpressionGraphNode)logicA.at(rows)).target();

               for(int cc=0; cc < colCount; cc++) { // for each column in the table

                  // if current column id matches this predicate's ID and the refArray is empty
                  if(p.id().equals(tableModel.getColumnId(cc)) && refA.at(cc).equals("")) {
                     refA.put(cc, p);                          // set it to this predicate
                     break;
                  }
               }
            }
         }
      }  // end for graphArray.length

      return (Array)f.exitFunction(resA);
   }
}
