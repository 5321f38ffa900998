package candle.fw.pres.dialogs;

import javax.swing.JPanel;

/**
 * PanelExtender mixins add additional subpanels to a panel. Typically
 * an extender will decorate the panel with a title, a background image,
 * or some other aesthetic. This kind of a panel can be applied to any
 * panel, and the handler for that application will control the panel 
 * that was decorated. 
 */
public interface PanelExtender {


	/**
	 * Puts the argument panel into another panel, which
	 * is returned.
	 * @param aPanel The panel to be decorated.
	 * @return The decorated panel.
	 */
	public JPanel getPanelExtension(JPanel aPanel);
    
}
