package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/** <b>Type:  </b>          Dispatch. <p>
 *  <b>Purpose:  </b>       Dispatcher for WorkspaceLayoutListener.
 */
public class WorkspaceLayoutDispatcher extends ListenerDispatcher implements WorkspaceLayoutListener {
/**
 *  Canonical 0 corresponding workspaceLayoutRendered method.
 */  private static final int WORKSPACE_LAYOUT_RENDERED = 0;

/** Dispatch workspaceLayoutRendered events.
  */
   public void workspaceLayoutRendered( ListenerEvent e ) {

      // The event is forwarded through ListenerDispatcher, which calls back dispatch(Object,
      // ListenerEvent, EventListener) once per registered listener.
      dispatch( new Integer(WORKSPACE_LAYOUT_RENDERED), e );

   }
/** Dispatch workspaceLayoutRendered events.
  *  @param method The number of the listener's method that is to be invoked.
  *  @param e ListenerEvent to be sent to listener method.
  *  @param targetObj EventListener object to which the event is sent.
  */
   protected void dispatch( Object method, ListenerEvent e, EventListener targetObj ) {

      // The method number is the Integer built by workspaceLayoutRendered, so both must use the
      // same constant.
      int methodNumber = ((Integer)method).intValue();

      switch ( methodNumber ) {
         case WORKSPACE_LAYOUT_RENDERED :
            ((WorkspaceLayoutListener)targetObj).workspaceLayoutRendered( e );
            break;
         // Unknown method numbers are ignored rather than reported.
         default : break;
      }

   }

}  // End WorkspaceLayoutDispatcher
