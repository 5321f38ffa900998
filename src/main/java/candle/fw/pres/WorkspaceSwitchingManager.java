package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.PropertiesLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.SoundManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/** Manages all Workspace switching in this Workplace.
  *
  *  <b>Type:  </b>          WorkspaceSwitchingManager.<p>
  *  <b>Purpose:  </b>
  *
  *  Singleton class that runs and records workspace switching
  *  scripts in this Workplace.
  */

public class WorkspaceSwitchingManager {
   /**  Copyright notice.
     */  private static final String IBMCopyright =
"Licensed Materials-Property of Example Vendor\n"+
"0000-X00\n"+
"Copyright Example Vendor All Rights Reserved\n"+
"Use, duplication or\n"+
"disclosure restricted by contract" ;

   /**  Only one instance of WorkspaceSwitchingManager.
     */  private static WorkspaceSwitchingManager singleton;

   /*  Class name and version  for trace.
    */  static Unit unit = new Unit("WorkspaceSwitchingManager", "candle.fw.pres", "1.6");

   /**  Determines if ws script is running.
     */  private static boolean workspaceSwitchScriptRunning = false;

   /**  Determines if ws script is recording.
     */  private static boolean workspaceSwitchScriptRecording = false;

   /**  Timer managing script.
     */  private static Timer timer = null;

   /**  Max duration timer.
     */  private static Timer durationTimer = null;

   /**  Script property key.
     */  private static String SCRIPT_KEY = "workspace";

   /**  User home directory.
     */  private static String USER_HOME_DIR = System.getProperty("user.home");

   /**  Contains script definition.
     */  private static Properties script = new Properties();

   /**  Counter for the amount of records in the script.
     */  private static int WORKSPACE_COUNT = 1;
   
   /**  Workplace instance.
     */  private Workplace workplace = Workplace.getWorkplace();

/** Single access method.
  *  @return An instance of WorkspaceSwitchingManager.
  */
   public static WorkspaceSwitchingManager make() throws InstantiationException {

      Function func = unit.entry( entryOf.Public, "make()" );

      // Lazily creates the single instance; later calls return the same object without tracing an
      // error.
      if ( singleton == null ) {
         try {
            singleton = new WorkspaceSwitchingManager();
         }  catch ( InstantiationException ie ) {
               if ( func.isTracing(classOf.Error) )
                  func.print("EXCEPTION: InstantiationException --> Unable to instantiate WorkspaceSwitchingManager singleton.");
            throw ie;
         }
      }
      return (WorkspaceSwitchingManager)func.exitFunction( singleton );

   }

/**  Singleton that can only be instantiated once.
  */
   private WorkspaceSwitchingManager() throws InstantiationException {

      Function func = unit.entry( entryOf.Public, "WorkspaceSwitchingManager()" );

      //Verify that this class is not already instantiated.
      if ( singleton != null ) {
         if ( func.isTracing(classOf.Error) )
            func.print("Error: WorkspaceSwitchingManager singleton already instantiated");
         throw new InstantiationException("Error: WorkspaceSwitchingManage already instantiated");
      }

      //  Assume singleton object property if we haven't thrown an exception by this point.
      singleton = this;

      // Register me.
      SingletonManager.add(singleton);

      func.exit();

   }

/** Returns the WorkspaceSwitchingManager instance.
  *  @return Instance of WorkspaceSwitchingManager.
  */
   public static WorkspaceSwitchingManager getManager() {

      // Returns null until make() has run and again after shutDownWorkspaceSwitchingManager().
      return singleton;

   }

/** Lets the WorkspaceSwitchingManager know it is time to shut down.
  *  @return none.
  */
   public static void shutDownWorkspaceSwitchingManager() {

      Function func = unit.entry( entryOf.Public, "shutDownWorkspaceSwitchingManager()" );

      if ( singleton != null )
         singleton.cleanup();

      func.exit();

   }

/** Determine if a workspace switching script is being run.
  *  @return boolean indicating if the workspace switching script is being run.
  */
   public static boolean isWorkspaceSwitchingScriptRunning() {

      return workspaceSwitchScriptRunning;

   }

/** Determine if a workspace switching script is being recorded.
  *  @return boolean indicating if the workspace switching script is being recorded.
  */
   public static boolean isWorkspaceSwitchingScriptRecording() {

      return workspaceSwitchScriptRecording;

   }

/** Generate a random number based on ranges.
  *  @param  lower Lower range.
  *  @param  upper Upper range.
  *  @return Number within the given ranges.
  */
   private static int doRandomNumber(int lower, int upper)
   {

       double random = Math.random();
       // Both bounds are inclusive: for lower 5 and upper 10 the range size is 6 and Math.random()
       // in [0,1) yields 5 through 10.
       int rangeSize = upper - lower + 1;
       int placeInRange = (int)(random * rangeSize);

       return placeInRange + lower;

   }

/** Stop the timer that processes the script.
  *  @return none.
  */
   public void stopScript()
   {

      Function func = unit.entry( entryOf.Public, "stopScript()" );

      workspaceSwitchScriptRunning = false;
      if ( timer != null )
         timer.stop();
      if ( durationTimer != null )
        durationTimer.stop();
      workplace.getNavigator().getCurrentWorkspace().decorateFrame();

      func.print( "WorkspaceSwitchingManager: Workspace switching script has been stopped. " );

      func.exit();

   }

/** Starts processing the the Workspace switching script.
  *
  * This method will locate the Workspace switching script
  * via the user defined directory, or through the package
  * hierarchy.
  *
  * Once the script is located, an instance of the script
  * is created and stored into memory. And then the timer, which
  * activates the script, class is started.
  *
  *  @param  fileName Name of Properties based script.
  *  @param  switchingInterval  Interval in seconds that script will run.
  *  @param  switchingDuration  Amount of time in minutes to run script.
  *  @return A boolean indicating if the switching script was started.
  */
   public boolean startScript(
      String fileName, int switchingInterval, int switchingDuration )
   {

      return startScript(
		  fileName, switchingInterval, switchingDuration, -1, -1 );

   }


/** Starts processing the the Workspace switching script.
  *
  * This method will locate the Workspace switching script
  * via the user defined directory, or through the package
  * hierarchy.
  *
  * Once the script is located, an instance of the script
  * is created and stored into memory. And then the timer, which
  * activates the script, class is started.
  *
  *  @param  fileName Name of Properties based script.
  *  @param  switchingInterval  Interval in seconds that script will run.
  *  @param  switchingDuration  Amount of time in minutes to run script.
  *  @param  minInterval Minumum interval range.
  *  @param  maxInterval Maximum interval range.
  *  @return A boolean indicating if the switching script was started.
  */
   public boolean startScript(
      String fileName, int switchingInterval,
	  int switchingDuration, int minInterval, int maxInterval )
   {

      return startScript(
		  fileName, switchingInterval, switchingDuration, minInterval, 
	          maxInterval, false );

   }

/** Starts processing the the Workspace switching script.
  *
  * This method will locate the Workspace switching script
  * via the user defined directory, or through the package
  * hierarchy.
  *
  * Once the script is located, an instance of the script
  * is created and stored into memory. And then the timer, which
  * activates the script, class is started.
  *
  *  @param  fileName Name of Properties based script.
  *  @param  switchingInterval  Interval in seconds that script will run.
  *  @param  switchingDuration  Amount of time in minutes to run script.
  *  @param  minInterval Minumum interval range.
  *  @param  maxInterval Maximum interval range.
  *  @param  randomStart Begins script in random position.
  *  @return A boolean indicating if the switching script was started.
  */
   public boolean startScript(
      String fileName, int switchingInterval,
      int switchingDuration, int minInterval,
      int maxInterval, boolean randomStart )
   {

      Function func = unit.entry( entryOf.Public, "startScript(String, int, int, int, int, boolean )" );

      boolean result = true;

      // We first check if the Workspace switching script is located in
      // the in user defined switching directory.
      PropertiesLoader propLoader = new PropertiesLoader();
      // The script is first looked up through PropertiesLoader; only if that returns null is the
      // user home directory tried.
      Properties loadedData = propLoader.getProperties( "test", fileName );

      if ( loadedData == null )
      {
         // Check if file is located in custom directory.
         try
         {
            // A fresh empty Properties is assigned before loading, so a failed read leaves an
            // empty set and the script is reported as not loaded below.
            loadedData = new Properties();
            loadedData.load( new FileInputStream( USER_HOME_DIR + "\\" + fileName ) );
         }
         catch (IOException e)
         {
            // An unreadable file leaves the script empty; reported below.
         }
      }

      int msSwitchInterval = 0;
      int minRange = minInterval;
      int maxRange = maxInterval;
      // Random intervals are used only when minInterval is at least 0 and maxInterval above 0; the
      // three-argument startScript passes -1, -1 to force the fixed interval.
      if ( minRange >= 0 && maxRange > 0 )
         msSwitchInterval = doRandomNumber(minInterval,maxInterval) * 1000;
      else
         msSwitchInterval = switchingInterval * 1000;

      final Properties workspaceData = loadedData;
      if ( workspaceData != null && !workspaceData.isEmpty() )
      {
         func.print("WorkspaceSwitchingManager: Workspace switching script " + fileName + " has been started." );
         func.print("Switching duration was set to " + switchingDuration + " minutes." );
         if ( minRange >= 0 && maxRange > 0 )
            func.print("Switching interval was set to the range: " + minRange + " [min] " + maxRange + " [max] in seconds." );
         else
        	 func.print("Switching interval was set to " + switchingInterval + " seconds." );

         ActionListener taskPerformer = new ActionListener() {
          	String topologyId = null;
          	String objectType = null;
          	String id = null;
          	String parentId = null;
          	String workspaceId = null;
			int totalRecordsCount = workspaceData.size();
			// With randomStart the first record is chosen among 1 to the record count; counting
			// assumes keys workspace1 to workspaceN with every property being a record.
			int counter = randomStart?doRandomNumber(1,totalRecordsCount):1;
			boolean firstTime = true;

		     public void actionPerformed(ActionEvent evt) {
		      	
              Function func = unit.entry( entryOf.Private, "actionPerformed(ActionEvent)" );

              Workspace workspace = workplace!=null?workplace.getNavigator().getCurrentWorkspace():null;
              ContextGroup cg = workspace!=null?workspace.getContextGroup():null;
              boolean requestsComplete = cg!=null?cg.isExpectedRequestsComplete():false;

              // A switch is skipped while the current context group still has outstanding
              // requests, except on the very first tick.
              if (requestsComplete || firstTime)
              {
                  firstTime = false;
		          String oneWorkspaceEntry = workspaceData.getProperty(SCRIPT_KEY+counter);
		          // When the next numbered key is missing the script wraps back to workspace1, so
		          // it loops until stopped.
		          if (oneWorkspaceEntry == null) {
		          	counter = 1;
		          	oneWorkspaceEntry = workspaceData.getProperty(SCRIPT_KEY+counter);
		          }
		          if (oneWorkspaceEntry!=null)
		          {
	
		        	 // Everything after the first "?" is parsed; with no "?" indexOf gives -1 and
		        	 // the whole entry is parsed as name=value pairs.
		        	 String wsPropsPart = oneWorkspaceEntry.substring(oneWorkspaceEntry.indexOf("?")+1);
		        	 if (wsPropsPart!=null && wsPropsPart.trim().length()>0 )
		        	 {
		        	      StringTokenizer nameValuePairs = new StringTokenizer(wsPropsPart, "&");
		        		  while (nameValuePairs.hasMoreTokens()) {
		        			  String nameValuePair = nameValuePairs.nextToken();
		        			  int tokenPosition = nameValuePair.indexOf("=");
		        			  if (tokenPosition > -1) {
			        			  String name = nameValuePair.substring(0, tokenPosition);
			        			  String value = nameValuePair.substring(tokenPosition+1);
			        			  
			        			  // Each field accepts the numeric key written by
			        			  // saveWorkspaceRecord or a readable alias.
			        			  if ( name.equals("-5001") || name.equals("navigator_id") ) 
			        				  topologyId = value;
			      				else if ( name.equals("-1021A") || name.equals("workspace_type") )
			      					objectType = value;
			      				else if ( name.equals("-1020") || name.equals("object_id") )
			      					id = value;
			      				else if ( name.equals("-2400") )
			      					parentId = value;
			      				else if ( name.equals("-10105") || name.equals("workspace_id") )
			      					workspaceId = value;
			        		   }
		        		  }
		        	 }
	
		          }

		          counter ++;

		          // Fields keep values from earlier entries, so an entry missing a field reuses
		          // the previous record's value; nothing opens until all five have been seen.
		          if ( topologyId!=null && objectType!=null && id!=null && parentId!=null && workspaceId!=null)
		             workplace.openHomeWorkspace( workplace.getNavigator(), topologyId, objectType, id, parentId, workspaceId );
              }  else {
            	  func.print( "WorkspaceSwitchingManager: The ContextGroup requests are still outstanding. Skipping current workspace switch. " );
              }
		          // Reset the timer delay.
				  if ( minRange >= 0 && maxRange > 0 )
				  {
					  int sotDelay = doRandomNumber(minRange,maxRange) * 1000;
					  timer.setDelay(sotDelay);
				  }
		     }
            };
		    timer = new Timer(msSwitchInterval, taskPerformer);
		    // An initial delay of 0 makes the first switch happen immediately on start.
		    timer.setInitialDelay(0);     //  No initial delay.
		    timer.start();
		    workspaceSwitchScriptRunning = true;

            if ( switchingDuration > -1 )
            {
                ActionListener durationTaskPerformer = new ActionListener() {
          		     public void actionPerformed(ActionEvent evt) {
                         stopScript();
          		     }
                };
                // Duration is in minutes: 30 gives 30*60*1000 = 1,800,000 ms. A value of -1 or
                // below means no time limit.
                durationTimer = new Timer((switchingDuration*60*1000), durationTaskPerformer);
                durationTimer.start();
                // Only fire the event once.
                durationTimer.setRepeats( false );
            }
      }
      else
      {
          // File does not exists. Inform user and return.
	  	  func.print("EXCEPTION: Could not load " + fileName + "." );
	  	  func.print("WorkspaceSwitchingManager: Workspace switching script will not be started" );

	      String alertTitle = KfwBundle.getBundle().getString("KFWa0001");
	      String alertText = KfwBundle.getBundle().getString("KFWz002029");

	      JOptionPane.showMessageDialog(
	    	(Component)workplace.getNavigator().getCurrentWorkspace().getParentContainer().getComponent(),
	    	alertText,
	    	alertTitle,
	    	JOptionPane.ERROR_MESSAGE);

	      result = false;
      }

      return func.exitFunction(result);

   }

/** Write each workspace to the script if recording.
  *  @param  record Basic PBased object holding workspace session data.
  *  @return none
  */
  public void saveWorkspaceRecord( PBased record )
  {

    Function func = unit.entry( entryOf.Public, "saveWorkspaceRecord( PBased )" );

     // The record must hold these five properties as Strings; absent ones are written as the text
     // "null".
     String topologyId = (String)record.getProperty("-5001");
     String objectType = (String)record.getProperty("-1021A");
     String id      = (String)record.getProperty("-1020");
     String parentId = (String)record.getProperty("-2400");
     String workspaceId = (String)record.getProperty("-10105");

     // Standard URL format.
     String value = "-5001" + "=" + topologyId + "&" +
		    "-1021A" + "=" + objectType + "&" +
		    "-1020" + "=" + id + "&" +
		    "-2400" + "=" + parentId + "&" +
		    "-10105" + "=" + workspaceId;

     // Keys are numbered workspace1, workspace2, ..., matching the names startScript reads back.
     script.put(SCRIPT_KEY+WORKSPACE_COUNT, value);
     WORKSPACE_COUNT ++;

    func.exit();

  }

/** Start recording a workspace switching script.
  *  @param  scriptName Name of script to write to.
  *  @return none
  */
  public void startRecordingScript( String scriptName )
  {

    Function func = unit.entry( entryOf.Public, "startRecordingScript( String )" );

     workspaceSwitchScriptRecording = true;
     workplace.getNavigator().getCurrentWorkspace().decorateFrame();

     func.print( "WorkspaceSwitchingManager: Start recording workspace switching script " + scriptName  + ". " );

    func.exit();

  }

/** Stop recording and save script to file.
  *  @param  scriptName Name of script to save.
  *  @return none
  */
  public void stopRecordingScript( String scriptName )
  {

    Function func = unit.entry( entryOf.Public, "stopRecordingScript( String )" );

     workspaceSwitchScriptRecording = false;
     workplace.getNavigator().getCurrentWorkspace().decorateFrame();

     // Open an output stream to write out the
     // Workspace switching contents.
     try
     {
	 // The script is saved to the user home directory, where startScript looks when
	 // PropertiesLoader finds nothing.
	 script.store(new FileOutputStream( USER_HOME_DIR + "\\" + scriptName ), null );

	 func.print( "WorkspaceSwitchingManager: Succesfully saved script " + scriptName + ". " );
     }
     catch(IOException ioe)
     {
	 func.print( "ERROR: Cound not save script " + scriptName + ". " );
     }

     // The counter and the entries are reset so the next recording starts from an empty script.
     WORKSPACE_COUNT = 1;
     script.clear();

     func.print( "WorkspaceSwitchingManager: Stop recording workspace switching script. " );

    func.exit();

  }

/** Cleanup for the Workspace switching manager.
  *  @return none.
  */
   private void cleanup()
   {

      Function func = unit.entry( entryOf.Public, "cleanup()" );

      SoundManager.shutdown();
      // Remove me from singleton manager
      SingletonManager.remove(singleton);
      // Clearing the singleton lets a later make() create a new instance.
      singleton = null;
      // Timer no longer needed.
      if ( timer != null )
         timer.stop();
      if ( durationTimer != null )
         durationTimer.stop();
      timer = null;
      durationTimer = null;

      func.exit();

   }


}  // End WorkspaceSwitchingManager
