/*
 * Handles a Swing panel that shows an object group's name, an optional description and optional
 * last-modified user and date, all bound to a PBasedPanelDataPool. afterPanelBuilt looks up the
 * named components, installs ByteLengthDocument models and registers this handler as their key
 * listener. setData copies initial pool values into the controls, and getData writes the edited
 * name and description back as current values. The show and allow flags and modifyPermitted decide
 * which fields are filled, written back, enabled or removed, so they must be set before setData
 * and updateDisplay. setDialog must come before any key event, focus loss or updateDisplay,
 * because those call into the dialog.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.ByteLengthDocument;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts as its own KeyListener for the name and description controls, so typing in either reaches
 * keyReleased.
 */
public class ObjectGroupPanelHandler extends CPanelBaseHandler implements KfwIds, KeyListener
{
  /**
   * Created once in the static block; each traced method opens a Function through unit.entry and
   * closes it with aF.exit.
   */
  static Unit unit = null;
  static {
    unit = new Unit("ObjectGroupPanelHandler", "candle.fw.pres", "1.0");
  }

  /** Resource bundles to be used when displaying messages. */
  private static final Bundle bundle = KfwBundle.getBundle();
  private static final java.util.ResourceBundle msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  private static final Bundle imageBundle = KfwImageBundle.getBundle();

  /**
   * Set only by afterPanelBuilt, as are the control fields below, so setData, getData and
   * updateDisplay need afterPanelBuilt to have run first.
   */
  private CPanel panel = null;

  private JPanel panelMain = null;
  private JPanel panelIdentity = null;
  private JPanel panelLastModified = null;
  private JPanel panelFiltering = null;

  private JTextField textName = null;
  private JLabel labelDescription = null;
  private JScrollPane scrollDescription = null;
  private JTextArea textDescription = null;

  private JLabel labelLastModifiedBy = null;
  private JLabel textLastModifiedBy = null;
  private JLabel labelLastModifiedOn = null;
  private JLabel textLastModifiedOn = null;

  /**
   * Holds the last pool passed to setData; getData and focusLost read and write through it.
   */
  private PBasedPanelDataPool dataPool = null;

  private boolean allowsNameUpdate = false;
  private boolean showDescription = false;
  private boolean showLastModUser = false;
  private boolean showLastModDate = false;

  /**
   * Read only by updateDisplay, so a change through this public field or setModifyPermitted shows
   * after the next updateDisplay call.
   */
  public boolean modifyPermitted = false;

  private ObjectGroupDialog dialog = null; 

  /* (non-Javadoc)
   * @see candle.kjr.panel.CPanelBaseHandler#beforePanelBuilt(candle.kjr.panel.CPanelDialog)
   */
  public void beforePanelBuilt(CPanelDialog theDialog)
  {
    Function aF = unit.entry(entryOf.Public, "beforePanelBuilt(theDialog)");  // Trace On

    super.beforePanelBuilt(theDialog);

    aF.exit();
  }

  public void afterPanelBuilt()
  {
    Function aF = unit.entry(entryOf.Public, "afterPanelBuilt()");  // Trace On

    super.afterPanelBuilt();

    panel = tPanel();
    panelMain = (JPanel)panel.getComponent("PANEL_MAIN");
    panelIdentity = (JPanel)panel.getComponent("PANEL_IDENTITY");
    panelLastModified = (JPanel)panel.getComponent("PANEL_LAST_MODIFIED");

    textName = (JTextField)panel.getComponent("TEXT_NAME");
    // The ByteLengthDocument replaces the field's default document before setData loads any text;
    // the description area gets one built with 512 instead of 256.
    textName.setDocument(new ByteLengthDocument(256));
    // Each key release in the name field reaches keyReleased, which marks the dialog's model as
    // modified.
    textName.addKeyListener(this);

    labelDescription = (JLabel)panel.getComponent("LABEL_DESCRIPTION");
    scrollDescription = (JScrollPane)panel.getComponent("SCROLL_DESCRIPTION");
    textDescription = (JTextArea)panel.getComponent("TEXT_DESCRIPTION");
    textDescription.setDocument(new ByteLengthDocument(512));
    // Word-boundary wrapping only applies because line wrapping is also switched on in the next
    // call.
    textDescription.setWrapStyleWord(true);
    textDescription.setLineWrap(true);
    textDescription.addKeyListener(this);

    labelLastModifiedBy = (JLabel)panel.getComponent("LABEL_GROUP_LAST_MODIFIED_BY");
    textLastModifiedBy = (JLabel)panel.getComponent("TEXT_GROUP_LAST_MODIFIED_BY");
    labelLastModifiedOn = (JLabel)panel.getComponent("LABEL_GROUP_LAST_MODIFIED_ON");
    textLastModifiedOn = (JLabel)panel.getComponent("TEXT_GROUP_LAST_MODIFIED_ON");

    aF.exit();
  }

  /* (non-Javadoc)
   * @see candle.kjr.panel.CPanelBaseHandler#setData(java.lang.Object)
   */
  public void setData(Object obj)
  {
    Function aF = unit.entry(entryOf.Public, "setData(Object)");  // Trace On
    String modifiedDate = null;
    StringBuffer modifiedDateBuffer = null;

    // Any other object, including null, is ignored and does not reach super.setData; the pool from
    // an earlier call is then reused to refill the controls.
    if (obj instanceof PBasedPanelDataPool) {
      dataPool = (PBasedPanelDataPool)obj;
      super.setData(obj);
    }

    if (dataPool != null) {
      // Trace output only; it reads the same pool keys used below but changes nothing.
      if (aF.isTracing(classOf.Detail)) {
        aF.print("Going to set the controls values...");
        aF.print("\tNAME=" + dataPool.getInitialValue("-1022"));
        if (showDescription) {
          aF.print("\tDESCRIPTION=" + dataPool.getInitialValue("-1023"));
        }
        if (showLastModUser) {
          aF.print("\tLASTMODIFIEDBY=" + dataPool.getInitialValue("-1041"));
        }
        if (showLastModDate) {
          aF.print("\tLASTMODIFIEDON=" + dataPool.getInitialValue("-1040"));
        }
      }

      // Initial values...
      textName.setText((String)dataPool.getInitialValue("-1022"));
      // Optional fields are filled only when their flag is set; otherwise their controls keep
      // whatever text they had, and updateDisplay removes them.
      if (showDescription) {
        textDescription.setText((String)dataPool.getInitialValue("-1023"));
      }
      if (showLastModUser) {
        textLastModifiedBy.setText((String)dataPool.getInitialValue("-1041"));
      }
      if (showLastModDate) {
        // The raw pool string is kept in modifiedDate, so if parsing or formatting throws, the
        // label shows that string unreformatted.
        modifiedDate = (String)dataPool.getInitialValue("-1040");
        modifiedDateBuffer = new StringBuffer();
        try {
          // The timestamp string becomes a Calendar, its Date is formatted with the shared
          // FW_Utility.dFormatDOW formatter, and modifiedDate is replaced only if all of these
          // steps succeed.
          Calendar modCalendar = FW_Utility.calendarFromCTTimeStamp(modifiedDate, false);
          Date date = modCalendar.getTime();
          modifiedDateBuffer.append(FW_Utility.dFormatDOW.format(date));
          modifiedDate = modifiedDateBuffer.toString();
        } catch (Exception e) {
          if (aF.isTracing(classOf.Error)) {
            aF.print("EXCEPTION: --> Error reformatting last modification date/time: " + modifiedDateBuffer);
            aF.print("EXCEPTION: --> " + e.toString());
          }
        }
        // modifiedDate comes straight from the pool, so a missing "-1040" value with
        // showLastModDate set leaves the label empty.
        textLastModifiedOn.setText(modifiedDate);
      }
    }

    // Make sure that everything is up-to-date...
    if (dataPool != null) {
      // Runs after the controls are filled, so current values start equal to initial values;
      // getData later overwrites only the name and description entries.
      dataPool.setCurrentValuesFromInitial();
    }

    aF.exit();
  }

  /* (non-Javadoc)
   * @see candle.kjr.panel.CPanelBaseHandler#getData()
   */
  public void getData()
  {
    Function aF = unit.entry(entryOf.Public, "getData()");  // Trace On

    // The base handler's getData runs first, then the name and description are stored as current
    // values under the same keys setData read from.
    super.getData();

    if (dataPool != null) {
      // With name updates not allowed, the current name stays the initial value copied in setData,
      // whatever the field shows.
      if (allowsNameUpdate) {
        dataPool.setCurrentValue("-1022", textName.getText());
      }
      if (showDescription) {
        dataPool.setCurrentValue("-1023", textDescription.getText());
      }

      if (aF.isTracing(classOf.Detail)) {
        aF.print("Going to get the controls values...");
        if (allowsNameUpdate) {
          aF.print("\tNAME=" + dataPool.getCurrentValue("-1022"));
        }
        if (showDescription) {
          aF.print("\tDESCRIPTION=" + dataPool.getCurrentValue("-1023"));
        }
      }
    }

    aF.exit();
  }

  /**
   * These four setters only store flags; setData, getData and updateDisplay read them, so call
   * them before those methods.
   */
  public void setShowDescription(boolean show)
  {
    this.showDescription = show;
  }

  public void setShowLastModUser(boolean show)
  {
    this.showLastModUser = show;
  }

  public void setShowLastModDate(boolean show)
  {
    this.showLastModDate = show;
  }

  public void setAllowsNameUpdate(boolean allows)
  {
    this.allowsNameUpdate = allows;
  }

  public void updateDisplay()
  {
    // The name needs both flags to be editable; the description depends only on modifyPermitted.
    textName.setEnabled(this.allowsNameUpdate && this.modifyPermitted);
    textDescription.setEnabled(this.modifyPermitted);

    // Hide the description?
    if (showDescription == false) {
      // Hidden controls are removed from their containers and never added back, so setting a flag
      // to true after updateDisplay has run does not bring a control back.
      panelIdentity.remove(labelDescription);
      panelIdentity.remove(scrollDescription);
      GridBagLayout mainLayout = (GridBagLayout)panelMain.getLayout();
      GridBagConstraints identityConstraints = mainLayout.getConstraints(panelIdentity);
      // With the description area gone, weighty 0 stops the identity panel from taking extra
      // vertical space in the main GridBagLayout.
      identityConstraints.weighty = 0;
      mainLayout.setConstraints(panelIdentity, identityConstraints);
    }
    // Hide the last modification user?
    if (showLastModUser == false) {
      panelLastModified.remove(labelLastModifiedBy);
      panelLastModified.remove(textLastModifiedBy);
    }
    // Hide the last modification date?
    if (showLastModDate == false) {
      panelLastModified.remove(labelLastModifiedOn);
      panelLastModified.remove(textLastModifiedOn);
    }
    // Hide the "Last Modified" fields?
    if ((!showLastModUser) && (!showLastModDate)) {
      panelMain.remove(panelLastModified);
    }

    // The container is enabled or disabled after the individual controls, from the same
    // modifyPermitted flag.
    panel.setEnabled(this.modifyPermitted);

    // Update the dialog.
    dialog.repaintComponent();
  }

  /** This method sets a reference to the containing dialog. */
  public void setDialog(ObjectGroupDialog diag)
  {
    this.dialog = diag; 
  }

  /* (non-Javadoc)
   * @see candle.kjr.panel.CPanelBaseHandler#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e)
  {
    // Only focus loss from the name field is validated here; all other sources go to the base
    // handler.
    if (e.getSource() == textName) {
      // On failure, the error text comes from a PropertySet stored in the pool under "-2101b",
      // using its ERROR_TITLE and "-2102" entries.
      if (!dialog.doIsValid("isValidName", false)) {
        // Display an error...
        PropertySet properties = (PropertySet)dataPool.getInitialValue("-2101b");
        String title = (String)properties.getProperty("ERROR_TITLE");
        String message = (String)properties.getProperty("-2102");
        int choice = JOptionPane.showConfirmDialog((Component)(dialog.getContainerComponent()), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        // The error properties are removed right after the prompt, before the user's choice is
        // acted on, so the next failure needs a fresh set.
        dataPool.removeProperty("-2101b");
        // Yes removes the group through the dialog; No restores the initial name and refocuses the
        // field; closing the prompt leaves the typed name as it is.
        switch (choice) {
          case JOptionPane.YES_OPTION:
            dialog.removeGroup(false);
            break;
          case JOptionPane.NO_OPTION:
            textName.setText((String)dataPool.getInitialValue("-1022"));
            textName.requestFocus();
            break;
          default:
            // No action needed...
            break;
        }
      }
    } else {
      // This is an area we don't care about... let the base handler do its thing.
      super.focusLost(e);
    }
    // Runs on every focus loss, valid or not and from any source, so the dialog is always told the
    // model may have changed.
    dialog.modelModified();
  }

  /**
   * Set the state of the modifyPermitted field.  This field indicates whether or not 
   * this panel has modify permission for the current set of user credentials.
   */
  public void setModifyPermitted(boolean value)
  {
    this.modifyPermitted = value; 
  }

  /**
   * Empty method.  Required by KeyListener interface.
   *
   * @param  event  The object describing the event.
   */
  public void keyTyped(KeyEvent event)
  {
    // Ignored...
  }

  /**
   * Empty method.  Required by KeyListener interface.
   *
   * @param  e  The object describing the event.
   */
  public void keyPressed(KeyEvent e)
  {
  }

  /**
   * Invoked each time that a key has been released.  This method notifies
   * the dialog that the model has been modified.
   *
   * @param  e  The object describing the event.
   */
  public void keyReleased(KeyEvent e)
  {
    // Fires on every key release, including keys that change no text, such as arrow keys.
    dialog.modelModified();
  }

}
