package candle.fw.pres.adapters.topo.tv;

import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAllNop;
import com.ibm.ps.tv.api.cmd.TvCmdData;
import com.ibm.ps.tv.apputil.TvCmdAction;

/**
 * An ActionAdapter that hooks into the Tivoli viewer framework.
 * 
 */
public class TvActionAdapter extends ActionAdapter {

//#begin constants
//
   /**
    * Minimum ID value assigned to Tivoli viewer action adapters.
    */
   private static final int ID_MIN = 10000;

   /**
    * Maximum ID number for Tivoli viewer contextual menu items.
    */
   private static final int ID_MAX = Integer.MAX_VALUE;

   /**
    * The most recently assigned ID number for a Tivoli viewer contextual menu item.
    */
   private static int id_ = ID_MIN;

//#end constants
//
////////////////////////////////////////////////

////////////////////////////////////////////////
//
//  Static methods
//
//BEGIN
     private static final int nextID() {
        // IDs wrap from Integer.MAX_VALUE back to ID_MIN, so the sequence never overflows into
        // negative values. ID_MIN itself is skipped on the first call: the first ID issued is
        // 10001. This static counter is not synchronized.
        id_ = (id_ == ID_MAX) ? ID_MIN : id_ + 1;
        return id_;
     }
//END
//
////////////////////////////////////////////////

    /**
     * VCL expression that, in combination w/the SIM enablement, determines if this action is enabled.
     */
    private TvCmdAction.Enablement ivExtended;

    /**
     * Creates an instance that is enabled by default.
     */
    public TvActionAdapter(ResourceGroup resourceGroup, ATvCmd cmd, TopologyAdapter adapter) {
        // The listener holds the command whose runtime-mode support drives updateEnablement, so it
        // has to exist before the super constructor is called.
        super(
            new TvActionAdapterListener(cmd, adapter),
            nextID(),
            resourceGroup
            );
        // New instances start enabled whatever the runtime mode is, until updateEnablement is
        // first called.
        setEnabled(true);
    }

    /**
     * @return the ActionAdapterListener instance, casted to the TvActionAdapterListener type.
     */
    public final TvActionAdapterListener getTvActionAdapterListener() {
        return (TvActionAdapterListener)getActionAdapterListener();
    };

    /**
     * Updates the enablement state of this instance by first determining
     * the SIM enablement check, and then, if applicable, running the VCL script w/the passed in instances.
     *
     * @param runtimeMode the runtime mode checked against the supported command
     */
    public void updateEnablement( String runtimeMode, TvViewerContentList tvContent ) {
        final boolean wasEnabled = isEnabled();
        // A null runtime mode or a missing listener command is not guarded here; both come from
        // the caller and the constructor.
        final boolean simEnablement = getTvActionAdapterListener().getSupportedCmd().isRuntimeModeSupported( runtimeMode );
        // The VCL script runs only when the SIM check passes, because && short-circuits. A false
        // SIM result therefore skips the script entirely.
        final boolean isEnabled = ( ivExtended == null ) ? simEnablement : simEnablement && ivExtended.vclBasedEnablement(tvContent);
        // setEnabled is called only on a real change, so repeated updates with the same result
        // fire nothing.
        if ( isEnabled != wasEnabled ) {
            setEnabled( isEnabled );
        }
    }

    /**
     * Sets the VCL expression that, in combination w/the SIM enablement, determines if this action is enabled.
     * Passing <code>null</code> leaves only the SIM enablement in effect.
     *
     * @return this instance
     */
    public final TvActionAdapter setExtendedEnablement(TvCmdAction.Enablement enablement) {
        ivExtended = enablement;
        return this;
    }

    /**
     * An implementation of the ActionAdapterListener interface. Contains a ATvCmd
     * instance that can be passed to a Tivoli viewer instance.
     */
    static public class TvActionAdapterListener implements ActionAdapterListener {

        /**
         * One shared no-op instance serves every listener; it carries no per-call state.
         */
        private static final ATvCmd NOP_CMD = new TvAllNop();

        private final ATvCmd ivCmd;
        private final TopologyAdapter ivAdapter;

        /**
         * Sole constructor, specifying the new instance's data.
         */
        public TvActionAdapterListener(ATvCmd cmd, TopologyAdapter adapter) {
            ivCmd = cmd;
            ivAdapter = adapter;
        }

        /**
         * Executes a "no op" command to trigger registration of the Viewer that invoked the action, then
         * places this instance's TopologyAdapter reference in the result TvCmdData instance under the
         * key "cd.topoAdapter", and finally executes (self, TvCmdData) the new Command.
         * 
         * @see ATvTopologyAdapterCmd 
         */
        public final void actionPerformed(ActionAdapterEvent e) {
            final ITvViewer viewer = ivAdapter.getViewer();
            // The no-op is executed first so the viewer registers itself. Its result data is then
            // reused as the carrier for the adapter.
            final TvCmdData result = viewer.executeCmd(NOP_CMD);
            // This key must match the one ATvTopologyAdapterCmd.commonProcessing reads, or the
            // command gets no adapter.
            result.setObject("cd.topoAdapter", ivAdapter);
            // The same viewer runs both commands, so the data built from the no-op travels with
            // the real command.
            viewer.executeCmd(ivCmd,result);
        }

        /**
         * @see ATvCmd#isRuntimeModeSupported(String)
         */
        public final ATvCmd getSupportedCmd() {
            return ivCmd;
        }

        public String toString() {
            // The capacity of 400 only presizes the buffer; longer text still grows it.
            return new StringBuffer(400).append(super.toString())
            .append(", adapter=").append(ivAdapter)
            .append("\ncmd=").append(ivCmd).toString();
        }
    }
}
