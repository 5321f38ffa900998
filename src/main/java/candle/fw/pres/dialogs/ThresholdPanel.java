package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.ThresholdTableAdapter;
import candle.kjr.swing.StateLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Sequence;

import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ThresholdPanel is a BaseFilterPanel for editing thresholds. It uses a
 * ThresholdTableAdapter as the edit grid and shows the edit data in a table
 * extended by a threshold column and, if supported, a use-icons column.
 */

public class ThresholdPanel extends BaseFilterPanel {

  static Unit unit = null;

  static {

    unit = new Unit("ThresholdPanel", "candle.fw.pres.dialogs", "1.3.1.5");
  }

  public static ThresholdPanel make() {

    Function fn = unit.entry(entryOf.Public, "make()");

    ThresholdPanel thePanel = new ThresholdPanel();

    return (ThresholdPanel) fn.exitFunction(thePanel);
  }

  public ThresholdPanel() {

    super("THRESHOLDS");

    Function fn = unit.entry(entryOf.Public, "ThresholdPanel()");

    fn.exit();
  }

  /**
   * createEditGrid creates an instance of ThresholdTableAdapter and returns it
   * as the grid for the edit window.
   */

  @Override
  public BasicEditTableAdapter createEditGrid() {

    Function fn = unit.entry(entryOf.Public, "createEditGrid");

    thresholdGrid = ThresholdTableAdapter.make();

    return (BasicEditTableAdapter) fn
	.exitFunction(thresholdGrid);
  }

  /**
   * getEditGrid lets superclasses retrieve the edit window grid adapter.
   */

  @Override
  protected BasicEditTableAdapter getEditGrid() {
    return thresholdGrid;
  }

  /**
   * activate, if the panel is not yet active, reads from the client adapter
   * whether icon based thresholds are supported, adjusts the grid accordingly
   * and then forwards to the superclass version.
   */

  @Override
  public void activate() {

    Function fn = unit.entry(entryOf.Public, "activate()");

    // The check makes activate idempotent; the client adapter is only read on the first call while
    // inactive.
    if (!isActive()) {

      supportsIconBasedThresholds = ((Boolean)
	  getClientAdapter().
	  getProperty("-4072",
	      new Boolean(true))).booleanValue();

      if (!supportsIconBasedThresholds) {
	// threshCol is the index of the threshold column in the edit grid; with no use-icons column in
	// front of it it moves from 1 to 0.
	threshCol = 0;
	thresholdGrid.setSupportsIconBasedThresholds(false);
      }

      super.activate();
    }

    fn.exit();
  }

  /**
   * updateFromEditState copies the edit model, adds the threshold column (and,
   * if supported, the use-icons column) with blank cells in every row, and
   * sets the copy as the model of the data table.
   */

  @Override
  public void updateFromEditState() {

    Function fn = unit.entry(entryOf.Public, "updateFromEditState()");

    if (getDataTable() != null) {

      PBasedModel model = getEditModel();

      // Take care of the grid columns.
      if (model != null && model instanceof PBasedTable) {

	try {

	  // A deep clone is edited so that adding columns and blank cells never alters the edit model
	  // itself.
	  PBasedTable table = (PBasedTable) model.cloneDeep();

	  String columnName = new String("Thresholds");

	  // pushFront puts the threshold column first; when icons are supported the use-icons column
	  // is then pushed in front of it, giving UseIcons, Thresholds, then the model's own columns.
	  table.getColumns().pushFront(
	      new PBasedModel(columnName, " ", " "));

	  if (supportsIconBasedThresholds) {
	    columnName = new String("UseIcons");

	    table.getColumns().pushFront(
		new PBasedModel(columnName, " ", " "));
	  }

	  // Add blank cells for the added columns.
	  for (Enumeration e = table.elements(); e
	      .hasMoreElements();) {

	    Sequence element = (Sequence) e.nextElement();

	    // threshCol + 1 blank cells are added per row, one for each column pushed above: 2 with
	    // icons, 1 without, keeping each row aligned with the column list.
	    for (int i = 0; i <= threshCol; i++) {
	      element.pushFront("");
	    }
	  }

	  getDataTable().setModel(table);
	  getDataTable().updateComponentFromModel();
	}
	catch (Exception ex) {

	  if (fn.isTracing(classOf.Error)) {

	    fn.print("EXCEPTION: Unable to create model for threshold data "
		+ "snapshot table");
	    fn.print("EXCEPTION: " + ex.toString());
	  }
	}
      }
    }

    // Connect the threshold grid to this panel.
    if (thresholdGrid != null) {
      // The adapter is connected after the model is set, and even when no data table exists or the
      // model could not be built.
      thresholdGrid.setEditAdapter(this);
    }

    fn.exit();
  }

  /**
   * cleanup breaks connections and cleans up memory, so objects in the panel can
   * be garbage-collected.
   */

  @Override
  public void cleanup() {

    Function fn = unit.entry(entryOf.Public, "cleanup()");

    // The superclass is cleaned first; the grid is then detached, ended and dropped so cleanup can
    // run again without touching it.
    super.cleanup();

    if (thresholdGrid != null) {
      thresholdGrid.setEditAdapter(null);
      thresholdGrid.end();
      thresholdGrid = null;
    }

    fn.exit();
  }

  /**
   * ThresholdPanel overrides addSyncListeners in its superclass to have full
   * control over column width adjustments for threshold filters.
   */

  @Override
  protected void addSyncListeners() {

    Function fn = unit.entry(entryOf.Private, "addSyncListeners()");

    super.addSyncListeners();

    JTable table = (JTable) thresholdGrid.getComponent();
    TableColumnModel tcm = table.getColumnModel();

    Dimension exceed = null;
    Dimension exceedIcons = null;

    // Data table columns are resized to their contents first so the width checks below start from
    // current widths.
    getDataTable().resizeColumns(0, -1, 0, -1);

    if (tcm.getColumnCount() > 0) {

      TableColumn col = tcm.getColumn(threshCol);

      Threshold longestName = ThresholdMap
	  .getThreshold(ThresholdMap.getLongestName(Threshold.THRESHOLDS_SET));

      StateLabel longestLabel = new StateLabel(longestName);
      exceed = longestLabel.getPreferredSize();

      // Columns are only widened, never narrowed, to fit the longest threshold name plus 20 pixels
      // of margin.
      if (col.getWidth() < exceed.width + 20) {
	col.setPreferredWidth(exceed.width + 20);
	col.setWidth(exceed.width + 20);
      }

      if (supportsIconBasedThresholds) {

	JLabel useIcons = new JLabel(ResString.getString("USE_ICONS_TEXT"));
	exceedIcons = useIcons.getPreferredSize();

	// With icons supported, column 0 of the edit grid is the use-icons column and threshCol is 1.
	col = tcm.getColumn(0);

	if (col.getWidth() < exceedIcons.width + 20) {
	  col.setPreferredWidth(exceedIcons.width + 20);
	  col.setWidth(exceedIcons.width + 20);
	}
      }
    }

    // Make sure the Filter and Object columns are locked.
    thresholdGrid.lockColumns(threshCol + 1);
    getDataTable().lockColumns(threshCol + 1);

    table.revalidate();
    table.repaint();

    // Now adjust the Object column.
    table = getDataTable().getLockedTable();
    tcm = table.getColumnModel();

    boolean resize = false;

    // Column 0 of the data table's locked part is widened to match the edit grid's locked first
    // column so the two tables line up.
    int preferredSize = thresholdGrid.getLockedTable().
	getColumnModel().getColumn(0).getPreferredWidth();

    TableColumn col2 = tcm.getColumn(0);

    if (col2.getPreferredWidth() < preferredSize) {

      col2.setPreferredWidth(preferredSize);
      col2.setWidth(preferredSize);
      resize = true;
    }

    // Now adjust the bogus Threshold column in the result table.
    if (exceed != null) {

      // The threshold column sits last and the use-icons column next to last in the locked table's
      // column model, so they are reached from the end.
      col2 = tcm.getColumn(tcm.getColumnCount() - 1);
      col2.setPreferredWidth(exceed.width + 20);
      col2.setWidth(exceed.width + 20);
      resize = true;
    }

    if (exceedIcons != null) {

      col2 = tcm.getColumn(tcm.getColumnCount() - 2);
      col2.setPreferredWidth(exceedIcons.width + 20);
      col2.setWidth(exceedIcons.width + 20);
      resize = true;
    }

    if (resize) {
      table.revalidate();
      table.repaint();
    }

    fn.exit();
  }

  private ThresholdTableAdapter thresholdGrid;

  // Indicates whether icon based thresholds are supported.
  private boolean supportsIconBasedThresholds = true;

  private int threshCol = 1;
}
