/*
 * Modal dialog base that shows a subclass-built tree in a scroll pane with OK and Cancel buttons
 * and reports which node the user picked. The constructor builds everything at once: it calls the
 * subclass's buildTree to get the tree, then wires a selection listener that enables OK only while
 * the single selected node passes isValidSelection. Once the dialog closes, callers read
 * wasCancelled and getSelection, and only the OK path clears the cancelled flag.
 */
package candle.fw.pres.wizards;

import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class presents a dialog to allow the user to choose a node.
 */
@SuppressWarnings("all")
public abstract class TreeChooser extends BaseDialog {
  private Bundle _bundle = KfwBundle.getBundle();
  private TreeAdapter treeAdapter;

  private JButton okButton;
  private JButton cancelButton;
  private LinkWizardModel model;
  /**
   * The flag starts true, so every way of closing except the OK button reports a cancel.
   */
  private boolean wasCancelled = true;
  private Component owner;

  // TreeChooser (Constructor)
  public TreeChooser(JDialog owner, LinkWizardModel model) {
    // The dialog is modal, so callers that show it block until close is called.
    super(owner, true);
    // Both fields are assigned before build runs, because build passes model to buildTree and
    // centres the dialog on owner.
    this.model = model;
    this.owner = owner;

    // build the dialog
    build();
  }

  /* ---------------
   * Public API Methods
   * --------------- */

  // getSelection
  public Object getSelection() {
    // The tree's current selection is read live, so the result reflects whatever node is selected
    // when this is called.
    TreePath path = ((JTree) treeAdapter.getComponent()).getSelectionPath();
    
    // The path is null when nothing is selected, and the method then returns null.
    if (path != null) {
      return path.getLastPathComponent();
    } else {
      return null;
    }
  }
  
  // wasCancelled
  public boolean wasCancelled() { return wasCancelled; }

  /* ---------------
   * Abstract methods
   * --------------- */

  // buildTree
  protected abstract TreeAdapter buildTree(LinkWizardModel model);

  // isValidSelection
  protected abstract boolean isValidSelection(Object selection);

  /* ---------------
   * Private Utility Methods
   * --------------- */

  // build
  private void build() {
    getContentPane().setLayout(new BorderLayout());

    // Build gui
    JPanel topPanel = new JPanel(new BorderLayout(0, 8));
    topPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    getContentPane().add(topPanel, BorderLayout.CENTER);

    // build the tree (supplied by the subclass)
    treeAdapter = buildTree(model);

    // listen for selections
    final JTree tree = (JTree) treeAdapter.getComponent();
    // With the root hidden, the root handles let the top-level nodes still be expanded and
    // collapsed.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // Single selection keeps the listener and getSelection dealing with exactly one path.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Clearing the selection starts the dialog with nothing selected, matching the OK button's
    // initial disabled state.
    tree.clearSelection();

    // tree changes
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // The count is tested first so getSelectionPath is never dereferenced when the selection
        // is empty. For example, a deselect gives a count of 0, which disables OK without calling
        // isValidSelection.
        okButton.setEnabled(tree.getSelectionCount() > 0 && isValidSelection(tree.getSelectionPath().getLastPathComponent()));
      }
    });

    // add the tree to the panel
    topPanel.add(new JScrollPane((Component) treeAdapter.getComponent()), BorderLayout.CENTER);

    // bottom button panel
    JPanel buttonPanel = new JPanel(new BorderLayout());
    topPanel.add(buttonPanel, BorderLayout.SOUTH);

    // A one-row grid with a 4-pixel gap gives OK and Cancel equal widths, and placing it at EAST
    // right-aligns the pair.
    JPanel tmp = new JPanel(new GridLayout(1, 2, 4, 0));
    buttonPanel.add(tmp, BorderLayout.EAST);
    okButton = new JButton(_bundle.getString("KFWex_0007"));
    // OK starts disabled and is enabled only by the selection listener.
    okButton.setEnabled(false);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okPressed();
      }
    });
    tmp.add(okButton);

    cancelButton = new JButton(_bundle.getString("KFWex_0008"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelPressed();
      }
    });
    tmp.add(cancelButton);

    // The size is fixed at 250 by 400 rather than computed from the tree's preferred size.
    setSize(250, 400);
    setLocationRelativeTo(owner);
  }

  // okPressed
  private void okPressed() {
    // The flag is cleared before close so wasCancelled reads false once the modal dialog returns.
    wasCancelled = false;
    close(0);
  }

  // cancelPressed
  private void cancelPressed() {
    // This leaves wasCancelled at its initial true value.
    close(0);
  }
}
