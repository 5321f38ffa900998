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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog handler for the workspace switching playback panel; it reads the script name, interval
 * and duration fields that the panel definition supplies.
 */
public class WorkspaceSwitchingPlaybackPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static Unit unit = null;
	private CPanel cPanel = null;
	private Bundle bundle;
	private JPanel rootPanel;
	private JTextField name = null;
	private JButton browse = null;
	private JTextField interval = null;
	private JTextField duration = null;
	private JRadioButton local = null;
	private JRadioButton server = null;
	
	public static final String SCRIPT_PATH = "classes/test";
	public static final String[] SCRIPT_TYPES = { "*.properties" };
	public static String DEFAULT_SCRIPT_NAME = "enterprise.properties";
	public static String DEFAULT_SCRIPT_INTERVAL = "60";

	static {
		unit = new Unit("WorkspaceSwitchingPlaybackPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}

	public WorkspaceSwitchingPlaybackPanelHandler() {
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
		// Every widget reference below is fetched by component name, so these names must match the
		// panel definition or the casts and later calls fail.
		this.cPanel = this.tPanel(); // get the cPanel
		
		this.rootPanel= (JPanel) cPanel.getComponent("Root");

		this.name = (JTextField)cPanel.getComponent("Name");
		this.browse = (JButton)cPanel.getComponent("Browse");
		this.interval = (JTextField)cPanel.getComponent("Interval");
		this.duration = (JTextField)cPanel.getComponent("Duration");
		this.local = (JRadioButton)cPanel.getComponent("Local");
		this.server = (JRadioButton)cPanel.getComponent("Server");
		
		// The server location is the default selection, so the chooser opens on SCRIPT_PATH unless
		// the user picks the local option.
		server.setSelected(true);
		
		WorkspaceSwitchingManager wsMgr = WorkspaceSwitchingManager.getManager();
		
		// While a script is already running, every input is locked so the running playback's
		// settings cannot be edited from this dialog.
		if (wsMgr.isWorkspaceSwitchingScriptRunning()) {		
			name.setEditable(false);
			interval.setEditable(false);
			browse.setEnabled(false);
			duration.setEnabled(false);
			local.setEnabled(false);
			server.setEnabled(false);
		}		
		
		Workplace workplace = Workplace.getWorkplace();
		// The stored script name, interval and duration are only loaded when a workplace exists;
		// otherwise the fields keep whatever the panel definition set.
		if (workplace != null) {
			String wsSwitchingScriptName = (String)workplace.getProperty("-19011", DEFAULT_SCRIPT_NAME);
			String wsSwitchingScriptInterval = (String)workplace.getProperty("-19012", DEFAULT_SCRIPT_INTERVAL);
			// The duration default comes from the resource bundle, unlike the name and interval,
			// which use the class constants.
			String wsSwitchingDuration = (String)workplace.getProperty("-19013", bundle.getString("KFWz002033"));
			
			name.setText(wsSwitchingScriptName);
			interval.setText(wsSwitchingScriptInterval);
			duration.setText(wsSwitchingDuration);
		}		
		
		// Browse is wired here rather than earlier because the button reference only exists once
		// the panel has been built.
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				findScript();				
			}
		});

		traceFunc.exit();
	}
	
	
	/**
	 * Lets the user pick a playback script, either from the local user home
	 * or from the server script path.
	 */		
	public void findScript() {
        Object functionTrace = null;
        Function traceFunc = unit.entry(entryOf.Public, "findScript)");
        String subPath = SCRIPT_PATH;

		if (local.isSelected()) {
			String userHome = System.getProperty("user.home");
			// Keeps everything after the first colon of user.home, so a drive-letter path like
			// "C:\Users\x" becomes "\Users\x"; a path without a colon is left whole, because
			// indexOf returns -1 and +1 gives 0.
			subPath = userHome.substring(userHome.indexOf(":")+1, userHome.length());
		}
		
        ResourceFileSystemView kfwFileSystemView = new ResourceFileSystemView(SCRIPT_TYPES,
                subPath, local.isSelected());
        
        ResourceFileChooser kfwFileChooser = new ResourceFileChooser(
                kfwFileSystemView, bundle.getString("KFWz002023"), true);
        if (name != null)
            kfwFileChooser.setSelectedFile(new File(name.getText()));
        // The dialog result and the selected file are checked separately, so a file that is
        // highlighted but then cancelled does not change the name field.
        int result = kfwFileChooser.showOpenDialog(rootPanel);
        String scriptName = null;
        if (kfwFileChooser.getSelectedFile() != null) {
            // Only the bare file name is kept, not its directory.
            scriptName = kfwFileChooser.getSelectedFile().getName();
        }
        if (result == JFileChooser.APPROVE_OPTION && scriptName != null) {
            name.setText(scriptName);
        }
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
		this.browse = null;
		this.interval = null;
		this.duration = null;
		this.local = null;
		this.server = null;		
		super.cleanup();
		functionTrace.exit();
	}
}
