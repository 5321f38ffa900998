/*
 * A chooser that lists the registered functors from FunctorMgr as leaves of a tree under a root
 * node and a single function group node. Each functor that has a "-17511" property becomes a leaf
 * tagged "kfw.FuncDesc", carrying its id, short description, image and localized name. It
 * overrides TreeChooser's buildTree and isValidSelection so that only those leaves can be picked,
 * which lets ExpressionEditor.insertTerm insert the leaf's "-17511" text.
 */
package candle.fw.pres.wizards;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.resource.Bundle;

import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JTree;

/**
 * Chooser dialog listing the available functions.
 */
public 
class FunctionChooser extends TreeChooser {

	/**
	 * Bundle.
	 */
	private static Bundle _bundle = KfwBundle.getBundle();

	/**
	 * Image bundle.
	 */
	private static Bundle _imageBundle = KfwImageBundle.getBundle();

	/**
	 * Constructor. 
	 * @param owner
	 * @param model
	 */
	public 
	FunctionChooser(JDialog owner,LinkWizardModel model) {
		super(owner,model);
		setTitle(_bundle.getString("KFWex_0012"));
	}

	/**
	 * OVERRIDDEN from TreeChooser.
	 * @param model
	 * @return The function tree.
	 */
	@Override
	protected TreeAdapter 
	buildTree(LinkWizardModel model) {
		PBasedTree tree=new PBasedTree();

		PBasedModel node;
		PBasedModel holder;

		node=new PBasedModel();
		holder=node;
		node.putProperty("-1020","ContextPoolRoot");
		node.putProperty("-1021",node.getClass().getName());
		node.putProperty("-1021A","kfw.CtxPoolRoot");

		node=new PBasedModel();
		node.putProperty("-1020","Functions");
		node.putProperty("-1021",node.getClass().getName());
		node.putProperty("-1021A","kfw.FuncGrp");

		// The group hangs under the root, and holder then moves to the group so every function
		// leaf attaches beneath it.
		tree.addEdge(holder,node,null,null,null,null);
		holder=node;

		Enumeration functors=FunctorMgr.getManager().getFunctors().elements();
		while (functors.hasMoreElements()) {
			PBased functor=(PBased)functors.nextElement();
			String functorName=(String)functor.getProperty("-17511");

			// Functors without a "-17511" property are skipped and never appear in the tree.
			if (functorName!=null) {
				node=new PBasedModel();

				// The functor's "-1022" value names a resource group; only its "_S" text is stored
				// as the leaf's description.
				ResourceGroup descrs=new ResourceGroup((String)functor.getProperty("-1022"));
				node.putProperty("-1020",functor.getProperty("-1020"));
				node.putProperty("-1022",descrs.getText("_S"));

				node.putProperty("-3000",_imageBundle.getImage((String)functor.getProperty("-3000")));
				// The leaf's "-17511" is the bundle string looked up by the functor's name, so the
				// localized string is what insertTerm inserts.
				node.putProperty("-17511",_bundle.getString(functorName));

				node.putProperty("-1021",node.getClass().getName());
				node.putProperty("-1021A","kfw.FuncDesc");
				tree.addEdge(holder,node,null,null,null,null);
			}
		}

		TreeAdapter adapter=TreeAdapter.make(model.getWorkspace().getAppContext());
		adapter.registerComponentListeners();
		// The context popup is turned off so the tree serves only for selection.
		adapter.setPopupEnabled(false);

		// Rows exist only once the model is set, so row 1 is expanded after setModel.
		adapter.setModel(tree);
		((JTree)adapter.getComponent()).expandRow(1);

		return adapter;
	}

	/**
	 * OVERRIDDEN from TreeChooser.
	 * @param object Selected object
	 * @return Whether the object qualifies for selection.
	 */
	@Override
	protected boolean 
	isValidSelection(Object object) {
		// Only a PBased tagged "kfw.FuncDesc" qualifies; the root and group nodes carry other tags
		// and are rejected, as are null and non-PBased objects.
		if (object!=null && object instanceof PBased) {
			Object objType=((PBased)object).getProperty("-1021A");
      
			if (objType==null)
				return false;

			return objType.equals("kfw.FuncDesc");
		}
		return false;
	}
}
