package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanelHandler;

/**
 * A page of the user administration dialog about the user chosen: told when it is shown
 * (fills itself) and left (hands its changes to the dialog).
 */
public interface UserPanelHandler extends CPanelHandler
{
    /** The page is shown. */
    void panelActivated();

    /** The page is left. */
    void panelDeactivated();
}
