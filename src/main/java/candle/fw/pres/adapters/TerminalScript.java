/*
 * Base class for a terminal script that is recorded or played back on its own worker thread and
 * reports state changes to registered RuntimeListener objects. record() and play() set state and
 * start a new Thread on this object, and run() then dispatches on state to runRecorder() or
 * runPlayer(). The recorder blocks on objLock until stop() sets stopRequested, then joins the
 * commands collected in cmdList into scriptText. The player calls evaluate() and ends in
 * STATE_STOPPED. The terminal operations of TerminalInterface are stubs returning 0 or null here,
 * and recorderInit(), recorderTerm() and evaluate() are empty hooks for subclasses.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

public class TerminalScript implements Runnable, TerminalInterface {
   /**
    * Trace unit shared by all instances; every traced method opens a Function from it on entry and
    * closes that Function on exit.
    */
   static Unit unit = null;
   static {
      unit = new Unit("TerminalScript", "candle.fw.pres.dialogs", "1.4");
   }

   /**
    * Monitor that the recorder thread waits on in runRecorder() and that stop() notifies after
    * setting stopRequested while holding it.
    */
   Object objLock = new Object();

   /**
    * Set by stop() under objLock and cleared by record() before the recorder thread starts.
    */
   boolean stopRequested = false;

   /**
    * Values of state: EMPTY until record() or play(), RECORDING or PLAYING while the worker runs,
    * and STOPPED once it finishes; StateEvent carries the same values.
    */
   public static final int  STATE_EMPTY     = 0;
   public static final int  STATE_RECORDING = 1;
   public static final int  STATE_PLAYING   = 2;
   public static final int  STATE_STOPPED   = 3;

   /**
    * Timeout limits: setDefaultTimeout(int) falls back to DEFAULT_TIMEOUT for a value outside
    * them, while setDefaultTimeout(Object[]) clamps to them.
    */
   static final int MAX_DEFAULT_TIMEOUT = 300000;
   static final int MIN_DEFAULT_TIMEOUT = 1000;
   static final int DEFAULT_TIMEOUT = 60000;

   /**
    * Receivers of script events; fireStateEvent() calls scriptStateEvent on the thread that fires
    * the event.
    */
   public interface RuntimeListener extends EventListener {

      public void scriptStateEvent(StateEvent e);

      public void scriptPromptEvent(StateEvent e);

      public void scriptMsgEvent(StateEvent e);
   }

   public interface AIDKeyType {
      public static final int AIDKEYONLY     = 1;
      public static final int DATACURSORAID  = 2;
      public static final int INTERNALONLY   = 3;
   }
   /**
    * run() branches on this value, so record() and play() must set it before the worker thread
    * starts.
    */
   int state = STATE_EMPTY;
   /**
    * True while a script runs; stop() and the end of runPlayer() clear it, and checkAbort()
    * reports its negation.
    */
   boolean active = false;
   /**
    * defaultTimeout is the configured value; run() copies it into currentTimeout at each start,
    * and the Object[] timeout methods read and change only currentTimeout.
    */
   int defaultTimeout = DEFAULT_TIMEOUT;
   int currentTimeout = DEFAULT_TIMEOUT;
   /**
    * Replaced by a new Thread on each record() or play() call.
    */
   Thread runThread = null;
   String scriptName = null;
   /**
    * Script source, set by setText() or rebuilt by runRecorder() from cmdList with one command per
    * line.
    */
   String scriptText = null;
   /**
    * Null until setScriptTerminalType() is called; compatibleTerminalType() calls equals on it, so
    * it must be set first.
    */
   String scriptTerminalType = null;
   /**
    * Emptied at the start of each recording.
    */
   StringBuffer inpBuff = new StringBuffer(1024);
   /**
    * These three flags are only stored and returned by their accessors in this class.
    */
   boolean localScript = false;
   boolean noEdit = false;
   boolean immutable = false;

   /**
    * The command list that is used by the recorder.
    */
   Vector cmdList = null;




   /** ===============================================================
    *  class AIDKey
    *  @purpose - store information about aid-keys for various terminals
    *
    */
   class AIDKey {
      /**
       * External key, internal key and an integer type code, all fixed at construction.
       */
      String extKey;
      String intKey;
      int    type;

      public AIDKey(String extKey, String intKey, int type) {
         this.extKey = extKey;
         this.intKey = intKey;
         this.type = type;
      }

      public String toString() {
         // Fields joined with commas, e.g. extKey "a", intKey "b", type 1 gives "a,b,1".
         return new String( extKey + "," + intKey + "," + type);
      }
   }
   // class AIDKey

   public class StateEvent extends EventObject {
      /**
       * One of the STATE_ constants, as passed to fireStateEvent().
       */
      private int state;

      public StateEvent(Object source, int state) {
         super(source);
         this.state = state;
      }

      public int getState() {
         return this.state;
      }
   }

   // -- TerminalScript --------------------------------------------------------
   public TerminalScript() {
      // Only records trace entry and exit; all fields keep their declared defaults.
      Function function = unit.entry(entryOf.Public, "TerminalScript");

      function.exit();
   }

   // -- getName --------------------------------------------------------------
   public String getName() {
      Function function = unit.entry(entryOf.Public, "getName");

      return (String) function.exitFunction(this.scriptName);
   }

   // --setName --------------------------------------------------------------
   public void setName(String name) {
      Function function = unit.entry(entryOf.Public, "setName");

      // A null name is stored as an empty string, so getName() returns "" rather than null after
      // setName(null).
      if (name == null) {
         this.scriptName = "";
      } else {
         this.scriptName = name;}
      function.exit();
   }

   // -- getLocal --------------------------------------------------------------
   public boolean getLocal() {
      Function function = unit.entry(entryOf.Public, "getGlobal");

      return function.exitFunction(localScript);
   }

   // -- setLocal --------------------------------------------------------------
   public void setLocal(boolean local) {
      Function function = unit.entry(entryOf.Public, "setName");

      this.localScript = local;
      function.exit();
   }

   // -- getNoEdit --------------------------------------------------------------
   public boolean getNoEdit() {
      Function function = unit.entry(entryOf.Public, "getNoEdit");

      return function.exitFunction(noEdit);
   }

   // -- setNoEdit --------------------------------------------------------------
   public void setNoEdit(boolean noEdit) {
      Function function = unit.entry(entryOf.Public, "setName");

      this.noEdit = noEdit;
      function.exit();
   }

   // --getText --------------------------------------------------------------

   public String getText() {
      Function function = unit.entry(entryOf.Public, "getText");

      return (String) function.exitFunction(scriptText);
   }

   // --setText --------------------------------------------------------------
   public void setText(String text) {
      Function function = unit.entry(entryOf.Public, "setText");

      this.scriptText = text;
      function.exit();
   }

   // --getScriptTerminalType --------------------------------
   public String getScriptTerminalType() {
      Function function = unit.entry(entryOf.Public, "getScriptTerminalType");

      return (String) function.exitFunction(scriptTerminalType);
   }

   // --setScriptTerminalType --------------------------------
   public void setScriptTerminalType(String type) {
      Function function = unit.entry(entryOf.Public, "setScriptTerminalType");

      // A null type selects "IBM 3270 (24x80)".
      if (type == null) {
        this.scriptTerminalType = "IBM 3270 (24x80)";
      } else {
         this.scriptTerminalType = type;
      }

      function.exit();
   }

   // -- checkCompatibleTerminalType ----------------------------------
   public boolean compatibleTerminalType(String testType) {
      Function function = unit.entry(entryOf.Public, "checkCompatibleTerminalType");
      // A script may run on its own terminal type or on a 3270 model with more rows: a 24x80
      // script accepts 24x80, 32x80 and 43x80, a 32x80 script accepts 32x80 and 43x80, a 43x80
      // script accepts only 43x80, and any other type needs an exact match. For example, a 32x80
      // script tested against "IBM 3270 (24x80)" gives false.
      boolean okType = false;

      if (scriptTerminalType.equals("IBM 3270 (24x80)")) {
         if (testType.equals("IBM 3270 (24x80)")) {
            okType = true;
         } else if (testType.equals("IBM 3270 (32x80)")) {
            okType = true;
         } else if (testType.equals("IBM 3270 (43x80)")) {
            okType = true;
         }
      } else if (scriptTerminalType.equals("IBM 3270 (32x80)")) {
         if (testType.equals("IBM 3270 (32x80)")) {
            okType = true;
         } else if (testType.equals("IBM 3270 (43x80)")) {
            okType = true;
         }
      } else if (scriptTerminalType.equals("IBM 3270 (43x80)")) {
         if (testType.equals("IBM 3270 (43x80)")) {
            okType = true;
         }
      } else {
         if (this.scriptTerminalType.equals(testType)) {
            okType = true;}
      }
      return function.exitFunction(okType);
   }

   // getDefaultTimeout ---------------------------------------------------
    public int getDefaultTimeout() {
        Function function = unit.entry(entryOf.Public, "getDefaultTimeout");

        return function.exitFunction(defaultTimeout);
    }

   // setDefaultTimeout ---------------------------------------------------
    public void setDefaultTimeout(int defaultTimeout) {
        Function function = unit.entry(entryOf.Public, "setDefaultTimeout");

        // Out-of-range values are reset to DEFAULT_TIMEOUT, not clamped: 500 gives 60000, while
        // 120000 is kept.
        if ((defaultTimeout < 1000) || (defaultTimeout > 300000)) {
            this.defaultTimeout = DEFAULT_TIMEOUT;
        } else {
            this.defaultTimeout = defaultTimeout;}
        function.exit();
    }

   // getState -----------------------------------------------------------
    public int getState() {
        Function function = unit.entry(entryOf.Public, "getState");

        return function.exitFunction(this.state);
    }

   // record ---------------------------------------------------------------
    public void record() {
        Function function = unit.entry(entryOf.Public, "record");

        if (function.isTracing(classOf.Detail)) {
            function.print("StartRecorder:" + this.getName());
        }
        // The order matters: state is set before the thread starts so that run() chooses the
        // recorder, and stopRequested is cleared so that a stop() from an earlier recording does
        // not end this one at once.
        this.state = STATE_RECORDING;
        this.stopRequested = false;
        this.runThread = new Thread(this);
        this.runThread.start();
        function.exit();
    }

   // play ---------------------------------------------------------------
    public void play() {
        Function function = unit.entry(entryOf.Public, "play");

        if (function.isTracing(classOf.Detail)) {
            function.print("StartPlayer:" + this.getName());
        }
        // State is set before start so that run() chooses runPlayer().
        this.state = STATE_PLAYING;
        this.runThread = new Thread(this);
        this.runThread.start();
        function.exit();
    }


    /** ------------------------------------------------------------
     *  run
     *
     */
    public void run() {
        Function function = unit.entry(entryOf.Public, "run");

        // Marks the script active and restarts currentTimeout from the configured default, so a
        // timeout changed in an earlier run does not carry over.
        this.active = true;
        this.currentTimeout = this.defaultTimeout;
        if (this.state == STATE_RECORDING) {
            this.runRecorder();
        } else if (this.state == STATE_PLAYING) {
            this.runPlayer();
        } else {
            if (function.isTracing(classOf.Error)) {
                function.print("Script.run.Unknown State:" + this.state);
            }
        }
        function.exit();
    }

    /**
     * stop
     *   //------------------------------------------------------------
     */

    public void stop() {
        Function function = unit.entry(entryOf.Public, "stop");

        // active is cleared first so that a player polling checkAbort() sees the stop; the locked
        // block then wakes the recorder.
        this.active = false;
        // wake the recorder waiting on objLock
        synchronized (this.objLock) {
            this.stopRequested = true;
            // notify wakes one waiter; in this class only the recorder thread waits on objLock.
            objLock.notify();
        }
        function.exit();
     }

    /**
     * runRecorder
     *   //-----------------------------------------------------
     */
     public void runRecorder() {
        Function function = unit.entry(entryOf.Public, "runRecorder");

        try {
            // Listeners get RECORDING before any setup runs.
            fireStateEvent(STATE_RECORDING);
            inpBuff.setLength(0);
            if (cmdList == null) {
               cmdList = new Vector();
            }
            // The vector is created once and emptied on each recording, so commands from an
            // earlier recording are dropped.
            cmdList.removeAllElements();

            // let the dialect class set up any diaglog-specific information
            this.recorderInit();
            // The first command records the timeout in force, e.g. "setDefaultTimeout(60000);"
            // with the default.
            cmdList.addElement( "setDefaultTimeout(" +
                                this.defaultTimeout + ");");
        } catch (Exception e) {
            // A setup failure is only logged; the wait below still runs, so stop() still ends the
            // recording normally.
            if (function.isTracing(classOf.Error)) {
                function.print("Exception in Recorder:" + e);
            }
        }
        // wait on an object, until an abort occurs
        synchronized (this.objLock) {
            // Waits until stop() has been requested, so a stop that happens before this wait
            // begins is not lost and a spurious wakeup does not end the recording early.
            try {
                // The loop re-checks the flag after each wakeup, so a stop() made before the wait
                // begins returns at once.
                while (!this.stopRequested) {
                    objLock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the recording is then finished as if
                // stopped.
                if (function.isTracing(classOf.Error)) {
                    function.print("Object Lock Wait Exception" + e);
                }
            }
        }
        if (function.isTracing(classOf.Detail)) {
            function.print("Recorder Stopped");
        }
        // Runs after the stop and before the join, so commands it adds to cmdList still reach
        // scriptText.
        this.recorderTerm();
        StringBuffer sbuffer = new StringBuffer(2048);
        // join the recorded commands, one per line
        Enumeration e = cmdList.elements();
        // Each command is followed by "\n", e.g. "a();" and "b();" give "a();\nb();\n", trailing
        // newline included.
        while (e.hasMoreElements()) {
            sbuffer.append(((String) e.nextElement()) + "\n");
        }
        scriptText = sbuffer.toString();
        // state is updated before the event, so a listener calling getState() sees STOPPED.
        state = STATE_STOPPED;
        fireStateEvent(STATE_STOPPED);
        function.exit();
    }

    // ---------------------------------------------------------
    public void recorderInit() {

    }

    // ---------------------------------------------------------
    public void recorderTerm() {

    }

   // runPlayer ----------------------------------------------------------

    /**
     * This method runs while there is a thread running.
     */


    public void runPlayer() {
        Function function = unit.entry(entryOf.Public, "runPlayer");

        try {
            try {
               // One-second pause before the PLAYING event; any interrupt of the sleep is ignored.
               Thread.sleep(1000);
            } catch (Exception e) {;}
            // transfer status to listener
            fireStateEvent(STATE_PLAYING);
            // Empty here; an overriding evaluate() runs the script on this worker thread and may
            // poll checkAbort().
            this.evaluate();
        } catch (Exception e) {
            // Any exception from evaluate() is only logged; the cleanup below still runs.
            if (function.isTracing(classOf.Error)) {
                function.print("Exception:" + e);
            }
        }
        if (function.isTracing(classOf.Detail)) {
          function.print("Player Stopped");
        }
        // The player clears active itself, then reports STOPPED to listeners.
        this.active = false;
        this.state = STATE_STOPPED;
        this.fireStateEvent(STATE_STOPPED);
        function.exit();
    }

    /**
     * evaluate
     * null - This is mechanism independent and thus has no dialect calls.
     *        It should be implemented by concrete classes.
     */

    public void evaluate() {
    }

    // -- abort -----------------------------------------------------------
    boolean checkAbort() {
        // Returns true before run() starts, after stop(), and once the player has finished.
        return (this.active == false);
    }

      /**
       * null - This is mechanism independent and thus has no dialect calls.
       *        It should be implemented by concrete classes.
       */
    public int  Show() { return 0; }
    /**
     * Stubs returning 0.
     */
    public int  Hide() { return 0; }

    public synchronized void addRuntimeListener(RuntimeListener event) {
        Function function = unit.entry(entryOf.Public, "addRuntimeListener");

        // The vector is created on first add; a listener added twice is stored twice and is
        // notified twice per event.
        if (this.listeners == null) {
          listeners = new Vector();
        }
        listeners.addElement(event);
        function.exit();
    }

    public synchronized void removeRuntimeListener(RuntimeListener event) {
        Function function = unit.entry(entryOf.Public, "removeRuntimeListener");

        if (listeners == null) return;
        // removeElement drops only the first matching entry.
        listeners.removeElement(event);
        function.exit();
    }

    // fire new scriptStateEvent to any listeners
    public void fireStateEvent(int state) {
        Function function = unit.entry(entryOf.Public, "fireStateEvent");

        Vector clonedListeners = null;
        // Locks on this, the same monitor add and remove use, and works on a copy, so listeners
        // may register or unregister during dispatch and callbacks run outside the lock.
        synchronized (this) {
            if (listeners == null) {
                // With no listener ever added, no event is delivered.
                return;
            }
            clonedListeners = (Vector) listeners.clone();
        }
        //
        RuntimeListener listener = null;
        // One event object is shared by every listener in this dispatch.
        StateEvent event = new StateEvent(this, state);

        for (int i = 0; i < clonedListeners.size(); i++) {
            listener = (RuntimeListener) clonedListeners.elementAt(i);
            if (function.isTracing(classOf.Detail)) {
                function.print("firing scriptStateEvent.State:" + event);
            }
            // fire the event listener
            listener.scriptStateEvent(event);
        }
        function.exit();
    }

    private transient Vector listeners = null;

    /**
     * TerminalInterface operations are stubs here that return 0 or null.
     */
    public int getScreenRows() { return 0; }
    public int getScreenCols() { return 0; }

    public int sendString(Object[] parms) { return 0; }

    public int sendKey(Object[] parms) { return 0; }

    public int  sendBuffer(Object[] parms) { return 0; }

    public int getCursor() { return 0; }
    public int getCursorCol() { return 0; }
    public int getCursorRow() { return 0; }
    public int setCursor(Object[] parms) { return 0; }

    public String getString(Object[] parms) { return null; }

    /** ---------------------------------------------------------------
     *  setString
     */
    public int setString(Object[] parms) { return 0; }

    /** ---------------------------------------------------------------
     *  getField
     */
    public String getField(Object[] parms) { return null; }

    /** ---------------------------------------------------------------
     *  setField
     */
    public int setField(Object[] parms) { return 0; }

    /** ---------------------------------------------------------------
     *  findString
     */
    public int findString(Object[] parms) { return 0; }

    public int WaitForScreen(Object[] parms) { return 0; }

    public int WaitForString(Object[] parms) { return 0; }

    public int Disconnect() { return 0; }

    public int Connect(Object[] parms) { return 0; }
// ---------------------------------------------------------------
    public int getDefaultTimeout(Object[] parms) {
        // Ignores parms and returns the working timeout, which starts each run at defaultTimeout.
        return this.currentTimeout;
    }
// ---------------------------------------------------------------
    public int setDefaultTimeout(Object[] parms) {
        int oldValue = this.currentTimeout;
        int newValue = this.currentTimeout;
        if (parms == null) {
            newValue = this.defaultTimeout;
        } else if (parms.length == 0) {
            // An empty array restores the configured default.
            this.currentTimeout = this.defaultTimeout;
        } else if (parms[0] instanceof Number) {
            // A numeric argument is clamped to the limits and stored in currentTimeout, while the
            // value returned is the timeout held before the call; -1 first selects defaultTimeout.
            // For example, 500 is stored as 1000 and 400000 as 300000.
            int parmTimeout = ((Number) parms[0]).intValue();
            // -1 selects the default timeout
            if (parmTimeout == -1) {
                parmTimeout = this.defaultTimeout;
            }
            if (parmTimeout < MIN_DEFAULT_TIMEOUT) {
                parmTimeout = MIN_DEFAULT_TIMEOUT;
            }
            if (parmTimeout > MAX_DEFAULT_TIMEOUT) {
                parmTimeout = MAX_DEFAULT_TIMEOUT;
            }
            this.currentTimeout = parmTimeout;
        } else {
            newValue = this.currentTimeout;
        }
        return newValue;
    }

    /** ---------------------------------------------------------------
     *  getFontSize
     */
    public int getFontSize() { return 0; }

    /** ---------------------------------------------------------------
     *  setFontSize
     */
    public int setFontSize(Object[] parms) { return 0; }

    // ---------------------------------------------------------------
    public boolean isImmutable() {
        return this.immutable;
    }
    // ---------------------------------------------------------------
    public void setImmutable(boolean isImmutable) {
        this.immutable = isImmutable;
    }

// ---------------------------------------------------------------
   public String trimNulls(String in) {
      // Strips leading and trailing characters below a space, such as NUL or control codes, but
      // keeps spaces: "\0AB \0" gives "AB ". If nothing is stripped, the same String instance is
      // returned, and a null argument throws NullPointerException.
      int len= in.length(),
         start= 0,
         end= len;
      char[] chars= in.toCharArray();

      for (; (start < len && chars[start] < ' '); ++start);
      for (; (start < end && chars[end - 1] < ' '); --end);
      return (start <= 0 && end >= in.length())
         ? in
         : in.substring(start, end);
   }

// ---------------------------------------------------------------
   public String trimBlanks(String in) {
      // Strips trailing characters up to and including a space and keeps leading ones: "  AB \0"
      // gives "  AB". start stays 0, so the input itself is returned when nothing is stripped.
      int len= in.length(),
         start= 0,
         end= len;
      char[] chars= in.toCharArray();

      for (; (start < end && chars[end - 1] <= ' '); --end);
      return (start <= 0 && end >= in.length())
         ? in
         : in.substring(start, end);
   }

}
