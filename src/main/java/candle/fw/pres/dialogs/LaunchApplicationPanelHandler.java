package candle.fw.pres.dialogs;

import candle.fw.model.PBasedList;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler of the launch application panel: the launch definitions of the context (a list)
 * and the fields of the one chosen (name, description, target, arguments, start-in folder,
 * whether the arguments are edited before each launch), with buttons to create and delete
 * definitions, browse for the target, insert substitutable items into the arguments, set the
 * advanced options, and evaluate or launch the definition. The arguments refer to the values
 * of the selected object and of the session by {@code &{id}}. Also holds the launch helpers for
 * URLs: whether an argument is one, whether it can take the single sign-on tokens, and the
 * program that opens it.
 */
public class LaunchApplicationPanelHandler extends CPanelBaseHandler
{
    /**
     * Created once per class. The static helpers log through it, so it must exist before any
     * instance does.
     */
    static Unit unit;
    static
    {
        unit = new Unit("LaunchApplicationPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    /** How the arguments refer to a substitutable value. */
    static final Pattern ITEM = Pattern.compile("&\\{([^}]*)\\}");

    /**
     * Kept in lower case, because the argument is lowercased before it is compared with these.
     */
    private static final String[] URL_PROTOCOLS = { "http://", "https://", "ftp://" };

    private static final Bundle bundle = KfwBundle.getBundle();

    private PBasedPanelDataPool pool;
    private LaunchApplicationDialog dialog;
    private JList definitions;
    private DefaultListModel listModel = new DefaultListModel();
    private PropertySet shown;

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        definitions = (JList) tPanel.getComponent("DEFINITIONS");
        definitions.setModel(listModel);
        definitions.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting()) {
                    // Reacts once per selection change, not at each step while the selection is
                    // still being dragged.
                    show((Definition) definitions.getSelectedValue());
                }
            }
        });
        ((FixedLengthTextField) tPanel.getComponent("NAME")).setMaxLength(64);
        listen("NEW", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                createDefinition();
            }
        });
        listen("DELETE", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                deleteDefinition();
            }
        });
        listen("BROWSE", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                browse();
            }
        });
        listen("ITEMS", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                insertItems();
            }
        });
        listen("ADVANCED", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                advanced();
            }
        });
        listen("EVALUATE", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                evaluate(false);
            }
        });
        listen("LAUNCH", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                evaluate(true);
            }
        });
        // Until data is set, nothing is shown, so the fields and buttons start cleared and
        // disabled.
        show(null);
    }

    private void listen(String name, ActionListener l)
    {
        ((JButton) tPanel.getComponent(name)).addActionListener(l);
    }

    private JTextField field(String name)
    {
        return (JTextField) tPanel.getComponent(name);
    }

    /** The dialog the panel is in. */
    public void setDialog(LaunchApplicationDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Lists the definitions of the pool (DEFINITIONS) and shows the first. */
    public void setData(Object data)
    {
        super.setData(data);
        pool = (PBasedPanelDataPool) data;
        listModel.clear();
        PBasedList list = (PBasedList) pool.getInitialValue("DEFINITIONS");
        for (int i = 0; list != null && i < list.size(); i++) {
            listModel.addElement(new Definition((PropertySet) list.at(i)));
        }
        if (listModel.size() > 0) {
            // Selecting shows the first definition through the selection listener.
            definitions.setSelectedIndex(0);
        }
    }

    /** Writes the fields into the definition shown and the list into the pool (DEFINITIONS). */
    public void getData()
    {
        super.getData();
        // Stores first, so edits still in the fields reach the definition before the list is
        // copied into the pool.
        store();
        PBasedList list = new PBasedList();
        for (int i = 0; i < listModel.size(); i++) {
            list.add(((Definition) listModel.get(i)).def);
        }
        pool.setCurrentValue("DEFINITIONS", list);
    }

    /**
     * Checks the definitions: each needs a name, unique in the list, and a target or a URL as
     * arguments; the first failing one is shown and reported.
     */
    public boolean isValid()
    {
        // Stores first, so the check sees what is in the fields now.
        store();
        for (int i = 0; i < listModel.size(); i++) {
            PropertySet def = ((Definition) listModel.get(i)).def;
            String message = problemOf(def, i);
            if (message != null) {
                definitions.setSelectedIndex(i);
                JOptionPane.showMessageDialog(tPanel, message, bundle.getString("KFWcl008"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /** What is wrong with the definition at the index, or null. */
    String problemOf(PropertySet def, int index)
    {
        String name = ((String) def.getProperty("NAME", "")).trim();
        if (name.length() == 0) {
            return bundle.getString("KFWcl040");
        }
        // Only the definitions before the index are compared, so of two with the same name (in any
        // case) the later one is reported.
        for (int j = 0; j < index; j++) {
            if (name.equalsIgnoreCase((String) ((Definition) listModel.get(j)).def.getProperty("NAME", ""))) {
                return bundle.getString("KFWcl041", name);
            }
        }
        // A definition may have no target when its arguments start with a URL protocol.
        if (((String) def.getProperty("TARGET", "")).trim().length() == 0
            && !startsWithURLProtocol((String) def.getProperty("ARGUMENTS", ""))) {
            return bundle.getString("KFWcl042", name);
        }
        return null;
    }

    /** Shows the definition's fields (none: the fields are cleared and disabled). */
    private void show(Definition d)
    {
        // Stores first, so the fields of the definition shown before are kept before they are
        // overwritten.
        store();
        shown = d == null ? null : d.def;
        String[] names = { "NAME", "DESCRIPTION", "TARGET", "ARGUMENTS", "STARTIN" };
        for (int i = 0; i < names.length; i++) {
            field(names[i]).setText(shown == null ? "" : (String) shown.getProperty(names[i], ""));
            field(names[i]).setEnabled(shown != null);
        }
        JCheckBox edit = (JCheckBox) tPanel.getComponent("EDIT_BEFORE");
        // The box is checked only when the value is the Integer 1. Any other value or type leaves
        // it unchecked.
        edit.setSelected(shown != null && Integer.valueOf(1).equals(shown.getProperty("EDITBEFOREEXECUTE")));
        String[] buttons = { "DELETE", "BROWSE", "ITEMS", "ADVANCED", "EVALUATE", "LAUNCH", "EDIT_BEFORE" };
        for (int i = 0; i < buttons.length; i++) {
            tPanel.getComponent(buttons[i]).setEnabled(shown != null);
        }
    }

    /** Writes the fields into the definition shown. */
    private void store()
    {
        // Nothing is written while no definition is shown or when there is no panel.
        if (shown == null || tPanel == null) {
            return;
        }
        String[] names = { "NAME", "DESCRIPTION", "TARGET", "ARGUMENTS", "STARTIN" };
        for (int i = 0; i < names.length; i++) {
            shown.putProperty(names[i], field(names[i]).getText().trim());
        }
        shown.putProperty("EDITBEFOREEXECUTE", Integer.valueOf(((JCheckBox) tPanel.getComponent("EDIT_BEFORE")).isSelected() ? 1 : 0));
        // Repaints so that a changed name appears in the list, which shows the definitions by
        // NAME.
        definitions.repaint();
    }

    private void createDefinition()
    {
        store();
        PropertySet def = new PropertySet();
        def.putProperty("NAME", bundle.getString("KFWcl043"));
        def.putProperty("EDITBEFOREEXECUTE", Integer.valueOf(0));
        // The new definition starts with every property of the panel's context (APPLIES_TO), so by
        // default it applies there.
        PropertySet context = (PropertySet) pool.getInitialValue("APPLIES_TO");
        for (Enumeration e = context.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            def.putProperty(key, context.getProperty(key));
        }
        listModel.addElement(new Definition(def));
        // Selecting it shows it through the listener, which first stores the definition shown
        // before.
        definitions.setSelectedIndex(listModel.size() - 1);
        field("NAME").requestFocus();
        field("NAME").selectAll();
    }

    private void deleteDefinition()
    {
        int at = definitions.getSelectedIndex();
        if (at >= 0) {
            // Cleared first, so the selection change caused by the removal doesn't store the
            // fields into the removed definition.
            shown = null;
            listModel.remove(at);
            // Selects the definition that took its place, or the last one when the removed one was
            // last. With the list empty this is -1, which clears the selection.
            definitions.setSelectedIndex(Math.min(at, listModel.size() - 1));
            // With nothing left, the fields are cleared and disabled.
            if (listModel.size() == 0) {
                show(null);
            }
        }
    }

    private void browse()
    {
        PBasedPanelDataPool browse = new PBasedPanelDataPool();
        browse.setInitialValue("BROWSE_FILENAME", field("TARGET").getText());
        LaunchApplicationFileChooserDialog chooser = new LaunchApplicationFileChooserDialog(tPanel, bundle.getString("KFWcl044"), browse);
        chooser.run();
        String file = (String) browse.getCurrentValue("BROWSE_FILENAME");
        if (file != null && file.length() > 0) {
            field("TARGET").setText(file);
        }
    }

    /** Appends the substitutable items chosen to the arguments. */
    private void insertItems()
    {
        PBasedPanelDataPool items = new PBasedPanelDataPool();
        items.setInitialValue("SELECTED_SUBSTITUTABLE_ITEMS", pool.getInitialValue("SELECTED_SUBSTITUTABLE_ITEMS"));
        items.setInitialValue("EXTENDED_SUBSTITUTABLE_ITEMS", pool.getInitialValue("EXTENDED_SUBSTITUTABLE_ITEMS"));
        LaunchApplicationSubstitutableItemsDialog chooser = new LaunchApplicationSubstitutableItemsDialog(tPanel, bundle.getString("KFWcl045"), items);
        chooser.run();
        Vector chosen = (Vector) items.getInitialValue("BROWSE_ARGUMENTS");
        StringBuffer args = new StringBuffer(field("ARGUMENTS").getText());
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            // Items are separated by one space, added only when the text doesn't already end in
            // one. For example, "a" with items x and y gives "a &{x} &{y}".
            if (args.length() > 0 && args.charAt(args.length() - 1) != ' ') {
                args.append(' ');
            }
            // The item is referred to by its -1020 value, in the form ITEM matches.
            args.append("&{").append(((LaunchApplicationSubstitutableItem) chosen.elementAt(i)).getProperty("-1020")).append('}');
        }
        field("ARGUMENTS").setText(args.toString());
    }

    /** Sets where the definition applies (the advanced options). */
    private void advanced()
    {
        PBasedPanelDataPool options = new PBasedPanelDataPool();
        options.setInitialValue("DEFINITION", shown);
        options.setInitialValue("APPLIES_TO", pool.getInitialValue("APPLIES_TO"));
        new LaunchApplicationAdvancedDialog(tPanel, bundle.getString("KFWcl046"), options).run();
    }

    /**
     * Shows the arguments with the values substituted; with launch, lets the user launch the
     * definition from there.
     */
    private void evaluate(boolean launch)
    {
        store();
        PBasedPanelDataPool run = new PBasedPanelDataPool();
        // A definition is always shown here, because show disables EVALUATE and LAUNCH when none
        // is.
        String args = (String) shown.getProperty("ARGUMENTS", "");
        String substituted = substitute(args, (PropertySet) pool.getInitialValue("SUBSTITUTION_VALUES"));
        run.setInitialValue("TARGET", shown.getProperty("TARGET", ""));
        run.setCurrentValue("TARGET", shown.getProperty("TARGET", ""));
        run.setInitialValue("ARGUMENTS", substituted);
        run.setInitialValue("ARGUMENTS_SUBSTITUTED", substituted);
        run.setInitialValue("ARGUMENTS_TEMP", substituted);
        run.setCurrentValue("STARTIN", shown.getProperty("STARTIN", ""));
        run.setCurrentValue("EDITBEFOREEXECUTE", shown.getProperty("EDITBEFOREEXECUTE", Integer.valueOf(0)));
        run.setInitialValue("SHOW_LAUNCH", Integer.valueOf(launch ? 1 : 0));
        new LaunchApplicationEditArgumentsDialog(tPanel, bundle.getString(launch ? "KFWcl003" : "KFWcl047"), run).run();
    }

    /**
     * The arguments with each {@code &{id}} replaced by the value of that id; an id without a
     * value is replaced by nothing.
     */
    static String substitute(String arguments, PropertySet values)
    {
        // Null arguments give "". An id can't contain '}', and "&{}" matches the empty id.
        Matcher m = ITEM.matcher(arguments == null ? "" : arguments);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = values == null ? null : values.getProperty(m.group(1));
            // quoteReplacement makes '$' and '\' in a value literal, not group references. For
            // example, "&{a} x &{b}" with a=1 and no b gives "1 x ".
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Whether the argument starts with the address of a web (or ftp) page. */
    public static boolean startsWithURLProtocol(String argument)
    {
        String a = argument == null ? "" : argument.trim().toLowerCase();
        for (int i = 0; i < URL_PROTOCOLS.length; i++) {
            if (a.startsWith(URL_PROTOCOLS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the page can take the single sign-on tokens: a web page in the domain of the
     * portal server (the tokens are valid within that domain only).
     */
    public static boolean isSSOEligible(String argument)
    {
        Function f = unit.entry(entryOf.Public, "isSSOEligible(String)");
        boolean eligible = false;
        try {
            // A null or malformed argument, or any other failure, throws and leaves the page not
            // eligible.
            String host = new URL(argument.trim()).getHost().toLowerCase();
            String server = candle.fw.pres.CNPClientMgr.getResourceBaseURL().getHost().toLowerCase();
            int dot = server.indexOf('.');
            // The domain is the server name from its first dot on, or the whole name after a dot
            // when it has only one dot. For example, "web.site.org" gives ".site.org", and
            // "site.org" gives ".site.org" too.
            String domain = server.indexOf('.', dot + 1) < 0 ? "." + server : server.substring(dot);
            // A server name without a dot matches only itself.
            eligible = host.equals(server) || (dot >= 0 && host.endsWith(domain));
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Detail)) {
                f.print("Not eligible: " + e);
            }
        }
        return f.exitFunction(eligible);
    }

    /**
     * The page address with the single sign-on tokens added as the parameters LtpaToken and
     * LtpaToken2 (those given).
     */
    public static String redirectForSSO(String argument, String token, String token2)
    {
        StringBuffer url = new StringBuffer(argument.trim());
        try {
            char sep = url.indexOf("?") < 0 ? '?' : '&';
            if (token != null && token.trim().length() > 0) {
                url.append(sep).append("LtpaToken=").append(URLEncoder.encode(token, "UTF-8"));
                // The second token then follows with '&'.
                sep = '&';
            }
            if (token2 != null && token2.trim().length() > 0) {
                url.append(sep).append("LtpaToken2=").append(URLEncoder.encode(token2, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this returns the argument as given (untrimmed) only in
            // theory.
            return argument;
        }
        return url.toString();
    }

    /** The program that opens a page in this machine's default browser. */
    public static String getDefaultBrowserTarget()
    {
        String os = System.getProperty("os.name", "").toLowerCase();
        // "windows" is tested before "mac". Any other system gets xdg-open.
        return os.indexOf("windows") >= 0 ? "explorer" : os.indexOf("mac") >= 0 ? "open" : "xdg-open";
    }

    public void cleanup()
    {
        super.cleanup();
        listModel.clear();
        shown = null;
        pool = null;
        dialog = null;
    }

    /** A definition in the list, shown by its name. */
    private static class Definition
    {
        final PropertySet def;

        Definition(PropertySet def)
        {
            this.def = def;
        }

        public String toString()
        {
            // JList shows each definition by this text.
            return (String) def.getProperty("NAME", "");
        }
    }
}
