package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Resource bundle whose entries come from its own methods whose names start with "_fwiM". Each
 * such method returns {key, value} pairs, and they are merged into one static map on first lookup.
 * A further table can be added as another "_fwiM" method, with no change to the loader.
 */
public class KfwAffinityBundle extends ResourceBundle implements KfwIds, Versioned {

    /** IBM Copyright (c) Notice <br> */
    public static final String IBMCopyright =             "Licensed " +
    "Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
    /** Source code revision number. */
    public static String revisionNumber = "1.10";
    private static final String BUNDLE_ID = "kfwa";
    private static final String BUNDLE_NAME = "candle.fw.resources.KfwAffinityBundle";
    private static final IntegerVersion version=new IntegerVersion(100);
    /**
     * Trace unit shared by every instance. It is created in the static block, so getBundle and
     * loadMap can call unit.entry without a null check.
     */
    static Unit unit=null;

    static{
        unit=new Unit("KfwAffinityBundle","candle.fw.resources",revisionNumber);
    }

    /**
     * Created lazily by getBundle and then reused for the life of the class. Nothing here clears
     * it, so the locale chosen on the first call stays in effect.
     */
    private static Bundle bundle;
    /**
     * One map shared by all instances and filled only once. Its emptiness is the only sign that
     * loading has not happened yet. If every "_fwiM" table were empty, or loading failed before
     * any put, each lookup would try to load again.
     */
    private static HashMap map;
    static {
        // The initial capacity of 199 only sizes the table. The map still grows past that if more
        // entries are loaded.
        map=new HashMap(199);
    }
    /**
     * Returns the shared Bundle, creating it and registering it with BundleManager and
     * SingletonManager on first use. The null check and the assignment are not synchronized, so
     * two threads calling at once could each create and register a Bundle.
     */
    public static final Bundle getBundle() {
      Function function = unit.entry(entryOf.Public,"getBundle()");
      // The locale is read only when the Bundle is first created. Later locale changes do not
      // affect the Bundle already held.
      if(bundle==null){
          bundle=new Bundle(BUNDLE_ID,BUNDLE_NAME,BundleManager.getCurrentLocale());
          BundleManager.addBundle(bundle);
          SingletonManager.add(bundle);
      }
      // The trace exit is recorded on both paths, the created one and the cached one, so every
      // entry has a matching exit.
      function.exitFunction(bundle);
      return bundle;
    }

    /**
     * Must stay public and keep the "_fwiM" prefix, or loadMap will not find it. The first element
     * of each row is the lookup key and the second is the value. A key that is listed twice keeps
     * the later value.
     */
    public Object[][] _fwiM1()  {
    return new Object[][] {
 {"All Managed Systems", "All Managed Systems"}, //$NON-NLS-1$
 {"MVS Sysplex", "MVS Sysplex"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"i5/OS", "i5/OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"OMEGAVIEW", "OMEGAVIEW"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"CICSPlex", "CICSPlex"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Novell Netware", "Novell Netware"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MVS System", "MVS System"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Solaris II", "Solaris II"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MVS DB2", "MVS DB2"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"AIXSystem", "AIXSystem"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IMS", "IMS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"HP-UX System", "HP-UX System"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Solaris I System", "Solaris I System"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MQSERIES", "MQSERIES"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Windows OS", "Windows OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"OMEGAMON for CICS", "OMEGAMON for CICS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"OMEGAMON for DB2", "OMEGAMON for DB2"}, //$NON-NLS-1$
 {"OMEGAMON for IMS", "OMEGAMON for IMS"}, //$NON-NLS-1$
 {"OMEGAMON for MVS", "OMEGAMON for MVS"}, //$NON-NLS-1$
 {"OMEGAMON for VTAM", "OMEGAMON for VTAM"}, //$NON-NLS-1$
 {"OMEGAMON for OPR", "OMEGAMON for OPR"}, //$NON-NLS-1$
 {"OMEGAMON for VM", "OMEGAMON for VM"}, //$NON-NLS-1$
 {"OMEGAMON for SMS", "OMEGAMON for SMS"}, //$NON-NLS-1$
 {"TEMS Monitor", "TEMS Monitor"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"OMEGACENTER Gateway", "OMEGACENTER Gateway"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Hardware Management Console Alerts", "Hardware Management Console Alerts"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Oracle", "Oracle"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Sybase Server", "Sybase Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"AF/REMOTE Agent", "AF/REMOTE Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MVS Console Agent", "MVS Console Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Enterprise Monitoring Server", "Tivoli Enterprise Monitoring Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Ca-Unicenter Alerts", "Ca-Unicenter Alerts"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"TME 10 NetView for AIX", "TME 10 NetView for AIX"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"UNIX Logs", "UNIX Logs"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WINDOWS NT Log Alerts", "WINDOWS NT Log Alerts"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Informix Database System", "Informix Database System"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Microsoft SQL Server", "Microsoft SQL Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Management Environment", "Tivoli Management Environment"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Internet", "Internet"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"HP OpenView", "HP OpenView"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MQSeries Configuration", "MQSeries Configuration"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MQSeries Configuration Agent", "MQSeries Configuration Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Reflex Automation", "Reflex Automation"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IRA Node", "IRA Node"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MQ IRA Manager", "MQ IRA Manager"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Operations Log", "Operations Log"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MVS OpenEdition", "MVS OpenEdition"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Remedy AR System", "Remedy AR System"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Multi-Step Enablement", "Multi-Step Enablement"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Universal Agent", "Universal Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Universal Data Provider", "Universal Data Provider"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Attribute Synchronization", "Attribute Synchronization"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"HP OpenView IT/Operations", "HP OpenView IT/Operations"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Agent System Command", "Agent System Command"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Historical Collection", "Historical Collection"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Microsoft Exchange Server", "Microsoft Exchange Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Windows NT SNA Server", "Windows NT SNA Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"mySAP Agent", "mySAP Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"mySAP", "mySAP"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Peregrine", "Peregrine"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"LDAP Monitor", "LDAP Monitor"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Roma Server", "Roma Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Managed System List Expansion", "Managed System List Expansion"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Web Browser Clients", "Web Browser Clients"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Custom Application Clients", "Custom Application Clients"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Generic Configuration", "Generic Configuration"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Missing Task", "Missing Task"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Z2", "Z2"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MV SDMSESS for PLEX ZOOM", "MV SDMSESS for PLEX ZOOM"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"TME 10 Enterprise Console", "TME 10 Enterprise Console"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Ticket Authority", "Ticket Authority"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Alert Emitter for TME 10 NetView", "Alert Emitter for TME 10 NetView"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Alert Emitter for HP OpenView", "Alert Emitter for HP OpenView"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"SNMP Gateway for NT", "SNMP Gateway for NT"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"URLs", "URLs"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"UNIX OS", "UNIX OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tuxedo", "Tuxedo"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Agent TakeAction", "Agent TakeAction"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Policy Microscope", "Policy Microscope"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Hot Standby enabled CMS", "Hot Standby enabled CMS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"End User Response Time", "End User Response Time"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"FirstNLastN", "FirstNLastN"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Self Defining Agent", "Self Defining Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Framework", "Framework"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Warehouse Proxy", "Warehouse Proxy"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Universal Message Log", "Universal Message Log"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"DB2", "DB2"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NW Server", "NW Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Alert Emitter for HP OpenView/ITO", "Alert Emitter for HP OpenView/ITO"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"NW Agent", "NW Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"QI Broker", "QI Broker"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"QI Agent", "QI Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Internet Server Availability Assessment Agent", "Internet Server Availability Assessment Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"OS/390 Unix (USS)", "OS/390 Unix (USS)"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"CP IRA Manager", "CP IRA Manager"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Application Server Version 4", "WebSphere Application Server Version 4"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"WebSphere Application Server Agent", "WebSphere Application Server Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Linux OS", "Linux OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Operational Support Network", "Operational Support Network"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Application Server OS/390", "WebSphere Application Server OS/390"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MOFW Server", "MOFW Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"J2EE Server Version 4", "J2EE Server Version 4"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM z900/s390 Series Monitor", "IBM z900/s390 Series Monitor"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM Cryptographic Coprocessor", "IBM Cryptographic Coprocessor"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Storage Subsystem", "Storage Subsystem"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Mainframe Networks", "Mainframe Networks"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"TCP/IP", "TCP/IP"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"VTAM", "VTAM"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NCP", "NCP"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WAS Plug In Server", "WAS Plug In Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"UDB Agent", "UDB Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Windows Management", "Windows Management"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"The MVS Sysplex OS", "The MVS Sysplex OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"eBP LDAP Monitor", "eBP LDAP Monitor"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"eBP Client", "eBP Client"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"eBP Server", "eBP Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"eBP Application Manager", "eBP Application Manager"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"3270 Toolkit", "3270 Toolkit"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MOM Agent", "MOM Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MOM Server", "MOM Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Active Directory", "Active Directory"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Queue-Sharing Group", "Queue-Sharing Group"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Application Server", "WebSphere Application Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"J2EE Server", "J2EE Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"CMS Nodelist Expansion", "CMS Nodelist Expansion"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Interchange Server", "WebSphere Interchange Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"WICS Agent", "WICS Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebLogic Agent", "WebLogic Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebLogic Server", "WebLogic Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebLogic Cluster", "WebLogic Cluster"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebLogic Domain", "WebLogic Domain"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"JSR77 Agent", "JSR77 Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"JSR77 Server", "JSR77 Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM Tivoli Monitoring 5.x Endpoint", "IBM Tivoli Monitoring 5.x Endpoint"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM Tivoli Monitoring 5.x Endpoint Agent", "IBM Tivoli Monitoring 5.x Endpoint Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Agent", "WebSphere Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere App Server", "WebSphere App Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS BizTalk Server", "MS BizTalk Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS Commerce Server", "MS Commerce Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS Content Manager", "MS Content Manager"}, //$NON-NLS-1$
 {"MS ISA Server 2000", "MS ISA Server 2000"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS ISA Server 2004", "MS ISA Server 2004"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS Host Integration Server", "MS Host Integration Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS SharePoint Portal Server", "MS SharePoint Portal Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS UDDI Services", "MS UDDI Services"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS Project Server Agent", "MS Project Server Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS Project Server", "MS Project Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM Information Management", "IBM Information Management"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Citrix", "Citrix"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"VMware ESX", "VMware ESX"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli NetView Server", "Tivoli NetView Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS Virtual Server", "MS Virtual Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Internationalization Enabled", "Internationalization Enabled"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Distributed Monitoring Parity", "Distributed Monitoring Parity"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Siebel", "Siebel"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"ITM 5 Historical Collection Agent", "ITM 5 Historical Collection Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Summarization and Pruning Agent", "Summarization and Pruning Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"TMTP Historical Collection Agent", "TMTP Historical Collection Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Response Time Tracking", "Response Time Tracking"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Business System Manager Common Agent", "Business System Manager Common Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"z/VM Linux Systems", "z/VM Linux Systems"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS NET Framework", "MS NET Framework"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Message Transactions", "Message Transactions"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS Cluster Server", "MS Cluster Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"IBM Director", "IBM Director"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"HACMP Cluster", "HACMP Cluster"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"z/OS Management Console", "z/OS Management Console"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NetView for z/OS", "NetView for z/OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NetView for z/OS Agent", "NetView for z/OS Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Services Management Agent", "Services Management Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Agent Management", "Agent Management"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Services Management Agent Environment", "Services Management Agent Environment"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Custom Nodelist", "Custom Nodelist"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Enterprise Console Server Agent", "Tivoli Enterprise Console Server Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"64-bit Enabled Agent with Scale Support", "64-bit Enabled Agent with Scale Support"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NetView Agent", "NetView Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NetView", "NetView"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Lotus Domino", "Lotus Domino"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"MS BizTalk Server 2006", "MS BizTalk Server 2006"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"MS Host Integration Server 2004", "MS Host Integration Server 2004"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"ITM Connection Gateway", "ITM Connection Gateway"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"WebSphere Portal Server", "WebSphere Portal Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere ESB", "WebSphere ESB"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Process Server", "WebSphere Process Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Lotus Workplace Server", "Lotus Workplace Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere App Server CE", "WebSphere App Server CE"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"J2EE Agent", "J2EE Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"JBoss App Server", "JBoss App Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"NetWeaver Server", "NetWeaver Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tomcat Server", "Tomcat Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Oracle App Server", "Oracle App Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"BEA WebLogic App Server", "BEA WebLogic App Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"J2SE Application", "J2SE Application"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Web Server Agent", "Web Server Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Apache Web Server", "Apache Web Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Sun Java System Web Server", "Sun Java System Web Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Microsoft IIS Web Server", "Microsoft IIS Web Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Tivoli Enterprise Console Data Warehouse Agent", "Tivoli Enterprise Console Data Warehouse Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Tivoli OMNIbus Server Agent", "Tivoli OMNIbus Server Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli OMNIbus Data Warehouse Agent", "Tivoli OMNIbus Data Warehouse Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Tivoli Modular Correlation Agent", "Tivoli Modular Correlation Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Active/Active Sites", "Active/Active Sites"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"System Automation for z/OS", "System Automation for z/OS"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"System Automation for z/OS Agent", "System Automation for z/OS Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Internet Service Monitors", "Internet Service Monitors"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"CICSTG", "CICSTG"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Mainframe Networks Sysplex", "Mainframe Networks Sysplex"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Active Event List", "Active Event List"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"DataPower Management Console", "DataPower Management Console"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"AIX Base", "AIX Base"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"HMC Base", "HMC Base"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"VIOS Base", "VIOS Base"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"CICSTG IRA Manager", "CICSTG IRA Manager"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"CEC Base", "CEC Base"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WebSphere Application Servers for All Versions", "WebSphere Application Servers for All Versions"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"J2EE and MOFW and PlugIn Application Server", "J2EE and MOFW and PlugIn Application Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"J2EE and MOFW Application Server", "J2EE and MOFW Application Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"J2EE and PlugIn Application Server", "J2EE and PlugIn Application Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WLS Server and Domain and Cluster", "WLS Server and Domain and Cluster"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"WLS Domain and Cluster", "WLS Domain and Cluster"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Application Management Console", "Application Management Console"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Applications", "Applications"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Clients", "Clients"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Internet Services", "Internet Services"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Client Response Time", "Client Response Time"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Web Response Time", "Web Response Time"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Robotic Response Time", "Robotic Response Time"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Performance Analyzer Warehouse Agent", "Performance Analyzer Warehouse Agent"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"CEI EIF Receiver Agent", "CEI EIF Receiver Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"ClearCase", "ClearCase"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"AIX Premium", "AIX Premium"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"VIOS Premium", "VIOS Premium"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Network Manager IP", "Tivoli Network Manager IP"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Decision Support for z/OS", "Tivoli Decision Support for z/OS"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"EIF to WS-Notification Converter", "EIF to WS-Notification Converter"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"SI Bus Agent", "SI Bus Agent"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"SI Bus Local WebSphere Application Server", "SI Bus Local WebSphere Application Server"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"SI Bus z/OS WebSphere Application Server", "SI Bus z/OS WebSphere Application Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"SI Bus i5/OS WebSphere Application Server", "SI Bus i5/OS WebSphere Application Server"}, //$NON-NLS-2$ //$NON-NLS-1$
 {"Monitoring for WS-II Replication", "Monitoring for WS-II Replication"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Parma Nodelist Expansion", "Parma Nodelist Expansion"}, //$NON-NLS-1$
 {"Catalog Management", "Catalog Management"}, //$NON-NLS-1$
 {"DFSMShsm Audit", "DFSMShsm Audit"}, //$NON-NLS-1$
 {"DFSMShsm Reporting", "DFSMShsm Reporting"}, //$NON-NLS-1$
 {"Advanced Allocation Management", "Advanced Allocation Management"}, //$NON-NLS-1$
 {"VMware VI Agent", "VMware VI Agent"}, //$NON-NLS-1$
 {"VMware VI", "VMware VI"}, //$NON-NLS-1$
 {"Tivoli Service Level Advisor", "Tivoli Service Level Advisor"}, //$NON-NLS-1$
 {"Autonomous Agent", "Autonomous Agent"}, //$NON-NLS-1$
 {"Agent Transport Conduit", "Agent Transport Conduit"}, //$NON-NLS-1$
 {"Dynamic Threshold", "Dynamic Threshold"}, //$NON-NLS-1$
 {"WebSphere Message Broker", "WebSphere Message Broker"}, //$NON-NLS-1$
 {"Get Put Execute File", "Get Put Execute File"}, //$NON-NLS-1$
 {"CLACTRMT V2", "CLACTRMT V2"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Self-Described Agent", "Self-Described Agent"},
 {"Acquainted Nodes Support", "Acquainted Nodes Support"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Secure Auditing", "Secure Auditing"}, //$NON-NLS-1$ //$NON-NLS-2$
 {"Tivoli Enterprise Portal Server", "Tivoli Enterprise Portal Server"}, //$NON-NLS-1$
    };
    }

    /** Retrieves the version number of the Versioned object. */
    public Object getVersion(){
         // Delegates to the fixed IntegerVersion 100. Every instance reports the same version.
         return version.getVersion();
     }
     /**
      * Compares two Versioned objects.
      */
     public int compareVersion(Object v){
         // The comparison is against the class-wide version, not against any per-instance state.
         return version.compareVersion(v);
     }

    /** Constructs this RESOURCE bundle. */

    public KfwAffinityBundle(){
    }

    /**
    * Returns an Enumeration of the keys.
    * @returns an Enumeration of the keys.
    */
    public Enumeration getKeys(){
      // Keys are only available once loadMap has run. Loading here lets enumeration work even
      // before any lookup has been made.
      if(map.isEmpty()){
          loadMap();
      }
      // Iterates straight over the live key set of the shared HashMap. Changing the map during
      // enumeration would make next() throw ConcurrentModificationException.
      return new Enumeration(){
          private Iterator mi=map.keySet().iterator();
          public boolean hasMoreElements(){
              return mi.hasNext();
          }
          public Object nextElement(){
            return mi.next();
          }
      };
    }

    /**
     * Returns an object for the key.
     * @return an object for the key.
     */
     public Object handleGetObject(String key){
         // ResourceBundle requires a NullPointerException for a null key. The check comes first,
         // so a null key never triggers loading.
         if(key==null){
           throw new NullPointerException();
         }
         // Loading is lazy. The first lookup pays the reflection cost, and later lookups read the
         // filled map.
         if(map.isEmpty()){
             loadMap();
         }
         // Returns null for a key that is not present. ResourceBundle.getObject then tries the
         // parent bundle or throws MissingResourceException.
         return map.get(key);
     }

     /**
      * Fills the shared map from every declared "_fwiM" method. getDeclaredMethods gives no
      * guaranteed order, so when two tables hold the same key, which value wins is not fixed.
      */
     private void loadMap() {
       Function function=unit.entry(entryOf.Public,"loadMap()");
       Method methods[];
       Object objs[][];
       methods=getClass().getDeclaredMethods();
       try{
           for(int i=0;i<methods.length;i++){
               Method method;
               method=methods[i];
               if(method.getName().startsWith("_fwiM")){
                   // The method is called with no arguments. The result must be an Object[][]
                   // whose rows have a String first element, or the cast throws.
                   objs=(Object[][])method.invoke(this,(Object[])null);
                   for(int j=0;j<objs.length;j++){
                       // A non-null return from put means a key was already there. The later value
                       // replaces the earlier one, and a warning is printed only when detail
                       // tracing is on.
                       if(map.put((String)objs[j][0], objs[j][1])!=null&&function.isTracing(classOf.Detail)){
                           function.print("WARNING:KfwAffinityBundle contains duplicate key:"+objs[j][0]); //$NON-NLS-1$
                       }
                   }
               }
           }//end of for methods
       }catch(Exception e){
           if(function.isTracing(classOf.Error)){
                function.print("EXCEPTION: Failed to successfully load map: "+e.toString());
                function.print(e,true);
           }
       }
       // Exit is traced after the try block, so it is recorded whether or not loading succeeded.
       function.exitFunction(null);
     }
}
