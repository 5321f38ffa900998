package candle.fw.pres.adapters.topo.tv;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.cmd.ATvCmdWithCommonProcessing;
import com.ibm.ps.tv.api.cmd.TvCmdData;

/**
 * A base implementation for Tivoli viewer commands that operate on a TopologyAdapter.
 */
abstract public class ATvTopologyAdapterCmd extends ATvCmdWithCommonProcessing {

    /**
     * Creates an instance that is supported in any viewer state.
     */
    protected ATvTopologyAdapterCmd() {
        // Passing SM_ANY_VIEWER means the command is not restricted to a particular viewer state.
        super(ATvCmdWithCommonProcessing.SM_ANY_VIEWER);
    }

    /**
     * Plugs in the TopologyAdapter that is stored in the passed in data
     * (data.getObject("cd.topoAdapter")) and invokes the abstract myImpl() method.
     */
    public final void commonProcessing(TvCmdData data) {
        // The cast fails when the stored object is not a TopologyAdapter. If nothing was stored
        // under "cd.topoAdapter", myImpl receives whatever getObject returns for a missing key.
        myImpl(data, (TopologyAdapter)data.getObject("cd.topoAdapter"));
    }

    /**
     * Implementation processing, without having to explicitly get the TopologyAdapter.
     */
    protected abstract void myImpl(TvCmdData data, TopologyAdapter topoAdapter);
}
