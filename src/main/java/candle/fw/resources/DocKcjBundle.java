/*
 * A resource bundle that maps table and column keys such as "KFWTSIT.EA_SITNAME" to English
 * display labels, with enumerated column values keyed as "COLUMN.ENUM.value". The label tables
 * live in the _oM methods. On the first key enumeration or lookup, loadMap finds those methods by
 * reflection, invokes each one and copies its pairs into a static HashMap that every instance
 * shares. getBundle lazily creates one Bundle and registers it with BundleManager and
 * SingletonManager, and the Versioned methods report a fixed IntegerVersion of 100.
 */
package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

public class DocKcjBundle extends ResourceBundle implements Versioned {
	/**
	 * Identifier passed to the Bundle created in getBundle.
	 */
	private static final String BUNDLE_ID = "dockcj";
	/**
	 * Equals this class's fully qualified name and is handed to Bundle together with the
	 * identifier.
	 */
	private static final String BUNDLE_NAME = "candle.fw.resources.DocKcjBundle";
    /**
     * Fixed version value 100, which backs both getVersion and compareVersion.
     */
    private static final IntegerVersion version = new IntegerVersion(100);
	/**
	 * Created on the first getBundle call and reused after that.
	 */
	private static Bundle bundle = null;
	
	/**
	 * Each _oM method returns rows of {key, label}: "TABLE.X.OBJECT" labels table X and "X.COLUMN"
	 * labels one of its columns. A new method is picked up only if its name starts with _oM, it
	 * takes no arguments and it returns Object[][] with a String in column 0.
	 */
	public Object [][] _oM1() {
		return( new Object[][] {
		{ "TABLE.UNIVERSALMESSAGEEVENT.OBJECT", "Universal Messages Event" },
		{ "UNIVERSALMESSAGEEVENT.TIMESTAMP", "Timestamp" },
		{ "UNIVERSALMESSAGEEVENT.MESSAGE", "Message Text" },
		{ "UNIVERSALMESSAGEEVENT.SEVERITY", "Message Severity" },
		{ "UNIVERSALMESSAGEEVENT.CATEGORY", "Category" },
		{ "UNIVERSALMESSAGEEVENT.ORIGINNODE", "Originnode" },
		});
	};
	public Object [][] _oM2() {
		return( new Object[][] {
		{ "TABLE.KFWLOGIN.OBJECT", "KFWLOGIN" },
		{ "KFWLOGIN.TIMEON", "Time On" },
		{ "KFWLOGIN.USERID", "User ID" },
		{ "KFWLOGIN.IPADDR", "IP Address" },
		{ "KFWLOGIN.IOR", "IOR" },
		});
	};
	public Object [][] _oM3() {
		return( new Object[][] {
		{ "TABLE.KFWJRNLLOGIN.OBJECT", "KFWJRNLLOGIN" },
		{ "KFWJRNLLOGIN.TIMEOFF", "Time Off" },
		{ "KFWJRNLLOGIN.REASON", "Reason" },
		{ "KFWJRNLLOGIN.TIMEON", "Time On" },
		{ "KFWJRNLLOGIN.USERID", "User Id" },
		{ "KFWJRNLLOGIN.IPADDR", "IP Address" },
		{ "KFWJRNLLOGIN.IOR", "IOR" },
		});
	};
	/**
	 * Coded column values get one key per code, so the status code Y resolves through
	 * "KFWTSIT.EA_DELTASTAT.ENUM.Y" to "Open" and the severity value 90 through
	 * "KFWTSIT.EA_SEVERITY_TEP.ENUM.90" to "Critical".
	 */
	public Object [][] _oM4() {
		return( new Object[][] {
		{ "TABLE.KFWTSIT.OBJECT", "Situation State Events" },
		{ "KFWTSIT.EA_UID", "UID" },
		{ "KFWTSIT.EA_UUID", "UUID" },
		{ "KFWTSIT.EA_DELTASTAT", "Status" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.A", "Acknowledged" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.D", "Deleted" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.E", "Reopened" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.F", "Expired" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.N", "Closed" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.P", "Stopped" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.S", "Started" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.X", "Problem" },
		{ "KFWTSIT.EA_DELTASTAT.ENUM.Y", "Open" },
		{ "KFWTSIT.EA_NODE", "Node" },
		{ "KFWTSIT.EA_ATOMIZE", "Display Item" },
		{ "KFWTSIT.EA_ORIGINNODE", "Source" },
		{ "KFWTSIT.EA_GBLTMSTMP", "Opened" },
		{ "KFWTSIT.EA_LCLTMSTMP", "Local Timestamp" },
		{ "KFWTSIT.EA_LOCFLAG", "LocFlag" },
		{ "KFWTSIT.EA_SITNAME", "Situation Name" },
		{ "KFWTSIT.EA_TYPE", "Type" },
		{ "KFWTSIT.EA_TYPE.ENUM.0", "Sampled" },
		{ "KFWTSIT.EA_TYPE.ENUM.1", "Pure" },
		{ "KFWTSIT.EA_TYPE.ENUM.2", "Hub" },
		{ "KFWTSIT.EA_AFFINITIES", "Affinities" },
		{ "KFWTSIT.EA_OWNER", "Owner" },
		{ "KFWTSIT.EA_SEVERITY_TEP", "Severity" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.100", "Fatal" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.15", "Unknown" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.25", "Informational" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.27", "Harmless" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.30", "Warning" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.40", "Minor" },
		{ "KFWTSIT.EA_SEVERITY_TEP.ENUM.90", "Critical" },
		{ "KFWTSIT.EA_SEVERITY_TEC", "TEC Severity" },
		{ "KFWTSIT.EA_MOBJ", "MOBJ" },
		{ "KFWTSIT.EA_HUBCMS", "HUBCMS" },
		{ "KFWTSIT.EA_PATHNAME", "Pathname" },
		{ "KFWTSIT.EA_CLSTMSTMP", "Close Time" },
		{ "KFWTSIT.EA_TRANSOWNER", "Transfer Owner" },
		{ "KFWTSIT.EA_LUTMSTMP", "Last Update Time" },
		{ "KFWTSIT.EA_EXPINT", "Expiration Interval" },
		{ "KFWTSIT.EA_EXPTMSTMP", "Expiration Time" },
		{ "KFWTSIT.EA_CLSIND", "Close Indicator" },
		{ "KFWTSIT.EA_MISC", "Misc" },
		{ "KFWTSIT.EA_GROUPID", "Group ID" },
		{ "KFWTSIT.EA_REFID", "Reference ID" },
		{ "KFWTSIT.EA_IMPACT", "Impact" },
		{ "KFWTSIT.EA_FULLNAME", "Name" },
		});
	};
	/**
	 * These severity codes run 0 to 60 in steps of 10, unlike the 15 to 100 codes of KFWTSIT and
	 * SITSTATEEVENT. A caller must therefore build the key from this table's own prefix: 30 is
	 * "Warning" in both scales, but 60 exists only here.
	 */
	public Object [][] _oM5() {
		return( new Object[][] {
		{ "TABLE.COMMONEVENT.OBJECT", "Federated Event Sources" },
		{ "COMMONEVENT.CONNECTORID", "Connector ID" },
		{ "COMMONEVENT.CONNECTORNAME", "Connector Name" },
		{ "COMMONEVENT.CONNECTORKEY", "Connector Key" },
		{ "COMMONEVENT.CACHEACTION", "Cache Action" },
		{ "COMMONEVENT.CACHEACTION.ENUM.0", "NoAction" },
		{ "COMMONEVENT.CACHEACTION.ENUM.1", "Add" },
		{ "COMMONEVENT.CACHEACTION.ENUM.2", "Update" },
		{ "COMMONEVENT.CACHEACTION.ENUM.3", "Delete" },
		{ "COMMONEVENT.EVENTREPOSITORY", "Repository" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.C", "CEI" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.F", "FILE" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.I", "ITM" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.O", "OMNIbus" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.T", "TEC" },
		{ "COMMONEVENT.EVENTREPOSITORY.ENUM.Z", "Unknown" },
		{ "COMMONEVENT.STATUS", "Status" },
		{ "COMMONEVENT.STATUS.ENUM.A", "Acknowledged" },
		{ "COMMONEVENT.STATUS.ENUM.D", "Deleted" },
		{ "COMMONEVENT.STATUS.ENUM.E", "Reopened" },
		{ "COMMONEVENT.STATUS.ENUM.N", "Closed" },
		{ "COMMONEVENT.STATUS.ENUM.P", "Stopped" },
		{ "COMMONEVENT.STATUS.ENUM.R", "Response" },
		{ "COMMONEVENT.STATUS.ENUM.S", "Started" },
		{ "COMMONEVENT.STATUS.ENUM.X", "Problem" },
		{ "COMMONEVENT.STATUS.ENUM.Y", "Opened" },
		{ "COMMONEVENT.STATUS.ENUM.Z", "Unknown" },
		{ "COMMONEVENT.SEVERITY", "Severity" },
		{ "COMMONEVENT.SEVERITY.ENUM.0", "Unknown" },
		{ "COMMONEVENT.SEVERITY.ENUM.10", "Informational" },
		{ "COMMONEVENT.SEVERITY.ENUM.20", "Harmless" },
		{ "COMMONEVENT.SEVERITY.ENUM.30", "Warning" },
		{ "COMMONEVENT.SEVERITY.ENUM.40", "Minor" },
		{ "COMMONEVENT.SEVERITY.ENUM.50", "Critical" },
		{ "COMMONEVENT.SEVERITY.ENUM.60", "Fatal" },
		{ "COMMONEVENT.TIMECREATED", "Time Created" },
		{ "COMMONEVENT.TIMEMODIFIED", "Time Modified" },
		{ "COMMONEVENT.SOURCE", "Source" },
		{ "COMMONEVENT.EVENTTYPE", "Type" },
		{ "COMMONEVENT.EVENTTYPE.ENUM.0", "Sampled" },
		{ "COMMONEVENT.EVENTTYPE.ENUM.1", "Pure" },
		{ "COMMONEVENT.EVENTTYPE.ENUM.2", "Hub" },
		{ "COMMONEVENT.NAME", "Name" },
		{ "COMMONEVENT.DISPLAYITEM", "Display Item" },
		{ "COMMONEVENT.OWNER", "Owner" },
		{ "COMMONEVENT.MESSAGE", "Message" },
		{ "COMMONEVENT.INCIDENTID", "Incident ID" },
		{ "COMMONEVENT.EXTRADATA1", "Extra Column 1" },
		{ "COMMONEVENT.EXTRADATA2", "Extra Column 2" },
		{ "COMMONEVENT.EXTRADATA3", "Extra Column 3" },
		{ "COMMONEVENT.EXTRADATA4", "Extra Column 4" },
		{ "COMMONEVENT.EXTRADATA5", "Extra Column 5" },
		{ "COMMONEVENT.CHANNELID", "Channel ID" },
		{ "COMMONEVENT.SHORTNAME", "Short Name" },
		});
	};
	/**
	 * The remote and local command tables share the label "CTCOMMAND", and their prefixes keep all
	 * their keys distinct in the single map.
	 */
	public Object [][] _oM6() {
		return( new Object[][] {
		{ "TABLE.CLACTRMT.OBJECT", "CTCOMMAND" },
		{ "CLACTRMT.ORIGINNODE", "Target Command Node" },
		{ "CLACTRMT.RESULT", "Command Result Code" },
		{ "CLACTRMT.MESSAGE", "Command Result Message" },
		{ "CLACTRMT.ACTPRTY", "ACTPRTY" },
		{ "CLACTRMT.ACTSECURE", "ACTSECURE" },
		});
	};
	public Object [][] _oM7() {
		return( new Object[][] {
		{ "TABLE.CLACTLCL.OBJECT", "CTCOMMAND" },
		{ "CLACTLCL.ORIGINNODE", "Target Command Node" },
		{ "CLACTLCL.RESULT", "Command Result Code" },
		{ "CLACTLCL.MESSAGE", "Command Result Message" },
		{ "CLACTLCL.ACTPRTY", "ACTPRTY" },
		{ "CLACTLCL.ACTSECURE", "ACTSECURE" },
		});
	};
	public Object [][] _oM8() {
		return( new Object[][] {
		{ "TABLE.SITSTATEEVENT.OBJECT", "Situation State Events" },
		{ "SITSTATEEVENT.SITNAME", "Situation ID" },
		{ "SITSTATEEVENT.ORIGINNODE", "Source" },
		{ "SITSTATEEVENT.GBLTMSTMP", "Global Timestamp" },
		{ "SITSTATEEVENT.LCLTMSTMP", "Local Timestamp" },
		{ "SITSTATEEVENT.NODE", "Node" },
		{ "SITSTATEEVENT.TYPE", "Type" },
		{ "SITSTATEEVENT.TYPE.ENUM.0", "Sampled" },
		{ "SITSTATEEVENT.TYPE.ENUM.1", "Pure" },
		{ "SITSTATEEVENT.TYPE.ENUM.2", "Hub" },
		{ "SITSTATEEVENT.SEVERITY", "Severity" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.100", "Fatal" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.15", "Unknown" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.25", "Informational" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.27", "Harmless" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.30", "Warning" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.40", "Minor" },
		{ "SITSTATEEVENT.SEVERITY.ENUM.90", "Critical" },
		{ "SITSTATEEVENT.ATOMIZE", "Display Item" },
		{ "SITSTATEEVENT.DELTASTAT", "Status" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.A", "Acknowledged" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.D", "Deleted" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.E", "Reopened" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.F", "Expired" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.N", "Closed" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.P", "Stopped" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.S", "Started" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.X", "Problem" },
		{ "SITSTATEEVENT.DELTASTAT.ENUM.Y", "Open" },
		{ "SITSTATEEVENT.AFFINITY", "Affinity" },
		{ "SITSTATEEVENT.FULLNAME", "Situation Name" },
		{ "SITSTATEEVENT.DESCRIPTION", "Situation Description" },
		{ "SITSTATEEVENT.AFFPRODUCT", "Product Code" },
		{ "SITSTATEEVENT.OWNER", "Owner" },
		});
	};
	/**
	 * Availability, agent management and node type are stored as integer codes, for example node
	 * type 2 resolves through "KD8MANSYS.NODETYPE.ENUM.2" to "Agent".
	 */
	public Object [][] _oM9() {
		return( new Object[][] {
		{ "TABLE.KD8MANSYS.OBJECT", "Managed System" },
		{ "KD8MANSYS.ORIGINNODE", "Origin Node" },
		{ "KD8MANSYS.GBLTMSTMP", "Timestamp" },
		{ "KD8MANSYS.AVAILABLE", "Available" },
		{ "KD8MANSYS.AVAILABLE.ENUM.0", "*OFFLINE" },
		{ "KD8MANSYS.AVAILABLE.ENUM.1", "*ONLINE" },
		{ "KD8MANSYS.AGENTMGMT", "Agent Managment" },
		{ "KD8MANSYS.AGENTMGMT.ENUM.0", "No" },
		{ "KD8MANSYS.AGENTMGMT.ENUM.1", "Yes" },
		{ "KD8MANSYS.PRODUCT", "Product" },
		{ "KD8MANSYS.AFFPRODUCT", "Product Code" },
		{ "KD8MANSYS.VERSION", "Version" },
		{ "KD8MANSYS.VERSIONASINT", "Version As Integer" },
		{ "KD8MANSYS.NODETYPE", "Type" },
		{ "KD8MANSYS.NODETYPE.ENUM.0", "Unknown" },
		{ "KD8MANSYS.NODETYPE.ENUM.1", "TEMS" },
		{ "KD8MANSYS.NODETYPE.ENUM.2", "Agent" },
		{ "KD8MANSYS.NODETYPE.ENUM.3", "Sub-agent" },
		{ "KD8MANSYS.AFFSYS", "Affinity" },
		{ "KD8MANSYS.AFFINITIES", "Affinities" },
		{ "KD8MANSYS.THRUNODE", "Managing System" },
		{ "KD8MANSYS.OSPLATFORM", "Platform" },
		{ "KD8MANSYS.OSVERSION", "Platform Version" },
		{ "KD8MANSYS.NETADDR", "Network Address" },
		{ "KD8MANSYS.HOSTNAME", "Host Name" },
		{ "KD8MANSYS.DISPLAYNAME", "Display Name" },
		{ "KD8MANSYS.FCOUNT", "Fatal Count" },
		{ "KD8MANSYS.CCOUNT", "Critical Count" },
		{ "KD8MANSYS.MCOUNT", "Minor Count" },
		{ "KD8MANSYS.WCOUNT", "Warning Count" },
		{ "KD8MANSYS.HCOUNT", "Harmless Count" },
		{ "KD8MANSYS.ICOUNT", "Informational Count" },
		{ "KD8MANSYS.UCOUNT", "Unknown Count" },
		});
	};
	public Object [][] _oM10() {
		return( new Object[][] {
		{ "TABLE.KD8MANSYSGRP.OBJECT", "Managed System Group" },
		{ "KD8MANSYSGRP.MGROUP", "Group" },
		{ "KD8MANSYSGRP.AFFSYS", "Affinity" },
		});
	};
	public Object [][] _oM11() {
		return( new Object[][] {
		{ "TABLE.KD8MANSYSGRPMBR.OBJECT", "Managed System Group Member" },
		{ "KD8MANSYSGRPMBR.MGROUP", "Group" },
		{ "KD8MANSYSGRPMBR.ORIGINNODE", "Name" },
		});
	};
    /**
     * Returns the object to install as the static bundle.
     */
	public static final Bundle getBundle() {
        // The locale is read only when the bundle is first created, so later calls return that
        // same Bundle whatever the current locale has become.
        if (bundle == null) {
            bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, BundleManager.getCurrentLocale());
            // Registration runs only on the creating call, so each manager receives this Bundle
            // once.
            BundleManager.addBundle(bundle);
           	SingletonManager.add(bundle);
        }
        return(bundle);
    }
    
	/**
	 * Returns the version
	 * @see candle.kjr.util.Versioned#getVersion()
	 */
	public Object getVersion() {
		return(version.getVersion());
	}

	/**
	 * Compares two versions
	 * @see candle.kjr.util.Versioned#compareVersion(java.lang.Object)
	 */
	public int compareVersion(Object VersionObj) {
		// Delegates the comparison to the IntegerVersion holding 100.
		return(version.compareVersion(VersionObj));
	}
	    
	/* (non-Javadoc)
     * @see java.util.ResourceBundle#getKeys()
     */
    public Enumeration getKeys() {
        // An empty map stands for "not loaded yet", so a load that yields no entries is attempted
        // again on the next call.
        if(map.isEmpty()) {
            loadMap();
        }

        // Keys come out in HashMap iteration order, not in the order the _oM tables declare them.
        return (new Enumeration() {
            private Iterator mi = map.keySet().iterator();

            public boolean hasMoreElements() {
                return(mi.hasNext());
            }

            public Object nextElement() {
                return(mi.next());
            }
            
        });
    }
    
    /* (non-Javadoc)
     * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
     */
    public Object handleGetObject(String key) {
        // ResourceBundle requires a NullPointerException for a null key instead of a null result.
        if (key == null) {
            throw new NullPointerException();
        }
        
        if(map.isEmpty()) {
            loadMap();
        }

        // An unknown key gives null, which lets ResourceBundle.getObject try a parent bundle and
        // then throw MissingResourceException.
        return (map.get(key));
    }
    // Collects the key/value pairs returned by every _oM* method into the shared map.
    private void loadMap() {
        // getDeclaredMethods returns only the methods declared in this class, in no defined order,
        // so if two tables ever shared a key, the one whose method is processed later would win.
        Method[] methods = this.getClass().getDeclaredMethods();
        Object[][]   setup;

        try {
	        for(int i=0;i<methods.length;i++) {
	            Method m = methods[i];
	            // The prefix test is the only filter, so every declared method whose name starts
	            // with _oM is invoked.
	            if(m.getName().startsWith("_oM")) {
	                // A null argument array calls the method with no arguments.
	                setup = (Object[][]) m.invoke(this,(Object[])null);
		            for(int j=0;j<setup.length;j++) {
		                // map.put replaces any earlier value for the same key, so the last pair
		                // copied for a key wins.
		                map.put((String) setup[j][0],setup[j][1]);
		            }
		        }
		    }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The map is static, so every instance reads and fills the same map. The starting capacity of
     * 43 is below the number of entries in the tables, so the map grows while it loads.
     */
    private static HashMap map = new HashMap(43);
}
