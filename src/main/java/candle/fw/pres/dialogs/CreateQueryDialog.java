/*
 * Modal dialog that collects a new query's name, description, data source, SQL flag and category
 * and copies them into the given PBasedModel when OK is pressed. The constructor loads a
 * serialized panel, seeds a data pool for it, and disables OK until the name field holds at least
 * one non-space character. A document listener calls syncOK on each insert or removal to keep OK
 * in step. editOK reads the panel back into the pool, writes the values as model properties and
 * then closes through editCancel. If the panel can't be loaded, the constructor throws
 * FailedOperationException.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class CreateQueryDialog extends DialogAdapter {

	/////////////////////////////////////////////////////////////////////////
	// Variables - Private - Static
	/////////////////////////////////////////////////////////////////////////

	private static Unit unit = null;

	static {
		unit = new Unit("CreateQueryDialog", "candle.fw.pres.dialogs", "1.4");
	}

	/////////////////////////////////////////////////////////////////////////
	// Variables - Private - Instance
	/////////////////////////////////////////////////////////////////////////

	private CPanel panel;
	private JTextComponent nameField;
	private NameFieldListener nameListener;
	private PanelDataPool panelDataPool;
	private PBasedModel queryModel;
	private PBased selectedNode;
	
	/////////////////////////////////////////////////////////////////////////
	// Methods - Public
	/////////////////////////////////////////////////////////////////////////

	// ================================= public section ================================
	
	/** CreateQueryDialog
	 * @param owner
	 * @param qm
	 * @param selected
	 * @param title
	 */
	public CreateQueryDialog(Container owner, PBasedModel qm, PBased selected, String title) {
		super(owner, true, EditButtonPanel.OK_CANCEL_HELP, false);
		Function f = unit.entry(entryOf.Public, "CreateQueryDialog(Container,String)");
		queryModel = qm;
		// selectedNode must be set before loadQueryPanel, which puts it into the pool.
		selectedNode = selected;
		setTitle(title);
		setResizable(false);
		// loadQueryPanel also sets panel, nameField and panelDataPool as side effects, and the
		// steps below use them.
		panel = loadQueryPanel();
		if (panel != null) {
			getClientPane().add(panel, "Center");
			getWindow().pack();
			nameField.requestFocus();
			registerComponentListeners();
			// OK starts disabled; syncOK first runs on the first edit of the name field.
			buttonPanel.setEnabled(EditButtonPanel.OKAY, false);
			centerOnScreen(null, null);
			f.exit();
		} else {
			if (f.isTracing(classOf.Error)) {
				f.print("Error: Construction of Create Query dialog has failed");
			}
			// Thrown after the error trace, so no dialog is returned when the panel is missing.
			throw new FailedOperationException();
		}
	}
	
	/** getInitialFocusComponent
	 * @return Component
	 */
	@Override
	protected Component getInitialFocusComponent() {
		// Gives focus to the handler's component 0 and returns null, so the base class picks no
		// component of its own.
		setInitialFocus(0);
		return null;
	}

	/** setInitialFocus
	 * @param i
	 */
	private void setInitialFocus(int i) {
		// With no class handler, focus is left unchanged.
		CreateQueryHandler handler = (CreateQueryHandler) panel.getClassHandler();
	
		if (handler != null) {
			handler.setFocus(i);
		}
	}

	/** registerComponentListeners
	 */
	@Override
	public void registerComponentListeners() {
		Function f = unit.entry(entryOf.Public, "registerComponentListeners()");
		// The nameListener check stops a second registration, which would call syncOK twice per
		// edit.
		if (panel != null && nameListener == null && nameField != null) {
			nameListener = new NameFieldListener();
			nameField.getDocument().addDocumentListener(nameListener);
		}
		f.exit();
	}

	/** deregisterComponentListeners
	 */
	@Override
	public void deregisterComponentListeners() {
		Function f = unit.entry(entryOf.Public, "deregisterComponentListeners()");
		if (panel != null && nameListener != null && nameField != null) {
			nameField.getDocument().removeDocumentListener(nameListener);
			nameListener = null;
		}
		f.exit();
	}

	/** editOK
	 * @param e
	 */
	@Override
	public void editOK(EditEvent e) {
		Function f = unit.entry(entryOf.Public,"editOK(EditEvent)");
		// Shows a busy cursor and disables the window while the values are copied into the model.
		UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
		JR_Utility.setEnabled(getWindow(), false);
		panel.getData();
		queryModel.putProperty("-1022",panelDataPool.getCurrentValue("Name_Field"));
		String desc = (String)panelDataPool.getCurrentValue("Description_Field");
		// A null description is stored as "" so the -1023 property always holds a string.
		if (desc != null) {
			queryModel.putProperty("-1023",desc);
		} else {
			queryModel.putProperty("-1023", "");
		}
		queryModel.putProperty("-2504", CreateQueryHandler.getSelectedDataSource());
		queryModel.putProperty("-2505", panelDataPool.getCurrentValue("SQL_Check_Box"));
		// The category is the looked-up value when there is one, and otherwise the chooser's raw
		// value.
		String category = CreateQueryHandler.lookUpAffinity((String)panelDataPool.getCurrentValue("Category_Chooser"));
		if (category != null) {
			queryModel.putProperty("-1032", category);
		} else {
			queryModel.putProperty("-1032", panelDataPool.getCurrentValue("Category_Chooser"));
		}
		UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
		// Closing reuses editCancel, so OK and Cancel share the same end() and close() steps.
		editCancel(e);
		f.exit();
	}

	/** editCancel
	 * @param e
	 */
	@Override
	public void editCancel(EditEvent e) {
		Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		close();
		f.exit();
	}

	/** editHelp
	 * @param e
	 */
	@Override
	public void editHelp(EditEvent e) {
		Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.createquery", null);
		f.exit();
	}

	/** cleanup
	 */
	@Override
	public void cleanup() {
		// The base class is cleaned up first, then the panel, before the references are dropped.
		super.cleanup();
		if (panel != null) {
			panel.cleanup();
		}
		panel = null;
		nameField = null;
		nameListener = null;
		panelDataPool = null;
		queryModel = null;
		selectedNode = null;
	}

	/////////////////////////////////////////////////////////////////////////
	// Methods - Private
	/////////////////////////////////////////////////////////////////////////

	// ================================= private section =================================

	/** syncOK - Synchronize OK
	 * @param doc
	 */
	private void syncOK(Document doc) {
		// OK is enabled only when the trimmed text is not empty, so "  " keeps it disabled and "
		// a" enables it. A failure reading the text also leaves it disabled.
		boolean ok = false;
		if (doc != null) {
			// The whole name is checked. OK is enabled when the name contains at least one
			// non-space character.
			if (doc.getLength() > 0) {
				try {
					String text = doc.getText(0, doc.getLength());
					if (text.trim().length() > 0) {
						ok = true;
					}
				} catch (Exception ex) {
					// don't do anything for now
				}
			}
		}
		buttonPanel.setEnabled(EditButtonPanel.OKAY, ok);
	}
	
	/** loadQueryPanel
	 * @return CPanel
	 */
	private CPanel loadQueryPanel() {
		Function f = unit.entry(entryOf.Private, "loadQueryPanel()");
		panel =
			(CPanel) KfwBundle.getBundle().getPanel("panels/createquery.ser", false);
		if(panel != null) {
			nameField = (JTextComponent) panel.getComponent("Name_Field");
			panelDataPool = new PBasedPanelDataPool();
			// Both fields start as a single space.
			panelDataPool.setInitialValue("-1022"," ");
			panelDataPool.setInitialValue("-1023"," ");
			if(selectedNode != null) {
				// The pool gets the selected node only when one was given.
				panelDataPool.setInitialValue("-4007", selectedNode);
			}
			panel.setData(panelDataPool);
		}
		return (CPanel) (f.exitFunction(panel));
	}

	/////////////////////////////////////////////////////////////////////////
	// Methods - Inner Classes
	/////////////////////////////////////////////////////////////////////////

	// ================================= inner class definitions =================================

	class NameFieldListener implements DocumentListener {
		// ================================= public section ================================

		/** insertUpdate
		 */
		public void insertUpdate(DocumentEvent ev) {
			// Inserts and removals both re-check the name; changedUpdate ignores attribute-only
			// changes.
			syncOK(ev.getDocument());
		}

		/** removeUpdate
		 */
		public void removeUpdate(DocumentEvent ev) {
			syncOK(ev.getDocument());
		}

		/** changedUpdate
		 */
		public void changedUpdate(DocumentEvent ev) {
		}
	}

}
