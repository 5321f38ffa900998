/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): makers of simple controls.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Makes lists whose elements can be inserted afterwards. */
public final class ControlFactory
{
    private ControlFactory()
    {
    }

    /** A single-selection list of the elements. */
    public static JList makeJList(Enumeration elements)
    {
        DefaultListModel model = new DefaultListModel();
        while (elements.hasMoreElements()) {
            model.addElement(elements.nextElement());
        }
        JList list = new JList(model);
        list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        return list;
    }

    /** Inserts the element at the index (at the end when past it) of a list made here. */
    public static void insertElementAt(JList list, Object element, int index)
    {
        DefaultListModel model = (DefaultListModel) list.getModel();
        model.add(Math.max(0, Math.min(index, model.getSize())), element);
    }
}
