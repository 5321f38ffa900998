/*
 * Builds a modal dialog listing which of the current user's assigned views contain the target
 * object. The constructor walks the user's assigned views and asks holds for each one. holds sends
 * one TOPOLOGY request per view and scans the returned graph for a node whose -1020 equals the
 * target's. Matching views are listed by name, and the view whose -1020 equals currentView's is
 * formatted through KFWnl003. OK and Cancel both end and close the dialog, and Help loads its
 * topic.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the navigator views of the user that hold the object (a TOPOLOGY request for the
 * object's path in each view); the view shown now is marked.
 */
public class NavigatorShowNavigatorListDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("NavigatorShowNavigatorListDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    public NavigatorShowNavigatorListDialog(Frame parent, PBased target, PBased currentView)
    {
        super(parent, bundle.getString("KFWnl001"), true, EditButtonPanel.OK_HELP, true, null);
        Function f = unit.entry(entryOf.Public, "NavigatorShowNavigatorListDialog(Frame,PBased,PBased)");
        String name = NamedAttributeHelper.getNAME(target);
        JLabel heading = new JLabel(bundle.getString("KFWnl002", name));
        heading.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        DefaultListModel views = new DefaultListModel();
        Array assigned = UserManager.getCurrentUser().getAssignedViews();
        // A null list of assigned views runs the loop zero times, so the list ends up showing only
        // the KFWnl004 entry.
        for (int i = 0; assigned != null && i < assigned.size(); i++) {
            PBased view = (PBased) assigned.at(i);
            // Each view costs one server request on the calling thread. A view whose request fails
            // is simply left out.
            if (holds(view, (String) target.getProperty("-1020"))) {
                String shown = NamedAttributeHelper.getNAME(view);
                // String.valueOf turns a null view id into "null" so equals cannot throw. With no
                // currentView, no entry is marked. For example, if both ids are "V1", the entry
                // becomes KFWnl003 filled with the view's name.
                boolean current = currentView != null && String.valueOf(view.getProperty("-1020")).equals(currentView.getProperty("-1020"));
                views.addElement(current ? bundle.getString("KFWnl003", shown) : shown);
            }
        }
        // Keeps the list from being blank; this message sits in the model as plain text like the
        // view names.
        if (views.isEmpty()) {
            views.addElement(bundle.getString("KFWnl004"));
        }
        getClientPane().add(heading, BorderLayout.NORTH);
        getClientPane().add(new JScrollPane(new JList(views)), BorderLayout.CENTER);
        // Packing must follow the adds so the window is sized to the heading and list.
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /** Whether the view's tree holds the object. */
    private static boolean holds(PBased view, String objectId)
    {
        Function f = unit.entry(entryOf.Private, "holds(PBased,String)");
        try {
            PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, (String) view.getProperty("-5003"),
                view.getProperty("-1020"));
            // Restricts the topology to the single object id, passed as a one-element array.
            request.putConstraint("-1053", new String[] { objectId });
            request.execute();
            Object tree = request.getResult();
            // A result that is not a graph counts as not holding the object.
            if (tree instanceof PBasedGraph) {
                for (Enumeration e = ((PBasedGraph) tree).nodes(); e.hasMoreElements();) {
                    Object node = e.nextElement();
                    // A null objectId throws here, and the catch below turns that into false.
                    if (node instanceof PBased && objectId.equals(((PBased) node).getProperty("-1020"))) {
                        return f.exitFunction(true);
                    }
                }
            }
        }
        catch (Exception e) {
            // The failure is only printed at Detail tracing; the view is then reported as not
            // holding the object.
            if (f.isTracing(classOf.Detail)) {
                f.print("View " + view.getProperty("-1020") + " not searched: " + e);
            }
        }
        return f.exitFunction(false);
    }

    public void editOK(EditEvent e)
    {
        end();
        close();
    }

    public void editCancel(EditEvent e)
    {
        // Cancel does the same as OK, since the dialog changes nothing.
        editOK(e);
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.navigatorlist", null);
    }
}
