/*
 * Base dialog for multi-page wizards. It holds a shared model object, a panel that shows one
 * WizardPage at a time, and a bar of Back, Next, Cancel, Finish and Help buttons. Subclasses
 * decide the page order through getInitialPage, getNextPage and getBackPage, and do the final
 * write in commit. The dialog is built on the first setVisible call, which also shows the initial
 * page. Every later page change goes through switchPageTo, which validates the page being left and
 * then takes the new page through its title, prepareFromModel, button states and focus, in that
 * order.
 */
package candle.fw.pres.wizards;

import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This class provides supporting methods for creating wizards that have multiple
 * wizard pages.
 */
@SuppressWarnings("all")
public abstract class Wizard extends BaseDialog {
  private Bundle _bundle = KfwBundle.getBundle();
  /**
   * The model is handed out unchanged through getModel and passed to each page's getTitle.
   */
  private Object model;
  private JPanel pagePanel;       // panel on which pages are placed
  /**
   * This stays null until build shows the initial page.
   */
  private WizardPage currentPage; // the current page
  
  // the control buttons
  protected JButton backButton;
  /**
   * The buttons are protected so that a subclass's updateButtonStates can enable and disable them.
   */
  protected JButton nextButton;
  protected JButton cancelButton;
  protected JButton finishButton;
  protected JButton helpButton;

  // Wizard (constructor) invoked by subclasses
  public Wizard(Container parentDialog, boolean modal, Object model) {
    super(parentDialog, modal);
    this.model = model;
  }

  /* ---------------
   * Public API Methods
   * --------------- */

  // setVisible - builds the dialog on first use
  public void setVisible(boolean visible) {
    // A null pagePanel means build has not run, so the abstract getInitialPage is first called
    // when the dialog is first shown, not when it is constructed.
    if (pagePanel == null) {
      build();
    }
    super.setVisible(visible);
  }

  // getModel
  public Object getModel() { return model; }

  /* ---------------
   * subclass overrides
   * --------------- */

  // getInitialSize
  protected Dimension getInitialSize() {
    // Subclasses may override this default size, and build still shrinks it to fit the screen.
    return new Dimension(750, 500);
  }

  // getInitialPage - returns the initial page
  protected abstract WizardPage getInitialPage();
  
  // getNextPage - returns the next page
  protected abstract WizardPage getNextPage();

  // getBackPage - returns the previous page
  protected abstract WizardPage getBackPage();
  
  // getCurrentPage - return the current page
  protected WizardPage getCurrentPage() {
    return currentPage;
  }

  // updateButtonStates - called whenever the state of the buttons can account
  // for the background state of the page (not the pages own state, that's what
  // WizardPage.updateButtonStates is for).
  protected abstract void updateButtonStates();

  // commit - called when the finish button is pressed
  protected abstract void commit();

  /* ---------------
   * Utility Methods for Subclasses
   * --------------- */

  // createGridBagConstraints
  protected GridBagConstraints createGridBagConstraints(int x,
                                                        int y,
                                                        int width,
                                                        int height,
                                                        double dx,
                                                        double dy,
                                                        int fill,
                                                        int anchor,
                                                        Insets margins) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.weightx = dx;
    gbc.weighty = dy;
    gbc.fill = fill;
    gbc.anchor = anchor;
    // A null margins argument keeps GridBagConstraints' default zero insets.
    if (margins != null) {
      gbc.insets = margins;
    }
    return gbc;
  }


  /* ---------------
   * Private Utility Methods
   * --------------- */

  // build
  private void build() {
    // create the main panel
    getContentPane().setLayout(new BorderLayout());

    pagePanel = new JPanel(new BorderLayout());
    pagePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    getContentPane().add(pagePanel, BorderLayout.CENTER);

    // => build the button panel
    backButton = new JButton(_bundle.getString("KFWwz_0001"));
    backButton.setMnemonic(_bundle.getMnemonic("KFWwz_0001"));
    backButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        backButtonPressed();
        
      }
    });
    
    nextButton = new JButton(_bundle.getString("KFWwz_0002"));
    nextButton.setMnemonic(_bundle.getMnemonic("KFWwz_0002"));
    // Making Next the default button means Enter advances the wizard.
    getRootPane().setDefaultButton(nextButton);
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nextButtonPressed();
        
      }
    });
    
    cancelButton = new JButton(_bundle.getString("KFWwz_0003"));
    cancelButton.setMnemonic(_bundle.getMnemonic("KFWwz_0003"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButtonPressed();
        
      }
    });
    
    finishButton = new JButton(_bundle.getString("KFWwz_0004"));
    finishButton.setMnemonic(_bundle.getMnemonic("KFWwz_0004"));
    finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finishButtonPressed();
        
      }
    });
    
    helpButton = new JButton(_bundle.getString("KFWwz_0005"));
    helpButton.setMnemonic(_bundle.getMnemonic("KFWwz_0005"));
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpButtonPressed();
      }
    });

    // add the buttons to the dialog
    JPanel bottomButtonBar = new JPanel(new GridLayout(1, 5, 4, 0));
    bottomButtonBar.add(backButton);
    bottomButtonBar.add(nextButton);
    bottomButtonBar.add(cancelButton);
    bottomButtonBar.add(finishButton);
    bottomButtonBar.add(helpButton);
    
    JPanel bottomPanel = new JPanel(new BorderLayout(0, 4));
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
    bottomPanel.add(bottomButtonBar, BorderLayout.EAST);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    
    Dimension size = getInitialSize();
    
    // ensure size isn't larger than the host monitor
    Rectangle bounds = this.getGraphicsConfiguration().getBounds();
    
    // For example, the default 750 by 500 on a screen of 1024 by 480 becomes 750 by 480, since
    // each dimension is clamped independently.
    if (bounds.width < size.width) {
      size.width = bounds.width;
    }
    
    if (bounds.height < size.height) {
      size.height = bounds.height;
    }
    
    setSize(size);
    setLocationRelativeTo(getParent());

    // The first page is shown last, so the buttons already exist when the page's
    // updateButtonStates runs.
    switchPageTo(getInitialPage());
  }

  // switchPageTo
  private void switchPageTo(WizardPage nextPage) {
    // currentPage is null only on the first call from build, so the initial page is never
    // validated on entry.
    if (currentPage != null) {
      // validate the current page before leaving it
      try {
        // On a ValidationException the user sees the message and the method returns, so
        // currentPage and the panel are unchanged. By then, however, getNextPage or getBackPage
        // has already been evaluated, and for Next the page's updateModel has already run.
        currentPage.validatePage();
      } catch (WizardPage.ValidationException e) {
        JOptionPane.showMessageDialog(
            this,
            e.getMessage(),
            _bundle.getString("KFWa0001"),
            JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The old page is removed before the new one is added, because the panel's BorderLayout
      // holds only one component in CENTER.
      pagePanel.remove(currentPage);
    }

    currentPage = nextPage;
    pagePanel.add(currentPage, BorderLayout.CENTER);
    
    setTitle(currentPage.getTitle(model));
    // Pages such as LinkWizardTypePage build their widgets inside prepareFromModel, so the focus
    // and button-state calls below depend on it having run first.
    currentPage.prepareFromModel();
    // Validate and repaint are needed because components were swapped on a panel that is already
    // showing.
    pagePanel.validate();
    pagePanel.repaint();
    // The wizard-level button states are set first and the page-level states after them, so the
    // page's own adjustments have the final say.
    updateButtonStates();
    currentPage.updateButtonStates();
    currentPage.prepareFocus();
  }

  // backButtonPressed
  private void backButtonPressed() {
    // Back also validates the page being left, but it does not call updateModel, so edits on that
    // page are not written to the model.
    switchPageTo(getBackPage());
  }

  // nextButtonPressed
  private void nextButtonPressed() {
    // The page's edits are written to the model before validation runs in switchPageTo, so they
    // are kept even if validation then keeps the user on this page.
    currentPage.updateModel();
    switchPageTo(getNextPage());
  }

  // cancelButtonPressed
  private void cancelButtonPressed() {
    close(0);
  }

  // finishButtonPressed
  private void finishButtonPressed() {
    // Finish calls commit directly, without the current page's updateModel or validatePage, so
    // commit sees the model as it was last updated by Next.
    commit();
    close(0);
  }

  // helpButtonPressed
  private void helpButtonPressed() {
    LinkWizardModel model = (LinkWizardModel)getModel();
    WizardPage page = getCurrentPage();
    
    // Each page class maps to its own help topic, and a page not listed here, such as the welcome
    // page, loads no topic.
    if (page instanceof LinkWizardTaskPage) {
      HelpManager.loadTopic("kfw.slide.linkwelcome", null);
    } else if (page instanceof LinkWizardLinksPage) {
      HelpManager.loadTopic("kfw.slide.linklinks", null);
    } else if (page instanceof LinkWizardNamePage) {
      HelpManager.loadTopic("kfw.slide.linkname", null);
    } else if (page instanceof LinkWizardTypePage) {
      HelpManager.loadTopic("kfw.slide.linktype", null);
    } else if (page instanceof LinkWizardTargetPage) {
      HelpManager.loadTopic("kfw.slide.linktarget", null);
    } else if (page instanceof LinkWizardFiltersPage) {
      HelpManager.loadTopic("kfw.slide.linktargetfilters", null);
    } else if (page instanceof LinkWizardParametersPage) {
      HelpManager.loadTopic("kfw.slide.linkparameters", null);
    } else if (page instanceof LinkWizardSummaryPage) {
      HelpManager.loadTopic("kfw.slide.linksummary", null);
    }
  }
}
