/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): a panel built from a layout
 * resource, with its class handler. This class comment is the one description of the layout form.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel built by {@code Bundle.getPanel("panels/Name.ser", editable)} from a layout
 * resource, together with its class handler ({@link CPanelHandler}), which gets the panel's
 * named components with {@link #getComponent(String)}.
 *
 * <h2>Where a layout is</h2>
 * The name the code gives (e.g. {@code panels/PullsizePanel.ser}) is a class path resource
 * looked up first next to the bundle's base name (for KfwBundle, base name
 * {@code candle.fw.resources.KfwBundle}: {@code candle/fw/resources/panels/PullsizePanel.ser},
 * i.e. {@code src/main/resources/candle/fw/resources/panels/PullsizePanel.ser}), then from the
 * class path root. Despite the {@code .ser} name it is UTF-8 text.
 *
 * <h2>Layout form</h2>
 * <pre>
 * # comment; blank lines are skipped
 * handler candle.fw.pres.dialogs.PullsizePanelHandler
 * JPanel Root layout=column
 *   JLabel PULLSIZETEXT text=PULLSIZETEXT
 *   JRadioButton RADIO_DFLT_ROWS text=KFWpz001 mnemonic=KFWpz001m
 *   JPanel - layout=row
 *     JRadioButton RADIO_N_ROWS text=KFWpz003
 *     FixedLengthTextField LOCAL_PULLSIZE columns=6
 *   JScrollPane DESC_SCROLLER grow
 *     WrappingTextArea DESC_FIELD rows=4 editable=false
 * </pre>
 * <ul>
 * <li>{@code handler <class>}: optional, before the components: the handler class (public,
 * no-argument constructor) made with the panel.</li>
 * <li>Every other line is a component: {@code <Type> <Name> [attribute=value ...]}. The
 * name is what {@code getComponent} takes; {@code -} leaves the component unnamed.</li>
 * <li>Type: the name of a component producer the handler registered in beforePanelBuilt
 * ({@link CPanelDialog#add}), else a class with a public no-argument constructor: a simple
 * name is looked up in {@code javax.swing}, {@code candle.kjr.swing},
 * {@code candle.kjr.swing.ui}, or a full class name (e.g.
 * {@code com.klg.jclass.util.swing.JCSpinNumberBox}).</li>
 * <li>Nesting by indentation: the lines indented deeper under a line are its children.
 * The top-level lines are stacked in the panel like a {@code column}; a single one fills it.</li>
 * <li>{@code layout=} of a container: {@code column} (default: one child per row, stretched
 * across), {@code row} (side by side), {@code grid:N} (N columns, filled row by row),
 * {@code border} (children placed by {@code at=north|south|east|west|center}). A
 * JScrollPane shows its first child; a JSplitPane (or TivoliSplitPane) its first two
 * ({@code orientation=0} puts them one above the other); a JTabbedPane makes each child a
 * tab titled by the child's {@code title}. A JPanel without children that has a {@code layout=}
 * gets only its layout manager (GridBagLayout, or BorderLayout for {@code border}), for the
 * handler to fill.</li>
 * <li>Placement of a child: {@code grow} (takes the spare room; {@code grow=x} or
 * {@code grow=y} one way only), {@code span=N} (grid columns), {@code fill=none} (keeps its
 * preferred size), {@code at=} (border layout). Children are 4 pixels apart;
 * {@code gap=N} on a container sets that space (and its empty border).</li>
 * <li>Text (the values are keys of the bundle that loads the panel): {@code text=} (setText),
 * {@code tip=} (tool tip), {@code title=} (titled border, or tab title),
 * {@code mnemonic=} (first character of that text: setMnemonic of a button, displayed
 * mnemonic of a label), {@code labelFor=NAME} (a label's component).</li>
 * <li>{@code group=NAME} on buttons (e.g. JRadioButton, JToggleButton): the buttons of one
 * layout with the same NAME are put in one {@code ButtonGroup}, so one of them at a time is
 * selected (wherever in the layout they are).</li>
 * <li>Any other {@code property=value} calls the component's {@code setProperty} with an
 * int, boolean or String (e.g. {@code columns=6}, {@code rows=4}, {@code editable=false},
 * {@code maxLength=6}).</li>
 * </ul>
 *
 * <h2>Handler lifecycle</h2>
 * getPanel makes the handler and calls {@code beforePanelBuilt(dialog)} (the builder, to
 * register producers), builds the components, gives a {@link CPanelBaseHandler} the panel
 * ({@code tPanel()}), and calls {@code afterPanelBuilt()}; data given to getPanel is then
 * passed to {@code setData}. The dialog then calls {@link #setData}, {@link #afterDataLoaded}
 * and {@link #getData} on the panel, which hands them to the handler, and the handler's own
 * {@code cleanup} (the panel's {@link #cleanup} releases the panel only).
 */
public class CPanel extends JPanel
{
    private final Map components = new HashMap();
    private CPanelHandler handler;

    public CPanel()
    {
        super(new BorderLayout());
    }

    /** The component the layout names so, or null. */
    public JComponent getComponent(String name)
    {
        return (JComponent) components.get(name);
    }

    void putComponent(String name, Component component)
    {
        components.put(name, component);
        component.setName(name);
    }

    /** The handler made with the panel (or set on it), or null. */
    public CPanelHandler getClassHandler()
    {
        return handler;
    }

    public void setClassHandler(CPanelHandler handler)
    {
        this.handler = handler;
    }

    /** Hands the data to show to the handler. */
    public void setData(Object data)
    {
        if (handler != null) {
            handler.setData(data);
        }
    }

    /** Asks the handler to write the edits back into its data. */
    public void getData()
    {
        if (handler != null) {
            handler.getData();
        }
    }

    /** Tells the handler its data is shown and the dialog laid out. */
    public void afterDataLoaded()
    {
        if (handler != null) {
            handler.afterDataLoaded();
        }
    }

    /** Names the image (a key of the image bundle) that stands for the panel. */
    public void setIconName(String name)
    {
        putClientProperty("iconName", name);
    }

    /** Releases the panel: its components, their names and its handler reference. */
    public void cleanup()
    {
        removeAll();
        components.clear();
        handler = null;
    }
}
