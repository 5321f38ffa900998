package candle.fw.pres.wizards;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.JDialog;
import javax.swing.JTree;

/**
 * A TreeChooser specialization for choosing a variable
 */
@SuppressWarnings("all")
public class VariableChooser extends TreeChooser {
  private Bundle _bundle = KfwBundle.getBundle();

  // VariableChooser
  public VariableChooser(JDialog owner, LinkWizardModel model) {
    super(owner, model);
    setTitle(_bundle.getString("KFWex_0010")); // variable chooser title
  }

  /* ---------------
   * TreeChooser Abstract Method Implementations
   * --------------- */

  // buildTree
  protected TreeAdapter buildTree(LinkWizardModel model) {
    // Every exit from this method must call function.exit so trace entry and exit stay paired.
    Function function = unit.entry(entryOf.Public, "buildTree(LinkWizardModel)");
    
    //
    // build tree model
    //
    PBasedTree treeModel = new PBasedTree();
    
    // root
    PBasedModel root = new PBasedModel();
    root.putProperty("-1020", "ContextPoolRoot");
    root.putProperty("-1021", root.getClass().getName());
    root.putProperty("-1021A", "kfw.CtxPoolRoot");

    // Temporarily replace the link's SYMBOL_ASSIGNS property with the wizard's
    // pending symbol assignments while the properties are gathered; the original
    // value is restored afterwards.
    Object saved = model.getLink().getProperty("SYMBOL_ASSIGNS");
    // Gathering must see the wizard's pending assignments, not the committed ones on the link.
    model.getLink().putProperty("SYMBOL_ASSIGNS", model.tmpSymbolAssigns);
    
    // push model link context and get the properties
    model.getLink().pushLinkContext(model.getWorkspace().getModelContext(), false);

    PBasedModel valuegrp = new PBasedModel();
    valuegrp.putProperty("-1020", "Values");
    valuegrp.putProperty("-1021", valuegrp.getClass().getName());
    valuegrp.putProperty("-1021A", "kfw.ValGrp");

    // build the properties relative to the current link source
    treeModel.addEdge(root, valuegrp, null, null, null, null);
    // Must run between push and pop so properties are resolved against the link context.
    model.getWorkspace().getModelContext().getProperties(treeModel, valuegrp, null, null);
    
    // pop the model link context
    model.getLink().popLinkContext(model.getWorkspace().getModelContext());
    // Removing first then restoring only a non-null saved value leaves the property absent when it
    // was absent before.
    model.getLink().removeProperty("SYMBOL_ASSIGNS");
    
    if (saved != null) {
      model.getLink().putProperty("SYMBOL_ASSIGNS", saved);
    }

    //
    // build tree
    //
    TreeAdapter treeBuilder = TreeAdapter.make(model.getWorkspace().getAppContext());
    treeBuilder.registerComponentListeners();
    treeBuilder.setPopupEnabled(false);
    treeBuilder.setModel(treeModel);

    // expand the tree
    try {
      JTree tree = (JTree)treeBuilder.getComponent();
      tree.expandRow(1);
      tree.expandRow(3);
      tree.expandRow(4);
    } catch (Exception e) {
      if (function.isTracing(classOf.Error)) {
        function.print("Exception occurred expanding variable tree");
        function.print(e, true);
      }
    }
    function.exit();

    return treeBuilder;
  }

  // isValidSelection
  protected boolean isValidSelection(Object selection) {
    if (selection == null || !(selection instanceof PBased)) {
      return false;
    }

    // avoid selecting the root or group nodes
    Object presType = ((PBased)selection).getProperty("-1021A");
    if (presType == null) {
      return false;
    } else {
      // Only these four presentation types are selectable; groups and the root are refused.
      return (presType.equals("kfw.PropDesc") ||
              presType.equals("kfw.AttrPropDesc") ||
              presType.equals("kfw.LinkSymbol") ||
              presType.equals("kfw.LinkSourceContextPropertyDescriptor"));
    }
  }

  /**
   * Our TRACE
   */
  private static Unit unit = null;
  static {
    unit = new Unit("LinkWizard", "candle.fw.pres.wizards", "1.5"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  private static final String COPYRIGHT = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
}
