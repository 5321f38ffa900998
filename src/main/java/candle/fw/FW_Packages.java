/*
 * Names the framework's resource folders and files and its packages. Packages come in pairs: a
 * dotted package name and the same name as a slash path, such as candle.fw.model and
 * candle/fw/model. Interface fields are implicitly static and final, so every value is a
 * compile-time constant.
 */
package candle.fw;

public interface FW_Packages
{

// Interface for Resources


   public static String copyright =
   "Licensed Materials-Property of Examplesoft\n" +
   "5724-C04\n" +
   "Copyright Examplesoft Ltd 1998,2021 All Rights Reserved\n" +
   "US Govt Users Restricted Rights-Use,duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract w/Examplesoft Ltd";

   /**
    * Resource folder paths are relative and slash-separated, with no leading or trailing slash,
    * and this group all sit under candle/fw/resources.
    */
   public static String STYLES_PATH = "candle/fw/resources/styles";

   public static String MAPS_PATH = "candle/fw/resources/maps";

   public static String ICONS_PATH = "candle/fw/resources/icons";

   public static String HELP_RES_PATH = "candle/fw/resources/help";

   public static String IMAGES_PATH = "candle/fw/resources/images";

   public static String BACKGROUNDS_PATH = "candle/fw/resources/backgrounds";

   /**
    * Bare file names with no folder part.
    */
   public static String HELP_PROPERTIES_FILE = "help.properties";

   public static String NLS1_PROPERTIES_FILE = "nls1.properties";

   public static String CERT_JVM_PROPERTIES_FILE = "certifiedJavaVersions.properties";

   /**
    * Sounds folder, under the same resources root as the folders above.
    */
   public static String SOUNDS_PATH = "candle/fw/resources/sounds";

   // String location for user data
   public static String USER_SUBPATH = "user";
   /**
    * A single relative segment, not placed under the resources root.
    */
   public static String WORKSPACE_SWITCHING_SCRIPTS_PATH = "test";

   /**
    * Package Constants
    */
   public static String CANDLE = "candle";
   /**
    * From here on, each dotted package name is followed by its path, which is the same name with
    * periods replaced by slashes.
    */
   public static String CANDLE_PATH = "candle";

   // framework Package
   public static String FW = "candle.fw";
   public static String FW_PATH = "candle/fw";

   // util Package
   public static String UTIL = "candle.fw.util";
   public static String UTIL_PATH = "candle/fw/util";

   // properties Package
   public static String PROPERTIES = "candle.fw.properties";
   public static String PROPERTIES_PATH = "candle/fw/properties";

// Model
   public static String MODEL = "candle.fw.model";
   public static String MODEL_PATH = "candle/fw/model";

// Filters
   public static String FILTERS = "candle.fw.model.filters";
   public static String FILTERS_PATH = "candle/fw/model/filters";

// Functions
   public static String FUNCTIONS = "candle.fw.functions";
   public static String FUNCTIONS_PATH = "candle/fw/functions";

// Presentation
   public static String PRES = "candle.fw.pres";
   public static String PRES_PATH = "candle/fw/pres";

   // Pseudo Resource Package
   public static String RESOURCES = "candle.fw.resources";
   public static String RESOURCES_PATH = "candle/fw/resources";

   // stubs Package
   public static String STUBS = "candle.fw.stubs";
   public static String STUBS_PATH = "candle/fw/stubs";

   // adapters Package
   public static String ADAPTERS = "candle.fw.pres.adapters";
   public static String ADAPTERS_PATH = "candle/fw/pres/adapters";

   // dialogs Package
   public static String DIALOGS = "candle.fw.pres.dialogs";
   public static String DIALOGS_PATH = "candle/fw/pres/dialogs";

   // wizards Package
   public static String WIZARDS = "candle.fw.pres.wizards";
   public static String WIZARDS_PATH = "candle/fw/pres/wizards";

   // corba Package
   public static String CORBA = "candle.fw.corba";
   public static String CORBA_PATH = "candle/fw/corba";

   // databus Package
   public static String DATABUS = "candle.fw.corba.CTDataBus";
   /**
    * Nested packages follow the same rule: candle.fw.corba.CTDataBus becomes
    * candle/fw/corba/CTDataBus.
    */
   public static String DATABUS_PATH = "candle/fw/corba/CTDataBus";

   // event Package
   public static String EVENT  = "candle.fw.corba.CTEvent";
   public static String EVENT_PATH  = "candle/fw/corba/CTEvent";

   // HELP Package for NL Help
   public static String HELP = "candle.fw.help";
   public static String HELP_PATH = "candle/fw/help";

   // workflow package
   public static String WORKFLOW = "candle.fw.pres.dialogs.workflow";
   /**
    * The workflow package sits inside the dialogs package, whose pair appears above.
    */
   public static String WORKFLOW_PATH = "candle/fw/pres/dialogs/workflow";
 }
