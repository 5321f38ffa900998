/*
 * Shows a modal dialog that lists application support events in a four-column table, with an
 * impact icon, the application, the client version and the server version. The constructor builds
 * the content pane, then sizes, titles and places the dialog. The content pane stacks a heading
 * label, the table's scroll pane and an HTML legend that explains the two icons. createEventTable
 * defines the columns, turns each event into one row, applies the model and then fixes column
 * widths and renderers. All text comes from the shared resource bundles loaded once in the static
 * initialiser.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ApplicationSupportEvent;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.PredicateCellRenderer;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ApplicationSupportEventDialog extends DialogAdapter
{

    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    /**
     * Trace unit; every public method here records entry on it and calls exit on the returned
     * Function before returning.
     */
    static Unit unit = null;

    static Bundle bundle = null; 
    static Bundle imgBundle = null;
    static {
        // Runs before the Threshold and image string fields below are initialised, because those
        // read imgBundle.
        unit = new Unit("ApplicationSupportEventDialog", "candle.fw.pres.dialogs", "1.8");
        bundle = KfwBundle.getBundle();
        imgBundle =  KfwImageBundle.getBundle();
    }
    
    /**
     * Indices used both to build the columns and to set their widths; COLUMN_COUNT is 3 + 1 = 4,
     * so both loops run i = 0..3.
     */
    final static int IMPACT_COLUMN = 0;
    final static int APPLICATION_COLUMN = 1;
    final static int CLIENT_VERSION_COLUMN = 2;
    final static int SERVER_VERSION_COLUMN = 3;
    final static int COLUMN_COUNT = SERVER_VERSION_COLUMN + 1;
    
    /**
     * Threshold values placed in a row's impact cell. WARN goes to events with an empty component
     * id and INFO to the rest.
     */
    static Threshold WARN = new Threshold("Warning_Event","", Color.BLACK, 30, null, null, imgBundle.getImage ("Warning_Event"));
    static Threshold INFO = new Threshold("Informational_Event","", Color.WHITE, 25,null, null, imgBundle.getImage ("Informational_Event"));
    static Threshold NONE = new Threshold("<>","", Color.WHITE, 0, null, null, imgBundle.getImage ("BLANK"));

   /**
    * HTML fragments for the legend label; a row is rowStart + image URL + rowMiddle + text +
    * rowEnd, giving an image cell followed by a text cell.
    */
   static String htmlStart = "<html><font size=+1><table>";
    static String rowStart = "<tr><td valign='top'><img src='";
    /**
     * Resolves the bundle's image name to a URL string through KfwImageBundle's class loader; if
     * the resource is missing, getResource returns null and class initialisation fails.
     */
    static String imageWarn = KfwImageBundle.class.getResource(imgBundle.getString("Warning_Event")).toString();
    static String imageInfo = KfwImageBundle.class.getResource(imgBundle.getString("Informational_Event")).toString();
    static String blankRow = "<tr></tr>";
   
    static String rowMiddle = "'></td><td>";
    static String rowEnd = "</td></tr>";
    static String htmlEnd = "</table></font></html>";

    public ApplicationSupportEventDialog(Container owner, Array events)
    {
        
        // Only OK and Help are offered, so editOK and editHelp are the only button handlers
        // overridden here.
        super( owner, true, EditButtonPanel.OK_HELP,false);
        Function function = null;
        function = unit.entry(entryOf.Public, "ApplicationSupportEventDialog(Container,Array)");

        getClientPane().add(getContentPane(events), BorderLayout.CENTER);

        // pack lays out the components first; setSize then replaces the packed size with a fixed
        // 520 x 320.
        dialog.pack();
        dialog.setSize(520,320);
        dialog.setTitle(bundle.getString("KFWSDA0004"));
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setResizable(true);

       function.exit();
    }

    /**
     * BorderLayout(0,10) leaves a 10-pixel vertical gap between the heading, the table and the
     * legend.
     */
    private JPanel getContentPane(Array events)
    {
        JPanel contentPane = new JPanel(new BorderLayout(0,10));
        
        // Builds two legend rows: the warning icon with its text, then the informational icon with
        // its text.
        StringBuffer events_add = new StringBuffer(htmlStart);
        events_add.append(rowStart);
        events_add.append(imageWarn);
        events_add.append(rowMiddle);
        events_add.append(bundle.getString("KFWSDA0006"));
        events_add.append(rowEnd);
        events_add.append(rowStart);
        events_add.append(imageInfo);
        events_add.append(rowMiddle);
        
        // Only the informational row's text depends on whether the client runs as a desktop
        // client.
        if (CNPGlobalAppContext.isDesktopClient())
           events_add.append(bundle.getString("KFWSDA0009"));
        else
           events_add.append(bundle.getString("KFWSDA0007"));

     
        contentPane.add(new JLabel(bundle.getString("KFWSDA0005")),BorderLayout.NORTH);
        contentPane.add( createEventTable(events).getScrollPane(), BorderLayout.CENTER);
        contentPane.add( new JLabel(events_add.toString()),BorderLayout.SOUTH);
        
        return contentPane;
    }
    
    public void editOK(EditEvent event)
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "editOK(EditEvent)");
        // close is the only action; no event data is read back.
        close();
        function.exit();
    }

    public void editHelp(EditEvent event)
    {
       Function function = null;
       function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
       HelpManager.loadTopic("kfw.dialog.applicationsupportevent", null);
       function.exit();
    }

    public void cleanup()
    {
       Function function = null;
       function = unit.entry(entryOf.Public, "cleanup()");
       super.cleanup();
       function.exit();
    }
    
    /**
     * Builds a PBasedTable with one PBasedModel per column and one PBasedArray per event, then
     * hands the table to a TableAdapter that supplies the JTable and its scroll pane.
     */
    private TableAdapter createEventTable(Array events)
    {
        PBasedTable tableModel = new PBasedTable();
        TableAdapter tableAdapter = new TableAdapter();
       
        // This column model is read only in the width loop, which runs after setModel and
        // updateComponentFromModel have applied the table.
        TableColumnModel columnModel = tableAdapter.getTableComponent().getColumnModel();

        PBasedModel c = null;
        String columnTitle = null;

        for (int i = 0; i < COLUMN_COUNT; i++)
        {
            c = new PBasedModel();
            columnTitle = "";
            switch (i)
            {
                // The impact column has an empty title because its cells hold only the threshold
                // icon.
                case IMPACT_COLUMN: columnTitle = ""; break;
                case APPLICATION_COLUMN: columnTitle = bundle.getString("KFWSDA0001"); break;
                case CLIENT_VERSION_COLUMN: columnTitle = bundle.getString("KFWSDA0002"); break;
                case SERVER_VERSION_COLUMN: columnTitle = bundle.getString("KFWSDA0003"); break;
            }
            // Each column definition stores its title under two keys and its index, as a string,
            // under a third.
            c.putProperty("-16009", columnTitle);
            c.putProperty("-1020", String.valueOf(i));
            c.putProperty("-1022", columnTitle);

            tableModel.addColumn(c);
        }

        // Each element must be an ApplicationSupportEvent, or the cast throws. A null component id
        // makes length() throw. An empty events array gives a table with headers and no rows.
        Enumeration en = events.elements();
        while (en.hasMoreElements())
        {
            ApplicationSupportEvent event = (ApplicationSupportEvent) en.nextElement();
            PBasedArray a = new PBasedArray();
            
            // Events with a component id are informational, the rest are warnings
            if (event.getComponentId().length() > 0)
                a.add(INFO);
            else
               a.add(WARN);
            
            // Cell order follows the column indices; the component id is appended after the server
            // version, as a fifth value with no column of its own.
            a.add(event.getApplication());
            a.add(event.getClientVersion());
            a.add(event.getServerVersion());
            a.add(event.getComponentId());

            tableModel.addRow(a);
        }
        // Order matters: the model is set and pushed to the component before the scroll pane is
        // created, and getContentPane later reads that scroll pane.
        tableAdapter.setModel(tableModel);
        tableAdapter.updateComponentFromModel(tableModel);
        tableAdapter.setSortable(false);
        tableAdapter.setScrollPane();
        
        // Widths: impact 32, application 265, and 85 for each version column, 467 in total within
        // the 520-pixel dialog.
        int width = 0;

        for (int i = 0; i < COLUMN_COUNT; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            switch (i)
            {
                case IMPACT_COLUMN: 
                	width = 32; 
                	// Only the impact column also gets a maximum, so it stays exactly 32 pixels
                	// wide.
                	column.setMaxWidth(width);
                break;
               case APPLICATION_COLUMN: width = 265; break;
               case CLIENT_VERSION_COLUMN: 
               case SERVER_VERSION_COLUMN: width = 85; break;
            }

            column.setPreferredWidth(width);
            // Setting the minimum equal to the preferred width stops any column from shrinking
            // below its starting size.
            column.setMinWidth(width);

            // Every column, including the icon column, gets its own EventCellRenderer.
            EventCellRenderer r = new EventCellRenderer();
           column.setCellRenderer(r);
        }

        // Dragging a column border resizes only the columns to its right.
        tableAdapter.getTableComponent().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        return tableAdapter;
    }
    
    /**
     * Renderer that always passes false for isSelected and hasFocus, so cells draw no selection or
     * focus highlight, and then applies the default cell font and colours.
     */
    class EventCellRenderer extends PredicateCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Assumes the superclass renderer returns a JLabel; any other component makes this
            // cast throw.
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
            setDefaultCellFontAndColors(table, value, c, row, column);
            return c;
        }
    }
}
