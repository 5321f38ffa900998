package candle.fw.pres;

import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.awt.Container;
import java.util.Enumeration;

/**
 * <br><br>
 * FrameMgr - This singleton is used to manage the collection of FrameAdapters.
 * 
 */

public class FrameMgr extends PBasedModel {
  //
  // KOI control unit downcast
  //
  static Unit unit = null;
  static
  {
    // Runs once at class load, so every trace call in this class can assume unit is set before any
    // constructor or static method runs.
    unit = new Unit ( "FrameMgr",      //  Unit/Class name
                      "candle.fw.pres", //  Package name
                      "1.2"            //  Cmshell Mod Level
        ) ;
  }

  private static PBasedList frames = null;
  private static FrameMgr mgr = null;

  /**
   * Only the first construction succeeds; it publishes the instance and a fresh frame list, and
   * registers both with SingletonManager.
   */
  public FrameMgr ()  throws InstantiationException {
    Function function = unit.entry ( entryOf.Public,
                                     "FrameMgr()");
    // A second construction throws before touching mgr or frames, so the existing list and its
    // adapters survive.
    if ( mgr != null ) {
      throw new InstantiationException ("FrameMgr is a singleton and it has " +
                    "already been instantiated once before");
    }
    mgr = this;
    frames = new PBasedList();
    SingletonManager.add ( mgr );
    SingletonManager.add ( frames );
    function.exit();
  }

  /** 
   * This getter method is used to access the singleton FrameMgr.
   * @return FrameMgr The singleton instance of the FrameMgr.
   */

  public static FrameMgr getFrameMgr() {
    // Null until the constructor has run, and null again after cleanup.
    return mgr;
  }

  /**
   * Throws NullPointerException if called before construction or after cleanup, because frames is
   * null then.
   */
  public static Enumeration getFrames()
  {
    return ( frames.elements() );
  }

  /**
   * This method searches the local FrameAdapters array for an adapter with a
   * Component that matches the input Container.
   * @param container The Container to search for in the local FrameAdapter array.
   * @return FrameAdapter The adapter whose Component matches the search
   *      Container, or null if no match is found.
   */

  public static FrameAdapter findFrameAdapter ( Container container ) 
  {
    Function function = unit.entry ( entryOf.Public, "findFrameAdapter" );

    if ( container == null ) {
      if ( function.isTracing ( classOf.Error ) ) {
        function.print ( "Input container is null" );      }
    } else {
      if ( function.isTracing ( classOf.Detail ) ) {
        function.print ( "Input container is " +
                        container.getClass().getName() );
      }
    }

    FrameAdapter fAdapter = null;
    Container frameContainer = null;

    Enumeration e = getFrames();

    while ( e.hasMoreElements() ) {

      FrameAdapter adapter=(FrameAdapter)e.nextElement();

      if ( function.isTracing ( classOf.Detail ) ) {
        function.print ( "FrameAdapter enumeration: FrameAdapter " +  
                              adapter.adapterID );
        CNPAppContext cnc = adapter.getAppContext();
        if ( cnc == null ) {
          function.print ( "FrameAdapter " +
                                adapter.adapterID +
                                " CNPAppContext is null" );
        } else {
          function.print ( "FrameAdapter " +
                                adapter.adapterID +
                                " CNPAppContext is " + 
                                  cnc.getAppletID() );
        }
      }

      frameContainer = (Container)adapter.getComponent();

      // Skipping here keeps a half-built adapter from matching a null search container.
      if ( frameContainer == null ) {
        if ( function.isTracing ( classOf.Error ) ) {
          function.print ( "FrameAdapter " +   
                               adapter.adapterID +
                               " container is null" );
        }
        continue;
      } else {
        if ( function.isTracing ( classOf.Detail ) ) {
          function.print ( "FrameAdapter " +   
                             adapter.adapterID +
                             " container is " +
                             frameContainer.getClass().getName() );
        }
      }

      // Reference identity, not equals(), so only the exact Container instance registered with an
      // adapter matches.
      if ( frameContainer == container ) {
        fAdapter = adapter;
        break;
      }
    }

    return (FrameAdapter)function.exitFunction ( fAdapter );

  }
  
  /**
   * Return the number of Frames currently handled by the Framemgr.
   * @return Int The number of frames.
   */

  public static int getFrameCount() {
    Function function = unit.entry ( entryOf.Public, "getFrameCount" );
    int count = frames.size();
    if ( function.isTracing ( classOf.Detail ) ) {
      function.print ( "Current number of frames: " + count );
    }
    return (int)function.exitFunction ( count );

  }
  
  /**
   * This method adds a received FrameAdapter to the local FrameAdapter array.
   * It is used to maintain the FrameAdapter collection in the FrameMgr.
   * @param adapter The FrameAdapter to be added.
   */

  public static void addFrame ( FrameAdapter adapter ) {
    Function function = unit.entry ( entryOf.Public, "addFrame(FrameAdapter)" );
    frames.add ( adapter );
    function.exit();
  }

  /** This method deletes a FrameAdapter from the array.
   * @param adapter The FrameAdapter to remove from the FrameMgr array
   */

  public static void removeFrame ( FrameAdapter adapter ) {
    Function function = unit.entry ( entryOf.Public, "removeFrame(FrameAdapter)" );
    frames.remove ( adapter );
    if ( function.isTracing ( classOf.Detail ) ) {
      function.print ( "Number of FrameAdapters remaining: " + frames.size() );
    }
    function.exit();
  }

  /**
   * Private and only delegates, so cleanup is the single teardown path.
   */
  private void end () {
    Function function = unit.entry ( entryOf.Public, "end()" );
    cleanup();
    function.exit();
  }

  /**
   * Ends every adapter, then empties and unregisters the list and the singleton. Afterwards a new
   * FrameMgr can be constructed, because mgr is null again.
   */
  public void cleanup()
  {
    Function function = unit.entry ( entryOf.Public, "cleanup()" );
    // The null checks make a second call a no-op instead of a failure.
    if ( frames != null ) {
      // Each adapter is ended while the list is still intact, so the enumeration never sees the
      // list change during the loop.
      Enumeration e = getFrames();
      while ( e.hasMoreElements() ) {
        FrameAdapter frameAdapter = (FrameAdapter)e.nextElement();
        frameAdapter.end();
      }
      frames.clear();
      SingletonManager.remove ( frames );
      frames = null;
    }
    if ( mgr != null ) {
      SingletonManager.remove ( mgr );
      mgr = null;
    }
    function.exit();
  }
}
