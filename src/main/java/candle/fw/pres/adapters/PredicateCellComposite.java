package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

/**
 * The editor of a predicate cell: an operator and a value for the cell's attribute (a
 * CTTextComposite), giving the predicate the cell holds. Listeners hear of every change while
 * the cell is edited.
 */
public class PredicateCellComposite extends JPanel
{
    static Unit unit;
    static
    {
        unit = new Unit("PredicateCellComposite", "candle.fw.pres.adapters", "1.0");
    }

    /**
     * Listens to the changes of the predicate being edited.
     */
    public interface ComponentChangeListener extends EventListener
    {
        public void componentChanged(PredicateCellComposite source);
    }

    private final Attribute attribute;
    private final CTTextComposite text;
    private final Vector<ComponentChangeListener> listeners = new Vector<ComponentChangeListener>(2);
    private String function = "VALUE";

    public PredicateCellComposite(Attribute attribute, boolean allowDBCS)
    {
        super(new BorderLayout());
        this.attribute = attribute;
        text = new CTTextComposite(attribute);
        add(text, BorderLayout.CENTER);
        Listener l = new Listener();
        text.addDocumentListener(l);
        text.addItemListener(l);
        setAllowDBCS(allowDBCS);
    }

    /** Lets the value take characters outside Latin-1, or keeps them out. */
    public void setAllowDBCS(boolean allow)
    {
        for (int i = 0; i < text.getComponentCount(); i++)
        {
            Component c = text.getComponent(i);
            if (c instanceof JTextField && ((JTextField)c).getDocument() instanceof AbstractDocument)
                ((AbstractDocument)((JTextField)c).getDocument()).setDocumentFilter(allow ? null : new Latin1DocumentFilter());
        }
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    /** Shows a cell's predicate (or its "op value" text). */
    public void setPredicate(Object value)
    {
        if (value instanceof ExpressionPredicate)
        {
            ExpressionPredicate p = (ExpressionPredicate)value;
            // A predicate without a function is shown and rebuilt as VALUE.
            function = (p.function() == null || p.function().length() == 0) ? "VALUE" : p.function();
            // The "op value" text is what getPredicate splits at the first blank, so the two
            // round-trip.
            text.setText(p.oper() + " " + p.rawValue());
        }
        else
        {
            function = "VALUE";
            text.setText(value == null ? "" : value.toString());
        }
    }

    /** Offers only the operators given. */
    public void setOperatorChoices(Vector choices)
    {
        text.setOperatorChoices(choices);
    }

    /** True when the operator and value can make a predicate. */
    public boolean validateEntry()
    {
        // An empty value is valid: it means the cell has no predicate.
        return text.getValueText().length() == 0 || text.validateEntry();
    }

    /**
     * The predicate edited, on the attribute of the cell; "" when no value is entered.
     */
    public Object getPredicate()
    {
        Function f = unit.entry(entryOf.Public, "getPredicate()");
        String s = text.getText();
        Object result = "";
        // The text is split at the first blank: "> 5" gives operator ">" and value "5", and "EQ a
        // b" gives value "a b". No blank, or a blank at the start, gives "".
        int blank = s.indexOf(' ');
        if (s.length() > 0 && blank > 0)
        {
            // Without an attribute the id is ""; an attribute without "-1020" gives "null".
            String id = (attribute == null) ? "" : String.valueOf(attribute.getProperty("-1020"));
            // The predicate carries the type of its attribute (-16005), as a find reads it; a
            // string (type 4) value is quoted, as the finds and formulas read it.
            Object type = (attribute == null) ? null : attribute.getProperty("-16005");
            String value = s.substring(blank + 1);
            if (type instanceof Number && ((Number) type).longValue() == 4L)
                value = FW_Utility.quoteIfNeeded(value, true);
            // The attribute is referenced as #'id', and the predicate joins the others with AND.
            ExpressionPredicate predicate = new ExpressionPredicate(function, "#'" + id + "'", s.substring(0, blank), value, "AND");
            // The predicate is written as its functor's formatter (-17509) says, as a formula's are.
            Functor functor = FunctorMgr.getManager().getFunctor(function);
            Object formatter = (functor instanceof AbstractFunctor) ? ((AbstractFunctor) functor).getProperty("-17509") : null;
            if (formatter instanceof String)
                predicate.setFormatter((String) formatter);
            if (type instanceof Number)
                predicate.setAttributeType(Long.valueOf(((Number) type).longValue()));
            result = predicate;
        }
        return f.exitFunction(result);
    }

    public void addComponentChangeListener(ComponentChangeListener l)
    {
        // Null and duplicate listeners are ignored.
        if (l != null && !listeners.contains(l))
            listeners.add(l);
    }

    public void removeComponentChangeListener(ComponentChangeListener l)
    {
        listeners.remove(l);
    }

    void fireChanged()
    {
        // Listeners are called on a copy, so one may remove itself while being notified.
        for (ComponentChangeListener l : new Vector<ComponentChangeListener>(listeners))
            l.componentChanged(this);
    }

    public void requestFocus()
    {
        text.requestFocus();
    }

    private class Listener implements DocumentListener, ItemListener
    {
        public void insertUpdate(DocumentEvent e)
        {
            fireChanged();
        }

        public void removeUpdate(DocumentEvent e)
        {
            fireChanged();
        }

        public void changedUpdate(DocumentEvent e)
        {
            fireChanged();
        }

        public void itemStateChanged(ItemEvent e)
        {
            // Only SELECTED events fire, so changing the operator fires once rather than for both
            // the deselect and the select.
            if (e.getStateChange() == ItemEvent.SELECTED)
                fireChanged();
        }
    }
}
