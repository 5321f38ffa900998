/*
 * Builds one tab of a chart settings dialog for an axis's tick label font and angle and, on the X
 * or category axis, for the column that supplies category labels. init reads the chart type and
 * the axis title and builds the controls. updateComponentFromState then copies the stored
 * properties into those controls. Each listener method writes a user change straight into the
 * shared state property set, so there is no separate commit step. The orientation radio buttons
 * set the angle slider, and the slider's change handler stores the angle and reselects the
 * matching button. cleanup drops every control and must be the last call.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartUtility;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.pres.adapters.JCLineChartAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.OrderedMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartCategoryPanel extends TabbedSettingsPanel implements ChartConstants,
   ActionListener, ItemListener, ChangeListener
{
   /**
    * Trace unit shared by all instances; the traced methods open a Function entry from it and
    * close it with exit before returning.
    */
   static Unit unit = null;
   
   static
   {
      unit = new Unit("ChartCategoryPanel", "candle.fw.pres.dialogs", "1.10");
   }

   /**
    * Containers built in init. outerPane is what addTab shows and getComponent returns;
    * orientPaneTick and attribPane stay null when their section is not built.
    */
   private JPanel categoryPane, textPaneTick, orientPaneTick, attribPane, outerPane;

   // X Ticks Panel
   private JComboBox cboxCategory;
   private JLabel lblFontTick, lblFontSizeTick, lblFontStyleTick;
   private JComboBox cboxFontTick, cboxFontSizeTick, cboxFontStyleTick;
   private JRadioButton rbtnHorizontalTick, rbtnVerticalTick,
                        rbtnSlantedTick, rbtnInvisibleTick;
   /**
    * Holds the tick label angle in degrees, 0 to 90. stateChanged writes its value to state; the
    * radio buttons only mirror it or set it.
    */
   private JSlider sldTickAngle;

   /**
    * Actual column name read from state, used by updateComponentFromState to find the matching
    * display name in cboxCategory.
    */
   private String category;
   private String fontNameTick;
   /**
    * Used as an index into fontStyleList, both when read from state and when written by
    * doTickLabelFontStyle.
    */
   private int fontStyleTick;
   private int fontSizeTick;

   /**
    * Read from state in init. Type 3 suppresses the orientation controls; types 4, 5 and 15 change
    * whether the category section is built.
    */
   private int chartType;

   public ChartCategoryPanel()
   {
      // The controls are built in init, not here, so every control field is null until init runs.
      Function f = unit.entry(entryOf.Public, "ChartCategoryPanel()");
      f.exit();
   }

   /**
    *  Called just after the state of the dialog has been set.
    *  @param edt The PropertyBasedEditable being edited.
    *  @param instID The panel title, which selects the axis being edited.
    *  @param m The PBasedModel to use for various purposes.
    */
   public void init(MutablePBased edt, String instID, PBasedModel m)
   {
      // Precondition: edt and instID must be non-null, otherwise a NullPointerException is thrown
      // before any field is set.
      Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");
      if (edt == null || instID == null)
      {
        if (f.isTracing(classOf.Error))
          f.print("Exception: adapter or title text is null.");
        throw new NullPointerException();
      }

        // state is the property set stored under "-1029" of the edited object; every handler below
        // reads and writes properties on it.
        editDef = edt;
        state = (PBasedModel)editDef.getProperty("-1029");
        title = instID;
        model = m;

        // The property must hold an Integer; chartType is fixed for the life of the panel and is
        // checked again in updateComponentFromState.
        chartType = ((Integer)state.getProperty("-4201")).intValue();

        // General tabbed settings pane properties
        setTabPlacement(JTabbedPane.BOTTOM);

        // Draw the various panels of the category panel, with a panel
        // for all of them

        // Create the outer panel
        outerPane = new JPanel(new BorderLayout());

        // Sections are stacked vertically, and the pane sits in the NORTH of outerPane so extra
        // dialog height is not spread over the sections.
        categoryPane = new JPanel();
        categoryPane.setBorder( new EmptyBorder(4, 4, 4, 4) );
        categoryPane.setLayout( new BoxLayout( categoryPane, BoxLayout.Y_AXIS ) );

        outerPane.add(categoryPane, BorderLayout.NORTH);

        // Text Panel
        textPaneTick = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        textPaneTick.setBorder(BorderFactory.createTitledBorder(
               BorderFactory.createEtchedBorder(),
               bundle.getString("KFWcp0103"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
               borderTitleFont, Colors.borderTextForeground()));

        // Wrapping the grid at NORTH of a BorderLayout keeps it at its preferred height.
        JPanel gbPanel = new JPanel(new BorderLayout());
        gbPanel.add( textPaneTick, BorderLayout.NORTH );

          // Ticks
          lblFontTick = new JLabel(bundle.getString("KFWcp0104"));
          lblFontTick.setName("ChartCategoryPanel.lblFontTick");
          cboxFontTick = new JComboBox();
          cboxFontTick.setName("ChartCategoryPanel.cboxFontTick");
          cboxFontTick.setEditable(false);
          cboxFontTick.setToolTipText(bundle.getString("KFWcp0140"));
          for (int i = 0; i < fontNameList.length; i++)
            cboxFontTick.addItem(fontNameList[i]);
          // The listener is added after filling because the first addItem on an empty combo
          // selects that item; adding the listener earlier would write to state during
          // construction.
          cboxFontTick.addItemListener(this);

          lblFontSizeTick =  new JLabel(bundle.getString("KFWcp0105"));
          lblFontSizeTick.setName("ChartCategoryPanel.lblFontSizeTick");
          cboxFontSizeTick = new JComboBox();
          cboxFontSizeTick.setName("ChartCategoryPanel.cboxFontSizeTick");
          cboxFontSizeTick.setEditable(false);
          cboxFontSizeTick.setToolTipText(bundle.getString("KFWcp0141"));
          // Sizes 8 to 24 inclusive, 17 entries, stored as Integer so updateComponentFromState can
          // select one with an equal Integer.
          for (int i = 8; i <= 24; i++)
             cboxFontSizeTick.addItem(new Integer(i));
          cboxFontSizeTick.addItemListener(this);

          lblFontStyleTick = new JLabel(bundle.getString("KFWcp0106"));
          lblFontStyleTick.setName("ChartCategoryPanel.lblFontStyleTick");

          cboxFontStyleTick = new JComboBox();
          cboxFontStyleTick.setName("ChartCategoryPanel.cboxFontStyleTick");
          cboxFontStyleTick.setEditable(false);
          cboxFontStyleTick.setToolTipText(bundle.getString("KFWcp0142"));
          for (int i = 0; i < fontStyleList.length; i++)
            cboxFontStyleTick.addItem(fontStyleList[i].first);
          // Items are the display names from fontStyleList; doTickLabelFontStyle maps a chosen
          // name back to its index.
          cboxFontStyleTick.addItemListener(this);

          // Grid of three columns: the labels go in row 0 and their combo boxes in row 1 of the
          // same column.
          gbc.gridy = 0;
          gbc.gridx = 0;
          gbc.weightx = 1.0;
          gbc.weighty = 0.0;
          gbc.gridwidth = 1;
          gbc.gridheight = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.insets = new Insets(0, 4, 4, 4);

          // Ticks
          gbc.insets = new Insets(0, 4, 2, 4);

          textPaneTick.add(lblFontTick, gbc);
          gbc.gridx++;
          textPaneTick.add(lblFontSizeTick, gbc);
          gbc.gridx++;
          textPaneTick.add(lblFontStyleTick, gbc);
          gbc.gridy++;

          gbc.gridx = 0;
          textPaneTick.add(cboxFontTick, gbc);
          gbc.gridx++;
          // Only the size combo gets the 25 pixel extra width; ipadx is restored so the style
          // combo gets the default.
          int saveWidth = gbc.ipadx;
          gbc.ipadx += 25;  // make cboxFontSizeTick wider than default
          textPaneTick.add(cboxFontSizeTick, gbc);
          gbc.ipadx = saveWidth;
          gbc.gridx++;
          textPaneTick.add(cboxFontStyleTick, gbc);

        // Add the text panel to the category panel:
        categoryPane.add(gbPanel);

        // Orientation panel, not shown for chart type 3
        if (chartType != 3)
        {
           // Row 0 holds the buttons in the order Horizontal, Slanted, Vertical; row 1 holds the
           // slider spanning all three columns.
           GridBagConstraints gbc2 = new GridBagConstraints(0, 0,
              1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
              new Insets(4, 4, 4, 4), 0, 0);
           orientPaneTick = new JPanel(new GridBagLayout());
           orientPaneTick.setBorder(BorderFactory.createTitledBorder(
                 BorderFactory.createEtchedBorder(),
                 bundle.getString("KFWcp0107"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                 borderTitleFont, Colors.borderTextForeground()));

           // Tick Labels
           // ----------------------------------
           rbtnHorizontalTick = new JRadioButton(bundle.getString("KFWcp0109"));
           rbtnHorizontalTick.setName("ChartCategoryPanel.rbtnHorizontalTick");
           rbtnHorizontalTick.setToolTipText(bundle.getString("KFWcp0217"));
           rbtnHorizontalTick.addActionListener(this);

           rbtnVerticalTick = new JRadioButton(bundle.getString("KFWcp0108"));
           rbtnVerticalTick.setName("ChartCategoryPanel.rbtnVerticalTick");
           rbtnVerticalTick.setToolTipText(bundle.getString("KFWcp0216"));
           rbtnVerticalTick.addActionListener(this);

           rbtnSlantedTick = new JRadioButton(bundle.getString("KFWcp0109A"));
           rbtnSlantedTick.setName("ChartCategoryPanel.rbtnSlantedTick");
           rbtnSlantedTick.setToolTipText(bundle.getString("KFWcp0217A"));
           rbtnSlantedTick.addActionListener(this);

           // Never shown, but it is in the button group, so selecting it clears the three visible
           // buttons; it is used for angles other than 0, 45 and 90.
           rbtnInvisibleTick = new JRadioButton();
           rbtnInvisibleTick.setName("ChartCategoryPanel.rbtnInvisibleTick");
           rbtnInvisibleTick.setVisible(false);

           ButtonGroup bg = new ButtonGroup();
           bg.add(rbtnHorizontalTick);
           bg.add(rbtnVerticalTick);
           bg.add(rbtnSlantedTick);
           bg.add(rbtnInvisibleTick);

           orientPaneTick.add(rbtnHorizontalTick, gbc2);

           gbc2.gridx += 1;
           orientPaneTick.add(rbtnSlantedTick, gbc2);
           gbc2.gridx += 1;
           orientPaneTick.add(rbtnVerticalTick, gbc2);

           // Starts at 0; minor ticks every 15 degrees and major ticks at 0, 45 and 90 line up
           // with the three buttons.
           sldTickAngle = new JSlider(JSlider.HORIZONTAL, 0, 90, 0);
           sldTickAngle.setPaintTicks(true);
           sldTickAngle.setMinorTickSpacing(15);
           sldTickAngle.setMajorTickSpacing(45);
           sldTickAngle.setToolTipText(bundle.getString("KFWcp0217B"));
           sldTickAngle.addChangeListener(this);

           gbc2.gridx = 0;
           gbc2.gridy += 1;
           gbc2.gridwidth = 3;
           orientPaneTick.add(sldTickAngle, gbc2);

           categoryPane.add(Box.createHorizontalStrut(4));
           categoryPane.add(orientPaneTick);
        }

        String cTitle = null;

        // Next set of stuff is category
        //  -- only used for X axis
        if (title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR))
        {
           // Chart type 4 shows the section unless the adapter is a JCLineChartAdapter that plots
           // rows or is neither historical nor historical and realtime. A line adapter that plots
           // columns and is historical shows it; one that plots rows hides it.
           boolean showCategory = true;

           if (chartType == 4)
           {
              // For line plots, don't setup a category when plotting rows -- we don't allow
              // user to set any of them
              clientAdapter = (JCChartAdapter) editDef.getProperty("-4066");
              showCategory = !(clientAdapter instanceof JCLineChartAdapter) ||
                             (!((JCLineChartAdapter)clientAdapter).plotRows() &&
                               (((JCLineChartAdapter)clientAdapter).isHistorical() ||
                                ((JCLineChartAdapter)clientAdapter).isHistoricalAndRealtime()));
           }

           // Types 5 and 15 never show it; cTitle then stays null and cboxCategory is not created,
           // which updateComponentFromState checks for.
           if (chartType == 5 || chartType == 15)
              showCategory = false;

           if (showCategory)
           {
              // Combo items: the default label first, then the display names of visible columns in
              // model order.
              categoryData = new Vector();
              attribPane = new JPanel(new BorderLayout());
              attribPane.setBorder(BorderFactory.createTitledBorder(
                  BorderFactory.createEtchedBorder(),
                  bundle.getString("KFWcp0110"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                  borderTitleFont, Colors.borderTextForeground()));

              cTitle = new String(CATEGORY_LABEL_STR);

              // Load up the map with category labels and display names
              Attribute attrib = null;
              String displayName = null, actualName = null;
              // Maps display name to actual column name for every column, visible or not;
              // doCategory uses it forward and updateComponentFromState in reverse.
              categoryMap = new OrderedMap();

              try
              {
                // The model must be a PBasedTable. Any failure in the loop is traced and
                // swallowed, and the combo box shows whatever was collected before it.
                Enumeration e = ((PBasedTable)model).getColumns().elements();

                // Start with the default category label
                categoryData.addElement(DEFAULT_CATEGORY_LABEL);

                while (e.hasMoreElements())
                {
                  attrib = (Attribute)e.nextElement();
                  // The display name falls back from "-16009" to "-1022" when the first is absent.
                  displayName = (String)attrib.getProperty("-16009");

                  if (displayName == null)
                    displayName = (String)attrib.getProperty("-1022");

                  // Strip off any namespace information from the label
                  displayName = NamedAttributeHelper.resolveText(displayName);

                  actualName = (String) attrib.getProperty("-1020");

                  // The map key is the cleaned name, the same string added to the combo, so the
                  // selected item in doCategory finds its entry.
                  displayName = ChartUtility.removeControlCharacters(displayName, true);

                  categoryMap.put(displayName, actualName);

                  // Hidden columns stay in the map but are not offered in the combo box.
                  if (attrib.isVisible())
                    categoryData.addElement(displayName);
                }
              }
              catch (Exception e)
              {
                if ( f.isTracing(classOf.Error) )
                   f.print("Exception: Could not add category labels to the vector; " + e.toString());
              }

              cboxCategory = new JComboBox(categoryData);
              cboxCategory.setName("ChartCategoryPanel.cboxCategory");
              cboxCategory.setEditable(false);
              cboxCategory.setToolTipText(bundle.getString("KFWcp0114"));
              cboxCategory.addItemListener(this);

              attribPane.add(cboxCategory, BorderLayout.NORTH);

              categoryPane.add(Box.createHorizontalStrut(4));
              categoryPane.add(attribPane);
           }
        }
        else // Y Axis title
          cTitle = new String(bundle.getString("KFWcp0129"));

        // Glue after the sections pushes them to the top of categoryPane.
        categoryPane.add(Box.createVerticalGlue());

        // Now add the outer panel to the tabbed pane
        outerPane.add(categoryPane, BorderLayout.NORTH);
        // For the X axis with the category section hidden, cTitle is still null here and the tab
        // is added with that title.
        addTab(cTitle, outerPane);

      f.exit();
   }

   /**
    * Returns null before init and after cleanup.
    */
   public JPanel getComponent()
   {
      return outerPane;
   }

   /**
    *  Nothing is moved from the controls to the state here.
    */
   @Override
   public void updateStateFromComponent()
   {
      // user controls affect state directly on event handling
   }

   /**
    *  Information is moved out of the state to the controls of the dialog.
    */
   @Override
   public void updateComponentFromState()
   {
      // Reads the tick font and angle for the axis named by title; property keys in the 4239 range
      // are for the Y axis and those in the 4229 range for X or category.
      Function f = unit.entry(entryOf.Public, "updateComponentFromState()");

      Integer fontSizeTick = null;
      Integer fontStyleTick = null;

      // -1 marks that no angle was found; the controls then default to horizontal at 0 degrees.
      int rotationTick = -1;

      if (state != null)
      {
        // Titles other than X, category or Y read nothing here and fall through to the defaults
        // below.
        if (!(title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR )))
        {
          if (title.equals(YAXIS_STR) )
          {
            fontNameTick = (String)state.getProperty( "-4239" );
            fontSizeTick = (Integer)state.getProperty( "-4240" );
            fontStyleTick = (Integer)state.getProperty( "-4241" );

             // Chart type 3 has no tick orientation settings
             if (chartType != 3)
             {
               // A numeric angle under "-4242A" wins. Otherwise "-4242" is read with a default of
               // 1 and mapped: 1 gives 0 degrees, 2 gives 90, any other number is used as degrees.
               // For example, a stored 2 with no "-4242A" yields 90.
               Object propValue = state.getProperty("-4242A");
               if ( propValue instanceof Number )
                  rotationTick = ((Number)propValue).intValue();
               else {
                 propValue = state.getProperty("-4242", Integer.valueOf(1) );
                 if ( propValue instanceof Number )
                 {
                    int uiEnumValue = ((Number)propValue).intValue();
                    switch ( uiEnumValue )
                    {
                        case 1:
                            rotationTick = 0;
                            break;
                        case 2:
                            rotationTick = 90;
                            break;
                        default:
                            rotationTick = uiEnumValue;
                            break;
                    }
                 }
               }
             }
          }   // Y-axis settings
        }   // X-Axis else
        else
        {
          // Tick labels
          fontNameTick = (String)state.getProperty( "-4229" );
          fontSizeTick = (Integer)state.getProperty( "-4230" );
          fontStyleTick = (Integer)state.getProperty( "-4231" );
          // Chart type 3 has no tick orientation settings
          if (chartType != 3)
          {
            // Same angle lookup as the Y axis, using "-4232A" and the fallback "-4232".
            Object propValue = state.getProperty("-4232A");
            if ( propValue instanceof Number )
               rotationTick = ((Number)propValue).intValue();
            else {
              propValue = state.getProperty("-4232", Integer.valueOf(1) );
              if ( propValue instanceof Number )
              {
                 int uiEnumValue = ((Number)propValue).intValue();
                 switch ( uiEnumValue )
                 {
                     case 1:
                         rotationTick = 0;
                         break;
                     case 2:
                         rotationTick = 90;
                         break;
                     default:
                         rotationTick = uiEnumValue;
                         break;
                 }
              }
            }
          }

          // Category
          // ---------------------------------------------------------
          PropertySet categorySettings = (PropertySet)state.getProperty("-4050");

          // The category name lives in a nested PropertySet under "-4050", key "-4052". If that
          // set is absent, category keeps its previous value.
          if (categorySettings != null)
            category = (String)categorySettings.getProperty("-4052");
        } // End of X Axis item
      }

      // Defaults are Serif, size 9 and Font.PLAIN (0, the first style entry). fontNameTick is the
      // field, so it keeps an earlier value when no branch above re-read it.
      if (fontNameTick == null)
      {
         fontNameTick = new String("Serif");
      }

      if (fontSizeTick == null)
      {
         // The local Integers shadow the fields, hence the explicit this.
         this.fontSizeTick = 9;
      }
      else
      {
         this.fontSizeTick = fontSizeTick.intValue();
      }

      if (fontStyleTick == null)
      {
         this.fontStyleTick = Font.PLAIN;
      }
      else
      {
         this.fontStyleTick = fontStyleTick.intValue();
      }

      // Set misc items for ticks panel
      // ---------------------------------
      cboxFontTick.setSelectedItem(fontNameTick);
      // The font combo boxes keep their item listeners, so a selection change here also fires
      // itemStateChanged and writes the value back to state. A size outside 8 to 24 is not in the
      // list, and a non-editable JComboBox then keeps its current selection.
      cboxFontSizeTick.setSelectedItem(new Integer(this.fontSizeTick));
      // The style value indexes fontStyleList directly, so it must lie within that array.
      cboxFontStyleTick.setSelectedItem(fontStyleList[this.fontStyleTick].first);

      // Set controls on ticks panel
      if (chartType != 3)
      {
         // The slider's change listener is detached so that setValue below does not run
         // stateChanged and rewrite the angle into state; all listeners are restored after.
         rbtnHorizontalTick.removeActionListener(this);
         rbtnVerticalTick.removeActionListener(this);
         rbtnSlantedTick.removeActionListener(this);
         sldTickAngle.removeChangeListener(this);

         // Example: a stored angle of 30 sets the slider to 30 and selects the hidden button, so
         // no visible button appears chosen.
         if (rotationTick >= 0)
         {
            sldTickAngle.setValue(rotationTick);
            switch (rotationTick)
            {
               case 0:
                  rbtnHorizontalTick.setSelected(true);
                  break;
               case 90:
                  rbtnVerticalTick.setSelected(true);
                  break;
               case 45:
                  rbtnSlantedTick.setSelected(true);
                  break;
               default:
                  rbtnInvisibleTick.setSelected(true);
                  break;
            }
         }
         else
         {
            rbtnHorizontalTick.setSelected(true);
            sldTickAngle.setValue(0);
         }

         rbtnHorizontalTick.addActionListener(this);
         rbtnVerticalTick.addActionListener(this);
         rbtnSlantedTick.addActionListener(this);
         sldTickAngle.addChangeListener(this);
      }

      if (title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR))
      {
         // Select the correct category
         // ---------------------------
         // JComboBox objects are NULL if no category is shown
         // ----------------------------------------------
         if ( cboxCategory != null && categoryMap != null)
         {
            // An empty, missing or default category selects the default label entry.
            if (category == null || category.length() == 0 ||
                  category.equals(DEFAULT_CATEGORY_LABEL))
            {
               cboxCategory.setSelectedItem(DEFAULT_CATEGORY_LABEL);
            }
            else
            {
              // Reverse lookup: the keys mapped to the stored actual name. The first one is
              // selected; with no match the selection is left as it is.
              Enumeration labelName = categoryMap.keys(category);
              if (labelName.hasMoreElements())
              {
                 String label = (String)labelName.nextElement();
                 cboxCategory.setSelectedItem(label);
              }
            }
         }
      }
      f.exit();
   }

   /**
    * Dispatches by the component names set in init; the hidden button has no listener, and other
    * sources are ignored.
    */
   public void actionPerformed(ActionEvent evt)
   {
      String objName = ((Component)evt.getSource()).getName();

      if (objName.equals("ChartCategoryPanel.rbtnHorizontalTick") ||
            objName.equals("ChartCategoryPanel.rbtnVerticalTick") ||
            objName.equals("ChartCategoryPanel.rbtnSlantedTick"))
      {
         doTickLabelOrientation(evt);
      }
   }

   public void stateChanged(ChangeEvent evt)
   {
      Function f = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)");

      // Acts only on the slider once it is not adjusting, that is after a drag ends or on a
      // programmatic setValue, so one angle is stored per change.
      Component source = (Component)evt.getSource();
      if ( source != null && state != null )
      {
        // This event could be from a JSlider
        if ( source == sldTickAngle && sldTickAngle.getValueIsAdjusting() == false )
        {
          int propVal = sldTickAngle.getValue();

          rbtnHorizontalTick.removeActionListener(this);
          rbtnVerticalTick.removeActionListener(this);
          rbtnSlantedTick.removeActionListener(this);

          // The buttons are reselected to mirror the angle with their action listeners off. Angles
          // other than 0, 45 and 90 select the hidden button, for example 60.
          switch (propVal)
          {
            case 0:
               rbtnHorizontalTick.setSelected(true);
               break;
            case 90:
               rbtnVerticalTick.setSelected(true);
               break;
            case 45:
               rbtnSlantedTick.setSelected(true);
               break;
            default:
               rbtnInvisibleTick.setSelected(true);
               break;
          }

          rbtnHorizontalTick.addActionListener(this);
          rbtnVerticalTick.addActionListener(this);
          rbtnSlantedTick.addActionListener(this);

          // The angle is stored as a plain number under the "A" key of the axis, which
          // updateComponentFromState reads first; other titles store nothing.
          if (XAXIS_STR.equals(title) || CATEGORY_LABEL_STR.equals(title) )
          {
            state.putProperty( "-4232A", propVal );
          }
          else if ( YAXIS_STR.equals(title) )
          {
            state.putProperty( "-4242A", propVal );
          }
        }
      }
      f.exit();
   }

   /**
    * Only SELECTED events are handled; a combo box change also fires DESELECTED for the old item,
    * which is ignored.
    */
   public void itemStateChanged(ItemEvent evt)
   {
      String objName = ((Component)evt.getSource()).getName();
      int stateChange = evt.getStateChange();

      if (objName.equals("ChartCategoryPanel.cboxCategory") &&
            stateChange == ItemEvent.SELECTED)
         doCategory(evt);
      else if (objName.equals("ChartCategoryPanel.cboxFontTick") &&
               stateChange == ItemEvent.SELECTED)
         doTickLabelFont(evt);
      else if (objName.equals("ChartCategoryPanel.cboxFontSizeTick") &&
               stateChange == ItemEvent.SELECTED)
         doTickLabelFontSize(evt);
      else if (objName.equals("ChartCategoryPanel.cboxFontStyleTick") &&
               stateChange == ItemEvent.SELECTED)
         doTickLabelFontStyle(evt);
   }


   /**
    * Maps the selected button to 0, 90 or else 45 degrees; setValue then fires stateChanged, which
    * stores the angle. The slider is null for chart type 3.
    */
   public void doTickLabelOrientation(ActionEvent evt)
   {
      if ( sldTickAngle != null )
      {
        sldTickAngle.setValue( rbtnHorizontalTick.isSelected() ? 0 : (rbtnVerticalTick.isSelected() ? 90 : 45));
      }
   }

   /**
    * The default label is stored as itself; any other choice is stored as its actual column name
    * from categoryMap, which is null for a name not in the map.
    */
   public void doCategory(ItemEvent evt)
   {
      Function f = unit.entry(entryOf.Public, "doCategory(ItemEvent)");
      String value = (String)cboxCategory.getSelectedItem();
      String id = null;

      if (value.equals(DEFAULT_CATEGORY_LABEL))
        id = value;
      else
        id = (String)categoryMap.get(value);

      if (f.isTracing(classOf.Detail))
        f.print("id: " + id);

      // A new PropertySet is created when none exists and is always put back under "-4050", so a
      // first choice is saved too.
      PropertySet categorySettings = (PropertySet)state.getProperty("-4050");

      if (categorySettings == null)
        categorySettings = new PropertySet();

      categorySettings.putProperty ("-4052", id);

      state.putProperty("-4050", categorySettings);
      f.exit();
   }

   public void doTickLabelFont(ItemEvent evt)
   {
       // The font name goes under the key of the current axis; titles other than X, category or Y
       // store nothing.
       String value = (String)cboxFontTick.getSelectedItem();

      if (title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR))
      {
         state.putProperty("-4229", value);
      }
      else if (title.equals(YAXIS_STR))
      {
         state.putProperty("-4239", value);
      }
   }

   public void doTickLabelFontSize(ItemEvent evt)
   {
      // Sizes are stored as int values, matching the Integer items of the combo box.
      int value = ((Integer)cboxFontSizeTick.getSelectedItem()).intValue();

      if (title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR))
      {
         state.putProperty("-4230", value);
      }
      else if (title.equals(YAXIS_STR))
      {
         state.putProperty("-4240", value);
      }
   }

   public void doTickLabelFontStyle(ItemEvent evt)
   {
      String value = (String)cboxFontStyleTick.getSelectedItem();

      // The stored style is the index of the chosen name in fontStyleList; a name not found there
      // stores 0.
      int style = 0; // default is the first entry of fontStyleList
      for (int i = 0; i < fontStyleList.length; i++)
      {
         if (value.equals(fontStyleList[i].first))
         {
            style = i;
            break;
         }
      }

      if (title.equals(XAXIS_STR) || title.equals(CATEGORY_LABEL_STR))
      {
         state.putProperty("-4231", style);
      }
      else if (title.equals(YAXIS_STR))
      {
         state.putProperty("-4241", style);
      }
   }


   /**
    * Releases the controls and internal data structures.
    */
   @Override
   public void cleanup()
   {
      // After this, getComponent returns null and the update and handler methods can no longer
      // run; bundle is also nulled, so init would need a new instance. super.cleanup runs last.
      Function f = unit.entry(entryOf.Public, "cleanup");
      categoryPane    = null;
      textPaneTick    = null;
      orientPaneTick  = null;
      attribPane      = null;
      outerPane       = null;

      cboxCategory    = null;
      lblFontTick     = null;
      lblFontSizeTick = null;
      lblFontStyleTick = null;
      cboxFontTick    = null;
      cboxFontSizeTick = null;
      cboxFontStyleTick = null;
      rbtnHorizontalTick = null;
      rbtnVerticalTick = null;
      rbtnSlantedTick = null;
      rbtnInvisibleTick = null;
      sldTickAngle = null;

      category      = null;
      fontNameTick  = null;
      clientAdapter = null;
      model         = null;
      
      // categoryData is the list shown by cboxCategory, so clearing it also empties that combo
      // box's items.
      if (categoryMap != null)
      {
        categoryMap.clear();
        categoryMap = null;
      }
      if ( categoryData != null )
      {
        categoryData.clear();
        categoryData = null;
      }
      bundle = null;
      super.cleanup();
      f.exit();
   }

   /**
    * Set only in init, and only for chart type 4 on the X or category axis.
    */
   private JCChartAdapter clientAdapter = null;
   /**
    * Given to init; used as a PBasedTable to list the category columns.
    */
   private PBasedModel model;
   private OrderedMap categoryMap;
   private Vector categoryData;
   /**
    * Fetched when the panel is constructed; supplies every label, tooltip and the Y axis tab title
    * used in init.
    */
   private Bundle bundle = KfwBundle.getBundle();
   /**
    * Font for all titled section borders.
    */
   private Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
}
