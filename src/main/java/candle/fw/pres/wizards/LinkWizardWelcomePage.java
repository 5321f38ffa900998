/*
 * Introductory page with no editable data. Its single label is added on the first prepareFromModel
 * call, and updateModel leaves the model untouched.
 */
package candle.fw.pres.wizards;

import java.awt.BorderLayout;

import javax.swing.JLabel;

@SuppressWarnings("all")
public class LinkWizardWelcomePage extends WizardPage {

  private boolean hasBeenConstructed = false;

  // Constructor
  public LinkWizardWelcomePage( Wizard parentWizard ) {
    super(parentWizard);
  }
  
  // getTitle
  public String getTitle(Object model) {
    return "Workspace Link Wizard - Welcome";
  }

  // prepareFromModel
  public void prepareFromModel() {
    // The flag stops a revisit of this page from setting the layout again and adding a second
    // label.
    if (!hasBeenConstructed) {
      setLayout(new BorderLayout());
      add(new JLabel("TODO - put overview here"), BorderLayout.NORTH);
      hasBeenConstructed = true;
    }
  }
  
  // updateModel
  public void updateModel() {
    // no data is editable on this page
  }
}
