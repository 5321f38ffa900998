/*
 * Edits one workflow action: either a universal message or a system command, plus options for
 * iteration and for where the action runs. completePanelInitialization, afterPanelBuilt and then
 * setData must all run before the user works with the panel. setData reads the saved values from a
 * PBasedPanelDataPool, and the _init methods mostly use doClick, so the radio listeners wired in
 * afterPanelBuilt set which controls are visible and enabled. getData goes the other way: it
 * checks each group of controls and writes the current values back to the pool, and it throws
 * IllegalStateException after showing a message box when input is missing or unsuitable. A global
 * focus listener remembers the last editable field, so insertAttributeData can splice attribute
 * text in at its caret.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.AffinityHelper;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Passes itself as the last argument to the attribute and XML button listeners.
 * insertAttributeData is the DataInsertionHandler method it supplies for putting text into the
 * field that had focus.
 */
public class WorkflowEditorActionPanelHandler extends CPanelBaseHandler implements KfwIds, DataInsertionHandler
{
   private static final String IBMCopyright =
      "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";


   /**
    * Action commands set on dialog buttons 1 and 2 in completePanelInitialization, so that the
    * dialog, which listens to both buttons, receives them.
    */
   public static String OKPRESSED     = "OK";    //$NON-NLS-1$
   public static String CANCELPRESSED = "Cancel"; //$NON-NLS-1$

   /**
    * A command that starts with this prefix is read as a universal message in the form
    * message:severity;category;text. Any other command, or a message missing a delimiter, is
    * treated as a system command.
    */
   public static final String MESSAGEPREFIX   = "message:";              //$NON-NLS-1$
   /**
    * AutosOpt values written by _retrieveIterationControls. On load, an empty AutosOpt is read the
    * same as ONCE_ONLY.
    */
   public static final String ONCE_ONLY      = "*NO";                    //$NON-NLS-1$
   public static final String EACH_ROW        = "*YES";                   //$NON-NLS-1$
   /**
    * Destination values for the agent and server radios. Any other destination value is the name
    * of a node from the destination combo box.
    */
   public static final String AT_AGENT        = "*AUTOSLT";               //$NON-NLS-1$
   public static final String AT_SERVER       = "*LOCAL";                 //$NON-NLS-1$

   /**
    * Both later delimiters are ';'. Severity ends at the first ';' after the colon and category at
    * the next ';', so the message text may itself contain ';' while severity and category may not.
    */
   public static final char SEVERITYDELIM  = ':';
   public static final char CATEGORYDELIM = ';';
   public static final char MESSAGEDELIM  = ';';

/**
 * _bundle supplies titles and button texts; _msgBundle supplies message box texts and tooltips.
 */
private static Bundle _bundle = KfwBundle.getBundle();
private static ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle"); //$NON-NLS-1$

private WorkflowEditorActionDialog _theDialog;
private PBasedPanelDataPool _thePool;
/**
 * Null or empty means the attribute button never gets enabled, the agent radio is disabled, and an
 * agent destination falls back to the server.
 */
private Array _attrGroups;
/**
 * Pseudo-destination shared by all instances. It is pushed to the front of each destination list,
 * so *HUB can be picked and later found again by _validateNLSDestination.
 */
private static MutablePBased _HUBDestinationEntry = new PropertySet();
/**
 * Read when setData builds the XML button listener, so completePanelInitialization must already
 * have set it by then.
 */
private boolean _isEditable;
/**
 * Starts true. afterPanelBuilt clicks the Advanced button once, which flips it to false and hides
 * the advanced panels.
 */
private boolean _moreOptions = true;

// If the CMS doesn't support Continue on Failure, don't allow editing.
private boolean _contOnFailureSupported = SystemCommandActivityNode.CONT_ON_FAILURE_SUPPORTED;
// If the CMS doesn't support Iteration Activity, don't allow editing or selecting Each Item.
public static boolean _iterationActivitySupported = SystemCommandActivityNode.ITERATION_ACTIVITY_SUPPORTED;
/**
 * DataProvider items from the pool's ActivityList. It is the iteration combo's model and the
 * source of exec-at items (data type 1 with groups) and XML providers (data type 2). setData and
 * _initDestinationControls call its methods without a null check.
 */
private Vector _activityList;
/**
 * Stays null unless iteration activities are supported and at least one provider has data type 2.
 * It is handed to the XML listener even when null.
 */
private Vector _xmlProviders;

/**
 * Editable text field or combo box that insertAttributeData writes into. _prevFocusComponent keeps
 * it while focus is nowhere, so a click on the attribute or XML button can restore it.
 */
private javax.swing.JComponent _focusComponent = null;
private javax.swing.JComponent _prevFocusComponent = null;
private PropertyChangeListener _focusListener = new FocusChangeListener();

   /**
    * Fills the HUB entry under the same two keys that _initDestinationControls reads for each
    * destination: the key read as its name and the key parsed as its Affinity.
    */
   static
   {
      _HUBDestinationEntry.putProperty("-1020", "*HUB"                    );
      _HUBDestinationEntry.putProperty("-1032", "0000000080000000000000000000000000000000000");
   }

   /**
    * Trace unit. Each method opens a Function from it on entry and exits it before returning.
    */
   private static Unit unit = null;

   static
   {
      unit = new Unit("WorkflowEditorActionPanelHandler","candle.fw.pres.dialogs.workflow","%W% %I% %G% %U%");    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }

   @Override
   public void beforePanelBuilt(CPanelDialog dialog)
   {
      super.beforePanelBuilt(dialog);
   }

   @Override
   public void afterPanelBuilt()
   {
      // Finds each control in tPanel by its component name. The control fields stay null until
      // this runs, so setData must come afterwards.
      Function function = unit.entry(entryOf.Public,"afterPanelBuilt()");     //$NON-NLS-1$
      super.afterPanelBuilt();
      _universalMessageRadio = (JRadioButton)tPanel.getComponent("UniversalMessageRadio"); //$NON-NLS-1$
      _systemCommandRadio = (JRadioButton)tPanel.getComponent("SystemCommandRadio"); //$NON-NLS-1$
      _actionPanel = (JPanel)tPanel.getComponent("ActionPanel"); //$NON-NLS-1$
      _UMCategoryLabel = (JLabel)tPanel.getComponent("UMCategoryLabel"); //$NON-NLS-1$
      _UMCategoryText = (JTextField)tPanel.getComponent("UMCategoryText"); //$NON-NLS-1$
      _UMSeverityLabel = (JLabel)tPanel.getComponent("UMSeverityLabel"); //$NON-NLS-1$
      _UMSeverityText = (JTextField)tPanel.getComponent("UMSeverityText"); //$NON-NLS-1$
      _UMMessageLabel = (JLabel)tPanel.getComponent("UMMessageLabel"); //$NON-NLS-1$
      _SC_UMText = (JTextField)tPanel.getComponent("SC_UMText"); //$NON-NLS-1$
      _advancedButton = (JButton)tPanel.getComponent("AdvancedButton"); //$NON-NLS-1$
      _attributeButton = (JButton)tPanel.getComponent("AttributeButton"); //$NON-NLS-1$
      _xmlButton = (JButton)tPanel.getComponent("XMLButton"); //$NON-NLS-1$
      _helpButton = (JButton)tPanel.getComponent("HelpButton"); //$NON-NLS-1$
      _buttonPanel = (JPanel)tPanel.getComponent("ButtonPanel"); //$NON-NLS-1$
      _advMultiItemPanel = (JPanel)tPanel.getComponent("AdvMultiItemPanel"); //$NON-NLS-1$
      _firstItemRadio = (JRadioButton)tPanel.getComponent("FirstItemRadio"); //$NON-NLS-1$
      _eachItemRadio = (JRadioButton)tPanel.getComponent("EachItemRadio"); //$NON-NLS-1$
      _contOnFailureCB = (JCheckBox)tPanel.getComponent("ContOnFailureCB"); //$NON-NLS-1$
      _iterationActivityComboBox = (JComboBox)tPanel.getComponent("IterationActivityComboBox"); //$NON-NLS-1$
      _advActionAtPanel = (JPanel)tPanel.getComponent("AdvActionAtPanel"); //$NON-NLS-1$
      _atAgentRadio = (JRadioButton)tPanel.getComponent("AtAgentRadio"); //$NON-NLS-1$
      _execAtAgentComboBox = (JComboBox)tPanel.getComponent("ExecAtAgentComboBox"); //$NON-NLS-1$
      _atServerRadio = (JRadioButton)tPanel.getComponent("AtServerRadio"); //$NON-NLS-1$
      _atDestRadio = (JRadioButton)tPanel.getComponent("AtDestRadio"); //$NON-NLS-1$
      _atDestComboBox = (JComboBox)tPanel.getComponent("AtDestComboBox"); //$NON-NLS-1$


      // Gives both buttons the wider preferred size. With attribute 90 and XML 70 pixels wide,
      // both get 90; with 60 and 80, both get 80. The height comes from the same chosen Dimension.
      Dimension dl = _attributeButton.getPreferredSize();
      Dimension d2 = _xmlButton.getPreferredSize();
      Dimension d = d2;
      if ( dl.width > d2.width )
      {
         d2 = dl;
         d = dl;
      }
      _attributeButton.setMinimumSize( d );
      _attributeButton.setMaximumSize( d );
      _attributeButton.setPreferredSize( d );
      _xmlButton.setMinimumSize( d2 );
      _xmlButton.setMaximumSize( d2 );
      _xmlButton.setPreferredSize( d2 );

      // Attribute and XML buttons are enabled later by the focus listener. The combo boxes and the
      // continue-on-failure box are enabled by the radio listeners below.
      _attributeButton.setEnabled( false );
      _xmlButton.setEnabled(  false );
      _atDestRadio.setEnabled(false);
      _atDestComboBox.setEnabled(false);
      _execAtAgentComboBox.setEnabled(false);
      _contOnFailureCB.setEnabled(false);
      _contOnFailureCB.setSelected(false);
      _iterationActivityComboBox.setEnabled(false);

      //Add ActionListener for radio buttons in message/command
      ActionListener lst = new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            boolean isUniversalMsg = (e.getSource()==_universalMessageRadio);

            if ( isUniversalMsg ) {
               ((TitledBorder)_actionPanel.getBorder()).setTitle(_bundle.getString("KFWwfsc001")); //$NON-NLS-1$
            } else {
               ((TitledBorder)_actionPanel.getBorder()).setTitle(_bundle.getString("KFWwfsc002")); //$NON-NLS-1$
            }

            _UMCategoryLabel.setVisible(isUniversalMsg);
            _UMCategoryText.setVisible(isUniversalMsg);
            _UMSeverityLabel.setVisible(isUniversalMsg);
            _UMSeverityText.setVisible(isUniversalMsg);
            _UMMessageLabel.setVisible(isUniversalMsg);

            // _theDialog is null until completePanelInitialization, so clicks made before that
            // skip the repack.
            if (_theDialog!=null) _theDialog.repack();
         }
      };

      _universalMessageRadio.addActionListener(lst);
      _systemCommandRadio.addActionListener(lst);

      // Add ActionListener for radio buttons in iteration controls panel.
      lst = new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // A first-item click always disables and clears continue-on-failure and disables the
            // iteration combo. An each-item click enables and ticks the checkbox only when that
            // feature is supported, and enables the combo only when supported and it has items.
            boolean isEachItem = (e.getSource()==_eachItemRadio);
            if ( !isEachItem || _contOnFailureSupported ) {
               _contOnFailureCB.setEnabled(isEachItem);
               _contOnFailureCB.setSelected(isEachItem);
            }
            if ( !isEachItem || (_iterationActivitySupported && _iterationActivityComboBox.getItemCount()>0) ) {
               _iterationActivityComboBox.setEnabled(isEachItem);
            }
         }
      };

      _firstItemRadio.addActionListener(lst);
      _eachItemRadio.addActionListener(lst);

      // Add ActionListener for radio buttons in destination panel.
      lst = new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Every destination radio click recomputes both combo boxes, so only the combo that
            // belongs to the chosen radio can be enabled.
            boolean isAtAgent = (e.getSource()==_atAgentRadio);
            _execAtAgentComboBox.setEnabled(isAtAgent && _iterationActivitySupported && _execAtAgentComboBox.getItemCount()>0);
            boolean isAtDest = (e.getSource()==_atDestRadio);
            _atDestComboBox.setEnabled(isAtDest && _atDestComboBox.getItemCount()>0);
         }
      };

      _atAgentRadio.addActionListener(lst);
      _atServerRadio.addActionListener(lst);
      _atDestRadio.addActionListener(lst);

      _advancedButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Flips between the two button texts and shows or hides both advanced panels together.
            if (_moreOptions) {
               _advancedButton.setText(_bundle.getString("KFWwfsc003")); //$NON-NLS-1$
            }else{
               _advancedButton.setText(_bundle.getString("KFWwfsc004")); //$NON-NLS-1$
            }
            _moreOptions = !_moreOptions;
            _advMultiItemPanel.setVisible(_moreOptions);
            _advActionAtPanel.setVisible(_moreOptions);
            if (_theDialog!=null) _theDialog.repack();
         }
      });
      // This first click turns _moreOptions from true to false, so the panel opens with its
      // advanced options hidden.
      _advancedButton.doClick();

      function.exit();
   }

   /**
    * Only traces entry and exit; loading happens in setData.
    */
   public void afterDataLoaded()
   {
      Function function = unit.entry(entryOf.Public,"afterDataLoaded()");     //$NON-NLS-1$
      function.exit();
   }

   @Override
   public void setData(Object data)
   {
      Function function = unit.entry(entryOf.Public,"setData");     //$NON-NLS-1$
      // Any other kind of data is ignored. _activityList is read first because the destination and
      // iteration initialisers below both use it.
      if ( data instanceof PBasedPanelDataPool )
      {
         _thePool = (PBasedPanelDataPool)data;
         _activityList = (Vector)_thePool.getInitialValue("ActivityList"); //$NON-NLS-1$
         _initActionControls((String)_thePool.getInitialValue("Command"));  //$NON-NLS-1$
         _initDestinationControls((String)_thePool.getInitialValue("Destination"), (PBased)_thePool.getInitialValue("DestinationList"), (String)_thePool.getInitialValue("ExecuteAt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         _attrGroups = (Array)_thePool.getInitialValue("AttrGroups"); //$NON-NLS-1$
         // The attribute listener is added only when attribute groups exist. It captures the
         // current dialog and lists.
         if ( _attrGroups!=null && _attrGroups.size()>0 ) {
            _attributeButton.setEnabled( true );
            _attributeButton.addActionListener(
                  new AttributeButtonActionListener( _theDialog, _attrGroups, _activityList, this ) );
         }
         _initIterationControls((String)_thePool.getInitialValue("AutosOpt"), (String)_thePool.getInitialValue("ContOnFailure"), (String)_thePool.getInitialValue("IterationActivity")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         // When iteration activities are not supported, the XML button gets an explanatory tooltip
         // instead of providers.
         if ( _activityList.size()>0 ) {
            if ( _iterationActivitySupported ) {
               for ( Enumeration e = _activityList.elements(); e.hasMoreElements(); ) {
                  DataProvider dp = (DataProvider)e.nextElement();
                  if ( dp.dataType() == 2 ) {
                     if ( _xmlProviders==null ) {
                        _xmlProviders = new Vector();
                     }
                     _xmlProviders.add( dp );
                  }
               }
            } else {
               _xmlButton.setToolTipText( _getUnsupportedFeatureMsg(SystemCommandActivityNode.ITERATION_ACTIVITY_VERSION.toString()) + _msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT") ); //$NON-NLS-1$
            }
         }
         // Added whatever the provider list holds. It captures _theDialog and _isEditable as they
         // are now.
         _xmlButton.addActionListener(
               new XMLButtonActionListener( _theDialog, _xmlProviders, _isEditable, this ) );

         // The listener is registered with the global focus manager and stays there until cleanup
         // calls removeFocusChangeListener.
         addFocusChangeListener();
      }
      function.exit();
   }

   public void addFocusChangeListener()
   {
      // Watches permanentFocusOwner, so temporary focus changes such as popups do not replace the
      // remembered field.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",_focusListener);     //$NON-NLS-1$
   }

   public void removeFocusChangeListener()
   {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner",_focusListener);     //$NON-NLS-1$
   }

   private void _initActionControls( String command )
   {
      Function function = unit.entry(entryOf.Public,"_initActionControls");     //$NON-NLS-1$
      // command must not be null. A malformed message is handed on to _initSCFields through
      // _initUMFields.
      if ( command.startsWith( MESSAGEPREFIX ) )
      {
         _initUMFields( command );
      }
      else
      {
         _initSCFields( command );
      }

      function.exit();
   }

   private void _initIterationControls( String autosOpt, String contOnFailure, String iterationActivity )
   {
      Function function = unit.entry(entryOf.Public,"_initIterationControls");     //$NON-NLS-1$
      // Disable Continue on Failure if not supported.
      if ( !_contOnFailureSupported ) {
         _contOnFailureCB.setToolTipText( _getUnsupportedFeatureMsg(SystemCommandActivityNode.CONT_ON_FAILURE_VERSION) + _msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT") ); //$NON-NLS-1$
      }
      // Disable Iteration Activity if not supported.
      if ( !_iterationActivitySupported ) {
         _iterationActivityComboBox.setToolTipText( _getUnsupportedFeatureMsg(SystemCommandActivityNode.ITERATION_ACTIVITY_VERSION.toString()) + _msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT") ); //$NON-NLS-1$
      } else {
         _iterationActivityComboBox.setModel(new DefaultComboBoxModel(_activityList));
         if ( _activityList!=null && _activityList.size()>0 ) {
            // Matching relies on DataProvider equality with a provider built from the saved name.
            // If the saved activity is at index 2, index 2 is selected; if it is not found (-1) or
            // at 0, the first item is selected.
            int index = _activityList.indexOf(new DataProvider(iterationActivity));
            _iterationActivityComboBox.setSelectedIndex( index>0 ? index : 0);
         }
      }
      // Clicking runs the iteration listener, which sets defaults first. The saved
      // continue-on-failure flag ("Y" means ticked) and the activity then override those defaults.
      if ( autosOpt.length()<1 || autosOpt.equals(ONCE_ONLY) ) {
         _firstItemRadio.doClick();
      } else {
         _eachItemRadio.doClick();
         if ( _contOnFailureSupported ) {
            _contOnFailureCB.setSelected( contOnFailure.equals("Y"));         //$NON-NLS-1$
         }
         if ( _iterationActivitySupported ) {
            _iterationActivityComboBox.setSelectedItem( iterationActivity );
         }
      }

      function.exit();
   }

   private void _initDestinationControls( String destination, PBased destinationList, String executeAt )
   {
      Function function = unit.entry(entryOf.Public,"_initDestinationControls");     //$NON-NLS-1$
      // Stays true only when the destination is a node name that still has to be found in the
      // destination list.
      boolean needsDestination = true;
      _attrGroups = (Array)_thePool.getInitialValue("AttrGroups"); //$NON-NLS-1$
      // Default destination: with attribute groups, an empty value becomes *AUTOSLT; without them,
      // the agent radio is disabled and an empty value or *AUTOSLT becomes *LOCAL.
      if ( _attrGroups!=null && _attrGroups.size()>0 ) {
         if ( destination.length()==0 ) {
            destination = AT_AGENT;
         }
      } else {
         _atAgentRadio.setEnabled(false);
         if ( destination.length()==0 || destination.equals(AT_AGENT) ) {
            destination = AT_SERVER;
         }
      }

      // The exec-at combo is filled before any radio is clicked below, because the agent radio
      // listener enables it only when it has items.
      if ( _iterationActivitySupported ) {
         for ( Enumeration e = _activityList.elements(); e.hasMoreElements(); ) {
            DataProvider dp = (DataProvider)e.nextElement();
            if ( dp.dataType() == 1 && dp.groups()!=null ) {
               _execAtAgentComboBox.addItem( dp );
            }
         }
         if ( executeAt.length()>0 && _execAtAgentComboBox.getItemCount()>0 ) {
            // Selection relies on DataProvider equality with a provider built from the saved
            // activity name.
            _execAtAgentComboBox.setSelectedItem( new DataProvider(executeAt) );
         }
      } else {
         _execAtAgentComboBox.setToolTipText( _getUnsupportedFeatureMsg(SystemCommandActivityNode.ITERATION_ACTIVITY_VERSION.toString()) + _msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT") ); //$NON-NLS-1$
      }

      if ( destination.equals(AT_AGENT) ) {
         _atAgentRadio.doClick();
         needsDestination = false;
      } else if ( destination.equals(AT_SERVER) ) {
         _atServerRadio.doClick();
         needsDestination = false;
      }

      // Without a destination list, the destination radio stays disabled from afterPanelBuilt and
      // a saved node name is not restored.
      if ( destinationList!=null ) {
         _atDestRadio.setEnabled(true);
         Sequence nodeList = (Sequence)destinationList.getProperty("-1043");
         // add the HUB pseudo-entry at the front of the destination list
         nodeList.pushFront(_HUBDestinationEntry);

         Enumeration e = nodeList.elements();
         // A node is listed only if its affinity holds every bit of the CMS affinity, or every bit
         // of the feature mask returned for 0.
         Affinity desiredAffinity = AffinityHelper.getFeatureMask(0);
         Affinity cmsAffinity = AffinityHelper.getCMSAffinity();

         while ( e.hasMoreElements() ) {
            PropertySet ps = (PropertySet)e.nextElement();
            String destName = (String)ps.getProperty("-1020");
            // Entries with an empty name are skipped.
            if ( destName.length() <= 0 ) continue;
            try {
               boolean cmsDestination = (new Affinity((String)ps.getProperty("-1032"))).and(cmsAffinity).equals(cmsAffinity);
               boolean hasOption = (new Affinity((String)ps.getProperty("-1032"))).and(desiredAffinity).equals(desiredAffinity);
               if (!cmsDestination && !hasOption) continue;
            } catch (AffinityException ae) {
               if ( function.isTracing(classOf.Error) ) {
                  function.print("Exception creating affinity: "+ps.getProperty("-1032")); //$NON-NLS-1$
                  function.print(ae, true);
               }
            }
            _atDestComboBox.addItem( destName );
            // Only the first entry whose name equals the saved destination selects it. It is added
            // before the radio click, so the listener sees a non-empty combo and enables it.
            if ( needsDestination && destination.equals(destName) ) {
               needsDestination = false;
               _atDestComboBox.setSelectedItem(destName);
               _atDestRadio.doClick();
            }
         }
      }
      function.exit();
   }

   /**
    * Puts the feature's toString into the unsupported-feature template. Callers append the
    * back-level text themselves.
    */
   public static String _getUnsupportedFeatureMsg(Object feature) {
      Function function = unit.entry(entryOf.Public,"_getUnsupportedFeatureMsg (Object) "); //$NON-NLS-1$
      return (String)function.exitFunction( FixMessageFormat.format(WorkflowPolicyModel.msgBundle.getString("WF_TOOLTIP_UNSUPPORTEDFEATURE_TEXT"), new String[]{feature.toString()} ) ); //$NON-NLS-1$
   }

   private void _initUMFields(String command)
   {
      Function function = unit.entry(entryOf.Public,"_initUMFields");     //$NON-NLS-1$
      // Example "message:W;SYS;Disk full": the first ':' is at index 7, so severity is "W",
      // category is "SYS" and the text is "Disk full". If any delimiter is missing, the whole
      // string becomes a system command.
      boolean errorFound = false; int end;
      int start = command.indexOf(SEVERITYDELIM);
      if ( start != -1 )
      {
         start++;
         if ( (end=command.indexOf(CATEGORYDELIM,start)) != -1 )
         {
            _UMSeverityText.setText(command.substring(start,end));
            start=end+1;
            if ( (end=command.indexOf(MESSAGEDELIM,start)) != -1 )
            {
               _UMCategoryText.setText(command.substring(start,end));
               start=end+1;
               _SC_UMText.setText(command.substring(start));
               _universalMessageRadio.doClick();
            }
            else
            {
               errorFound = true;
            }
         }
         else
         {
            errorFound = true;
         }
      }
      else
      {
         errorFound = true;
      }
      if ( errorFound )
      {
         _initSCFields(command);
      }

      function.exit();
   }


   private void _initSCFields( String command )
   {
      Function function = unit.entry(entryOf.Public,"_initSCFields");     //$NON-NLS-1$
      // The click comes first so the listener hides the message-only fields before the command
      // text is set.
      _systemCommandRadio.doClick();
      _SC_UMText.setText(command);
      function.exit();
   }

   public void insertAttributeData(String displayString)
   {
      Function function = unit.entry(entryOf.Public,"insertAttributeData");     //$NON-NLS-1$
      // Only text fields receive text here. A focused editable combo box counts for enabling the
      // buttons but gets nothing inserted.
      if (_focusComponent instanceof JTextField)
      {
         JTextField theTextField = (JTextField)_focusComponent;
         int position = theTextField.getCaretPosition();
         StringBuffer textBuffer = new StringBuffer(theTextField.getText());
         boolean leadingSpace = false;
         boolean trailingSpace = false;
         // A space is added on a side only when that neighbour exists and is not a space. Text
         // "abcdef" with the caret at 3 and "X.Y" inserted becomes "abc X.Y def", with the caret
         // at 3+3+1=7, just after the inserted name.
         if (position > 0)
         {
            char preceedingChar = textBuffer.charAt(position-1);
            if (preceedingChar != ' ')
            {
               leadingSpace = true;
            }
         }

         if (position < textBuffer.length())
         {
            char succeedingChar = textBuffer.charAt(position);
            if (succeedingChar != ' ')
            {
               trailingSpace = true;
            }
         }

         textBuffer.insert(position,(leadingSpace?" ":"")+displayString+(trailingSpace?" ":""));     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         theTextField.setText(textBuffer.toString());
         theTextField.setCaretPosition(position+(displayString.length() + (leadingSpace?1:0)));
         // Returns focus to the field after a button click took it away.
         theTextField.requestFocus();
      }
      function.exit();
   }

   @Override
   public void getData() throws IllegalStateException
   {
      Function function = unit.entry(entryOf.Public,"getData");     //$NON-NLS-1$
      // Each retrieve may show a message box and throw. Values set before the failing step stay in
      // the pool, and the steps after it are skipped.
      _thePool.setCurrentValue("Command", _retrieveCommand()); //$NON-NLS-1$
      _thePool.setCurrentValue("AutosOpt", _retrieveIterationControls()); //$NON-NLS-1$
      _thePool.setCurrentValue("Destination", _retrieveDestination()); //$NON-NLS-1$
      _thePool.setCurrentValue("ContOnFailure", _retrieveContOnFailure()); //$NON-NLS-1$
      _thePool.setCurrentValue("IterationActivity", _retrieveIterationActivity()); //$NON-NLS-1$
      _thePool.setCurrentValue("ExecuteAt", _retrieveExecAtActivity()); //$NON-NLS-1$
      function.exit();
   }

   private String _retrieveCommand() throws IllegalStateException
   {
      Function function = unit.entry(entryOf.Public,"_retrieveCommand");     //$NON-NLS-1$
      String command;
      if (_universalMessageRadio.isSelected())
      {
         //validate and concatenate portions of actual message
         if (_UMCategoryText.getText().length()==0 || _UMSeverityText.getText().length()==0 || _SC_UMText.getText().length()==0)
         {
            JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG1_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw new IllegalStateException("Required fields are missing"); //$NON-NLS-1$
         }
         else
         {
            command = MESSAGEPREFIX + _UMSeverityText.getText() + CATEGORYDELIM + _UMCategoryText.getText() + MESSAGEDELIM + _SC_UMText.getText();
         }
      }
      else
      {
         if (_SC_UMText.getText().length()==0)
         {
            JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG2_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw new IllegalStateException("Required fields are missing"); //$NON-NLS-1$
         }
         else
         {
            command = _SC_UMText.getText();
         }

      }
      return (String)function.exitFunction(command);
   }

   private String _retrieveIterationControls()
   {
      Function function = unit.entry(entryOf.Public,"_retrieveIterationControls");     //$NON-NLS-1$
      String autosOpt;
      if (_firstItemRadio.isSelected())
      {
         autosOpt = ONCE_ONLY;
      }
      else
      {
         autosOpt = EACH_ROW;
      }

      return (String)function.exitFunction(autosOpt);
   }

   private String _retrieveIterationActivity()
   {
      Function function = unit.entry(entryOf.Public,"_retrieveIterationActivity");     //$NON-NLS-1$
      // Null when iteration activities are unsupported, empty for the first-item choice, and
      // otherwise the selected activity's name.
      String iterationActivity = null;
      if ( _iterationActivitySupported ) {
         if (_firstItemRadio.isSelected())
         {
            iterationActivity = new String();
         }
         else
         {
            int selectedActivity = _iterationActivityComboBox.getSelectedIndex();
            if ( selectedActivity > -1 )      {
               iterationActivity = ((DataProvider)_iterationActivityComboBox.getItemAt(selectedActivity)).activityName();
               // make sure actual substitution text is also present.
               String regex = ".*&\\{?" + iterationActivity +':' + ".+?\\"+'}'+"?.*";       //$NON-NLS-1$ //$NON-NLS-2$
               if ( !this._retrieveCommand().matches(regex) )
               {
                  JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG5_TEXT")+
                     iterationActivity,_bundle.getString("KFWwfsc008"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  throw new IllegalStateException("No substitution from iteration activity");        //$NON-NLS-1$
               }
            } else {
               JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG4_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               throw new IllegalStateException("No iteration activity specified"); //$NON-NLS-1$
            }
         }
      }
      return (String)function.exitFunction(iterationActivity);
   }

   private String _retrieveExecAtActivity()
   {
      Function function = unit.entry(entryOf.Public,"_retrieveExecAtActivity");     //$NON-NLS-1$
      // Null when unsupported, empty unless the agent radio is selected, and otherwise the chosen
      // agent activity's name. It is an error when the agent radio is on and nothing is selected.
      String execAtActivity = null;
      if ( _iterationActivitySupported ) {
         if (!_atAgentRadio.isSelected())
         {
            execAtActivity = new String();
         }
         else
         {
            int activity = _execAtAgentComboBox.getSelectedIndex();
            if ( activity > -1 )      {
               execAtActivity = ((DataProvider)_execAtAgentComboBox.getItemAt(activity)).activityName();
            } else {
               JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG6_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               throw new IllegalStateException("No target agent activity specified"); //$NON-NLS-1$
            }
         }
      }
      return (String)function.exitFunction(execAtActivity);
   }

   private String _retrieveContOnFailure()
   {
      Function function = unit.entry(entryOf.Public,"_retrieveContOnFailure");     //$NON-NLS-1$
      // When the feature is unsupported, the value saved in the pool is passed through unchanged
      // instead of "Y" or "N".
      return (String)function.exitFunction( _contOnFailureSupported ?
            _contOnFailureCB.isSelected() ? "Y":"N" : (String)_thePool.getInitialValue("ContOnFailure") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }

   private String _retrieveDestination() throws IllegalStateException
   {
      Function function = unit.entry(entryOf.Public,"_retrieveDestination");     //$NON-NLS-1$
      String destination;
      // A node destination must be selected and must pass the NLS check. The server radio gives
      // *LOCAL, and anything else, including no radio selected, gives *AUTOSLT.
      if (_atDestRadio.isSelected())
      {
         if (_atDestComboBox.getSelectedIndex() < 0 )
         {
            JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG3_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw new IllegalStateException("No target specified"); //$NON-NLS-1$
         }
         // verify that remote agent supports NLS with message we try to run.
         destination = (String)_atDestComboBox.getSelectedItem();
         if ( !_validateNLSDestination(destination) ) {
            JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)_theDialog.getComponent()),_msgBundle.getString("WF_ACTIONDIALOG_ERR_MSG7_TEXT"),_bundle.getString("KFWwfsc008"),JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw new IllegalStateException("Destination node does not support NLS"); //$NON-NLS-1$
         }
      }
      else if (_atServerRadio.isSelected())
      {
         destination = AT_SERVER;
      }
      else
      {
         destination = AT_AGENT;
      }
      return (String)function.exitFunction(destination);
   }

   // used to verify that if the destination doesn't support NLS, the command we send does not contain
   // any "weird characters".  This method should only be called when the current selection is actually "at destination".
   private boolean _validateNLSDestination( String destName )
   {
      Function function = unit.entry(entryOf.Public,"_validateNLSDestination"); //$NON-NLS-1$
      // The result stays true when the destination is a CMS or has the NLS mask bits, and also
      // when an Affinity or encoding exception is caught.
      boolean destinationNLS = true;
      try {
         // Re-reads the pool's destination list, which holds the pushed HUB entry, so *HUB is also
         // found by name.
         Enumeration e = ((Sequence)((PBased)_thePool.getInitialValue("DestinationList")).getProperty("-1043")).elements(); //$NON-NLS-1$
         Affinity affinity = null;
         while ( e.hasMoreElements() ) {
            PropertySet ps = (PropertySet)e.nextElement();
            if ( ((String)ps.getProperty("-1020")).equals(destName) ) {
               affinity = new Affinity((String)ps.getProperty("-1032"));
               break;
            }
         }
         // isCMS needs any shared bit (intersectsWith), while NLSSupported needs every bit of the
         // mask returned for 18.
         boolean isCMS = affinity.intersectsWith(AffinityHelper.getCMSAffinity());
         Affinity desiredAffinity = AffinityHelper.getFeatureMask(18);
         boolean NLSSupported = affinity.and(desiredAffinity).equals(desiredAffinity);
         // only validate when the destination neither supports NLS nor is a CMS.
         if ( !NLSSupported && !isCMS ) {
            String cmdString = _retrieveCommand();
            // Java bytes are signed, so every UTF-8 byte of a non-ASCII character is negative and
            // fails the lower bound. For example, "é" encodes as two negative bytes and is
            // rejected, as are control characters.
            byte[] bytes = cmdString.getBytes("UTF-8"); //$NON-NLS-1$
            // first check each byte in the command to make sure it's in the "standard" range
            for ( int i=0; i<bytes.length; i++ ) {
               // if dest does not support NLS, only accept characters between ASCII printable ranges (hex 20 (space) to hex 7e (~)).
               if ( bytes[i]<0x20 || bytes[i]>0x7E ) {
                  destinationNLS = false;
                  break;
               }
            }
            if ( destinationNLS ) {
               // also verify that none of the attributes contain substituted characters
               StringTokenizer st = new StringTokenizer(cmdString," &",true); //$NON-NLS-1$
               List attrs = new ArrayList();
               while ( st.hasMoreTokens() ) {
                  String str = st.nextToken();
                  // We'll parse this for attribute names only.
                  if ( !str.equals("&") ) continue; //$NON-NLS-1$
                  if ( !st.hasMoreTokens() ) break; // We found & at the end of the command
                  str = st.nextToken();
                  int i = str.indexOf('.');
                  // Now check to confirm we probably have a member name
                  if ( i>0 && i<str.length()-1 && str.indexOf(' ')<0 ) {
                     attrs.add(str);
                  }
               }
               for ( int i=0; i<attrs.size(); i++ ) {
                  Attribute attr = ExpressionHelper.getAttribute((String)attrs.get(i));
                  if ( attr!=null ) {
                     // An attribute whose Boolean under this key is true fails the check. A
                     // missing value or an unknown attribute counts as acceptable.
                     Boolean DBCS = (Boolean)attr.getProperty("-16050");
                     if ( DBCS!=null && DBCS.booleanValue() ) {
                        destinationNLS = false;
                        break;
                     }
                  }
               }
            }
         }
      } catch ( AffinityException ae ) {
         if ( function.isTracing(classOf.Error) ) {
            function.print(ae,true);
         }
      } catch ( UnsupportedEncodingException uee ) {
         if ( function.isTracing(classOf.Error) ) {
            function.print(uee,true);
         }
      }
      return (function.exitFunction(destinationNLS));
   }

   @Override
   public void cleanup()
   {
      // Removing the listener stops the global focus manager from keeping this handler reachable
      // and from calling it after the dialog closes. getData cannot be used afterwards because the
      // pool is null.
      Function function = unit.entry(entryOf.Public,"cleanup()");     //$NON-NLS-1$
      super.cleanup();
      removeFocusChangeListener();
      _thePool = null;
      _theDialog = null;
      function.exit();    }

   public void completePanelInitialization(WorkflowEditorActionDialog theDialog, boolean isEditable)
   {
      _theDialog = theDialog;
      _isEditable = isEditable;
      // Button 1 acts as OK and button 2 as Cancel. A read-only dialog disables OK, so getData is
      // reached only through an editable dialog.
      if (isEditable)
      {
         theDialog.getButtonPanel().getButton(1).setActionCommand(OKPRESSED);
         theDialog.getButtonPanel().getButton(1).addActionListener(_theDialog);
      }
      else
      {
         theDialog.getButtonPanel().getButton(1).setEnabled(false);
      }
      theDialog.getButtonPanel().getButton(2).setActionCommand(CANCELPRESSED);
      theDialog.getButtonPanel().getButton(2).addActionListener(_theDialog);
   }

   public java.awt.Component getInitialFocusComponent()
   {
      return _SC_UMText;
   }

   class FocusChangeListener implements PropertyChangeListener
   {
      /**
       * A null owner saves the current target and clears it. When the attribute or XML button then
       * takes focus, the saved target is restored, so clicking either button keeps the field being
       * edited. Focus moving to non-editable fields or other components leaves the target
       * unchanged.
       */
      public void propertyChange(PropertyChangeEvent event) {
         if ( event.getNewValue()==null ) {
            _prevFocusComponent = _focusComponent;
            _focusComponent = null;
         } else {
            if ( event.getNewValue() instanceof JTextField ) {
               JTextField field = (JTextField)event.getNewValue();
               if ( field.isEditable() ) {
                  _focusComponent = field;
               }
            } else if ( event.getNewValue() instanceof JComboBox ) {
               JComboBox box = (JComboBox)event.getNewValue();
               if ( box.isEditable() ) {
                  _focusComponent = box;
               }
            } else if ( event.getNewValue() instanceof JButton ) {
               JButton b = (JButton)event.getNewValue();
               if ( b==_attributeButton || b==_xmlButton ) {
                  _focusComponent = _prevFocusComponent;
               }
            }
            // After every non-null focus change, the buttons' enabled state follows whether a
            // target exists. The attribute button is touched only when attribute groups exist.
            if ( _attrGroups!=null && _attrGroups.size()>0 ) {
               _attributeButton.setEnabled( _focusComponent!=null );
            }
            _xmlButton.setEnabled( _focusComponent!=null );
         }
      }
   }

   /**
    * All of these are bound by component name in afterPanelBuilt and are null before it runs.
    */
   private JButton _advancedButton;
   private JButton _attributeButton;
   private JButton _helpButton;
   private JButton _xmlButton;
   private JPanel _buttonPanel;
   private JRadioButton _universalMessageRadio;
   private JRadioButton _systemCommandRadio;
   private JPanel _actionPanel;
   private JLabel _UMCategoryLabel;
   private JTextField _UMCategoryText;
   private JLabel _UMSeverityLabel;
   private JTextField _UMSeverityText;
   private JLabel _UMMessageLabel;
   private JTextField _SC_UMText;
   private JPanel _advMultiItemPanel;
   private JRadioButton _firstItemRadio;
   private JRadioButton _eachItemRadio;
   private JCheckBox _contOnFailureCB;
   private JComboBox _iterationActivityComboBox;
   private JPanel _advActionAtPanel;
   private JRadioButton _atAgentRadio;
   private JComboBox _execAtAgentComboBox;
   private JRadioButton _atServerRadio;
   private JRadioButton _atDestRadio;
   private JComboBox _atDestComboBox;

}
