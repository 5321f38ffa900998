package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.Workplace;
import candle.fw.pres.WorkspaceSwitchingManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog handler for the workspace switching record panel; it shows the script name the recording
 * is using or will use.
 */
public class WorkspaceSwitchingRecordPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static Unit unit = null;
	private CPanel cPanel = null;
	private Bundle bundle;
	private JPanel rootPanel;
	private JTextField name = null;
	
	/**
	 * Suggested file name offered when no recording is in progress.
	 */
	private static String NAME_PLACEHOLDER = "test.properties";

	static {
		unit = new Unit("WorkspaceSwitchingRecordPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}

	public WorkspaceSwitchingRecordPanelHandler() {
		this.bundle = KfwBundle.getBundle();
	}

	/**
	 * This method is called by the PanelDialog base class. It gives the
	 * handler a chance to obtain some startup parameters prior to the actual
	 * panel building process.
	 */
	public void beforePanelBuilt(CPanelDialog parent) {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "beforePanelBuilt()");
		super.beforePanelBuilt(parent);
		traceFunc.exit();
	}

	/**
	 * This method is called by the PanelDialog base class upon completion of
	 * the panel build and panel display process.
	 * 
	 * This gives the handler a chance to initialize any input fields
	 * appropriately or to retain handles or references into the cPanel.
	 */
	public void afterPanelBuilt() {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
		this.cPanel = this.tPanel(); // get the cPanel
		
		this.rootPanel= (JPanel) cPanel.getComponent("Root");

		this.name = (JTextField)cPanel.getComponent("Name");
		
		WorkspaceSwitchingManager wsMgr = WorkspaceSwitchingManager.getManager();		
		// During an active recording the name is fixed to the one the recording stored, so it is
		// shown read-only.
		if (wsMgr.isWorkspaceSwitchingScriptRecording()) {			
			name.setEditable(false);

			Workplace workplace = Workplace.getWorkplace();
			// No default is passed here, so a missing property yields null and getText below may
			// then be empty rather than the placeholder.
			String wsSwitchingScriptName = (String)workplace.getProperty("-19014");

			name.setText(wsSwitchingScriptName);
		} else {
			name.setText(NAME_PLACEHOLDER);
		}	

		// Selecting the whole text lets the user overwrite the suggested name by typing straight
		// away.
		name.setSelectionStart(0);
		name.setSelectionEnd(name.getText().length());		
		
		traceFunc.exit();
	}

	
	/**
	 * This method is called by the PanelDialog base class upon receipt of a
	 * 'setData' call. The data object is only passed on when it is an
	 * instance of the PBasedPanelDataPool class.
	 */
	public void setData(Object data) {
		Object traceUnit = null;
		Function functionTrace = unit.entry(entryOf.Public, "setData(Object)");
		if (data instanceof PBasedPanelDataPool)
			super.setData(data);

		functionTrace.exit();
	}

	/*
	 * This method is called by the PanelDialog base class upon receipt of a
	 * 'getData' call.
	 */
	public void getData() {
		Object traceUnit = null;
		Function functionTrace = unit.entry(entryOf.Public, "getData()");
		super.getData();
		functionTrace.exit();
	}

	/*
	 * This method is called by the PanelDialog base class upon receipt of a
	 * 'cleanup' call.
	 * 
	 * It frees the resources held by the cPanel member and releases all
	 * references kept by this object.
	 */
	public void cleanup() {
		Object traceUnit = null;
		Function functionTrace = unit.entry(entryOf.Public, "cleanup()");

		this.cPanel.cleanup();
		this.cPanel = null;
		this.rootPanel = null;
		this.bundle = null;
		this.name = null;

		super.cleanup();
		functionTrace.exit();
	}
}
