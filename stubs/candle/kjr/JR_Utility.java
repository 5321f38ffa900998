/*
 * Stand-in for the maker's runtime library (candle.kjr): screen placement, component state and
 * string helpers.
 * Written from the callers in this project.
 */
package candle.kjr;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

/** Static helpers of the runtime library. */
public final class JR_Utility
{
    /** Binary predicate: the two objects are equal (both null, or equals). */
    public static final BinaryPredicate EqualTo = new BinaryPredicate()
    {
        public boolean execute(Object first, Object second)
        {
            return first == null ? second == null : first.equals(second);
        }
    };

    /** The system tray offset when none has been worked out yet. */
    public static final int SYSTEM_TRAY_OFFSET = -1;

    private static URL resourceBaseURL;

    private JR_Utility()
    {
    }

    /** Sets the URL under which the server keeps the program's resources (help, advice...). */
    public static synchronized void setResourceBaseURL(URL url)
    {
        resourceBaseURL = url;
    }

    /** The URL set by setResourceBaseURL, or null. */
    public static synchronized URL getResourceBaseURL()
    {
        return resourceBaseURL;
    }

    /** Asks the virtual machine to collect garbage now. */
    public static void gc()
    {
        System.gc();
        System.runFinalization();
    }

    /** The configuration of the screen the mouse is on (the default screen when unknown). */
    public static GraphicsConfiguration getGraphicsConfigurationForCurrentMousePosition()
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (!GraphicsEnvironment.isHeadless()) {
            PointerInfo pointer = MouseInfo.getPointerInfo();
            if (pointer != null) {
                GraphicsDevice device = pointer.getDevice();
                if (device != null) {
                    return device.getDefaultConfiguration();
                }
            }
            return env.getDefaultScreenDevice().getDefaultConfiguration();
        }
        return null;
    }

    private static Rectangle screenBounds()
    {
        GraphicsConfiguration gc = getGraphicsConfigurationForCurrentMousePosition();
        return gc != null ? gc.getBounds() : new Rectangle(0, 0, 1024, 768);
    }

    /**
     * The top-left point that centers a component of the given size (its own size when null)
     * on the given screen area (the screen under the mouse when null), kept on that area.
     */
    public static Point getPointToCenterComponentOnScreen(Component c, Dimension size, Rectangle area)
    {
        Dimension d = size != null ? size : c.getSize();
        Rectangle r = area != null ? area : screenBounds();
        int x = r.x + Math.max(0, (r.width - d.width) / 2);
        int y = r.y + Math.max(0, (r.height - d.height) / 2);
        return new Point(x, y);
    }

    /** Moves the component to the center of the screen area (see getPointToCenterComponentOnScreen). */
    public static void centerComponentOnScreen(Component c, Dimension size, Rectangle area)
    {
        if (size != null) {
            c.setSize(size);
        }
        c.setLocation(getPointToCenterComponentOnScreen(c, size, area));
    }

    /**
     * The point nearest to the wanted one at which something of the given size stays on the
     * screen of the component (the screen under the mouse when null), leaving the tray offset
     * free at the bottom.
     */
    public static Point getSuitableLocation(int trayOffset, Point wanted, Dimension size, Component component)
    {
        Rectangle r = component != null && component.getGraphicsConfiguration() != null
            ? component.getGraphicsConfiguration().getBounds() : screenBounds();
        int bottom = r.y + r.height - Math.max(0, trayOffset);
        int x = Math.min(wanted.x, r.x + r.width - size.width);
        int y = Math.min(wanted.y, bottom - size.height);
        return new Point(Math.max(r.x, x), Math.max(r.y, y));
    }

    /** Enables or disables the container and everything in it. */
    public static void setEnabled(Container c, boolean enabled)
    {
        c.setEnabled(enabled);
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                setEnabled((Container) children[i], enabled);
            }
            else {
                children[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Enables or disables everything in the container except the menus of its menu bar, of
     * which only those whose text is in the list are changed.
     */
    public static void setEnabled(Container c, boolean enabled, Array menuNames)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child instanceof JMenuBar) {
                JMenuBar bar = (JMenuBar) child;
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    JMenu menu = bar.getMenu(m);
                    if (menu != null && menuNames != null && menuNames.contains(menu.getText())) {
                        menu.setEnabled(enabled);
                    }
                }
            }
            else if (child instanceof JRootPane) {
                setEnabled(((JRootPane) child).getLayeredPane(), enabled, menuNames);
            }
            else {
                child.setEnabled(enabled);
                if (child instanceof Container && !(child instanceof AbstractButton)) {
                    setEnabled((Container) child, enabled, menuNames);
                }
            }
        }
    }

    /** The enabled state of the container and everything in it, as (component, Boolean) pairs. */
    public static Array gatherComponentStates(Container c)
    {
        Array states = new Array();
        gather(c, states);
        return states;
    }

    private static void gather(Component c, Array states)
    {
        states.add(new Pair(c, Boolean.valueOf(c.isEnabled())));
        if (c instanceof JMenu) {
            Component[] items = ((JMenu) c).getMenuComponents();
            for (int i = 0; i < items.length; i++) {
                gather(items[i], states);
            }
        }
        else if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                gather(children[i], states);
            }
        }
    }

    /** Gives each component back the state gatherComponentStates saw. */
    public static void restoreComponentStates(Array states)
    {
        for (Enumeration e = states.elements(); e.hasMoreElements();) {
            Pair p = (Pair) e.nextElement();
            ((Component) p.first).setEnabled(((Boolean) p.second).booleanValue());
        }
    }

    /** The number of bytes of the text in UTF-8. */
    public static int getUTF8ByteLength(String text)
    {
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }

    /** The longest beginning of the text that takes at most the given bytes in UTF-8. */
    public static String getUTF8MaxString(String text, int maxBytes)
    {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (bytes + n > maxBytes) {
                break;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /**
     * True when the text reads as arithmetic: operands joined by + - * / or %, and no $symbol$
     * reference.
     */
    public static boolean isArithmeticExpression(String text)
    {
        if (text == null || text.indexOf('$') >= 0) {
            return false;
        }
        String t = text.trim();
        for (int i = 1; i < t.length() - 1; i++) {
            if ("+-*/%".indexOf(t.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
