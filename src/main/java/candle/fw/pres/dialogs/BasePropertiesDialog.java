package candle.fw.pres.dialogs;

import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBasedTree;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A properties editor: a navigator tree of the objects edited (slot 0, left) and the page of
 * the object chosen (slot 1, right) over a status line. Choosing an object in the tree calls
 * {@link #modelSelected}; the subclass then puts the object's page in slot 1 (a help page
 * ({@link #createHelperPanel}) or a "please wait" page ({@link #setPleaseWaitPanel}) while
 * there is none).
 */
public abstract class BasePropertiesDialog extends DialogAdapter implements ModelSelectListener
{
    static Unit unit;
    static
    {
        unit = new Unit("BasePropertiesDialog", "candle.fw.pres.dialogs", "1.0");
    }

    /**
     * Index 0 holds the tree and 1 the page. Any other slot index throws
     * ArrayIndexOutOfBoundsException.
     */
    private final PresentationAdapter[] slots = new PresentationAdapter[2];
    private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private TreeAdapter navigator;
    private TreeSelectionListener selection;
    private boolean rendered;

    protected BasePropertiesDialog(Container parent, boolean modal, int buttons, boolean resizable, JPanel clientPane)
    {
        super(parent, "", modal, buttons, resizable, clientPane);
        // The tree gets 30% of any extra width.
        split.setResizeWeight(0.3);
        split.setBorder(BorderFactory.createEmptyBorder());
        getClientPane().add(split, BorderLayout.CENTER);
        showStatusBar(true);
    }

    /**
     * The navigator tree of the objects edited (slot 0); its selection calls modelSelected once
     * the work that selected it (a click, or the subclass selecting a node) is done.
     */
    public void setNavigatorAdapter(TreeAdapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "setNavigatorAdapter(TreeAdapter)");
        navigator = adapter;
        setPresentationAdapter(adapter, 0);
        final JTree tree = (JTree) adapter.getComponent();
        selection = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e)
            {
                // A selection that clears the tree (nothing chosen) is not reported.
                final Object chosen = navigator.getSelectedObject();
                if (chosen != null) {
                    // The chosen object is captured now. modelSelected runs after the current
                    // event is handled, so a later change of selection doesn't alter which object
                    // is reported.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            modelSelected(new ModelEvent(BasePropertiesDialog.this, chosen));
                        }
                    });
                }
            }
        };
        tree.addTreeSelectionListener(selection);
        f.exit();
    }

    /**
     * Shows the tree of the objects edited. The tree keeps its selection on the new model;
     * that is no new choice, so modelSelected is not called for it.
     */
    public void setNavigatorModel(PBasedTree model)
    {
        JTree tree = (JTree) navigator.getComponent();
        // The listener is off while the model is replaced, so the kept selection fires no
        // modelSelected. Requires setNavigatorAdapter to have run first.
        tree.removeTreeSelectionListener(selection);
        navigator.setModel(model, true);
        tree.addTreeSelectionListener(selection);
    }

    /** The adapter of the slot (0 the navigator, 1 the page), or null. */
    public PresentationAdapter getPresentationAdapter(int slot)
    {
        return slots[slot];
    }

    /** Puts the adapter's component in the slot. */
    public void setPresentationAdapter(PresentationAdapter adapter, int slot)
    {
        slots[slot] = adapter;
        // A null adapter leaves an empty panel in the slot, so the split never holds null.
        Component c = adapter == null ? new JPanel() : (Component) adapter.getLayoutComponent();
        if (slot == 0) {
            split.setLeftComponent(c);
        }
        else {
            split.setRightComponent(c);
        }
        if (adapter != null) {
            // Only a real adapter is given the workspace.
            adapter.setWorkspace(getWorkspace());
        }
    }

    /** Takes the adapter out of its slot. */
    public void removePresentationAdapter(PresentationAdapter adapter)
    {
        for (int i = 0; i < slots.length; i++) {
            // Null never matches. An adapter held in both slots is cleared from both; the adapter
            // itself is not cleaned up here.
            if (adapter != null && slots[i] == adapter) {
                slots[i] = null;
                if (i == 0) {
                    split.setLeftComponent(new JPanel());
                }
                else {
                    split.setRightComponent(new JPanel());
                }
            }
        }
    }

    /** Shows the message in the slot while its page is being made. */
    public void setPleaseWaitPanel(String message, int slot)
    {
        CPanel wait = new CPanel();
        wait.add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
        setPresentationAdapter(new PanelAdapter(wait), slot);
    }

    /**
     * A page showing a title over a help text: the page at the address when it can be read,
     * else the title alone.
     */
    public PanelAdapter createHelperPanel(String title, String url)
    {
        CPanel helper = new CPanel();
        JLabel heading = new JLabel(title);
        heading.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        helper.add(heading, BorderLayout.NORTH);
        JEditorPane text = new JEditorPane();
        text.setEditable(false);
        try {
            // A null address leaves the text empty under the title. A malformed address throws
            // MalformedURLException, an IOException, so the title is shown instead.
            if (url != null) {
                text.setPage(new URL(url));
            }
        }
        catch (IOException e) {
            text.setText(title);
        }
        helper.add(new JScrollPane(text), BorderLayout.CENTER);
        return new PanelAdapter(helper);
    }

    /** Lays the editor out and sizes it, once its slots are filled. */
    public void renderComponent()
    {
        Function f = unit.entry(entryOf.Public, "renderComponent()");
        ((JComponent) split.getLeftComponent()).setMinimumSize(new Dimension(150, 0));
        layout(true);
        // A width of 0 means the window was never sized. Only then is it packed and centred, so a
        // re-render keeps the window's size and place.
        if (getWindow().getWidth() == 0) {
            getWindow().pack();
            centerOnScreen(null, null);
        }
        rendered = true;
        f.exit();
    }

    /** Shows the editor; one not rendered yet is rendered first (a subclass fills it there). */
    public void run()
    {
        // Rendered once before the first run; later runs skip it.
        if (!rendered)
            renderComponent();
        super.run();
    }

    /** Shows the whole editor busy. */
    public void setBusy(boolean busy)
    {
        setBusy(busy, true);
    }

    /** Shows the editor busy: the whole of it, or only the page (the tree can still be used). */
    public void setBusy(boolean busy, boolean whole)
    {
        // With whole false only the page is busy, and the tree stays usable.
        UIFeedbackMgr.setForegroundBusy(whole ? (Component) getComponent() : split.getRightComponent(), busy);
    }

    /** An object of the tree was opened; the editor treats it as chosen. */
    public void modelOpened(ModelEvent event)
    {
        modelSelected(event);
    }

    public void cleanup()
    {
        // The listener is removed while navigator is still set, before the references are dropped.
        if (navigator != null && selection != null) {
            ((JTree) navigator.getComponent()).removeTreeSelectionListener(selection);
        }
        navigator = null;
        slots[0] = null;
        slots[1] = null;
        super.cleanup();
    }
}
