package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;

/**
 * The party a <code>PartialTopologyHelper</code> works for: it is told before
 * and after the branches of the topology are requested, and keeps the index
 * of the nodes already known.
 */
public interface PartialTopologyRequestor
{
    /** A topology request is about to be executed. */
    public void preTopologyRequest(PBasedRequest request);

    /** A topology request has completed with the given branch. */
    public void topologyRequestComplete(PBasedTree resultTree);

    /**
     * A topology request has failed.
     * @param closeContext true when the failure leaves the topology unusable.
     */
    public void topologyRequestFailed(Exception requestException, boolean closeContext);

    /** The branch has been merged into the topology. */
    public void topologyUpdateComplete(PBasedTree resultTree);

    /** @return The known node equal to the locator, or null. */
    public PBased getNodeReference(PBased nodeLocator);

    /** @return The known node with the given id ("-1020"), or null. */
    public PBased getNodeReference(String nodeId);

    /** A node has been added to the topology. */
    public void addNodeReference(PBased node);

    /** A node has been removed from the topology. */
    public void removeNodeReference(PBased node);
}
