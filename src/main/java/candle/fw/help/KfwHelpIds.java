/*
 * Defines help topic identifiers as string constants, with no methods or state. Each value is a
 * dotted key that starts with "kfw.", then names an area such as menu, dialog, slide, querydata,
 * view, workspace, linktarget or export, then a topic. Every field of an interface is implicitly
 * public, static and final, and each value here is a string literal, so these are compile-time
 * constants that the Java compiler copies into each class that reads them. A changed value
 * therefore only takes effect in those classes once they are recompiled.
 */
package candle.fw.help;

/**
 * Holds only constant fields, so a class can implement it to use the identifiers by their simple
 * names, or refer to them as KfwHelpIds.NAME.
 */
public interface KfwHelpIds {

	/**
	 * Notice text whose lines are separated by embedded newline characters; it is not a topic key
	 * and does not follow the kfw. naming pattern.
	 */
	public static final String IBMCopyright="Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	// topic identifiers

	// These are the top level help "content" identifiers
	public static final String INDEX="kfw.menu.index";
	/**
	 * For most keys in this group the topic part is the field name in lowercase with underscores
	 * dropped, e.g. PROBLEM_DETERMINATION gives kfw.menu.problemdetermination, but ITM_WIKI keeps
	 * its underscore, so copy a key exactly rather than deriving it from the name.
	 */
	public static final String CONTENTS="kfw.menu.contents";
	public static final String WELCOME="kfw.menu.welcome";
	public static final String PROBLEM_DETERMINATION="kfw.menu.problemdetermination";
	public static final String PRODUCT_INFO="kfw.menu.productinfo";
	public static final String TOUR="kfw.menu.tour";
	public static final String FAQ="kfw.menu.faq";
	public static final String CNP_USERS="kfw.menu.cnpusers";
	public static final String DM_USERS="kfw.menu.dmusers";
	public static final String SUPPORT="kfw.menu.support";
	public static final String IBM_INFO_CENTER = "kfw.menu.infocenter";
	public static final String CONTACTING_IBM_SW_SUPPORT="kfw.menu.contactingsupport";
	public static final String TROUBLESHOOTING="kfw.menu.troubleshooting";
	public static final String ITM_WIKI="kfw.menu.itm_wiki";
	
    /*
     * menu topic IDs
     */
    public static final String INTEGRATED_SERVICE_MANAGEMENT_LIBRARY= "kfw.menu.integrated_service_management_library";
    /**
     * These keys keep the underscores of their field names, unlike most earlier menu keys,
     * although both groups share the kfw.menu. prefix.
     */
    public static final String TIVOLI_SUPPORT_PORTAL= "kfw.menu.tivoli_support_portal";
    public static final String IBM_SUPPORT_ASSISTANT= "kfw.menu.ibm_support_assistant";
    public static final String TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS= "kfw.menu.tivoli_software_training_and_certifications";
    public static final String FIX_CENTRAL= "kfw.menu.fix_central";
    public static final String TIVOLI_MONITORING_INFORMATION_CENTER= "kfw.menu.tivoli_monitoring_information_center";
    public static final String PURESCALE_MONITORING_INFORMATION_CENTER= "kfw.menu.purescale_monitoring_information_center";
    public static final String OBTAINING_FIXES= "kfw.menu.obtaining_fixes";


	/**
	 * Workspace keys use the kfw.workspace. prefix rather than kfw.dialog. or kfw.view.
	 */
	public static final String WORKSPACE_TUTORIAL="kfw.workspace.tutorial";
	public static final String WORKSPACE_NOT_DEFINED="kfw.workspace.notdefined";


	// messages displayed when a link target fails
	public static final String LINK_TARGET_BREAK_HELPER="kfw.linktarget.breakhelper";


	// Help for load failures
	public static final String  VIEW_LOAD_ERROR="kfw.view.load.error";
	/**
	 * Shares the kfw.view. prefix with VIEW_LOAD_ERROR, while WORKSPACE_NOT_DEFINED uses
	 * kfw.workspace. for the matching case.
	 */
	public static final String  VIEW_NOT_DEFINED="kfw.view.notdefined";

	// Dialogs
	public static final String DIALOG_ACKNOWLEDGE="kfw.dialog.acknowledge";
	public static final String DIALOG_EVENTNOTES="kfw.dialog.eventnotes";
	/**
	 * The key ends in closewithnotes, not close, so searching help content for the field name will
	 * not find this topic.
	 */
	public static final String DIALOG_CLOSE="kfw.dialog.closewithnotes";
	public static final String DIALOG_CORREALTEDSIT_SELECTION="kfw.dialog.correlatedsituationselection";
	public static final String DIALOG_MANANGE_SYSTEM_LIST="kfw.dialog.managedsystemlist";

	public static final String DIALOG_LINK_WIZARD="kfw.dialog.linkwizard";

	public static final String DIALOG_PROPERTIES="kfw.dialog.properties";

	public static final String DIALOG_SUBRANGES="kfw.dialog.subranges";
	public static final String DIALOG_OVERLAY="kfw.dialog.overlay";
	public static final String DIALOG_GAUGERANGE="kfw.dialog.gaugerange";

	/**
	 * From here several fields are declared final static instead of static final; modifier order
	 * has no effect, and in an interface both modifiers are implied anyway.
	 */
	public final static String DIALOG_SELECT_ATTRIBUTES="kfw.dialog.selectattributes";
	public final static String DIALOG_SELECT_CONDITION="kfw.dialog.selectcondition";
	public final static String DIALOG_SELECT_QUERY="kfw.dialog.selectquery";
	public final static String DIALOG_CREATE_QUERY="kfw.dialog.createquery";
	public final static String DIALOG_ADVANCED_QUERY="kfw.dialog.advancedquery";

	public final static String DIALOG_SHOW_FORMULA="kfw.dialog.showformula";

	public final static String DIALOG_SITUATION_EDITOR="kfw.dialog.situationeditor";

	public final static String DIALOG_SITUATION_SHOW="kfw.dialog.situationshow";
	public final static String DIALOG_SITUATION_MSG_SITED_NOHELP="kfw.dialog.situationmsgsitednohelp";

	public final static String DIALOG_ADVANCED_SITUATION="kfw.dialog.advancedsituation";

	public final static String DIALOG_DISTRIBUTION_CHANGE="kfw.dialog.distributionchange";

	/**
	 * This key adds a further dotted level, props.advanced, unlike the single-word dialog keys
	 * around it.
	 */
	public final static String DIALOG_PROPS_ADVNACED="kfw.dialog.props.advanced";

	public final static String DIALOG_ATTRIBUTE_DEFAULT="kfw.dialog.attributedefault";

	public final static String DIALOG_PAGE_NOTFOUND="kfw.dialog.pagenotfound";

	public static final String DIALOG_SIT_ADVICE_NOTFOUND="kfw.dialog.sitadvicenotfound";
	public static final String DIALOG_ATTRIBUTE_COMMON="kfw.dialog.attributecommon";

	// Terminal
	public static final String DIALOG_TERMINAL_VIEW="kfw.dialog.terminalview";
	public static final String DIALOG_TERMINAL_MANAGE_SCRIPTS="kfw.dialog.terminalmanagescripts";
	/**
	 * The key ends in terminalscriptlanguage rather than editscript, so look this topic up by its
	 * key, not by the field name.
	 */
	public static final String DIALOG_TERMINAL_EDIT_SCRIPT="kfw.dialog.terminalscriptlanguage";
	public static final String DIALOG_LOGON="kfw.dialog.logon";

	// time range
	public static final String DIALOG_SELECT_TIME_SPAN="kfw.dialog.seltimespan";
	/**
	 * Its key reads settimespan, one letter away from the seltimespan key of
	 * DIALOG_SELECT_TIME_SPAN, so the two identify separate topics.
	 */
	public static final String DIALOG_SELECT_TIME_SPAN_WARN="kfw.dialog.settimespan";
	public static final String DIALOG_SELECT_TIME_COMPARISON="kfw.dialog.seltimecomparison";
	/**
	 * Extends the key of DIALOG_SELECT_TIME_COMPARISON with an underscore and a suffix, giving
	 * kfw.dialog.seltimecomparison_criteria.
	 */
	public static final String DIALOG_SELECT_TIME_COMPARISON_CRITERIA="kfw.dialog.seltimecomparison_criteria";
	public static final String DIALOG_RANGE="kfw.dialog.range";
	public static final String DIALOG_SUBSTRING="kfw.dialog.substring";

	// Property Editors - other
	public static final String DIALOG_SAVEAS_WORKSPACE="kfw.dialog.workspaceproperties";
	public static final String DIALOG_LINKANCHOR_PROPERTIES="kfw.dialog.linkanchorproperties";
	public static final String DIALOG_TAKEACTION_PROPERTIES="kfw.dialog.takeaction";
	public static final String DIALOG_EDITACTION="kfw.dialog.editaction";

	public static final String DIALOG_HISTORY_CONFIGURATION="kfw.dialog.historyconfiguration";

	/**
	 * The status and config variants append _status and _config to
	 * kfw.dialog.historyconfiguration.
	 */
	public static final String DIALOG_HISTORY_CONFIGURATION_STATUS="kfw.dialog.historyconfiguration_status";

	public static final String DIALOG_HISTORY_CONFIGURATION_CONFIG="kfw.dialog.historyconfiguration_config";

	public static final String DIALOG_HC2_CONFIGURATION="kfw.dialog.historyconfiguration";
	/**
	 * Uses the shortened stem histconfig rather than historyconfiguration, followed by an
	 * underscore and collectioncreate.
	 */
	public static final String DIALOG_HC2_COLLECTIONCREATE="kfw.dialog.histconfig_collectioncreate";

	public static final String DIALOG_CREATE_USER="kfw.dialog.createuser";
	public static final String DIALOG_CREATE_USER_GROUP="kfw.dialog.createusergroup";

	// administer users
	public static final String DIALOG_ADMINISTER_USERS="kfw.dialog.administerusers";

	// navigator configuration
	public static final String DIALOG_EDIT_NAVIGATOR_VIEWS="kfw.dialog.editnavigatorviews";
	public static final String DIALOG_NAVIGATOR_PROPERTIES="kfw.dialog.navigatorviewproperties";
	public static final String DIALOG_NAVIGATOR_PAGING="kfw.dialog.navigatorpaging";
	public static final String DIALOG_NAVIGATOR_ITEM_PROPERTIES="kfw.dialog.navigatoritemproperties";
	public static final String DIALOG_NAVIGATOR_ITEM_SYMBOLS="kfw.dialog.navigatoritemsymbols";

	// workflow editor
	public static final String DIALOG_WORKFLOW_EDITOR ="kfw.dialog.workfloweditor";
	/**
	 * Each workflow editor sub-topic appends a suffix such as action, emitter, selattr, distrib or
	 * valuesub to kfw.dialog.workfloweditor with no separator.
	 */
	public static final String DIALOG_WORKFLOW_EDITOR_ACTION="kfw.dialog.workfloweditoraction";
	public static final String DIALOG_WORKFLOW_EDITOR_EMITTER ="kfw.dialog.workfloweditoremitter";
    public static final String DIALOG_WORKFLOW_EDITOR_SELATTR="kfw.dialog.workfloweditorselattr";
	public static final String DIALOG_WORKFLOW_EDITOR_DISTRIB="kfw.dialog.workfloweditordistrib";
	public static final String DIALOG_WORKFLOW_EDITOR_VALUESUB="kfw.dialog.workfloweditorvaluesub";

	// situation creation
	public static final String DIALOG_CREATE_SIT="kfw.dialog.createsit";
	public static final String DIALOG_MSL_EDITOR="kfw.dialog.msleditor";
	public static final String DIALOG_SITSOUND_LOCAL="kfw.dialog.sitsoundlocal";
	public static final String DIALOG_SITSOUND_GLOBAL="kfw.dialog.sitsoundglobal";

	// Show managed system status
	public static final String DIALOG_MANAGED_SIT_STATUS="kfw.dialog.managedsitstatus";
	public static final String DIALOG_MANAGED_POL_STATUS="kfw.dialog.managedpolstatus";

	// Export to disk
	public static final String EXPORT_TO_DISK_HELP="kfw.export.to.disk";

	// Query Data Properties editor
	public static final String KFW_QUERYDATA_ALL="kfw.querydata.all";
	/**
	 * Query data keys use the kfw.querydata. prefix; KFW_QUERYDATA_ALL and the narrower keys that
	 * follow are separate topics.
	 */
	public static final String KFW_QUERYDATA_DATA="kfw.querydata.data";
	public static final String KFW_QUERYDATA_SORT="kfw.querydata.sort";
	public static final String KFW_QUERYDATA_FILTER="kfw.querydata.filter";
	public static final String KFW_QUERYDATA_THRESHOLD="kfw.querydata.threshold";
	public static final String KFW_QUERYDATA_HIDE="kfw.querydata.hide";
	public static final String KFW_QUERYDATA_ORIENTATION="kfw.querydata.orientation";

	// Launch command
	public static final String DIALOG_LAUNCH="kfw.dialog.launch";
	/**
	 * Launch sub-topics join launch and a suffix with no separator, e.g.
	 * kfw.dialog.launchadvanced.
	 */
	public static final String DIALOG_LAUNCH_ADVANCED="kfw.dialog.launchadvanced";
	public static final String DIALOG_LAUNCH_ARGUMENTS="kfw.dialog.launcharguments";
	public static final String DIALOG_LAUNCH_EVALUATE="kfw.dialog.launchevaluate";
	public static final String DIALOG_LAUNCH_FILE="kfw.dialog.launchfile";
	public static final String DIALOG_LAUNCH_BROWSE="kfw.dialog.launchbrowse";
	public static final String DIALOG_LAUNCH_ATTRIBUTE="kfw.dialog.launchattribute";

	// Baselines
    public static final String DIALOG_ESTABLISH_BASELINE="kfw.dialog.establishbaseline";
	public static final String DIALOG_MODEL_EXPRESSION= "kfw.dialog.modelexpression";
	public static final String DIALOG_ADD_BASELINE= "kfw.dialog.addbaseline";
	public static final String DIALOG_ADD_HISTORICAL_BASELINE= "kfw.dialog.addhistoricalbaseline";
	public static final String DIALOG_ADD_STATISTICAL_BASELINE= "kfw.dialog.addstatisticalbaseline";
	public static final String DIALOG_SIT_PICKER = "kfw.dialog.sitpicker";

	// agent selection
	public static final String DIALOG_AGENT_SELECTION= "kfw.dialog.agentselection";

	// System Configuration
	public static final String DIALOG_MANAGED_SYSTEM_CONFIG= "kfw.dialog.managedsystemconfig";

	// license Information
	public static final String LICENSING_LINK ="kfw.dialog.licensing";

	// Link editor help
	public static final String DIALOG_LINK_NOLINKTARGET="kfw.dialog.link.nolinktarget";
	/**
	 * Both link editor keys add a dotted level under kfw.dialog.link. rather than joining words
	 * into one segment.
	 */
	public static final String DIALOG_LINK_NOTARGET="kfw.dialog.link.notarget";

	/**
	 * These link wizard keys use kfw.slide. rather than kfw.dialog., even though their field names
	 * start with DIALOG_; DIALOG_EXPRESSION_EDITOR maps to kfw.slide.linkcustomize.
	 */
	public static final String DIALOG_LINK_WELCOME="kfw.slide.linkwelcome";
	public static final String DIALOG_LINK_NAME="kfw.slide.linkname";
	public static final String DIALOG_LINK_LINKS="kfw.slide.linklinks";
	public static final String DIALOG_LINK_TYPE="kfw.slide.linktype";
	public static final String DIALOG_LINK_TARGET="kfw.slide.linktarget";
	public static final String DIALOG_LINK_FILTERS="kfw.slide.linktargetfilters";
	public static final String DIALOG_LINK_PARAMETERS="kfw.slide.linkparameters";
	public static final String DIALOG_LINK_SUMMARY="kfw.slide.linksummary";
	public static final String DIALOG_EXPRESSION_EDITOR="kfw.slide.linkcustomize";

    // Find Dialogs
    public static final String DIALOG_FIND_TEXT="kfw.dialog.findtext";
    /**
     * The find keys abbreviate their names, e.g. findnav for the navigator and findnavadv for its
     * advanced form.
     */
    public static final String DIALOG_FIND_TABLE="kfw.dialog.findtable";
    public static final String DIALOG_FIND_NAVIGATOR="kfw.dialog.findnav";
    public static final String DIALOG_FIND_NAVIGATOR_ADVANCED="kfw.dialog.findnavadv";

    // Event data properties editor
    public static final String DIALOG_EVENT_PROPERTIES="kfw.dialog.eventproperties";

    // Connector status
    public static final String DIALOG_CONNECTOR_STATUS="kfw.dialog.connectorstatus";

    // event tools view
    public static final String VIEW_EVENT_TOOLS="kfw.view.eventtools";

    //Object group editor
    public final static String DIALOG_OBJECT_GROUP_EDITOR="kfw.dialog.objectgroupeditor";
    /**
     * Each object group sub-topic appends a word to kfw.dialog.objectgroup with no separator.
     */
    public final static String DIALOG_OBJECT_GROUP_NEW="kfw.dialog.objectgroupnew";
    public final static String DIALOG_OBJECT_GROUP_ANOTHER="kfw.dialog.objectgroupanother";
    public final static String DIALOG_OBJECT_GROUP_OPTIONS="kfw.dialog.objectgroupoptions";
    public final static String DIALOG_OBJECT_GROUP_SHOWGROUPS="kfw.dialog.objectgroupshowgroups";

    // EIF slots
    public static final String DIALOG_EID_SLOT_EDITOR = "kfw.dialog.eifsloteditor";
    /**
     * Extends the eifslot stem with mapeditor; the slot editor key just above is
     * kfw.dialog.eifsloteditor.
     */
    public static final String DIALOG_EIF_MAP_EDITOR = "kfw.dialog.eifslotmapeditor";
    public static final String DIALOG_MCS_EVENT_CLASS_SELECTION = "kfw.dialog.mcseventclassselection";

    // Situation overriding
    public static final String DIALOG_SITUATION_OVERRIDE_EDITOR = "kfw.dialog.situationoverrideeditor";

    // Situation scheduler
    public static final String DIALOG_SITUATION_OVERRIDE_SCHEDULE = "kfw.dialog.situationoverrideschedule";
    /**
     * The schedule editor and options keys extend kfw.dialog.situationoverrideschedule with a
     * suffix and no separator.
     */
    public static final String DIALOG_SITUATION_OVERRIDE_SCHEDULE_EDITOR = "kfw.dialog.situationoverridescheduleeditor";
    public static final String DIALOG_SITUATION_OVERRIDE_SCHEDULE_OPTIONS = "kfw.dialog.situationoverridescheduleoptions";

    // Assignment Navigator
    public static final String DIALOG_ASSIGNMENT_ASSIGNED_PROPERTIES = "kfw.dialog.assignmentassignedproperties";

    // Navigator
    public static final String DIALOG_NAVIGATOR_SHOW_NAVIGATOR_LIST = "kfw.dialog.navigatorshownavigatorlist";

    // Application support events
    public static final String DIALOG_APPLICATION_SUPPORT_EVENT = "kfw.dialog.applicationsupportevent";
}
