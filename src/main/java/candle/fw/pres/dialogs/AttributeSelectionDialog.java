/*
 * Shows a modal dialog in which the user picks one or more attributes from an attribute group or,
 * when embedded situations are allowed, picks situations instead. A caller first sets options such
 * as a group restriction, the multi-row rule, a selection limit, a validator, supported types and
 * preselects, and then calls setGroups, setGroupList or addToGroupList to fill the group list.
 * Choosing a group fires a listener that rebuilds the item list through setupItemList, and
 * choosing items fills the description area through processListSelection. OK copies the attributes
 * of the selected rows into a vector that getSelectedAttributes returns, and Cancel sets that
 * vector to null. Group queries return flat arrays of alternating group and table names, where "*"
 * marks an absent entry, and display labels come from bundle keys built from the application's id.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.AttributeValidator;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.WrappingTextArea;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the action listener for the select-all, deselect-all and both radio buttons, and as the
 * selection listener for the item and situation lists; the group list has its own anonymous
 * listener in layoutClientPane.
 */
public class AttributeSelectionDialog extends DialogAdapter implements ActionListener, ListSelectionListener
{
   public static final String	IBMCopyright = 
      "Licensed Materials-Property of Example Vendor\n" + 
      "0000-X00\n" + 
      "Copyright Example Vendor 1998,2021 All Rights Reserved\n" + 
      "Use, duplication or\n" + 
      "disclosure restricted by contract with Example Vendor";
   
   /**
    * Prefix of the CMS affinity string, cut to Affinity.systemLength() characters.
    * populateSituationList keeps embedded situations only when the application string starts with
    * this prefix.
    */
   private static final String CMS_AFF_STR_SYSTEMS = AffinityHelper.getCMSAffinity().toString().substring(0, Affinity.systemLength());

   public static final String INVALID_GROUP = "*BADGRP";
   public static final String INVALID_APP = "################################00000000000";
   
   /**
    * Trace unit shared by every instance; each method opens a Function through unit.entry and
    * closes it with exit or exitFunction on each return path.
    */
   static Unit unit = new Unit("AttributeSelectionDialog", "candle.fw.pres.dialogs", "1.64");
   JList attributeGroups;
   JList attributeItems;
   JLabel messageArea;
   JButton selectAll;
   JButton deselectAll;
   JButton OKButton = null;

   /**
    * Models behind the three JLists. init creates them before layoutClientPane builds the lists on
    * them, so the order of those two steps matters.
    */
   DefaultListModel groups;
   DefaultListModel items;
   DefaultListModel situations;

   /**
    * Filled by editOK with the attributes of the selected rows. editCancel sets it to null, so a
    * caller can tell Cancel from OK by a null result.
    */
   Vector selectedAttributes;
   String selectedGroup;
   String application;
   PBasedTable tableRef;
   /**
    * When true, setupItemList skips one rebuild and resets the flag, so it only ever suppresses a
    * single group change.
    */
   boolean ignoreSelection;
   Component myComponent;
   /**
    * Null or empty means no restriction; setGroupRestriction sets invalidConstraint in exactly
    * those cases, and setGroups uses both fields to choose its branch.
    */
   String groupConstraint;
   String groupConstraintDisplay;
   boolean invalidConstraint = false;
   boolean includeSingleRowGroups = true;
   boolean includeInformational = false;
   /**
    * Set by the select-all handler so the processListSelection call that follows skips building
    * help text for every row; processListSelection clears it again.
    */
   boolean selectAllInProgress = false;
   boolean multiRowAllowed = false;
   boolean singleGroupRestricted = false;
   
   /**
    * Non-empty only while multi-row groups are disallowed; setGroups then lists this group next to
    * the constraint.
    */
   String multiRowGroup = "";
   
   JTextArea attributeHelpText = null;
   String[] supportedTypes = null;
   AttributeValidator validator = null;   
   /**
    * A caller-supplied attribute list used once by setupItemList in place of a fetch.
    * setupItemList clears the array and drops the reference after each use, so the next group
    * change fetches from the model.
    */
   Array itemList = null;
   /**
    * Pairs of group label and attribute label; the renderer paints rows whose pair is contained
    * here in blue.
    */
   Array preselects = null;
   /**
    * Limit on selected items; -1 means no limit, which setAllSelectable restores.
    */
   int numItemsSelectable = -1;

   private Bundle bundle = KfwBundle.getBundle();
   private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   private JRadioButton btnTypeAttribute;
   private JRadioButton btnTypeSituation;
   private JPanel cardPanel;
   private JList listSituations;

   private boolean embeddedSitsAllowed = false;
   private String parentSituation = null;
   private boolean isSituationsPopulated = false;
   
   /**
    * Names recorded by setGroups while it resolves the constraint, multi-row and single-row
    * groups. addToGroupList skips unlabelled entries already present here; setGroups clears it on
    * each call.
    */
   Array foundObjects = new Array();

   /**
    * Picks the Dialog constructor when the parent is a Dialog and the Container one otherwise. The
    * trace exit call passes the dialog back, which is why its result is cast.
    */
   public static AttributeSelectionDialog make(Container parent, String app, PBasedTable init, boolean includeInformational, boolean embeddedSitsAllowed, String parentSituation)
   {
     Function ep = null;
     ep = unit.entry(entryOf.Public, "make(Container,String,PBasedTable,boolean,boolean,String)");

     AttributeSelectionDialog d = null;
     if(parent instanceof Dialog)
        d = new AttributeSelectionDialog((Dialog)parent, app, init, includeInformational, embeddedSitsAllowed, parentSituation);
     else
        d = new AttributeSelectionDialog(parent, app, init, includeInformational, embeddedSitsAllowed, parentSituation);

        return(AttributeSelectionDialog)ep.exitFunction(d);
    }

   /**
    * Defaults to excluding informational attributes, with no embedded situations and no parent
    * situation.
    */
   public AttributeSelectionDialog(Container parent, String app, PBasedTable init)
   {
      this(parent, app, init, false);
   }

   public AttributeSelectionDialog(Container parent, String app, PBasedTable init, boolean includeInformational)
   {
      this(parent, app, init, includeInformational, false, null);
   }

   public AttributeSelectionDialog(Container parent, String app, PBasedTable init, boolean includeInformational, boolean embeddedSitsAllowed, String parentSituation)
   {
      // Builds a modal dialog with OK, Cancel and Help buttons before init lays out the client
      // area.
      super(parent, true, EditButtonPanel.OK_CANCEL_HELP, false);
      init(app, init, includeInformational, embeddedSitsAllowed, parentSituation);
   }

   public AttributeSelectionDialog(Dialog parent, String app, PBasedTable init, boolean includeInformational, boolean embeddedSitsAllowed, String parentSituation)
   {
      super(parent, true, EditButtonPanel.OK_CANCEL_HELP, false);
      
      init(app, init, includeInformational, embeddedSitsAllowed, parentSituation);
   }

   /**
    * Runs the shared setup. OK starts disabled and only processListSelection enables it once a row
    * is selected. The title, the option fields and the models must all be set before
    * layoutClientPane, because the layout reads embeddedSitsAllowed and binds the lists to the
    * models. Exceptions thrown while laying out are only traced.
    */
   private void init(String app, PBasedTable init, boolean includeInformational, boolean embeddedSitsAllowed, String parentSituation)
    {
        Function ep = null;
        ep = unit.entry(entryOf.Private, "init(String,PBasedTable,boolean,boolean,String)");

        OKButton = getButtonPanel().getButton(EditButtonPanel.OKAY);
        OKButton.setEnabled(false);

        groups = new DefaultListModel();
        items = new DefaultListModel();
        situations = new DefaultListModel();
        selectedAttributes = new Vector();
        ignoreSelection = false;
        groupConstraint = null;
        selectedGroup = null;

        // Guarantees that the first group selection fetches its attributes from the model rather
        // than reusing an earlier list.
        setItemList(null);

        setIncludeInformational(includeInformational);
        // layoutClientPane reads this flag to decide whether to build the condition-type radio
        // panel, so it has to be stored before the layout.
        this.embeddedSitsAllowed = embeddedSitsAllowed;
        this.parentSituation = parentSituation;
        this.isSituationsPopulated = false;

        application = app;
        tableRef = init;
        
        try
        {
            // if this dialog may also select a situation, title it for selecting a condition
            if( embeddedSitsAllowed )
                setTitle(ResString.getString("CONDSELECT"));
            else
                setTitle(ResString.getString("ATTRSELECT"));

            setResizable(true);
            layoutClientPane();
            // Packs only after every component exists, so the window size matches the finished
            // layout before it is centred.
            getWindow().pack();

            centerOnScreen(null, null);
        }
        catch(Exception e)
        {
            if(ep.isTracing(classOf.Error))
            {
                ep.print("EXCEPTION: --> Error constructing AttributeSelectionDialog: e: " + e.toString());
            }
        }
        // getInitialFocusComponent also scrolls the group list to its selection; the busy cursor
        // is then cleared on that component.
        myComponent = getInitialFocusComponent();
        UIFeedbackMgr.setForegroundBusy(myComponent, false, true, false);

        ep.exit();
    }

   public void setSingleGroupRestricted(boolean value){
       singleGroupRestricted = value;
   }

   /**
    * Disables Select All and shows the limit message when the item list currently holds more rows
    * than num. For example, num 3 with 5 items disables the button and formats the message with
    * "3". The check uses the rows present at call time, so calling it before a group fills the
    * list leaves Select All enabled. processListSelection enforces the limit separately by
    * trimming extra selections.
    */
   public void setNumberSelectable(int num)
   {
      numItemsSelectable = num;
      if(selectAll != null)
         if((num >= 0) && (items != null) && (items.getSize() > num))
         {
            selectAll.setEnabled(false);
            String msg = msgBundle.getString("ATTRIBUTE_LTD_TEXT");
            String[] args = {Integer.toString(num)};
            messageArea.setText(FixMessageFormat.format(msg, args));
         }
         else
         {
            messageArea.setText(" ");
            selectAll.setEnabled(true);
         }
   }

   /**
    * Lifts the limit by restoring -1 and clears the message.
    */
   public void setAllSelectable()
   {
      numItemsSelectable = -1;
      messageArea.setText(" ");
      if(selectAll != null)
         selectAll.setEnabled(true);
   }

   public void setAttributeValidator(AttributeValidator av)
   {
      validator = av;
   }

   /**
    * Needs the layout to be built, because it touches attributeItems and both bulk buttons. The
    * bulk buttons are hidden since they only make sense with multiple selection.
    */
   public void setSingleSelectionMode()
   {
      attributeItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selectAll.setVisible(false);
      deselectAll.setVisible(false);
   }

   /**
    * setGroupRestriction
    *
    * <p>This method is called to restrict the groups that are shown by the attribute dialog to a specific value.
    * This method will by default display single-row groups.</p>
    *
    * @param group The restricted group to display
    *
    * @see candle.fw.pres.dialogs.AttributeSelectionDialog#setGroups
    **/
   public void setGroupRestriction(String group)
   {
      setGroupRestriction(group, true);
   }

   /**
    * setGroupRestriction
    *
    * <p>This method is called to restrict the groups that are shown by the attribute dialog to a specific value.
    * This method allows you to specify whether or not single-row groups should be displayed.</p>
    *
    * @param group The restricted group to display
    * @param includeSingles a boolean indicating whether single-row groups should be displayed
    *
    * @see candle.fw.pres.dialogs.AttributeSelectionDialog#setGroups
    **/
   public void setGroupRestriction(String group, boolean includeSingles)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setGroupRestriction(String,boolean)");
      if( ep.isTracing(classOf.Detail) )
      {
         ep.print("groupConstraint = " + group);
         ep.print("includeSingles = " + Boolean.toString(includeSingles));
      }
      // Stores the restriction and resolves its display name by querying the group's attributes
      // through getDisplayName.
      includeSingleRowGroups = includeSingles;
      groupConstraint = group;
      groupConstraintDisplay = getDisplayName(groupConstraint);
      if( ep.isTracing(classOf.Detail) )
         ep.print("groupConstraintDisplay = " + groupConstraintDisplay);
      // A null or empty group marks the constraint invalid; setGroups then takes one of its
      // unrestricted branches.
      if((groupConstraint == null) || (groupConstraint != null && groupConstraint.length() == 0))
         invalidConstraint = true;
      else
         invalidConstraint = false;
      ep.exit();
   }


   /**
    * This method provides a default includeUniversal of
    * <code>true</code> to setGroups().
    *
    * @see candle.fw.pres.dialogs.AttributeSelectionDialog#setGroups(boolean)
    */
   public void setGroups()
   {
      setGroups(true);
   }

   /**
    * When multi-row is disallowed, attrGroup is remembered so setGroups lists it beside the
    * constraint. When it is allowed the group is forgotten, and setGroups takes the unrestricted
    * branch even if a constraint is set.
    */
   public void setMultiRowAllowed(boolean allowed, String attrGroup)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setMultiRowAllowed(boolean,String)");
      if( ep.isTracing(classOf.Detail) )
      {
         ep.print("allowed = " + Boolean.toString(allowed));
         ep.print("attrGroup = " + attrGroup);
      }
      multiRowAllowed = allowed;
      if(multiRowAllowed == false)
         multiRowGroup = attrGroup;
      else
         multiRowGroup = "";
      ep.exit();
   }

   /**
    * Rebuilds the group list from the attribute model. It first collects parallel arrays of group
    * names and table names along one of several paths chosen by multiRowAllowed, groupConstraint,
    * invalidConstraint and includeUniversal. It then gives each table a localized label, sorts the
    * rows, and selects the constrained group or a fallback row. If no groups are found it shows an
    * error box instead.
    */
   public void setGroups(boolean includeUniversal)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setGroups(boolean)");
      if(ep.isTracing(classOf.Detail))
         ep.print("includeUniversalGroups = "+Boolean.toString(includeUniversal));

      Array groupNames = null;
      Array actualGroupNames = null;
      String specificGroupName = null;
      Array allGroups = null;
      Array allTableNames = null;
      // Property set passed to every model query here; props1 and uProps below are copies of it
      // with one extra property each.
      PropertySet props = new PropertySet();
      props.putProperty("-1022", new Boolean(true));
      props.putProperty("-16059", new Boolean(true));

      Array actualTableNames = null;
		Array allGroupsMYID = null;
		boolean found = false;

      // Both lists are emptied first so that rows and names from an earlier call do not carry over
      // into this one.
      groups.removeAllElements();
      foundObjects.clear();
      
      UIFeedbackMgr.setForegroundBusy(myComponent, true, true, false);


      try
      {
         Array agList2 = null;
         
         // When universal groups are excluded, the groups under the global affinity are fetched
         // first. The flat result alternates group and table name and is split into allGroups and
         // allTableNames with "*" entries dropped, so it can be used later to remove those groups.
         if(!includeUniversal)
         {
			 agList2 = Attribute.getAttributeGroupNamesWithConstraints(Affinity.globalAffinity().toString(), props, includeInformational);
			 String s1 = null;
			 if (agList2 != null) {
				 allGroups = new Array();
				 allTableNames = new Array();
				 for (Enumeration e = agList2.elements(); e.hasMoreElements();) {
					 s1 = (String)e.nextElement();
					 if (!s1.equals("*"))
						 allGroups.add(s1);
					 s1 = (String)e.nextElement();
					 if (!s1.equals("*"))
						 allTableNames.add(s1);
				 }
				 
				 agList2 = null;
			 }
         }
         
         // Takes the unrestricted branch when multi-row groups are allowed or no constraint is
         // set; otherwise the constraint branch further down builds the list around the restricted
         // group.
         if(((multiRowAllowed == true) || (groupConstraint == null)) || ((groupConstraint != null) && (groupConstraint.length() == 0)))
         {
            if(invalidConstraint && includeUniversal)
            {
               groupNames = allGroups;
               actualTableNames = allTableNames;
            }
            else if(!invalidConstraint)
            {
               Array agList1 = null;
               // The application's own groups, again as alternating group and table names.
               agList1 = Attribute.getAttributeGroupNamesWithConstraints(application, props, includeInformational);

               if((agList1 != null) && (allGroupsMYID != null))
               {
                  Array indices = new Array();
                  for(int i=0; i<allGroupsMYID.size(); i++)
                  {
                     int ndx = agList1.indexOf(allGroupsMYID.at(i));
                     if(ndx > -1)
                        indices.add(new Integer(i));
                  }
                  if(indices.size() > 0)
                  {
                     try
                     {
                        for(int i=0; i<indices.size(); i++)
                           allGroupsMYID.put((Integer)indices.at(i), null);
                     }
                     catch(Exception e)
                     {
                        if( ep.isTracing(classOf.Error) )
                        {
                           ep.print("EXCEPTION: --> Error pruning attribute group duplicates; continuing...");
                           ep.print("EXCEPTION: "+e.toString());
                        }
                     }
                     indices.clear();
                     indices = null;
                  }

                  for (int i=0; i<allGroupsMYID.size(); i++)
                  {
                     Object anObject = allGroupsMYID.at(i);
                     if (anObject != null)
                        agList1.add(anObject);
                  }
               }

               if(agList1 != null)
               {
                  // Keeps the raw paired list so the label fallback later can look up a group by
                  // its paired name.
                  actualGroupNames = new Array(agList1);
                  groupNames = new Array();
                  // In the multi-row case a constraint may still be set, and it is listed first.
                  if(groupConstraint != null)
                     groupNames.add(groupConstraint);
                  actualTableNames = new Array();

                  // Reads two elements per pass, a group name and then a table name. Unrestricted,
                  // [G1,T1,G2,T2] yields groupNames [G1,G2] and tables [T1,T2]. With
                  // singleGroupRestricted the loop stops after the first group kept, either the
                  // first one when there is no constraint or the one equal to the constraint.
                  for(Enumeration e = agList1.elements(); found == false && e.hasMoreElements();)
                  {
                     String groupName = (String)e.nextElement();
                     if(!groupName.equals("*"))
                     {
                        if (singleGroupRestricted){
                            if( groupConstraint == null || groupConstraint.length() <= 0 ){
                                found = true;
                                groupNames.add(groupName);
                            }else{
                                if( groupName.equals( groupConstraint ) ){
                                    found = true;
                                    groupNames.add(groupName);
                                    // This consumes the table name of the matched pair, so the
                                    // following read into tableName takes the next pair's group name.
                                    String tablenamestr =(String)e.nextElement();
                                    if( ep.isTracing(classOf.Detail) )
                                    {
                                        ep.print("actualTableName(1) = " + tablenamestr);
                                        ep.print("groupConstraint = " + groupConstraint);
                                    }
                                    actualTableNames.add(tablenamestr);
                                }
                            }
                        }else{
                            groupNames.add(groupName);
                        }
                     }

                     // With singleGroupRestricted and a constraint, a table name is kept only when
                     // it equals the constraint; in every other case a non-"*" name is kept.
                     String tableName = (String)e.nextElement();
                     if(!tableName.equals("*"))
                     {
                        if (singleGroupRestricted){
                            if( groupConstraint != null && groupConstraint.length() > 0 ){
                                if( tableName.equals( groupConstraint ) ){
                                    actualTableNames.add(tableName);
                                }
                            }else{
                                actualTableNames.add(tableName);
                            }
                        }else{
                            actualTableNames.add(tableName);
                        }
                     }
                  }

                  agList1 = null;
               }
            }
            else
            {
               groupNames = new Array();
               actualTableNames = new Array();
            }
            
			// Drops each group that also exists under the global affinity from both arrays at the
			// same index. Removing from the highest index down keeps the lower indexes valid: for
			// groupNames [A,U,B] with U global, index 1 is removed from both arrays.
			if (includeUniversal == false) {
				Array indices = new Array();
				for (Enumeration e = groupNames.elements(); e.hasMoreElements();) {
					String groupName = (String)e.nextElement();

					if (allGroups.contains(groupName))
						indices.add(new Integer(groupNames.indexOf(groupName)));
				}

				for (int i = indices.size() - 1; i >= 0; i--) {
					int index = ((Integer)indices.at(i)).intValue();
					actualTableNames.remove(index);
					groupNames.remove(index);
				}
			}
         }
         else
         {
            // Constraint branch: the restricted group comes first, optionally followed by the
            // multi-row group and the single-row groups.
            groupNames = new Array();
            actualTableNames = new Array();
            // props1 adds the constraint under "-16002" for the fallback query; the first query
            // below still uses plain props.
            PropertySet props1 = new PropertySet(props);
            props1.putProperty("-16002", groupConstraint);
            found = false;

            try
            {
               Array agList = Attribute.getAttributeGroupNamesWithConstraints(application, props, includeInformational);
               if(agList != null)
               {
                  // Finds the constraint in the flat pair list. An even index means it matched a
                  // group name, so the index steps to the table name after it; an odd index means
                  // it matched a table name and is used as it is. With [G1,T1,G2,T2], constraint
                  // G2 is at 2, becomes 3 and gives T2, while constraint T1 stays at 1.
                  int ndx = agList.indexOf(groupConstraint);
                  if(ndx >= 0)
                  {
                     if(ndx / 2 * 2 == ndx)
                        ndx++;
                     String actualTableName = (String)agList.at(ndx);
                     if( ep.isTracing(classOf.Detail) )
                     {
                        ep.print("actualTableName(2) = " + actualTableName);
                        ep.print("groupConstraint = " + groupConstraint);
                     }
                     actualTableNames.add(actualTableName);
                     groupNames.add(groupConstraint);
                     // Records both names so addToGroupList will not add them again without a
                     // label.
                     foundObjects.add(groupConstraint);
                     foundObjects.add(actualTableName);
                     specificGroupName = groupConstraint;
                     found = true;
                  }
               }
            }
            catch (Exception e)
            {
               // Any failure in the lookup counts as not found, which sends control to the props1
               // query below.
               found = false;
            }

            // Fallback when the plain query did not find the constraint: it is queried again with
            // props1. If that query returns nothing, the constraint also serves as its own table
            // name.
            if( found == false )
            {
               groupNames.add(groupConstraint);
               Array agList1 = Attribute.getAttributeGroupNamesWithConstraints(application, props1, includeInformational);
               if( ep.isTracing(classOf.Detail) )
               {
                  ep.print("application = " + application);
                  ep.print("includeInformational = " + Boolean.toString(includeInformational));
               }
               if(agList1 != null)
               {
            	   int ndx = agList1.indexOf(groupConstraint);
                  if(ndx >= 0)
                  {
                     if(ndx / 2 * 2 == ndx)
                         ndx++;
                     specificGroupName = (String)agList1.at(ndx);
                     actualTableNames.add(specificGroupName);
                     foundObjects.add(groupConstraint);
                     foundObjects.add(specificGroupName);
                  }
               }
               else
               {
                  actualTableNames.add(groupConstraint);
                  foundObjects.add(groupConstraint);
               }
            }

            // Adds the remembered multi-row group when it is set and differs from the constraint,
            // resolving its table name with the same even-or-odd step as above.
            if(!groupConstraint.equals(multiRowGroup) && multiRowGroup.length() > 0)
            {
               props1.putProperty("-16002", multiRowGroup);
               Array agList1 = Attribute.getAttributeGroupNamesWithConstraints(application, props1, includeInformational);

               if(agList1 != null)
               {
                  int ndx = agList1.indexOf(multiRowGroup);
                  if( ndx >= 0)
                  {
                	  if (ndx / 2 * 2 == ndx)
                         ndx++;
                     specificGroupName = (String)agList1.at(ndx);
                     actualTableNames.add(specificGroupName);
                     foundObjects.add(multiRowGroup);
                     foundObjects.add(specificGroupName);
                  }
               }

               groupNames.add(multiRowGroup);
               foundObjects.add(multiRowGroup);
            }

            // Adds the single-row groups, queried with "-16023" set, and splits the paired result
            // into two arrays while skipping "*" entries.
            if( includeSingleRowGroups == true )
            {
               Array singleRowGroupNames = null;
               Array singleRowTableNames = null;
               PropertySet uProps = new PropertySet(props);
               uProps.putProperty("-16023", new Boolean(includeSingleRowGroups));

                Array agList3 = Attribute.getAttributeGroupNamesWithConstraints(application, uProps, includeInformational);
               if(agList3 != null)
               {
                  singleRowGroupNames = new Array();
                  singleRowTableNames = new Array();

                  for(Enumeration e = agList3.elements(); e.hasMoreElements();)
                  {
                     String groupName = (String)e.nextElement();
                     if(!groupName.equals("*"))
                     {
                        singleRowGroupNames.add(groupName);
                        foundObjects.add(groupName);
                     }
                     String tableName = (String)e.nextElement();
                     if(!tableName.equals("*"))
                     {
                        singleRowTableNames.add(tableName);
                        foundObjects.add(groupName);
                     }
                  }

                  agList3 = null;
               }

               // Fetches the global-affinity groups here if the earlier step did not, since the
               // merge below needs them.
               if(allGroups == null)
               {
                  Array agList1 = Attribute.getAttributeGroupNamesWithConstraints(Affinity.globalAffinity().toString(), props, includeInformational);
                  if(agList1 != null)
                  {
                     allGroups = new Array();
                     allTableNames = new Array();
                     for(Enumeration e = agList1.elements(); e.hasMoreElements();)
                     {
                        String s1 = (String)e.nextElement();
                        if(!s1.equals("*"))
                           allGroups.add(s1);
                        s1 = (String)e.nextElement();
                        if(!s1.equals("*"))
                           allTableNames.add(s1);
                     }

                     agList1 = null;
                  }
               }

               // Merges each global group missing from the single-row list, taking its table name
               // from the same index in allTableNames, so the two merged arrays stay aligned.
               for(Enumeration e = allGroups.elements(); e.hasMoreElements();)
               {
                  Object s = e.nextElement();
                  if(!singleRowGroupNames.contains(s))
                  {
                     singleRowTableNames.add(allTableNames.at(allGroups.indexOf(s)));
                     singleRowGroupNames.add(s);
                  }
               }

               // Appends every merged group except the constraint itself, which is already listed,
               // and, when universal groups are excluded, except any global group.
               for(Enumeration e = singleRowGroupNames.elements(); e.hasMoreElements();)
               {
                  String s = (String)e.nextElement();
                  if(s.equals(groupConstraint))
                     continue;
                  if(!includeUniversal && allGroups.contains(s))
                     continue;
                  groupNames.add(s);
                  actualTableNames.add(singleRowTableNames.at(singleRowGroupNames.indexOf(s)));
               }
            }
         }
      }
      catch(FailedOperationException foe)
      {
      }
      finally
      {
         // The busy cursor is cleared whether or not a query failed; a FailedOperationException
         // above leaves whatever arrays were built so far.
         UIFeedbackMgr.setForegroundBusy(myComponent, false, true, false);
      }

      // if there were any available groups, show them
      if(groupNames != null && groupNames.size() > 0)
      {
                // keep the unsorted table names to map them back to their group names
                Array actualTableNamesOrig = new Array(actualTableNames);

        // sort the table names
        sortList(actualTableNames, null);

		// Determine the product id used in the localized table name keys
		
		Affinity aff = null;
		// Application id used in the label keys: "kcj" when the affinity cannot be built or has a
		// blank id, and "kib" when the id is "O4SRV"; any other id is used as it is, in lower
		// case.
		String prod = null;
		
		try {
			aff = new Affinity(application);
		} catch (Exception e){}
			
		if (aff != null) {
			prod = aff.getApplicationId();
		}
			
		if (prod == null || prod.trim().length() == 0)
			prod = "kcj";
		else {
			if (prod.equals("O4SRV"))
				prod = "kib";
		}

            // Takes the group at the table's position in the unsorted copy. For tables [T2,T1]
            // with groups [G2,G1], the sorted T1 is found at index 1 of the copy and so maps to
            // G1.
            for(Enumeration e = actualTableNames.elements(); e.hasMoreElements();)
            {
            	String tableName = (String)e.nextElement();
		
            	String tableGroup = (String)groupNames.at(actualTableNamesOrig.indexOf(tableName));
				if (tableGroup == null)
					tableGroup = tableName;
            
				StringBuffer keybuf = new StringBuffer();
            
            	// First key tried is "doc" + prod + ":TABLE." + group + ".OBJECT"; an empty result
            	// then tries the same group under the "dockib" prefix.
            	keybuf.append("doc").append(prod.toLowerCase()).append(":").append("TABLE.").append(tableGroup).append(".OBJECT");
            	String str = BundleManager.multiGetString(keybuf.toString());
            		
            	if (ep.isTracing(classOf.Detail))
				{ 
            		ep.print("applId = " + prod);
					ep.print("groupNameS = " + tableName);
					ep.print("groupNameL = " + tableGroup);
					ep.print("keybuf = " + keybuf.toString());
					ep.print("localizedVal = " + str);
				}
            
            	if (str == null || str.length() == 0)
				{
					keybuf = new StringBuffer();
            		keybuf.append("dockib:TABLE.").append(tableGroup).append(".OBJECT");
					String tmpstr = BundleManager.multiGetString(keybuf.toString());
					
					if (ep.isTracing(classOf.Detail))
					{ 
						ep.print("keybuf = " + keybuf.toString());
						ep.print("possibleVal = " + tmpstr);
					}
					
					if (tmpstr != null && tmpstr.length() > 0)
						str = tmpstr;
            	} 
            
            	// Later fallbacks try, in order: the table name under the application prefix; then
            	// any group in actualGroupNames whose paired name equals tableGroup; or, when table and
            	// group names match, the entry just before tableName in a fresh lookup, which is its
            	// group name in the pair layout.
            	if (str == null || str.length() == 0)
            	{
            		if (tableName != null && !tableName.equals(tableGroup)) 
            		{ 
                		keybuf = new StringBuffer();
            			keybuf.append("doc").append(prod.toLowerCase()).append(":").append("TABLE.");
            			keybuf.append(tableName).append(".OBJECT");
            			str = BundleManager.multiGetString(keybuf.toString());
					           
						if (ep.isTracing(classOf.Detail))
						{ 
							ep.print("another keybuf = " + keybuf.toString());
							ep.print("localizedVal = " + str);
						}
				
						if (str == null || str.length() == 0)
						{
							if( actualGroupNames != null )
							{
								boolean matched = false;
								// The list is read in pairs: groupName is the group and pairedName is its
								// paired name. The search stops at the first pair whose key
								// resolves.
								for(Enumeration e1 = actualGroupNames.elements(); matched == false && e1.hasMoreElements();)
								{
									String groupName = (String)e1.nextElement();

									String pairedName = (String)e1.nextElement();
									if( ep.isTracing(classOf.Detail) )
									{
										ep.print("nextItem = " + pairedName);
									}
									if (pairedName.equals(tableGroup))
									{
										if( ep.isTracing(classOf.Detail) )
										{
											ep.print("found a match in retainedGroups:  " + groupName);
										}
										keybuf = new StringBuffer();
										keybuf.append("doc").append(prod.toLowerCase()).append(":").append("TABLE.").append(groupName);
										keybuf.append(".OBJECT");
										String tmpstr = BundleManager.multiGetString(keybuf.toString());
										
										if (ep.isTracing(classOf.Detail))
										{ 
											ep.print("last keybuf:  " + keybuf.toString());
											ep.print("maybeVal = " + tmpstr);
										}
											
										if (tmpstr != null && tmpstr.length() > 0)
										{
											str = tmpstr;
											matched = true;
										}
									}
								}
							}
							else
							{
								if( ep.isTracing(classOf.Detail) )
								{
									ep.print("retainedGroups is null");
								}
							}
								
						}
            		}
                  else
                  {
                     Array agList = Attribute.getAttributeGroupNamesWithConstraints(application, props, includeInformational);
                     int ndx = agList.indexOf(tableName);
                  
                     // Needs an index above zero so the entry before the table name exists; a
                     // match at index 0 has no preceding group and leaves no label.
                     if(ndx > 0)
                     {
                        String nextItem = (String)agList.at(ndx-1);
                        keybuf = new StringBuffer();
                        keybuf.append("doc").append(prod.toLowerCase()).append(":").append("TABLE.").append(nextItem);
                        keybuf.append(".OBJECT");
                        str = BundleManager.multiGetString(keybuf.toString());
						            
                        if( ep.isTracing(classOf.Detail) )
                        {
                           ep.print("yet another keybuf = " + keybuf.toString());
                           ep.print("localizedVal = " + str);
                        }

                        if (str == null || str.length() == 0)
                        {
                           keybuf = new StringBuffer();
                           keybuf.append("dockib:TABLE.").append(nextItem).append(".OBJECT");
                           String tmpstr = BundleManager.multiGetString(keybuf.toString());
									
                           if (ep.isTracing(classOf.Detail))
                           { 
                              ep.print("last keybuf = " + keybuf.toString());
                              ep.print("localizedVal = " + tmpstr);
                           }
                  
                           if (tmpstr != null && tmpstr.length() > 0)
                              str = tmpstr;
                        }
                     }
                  }
            	}
         
         	// The row keeps the group as its key and shows the localized label, or the table name
         	// when every lookup came back empty.
         	GroupListItem item = new GroupListItem(tableGroup, ((str != null && str.length() > 0) ? str : tableName));
         
         	groups.addElement(item);
            }

        // re-sort the group listing
        Array groupItems = new Array(groups.toArray());
        sortList(groupItems, null);

        groups.removeAllElements();
        for(Enumeration e = groupItems.elements(); e.hasMoreElements();)
        {
            groups.addElement(e.nextElement());
        }

        // Without a constraint the first row is selected. Otherwise setSelectedValue finds the row
        // whose key equals the new item's key, because GroupListItem equality compares only the
        // first field.
        if(groupConstraint == null)
        {
            attributeGroups.setSelectedIndex(0);
        }
        else
        {
                         if( specificGroupName != null ){
            attributeGroups.setSelectedValue(new GroupListItem(specificGroupName), true);
                         }else{
            attributeGroups.setSelectedValue(new GroupListItem(groupConstraint), true);
                         }
        }

        // If neither name matched a row, it falls back to the index where the first unsorted table
        // name now sits in the sorted array.
        int x = attributeGroups.getSelectedIndex();
                if( x < 0 && actualTableNamesOrig.size() > 0 && actualTableNames.size() > 0 )
                {
                                x = actualTableNames.indexOf(actualTableNamesOrig.at(0));
            attributeGroups.setSelectedIndex(x);
                }
                
        if( ep.isTracing(classOf.Detail) )
        {
            ep.print("selected index:  " + Integer.toString(x));
        }
                if( x >= 0 )
                        attributeGroups.ensureIndexIsVisible(x);
                else
                {
                    if( ep.isTracing(classOf.Detail) )
                    {
                        ep.print("could not find selection");
                    }
                }
      } 
      // if there were no groups available, show an error message
        else 
        {
            // No groups at all: the list stays empty and the user sees an error box.
            JOptionPane.showMessageDialog(getWindow(), msgBundle.getString("ATTRIBUTE_EMPTY_TEXT"),
            	ResString.getString("ATTR_EMPTY_TTL"), JOptionPane.ERROR_MESSAGE);
        }   

      ep.exit();
   }

	/**
	 * Populates the listbox of available situations.
	 */
	private void populateSituationList(
           String  q_parentSituationName
        )
	{
		// Rebuilds the situation list each time it is called and needs application to be set. Each
		// kept situation is wrapped as an attribute row and sorted by its display label before it
		// goes into the model.
		Function ep = null;
		ep = unit.entry(entryOf.Public, "void populateSituationList()");

		situations.removeAllElements();
        // Property ids requested for each situation, passed unchanged to SituationHelper.
        Array attrids = new Array();
        attrids.add("-1023");
        attrids.add("-17029");

		UIFeedbackMgr.setForegroundBusy(myComponent, true, true, false);
	
		Array listOfSits = SituationHelper.GetSituationNames(application, false, attrids);
		
		Array listOfElements = new Array();
		// Embedded situations are offered only when the application starts with the CMS prefix.
		boolean managingApplColl = application.startsWith(CMS_AFF_STR_SYSTEMS);
		
		if (listOfSits != null)
		{
			if (listOfSits.size() > 0)
			{   
				for (Enumeration e = listOfSits.elements(); e.hasMoreElements();)
				{
					PBased sit = (PBased)e.nextElement();
					String sitName = (String)sit.getProperty("-1020");
					String sitLabel = (String)sit.getProperty("-1022");
					String cmdDesc = (String)sit.getProperty("-1023");
					// A missing "-17029" property defaults to FALSE, so such a situation counts as
					// not embedded.
					boolean isEmbedded = ((Boolean)sit.getProperty("-17029", Boolean.FALSE)).booleanValue();

					/*
					 * Skip the parent situation itself, embedded situations unless the
					 * application belongs to the managing system affinity, and situations
					 * whose reference would be circular.
					 */
					if( (q_parentSituationName != null && q_parentSituationName.equals(sitLabel)) ||
						(isEmbedded && !managingApplColl) || 
						SituationHelper.IsSituationReferenceCircular(q_parentSituationName, sitName, application) )
					{					
						continue;
					}
					// Wrapping each situation as a SituationAttribute lets it share the row type
					// of the attribute list; the "-16016B" description set here is what
					// processListSelection falls back to for help text.
					SituationAttribute s = new SituationAttribute(sitName, null);
					s.putProperty("-16016B", cmdDesc);
					listOfElements.add(new SituationListElement(s));					
				}
				
				// A fresh SituationListElement with no situation serves only as the comparator,
				// ordering rows by their display strings.
				sortList(listOfElements, new SituationListElement());
	
				for(Enumeration e = listOfElements.elements(); e.hasMoreElements();)
				{
					situations.addElement(e.nextElement());
				}
			}	
		}

		UIFeedbackMgr.setForegroundBusy(myComponent, false, true, false);
		
		// The situation cache is flushed once the list has been built from it.
		SituationHelper.FlushSituationCache();
			        
		ep.exit();
	}
    
    /**
     * Scrolls the group list to its selected row before handing back the focus component chosen by
     * the base class.
     */
    public Component getInitialFocusComponent()
    {
        attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
       
        return super.getInitialFocusComponent();
    }

    public void setGroupList(Array list)
   {
    setGroupList(list, false);   
   }

   /**
    * Replaces the group rows with a caller-supplied list. The list is sorted in place, so the
    * caller's array is reordered. With names true each entry must be a Pair of group and label;
    * otherwise each is a plain group string. The constrained group is selected, falling back to
    * row 0. A null list leaves the rows as they are.
    */
   public void setGroupList(Array list, boolean names)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setGroupList(Array)");

      if(list != null)
      {
         groups.removeAllElements();
         sortList(list, null);

         for(Enumeration e = list.elements(); e.hasMoreElements();)
         {
            if( names == true )
            {
               Pair gnl = (Pair)e.nextElement();
               groups.addElement(new GroupListItem((String)gnl.first, (String)gnl.second));
            }
            else
            {
               String g = (String)e.nextElement();
               groups.addElement(new GroupListItem(g));
            }
         }

         if(groupConstraint == null)
            attributeGroups.setSelectedIndex(0);
         else
            attributeGroups.setSelectedValue(new GroupListItem(groupConstraint), true);

         if(attributeGroups.getSelectedIndex() < 0)
            attributeGroups.setSelectedIndex(0);
         attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
      }

      ep.exit();
   }

   /**
    * The list is consumed by the next setupItemList, which clears the array and drops it, so it
    * has to be set again before each group change that should use it.
    */
   public void setItemList(Array list)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setItemList(Array)");

      itemList = list;

      ep.exit();
   }

   /**
    * Merges entries into the current rows without clearing them, then sorts everything again. Each
    * entry's label is looked up with the same key format as setGroups. A labelled String becomes a
    * group row with that label, a GroupListItem is kept, and any other object becomes a row named
    * after its label. An entry without a label is added unless setGroups already recorded it in
    * foundObjects.
    */
   public void addToGroupList(Array list, String type)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "addToGroupList(Array)");

      if(list != null)
      {
		Affinity aff = null;
		String prod = null;
		
		try {
			aff = new Affinity(application);
		} catch (Exception e){}
			
		if (aff != null) {
			prod = aff.getApplicationId();
		}
			
		if (prod == null || prod.trim().length() == 0)
			prod = "kcj";
		else {
			if (prod.equals("O4SRV"))
				prod = "kib";
		}

 			GroupListItem item = null;
        	for(Enumeration e = list.elements(); e.hasMoreElements();)
  			{
			   Object o = e.nextElement();
      	
  				StringBuffer keybuf = new StringBuffer();
        	
  				keybuf.append("doc").append(prod.toLowerCase()).append(":").append("TABLE.").append(o).append(".OBJECT");
  				String str = BundleManager.multiGetString(keybuf.toString());
          
  				if (str != null && str.length() > 0) {
  					if (o instanceof String)
  						item = new GroupListItem((String)o, str);
  					else if (o instanceof GroupListItem)
  						item = (GroupListItem)o;
  					else
  						item = new GroupListItem(str);
        	
  					if (!groups.contains(o))
  						groups.addElement(item);
  				}
  				else {
  					Object entry;
  					if (o instanceof String)
  						entry = new GroupListItem((String)o);
  					else
  						entry = o;
        	
  					if (!foundObjects.contains(o)) {
  						groups.addElement(entry);
  					}
  				}
  			}

  			Array groupItems = new Array(groups.toArray());
  			sortList(groupItems, null);
 	
  			groups.removeAllElements();
  			for(Enumeration e = groupItems.elements(); e.hasMoreElements();)
  				groups.addElement(e.nextElement());
         
		// Equality uses only the key, so the display label passed here does not affect which row
		// is matched.
		if(groupConstraintDisplay == null)
            attributeGroups.setSelectedIndex(0);
         else
	    		attributeGroups.setSelectedValue(new GroupListItem(groupConstraint, groupConstraintDisplay), true);
         
         attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
     }

      ep.exit();
   }

   public final void setSupportedTypesList(String [] types)
   {
      supportedTypes = types;
   }

   public final void setIncludeInformational(boolean b)
   {
      includeInformational = b;
   }

   /**
    * Reuses the same array across calls and drops duplicate pairs. The renderer compares each row
    * against a Pair of its "-16000" and "-16009" properties.
    */
   public void setPreselects(Array list)
   {
      if (preselects == null)
         preselects = new Array();
      else
         preselects.clear();

      if (list != null)
      {
         if (list.size() > 0)
         {
            for (Enumeration e = list.elements(); e.hasMoreElements();)
            {
               Pair p = (Pair)e.nextElement();
               if (preselects.contains(p) == false)
                  preselects.add(p);
            }
         }
      }
   }

   /**
    * Takes the "-16000" property of the group's first attribute. It falls back to the constraint
    * when the lookup throws, the list is empty or the property is missing; a null list returned
    * without an exception gives null.
    */
   public String getDisplayName(String constraint)
   {
      Array list = null;
      String s = null;
      try
      {
         list = Attribute.getAttributesInGroup(application, constraint);
      }
      catch(Exception e)
      {
         s = constraint;
      }

      if((list != null) && (list.size() > 0))
      {
         Attribute dummy = (Attribute)list.front();
         s = (String)dummy.getProperty("-16000");
         if(s == null)
            s = constraint;
      }

      return s;
   }

   /**
    * Chooses the active list by the situation radio button and handles four sources: select all,
    * deselect all, and the two radio buttons, which switch cards.
    */
   public void actionPerformed(ActionEvent ae)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

      Object src = ae.getSource();

      // if we are showing attribute lists
      JList lst = this.attributeItems;

      // we could be showing situations; if the selected radio is for situations
      if( btnTypeSituation != null && btnTypeSituation.isSelected() )
      {
        // use the situation list
    	  lst = listSituations;
          if( ep.isTracing(classOf.Flow) )
              ep.print("using listSituations");
      }

      ListModel model = lst.getModel();
      int rows = model.getSize();
      
      if (src == selectAll)
      {
      	selectAllInProgress = true;
        
         // Select All stops at the limit: with 10 rows and a limit of 4 it selects rows 0 to 3,
         // while a limit of 0 or -1 selects every row.
         if (numItemsSelectable > 0)
         {
            if (rows > numItemsSelectable)
               rows = numItemsSelectable;
         }
      	lst.setSelectionInterval(0, rows-1);
      }
      else if (src == deselectAll)
      {
        if( ep.isTracing(classOf.Flow) )
            ep.print("deselectAll");

        lst.removeSelectionInterval(0,rows-1);
    	  // After clearing, the description falls back to the group text of the first attribute
    	  // row.
    	  if ( lst == attributeItems && rows > 0 && model.getElementAt(0) instanceof AttributeListElement )
          setGroupText( ((AttributeListElement)model.getElementAt(0)).getAttribute());
      }
      else if (btnTypeAttribute != null && src == btnTypeAttribute)
      {
    	  // Shows the attribute card; the card names must match those registered in
    	  // layoutClientPane.
    	  CardLayout currCard = (CardLayout)cardPanel.getLayout();
          currCard.show(cardPanel, "CONDITION_ATTRIBUTE_COMPARISON");

          // force a selection processing
          processListSelection(this.attributeItems);

          // if something is on the list
          if( rows > 0 )
          {
        	  // and no initial selection
              if( lst.getSelectedIndex() < 0 )
              {
              	// then set initial info text
            	  setGroupText( ((AttributeListElement)model.getElementAt(0)).getAttribute());
              }
          }
      }
      else if( btnTypeSituation != null && src == btnTypeSituation )
      {
          // build the situation list only the first time it is shown
          if( false == isSituationsPopulated )
          {
              // The situation list is built only on first use; cleanup resets the flag so a later
              // use rebuilds it.
              populateSituationList(this.parentSituation);
              isSituationsPopulated = true;
          }

    	  CardLayout currCard = (CardLayout)cardPanel.getLayout();
          currCard.show(cardPanel, "CONDITION_SITUATION_COMPARISON");

          // force a selection processing
          processListSelection(this.listSituations);
      }

      ep.exit();
   }

   /**
    * Receives events from the item and situation lists. Painting the list straight away shows the
    * new highlight before the slower help lookup runs. Unlike the group listener, this one does
    * not filter out events whose value is still adjusting.
    */
   public void valueChanged(ListSelectionEvent ev)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "valueChanged(ListSelectionEvent)");

      Object src = ev.getSource();
      
      if( ep.isTracing( classOf.Detail) && src != null )
      {
          ep.print("source is a " + src.getClass().getName());
      }

      // only events coming from a JList are processed
      if( false == src instanceof JList )
      {
          ep.exitFunction("source not a JList");
          return;
      }
      
      if( ep.isTracing(classOf.Detail) )
      {
          if( src == attributeGroups ) ep.print("element in attributeGroups");
          if( src == attributeItems )  ep.print("element in attributeItems");
      }

      JComponent comp = (JComponent)src;
      comp.paintImmediately(comp.getVisibleRect());

      // process the list selection
      processListSelection((JList) src);      
      ep.exit();
   }

   /**
    * Processes events occurring for a JList
    */
   private void processListSelection(JList currList)
   {
	   Function ep = null;
	   ep = unit.entry(entryOf.Public, "processListSelection(JList)");

	   // Only processListSelection enables OK, and only once at least one row is selected.
	   int idx = currList.getSelectedIndex();
       
	   if( ep.isTracing(classOf.Detail) )
	   {
		   ep.print("index = " + Integer.toString(idx));
	   }

	   if( idx >= 0 )
	   {
		   OKButton.setEnabled(idx >= 0);
		   
		   int [] indices = currList.getSelectedIndices();
		   int len = indices.length;

		   if( ep.isTracing(classOf.Detail) )
		   {
			   ep.print("numSelected = " + Integer.toString(len));
			   ep.print("selectAllInProgress = " + Boolean.toString(selectAllInProgress));
		   }
		   
		   if( selectAllInProgress == false )
		   {
			   ListModel model = currList.getModel();
			   StringBuffer helpTextBuf = new StringBuffer();
        
			   // Builds one block per selected row: the label, a newline, the resolved help text
			   // and a blank line. The help falls back to "-16016B" and then to empty, so two rows
			   // give "A\nhelpA\n\nB\nhelpB\n\n".
			   for (int i = 0; i < indices.length; i++)
			   {
				   Object element = null;
            	   Attribute a = null;

            	   element = model.getElementAt(indices[i]);
            	   a = ((AttributeListElement)element).getAttribute();
            	   String attrId = (String)a.getProperty("-1020");
            	   String attrName = FW_Utility.removeControlCharacters((String)a.getProperty("-16009"));
            	   String attrHelp = HelpManager.attributeHelpString((String)a.getProperty("-16004"), attrId);

            	   if (attrHelp == null || attrHelp.length() == 0)
            		   attrHelp = (String)a.getProperty("-16016B");

            	   if (attrHelp == null || attrHelp.length() == 0)
            		   attrHelp = "";

            	   helpTextBuf.append(attrName).append("\n").append(NamedAttributeHelper.resolveText(attrHelp)).append("\n\n");
			   }

			   if( ep.isTracing(classOf.Flow) )
				   ep.print("setting attribute text");
			   
			   attributeHelpText.setText(helpTextBuf.toString());
			   // Moves the caret back to the start so the first block is visible.
			   attributeHelpText.setCaretPosition(0);
		   }

		   // Trims selections beyond the limit from the end. With a limit of 2 and indices
		   // [1,4,6], only 6 is removed; each removal fires another selection event.
		   if (numItemsSelectable >= 0)
		   {
			   if (len > numItemsSelectable)
			   {
				   for (int i = len - 1; i > numItemsSelectable - 1; i--)
					   currList.removeSelectionInterval(indices[i], indices[i]);
			   }
		   }

		   selectAllInProgress = false;
	   }
	   else
	   {
		   // With nothing selected the description is cleared.
		   attributeHelpText.setText(null);
           ep.exitFunction("no selection");
           return;
	   }

	   ep.exit();
   }
   
   
   /**
    * Reads the selected rows of whichever list is active; both row types implement
    * AttributeListElement. With no selection the dialog stays open and nothing is recorded.
    */
   public void editOK(EditEvent ee)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "editOK(EditEvent)");

      // Get selected values
      JList sourceList = attributeItems;
      if( btnTypeSituation != null && btnTypeSituation.isSelected() )
      {
        // use the situation list
    	  sourceList = listSituations;
      }

      Object values[] = sourceList.getSelectedValues();
      int numValues = values.length;

      if( numValues > 0 )
      {
         setVisible(false);
         for( int i=0; i<numValues; i++ )
            selectedAttributes.addElement(((AttributeListElement)values[i]).getAttribute());

         end();
      }

      ep.exit();
   }

   public void editCancel(EditEvent ee)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "editCancel(EditEvent)");

      // Null tells getSelectedAttributes callers that the dialog was cancelled.
      selectedAttributes = null;
      end();

      ep.exit();
   }

	public void editHelp(EditEvent ae)
	{
		Function ep = null;
		ep = unit.entry(entryOf.Public, "editHelp(EditEvent)");
      
		// Opens the help topic that matches the dialog's mode.
		if(embeddedSitsAllowed)
			HelpManager.loadTopic("kfw.dialog.selectcondition", null);
		else
			HelpManager.loadTopic("kfw.dialog.selectattributes", null);

		ep.exit();
	}

   public final Vector getSelectedAttributes()
   {
      return selectedAttributes;
   }

   /**
    * Selects the given attributes in the item list. A single probe element is reused, and
    * items.indexOf matches it through ItemListElement.equals, which compares attributes.
    * Attributes not in the list are dropped: for [A,B,C] with B absent, A at row 3 and C at row 0
    * give the indices [3,0].
    */
   public void setSelectedAttributes(Sequence attrs)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "setSelectedAttributes(Sequence)");

      int numAttrs = 0;

      if( attrs != null )
         numAttrs = attrs.size();

      if((items != null) && (numAttrs > 0))
      {
         int[] indices = new int[numAttrs];
         int cur = 0;

         ItemListElement tmp = new ItemListElement(null);

         for(int i=0; i<numAttrs; i++)
         {
            tmp.attr = (Attribute)attrs.at(i);
            int ndx = items.indexOf(tmp);
            if(ndx >= 0)
               indices[cur++] = ndx;
         }
         tmp.attr = null;
         tmp = null;

         // select only the attributes that were found in the list
         int[] foundIndices = new int[cur];
         System.arraycopy(indices, 0, foundIndices, 0, cur);
         attributeItems.setSelectedIndices(foundIndices);
      }

      ep.exit();
   }

   /**
    * Detaches this listener from both bulk buttons, and hides and closes the window only if a
    * component exists; the flag reset makes the next situation view rebuild its list.
    */
   public void cleanup()
   {
      Function ep = null;
      ep = unit.entry(entryOf.Public, "cleanup()");

      isSituationsPopulated = false;

      if(selectAll != null)
      {
         selectAll.removeActionListener(this);
         selectAll = null;
      }

      if(deselectAll != null)
      {
         deselectAll.removeActionListener(this);
         deselectAll = null;
      }

      if(getComponent() != null)
      {
         setVisible(false);
         close();
         super.cleanup();
      }

      ep.exit();
   }

   /**
    * Empties every model and drops the references; an error from the superclass finalizer is
    * ignored.
    */
   public void finalize()
   {
      selectedAttributes.removeAllElements();
      selectedAttributes = null;
      items.removeAllElements();
      groups.removeAllElements();
      situations.removeAllElements();

      if (preselects != null)
      {
         preselects.clear();
         preselects = null;
      }

      parentSituation = null;

      listSituations = null;
      attributeGroups = null;
      attributeItems = null;
      situations = null;
      items = null;
      groups = null;
      myComponent = null;
      supportedTypes = null;
      validator = null;

      try
      {
         super.finalize();
      }
      catch(Throwable e){}
   }


   /**
    * Builds every component of the client area. ep is final so the anonymous group listener can
    * trace with it.
    */
   private void layoutClientPane() {
	  
      final Function ep = unit.entry(entryOf.Private, "layoutClientPane()");

      final Font f1 = new Font("Dialog", Font.PLAIN, 12);
      // All three lists share this minimum and preferred size.
      final Dimension listViewSize = new Dimension(240, 202);
      
      JPanel conditionTypePanel = null;
      
 	  // If the dialog is used for creation of condition groups, then
      // a panel is presented to choose between Attribute Comparison
      // and Situation Comparison.
      if(embeddedSitsAllowed) {
         conditionTypePanel = new JPanel();

	     //The region lays out its components along the page axis.
	     conditionTypePanel.setLayout(new BoxLayout(conditionTypePanel, BoxLayout.PAGE_AXIS));

	     // The condition-type radio panel exists only when embedded situations are allowed; its
	     // two buttons share one ButtonGroup, so exactly one is selected, starting with the
	     // attribute button.
	     conditionTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	                                    ResString.getString("CONDITION_TYPE"), TitledBorder.LEFT,
	                                    TitledBorder.DEFAULT_POSITION,  f1, Colors.borderTextForeground()));
	     
	     btnTypeAttribute = new JRadioButton(ResString.getString("CONDITION_ATTRIBUTE_COMPARISON"));
		 btnTypeAttribute.setName("CONDITION_ATTRIBUTE_COMPARISON");
		 btnTypeAttribute.setSelected(true);
		 btnTypeAttribute.setAlignmentX(Component.LEFT_ALIGNMENT);
		 btnTypeAttribute.addActionListener(this);
		 
		 btnTypeSituation = new JRadioButton(ResString.getString("CONDITION_SITUATION_COMPARISON"));
		 btnTypeSituation.setName("CONDITION_SITUATION_COMPARISON");
		 btnTypeSituation.setSelected(false);
		 btnTypeSituation.setAlignmentX(Component.LEFT_ALIGNMENT);
		 btnTypeSituation.addActionListener(this);
		 
		 // Group the radio buttons.
		 ButtonGroup typeGroup = new ButtonGroup();
		 typeGroup.add(btnTypeAttribute);
		 typeGroup.add(btnTypeSituation);
		 
		 //Add the buttons for the selection.
		 conditionTypePanel.add(btnTypeAttribute);
		 conditionTypePanel.add(btnTypeSituation);
      }
     
      JPanel attrGrpPanel = new JPanel(new BorderLayout());
      attrGrpPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
             ResString.getString("ATTRGROUP"), TitledBorder.LEFT,
             TitledBorder.DEFAULT_POSITION,  f1, Colors.borderTextForeground()));
      
      attributeGroups = new JList(groups);

      JScrollPane attributeGroupsSP = new JScrollPane(attributeGroups);
      attributeGroupsSP.setBorder(BorderFactory.createLoweredBevelBorder());
      attributeGroupsSP.setMinimumSize(listViewSize);
      attributeGroupsSP.setPreferredSize(listViewSize);

      attrGrpPanel.add(attributeGroupsSP, BorderLayout.CENTER);

      attributeGroups.setName("ATTRGROUP");
      attributeGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Rebuilds the item list once per settled selection, because events whose value is still
      // adjusting are ignored.
      attributeGroups.addListSelectionListener(new ListSelectionListener()
	  {
          public void valueChanged(ListSelectionEvent ev)
		  {
              Object element = ev.getSource();

              if (!ev.getValueIsAdjusting())
              {
        		  if( ep.isTracing(classOf.Flow) )
        		  {
        		      ep.print("attributeGroup new selection");
        		  }

	              if( element instanceof JComponent )
	              {     
	                  JComponent comp = (JComponent)element;
	                  comp.paintImmediately(comp.getVisibleRect());
	               }
                   setupItemList();
			   }
      	  }
	  });      

      JPanel attrItemPanel = new JPanel(new BorderLayout());

      attrItemPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
              ResString.getString("ATTRITEM"),  TitledBorder.LEFT,
              TitledBorder.DEFAULT_POSITION,  f1, Colors.borderTextForeground()));

      attributeItems = new JList(items);
      // Both selectable lists use the renderer that colours preselected rows.
      attributeItems.setCellRenderer(new InUseAttributeRenderer());
      JScrollPane attributeItemsSP = new JScrollPane(attributeItems);
       
      attributeItemsSP.setBorder(BorderFactory.createLoweredBevelBorder());
      attributeItemsSP.setMinimumSize(listViewSize);
      attributeItemsSP.setPreferredSize(listViewSize);
      attrItemPanel.add(attributeItemsSP, BorderLayout.CENTER);
      
      attributeItems.setName("ATTRITEM");
      attributeItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      attributeItems.addListSelectionListener(this);
      
      // add a panel to hold the situations list
      JPanel situationItemPanel = new JPanel(new BorderLayout());

      // this list is only shown once the situation radio button is clicked.
      situationItemPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
              ResString.getString("SITUATION_NAME"),  TitledBorder.LEFT,
              TitledBorder.DEFAULT_POSITION,  f1, Colors.borderTextForeground()));

      listSituations = new JList(situations);
      listSituations.setCellRenderer(new InUseAttributeRenderer());
      JScrollPane sitListSP = new JScrollPane(listSituations);
     
      sitListSP.setBorder(BorderFactory.createLoweredBevelBorder());
      sitListSP.setMinimumSize(listViewSize);
      sitListSP.setPreferredSize(listViewSize);
      situationItemPanel.add(sitListSP, BorderLayout.CENTER);
      situationItemPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

      listSituations.setName("SITUATION_NAME");
      listSituations.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      listSituations.addListSelectionListener(this);

      JPanel heading = new JPanel();
      // The initial run of spaces gives the label a non-zero preferred width before any message is
      // set.
      messageArea = new JLabel("                                         ");
      messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
      heading.setLayout(new BoxLayout(heading, BoxLayout.X_AXIS));
      
      selectAll = new JButton(bundle.getString("KFW0052"));
      selectAll.setMinimumSize(selectAll.getPreferredSize());
      selectAll.setSize(selectAll.getPreferredSize());
      selectAll.addActionListener(this);
      
      deselectAll = new JButton(bundle.getString("KFW0053"));
      deselectAll.setMinimumSize(deselectAll.getPreferredSize());
      deselectAll.setSize(deselectAll.getPreferredSize());
      deselectAll.addActionListener(this);

      heading.add(Box.createHorizontalGlue());
      heading.add(selectAll);
      heading.add(Box.createHorizontalStrut(4));
      heading.add(deselectAll);

      // Read-only wrapping description area, six rows high, sized from its own preferred viewport
      // size.
      attributeHelpText = new WrappingTextArea(6, 0);
      attributeHelpText.setLineWrap(true);
      attributeHelpText.setWrapStyleWord(true);
      attributeHelpText.setBackground(Colors.dialogBackground());
      attributeHelpText.setEditable(false);
      Dimension attributeHelpTextRec = attributeHelpText.getPreferredScrollableViewportSize();
      attributeHelpText.setMinimumSize(attributeHelpTextRec);
      attributeHelpText.setSize(attributeHelpTextRec);   
      
      JPanel bottom = new JPanel(new BorderLayout());

      bottom.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
              ResString.getString("DESCRIPTION"), TitledBorder.LEFT,
              TitledBorder.DEFAULT_POSITION, f1, Colors.borderTextForeground()));
      
      JScrollPane tempSP = new JScrollPane(attributeHelpText);
      tempSP.setBorder(BorderFactory.createEmptyBorder());
      bottom.add(tempSP, BorderLayout.NORTH);

      // now do the layout:
      // obtain the client panel
      JPanel clientPane = getClientPane();
      // Rows from top to bottom: the optional radio panel, the card panel, the message, the bulk
      // buttons and the description. Only the card panel takes extra height.
      clientPane.setLayout(new GridBagLayout());
      clientPane.setBorder(BorderFactory.createEmptyBorder());
      
      // Create a new container of UI elements for the Attribute selection view.
      JPanel attrPanel = new JPanel( new GridBagLayout() );    
      GridBagConstraints clientPaneConstraints = null;
      clientPaneConstraints = new GridBagConstraints();
      clientPaneConstraints.anchor = GridBagConstraints.CENTER;
      clientPaneConstraints.fill   = GridBagConstraints.BOTH;
      
      //attributes list panel
      clientPaneConstraints.gridx = 0;
      clientPaneConstraints.gridy = 0;    
      clientPaneConstraints.weightx = 1.0;
      clientPaneConstraints.weighty = 1.0;
      attrPanel.add( attrGrpPanel, clientPaneConstraints);
      
      //attribute items panel
      clientPaneConstraints = new GridBagConstraints();
      clientPaneConstraints.anchor = GridBagConstraints.CENTER;
      clientPaneConstraints.fill   = GridBagConstraints.BOTH;

      clientPaneConstraints.gridx = 1;
      clientPaneConstraints.gridy = 0;    
      clientPaneConstraints.weightx = 1.0;
      clientPaneConstraints.weighty = 1.0;
      attrPanel.add( attrItemPanel, clientPaneConstraints );
     
      // Create a new container of UI elements for situation condition selection view.
      JPanel sitPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
      sitPanel.add(situationItemPanel);
      
      // These two names are the keys actionPerformed uses to switch cards.
      cardPanel = new JPanel(new CardLayout());
      cardPanel.add(attrPanel, "CONDITION_ATTRIBUTE_COMPARISON");
      cardPanel.add(sitPanel, "CONDITION_SITUATION_COMPARISON");
             
      // Now, set the layout constraints for this dialog panel.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill   = GridBagConstraints.BOTH;
      gbc.gridx  = 0;
      gbc.gridy  = 0;    
      gbc.weightx = 1.0;
     
      final int topCompSoutOffset = 4;
      
      // The condition type panel
      if(embeddedSitsAllowed){
	      	// Add the radio panel for the selection.
	      	gbc.insets = new Insets(0, topCompSoutOffset, 4, 4);
	      	clientPane.add(conditionTypePanel, gbc);
	      	gbc.gridy++;
      }
      
     // The card panel
      gbc.insets = new Insets(0, topCompSoutOffset, 0, 4);
      // The card panel takes all vertical slack; weighty is reset to 0 so the rows below keep
      // their preferred height.
      gbc.weighty = 1.0;
      clientPane.add(cardPanel, gbc);
      
      gbc.weighty = 0.0;
      
      // Message panel
      gbc.gridy++;
      gbc.insets = new Insets(0, 8, 8, topCompSoutOffset);
      clientPane.add(messageArea, gbc);
      
      // Button panel
      gbc.gridy++;
      gbc.insets = new Insets(0, topCompSoutOffset, topCompSoutOffset, topCompSoutOffset);
      clientPane.add(heading, gbc);
      
      //Description panel
      gbc.gridy++;
      clientPane.add(bottom, gbc);
      ep.exit();
   }

   /**
    * Rebuilds the item list for the selected group. This listener is detached while items are
    * cleared and added so that processListSelection does not run mid-rebuild, and it is attached
    * again at the end. Each attribute must be visible, of a supported type when types are set, and
    * accepted by the validator when one is set.
    */
   private void setupItemList()
   {      
      Function ep = null;
      ep = unit.entry(entryOf.Private, "setupItemList()");

      attributeItems.removeListSelectionListener(this);

      if(!ignoreSelection)
      {
         items.removeAllElements();

         int selected = attributeGroups.getSelectedIndex();
         if(selected >= 0)
         {
            // Stores the group key, not the display label.
            selectedGroup = (String)((GroupListItem)groups.getElementAt(selected)).first;
            boolean first = true;

            if(itemList == null)
            {
               UIFeedbackMgr.setForegroundBusy(myComponent, true, true, false);
               try
               {
                  itemList = Attribute.getAttributesInGroup(application, selectedGroup, includeInformational);
               }
               catch(FailedOperationException foe)
               {
               }
               finally
               {
                  UIFeedbackMgr.setForegroundBusy(myComponent, false, true, false);
               }
            }

            if(itemList != null)
            {
               sortList(itemList, new AttributeItemLessString());

               for(Enumeration e = itemList.elements(); e.hasMoreElements();)
               {
                  Attribute attr = (Attribute)e.nextElement();

                  if(first)
                  {
                     // The group text comes from the first attribute in sorted order, even when
                     // that attribute is filtered out below.
                     setGroupText(attr);
                     first = false;
                  }

                  if(attr.isVisible())
                  {
                     boolean add = true;

                     if(supportedTypes != null && supportedTypes.length > 0)
                        add = attr.isSupportedType(supportedTypes);

                     if(add && validator != null)
                        add = validator.isValidAttribute(attr);

                     if(add)
                     {
                        items.addElement(new ItemListElement(attr));
                     }
                  }

                  // The list is enabled again only once at least one attribute has been added.
                  if ( items.getSize() > 0 )
                    attributeItems.setEnabled(true);
               }
            }
            else
            {
               // A failed or empty fetch shows the message string as the only row and disables the
               // list.
               String msg = msgBundle.getString("ATTRIBUTE_EMPTYITEM_TEXT");
               items.addElement(msg);
               attributeItems.setEnabled(false);
            }
         }

         if(itemList != null)
         {
            itemList.clear();
            itemList = null;
         }
      }
      else
         ignoreSelection = false;

      attributeItems.addListSelectionListener(this);
      ep.exit();
   }

   /**
    * Sorts the sequence in place. Elements go into an OrderedSet ordered by the predicate, which
    * defaults to a LessCollator on the default Collator, and the same sequence is then cleared and
    * refilled in that order, so callers see their own array reordered.
    */
   private void sortList(Sequence list, BinaryPredicate listSorter)
   {      
      Function ep = null;
      ep = unit.entry(entryOf.Private, "sortList(Sequence,BinaryPredicate)");

      if(listSorter == null)
         listSorter = new LessCollator(Collator.getInstance());

      OrderedSet orderedSet = new OrderedSet(listSorter);

      for(Enumeration e = list.elements(); e.hasMoreElements();)
         orderedSet.add(e.nextElement());

      list.clear();

      for(Enumeration e = orderedSet.elements(); e.hasMoreElements();)
      {
         Object next = e.nextElement();
         list.pushBack(next);
      }

      ep.exit();
   }

   /**
    * Shows the group-level help for an attribute, falling back to its "-16016C" property.
    */
   private void setGroupText(Attribute attr)
   {
      Function ep = null;
      ep = unit.entry(entryOf.Private, "setGroupText(Attribute)");

      String attrId = (String)attr.getProperty("-1020");
      String gtext = HelpManager.groupHelpString((String)attr.getProperty("-16004"), attrId);

      if (gtext == null || gtext.length() == 0)
         gtext = (String)attr.getProperty("-16016C");

      if( ep.isTracing(classOf.Detail) )
      {
          ep.print("setting group text:  " + gtext);
      }

      attributeHelpText.setText(gtext);
      attributeHelpText.setCaretPosition(0);

      ep.exit();
   }

   /**
    * Shared by attribute and situation rows so that editOK, processListSelection and the renderer
    * can read both alike.
    */
   private interface AttributeListElement
   {
      Attribute getAttribute();
   }

   /**
    * SituationListElement implements the AttributeListElement.
    * SituationListElement comparison allows a sort.
    */
    private class SituationListElement implements AttributeListElement, BinaryPredicate
    {
   	SituationAttribute attr;
   	/**
   	 * Used only by execute; the instance built with no situation serves solely as a sort
   	 * comparator.
   	 */
   	Collator collator = Collator.getInstance();

	    /**
	     * Default SituationListElement
	     */
	    public SituationListElement()
	    {
	   	   this.attr = null;
	    }

	    /**
	     * SituationListElement
	     * 
	     * @param attr
	     */
	    SituationListElement(SituationAttribute attr) { this.attr = attr; }

	    /* (non-Javadoc)
	     * @see candle.fw.pres.dialogs.AttributeSelectionDialog.AttributeListElement#getAttribute()
	     */
	    public Attribute getAttribute() { return attr; }

	    /**
	     * Returns the string representation of SituationListElement.
	     */
	    public String toString()
	    {
	    	// Label is "-16009", falling back to "-1022" or an empty string, with control
	    	// characters removed.
	    	String str = (String)attr.getProperty("-16009");

	    	if (str == null)
	    		str = (String)attr.getProperty("-1022", "");

	    	return FW_Utility.removeControlCharacters(str);
	    }

	    /* (non-Javadoc)
	     * @see com.objectspace.jgl.BinaryPredicate#execute(java.lang.Object, java.lang.Object)
	     */
	    public boolean execute(Object o1, Object o2)
	    {
	    	String str1 = ((SituationListElement)o1).toString();
	    	String str2 = ((SituationListElement)o2).toString();
	    	
	    	// Strict less-than, as the sort predicate expects.
	    	return (collator.compare(str1, str2) < 0);
	    }   
    }
   
   /**
    * A row in the attribute list whose equality and hash follow its attribute, so a probe with the
    * same attribute locates the row.
    */
   private class ItemListElement implements AttributeListElement
   {
      Attribute attr;

      ItemListElement(Attribute attr)
      {
         this.attr = attr;
      }

      public String toString()
      {
         String s = (String)attr.getProperty("-16009");
         if(s == null)
            s = (String)attr.getProperty("-1022", "");
         return FW_Utility.removeControlCharacters(s);
      }

      public Attribute getAttribute()
      {
         return attr;
      }

      public boolean equals(Object c)
      {
         if(this == c)
            return true;
         if(!(c instanceof ItemListElement))
            return false;
         ItemListElement nad = (ItemListElement)c;
         return attr.equals(nad.attr);
      }

      public int hashCode()
      {
         return attr.hashCode();
      }
   }

   /**
    * A group row whose first field is the group key and whose second is the display label.
    */
   private class GroupListItem extends Pair
   {
      public GroupListItem(String attr, String label)
      {
         super(attr, label);
         Function ep = null;
         ep = unit.entry(entryOf.Public, "GroupListItem(String,String)");
         
         if(ep.isTracing(classOf.Detail))
             ep.print(attr + ", " + label);

         ep.exit();
      }
      
      public GroupListItem(String attr)
      {
         super(attr, attr);
         Function ep = null;
         ep = unit.entry(entryOf.Public, "GroupListItem(String)");
         
         if(ep.isTracing(classOf.Detail))
             ep.print(attr);

         ep.exit();
      }
      
      public String toString()
      {
         String s = (String)second;
         
         // Underscores are shown as spaces, so "Disk_IO" displays as "Disk IO".
         s = s.replace('_', ' ');
         
         return s;
      }
      
      /**
       * Against a String it compares the label; against another GroupListItem it compares only the
       * key, so rows with different labels still match.
       */
      public boolean equals(Object c)
      {
         if(c != null)
         {
            if(c == this)
               return true;
            if(c instanceof String)
               return ((String)c).equals(second);
            if(c instanceof GroupListItem)
            {
               return ((GroupListItem)c).first.equals(first);
            }
            return( false );
         }
         else
            return(false);
      }

   }
   
    /**
     * layoutClientPane and the title have already used this flag during init, so setting it later
     * only changes which help topic editHelp opens.
     */
    public void setEmbeddedSitsAllowed(boolean allowed)
    {
        embeddedSitsAllowed = allowed;
    }

    public boolean isEmbeddedSitsAllowed()
    {
        return embeddedSitsAllowed;
    }    

   /**
    * Orders Attribute objects by their "-16009" label, falling back to "-1022", using the default
    * Collator.
    */
   class AttributeItemLessString implements BinaryPredicate
   {
      private Collator collator = Collator.getInstance();
      AttributeItemLessString()
      {
         super();
      }

      public boolean execute(Object lhs, Object rhs)
      {
         String aname = (String)((Attribute)lhs).getProperty("-16009");
         if(aname == null)
            aname = (String)((Attribute)lhs).getProperty("-1022");

         String bname = (String)((Attribute)rhs).getProperty("-16009");
         if(bname == null)
            bname = (String)((Attribute)rhs).getProperty("-1022");

         return(collator.compare(aname, bname) < 0);
      }
   }

   /**
    * Shows preselected attributes in blue and others in black, and applies the list's selection
    * colours to selected rows over either colour. Values that are not attribute rows, such as the
    * empty-group message, keep the default colours.
    */
   class InUseAttributeRenderer extends DefaultListCellRenderer
   {
      InUseAttributeRenderer(){}

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
         Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         if(c instanceof JLabel)
         {
            if (value instanceof AttributeListElement)
            {
               AttributeListElement ale = (AttributeListElement)value;
               Attribute attr = ale.getAttribute();
               String label = (String)attr.getProperty("-16009");
               String groupLabel = (String)attr.getProperty("-16000");

               Pair p = new Pair(groupLabel, label);
               if (preselects != null && preselects.contains(p))
                  ((JLabel)c).setForeground(Color.blue);
               else
                  ((JLabel)c).setForeground(Color.black);

               if (isSelected)
               {
                  c.setForeground(list.getSelectionForeground());
                  c.setBackground(list.getSelectionBackground());
               }
            }
         }
         return c;
      }
   }
   
}
