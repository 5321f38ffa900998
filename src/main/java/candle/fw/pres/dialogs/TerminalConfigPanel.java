package candle.fw.pres.dialogs;

/**
 * The terminal configuration panels, made of subpanels each supplying part of the
 * configuration (such as the user ID and password of TerminalZoomConfigPanel).
 */
public class TerminalConfigPanel
{
    /** A subpanel supplying part of a terminal configuration. */
    public interface TerminalConfigPanelSupplier
    {
        /** Checks the fields; false (after telling the user) when one is not valid. */
        boolean validateFields();

        /** Whether a field was changed. */
        boolean isDirty();

        /** Takes the state from the fields. */
        void updateStateFromComponent();

        /** Lets go of the fields. */
        void cleanup();
    }
}
