/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): the builder of a panel from its
 * layout (the form is told in CPanel).
 * Written from the callers in this project.
 */
package candle.kjr.panel;

import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Builds a {@link CPanel} from its layout text (see {@link CPanel}) and hands it to the
 * handler the layout names. A handler's beforePanelBuilt gets this builder to register the
 * producers of its own component types.
 */
public class CPanelDialog
{
    private static final String[] PACKAGES = { "javax.swing.", "candle.kjr.swing.", "candle.kjr.swing.ui." };
    private static final String PLACEMENT = " layout grow span fill at gap labelFor title ";

    private final Bundle bundle;
    private final boolean editable;
    private final Map producers = new HashMap();
    private final Map made = new HashMap();
    private final Map groups = new HashMap();
    private String source = "";
    private CPanel panel;

    public CPanelDialog(Bundle bundle, boolean editable)
    {
        this.bundle = bundle;
        this.editable = editable;
    }

    /** Registers the producer of the components of the given type. */
    public void add(CPanelComponentProducer producer, String type)
    {
        producers.put(type, producer);
    }

    /** The panel being built. */
    CPanel getPanel()
    {
        return panel;
    }

    /**
     * Reads the layout, makes the panel and its handler and runs the handler's build steps;
     * data, when given, is then passed to the handler's setData.
     */
    public CPanel build(InputStream in, String name, Hashtable data) throws IOException
    {
        source = name;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String handlerClass = null;
        CPanelTreeNode root = new CPanelTreeNode("CPanel", "-", -1, 0);
        List stack = new ArrayList();
        stack.add(root);
        String text;
        int lineNo = 0;
        while ((text = reader.readLine()) != null) {
            lineNo++;
            String line = text.replace("\t", "    ");
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            String[] words = trimmed.split("\\s+");
            if (words[0].equals("handler") && root.children.isEmpty()) {
                handlerClass = words.length > 1 ? words[1] : null;
                continue;
            }
            if (words.length < 2) {
                throw error(lineNo, "a component line needs a type and a name");
            }
            int indent = line.length() - line.replaceFirst("^ +", "").length();
            CPanelTreeNode node = new CPanelTreeNode(words[0], words[1], indent, lineNo);
            for (int i = 2; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                node.attributes.put(eq < 0 ? words[i] : words[i].substring(0, eq), eq < 0 ? "" : words[i].substring(eq + 1));
            }
            while (((CPanelTreeNode) stack.get(stack.size() - 1)).indent >= indent) {
                stack.remove(stack.size() - 1);
            }
            ((CPanelTreeNode) stack.get(stack.size() - 1)).children.add(node);
            stack.add(node);
        }

        panel = new CPanel();
        CPanelHandler handler = null;
        if (handlerClass != null) {
            try {
                handler = (CPanelHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
            }
            catch (Exception e) {
                throw new IllegalArgumentException(source + ": handler " + handlerClass + " not made: " + e, e);
            }
            panel.setClassHandler(handler);
            handler.beforePanelBuilt(this);
        }
        List built = new ArrayList();
        for (Iterator i = root.children.iterator(); i.hasNext();) {
            built.add(make((CPanelTreeNode) i.next(), false));
        }
        if (built.size() == 1) {
            panel.add((Component) built.get(0), BorderLayout.CENTER);
        }
        else {
            JComponent column = new javax.swing.JPanel();
            layOut(column, root, built);
            panel.add(column, BorderLayout.CENTER);
        }
        resolveLabels(root);
        if (handler != null) {
            if (handler instanceof CPanelBaseHandler) {
                ((CPanelBaseHandler) handler).savePanelReference(panel);
            }
            handler.afterPanelBuilt();
            if (data != null) {
                handler.setData(data);
            }
        }
        return panel;
    }

    private IllegalArgumentException error(int line, String message)
    {
        return new IllegalArgumentException(source + ":" + line + ": " + message);
    }

    private String text(String key)
    {
        String value = bundle.getString(key);
        return value != null ? value : key;
    }

    /** Makes the component of a line and its children. */
    private Component make(CPanelTreeNode node, boolean inTabs)
    {
        Component c;
        CPanelComponentProducer producer = (CPanelComponentProducer) producers.get(node.type);
        if (producer != null) {
            c = producer.build(node, this, editable, panel);
        }
        else {
            c = (Component) instantiate(node);
        }
        made.put(node, c);
        if (!node.name.equals("-")) {
            panel.putComponent(node.name, c);
        }
        if (node.attribute("title") != null && !inTabs && c instanceof JComponent) {
            ((JComponent) c).setBorder(BorderFactory.createTitledBorder(text(node.attribute("title"))));
        }
        for (Iterator i = node.attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            apply(node, c, (String) e.getKey(), (String) e.getValue());
        }
        List children = new ArrayList();
        for (Iterator i = node.children.iterator(); i.hasNext();) {
            children.add(make((CPanelTreeNode) i.next(), c instanceof JTabbedPane));
        }
        if (children.isEmpty()) {
            if (node.attribute("layout") != null && c instanceof javax.swing.JPanel) {
                // a container its handler fills gets the layout manager of its layout only
                ((Container) c).setLayout(node.attribute("layout").equals("border") ? new BorderLayout() : new GridBagLayout());
            }
            return c;
        }
        if (c instanceof JScrollPane) {
            ((JScrollPane) c).setViewportView((Component) children.get(0));
        }
        else if (c instanceof JSplitPane) {
            ((JSplitPane) c).setLeftComponent((Component) children.get(0));
            if (children.size() > 1) {
                ((JSplitPane) c).setRightComponent((Component) children.get(1));
            }
        }
        else if (c instanceof JTabbedPane) {
            for (int i = 0; i < children.size(); i++) {
                String title = ((CPanelTreeNode) node.children.get(i)).attribute("title");
                ((JTabbedPane) c).addTab(title == null ? "" : text(title), (Component) children.get(i));
            }
        }
        else if (c instanceof Container) {
            layOut((Container) c, node, children);
        }
        else {
            throw error(node.line, node.type + " can't hold components");
        }
        return c;
    }

    private Object instantiate(CPanelTreeNode node)
    {
        String[] names = node.type.indexOf('.') >= 0 ? new String[] { node.type } : PACKAGES;
        for (int i = 0; i < names.length; i++) {
            String className = node.type.indexOf('.') >= 0 ? node.type : names[i] + node.type;
            Class cls;
            try {
                cls = Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return cls.getConstructor().newInstance();
            }
            catch (Exception e) {
                throw error(node.line, className + " not made: " + e);
            }
        }
        throw error(node.line, "no component type " + node.type);
    }

    /** Sets one attribute of a component (placement attributes are used by layOut). */
    private void apply(CPanelTreeNode node, Component c, String key, String value)
    {
        if (PLACEMENT.indexOf(" " + key + " ") >= 0) {
            if (key.equals("gap") && c instanceof JComponent && node.attribute("title") == null) {
                int gap = Integer.parseInt(value);
                ((JComponent) c).setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
            }
            return;
        }
        if (key.equals("text")) {
            call(node, c, "setText", text(value));
        }
        else if (key.equals("tip")) {
            call(node, c, "setToolTipText", text(value));
        }
        else if (key.equals("group") && c instanceof AbstractButton) {
            ButtonGroup group = (ButtonGroup) groups.get(value);
            if (group == null) {
                group = new ButtonGroup();
                groups.put(value, group);
            }
            group.add((AbstractButton) c);
        }
        else if (key.equals("mnemonic")) {
            int m = bundle.getMnemonic(value);
            if (c instanceof AbstractButton) {
                ((AbstractButton) c).setMnemonic(m);
            }
            else if (c instanceof JLabel) {
                ((JLabel) c).setDisplayedMnemonic(m);
            }
        }
        else {
            call(node, c, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), value);
        }
    }

    /** Calls a one-argument setter with the value as int, boolean, float, double, char or String. */
    private void call(CPanelTreeNode node, Component c, String setter, String value)
    {
        Method[] methods = c.getClass().getMethods();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
                    continue;
                }
                Class t = m.getParameterTypes()[0];
                Object arg;
                try {
                    if (t == String.class || (pass == 1 && t == Object.class)) {
                        arg = value;
                    }
                    else if (t == int.class) {
                        arg = Integer.valueOf(value);
                    }
                    else if (t == boolean.class && (value.equals("true") || value.equals("false"))) {
                        arg = Boolean.valueOf(value);
                    }
                    else if (t == float.class) {
                        arg = Float.valueOf(value);
                    }
                    else if (t == double.class) {
                        arg = Double.valueOf(value);
                    }
                    else if (t == char.class && value.length() == 1) {
                        arg = Character.valueOf(value.charAt(0));
                    }
                    else {
                        continue;
                    }
                    m.invoke(c, new Object[] { arg });
                    return;
                }
                catch (NumberFormatException e) {
                    continue;
                }
                catch (Exception e) {
                    throw error(node.line, setter + "(" + value + ") failed: " + e);
                }
            }
        }
        throw error(node.line, node.type + " has no " + setter + " for " + value);
    }

    /** Places the children in the container by its layout attribute. */
    private void layOut(Container c, CPanelTreeNode node, List children)
    {
        String layout = node.attribute("layout") == null ? "column" : node.attribute("layout");
        int gap = node.attribute("gap") == null ? 4 : Integer.parseInt(node.attribute("gap"));
        if (layout.equals("border")) {
            c.setLayout(new BorderLayout(gap, gap));
            for (int i = 0; i < children.size(); i++) {
                String at = ((CPanelTreeNode) node.children.get(i)).attribute("at");
                at = at == null ? "center" : at;
                c.add((Component) children.get(i), Character.toUpperCase(at.charAt(0)) + at.substring(1).toLowerCase());
            }
            return;
        }
        int columns;
        if (layout.equals("column")) {
            columns = 1;
        }
        else if (layout.equals("row")) {
            columns = Integer.MAX_VALUE;
        }
        else if (layout.startsWith("grid:")) {
            columns = Integer.parseInt(layout.substring(5));
        }
        else {
            throw error(node.line, "no layout " + layout);
        }
        c.setLayout(new GridBagLayout());
        boolean growX = false;
        boolean growY = false;
        int x = 0;
        int y = 0;
        for (int i = 0; i < children.size(); i++) {
            CPanelTreeNode child = (CPanelTreeNode) node.children.get(i);
            GridBagConstraints g = new GridBagConstraints();
            int span = child.attribute("span") == null ? 1 : Integer.parseInt(child.attribute("span"));
            if (x > 0 && x + span > columns) {
                x = 0;
                y++;
            }
            g.gridx = x;
            g.gridy = y;
            g.gridwidth = span;
            g.anchor = GridBagConstraints.NORTHWEST;
            g.insets = new Insets(gap / 2, gap / 2, gap - gap / 2, gap - gap / 2);
            String grow = child.attribute("grow");
            boolean gx = grow != null && !grow.equals("y");
            boolean gy = grow != null && !grow.equals("x");
            boolean lastColumn = columns != Integer.MAX_VALUE && x + span >= columns;
            g.weightx = gx || (columns == 1) || (lastColumn && columns > 1) ? 1 : 0;
            g.weighty = gy ? 1 : 0;
            boolean stretchX = gx || (columns != Integer.MAX_VALUE && g.weightx > 0);
            g.fill = "none".equals(child.attribute("fill")) ? GridBagConstraints.NONE
                : stretchX && gy ? GridBagConstraints.BOTH
                : stretchX ? GridBagConstraints.HORIZONTAL
                : gy ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
            growX |= g.weightx > 0;
            growY |= gy;
            c.add((Component) children.get(i), g);
            x += span;
            if (x >= columns) {
                x = 0;
                y++;
            }
        }
        // spare room goes to an empty cell after the children when none of them takes it
        if (!growY || !growX) {
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = columns == Integer.MAX_VALUE ? x : 0;
            g.gridy = columns == Integer.MAX_VALUE ? 0 : y + 1;
            g.weightx = growX ? 0 : 1;
            g.weighty = growY ? 0 : 1;
            c.add(Box.createGlue(), g);
        }
    }

    /** Sets the labelFor components once every component is built. */
    private void resolveLabels(CPanelTreeNode node)
    {
        for (Iterator i = node.children.iterator(); i.hasNext();) {
            CPanelTreeNode child = (CPanelTreeNode) i.next();
            String target = child.attribute("labelFor");
            if (target != null) {
                Component label = (Component) made.get(child);
                if (label instanceof JLabel) {
                    ((JLabel) label).setLabelFor(panel.getComponent(target));
                }
            }
            resolveLabels(child);
        }
    }
}
