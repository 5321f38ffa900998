/*
 * Drives a dialog panel that lists products in a two-column table and lets the user pick one.
 * afterPanelBuilt looks up the label and table components, and setData then fills the table from
 * the data pool's PRODUCTS array, allows single selection only and disables the pool's OK button.
 * A selection listener re-enables OK while a row is selected, and getData writes the chosen
 * product back to the pool as SELECTED_PRODUCT. So the order is afterPanelBuilt, then setData,
 * then getData.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

public class AgentSelectionPanelHandler extends CPanelBaseHandler implements KfwIds {
  /**
   * Rows map one-to-one, in order, onto the products array, so a table row index is also an index
   * into that array.
   */
  private class ProductTableModel extends AbstractTableModel {
    private Array _products;

    public ProductTableModel(Array products) {
      _products = products;
    }

    public int getColumnCount() {
      return 2;
    }

    /**
     * Any index other than 0 gets the version header.
     */
    public String getColumnName(int index) {
      if (index == 0) {
        return _bundle.getString("KFWam_b003");
      } else {
        return _bundle.getString("KFWam_b004");
      }
    }

    public int getRowCount() {
      return _products.size();
    }

    /**
     * Column 0 shows EXTDESC; every other column shows VERSION as formatted by
     * getDisplayableVersion.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
      PropertySet theProduct = (PropertySet) _products.at(rowIndex);
      if (colIndex == 0) {
        return (String) theProduct.getProperty("EXTDESC");
      } else {
        return AgentManagementHelper.getDisplayableVersion(theProduct
            .getProperty("VERSION").toString());
      }
    }
  }

  /**
   * Trace unit shared by all instances; each method brackets its work with entry and exit calls on
   * it.
   */
  private static Unit unit = null;

  static {
    unit = new Unit("AgentSelectionPanelHandler", "candle.fw.pres.dialogs",
        "1.10");
  }

  private Bundle _bundle = KfwBundle.getBundle();

  private PBasedPanelDataPool _dataPool;

  private CPanel _cPanel;

  private javax.swing.JLabel _textLabel;

  private javax.swing.JTable _selectionTable;

  private javax.swing.JButton _okButton;

  public AgentSelectionPanelHandler() {
    unit.entry(entryOf.Public, "AgentSelectionPanelHandler()").exit();
  }

  public void beforePanelBuilt(CPanelDialog dialog) {
    Function f = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
    super.beforePanelBuilt(dialog);
    f.exit();
  }

  public void afterPanelBuilt() {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
    super.afterPanelBuilt();
    _cPanel = tPanel();
    _textLabel = (javax.swing.JLabel) _cPanel.getComponent("TextLabel");
    _selectionTable = (javax.swing.JTable) _cPanel
        .getComponent("SelectionTable");
    f.exit();
  }

  public void setData(Object data) {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    // Any other kind of data is ignored, and the superclass never sees it.
    if (data instanceof PBasedPanelDataPool) {
      super.setData(data);
      _dataPool = (PBasedPanelDataPool) data;
      Array products = (Array) _dataPool.getProperty("PRODUCTS");
      _selectionTable.setModel(new ProductTableModel(products));
      _selectionTable
          .setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      _okButton = (javax.swing.JButton) _dataPool.getProperty("OK_BUTTON");
      // Starts disabled because the new model has no selected row.
      _okButton.setEnabled(false);
      javax.swing.ListSelectionModel selectionModel = _selectionTable
          .getSelectionModel();
      selectionModel
          .addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
              _onSelectionChanged();
            }
          });
    }
    f.exit();
  }

  public void getData() {
    Function f = unit.entry(entryOf.Public, "getData()");
    super.getData();

    // Stops the dialog from returning data when no row is selected.
    if (_selectionTable.getSelectedRowCount() == 0)
      throw new IllegalStateException("No selection");

    Array products = (Array) _dataPool.getProperty("PRODUCTS");
    // The selected row index is used directly on the PRODUCTS array, relying on the model's
    // one-to-one row mapping.
    _dataPool.setCurrentValue("SELECTED_PRODUCT", products.at(_selectionTable
        .getSelectedRow()));
    f.exit();
  }

  public void cleanup() {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    super.cleanup();
    // Only the pool and panel references are released; the table, label and button fields keep
    // their values.
    _dataPool = null;
    _cPanel = null;
    f.exit();
  }

  private void _onSelectionChanged() {
    // With single selection the count is 0 or 1, so OK is enabled exactly while one row is
    // selected.
    _okButton.setEnabled(_selectionTable.getSelectedRowCount() > 0);
  }
}
