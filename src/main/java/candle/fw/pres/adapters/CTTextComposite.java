/*
 * A compound input for a comparison condition: an operator combo box next to a value control. The
 * value control is a free text field, or an editable combo of enumerated values when the attribute
 * carries a "-16015" PropertySet. getText and setText exchange the condition as "operator value",
 * split at the first blank. Listener, focus, name and caret methods are routed to whichever inner
 * control applies. When BasicEditTableAdapter has a valid-attribute table, the text field gets
 * entry assist, whose inner handler lists compatible attribute names qualified by unit and formats
 * a chosen name.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResString;
import candle.kjr.swing.AssistedTextComponent;
import candle.kjr.swing.EntryAssistDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class CTTextComposite extends JComponent {

    //  Component classes
    //
    private JComboBox op1;
    /**
     * The concrete type is chosen once in init; every later instanceof branch follows that choice
     * for the life of the component.
     */
    private javax.swing.JComponent ctrl;   //  May be JTextField or JComboBox

   /**
    * Attribute given at construction; its properties decide the value control and drive
    * entry-assist matching.
    */
   private Attribute _attr;

   /**
    * Assigned only in text-field mode when valid attributes exist at construction; otherwise it
    * stays null.
    */
   private AssistedTextComponent assistedText;
   private EntryAssistHandler assistHandler;
   private DocumentListener docListener;

   static Unit unit = null;

    static {
        unit = new Unit("CTTextComposite", "candle.fw.pres.adapters", "1.3");
    }

    /**
     * Drops references to the inner controls and helpers before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable
    {
        _attr = null;
        ctrl = null;
        op1 = null;
        assistedText = null;
        assistHandler = null;
        docListener = null;
        super.finalize();
    }

    /**
     * init runs immediately and reads a property of attr, so the attribute must be non-null.
     */
    public CTTextComposite(Attribute attr)
    {
        final Function func = unit.entry(entryOf.Public, "CTTextComposite(Attribute)");

        //  Initialize instance variables
        //
        _attr = attr;
        assistedText = null;
        assistHandler = null;

        //  Initialize the gui elements
        //
        init();
        func.exit();
    }

    /**
     * Method getAttribute
     *
     * Public method to get the Attribute Object being used in this
     * CTTextComposite instance
     *
     * @return The Attribute being used in this CTTextComposite instance
     *
     */
    public Attribute getAttribute()
    {
        return _attr;
    }

    protected void init()
    {
        final Function func = unit.entry(entryOf.Public, "init()");

        //  Define and initialize the operator choices
        //
        Vector composOps = new Vector(7, 3);

        // Six fixed operators in this order; setCombos copies selections by index, so composites
        // exchanging selections rely on the same order.
        composOps.addElement(new String("=="));
        composOps.addElement(new String("!="));
        composOps.addElement(new String(">"));
        composOps.addElement(new String(">="));
        composOps.addElement(new String("<"));
        composOps.addElement(new String("<="));


        //  Decide if this is to have a free entry field or a
        //  a limited entry drop-down field for the value entry.  The
        //  drop-down is used when the Attribute _attr has enumerated
        //  values.
        //
        Object tProp = _attr.getProperty("-16015");
        Vector composVals = null;

        // The presence of the property alone selects combo mode, so an empty PropertySet still
        // yields an editable combo with no items.
        if (tProp != null)
        {
            //  Initialize with the enumerated values
            //
            composVals = new Vector();
            PropertySet props = (PropertySet)tProp;
            Enumeration e = props.propertyNames();

            String tmp = null;
            Object obj = null;

            while (e.hasMoreElements())
            {
                // Each entry contributes the translated text of an EnumPair, or else its toString;
                // null translations are skipped, and the order follows the set's name enumeration.
                tmp = (String)e.nextElement();
                obj = props.getProperty(tmp);

                if ( obj instanceof Attribute.EnumPair )
                    tmp = ((Attribute.EnumPair)obj).getTranslated();
                else
                    tmp = obj.toString();

                if ( tmp != null )
                {
                    composVals.addElement(tmp);
                }
            }
        }


        //  Set up the composite, which will consist of two components: the
        //  operator selector, and the value entry Field
        //
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gb);

        //
        //  Set up the common components of the component constraints
        //
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;    //  Don't let the Operator grow horizontally
        gbc.weighty = 0;    //  Don't let the Operator grow vertically


        //  Set up the Operator Selector
        //
        op1 = new JComboBox(composOps);
        // Provisional bounds of 34x16; fixOpSize later replaces them with a size taken from the
        // widest operator text.
        Rectangle r = new Rectangle(0, 0, 34, 16);

        op1.setBounds(r);
        gb.setConstraints(op1, gbc);
        add(op1);
        // Explicitly set the popup invisible
        op1.getUI().setPopupVisible(op1, false);

        //  Constraints for the value entry field
        //
        gbc.gridx = 2;
        gbc.gridwidth = 2;
        gbc.weightx = 1;    //  Let the value field grow horizontally
        gbc.fill = GridBagConstraints.HORIZONTAL;


        //  Set up the Value Entry Field constraints
        //
        if (composVals == null)
        {
            //  do the free form entry field approach
            //
            ctrl = new JTextField();

            // Checked once, at construction: a valid-attribute table set later does not add assist
            // to an existing composite, and one cleared later does not remove it.
            if ( BasicEditTableAdapter.getValidAttributes() != null )
            {
                String msg = ResString.getString("ATTRSELECT");
                EntryAssistHandler handler = new EntryAssistHandler( _attr );
                assistedText = new AssistedTextComponent(msg,
                         (JTextField)ctrl, handler);
                // Clear the tips for the value field
                assistedText.clearAllTips();
            }

        }
        else
        {
            //  do the drop-down list box approach
            //
            ctrl = new JComboBox(composVals);
            ((JComboBox)ctrl).setEditable( true );

            // Explicitly set the popup invisible
            ( (JComboBox) ctrl).getUI().setPopupVisible((JComboBox)ctrl, false);
        }


        //  Install the components into the constraints
        //  and add the components
        //
        gb.setConstraints(ctrl, gbc);
        add(ctrl);


        //  Set the fonts of the components to bold.
        //
        setControlAttributes();
        func.exit();
    }

    /**
     * Document listeners only reach a text field; in combo mode the call does nothing.
     */
    public void addDocumentListener(DocumentListener list)
    {
        if (ctrl instanceof JTextField)
        {
            ((JTextField)ctrl).getDocument().addDocumentListener(list);
        }
    }

    public void removeDocumentListener(DocumentListener list)
    {
        if (ctrl instanceof JTextField)
        {
            ((JTextField)ctrl).getDocument().removeDocumentListener(list);
        }
    }

    /**
     * Overrides the composite's own key listener handling: the listener goes to the inner text
     * field, and in combo mode nothing is registered.
     */
    public void addKeyListener(KeyListener list)
    {
        if (ctrl instanceof JTextField)
        {
            ctrl.addKeyListener(list);
        }
    }

    public void removeKeyListener(KeyListener list)
    {
        if (ctrl instanceof JTextField)
        {
            ctrl.removeKeyListener(list);
        }
    }

    /**
     * Operator changes are always reported; value selection changes are reported only in combo
     * mode.
     */
    public void addItemListener(ItemListener list)
    {
        op1.addItemListener(list);
        if (ctrl instanceof JComboBox)
        {
            ( (JComboBox)ctrl).addItemListener(list);
        }
    }

    public void removeItemListener(ItemListener list)
    {
        op1.removeItemListener(list);
        if (ctrl instanceof JComboBox)
        {
            ( (JComboBox)ctrl).removeItemListener(list);
        }
    }

    /**
     * Focus listeners go to both inner controls, so moving between them produces focus events for
     * the listener.
     */
    public void addFocusListener(FocusListener list)
    {
        op1.addFocusListener(list);
        ctrl.addFocusListener(list);
    }

    public void removeFocusListener(FocusListener list)
    {
        op1.removeFocusListener(list);
        ctrl.removeFocusListener(list);
    }

    /**
     * Focus goes to the value control rather than to the operator.
     */
    public void requestFocus()
    {
        ctrl.requestFocus();
    }

    /**
     * Copies selections by index from another composite; a -1 value index clears this combo's
     * selection. The clone is read as a combo too, so both composites must be in combo mode.
     */
    public void setCombos(CTTextComposite clone)
    {
        int which = clone.op1.getSelectedIndex();
        if (which >= 0)
        {
            op1.setSelectedIndex(which);
        }
        if (ctrl instanceof JComboBox)
        {
            which = ( (JComboBox)clone.ctrl).getSelectedIndex();
            ( (JComboBox)ctrl).setSelectedIndex(which);
        }
    }

    /**
     * Both controls get the same name, and getName reports the value control's name.
     */
    public void setName(String name)
    {
        ctrl.setName(name);
        op1.setName(name);
    }

    public String getName()
    {
        return ctrl.getName();
    }

    public void setCaretPosition(int position)
    {
        if (ctrl instanceof JTextField)
        {
            ((JTextField)ctrl).setCaretPosition(position);
        }
    }

    /**
     * Combo mode has no caret to report, so it returns 0.
     */
    public int getCaretPosition()
    {
        if (ctrl instanceof JTextField)
        {
            return ((JTextField)ctrl).getCaretPosition();
        }
        else
        {
            return 0;
        }
    }


    void setControlAttributes()
    {
        final Function func = unit.entry(entryOf.Public, "setControlAttributes()");

        try
        {
            Font f = op1.getFont();
            // OR-ing in BOLD keeps any existing style: for example PLAIN (0) becomes BOLD (1), and
            // ITALIC (2) becomes bold italic (3).
            f = new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize());
            op1.setFont(f);

            f = ctrl.getFont();
            f = new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize());
            ctrl.setFont(f);
            if (ctrl instanceof JComboBox)
            {
                ( (JComboBox)ctrl).getEditor().getEditorComponent().setFont(f);
            }
        }
        catch (Exception e)
        {
             // A failure is only traced; the controls keep whatever fonts were set before the
             // failure.
             if ( func.isTracing(classOf.Error) )
             func.print("Error: Failed to set Bold Font on CTTextComponent ..." );
        }
        func.exit();
    }

    public boolean isValidOp(String op)
    {
        // An empty operator counts as valid; otherwise it must exactly equal one of the combo's
        // items, so "=" fails against the default list, which holds "==".
        boolean valid = true;

        if (op.length() > 0)
        {
            valid = false;
            int howMany = op1.getItemCount();
            for (int i = 0; i < howMany; i++)
            {
                if ( ( (String)op1.getItemAt(i)).equals(op))
                {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    void fixOpSize(Rectangle r)
    {
        final Function func = unit.entry(entryOf.Public, "fixOpSize(Rectangle)");

        // The width becomes the widest operator text plus 20 pixels, and the height comes from r;
        // for example, a widest item of 14 pixels gives a width of 34.
        FontMetrics op1Metrics = op1.getFontMetrics(op1.getFont());

        int maxWidth = 0;
        int itemCount = op1.getItemCount();
        for (int count = 0; count < itemCount; count++)
        {
            int width = op1Metrics.stringWidth(
                            (String)op1.getItemAt(count));
            if (width > maxWidth)
            {
                maxWidth = width;
            }
        }
        Dimension d = new Dimension(maxWidth + 20, r.height);
        // Minimum, maximum and preferred sizes are all pinned so that the layout keeps the
        // computed width.
        op1.setMinimumSize(d);
        op1.setMaximumSize(d);
        op1.setPreferredSize(d);
        Rectangle tmp = new Rectangle(d);
        op1.setBounds(tmp);
        invalidate();
        validate();
        repaint();
        func.exit();
    }

    public boolean isValidValue(String value)
    {
        final Function func = unit.entry(entryOf.Public, "isValidValue(String)");
        // Every value is accepted, so validateEntry in effect checks only the operator.
        return (func.exitFunction(true));
    }

    public boolean validateEntry()
    {
        boolean valid = true;
        String op = (String)op1.getSelectedItem();

        // The value is checked only after a valid operator and only when it is non-empty; an empty
        // value with a valid operator passes.
        valid = isValidOp(op);
        boolean valid2 = true;
        if (valid)
        {
            String val = getValueText();
            if (val.length() > 0)
            {
                valid2 = isValidValue(val);
                valid = valid2;
            }
        }
        return valid;
    }

    public void setOperatorChoices(Vector choices)
    {
        try
        {
            // Replaces the whole operator list; each element is cast to String.
            op1.removeAllItems();
            Enumeration e = choices.elements();
            while (e.hasMoreElements())
            {
                String item = (String) e.nextElement();
                op1.addItem(item);
            }
        }
        catch (Throwable t)
        {
            throw t;
        }
    }

    public void setValueChoices(Vector choices)
    {
        // Does nothing in text-field mode.
        if (ctrl instanceof JComboBox)
        {
            JComboBox box = (JComboBox) ctrl;
            try
            {
                box.removeAllItems();
                Enumeration e = choices.elements();
                while (e.hasMoreElements())
                {
                    String item = (String) e.nextElement();
                    box.addItem(item);
                }
            }
            catch (Throwable t)
            {
                throw t;
            }
        }
    }


    public String getText()
    {
        final Function func = unit.entry(entryOf.Public, "getText()");

        int which = getComponentCount();
        String valString = getValueText();
        String s = "";    //  stays empty when no value is entered

        // Example: operator "!=" with value "5" gives "!= 5"; an empty value gives "" whatever
        // operator is selected.
        if (valString.length() > 0)
        {
            String opString = (String) op1.getSelectedItem();
            StringBuffer buf = new StringBuffer(opString);
            buf.append(" ");
            buf.append(valString);
            s = buf.toString();
        }

        return (String) func.exitFunction(s);
    }

    public void setText(String str)
    {
        final Function func = unit.entry(entryOf.Public, "setText(String)");

        // str must be non-null. After trimming, the first blank can never be at index 0, so any
        // blank splits the text: "  >= 10 " gives ">=" and "10", and "== a b" keeps "a b" as the
        // value.
        String tmp = str.trim();

        //  Locate the index of the first blank
        //  to separate the Operator from the Value entry
        //
        String opText = null;
        String valueText = null;
        int blankIndex = tmp.indexOf(' ', 0);
        if (blankIndex > 0)
        {
            opText = tmp.substring(0, blankIndex);
            valueText = tmp.substring(blankIndex + 1);
        }
        else
        {
            // Text with no blank, such as "abc", is dropped as a whole: the operator becomes "="
            // and the value becomes empty.
            opText = new String("=");
            valueText = new String("");
        }

        if (opText.equals("")) opText = "=";

        // The operator combo is not editable, so selecting text that is not among its items leaves
        // the current selection unchanged.
        op1.setSelectedItem(opText);

        setValueText(valueText);
        func.exit();
    }


    public String getValueText()
    {
        String v = "";

        if (ctrl instanceof JTextField)
        {
            v = ( (JTextField)ctrl).getText();
        }
        else
        {
            // Returns the text in the combo's editor, which may have been typed and need not be
            // one of the list items.
            v = (String) ( (JComboBox)ctrl).getEditor().getItem();
        }
        return v;
    }

    public void setValueText(String text)
    {
        if (ctrl instanceof JTextField)
        {
            ( (JTextField)ctrl).setText(text);
        }
        else
        {
            ( (JComboBox)ctrl).getEditor().setItem(text);
        }
    }



    public void setHorizontalAlignment(int align)
    {
        // Alignment applies only to a text field; combo mode ignores it.
        if (ctrl instanceof JTextField)
        {
            ( (JTextField)ctrl).setHorizontalAlignment(align);
        }
    }


    /**
     * An inner, non-static class, so getChoices can read the outer composite's _attr to get its
     * unit key.
     */
    class EntryAssistHandler implements EntryAssistDialog.DataHandler
    {
        private Attribute attr;

        public EntryAssistHandler( Attribute a )
        {
            attr = a;
        }

        /**
         * Two passes: first keep the valid attributes whose "-16005" type is compatible with attr,
         * then turn each kept attribute's "-16009" name into a choice, qualified with its "-16000"
         * unit where needed.
         */
        public Vector getChoices(JTextComponent tf)
        {
            PBasedTable tAttrList = BasicEditTableAdapter.getValidAttributes();
            Vector tAttrMatchedList = new Vector();
            Enumeration tAttrEnum = tAttrList.columnElements();

            Attribute tMatchingAttr = null;

            Long aType = (Long)attr.getProperty("-16005");
            Long bType = new Long( 4294967295L );
            Long rType = new Long( 2L );

            // An attribute of type bType matches attributes of every type;
            // otherwise the types must be equal.  Range attributes must
            // also share the same limits.
            while ( tAttrEnum.hasMoreElements() )
            {
                tMatchingAttr = (Attribute)tAttrEnum.nextElement();
                Long aTmp = (Long)tMatchingAttr.getProperty("-16005");

               if ( aType.equals( bType ) ||
                   aType.equals(aTmp) )
                {
                   if ( aType.equals( rType ) )
                   {
                       // A missing limit defaults to the same extreme on both sides, so two range
                       // attributes that both lack a limit still compare equal.
                       Double minA = (Double)attr.getProperty("-16013", new Double(Double.MIN_VALUE));
                       Double maxA = (Double)attr.getProperty("-16014", new Double(Double.MAX_VALUE));
                       Double minT = (Double)tMatchingAttr.getProperty("-16013", new Double(Double.MIN_VALUE));
                       Double maxT = (Double)tMatchingAttr.getProperty("-16014", new Double(Double.MAX_VALUE));

                       if ( minT.doubleValue() != minA.doubleValue() ||
                            maxT.doubleValue() != maxA.doubleValue() )
                       {
                           continue;
                       }
                   }
                    // Matches keep the table's column order; the naming pass only compares
                    // neighbours, so equal names are grouped only when they are adjacent.
                    tAttrMatchedList.addElement( tMatchingAttr );
                }
            }

            Vector rList = new Vector();

            tAttrEnum = tAttrMatchedList.elements();
            Attribute attr1 = null;
            String dispListName = null;
            String startString = new String();
            String unitKey = (String) _attr.getProperty("-16000");

            Collator tCollator = java.text.Collator.getInstance();
            // PRIMARY strength makes the name comparison ignore differences of case and accent.
            tCollator.setStrength(Collator.PRIMARY);
            boolean sameNameGroup = false;

            // Primes the look-ahead: each loop pass emits the pending attribute while peeking at
            // the next name.
            if ( tAttrEnum.hasMoreElements() )
            {
                attr1 = (Attribute)tAttrEnum.nextElement();
                dispListName = (String)attr1.getProperty("-16009");
            }

            // Qualify a name with its unit when the unit differs from ours
            // or when neighbouring entries share the same name.
            while ( tAttrEnum.hasMoreElements() )
            {
                // Trace with unitKey "u1" and names A(u1), A(u1), B(u1): the first pass sees A
                // equal to A and emits "A.u1", opening a group; the second sees A unlike B with
                // the group open and emits "A.u1", closing it; the final step emits "B".
                Attribute attr2 = (Attribute)tAttrEnum.nextElement();
                String nextName = (String)attr2.getProperty("-16009");
                String g1 = (String)attr1.getProperty("-16000");
                String entry = startString + dispListName;

                if ( !g1.equals(unitKey) )
                {
                    entry += "." + g1;
                }
                else if ( tCollator.compare(dispListName, nextName) == 0 )
                {
                    entry += "." + g1;
                    sameNameGroup = true;
                }
                else if ( sameNameGroup )
                {
                    entry += "." + g1;
                    sameNameGroup = false;
                }

                rList.addElement( entry );
                startString = new String();
                attr1 = attr2;
                dispListName = nextName;
            }

            // The final pending name is appended with its unit when its unit differs from ours
            // or when it ends a run of equal names.
            String entry = startString + dispListName;
            if ( sameNameGroup ||
                 ( attr1 != null && !((String)attr1.getProperty("-16000")).equals(unitKey) ) )
            {
                entry += "." + (String)attr1.getProperty("-16000");
            }
            rList.addElement( entry );

          // Only the temporary match list is cleared; the returned list holds the display strings.
          tAttrMatchedList.removeAllElements();
        return rList;
      }

      // Moves the part before the first '.' to the end of the name.

      public String formatValue(Object obj)
      {
           String tName = (String)obj;
           String zappedLead = null;

           // Examples: "cpu.sys" becomes "sys.cpu", "a.b.c" becomes "b.c.a", and a name with no
           // dot is returned unchanged.
           int i = tName.indexOf('.');
           if ( i >= 0 )
           {
              zappedLead = new String( tName.substring(i+1));
              zappedLead += "."+tName.substring(0,i);
           }
           else
               zappedLead = new String( tName );
           return ( zappedLead );
      }
    }

}
