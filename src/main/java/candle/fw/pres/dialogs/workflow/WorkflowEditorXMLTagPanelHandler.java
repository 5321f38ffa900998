package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class WorkflowEditorXMLTagPanelHandler extends CPanelBaseHandler implements KfwIds
{

  public static String     OKPRESSED       = "OK";
  public static String     CANCELPRESSED          = "Cancel";

  public static final char TAGDELIM = '/' ;

  private static final String INTERNALNAMEKEY="InternalName";

  private static final char   ATTRVALUEQUOTE = '\"' ;

  private static Bundle _bundle = KfwBundle.getBundle();
  private static ResourceBundle _msgBundle = ResourceBundle.getBundle
                                          ("candle.fw.resources.KfwMessageBundle");
  //attributes
  //reference to the dialog containing this panel
  private WorkflowEditorXMLTagDialog _theDialog;
  //temporary storage for data received from the dialog
  private PBasedPanelDataPool _thePool;
  //is the panel editable?
  private boolean _isEditable ;
  //has a valid tag been entered?
  private boolean _tagOK = false ;
  //the currently selected diagnostic data value type
  private JRadioButton _currDiagButton ;
  //listener to rebuild the tag when a text field loses focus
  private FocusAdapter _rebuildOnLostFocus ;

  private static Unit unit = new Unit("WorkflowEditorXMLTagPanelHandler",
      "candle.fw.pres.dialogs.workflow",
      "kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorXMLTagPanelHandler.java, teps, tms630fp7 1.4.1.6 6/30/11 17:12:00") ;

/**
* {@link CPanelBaseHandler#afterPanelBuilt()
* CPanelBaseHandler.afterPanelBuilt()}
* <p>This method sets up references to the components in the panel
* which are needed for further initialization of the handler, as well as
* for access to or modifications of the components during run time.
* Additional initialization is performed by connecting listeners to the
* various components, and reserving sufficient width for the activity
* list panel so that its whole title is shown.
*/
  @Override
  public void afterPanelBuilt()
  {
    Function f = unit.entry(entryOf.Public,"afterPanelBuilt()") ;

    super.afterPanelBuilt();
    //retrieve references to panel components needed for
    //further initialization and access.
    _valueRB = (JRadioButton) tPanel.getComponent("ValueRB") ;
    _diagRB = (JRadioButton) tPanel.getComponent("DiagRB") ;
    _otherRB = (JRadioButton) tPanel.getComponent("OtherRB") ;
    _activityListPanel = (JPanel) tPanel.getComponent("ActivityListPanel") ;
    _activityListComboBox = (JComboBox)
                                   tPanel.getComponent("ActivityListComboBox") ;
    //the following should ensure the "ActivityListPanel" is
    //wide enough to show ALL of the title
    JPanel rootPanel = (JPanel) tPanel.getComponent("Root") ;
    // The minimum border size is measured against the root panel. The 6 extra pixels give some
    // margin so the whole title fits.
    Dimension mDim =
      ((TitledBorder)_activityListPanel.getBorder()).getMinimumSize(rootPanel) ;
    Dimension pDim = _activityListPanel.getPreferredSize() ;
    pDim.setSize(Math.max(pDim.getWidth(),mDim.getWidth() + 6),pDim.getHeight());
    _activityListPanel.setPreferredSize(pDim);
    _valueTypePanel = (JPanel) tPanel.getComponent("ValueTypePanel") ;
    _valueTypeComboBox = (JComboBox) tPanel.getComponent("ValueTypeCB") ;
    _diagRBPanel = (JPanel) tPanel.getComponent("DiagRBPanel") ;
    _requestRB = (JRadioButton) tPanel.getComponent("RequestRB") ;
    _responseRB = (JRadioButton) tPanel.getComponent("ResponseRB") ;
    _statusRB = (JRadioButton) tPanel.getComponent("StatusRB") ;
    _otherValuesPanel = (JPanel) tPanel.getComponent("OtherValuesPanel") ;
    _otherValuesComboBox = (JComboBox) tPanel.getComponent("OtherValuesCB") ;
    _onDemandAttrPanel = (JPanel) tPanel.getComponent("OnDemandAttrPanel") ;
    _ODAttrName = (JTextField) tPanel.getComponent("ODAttrName") ;
    _elementSubstitutionPanel = (JPanel)
                             tPanel.getComponent("ElementSubstitutionPanel") ;
    _attrValueCB = (JCheckBox) tPanel.getComponent("AttrValueCB") ;
    _attrValuePanel = (JPanel) tPanel.getComponent("AttrValuePanel") ;
    _attrValueText = (JTextField) tPanel.getComponent("AttrValueText") ;
    _allElementsCB = (JCheckBox) tPanel.getComponent("AllElementsCB") ;
    _allElementsPanel = (JPanel) tPanel.getComponent("AllElementsPanel") ;
    _childDescComboBox1 = (JComboBox) tPanel.getComponent("ChildDescComboBox1");
    _offspringText = (JTextField) tPanel.getComponent("OffspringText") ;
    _attrFilterCB = (JCheckBox) tPanel.getComponent("AttrFilterCB") ;
    _attrFilterPanel = (JPanel) tPanel.getComponent("AttrFilterPanel") ;
    _attrFilterName = (JTextField) tPanel.getComponent("AttrFilterName") ;
    _attrFilterValueCB = (JCheckBox) tPanel.getComponent("AttrFilterValueCB") ;
    _attrFilterValuePanel = (JPanel)
                                  tPanel.getComponent("AttrFilterValuePanel") ;
    _attrFilterValue = (JTextField) tPanel.getComponent("AttrFilterValue") ;
    _childDescComboBox2 = (JComboBox) tPanel.getComponent("ChildDescComboBox2");
    _parentComboBox = (JComboBox) tPanel.getComponent("ParentComboBox") ;
    _tagText = (JTextField) tPanel.getComponent("TagText") ;
    _graphicDisplayPanel = (JPanel) tPanel.getComponent("GraphicDisplayPanel");

    // A fixed preferred width of 400 keeps the tag field from shrinking to fit its text while the
    // layout stays unchanged.
    _tagText.setPreferredSize(new Dimension(400,
                                            _tagText.getPreferredSize().height));
    //initially, hide panels that should be later enabled or disabled
    _activityListPanel.setVisible(false);
    _valueTypePanel.setVisible(false);
    _diagRBPanel.setVisible(false);
    _otherValuesPanel.setVisible(false);
    _onDemandAttrPanel.setVisible(false);
    _elementSubstitutionPanel.setVisible(false);
    //connect listeners
    _prepareSubstitutionTypePanel();
    _prepareValueTypePanel();
    _prepareDiagRBPanel();
    _prepareOtherValuesPanel();
    _prepareElementSubstitutionPanel();

    f.exit();
  }

/**
* <p>This method connects an anonymous inner class object implementing
* ActionListener to the radio buttons for the type of value to be
* substituted, causing the panel contents to be revised whenever the
* selection changes.
* @see #_valueRB
* @see #_diagRB
* @see #_otherRB
*/
  public void _prepareSubstitutionTypePanel()
  {
    Function f = unit.entry(entryOf.Public,"_prepareSubstitutionTypePanel") ;

    ActionListener al;
    al = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (ae.getSource() == _valueRB)
        {
          _activityListPanel.setVisible(true);
          _valueTypePanel.setVisible(true) ;
          _diagRBPanel.setVisible(false);
          _otherValuesPanel.setVisible(false);
          ((ComboBoxItem2Panel)_valueTypeComboBox.getSelectedItem()).panel().
                                                          setVisible(true) ;
          // Index 1 means element substitution. OK then depends on the tag being valid; otherwise
          // it only needs a non-empty attribute name.
          if(_valueTypeComboBox.getSelectedIndex() == 1)
          {
            _buildTag() ;
            if(_OKButton != null)
              _OKButton.setEnabled(_tagOK) ;
            if(!_tagOK)
              _tagText.requestFocus();
          }
          else if(_OKButton != null)
            _OKButton.setEnabled(_ODAttrName.getText().length() > 0);
        }
        else
        {
          if(_OKButton != null)
            _OKButton.setEnabled(true);
          // Choosing the diagnostic or other option always gives a complete value, so OK is
          // enabled and any old error is cleared.
          _theDialog.setStatus("") ;
          if (ae.getSource() == _diagRB)
          {
            _activityListPanel.setVisible(true);
            _valueTypePanel.setVisible(false);
            _diagRBPanel.setVisible(true);
            _otherValuesPanel.setVisible(false) ;
            _onDemandAttrPanel.setVisible(false) ;
            _elementSubstitutionPanel.setVisible(false) ;
          }
          else if (ae.getSource() == _otherRB)
          {
            _activityListPanel.setVisible(false);
            _valueTypePanel.setVisible(false);
            _diagRBPanel.setVisible(false);
            _otherValuesPanel.setVisible(true) ;
            _onDemandAttrPanel.setVisible(false) ;
            _elementSubstitutionPanel.setVisible(false) ;
          }
        }
        _theDialog.repack();
      } //end public void actionPerformed(ActionEvent)
    }; //end ActionListener al constructor call
    _valueRB.addActionListener(al) ;
    _diagRB.addActionListener(al) ;
    _otherRB.addActionListener(al) ;

    f.exit();
  }
/**
* <p>This method fills the combo box for the type of value substitution
* used when the first option ("A Value") is selected, and connects an
* anonymous inner class object implementing ItemListener to it, causing
* the panel contents to be revised whenever the selection changes.  In
* addition, an anonymous inner class object is added as a KeyListener
* to the text field for an "on demand" attribute name.
* @see #_valueTypeComboBox
* @see #_ODAttrName
*/
  public void _prepareValueTypePanel()
  {

    Function f = unit.entry(entryOf.Public,"_prepareValueTypePanel") ;

    // The order matters: index 0 is the on-demand attribute and index 1 is element substitution.
    // Several checks elsewhere test getSelectedIndex() against 0 and 1.
    Vector v = new Vector();
    v.add(new ComboBoxItem2Panel(_bundle.getString("KFWz003339") ,
                                 _onDemandAttrPanel));
    v.add(new ComboBoxItem2Panel(_bundle.getString("KFWz003340"),
                                 _elementSubstitutionPanel));
    _valueTypeComboBox.setModel(new DefaultComboBoxModel(v)) ;
    ItemListener il = new ItemListener()
    {
      public void itemStateChanged(ItemEvent ie)
      {
        if (ie.getStateChange() == ItemEvent.SELECTED)
        {
          int cbIndex = _valueTypeComboBox.getSelectedIndex() ;
          // The combo box holds exactly two entries built in _prepareValueTypePanel, so (index +
          // 1) % 2 is always the other one. For example, 0 gives 1 and 1 gives 0.
          int oldIndex = (cbIndex + 1) % 2 ;
          ((ComboBoxItem2Panel)_valueTypeComboBox.getItemAt(oldIndex)).panel().
                                                    setVisible(false) ;
          ((ComboBoxItem2Panel)_valueTypeComboBox.getItemAt(cbIndex)).panel().
                                                    setVisible(true) ;
          _theDialog.setStatus("") ;
          if(cbIndex == 1)
            _buildTag() ;
          else
          {
            _ODAttrName.requestFocus();
            if(_OKButton != null)
              _OKButton.setEnabled(_ODAttrName.getText().length() > 0);
          }
          _theDialog.repack();
        } //end if item selected
      } //end public void itemStateChanged(ItemEvent)
    } ; //end ItemListener il constructor call
    _valueTypeComboBox.addItemListener(il) ;
    KeyAdapter attrNameListener = new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        boolean gottenEnough = false ;
        if(_ODAttrName.getText().length() > 0)
          gottenEnough = true ;
        if(_OKButton != null)
          _OKButton.setEnabled(gottenEnough);
      } //end public void keyReleased(KeyEvent)
    } ; //end KeyAdapter attrNameListener constructor call
    _ODAttrName.addKeyListener(attrNameListener) ;

    f.exit();
  }
/**
* <p>This method stores the internal name of the diagnostic data value to
* be used as a substitution with the radio button of that diagnostic data
* value type, and connects an anonymous inner class object implementing
* ActionListener for each of the related radio buttons to store the
* currently active button before selecting the "_REQUEST" radio button
* as the default (since only one is active on a panel at a time).
* @see #_requestRB
* @see #_responseRB
* @see #_statusRB
* @see #_currDiagButton
*/
  public void _prepareDiagRBPanel()
  {
    Function f = unit.entry(entryOf.Public,"_prepareDiagRBPanel") ;

    // _retrieveTag reads these strings back from the selected button to form the value part of the
    // tag.
    _requestRB.putClientProperty(INTERNALNAMEKEY,"_REQUEST");
    _responseRB.putClientProperty(INTERNALNAMEKEY,"_RESPONSE");
    _statusRB.putClientProperty(INTERNALNAMEKEY,"_STATUS");
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        _currDiagButton = (JRadioButton) ae.getSource() ;
      }
    } ;
    _requestRB.addActionListener(al);
    _responseRB.addActionListener(al);
    _statusRB.addActionListener(al);
    // doClick fires the listener, so _currDiagButton is never null when _retrieveTag reads its
    // client property.
    _requestRB.doClick();

    f.exit();
  }
/**
* <p>This method initializes the contents of the
* ComboBox which displays possible special diagnostic data values to
* be used for substitution.
*/
  public void _prepareOtherValuesPanel()
  {
    Function f = unit.entry(entryOf.Public,"_prepareOtherValuesPanel") ;

    Vector v = new Vector();
    v.add(new Internal2External(_bundle.getString("KFWz003341"),"_POLNAME"));
    v.add(new Internal2External(_bundle.getString("KFWz003342"),"_ACTNAME"));
    v.add(new Internal2External(_bundle.getString("KFWz003343"),"_POLORG"));
    v.add(new Internal2External(_bundle.getString("KFWz003344"),"_SITNAME"));
    v.add(new Internal2External(_bundle.getString("KFWz003345"),"_SITNODE"));
    v.add(new Internal2External(_bundle.getString("KFWz003346"),"_SITTIME"));
    v.add(new Internal2External(_bundle.getString("KFWz003347"),"_PREDICATE"));
    _otherValuesComboBox.setModel(new DefaultComboBoxModel(v));

    f.exit() ;

  }
/**
* <p>This method initializes the contents of the ComboBoxes used in the
* Element Substitution portion of the tag builder functionality, and
* connects item, key and focus listeners to all changeable components
* so that the tag is rebuilt whenever they change.
* @see #_allElementsCB
* @see #_attrValueCB
* @see #_attrFilterCB
* @see #_attrFilterValueCB
* @see #_parentComboBox
* @see #_childDescComboBox1
* @see #_childDescComboBox2
* @see #_offspringText
* @see #_attrValueText
* @see #_attrFilterName
* @see #_attrFilterValue
* @see #_rebuildOnLostFocus
*/
  public void _prepareElementSubstitutionPanel()
  {
    Function f = unit.entry(entryOf.Public,
                                "_prepareElementSubstitutionPanel") ;

    _enablePanel(_attrValuePanel,false);
    _enablePanel(_allElementsPanel,false);
    _enablePanel(_attrFilterPanel,false);
    _parentComboBox.setEditable(true);

    Vector v = new Vector() ;

    v.add(new Internal2External(_bundle.getString("KFWwfmsg01m"),"/"));
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01n"),"//"));
    _childDescComboBox1.setModel(new DefaultComboBoxModel(v));
    v = new Vector() ;
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01o"),"/"));
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01p"),"//"));
    _childDescComboBox2.setModel(new DefaultComboBoxModel(v));
    _offspringText.setText("tagname");
    v = new Vector();
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01r"),"*"));
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01s"),
                                                 "root/path"));
    v.add(new Internal2External(_bundle.getString("KFWwfmsg01z"),
                                                 "/descendentpath"));
    _parentComboBox.setModel(new DefaultComboBoxModel(v));

    ItemListener il = new ItemListener()
    {
      public void itemStateChanged(ItemEvent ie)
      {
        if(ie.getSource() == _attrValueCB)
          _enablePanel(_attrValuePanel,
                       ((JCheckBox)ie.getSource()).isSelected());
        else if(ie.getSource() == _allElementsCB)
          _enablePanel(_allElementsPanel,
                       ((JCheckBox)ie.getSource()).isSelected());
        else if(ie.getSource() == _attrFilterCB)
        {
          boolean selected = ((JCheckBox)ie.getSource()).isSelected();
          _enablePanel(_attrFilterPanel,selected);
          if(selected)
          {
            // The filter-value controls stay disabled until a filter name exists. The value
            // checkbox itself is disabled only when the name is empty.
            String tmp = _attrFilterName.getText().trim();
            if(!_attrFilterValueCB.isSelected() ||
               tmp.length() == 0)
            {
              _enablePanel(_attrFilterValuePanel,false);
              if(tmp.length() == 0)
                _attrFilterValueCB.setEnabled(false);
            } //end if attribute filter value disabled
          } //end if checkbox selected
        }
        else if(ie.getSource() == _attrFilterValueCB)
          _enablePanel(_attrFilterValuePanel,
                       ((JCheckBox)ie.getSource()).isSelected());
        _buildTag() ;
      } //end public void itemStateChanged(ItemEvent)
    } ; //end ItemListener il constructor call
    _allElementsCB.addItemListener(il) ;
    _attrValueCB.addItemListener(il) ;
    _attrFilterCB.addItemListener(il) ;
    _attrFilterValueCB.addItemListener(il) ;
    il = new ItemListener()
    {
      public void itemStateChanged(ItemEvent ie)
      {
        _buildTag();
      }
    } ;
    _childDescComboBox1.addItemListener(il) ;
    _childDescComboBox2.addItemListener(il) ;
    _parentComboBox.addItemListener(il) ;
    _tagText.addKeyListener( new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        // Keys with no character, such as arrows and modifiers, and Enter do not cause a redraw.
        // This keeps the caret free to move and lets Enter pass to the dialog.
        if(ke.getKeyChar() == KeyEvent.CHAR_UNDEFINED ||
           ke.getKeyChar() == '\n')
          return ;
        _redrawGraphic();
      }
    } ) ;

    _rebuildOnLostFocus = new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent fe)
      {
        // Temporary focus loss, such as switching windows, is ignored so the tag is not rebuilt or
        // the caret reset without the user leaving the field.
        if(!fe.isTemporary())
          _buildTag() ;
      }
    } ;

    _offspringText.addFocusListener(_rebuildOnLostFocus) ;
    _attrValueText.addFocusListener(_rebuildOnLostFocus) ;
    _attrFilterName.addFocusListener(_rebuildOnLostFocus) ;
    _attrFilterValue.addFocusListener(_rebuildOnLostFocus) ;

    KeyAdapter ka = new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        if(ke.getSource() == _attrFilterName)
        {
          _attrFilterValueCB.setEnabled(
                              _attrFilterName.getText().trim().length() > 0);
          _enablePanel(_attrFilterValuePanel,
                       _attrFilterValueCB.isEnabled() &&
                       _attrFilterValueCB.isSelected());
        }
        if(ke.getKeyChar() == KeyEvent.CHAR_UNDEFINED ||
           ke.getKeyChar() == '\n')
          return ;
        _buildTag() ;
      }
    } ;
    _offspringText.addKeyListener(ka) ;
    _attrValueText.addKeyListener(ka) ;
    _attrFilterName.addKeyListener(ka) ;
    _attrFilterValue.addKeyListener(ka) ;

    f.exit() ;

  }
/**
* <p>This method stores temporary data from the collaborating dialog for
* use by the panel during operation.
*/
  @Override
  public void setData(Object data)
  {
    Function f = unit.entry(entryOf.Public,"setData") ;

    if(data instanceof PBasedPanelDataPool)
    {
      _thePool = (PBasedPanelDataPool) data ;
      Vector v = (Vector) _thePool.getInitialValue("ActivityList") ;
      // With no activities, only "other" values can be used, because the other two choices need an
      // activity name in the tag.
      if(v != null && v.size() > 0)
        _activityListComboBox.setModel(new DefaultComboBoxModel(v));
      else
      {
        _otherRB.doClick();
        _valueRB.setEnabled(false);
        _diagRB.setEnabled(false);
      }
    }

    f.exit() ;
  }
  /**
  * Updates the temporary data in the collaborating dialog for use by that
  * dialog when it regains control.
  *
  * @throws java.lang.IllegalStateException Thrown if an incompleted valid
  *        entry was selected.
  */
  @Override
  public void getData() throws IllegalStateException
  {

    Function f = unit.entry(entryOf.Public,"getData") ;

    _thePool.setCurrentValue("Tag",_retrieveTag()) ;

    f.exit() ;
  }
/**
* <p>This method constructs a String with the required tag of the form
* "&{...}" and returns it for use by the collaborating dialog class,
* using the various panels as a set of cascading requirements and
* updating the dialog's status text field where needed.
* @return String The formulated tag
* @throws java.lang.IllegalStateException Thrown if an incomplete valid
*         entry was made, with a message explaining such.
*/
  private String _retrieveTag() throws IllegalStateException
  {
    Function f = unit.entry(entryOf.Public,"_retrieveTag") ;

    // The result has the form "&{activity:value}", or "&{value}" when "other" is selected. For
    // example, "&{act1:/attrname}" or "&{_POLNAME}".
    String tag = "&{" ;
    String value = null ;
    if(_otherRB.isSelected())
    {
      value = ((Internal2External)_otherValuesComboBox.getSelectedItem()).
                                                            internal();
    }
    else
    {
      // A negative index means nothing is selected. The status and focus are set before throwing
      // so the user can see what is missing.
      if(_activityListComboBox.getSelectedIndex() < 0)
      {
        String message = _bundle.getString("WORKFLOW_INVALID_ACTIVITY_NAME") ;
        _theDialog.setStatus(message) ;
        _activityListComboBox.requestFocus();
        throw new IllegalStateException(message) ;
      }
      tag += ((DataProvider)_activityListComboBox.getSelectedItem()).
                                             activityName() + ':' ;
      if(_valueRB.isSelected())
      {
        if(_valueTypeComboBox.getSelectedIndex() == 0)
        {
          if(_validateODAttrName())
            value = TAGDELIM + _ODAttrName.getText() ;
          else
          {
            // Unlike the other errors, this message is a fixed string and not taken from the
            // bundle; the detailed status was already set by _validateODAttrName.
            String message = "Attribute name contains invalid characters" ;
            _ODAttrName.requestFocus();
            throw new IllegalStateException(message) ;
          }
        }
        else if(_tagOK)
          value = _tagText.getText();
        else
        {
          String message = _bundle.getString("WORKFLOW_INVALID_TAG") ;
          _tagText.requestFocus();
          throw new IllegalStateException(message) ;
        }
      }
      else
        value = (String) _currDiagButton.getClientProperty(INTERNALNAMEKEY) ;
    }

    return (String)f.exitFunction(tag + value + '}') ;
  }
/**
* <p>This method examines the text in the field intended to contain
* the requested name of an "on demand" attribute, setting the status to
* an appropriate message and stopping at the first invalid character.
* Only letters, digits, underscore and percent sign are allowed, and
* the name may not start with an underscore.
* @return boolean true if all validation tests were passed, else false
*/
  private boolean _validateODAttrName()
  {
    Function f = unit.entry(entryOf.Public,"_validateODAttrName") ;

    //ensure only alphanumeric, underscore and percent characters
    //were supplied
    boolean valid = true ;
    // The text is lowercased first so one lowercase list covers both cases. The reported character
    // is the lowercase one.
    String tmp = _ODAttrName.getText().toLowerCase();
    for(int i = 0;i < tmp.length();i++)
    {
      char chr = tmp.charAt(i);
      // An underscore is refused only in the first position; a percent sign is allowed anywhere.
      if(validAttrChars.indexOf(chr) == -1 ||
         (i == 0 && chr == '_'))
      {
        // The message reports the offending character and its zero-based position.
        _theDialog.setStatus(_bundle.getString("KFWwfmsg02i") + chr +
                                        _bundle.getString("KFWwfmsg02j")+ i +
                                        _bundle.getString("KFWwfmsg02k")) ;
        valid = false ;
        break ;
      }
    }

    return f.exitFunction(valid) ;

  }
/**
* <p>This method is used to enable or disable all components in a panel
* and its children if any.
*
* @param panel The panel of interest
* @param enable The enable flag
*/
  private void _enablePanel(JPanel panel , boolean enable)
  {
    Component[] comps = panel.getComponents();
    for(int i = 0 ; i < comps.length ; i++)
    {
      // Nested panels are handled first, then the panel itself is enabled or disabled, so the
      // whole subtree ends up in the same state.
      if(comps[i] instanceof JPanel)
        _enablePanel((JPanel)comps[i],enable);
      comps[i].setEnabled(enable);
    }
  }
/**
* <p>This method builds a String representing the "tag name" portion
* of the &{} construct, using the individual fields in the "Element
* Substitution" panel, displaying the resulting String in the main
* "Tag:" text field for the user's modification if desired, and then
* requesting a redraw of the graphic interpretation of the entry.
*/
  private void _buildTag()
  {
    Function f = unit.entry(entryOf.Public,"_buildTag") ;

    StringBuffer sb = new StringBuffer("/");
    Object obj = _parentComboBox.getSelectedItem() ;
    String tmp = null;
    if(obj != null)
    {
      if(obj instanceof Internal2External)
        tmp = ((Internal2External)obj).internal();
      else
        tmp = obj.toString().trim() ;
      sb.append(tmp);
    }
    obj = _childDescComboBox2.getSelectedItem() ;
    if(obj != null)
    {
      if(obj instanceof Internal2External)
        tmp = ((Internal2External)obj).internal();
      else
        tmp = obj.toString().trim() ;
      sb.append(tmp);
    }
    tmp = _offspringText.getText().trim() ;
    sb.append(tmp);
    if(_attrFilterCB.isSelected())
    {
      tmp = _attrFilterName.getText().trim() ;
      if(tmp.length() > 0)
      {
        // The spaces inside "[ " and " ]" are allowed by _redrawGraphic, which skips spaces before
        // a name and collapses runs of them.
        sb.append("[ ").append(tmp) ;
        if(_attrFilterValueCB.isSelected() &&
           _attrFilterValue.getText().trim().length() > 0)
        {
          sb.append('=').append(ATTRVALUEQUOTE).
             append(_attrFilterValue.getText().trim()).
                                               append(ATTRVALUEQUOTE) ;
        }
        sb.append(" ]") ;
      }
    }
    if(_allElementsCB.isSelected())
    {
      obj = _childDescComboBox1.getSelectedItem();
      if(obj != null)
      {
        if(obj instanceof Internal2External)
          tmp = ((Internal2External)obj).internal();
        else
          tmp = obj.toString().trim() ;
        sb.append(tmp).append('*');
      }
    }
    if(_attrValueCB.isSelected())
    {
      tmp = _attrValueText.getText().trim() ;
      if(tmp.length() > 0)
        sb.append("/@").append(tmp);
    }
    // The redraw happens only when the built text differs. This stops repeated focus or item
    // events from resetting the caret and the status when nothing changed.
    if(!_tagText.getText().equals(sb.toString()))
    {
      _tagText.setText(sb.toString()) ;
      _redrawGraphic() ;
    }

    f.exit() ;
  }
/**
* <p>This method displays a tree-like representation of the proposed
* tag in the graphic display panel, one label per element, and checks
* the tag's syntax along the way.  A leading '/' is added if missing,
* redundant adjacent spaces inside an attribute filter are dropped and
* a missing '/' after a closed attribute filter is inserted.  The first
* invalid character is marked with " -->" and "<-- " in the main "Tag:"
* text field and selected there, and the status is set to the matching
* message; otherwise the tag is flagged as valid.
* @see #_theDialog
* @see #_tagText
* @see #_graphicDisplayPanel
* @see #_tagOK
*/

  private void _redrawGraphic()
  {
    Function f = unit.entry(entryOf.Public,"_redrawGraphic") ;

    _theDialog.setStatus(_bundle.getString("KFWwfmsg00c"));

    String errHiStart = new String(" -->") ;
    String errHiEnd = new String("<-- ") ;

    // Old labels are removed and the dialog repacked before the rebuild, so the layout does not
    // keep space from earlier, longer tags.
    _graphicDisplayPanel.removeAll();
    _theDialog.repack();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST ;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0 ;
    gbc.gridy = 0 ;
    //prepend a slash if there isn't one
    String msgStr = _tagText.getText() ;
    // The caret is tracked alongside every edit so that after setText the user's cursor stays on
    // the same logical character. A leading '/' moves it right by one, and each dropped character
    // to its left moves it back by one.
    int caretPos = _tagText.getCaretPosition() ;
    if(msgStr.length() == 0 ||
       msgStr.charAt(0) != TAGDELIM)
    {
      msgStr = TAGDELIM + msgStr ;
      caretPos++ ;
    }
    String lcMsgStr = msgStr.toLowerCase();
    int newCaretPos = caretPos;
    StringBuffer newTagText = new StringBuffer();
    int slashCount = 0;
    StringBuffer tagName = new StringBuffer();
    JLabel label = null ;
    int placeFocus = 0 ;
    boolean ok = true ;
    boolean inBracket = false ;
    boolean needSlash = false ;
    boolean inAttrNameSkipSection = false ;
    int attrNameLen = 0 ;
    boolean inAttrValueSkipSection = false ;
    int valueLen = 0 ;
    //an attribute name followed by a space has been read
    boolean afterAttrName = false ;
    //waiting for the opening quote of an attribute value
    boolean inAttrValueQuoteSkipSection = false ;
    boolean attrPresent = false ;
    boolean inAtValSkipSection = false ;
    int atValLen = 0 ;
    // Cleared first so that every early exit leaves the tag marked invalid until the end check
    // passes.
    _tagOK = false ;
    // The loop runs as a state machine. Inside "[...]" it checks attribute names and quoted
    // values, after '@' it checks an attribute name, and otherwise it checks slashes and element
    // names. The first error highlights the bad character in newTagText, copies the rest of the
    // input unchanged, and leaves the loop.
    x:
    for(int i = 0 ; i < msgStr.length() ; i++)
    {
      char tmpChar = msgStr.charAt(i) ;
      if(inBracket)
      {
        //']' is only valid after an attribute name or a complete value
        if(tmpChar == ']')
        {
          if(inAttrValueSkipSection)
          {
            ok = false ;
            _theDialog.setStatus(_bundle.getString("KFWwfmsg02c")) ;
          }
          else if(!attrPresent)
          {
            ok = false ;
            _theDialog.setStatus(_bundle.getString("KFWwfmsg02d")) ;
          }
          else
          {
            inBracket = false ;
            label.setText(label.getText()+ '>');
          }
        }
        else
        {
          // Index i-1 is always valid here because inBracket can only be set after at least one
          // tag-name character has been read.
          if(tmpChar == ' ' &&
             msgStr.charAt(i-1) == ' ')
          {
            //skip redundant adjacent spaces, moving the caret back
            //if they precede it
            if(i < caretPos)
              newCaretPos--;
            continue;
          }
          char lcTmpChar = lcMsgStr.charAt(i) ;
          if(inAttrNameSkipSection)
          {
            if(tmpChar == ' ')
            {
              if(attrNameLen > 0)
              {
                inAttrNameSkipSection = false ;
                afterAttrName = true ;
              }
            }
            else if(tmpChar != ':' &&
                    "abcdefghijklmnopqrstuvwxyz".indexOf(lcTmpChar) < 0 &&
                    "0123456789".indexOf(tmpChar) < 0)
            {
              // '=' ends a non-empty name and moves to waiting for the opening quote of the value.
              if(tmpChar == '=')
              {
                if(attrNameLen > 0)
                {
                  inAttrNameSkipSection = false ;
                  afterAttrName = false ;
                  inAttrValueSkipSection = true ;
                  inAttrValueQuoteSkipSection = true ;
                  valueLen = 0;
                  attrNameLen = 0 ;
                }
                else
                {
                  ok = false ;
                  _theDialog.setStatus(_bundle.getString("KFWwfmsg02e")) ;
                }
              }
              else
              {
                ok = false ;
                _theDialog.setStatus(_bundle.getString("KFWwfmsg02f")) ;
              }
            } //end if invalid character (except for '=' or space) encountered
            else
            {
              attrNameLen++ ;
              attrPresent = true ;
            } //end if regular character encountered
          }
          else if(afterAttrName)
          {
            if(tmpChar == '=')
            {
              afterAttrName = false ;
              inAttrValueSkipSection = true ;
              inAttrValueQuoteSkipSection = true ;
              valueLen = 0 ;
            }
            else if(tmpChar != ':' &&
                    "abcdefghijklmnopqrstuvwxyz".indexOf(lcTmpChar) < 0 &&
                    "0123456789".indexOf(tmpChar) < 0)
            {
              if(tmpChar != ' ')
              {
                ok = false ;
                _theDialog.setStatus(_bundle.getString("KFWwfmsg02f")) ;
              }
            }
            else
            {
              //start of the next attribute name
              inAttrNameSkipSection = true ;
              attrNameLen = 1 ;
              valueLen = 0 ;
              inAttrValueQuoteSkipSection = false ;
              inAttrValueSkipSection = false ;
              afterAttrName = false ;
            }
          }
          else if(inAttrValueSkipSection)
          {
            if(inAttrValueQuoteSkipSection)
            {
              if(tmpChar == ATTRVALUEQUOTE)
                inAttrValueQuoteSkipSection = false ;
              else if(tmpChar != ' ')
              {
                ok = false ;
                _theDialog.setStatus(_bundle.getString("KFWwfmsg02g")) ;
              }
            } //end if waiting for the quote before the attr value
            else if(tmpChar == ATTRVALUEQUOTE)
            {
              // The closing quote allows another attribute name to follow inside the same
              // brackets.
              inAttrNameSkipSection = true ;
              attrNameLen = 0 ;
              valueLen = 0 ;
              inAttrValueQuoteSkipSection = false ;
              inAttrValueSkipSection = false ;
              afterAttrName = false ;
            }
            else
              valueLen++ ;
          } //end if in a string, within delimiting quotes
          if(ok)
            label.setText(label.getText() + tmpChar);
        }

        if(!ok)
        {
          newCaretPos = newTagText.length() ;
          newTagText.append(errHiStart).append(tmpChar).append(errHiEnd) ;
          placeFocus = newTagText.length() ;
          i++ ;
          if(i < msgStr.length())
            newTagText.append(msgStr.substring(i)) ;
          label = new JLabel(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR4_TEXT"));
          _graphicDisplayPanel.add(label,gbc);
          break x ;
        }

        newTagText.append(tmpChar);
      }
      else if(inAtValSkipSection)
      {
        char lcTmpChar = lcMsgStr.charAt(i) ;
        if(tmpChar == ':' ||
           "abcdefghijklmnopqrstuvwxyz".indexOf(lcTmpChar) >= 0 ||
           "0123456789".indexOf(tmpChar) >= 0)
        {
          //valid attribute name character
          atValLen++;
          label.setText(label.getText() + tmpChar) ;
          newTagText.append(tmpChar) ;
        }
        else
        {
          ok = false;
          atValLen = 0;
          _theDialog.setStatus(_bundle.getString("KFWwfmsg02h")) ;
          newCaretPos = newTagText.length() ;
          newTagText.append(errHiStart).append(tmpChar).append(errHiEnd) ;
          placeFocus = newTagText.length() ;
          i++ ;
          if(i < msgStr.length())
            newTagText.append(msgStr.substring(i)) ;
          label = new JLabel(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR4_TEXT"));
          _graphicDisplayPanel.add(label,gbc);
          break x ;
        }
      } //end if in @ value section
      else
      {
        //count consecutive '/' characters
        if(tmpChar == TAGDELIM)
        {
          slashCount++ ;
          needSlash = false ;
        }
        else
          slashCount = 0 ;

        // One slash closes the pending element name and shows it as "<name>". Two slashes in a row
        // show "<...>" for any depth. A third consecutive slash is neither copied nor counted as a
        // tag character, so it is dropped from the text.
        if(slashCount == 1)
        {
          newTagText.append(tmpChar) ;
          if(tagName.length() > 0)
          {
            label = new JLabel("<" + tagName.toString() + ">");
            _graphicDisplayPanel.add(label,gbc);
            //wrap lines
            gbc.gridx++ ;
            gbc.gridy++ ;
            tagName.setLength(0);
          }
        } //end if a single tDelim character was found
        else if(slashCount == 2)
        {
          newTagText.append(tmpChar) ;
          label = new JLabel("<...>");
          _graphicDisplayPanel.add(label,gbc);
          //wrap lines
          gbc.gridx++ ;
          gbc.gridy++ ;
        } //end if another tDelim character was found
        else if(slashCount <= 2 && tmpChar != ' ')
        {
          // After "name[ a ]" the next element needs a '/' in front of it. One is added here, so
          // "a[ b ]c" becomes "a[ b ]/c", and the caret moves right if the insertion is at or
          // before it.
          if(needSlash)
          {
            //insert the '/' expected after a closed attribute filter
            slashCount++ ;
            needSlash = false ;
            newTagText.append(TAGDELIM) ;
            if(i <= caretPos)
            {
              newCaretPos++;
            }
          }
          boolean tagNameChar = "abcdefghijklmnopqrstuvwxyz".indexOf(
                                              lcMsgStr.charAt(i)) >= 0 ||
                                     '_' == tmpChar ;
          ok = tagNameChar ;

          if(!ok)
          {
            if(tagName.length() > 0)
            {
              //digits are allowed after the first character
              ok = "0123456789".indexOf(tmpChar) >= 0 ;
              if(!ok)
              {
                if(tmpChar == '[')
                {
                  //start of an attribute filter
                  inBracket = true ;
                  inAttrNameSkipSection = true ;
                  attrNameLen = 0 ;
                  afterAttrName = false ;
                  inAttrValueSkipSection = false ;
                  valueLen = 0 ;
                  inAttrValueQuoteSkipSection = false ;
                  attrPresent = false ;
                  ok = true ;
                }
                else
                  _theDialog.setStatus(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR1_TEXT"));
              }
            } //end if not the leading character of the tag name
            else if('*' == tmpChar)
              ok = true ;
            //allow an '@' after an element to start an attribute name
            else if(tmpChar == '@' && label != null)
            {
              inAtValSkipSection = true ;
              ok = true ;
            }
            else
              _theDialog.setStatus(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR2_TEXT"));
          }
          if(ok && tagName.length() > 0)
          {
            if(tagName.charAt(0) == '*' &&
               !inBracket)
            {
              ok = false ;
              _theDialog.setStatus(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR3_TEXT"));
            }
          }

          if(!ok)
          {
            newCaretPos = newTagText.length() ;
            newTagText.append(errHiStart).append(tmpChar).append(errHiEnd) ;
            placeFocus = newTagText.length() ;
            i++ ;
            if(i < msgStr.length())
              newTagText.append(msgStr.substring(i)) ;
            label = new JLabel(_msgBundle.getString("WF_MSG_XMLTAGDLG_ERR4_TEXT"));
            _graphicDisplayPanel.add(label,gbc);
            tagName.setLength(0);
            break x ;
          } //end if problem with character found
          newTagText.append(tmpChar);
          // On entering a filter, the element label is left open as "<name " so the attribute text
          // and the closing '>' can be added to it as ']' is read.
          if(inBracket)
          {
            label = new JLabel("<" + tagName.toString() + ' ');
            //wrap lines
            _graphicDisplayPanel.add(label,gbc);
            gbc.gridx++ ;
            gbc.gridy++ ;
            tagName.setLength(0);
            needSlash = true ;
          } //end if between [ and ]
          else if(inAtValSkipSection)
          {
            //drop the closing '>' of the element label and leave
            //one trailing space
            String tmpStr = label.getText().
                                substring(0,label.getText().length() - 1);
            // This assumes the label is at least two characters long. The '@' branch needs a
            // non-null label, and element labels are at least "<x>".
            if(tmpStr.charAt(tmpStr.length() - 1) != ' ')
              tmpStr += ' ';
            label.setText(tmpStr) ;
          }
          else
            tagName.append(tmpChar);
        } //end "real" tag name chars
        else if(i < caretPos)
          newCaretPos-- ;
      } //end if outside of brackets
    } //end x:for(int i = 0 ; i < msgStr.length() ; i++)
    //a complete tag ends in a tag name, a closed attribute filter
    //or an attribute name
    if(tagName.length() > 0 ||
        (needSlash && !inBracket) ||
       (inAtValSkipSection && atValLen > 0))
    {
      if(tagName.length() > 0)
      {
        label = new JLabel("<" + tagName.toString() + "> " +
                           _bundle.getString("KFWwfmsg01y"));
        _graphicDisplayPanel.add(label,gbc);
      } //end if a final tag name chars in tagName
      else if(needSlash)
        label.setText(label.getText() + ' ' + _bundle.getString("KFWwfmsg01y"));
      else
        label.setText(label.getText() + "=\"" +
                      _bundle.getString("KFWwfmsg01y") + "\" >");
      _theDialog.setStatus(_msgBundle.getString("WF_MSG_XMLTAGDLG_VALIDTAG_TEXT"));
      _tagOK = true ;
      if(_OKButton != null)
        _OKButton.setEnabled(true) ;
    } //end if last tag name characters in tagName
    else if(_OKButton != null)
      _OKButton.setEnabled(false) ;

    // Writing the text back here fires no KeyEvent, so the key listener on _tagText does not call
    // this method again.
    _tagText.setText(newTagText.toString());
    _tagText.setCaretPosition(newCaretPos);
    // placeFocus is only positive after an error. It selects the highlighted span, from the start
    // of " -->" to just past "<-- ", so the user can type over it.
    if(placeFocus > 0)
    {
      _tagText.moveCaretPosition(placeFocus);
      _tagText.requestFocus();
    }
    _theDialog.repack();

    f.exit() ;
  }
/**
* {@link CPanelBaseHandler#cleanup() CPanelBaseHandler.cleanup()}
*/
  @Override
  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public,"cleanup()") ;

    // Only the listeners added in _prepareElementSubstitutionPanel are removed here. Buttons are
    // detached from _theDialog before that reference is cleared.
    _attrValueText.removeFocusListener(_rebuildOnLostFocus);
    _attrFilterName.removeFocusListener(_rebuildOnLostFocus);
    _attrFilterValue.removeFocusListener(_rebuildOnLostFocus);
    super.cleanup();
    _thePool = null ;
    if(_OKButton != null)
      _OKButton.removeActionListener(_theDialog);
    _cancelButton.removeActionListener(_theDialog) ;
    // After this the listeners that use _theDialog must not fire, because it is now null.
    _theDialog = null ;

    f.exit() ;
  }
/**
* <p>This method saves references to the collaborating dialog and its
* contained buttons for later use, and remembers if the panel is
* editable or not.
*
* @param dialog Reference to the collaborating dialog
* @param isEditable Flag indicating if the panel is editable or not
*/
  public void completePanelInitialization(WorkflowEditorXMLTagDialog dialog,
                                          boolean isEditable)
  {
    _theDialog = dialog ;
    _isEditable = isEditable ;
    _cancelButton = _theDialog.getCancelButton();
    _cancelButton.setActionCommand(CANCELPRESSED);
    _cancelButton.addActionListener(_theDialog) ;
    // OK exists only for an editable panel, which is why every use of _OKButton checks for null.
    if(isEditable)
    {
      _OKButton = _theDialog.getOKButton();
      _OKButton.setActionCommand(OKPRESSED);
      _OKButton.addActionListener(_theDialog) ;
      _OKButton.setEnabled(false);
    }

    // The click runs the substitution-type listener, which needs _theDialog to be set, so this
    // must come after the dialog reference is stored.
    _valueRB.doClick();
  }
  /**
  * Retrieves a reference to the component that should initially have the
  * focus in the panel
  *
  * @return Component The component having the initial focus when this panel
  *                   is first displayed
  */
  public Component getInitialFocusComponent()
  {
    return _ODAttrName ;
  }
  //components that should remain accessible to the other methods
  //in the class
  private JButton          _OKButton;
  private JButton          _cancelButton;
  private JRadioButton     _valueRB ;
  private JRadioButton     _diagRB ;
  private JRadioButton     _otherRB ;
  private JPanel           _activityListPanel ;
  private JComboBox        _activityListComboBox;
  private JPanel           _valueTypePanel;
  private JComboBox        _valueTypeComboBox ;
  private JPanel           _diagRBPanel ;
  private JRadioButton     _requestRB ;
  private JRadioButton     _responseRB ;
  private JRadioButton     _statusRB ;
  private JPanel           _otherValuesPanel ;
  private JComboBox        _otherValuesComboBox ;
  private JPanel           _onDemandAttrPanel ;
  private JTextField       _ODAttrName ;
  private JPanel           _elementSubstitutionPanel ;
  private JCheckBox        _attrValueCB ;
  private JPanel           _attrValuePanel ;
  private JTextField       _attrValueText ;
  private JCheckBox        _allElementsCB ;
  private JPanel           _allElementsPanel ;
  private JComboBox        _childDescComboBox1 ;
  private JTextField       _offspringText ;
  private JCheckBox        _attrFilterCB ;
  private JPanel           _attrFilterPanel ;
  private JTextField       _attrFilterName ;
  private JCheckBox        _attrFilterValueCB ;
  private JPanel           _attrFilterValuePanel ;
  private JTextField       _attrFilterValue ;
  private JComboBox        _childDescComboBox2 ;
  private JComboBox        _parentComboBox ;
  private JTextField       _tagText ;
  private JPanel           _graphicDisplayPanel ;

  private static final String validAttrChars = "abcdefghijklmnopqrstuvwxyz0123456789%_" ;
}
