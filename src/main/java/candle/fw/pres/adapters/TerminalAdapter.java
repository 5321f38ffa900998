package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.pres.PresentationAdapter;

import javax.swing.JScrollPane;

/**
 * The terminal view: the screen of a terminal session with a host, opened when the view gets
 * its model (the host, "-5330", and port, "-5331", of its state), with the session's scripts.
 */
public class TerminalAdapter extends PresentationAdapter
{
    private TerminalSession session;
    private JScrollPane pane;

    public TerminalAdapter()
    {
        super();
    }

    /** The session of the view, made on first use from its state. */
    public TerminalSession getSession()
    {
        if (session == null)
            session = new TerminalSession(getState());
        return session;
    }

    public Object getComponent()
    {
        return getSession().getScreen();
    }

    public Object getLayoutComponent()
    {
        if (pane == null)
            pane = new JScrollPane(getSession().getScreen());
        return pane;
    }

    /** The state names the host: a closed session is opened to it. */
    public void updateComponentFromState()
    {
        super.updateComponentFromState();
        updateComponentFromModel(null);
    }

    /** A terminal shows no model of its own; a model opens the session if it is closed. */
    public void updateComponentFromModel(PBasedModel model)
    {
        if (!getSession().isConnected() && getState().getProperty("-5330") != null)
            getSession().connect();
        getSession().getScreen().repaint();
    }

    public void cleanup()
    {
        if (session != null)
            session.close();
        session = null;
        super.cleanup();
    }
}
