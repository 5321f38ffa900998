/*
 * Contract for a component that keeps TerminalScript objects by name, tracks a startup script name
 * and the active terminal type, and starts and stops playback and recording of named scripts.
 * Callers register TerminalScript.RuntimeListener objects through it, the callback type
 * TerminalScript uses for its state events.
 */
package candle.fw.pres.adapters;

import java.util.Enumeration;

/**
 *  This interface defines the methods necessary to
 *  implement a Terminal Script Manager.
 */
public interface TerminalScriptMgr {
   public TerminalScript getScript(String name);

   public boolean putScript(TerminalScript script);

   public boolean removeScript(String name);

   public String  getStartupScript();
// --------------------------------------------------------------------
   public boolean setStartupScript(String name);
// --------------------------------------------------------------------
   public String  getActiveTerminalType();
// --------------------------------------------------------------------
   public Enumeration scripts();

   public boolean   isPlayerActive();
   public boolean   isRecorderActive();
   public boolean   startPlayer(String scriptLabel);
   public boolean   stopPlayer();
   public boolean   startRecorder(String scriptLabel, int timeout, boolean local, boolean noEdit);
   public boolean   stopRecorder();
   public void      addScriptListener(TerminalScript.RuntimeListener event);
   public void      removeScriptListener(TerminalScript.RuntimeListener event);

}
