/*
 * Tree dialog that lets the user pick one operator from a fixed list. buildTree assembles an
 * in-memory PBasedTree with a root node, one group node under it and one leaf per operator row,
 * with names, descriptions and icons looked up from resource bundles, and wraps the tree in a
 * TreeAdapter. isValidSelection accepts only the leaves, so TreeChooser keeps OK disabled while
 * the root or group node is selected. buildTree runs from inside TreeChooser's constructor, before
 * this class's constructor body sets the dialog title.
 */
package candle.fw.pres.wizards;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.resource.Bundle;

import javax.swing.JDialog;
import javax.swing.JTree;

/**
 * A TreeChooser specialization for choosing operators.
 */
@SuppressWarnings("all")
public class OperatorChooser extends TreeChooser {
  /**
   * These are static because buildTree runs during super(...), before instance initializers
   * execute, so an instance field would still be null when buildTree reads it.
   */
  private static Bundle _bundle = KfwBundle.getBundle();
  private static Bundle _imageBundle = KfwImageBundle.getBundle();

  // OperatorChooser
  public OperatorChooser(JDialog owner, LinkWizardModel model) {
    // The tree is already built by the time this call returns, so only the title is left to set
    // afterwards.
    super(owner, model);
    setTitle(_bundle.getString("KFWex_0011")); // operator chooser title
  }

  /* ---------------
   * TreeChooser Abstract Method Implementations
   * --------------- */

  // buildTree
  protected TreeAdapter buildTree(LinkWizardModel model) {
    
    // Build the tree model
    PBasedTree treeModel = new PBasedTree();

    // Root context node
    PBasedModel ctxRoot = new PBasedModel();
    // The "-1021A" tag set on each node is what isValidSelection inspects, and the root's tag here
    // is not one it accepts.
    ctxRoot.putProperty("-1020", "ContextPoolRoot");
    ctxRoot.putProperty("-1021", ctxRoot.getClass().getName());
    ctxRoot.putProperty("-1021A", "kfw.CtxPoolRoot");
    
    // Operator group node (used to *avoid* putting the ops at the root level)
    PBasedModel ctxGroup = new PBasedModel();
    ctxGroup.putProperty("-1020", "Operators");
    ctxGroup.putProperty("-1021", ctxGroup.getClass().getName());
    ctxGroup.putProperty("-1021A", "kfw.OpGrp");
    // The group node sits between the root and the operators, so every leaf is attached to
    // ctxGroup rather than to ctxRoot.
    treeModel.addEdge(ctxRoot, ctxGroup, null, null, null, null);

    // operator list <op text>,<name key>,<description key>,<image key>
    String[][] operators = {
        { "=", "KFWk025", "KFWf035", "KFWd034" },
        { ";", "KFWk026", "KFWf036", "KFWd035" },
        { "?:", "KFWk001", "KFWf011", "KFWd010" },
        { "+", "KFWk002", "KFWf012", "KFWd011" },
        { "-", "KFWk003", "KFWf013", "KFWd012" },
        { "*", "KFWk004", "KFWf014", "KFWd013" },
        { "/", "KFWk005", "KFWf015", "KFWd014" },
        { "()", "KFWk006", "KFWf016", "KFWd015" },
        { ",", "KFWk007", "KFWf017", "KFWd016" },
        { "%", "KFWk008", "KFWf018", "KFWd017" },
        { "**", "KFWk009", "KFWf019", "KFWd018" },
        { ">>", "KFWk010", "KFWf020", "KFWd019" },
        { "<<", "KFWk011", "KFWf021", "KFWd020" },
        { "^", "KFWk012", "KFWf022", "KFWd021" },
        { "|", "KFWk013", "KFWf023", "KFWd022" },
        { "&", "KFWk014", "KFWf024", "KFWd023" },
        { "NOT", "KFWk015", "KFWf025", "KFWd024" },
        { "IN", "KFWk016", "KFWf026", "KFWd025" },
        { "&&", "KFWk017", "KFWf027", "KFWd026" },
        { "||", "KFWk018", "KFWf028", "KFWd027" },
        { "<", "KFWk019", "KFWf029", "KFWd028" },
        { ">", "KFWk020", "KFWf030", "KFWd029" },
        { "==", "KFWk021", "KFWf031", "KFWd030" },
        { ">=", "KFWk022", "KFWf032", "KFWd031" },
        { "<=", "KFWk023", "KFWf033", "KFWd032" },
        { "!=", "KFWk024", "KFWf034", "KFWd033" }
    };

    // Each of the 26 rows becomes one leaf under the group node, added in array order, so the
    // array order is the order shown in the tree.
    for (int i=0; i<operators.length; i++) {
      PBasedModel opDesc = new PBasedModel();
      opDesc.putProperty("-1020", operators[i][0]);
      opDesc.putProperty("-17511", _bundle.getString(operators[i][1], false));
      opDesc.putProperty("-1022", _bundle.getString(operators[i][2]));
      opDesc.putProperty("-3000", _imageBundle.getImage(operators[i][3]));
      opDesc.putProperty("-1021", opDesc.getClass().getName());
      // Every leaf gets the tag "kfw.OpDesc", the only value isValidSelection treats as choosable.
      opDesc.putProperty("-1021A", "kfw.OpDesc");

      // add the operator to the tree
      treeModel.addEdge(ctxGroup, opDesc, null, null, null, null);
    }

    // build tree
    TreeAdapter treeBuilder = TreeAdapter.make(model.getWorkspace().getAppContext());
    // The listeners and the popup setting are applied before the model is attached, and the
    // adapter's component is the JTree that TreeChooser later casts and wires up.
    treeBuilder.registerComponentListeners();
    treeBuilder.setPopupEnabled(false);
    treeBuilder.setModel(treeModel);

    // expand the ops node
    JTree tree = (JTree)treeBuilder.getComponent();
    // Rows are counted while the root is still visible, because TreeChooser.build calls
    // setRootVisible(false) only after buildTree returns.
    tree.expandRow(1);
    return treeBuilder;
  }

  // isValidSelection
  protected boolean isValidSelection(Object selection) {
    // Anything that is not a PBased node is rejected, including null.
    if (selection == null || !(selection instanceof PBased)) {
      return false;
    }
    
    // avoid selecting the root or group nodes
    Object presType = ((PBased)selection).getProperty("-1021A");
    // For example, the group node is tagged "kfw.OpGrp" and returns false, while the "+" leaf is
    // tagged "kfw.OpDesc" and returns true. A node with no tag at all returns false.
    if (presType == null) {
      return false;
    } else {
      return presType.equals("kfw.OpDesc");
    }
  }
}
