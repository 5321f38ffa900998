package candle.fw.model;

import candle.fw.FW_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.SingletonManager;

import java.util.Hashtable;

/**
 * Attribute class for situation objects.
 **/

public class SituationAttribute extends Attribute {

	private static Hashtable sitInfo = new Hashtable();
		
	private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	
	static Unit unit=null;
	
		static {
			unit = new Unit("SituationAttribute","candle.fw.model", "1.6");
			SingletonManager.add(sitInfo); 
		}
	
	private boolean isCorrelated = false;
	
	private static final String SIT_TABLE = "*SITUATION";

	/**
	 * Attribute for a situation object.  
	 *
	 * @param nameAndNode name of the situation and possibly the node, seperated by "@", 
	 * to get the AffinityAttribute for.
	 */
    public SituationAttribute(String nameAndNode) {
        this(nameAndNode, null);
    }
    
    /**
	 * Attribute for a situation object.  
	 *
	 * @param nameAndNode name of the situation and possibly the node, seperated by "@", 
	 * to get the AffinityAttribute for.
	 * @param altNode value for the optional node that will be displayed on the UI
	 */
	 public SituationAttribute (String nameAndNode, String altNode) {
		
		final Function function = unit.entry(entryOf.Public,"SituationAttribute(String,String)");
	
		String prefix = "";
	
		String name = nameAndNode;
		String node = "";
		int atCharLoc = name.indexOf('@');
		// An '@' at index 0 is not treated as a separator, so the whole string stays the name.
		if (atCharLoc > 0 ) {
			name = nameAndNode.substring(0,atCharLoc);
			node = nameAndNode.substring(atCharLoc+1);
			isCorrelated = true;
		} else if (altNode != null && altNode.length() > 0) {
			node = altNode;
			isCorrelated = true;
		}
		
		// prefix is always empty here, so the value is "*SITUATION." plus the name.
		putProperty("-1020",prefix+"*SITUATION"+"."+name);
	
		putProperty("-1022",name);
				
		putProperty("-16002","*SITUATION");
		putProperty("-16000",name);
		putProperty("-16003",name);
		putProperty("-16005",new Long(4));
		putProperty("-16006",new Long(1));
	
		// Cached situation info may override the default type and supplies the affinity and
		// display name; without it the global affinity is used.
		PropertySet props = getSitInfo(name);
		if (props != null ) {
			setAffinity((String)props.getProperty("-1032"));
			String type = (String)props.getProperty("-16002");
			if (type != null)
				putProperty("-16002",type);
			String myName = (String)props.getProperty("-1022");
			if (myName != null && (myName.length() > 0) ) {				
					// The display name puts the node on a second line, for example "Disk\n@host1".
					if ( node.length() > 0 )
						putProperty("-16009",myName + '\n' + "@"+node );
					else
						putProperty("-16009",myName );
			} 
		} else
			setAffinity(Affinity.globalAffinity().toString());
		if ( node.length() > 0) 
			putProperty("NODE",node);
		function.exit();
		return ;
	}
	
	
	
	/**
	 * Sets the affinity of the situation; a null value is ignored.
	 */
	
	public void setAffinity (String affinity) {
		final Function function = unit.entry(entryOf.Public,"setAffinity(String)");
	
		if (affinity != null)
			putProperty("-16004",affinity);
		function.exit();
		return ;
	}	
	/**
	 * Returns the unqualified name of the situation.
	 */
	public String sitName() {
		return (String)getProperty("-1022");
	}
	
	/**
	 * Returns the display name of the situation.
	 */
	public String sitDisplayName() {
		return (String)getProperty("-16009");
	}
	
	
    
    /**
	 * Returns the node that the situation is running at and being displayed
	 */
	public String atNode() {
		return (String)getProperty("NODE");
	}
    
	public String toString() { 
		StringBuffer out = new StringBuffer("Sit Attribute: ");
		String dName = (String)getProperty("-16009");
		if (dName != null && dName.length() > 0)
			out.append(FW_Utility.removeControlCharacters(dName));
		else
			out.append(super.toString());
		return out.toString();
	}
	
	/**
	 * Returns whether or not this object has been correlated to a Managed System
	 */
	public final boolean isCorrelated() {
		return isCorrelated;
	}
	
	
    /**
	 * Returns the fully cooked name of this attribute.
	 */
	public String fullyQualifiedName() {
		StringBuffer sBuf = new StringBuffer(SIT_ATTRIBUTE_PREFIX);
		sBuf.append(sitName());
		// Only correlated attributes carry a node; otherwise the name is used alone.
		if ( isCorrelated )
			sBuf.append("@").append(atNode());
		return sBuf.toString();
	}
	
	/**
	 * A helper method to retreive aux Situation Information, cached per situation name
	 *
	 * @param sit Name of the situation
	 */
	private PropertySet getSitInfo(String sit) {
		final Function function = unit.entry(entryOf.Public,"getSitInfo(String)");
	
		PropertySet props = null; 
		// Entries are cached per situation name and never removed or refreshed here; the map is
		// registered with SingletonManager.
		props = (PropertySet)sitInfo.get(sit);
		if (props == null) {
			try {
				PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", sit); 
				request.execute();
				PBasedModel obj = (PBasedModel)request.getResult();			
				props = new PropertySet();
				String affinity = (String)obj.getProperty("-1032");
				if (affinity == null)
					affinity = Affinity.globalAffinity().toString();
				props.putProperty("-1032",affinity);
				String type = (String)obj.getProperty("-16002");
				if (type != null)
					props.putProperty("-16002",type);
				String name = (String)obj.getProperty("-1022");
				// An empty or missing short name falls back to property "-1020".
				if (name == null || name.length() == 0) 
					name = (String)obj.getProperty("-1020");
				props.putProperty("-1022",name);
				sitInfo.put(sit,props);
				if (function.isTracing(classOf.Detail)) {
				    function.print("Added: Situation data for: " + sit + ", to SituationAttributeInfo Cache");
				}
			} catch (Exception e) {
			    if (function.isTracing(classOf.Error)) {	
					function.print("Exception while retrieving Situation " +  sit);
					function.print(e.toString());
				}
			}
		} else {
		    if (function.isTracing(classOf.Detail)) {
		        function.print("Situation data for: " + sit + ", retrieved from SituationAttributeInfo Cache");
		    }
		}
		return (PropertySet)function.exitFunction(props);
	}
	
}
