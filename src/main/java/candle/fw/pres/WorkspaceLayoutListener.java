package candle.fw.pres;

import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * Listener told when a workspace has finished rendering its layout.
 *
 * @see WorkspaceLayoutDispatcher
 */
public interface WorkspaceLayoutListener extends EventListener
{
    /** @param e Event whose source is the workspace rendered. */
    public void workspaceLayoutRendered(ListenerEvent e);
}
