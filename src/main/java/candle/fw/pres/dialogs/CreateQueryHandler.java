package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.AffinityHelper;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Handler of the create query panel: the name and description of the new query, its category
 * (the application whose data it reads), its data source and whether it is written in SQL.
 * Starting from a query (-4007), the new one takes that query's category and data source.
 * The data source and the categories' affinities stay known to the dialog after the panel
 * has gone ({@link #getSelectedDataSource}, {@link #lookUpAffinity}).
 */
public class CreateQueryHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("CreateQueryHandler", "candle.fw.pres.dialogs", "1.0");
    }

    /** The fields {@link #setFocus} can give the focus: name, description, category. */
    public static final int NAME = 0;
    public static final int DESCRIPTION = 1;
    public static final int CATEGORY = 2;

    /** Pairs (shown name, affinity) of the installed applications. */
    private static Array categories = new Array();
    /**
     * Static, so it outlives the panel; null until getData has run once.
     */
    private static String selectedDataSource;

    private PBasedPanelDataPool pool;
    private JTextComponent name;
    private JTextComponent description;
    private JComboBox category;
    private JComboBox dataSource;
    private JCheckBox sql;

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        name = (JTextComponent) tPanel.getComponent("Name_Field");
        description = (JTextComponent) tPanel.getComponent("Description_Field");
        category = (JComboBox) tPanel.getComponent("Category_Chooser");
        dataSource = (JComboBox) tPanel.getComponent("Data_Source_Chooser");
        sql = (JCheckBox) tPanel.getComponent("SQL_Check_Box");
        Array map = AffinityHelper.getInstalledApplicationMap();
        // An unknown application map leaves the category chooser empty.
        categories = map == null ? new Array() : map;
        for (int i = 0; i < categories.size(); i++) {
            // The chooser's index i is the pair at i in categories, which setData relies on when
            // it selects by affinity.
            category.addItem(((Pair) categories.at(i)).first);
        }
        String hub = ManagedSystemListHelper.GetHubName();
        // With no hub name known, "*HUB" is offered as the data source.
        dataSource.addItem(hub == null || hub.length() == 0 ? "*HUB" : hub);
    }

    /** Starts from the query the pool names (-4007), if any. */
    public void setData(Object data)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        super.setData(data);
        pool = (PBasedPanelDataPool) data;
        Object from = pool.getInitialValue("-4007");
        if (from instanceof PBased) {
            PBased query = (PBased) from;
            String affinity = (String) query.getProperty("-1032");
            // No break: if several applications share the affinity, the last one is selected; a
            // query without an affinity leaves the category as it was.
            for (int i = 0; affinity != null && i < categories.size(); i++) {
                if (affinity.equals(((Pair) categories.at(i)).second)) {
                    category.setSelectedIndex(i);
                }
            }
            Object source = query.getProperty("-2504");
            if (source != null) {
                // Unless the chooser is editable, a data source not in its list leaves the
                // selection unchanged.
                dataSource.setSelectedItem(source);
            }
            sql.setSelected(Boolean.TRUE.equals(query.getProperty("-2505")));
            Object text = query.getProperty("-1023");
            description.setText(text == null ? "" : NamedAttributeHelper.resolveText(text.toString()));
        }
        f.exit();
    }

    /** Writes the fields into the pool's current values (named as the fields). */
    public void getData()
    {
        super.getData();
        // Kept apart from the pool so that getSelectedDataSource still answers after the panel has
        // gone.
        selectedDataSource = (String) dataSource.getSelectedItem();
        // The name and description are stored without leading and trailing blanks.
        pool.setCurrentValue("Name_Field", name.getText().trim());
        pool.setCurrentValue("Description_Field", description.getText().trim());
        pool.setCurrentValue("Category_Chooser", category.getSelectedItem());
        pool.setCurrentValue("SQL_Check_Box", Boolean.valueOf(sql.isSelected()));
    }

    /** Gives the field the focus (NAME, DESCRIPTION or CATEGORY). */
    public void setFocus(int field)
    {
        // Any other number gives the focus to the name.
        JComponent c = field == DESCRIPTION ? description : field == CATEGORY ? (JComponent) category : name;
        c.requestFocusInWindow();
    }

    /** The data source chosen last. */
    public static String getSelectedDataSource()
    {
        return selectedDataSource;
    }

    /** The affinity of the application shown by the name, or null. */
    public static String lookUpAffinity(String shownName)
    {
        for (int i = 0; i < categories.size(); i++) {
            Pair p = (Pair) categories.at(i);
            if (p.first != null && p.first.equals(shownName)) {
                return (String) p.second;
            }
        }
        return null;
    }
}
