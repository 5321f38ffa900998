package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.InvalidParameterException;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * WorkflowEditorStartStopPolicyPanelHandler handles user events on the
 * corresponding CMS selection panel
 */

public class WorkflowEditorStartStopPolicyPanelHandler
    extends CPanelBaseHandler
    implements KfwIds {

  private static Bundle _bundle = KfwBundle.getBundle();

  private WorkflowEditorStartStopPolicyDialog _theDialog;
  private JButton _OKButton;
  private PBasedPanelDataPool _thePool;
  private static Unit unit = null;
  private JList _cmsList;

  static {
    unit = new Unit("WorkflowEditorStartStopPolicyPanelHandler",
                    "candle.fw.pres.dialogs.workflow",
                    "1.2");
  }

  /**
   * beforePanelBuilt must be overridden from CPanelBaseHandler in order that
   * this concrete handler can be defined and thus possibly serializable
   * since CPanel will be calling these methods on the parent class.
   *
   */
  public void beforePanelBuilt(CPanelDialog cpd) {
    super.beforePanelBuilt(cpd);
  }                           // beforePanelBuilt

  /**
   * afterPanelBuilt
   */
  public void afterPanelBuilt() {
    Function func = null;

    func = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();

    // The components are looked up by name only after the base class has built the panel, so every
    // other method here depends on this having run first.
    _cmsList = (JList) tPanel.getComponent("CMSList");
    _cmsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    func.exit();
  }                             // afterPanelBuilt

  /**
   * afterDataLoaded
   */
  public void afterDataLoaded() {
    Function func = null;

    func = unit.entry(entryOf.Public, "afterDataLoaded()");

    func.exit();
  }                             // afterDataLoaded

  /**
   * setData()
   */
  public void setData(Object o) {
    Function func = null;

    func = unit.entry(entryOf.Public, "setData");

    if (o instanceof PBasedPanelDataPool) {

      _thePool = (PBasedPanelDataPool) o;

      // Each entry of the pool's CMSList value is cast to String, so a non-string entry fails with
      // ClassCastException.
      Array list = (Array) _thePool.getInitialValue("CMSList");
      // A missing list is rejected; an empty list is accepted and leaves the list empty and OK
      // disabled.
      if (list == null) {
        throw new InvalidParameterException("CMS List missing");
      }

      int size = list.size();
      String[] cmsArray = new String[size];
      for (int i = 0; i < size; i++) {
        cmsArray[i] = (String) list.at(i);
      }

      _cmsList.setListData(cmsArray);

      // All entries start selected, so with three systems the interval is 0 to 2;
      // setSelectionInterval(0, -1) on an empty list is avoided.
      if (size > 0) {
        _cmsList.setSelectionInterval(0, size - 1);
      }
    }

    func.exit();
  }                             // setData

  /**
   * getData()
   */
  public void getData() {

    // IllegalStateException is the signal the dialogue's OK handler catches to beep and stay open.
    if (_cmsList.isSelectionEmpty()) {
      throw new IllegalStateException("No CMS selected");
    }

    // Only the selected systems are written back as the current value, in list order.
    _thePool.setCurrentValue("CMSList", new Array(_cmsList.getSelectedValues()));
  }                             // getData

  /**
   * cleanup
   */
  public void cleanup() {
    Function func = null;

    func = unit.entry(entryOf.Public, "cleanup()");
    super.cleanup();

    if (tPanel != null) {
      tPanel.cleanup();
      tPanel = null;
    }
    func.exit();
  }                             // cleanup

  /**
   * Client must call this when it creates the dialogue. Client passes itself
   * so that the dialogue's OK button can be controlled. It's a good idea
   * to disable the OK button until user has satisfied parameter requirements
   * for the dialogue. They can be enforced when updateModelFromClient() gets
   * called.
   */
  public void completePanelInitialization(WorkflowEditorStartStopPolicyDialog theWorkflowEditorStartStopPolicyDialog) {

    // The panel and its list are shared by every opening of the dialogue, so the listeners below
    // are added at the first opening only; they act on the OK button of the latest one.
    boolean listening = (_theDialog != null);

    // Get a reference to the enclosing dialogue and to its OK button
    _theDialog = theWorkflowEditorStartStopPolicyDialog;
    _OKButton = _theDialog.getOKButton();
    // OK starts disabled and is re-enabled only by the selection listener below, so this must run
    // after setData has filled and selected the list.
    _OKButton.setEnabled(false);
    if (listening) {
      return;
    }

    ListSelectionModel lsm = _cmsList.getSelectionModel();
    lsm.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are ignored; only the final selection decides whether
        // OK is enabled.
        if (!e.getValueIsAdjusting()) {
          _OKButton.setEnabled(!( (ListSelectionModel) e.getSource()).isSelectionEmpty());
        }
      }
    });

    _cmsList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click accepts the dialogue as if OK were pressed, going through the same
        // validation.
        if (e.getClickCount() == 2) {
          _OKButton.doClick();
        }
      }
    });

  }                             // completePanelInitialization

}                               // WorkflowEditorStartStopPolicyPanelHandler
