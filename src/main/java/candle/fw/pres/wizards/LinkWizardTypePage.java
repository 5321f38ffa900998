/*
 * Wizard page that lets the user pick one of three link types with mutually exclusive radio
 * buttons, and moves that choice between the page and the LinkWizardModel. The widgets are built
 * lazily on the first prepareFromModel call, which then selects the button that matches the
 * model's type. updateModel writes the selection back, and prepareFocus puts focus on the selected
 * button. Both read the buttons directly, so prepareFromModel must run first, which is the order
 * Wizard.switchPageTo uses.
 */
package candle.fw.pres.wizards;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This page controls what link type to create.
 */
@SuppressWarnings("all")
public class LinkWizardTypePage extends WizardPage {
  private Bundle _bundle = KfwBundle.getBundle();
  /**
   * Besides holding the button, a null value here is the marker prepareFromModel uses to decide
   * whether build has run yet.
   */
  private JRadioButton absoluteButton;
  private JRadioButton relativeButton;
  private JRadioButton dynamicButton;

  public LinkWizardTypePage(Wizard parentWizard) {
    super(parentWizard);
  }

  /* ---------------
   * WizardPage Methods
   * --------------- */

  // getTitle
  public String getTitle(Object model) {
    // The title always comes from the bundle, and the model argument is not consulted.
    return _bundle.getString("KFWlw_0021");
  }

  // prepareFromModel
  public void prepareFromModel() {
    LinkWizardModel model = (LinkWizardModel)getWizard().getModel();
    
    // The widgets are built only once, so revisiting the page with Back and then Next reuses them
    // and only resets which button is selected.
    if (absoluteButton == null) {
      build();
    }
    
    // set defaults: 0 = absolute, 1 = relative, anything else = dynamic
    if (model.getType() == LinkWizardModel.TYPE_ABSOLUTE) {
      absoluteButton.setSelected(true);
    } else if (model.getType() == LinkWizardModel.TYPE_RELATIVE) {
      relativeButton.setSelected(true);
    } else {
      dynamicButton.setSelected(true);
    }
  }

  // updateModel
  public void updateModel() {
    LinkWizardModel model = (LinkWizardModel)getWizard().getModel();
    
    // The ButtonGroup allows only one button to be selected, so this chain picks exactly one type,
    // and the final branch also covers the case where neither of the first two is selected.
    if (absoluteButton.isSelected()) {
      model.setType(LinkWizardModel.TYPE_ABSOLUTE);
    } else if (relativeButton.isSelected()) {
      model.setType(LinkWizardModel.TYPE_RELATIVE);
    } else {
      model.setType(LinkWizardModel.TYPE_DYNAMIC);
    }
  }

  // prepareFocus
  public void prepareFocus() {
    // The same order as updateModel is used, so focus lands on the button that prepareFromModel
    // selected.
    if (absoluteButton.isSelected()) {
      absoluteButton.requestFocus();
    } else if (relativeButton.isSelected()) {
      relativeButton.requestFocus();
    } else {
      dynamicButton.requestFocus();
    }
  }

  /* ---------------
   * Private Utility Methods
   * --------------- */

  // build
  private void build() {
    // All content sits in one grid-bag column pinned to NORTH, so any extra page height stays
    // empty below the choices.
    setLayout(new BorderLayout());
    JPanel topPanel = new JPanel(new GridBagLayout());
    add(topPanel, BorderLayout.NORTH);

    //
    // Build gui
    //
    topPanel.add( new JLabel(_bundle.getString("KFWlw_0022")), createGridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,new Insets(12,0,8,0)));
    // The buttons are created in display order: dynamic, absolute, relative, at rows 1, 3 and 5,
    // with each description label on the row just below its button.
    dynamicButton = new JRadioButton(_bundle.getString("KFWlw_0025"));
    absoluteButton = new JRadioButton(_bundle.getString("KFWlw_0023"));
    relativeButton = new JRadioButton(_bundle.getString("KFWlw_0024"));
    
    // Grouping makes the buttons mutually exclusive, which is what updateModel's if-chain relies
    // on.
    ButtonGroup group = new ButtonGroup();
    group.add(dynamicButton);
    group.add(absoluteButton);
    group.add(relativeButton);
    
    topPanel.add (dynamicButton, createGridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,12,0,0)));
    // A left inset of 38 against the buttons' 12 indents each description 26 pixels past its
    // button, and the bottom inset of 4 separates one choice from the next.
    topPanel.add (new JLabel(_bundle.getString("KFWlw_0028")), createGridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,38,4,0)));
    topPanel.add (absoluteButton, createGridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,12,0,0)));
    topPanel.add (new JLabel(_bundle.getString("KFWlw_0026")), createGridBagConstraints(0,4,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,38,4,0)));
    topPanel.add (relativeButton, createGridBagConstraints(0,5,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,12,0,0)));
    topPanel.add (new JLabel(_bundle.getString("KFWlw_0027")), createGridBagConstraints(0,6,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,new Insets(0,38,4,0)));
  }
}
