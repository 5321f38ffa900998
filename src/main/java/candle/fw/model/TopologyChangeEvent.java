package candle.fw.model;

/**
 * A topology change event: a node of a topology entity was added, changed
 * or removed under a parent node.
 */
public class TopologyChangeEvent implements AbstractEvent
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/** The change action (non-zero). */
	public int action;

	/** Id and type of the topology entity (navigator view). */
	public String entityId;
	public String entityType;

	/** Id and type of the node that changed. */
	public String nodeId;
	public String nodeType;

	/** Id and type of the parent of the node that changed. */
	public String parentId;
	public String parentType;

	/**
	 * Each id and type prints as an "id/type" pair; null fields print as "null".
	 */
	public String toString()
	{
		return "TopologyChangeEvent: action=" + action + ", entity=" + entityId + "/" + entityType
			+ ", node=" + nodeId + "/" + nodeType + ", parent=" + parentId + "/" + parentType;
	}
}
