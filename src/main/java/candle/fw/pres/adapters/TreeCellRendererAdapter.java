package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.Typed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Renderer for PBased tree nodes.  Supplies the text, icon and tool tip of each node
 * and paints the active, selected and focused node highlights.
 */
public
class TreeCellRendererAdapter extends JLabel implements TreeCellRenderer {
   public static final String IBMCopyright =
      "Licensed Materials-Property of Samplesoft\n5724-C04\n" +
      "Copyright Samplesoft 1998,2021 All Rights Reserved\n" +
      "US Govt Users Restricted Rights-Use,duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/Samplesoft";
static Unit unit=null;

   static {
      unit = new Unit("TreeCellRendererAdapter", "candle.fw.pres.adapters", "1.23");
   }
    /**
     * <code>focusedNodeStroke</code> holds the dashed <code>Stroke</code> that is used
     * when the tree node with focus is neither selected nor active.
     * @see #singleTreeSelection
     */
    static final Stroke focusedNodeStroke = new BasicStroke(1F,BasicStroke.CAP_BUTT,
			    BasicStroke.JOIN_MITER,1.0F,new float[] {2.0f},0.0f);
    protected boolean selectedNodeBeingRendered;      // Selected state of the node being rendered.
    protected boolean activeNodeBeingRendered;      // Active state of the node being rendered.
    private boolean   availNodeBeingRendered; //Property availability stat of node
    protected static DefaultTreeCellRenderer defaultRenderer
                              = new DefaultTreeCellRenderer(); // Used to access color defaults for tree node colors.
    private TreePath activePath; // path of the active node
    private boolean augmentSharedNodes; // is shared node augmentation on or off?
    private int focusedRow = -1; // careful: 0 is a valid row index, so use -1
    private boolean focusedNodeBeingRendered;
    private boolean singleTreeSelection = false;
    Adapter componentAdapter;          // Component adapter of the tree. Used to resolve expressions in node names


    public TreeCellRendererAdapter(){

    }

    public TreeCellRendererAdapter(Adapter componentAdapter){
        this.componentAdapter = componentAdapter;
    }
    public void setComponentAdapter(Adapter compAdapter){
        componentAdapter = compAdapter;
    }
    /**
     * Renders the node built from the specified Object value.
     * Values that are not PBased get only the default icon for their leaf/expanded state.
     * For PBased values the name and icon come from the object type or from the node's
     * own properties; the default icon is used when none is found.
     *
     * @param tree where the node resides.
     * @param value the treeNodeObject.
     * @param selectedNodeBeingRendered true if specified node is selected.
     * @param expanded true if specified node has been expanded.
     * @param leaf true if specified node is a leaf node.
     * @param row index of node in rendered tree.
     * @param hasFocus true if specified node has focus.
     * @return Component used to render the tree.
     */
    public Component getTreeCellRendererComponent (JTree tree,
    Object value, boolean selectedNodeBeingRendered, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String
                name      = null;
        Icon
                icon      = null;
        ResourceGroup group = null;


        // One renderer instance paints every row, so each call must reset text, colors and icon,
        // because values from the previous row otherwise carry over.
        Function f = unit.entry(entryOf.NoTrace, "getTreeCellRendererComponent(JTree,Object,boolean,boolean." +
                "boolean,int,boolean)");
        {

            setFont(tree.getFont());

            // Placeholder text from the bundle; it stays when a PBased node yields no usable name,
            // since later setText calls happen only for non-empty names.
            setText(
                    KfwBundle.getBundle().getString("KFWf001"));

            // Values that are not PBased only get the default icon.
            if (! (value instanceof PBased)) {
                setIcon(assignDefaultIcon(leaf, expanded));
                return (Component) f.exitFunction(this);
            }
            else {
                PBased drg = (PBased)value;
                // Availability defaults to true when the node has no such property; unavailable
                // nodes get inactive text color and a disabled label.
                availNodeBeingRendered=((Boolean) drg.getProperty("-1034", Boolean.TRUE)).booleanValue();
                // The active node is matched by row rather than by identity, so it follows the row
                // the active path currently occupies and is not active while that path is
                // collapsed out of view.
                boolean active = ((activePath!= null) && (tree.getRowForPath(activePath) == row));
                if (active){ //Set the required color
                    setBackground(defaultRenderer.getBackgroundSelectionColor());
                    setForeground(defaultRenderer.getTextSelectionColor());
                    activeNodeBeingRendered = true;
                }
                else {
                    setBackground(defaultRenderer.getBackgroundNonSelectionColor());
                    if( availNodeBeingRendered)
                        setForeground(defaultRenderer.getTextNonSelectionColor());
                    else setForeground( Colors.treeInactiveText());
                    activeNodeBeingRendered = false;
                }

                // Starts empty so that the typed branch can leave a name of null only through an
                // explicit lookup result.
                name = "";
	  icon = (Icon) drg.getProperty("-3007");

                // Node with a registered object type
	     if((drg instanceof Typed) && (ObjectTypeMgr.getObjectType((Typed)drg) != null))  {
	         name = (String)ObjectTypeMgr.getProperty((Typed)drg, "-1022");
                 if(name==null) // Fall back to the node's own property
                     name = (String)drg.getProperty("-1022");
                 if (name != null) {
                         // if root or system node, resolve string as nls token
                         String strNls = (String)drg.getProperty("-1021", "");
                         // ROOT and SYSTEMS nodes treat the name as a kfw-prefixed token; any
                         // other node first tries the bundle and then attribute text.
                         if ((strNls.length() > 0) &&
                             (strNls.equals("ROOT") || strNls.equals("SYSTEMS"))) {
                             name = NamedAttributeHelper.resolveText("kfw:"+name);
                             // A result that still contains the prefix means resolution failed;
                             // the four-character "kfw:" prefix is removed, so "kfw:Hosts" is
                             // shown as "Hosts".
                             if (name.indexOf("kfw:")!= -1) {
                                 name = name.substring(4);
                                 // couldn't resolve it
                                 if (f.isTracing(classOf.Detail))
                                      f.print("Name <" + name + "> could not be resolved from bundle.");
                             }
                         }
                         else {
                            // Take the name from the bundle, otherwise resolve it as attribute text.
                            String tmpName = BundleManager.getString(name);
                            // The bundle result counts as a miss when it is null, empty, or the
                            // key itself.
                            if (tmpName == null || tmpName.equals(name) || tmpName.length() <= 0) {
                               name = NamedAttributeHelper.resolveText(name);
                               if (f.isTracing(classOf.Detail)) {
                                  f.print("**** Resolved text =" + name);
                                }
                            }
                            else
                               name = tmpName;

                         }
                 }
                 //NAME attr in following lines can also contain expressions
                 //    which need to be resolved with compAdapter's help
                 if(!(name==null)&&!(componentAdapter==null)){
                     // A name splits into more than one token only if it contains one of these
                     // operator characters, and only then is it handed to the component adapter as
                     // an expression. "Disk%Used" yields two tokens, while "Disk" yields one and
                     // is left as plain text.
                     StringTokenizer tok = new  StringTokenizer(name, "&%$+-:", false);
                     if (f.isTracing(classOf.Detail))
                         f.print("**** Stringtokenizer = "+tok);
                     int numTokens = tok.countTokens();
                     if (f.isTracing(classOf.Detail))
                         f.print("**** Number of Tokens ="+numTokens);
                     if(numTokens>1){
                         // Arithmetic-looking names are quoted before resolution so that they come
                         // back as literal text instead of being evaluated.
                         if(JR_Utility.isArithmeticExpression(name)){
                            StringBuffer buf = new StringBuffer("'");
                            buf.append(name);
                            buf.append("'");
                            name=buf.toString();
			    if (f.isTracing(classOf.Detail))
                               f.print("**** Name ="+name);
                         }
                         name = componentAdapter.resolveExpression(name);
                     }

                 }
                 if(icon == null) {
                     // Only an Image value is used here; any other type leaves the icon null, so
                     // the default icon applies below.
                     Object img = ObjectTypeMgr.getProperty((Typed)drg, "-3000");
                     if((img instanceof Image) && (img != null))
                          icon = new ImageIcon((Image)img);
                 }
            }
		else {
                    // Untyped nodes draw their name and icon from the resource group, but only
                    // where the node itself left a gap.
                    name = NamedAttributeHelper.getNAME(drg);
                    group = (ResourceGroup)drg.getProperty("-1031");
                    // Has resource group node been found?
                    if (group != null) {
                        if (name == null)
                            name = group.getText();
                        if (icon == null)
                            icon = group.getIcon();
                    }
                    else {
                        // If group could not be found, try to create from object id.
                        if (icon == null) {
                           String objectId = (String)drg.getProperty(
                                                      "-3000");
		        if( objectId != null) {
				// Image lookup failures are traced and swallowed, so the node falls back to the
				// default icon.
				try {
	                             Image img = ResImage.getImage(objectId);
				if(img != null)
                                     icon = new ImageIcon(img);
                                }catch(Exception e) {
                                     if (f.isTracing(classOf.Detail)) {
                                        f.print("EXCEPTION: Unable to create icon image: " + objectId);
                                        f.print("EXCEPTION: " + e.toString());
                                     }
                                }
                          }
		    }
                 }
            }
                // If icon isn't specified at this point, use icon based upon node status.
		if(icon == null) {
                    icon = assignDefaultIcon(leaf, expanded);
		}

                // Adds shared node icon augmentation if requested and this node is shared
                if (augmentSharedNodes && !TreeAdapter.isMoreNode(drg) && !TreeAdapter.isDummyNode(drg)) {
                    icon = decorateIfSharedNode(icon, drg, tree);
                }

                // Wrap plain names in html, escaping '<'
                if (name != null && name.length() > 0) {
                  // Names that already look like HTML are passed through unchanged; any other name
                  // is wrapped so that the label renders it as HTML, with '<' escaped so stray
                  // markup cannot alter it.
                  if (name.toLowerCase().startsWith("<html>") ||
                      name.toLowerCase().endsWith("</html>")) {
                     setText(name);
                  }
                  else {
                     StringBuffer buf = new StringBuffer("<html>");
                     buf.append(name.replace("<","&lt;"));
                     buf.append("</html>");
                     setText(buf.toString());
                  }

                }
                setIcon(icon);
                // The disabled icon is derived from the final icon so that unavailable nodes show
                // a greyed version of it.
                setDisabledIcon(UIManager.getLookAndFeel().getDisabledIcon(tree,icon));
                setEnabled(availNodeBeingRendered);

                this.selectedNodeBeingRendered = selectedNodeBeingRendered;
                // focusedRow is -1 until it is set, so no row compares as focused before then.
                this.focusedNodeBeingRendered = (row == focusedRow);

                // This is only ever set to true and never cleared, so it stays true for this
                // renderer even if the tree's selection mode changes later.
                if (tree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
                    singleTreeSelection = true;

                //Set the tool tips for this node
                String tooltip = (String) drg.getProperty("TOOLTIP");
               // A node without a tooltip keeps the tooltip of the previously rendered row.
               if (tooltip != null) { setToolTipText(tooltip);}

                return (Component) f.exitFunction(this);
            }
        }
    }

    public void paint(Graphics g){
        Graphics2D g2d = (Graphics2D)g;
        Color oldStroke = g.getColor();
        Stroke stroke = g2d.getStroke();
        int iconTextGap = 0;

        if(activeNodeBeingRendered)
            g.setColor(defaultRenderer.getBackgroundSelectionColor());
        else
            g.setColor(defaultRenderer.getBackgroundNonSelectionColor());
        Icon icon = getIcon();
        if ((icon != null) && (getText() != null)) {
            // With an icon present, the fill starts just past the icon so that only the text area
            // is highlighted. For example, a 16-pixel icon with a gap of 4 starts the fill at
            // x=19.
            iconTextGap = icon.getIconWidth() + getIconTextGap() - 1;
            g.fillRect(iconTextGap,2,getWidth()- iconTextGap - 2, getHeight() - 3);
        } else {
            g.fillRect(iconTextGap,0,getWidth() - 1, getHeight() - 1);
        }
        // A box is drawn for selected, active or focused nodes; color and stroke are restored
        // afterwards so that super.paint draws the label with the original settings.
        if (selectedNodeBeingRendered || activeNodeBeingRendered || focusedNodeBeingRendered) {
            g.setColor(defaultRenderer.getTextNonSelectionColor());

            // A focused node that is neither selected nor active is drawn with a dotted line.
            if (!selectedNodeBeingRendered && !activeNodeBeingRendered && focusedNodeBeingRendered)
                g2d.setStroke(focusedNodeStroke);
            // In single-selection trees, no box is drawn around a selected node that is not active
            if (!(selectedNodeBeingRendered && !activeNodeBeingRendered) || !singleTreeSelection)
                g.drawRect(iconTextGap - 1, 1, getWidth() - iconTextGap - 1, getHeight() - 2);
        }
        g.setColor(oldStroke);
        g2d.setStroke(stroke);
        super.paint(g);

    }


    public Dimension getPreferredSize() {
        Dimension retval = super.getPreferredSize();

        if (retval != null) {
            // Three extra pixels of width leave room for the highlight box that paint draws around
            // the text.
            retval = new Dimension(retval.width + 3, retval.height);
        }

        return retval;
    }

   /**
    * Sets the path for the activeNode
    * @param path The activePath to set
    */
   public void setActivePath(TreePath path) {
      activePath = path;
   }

    public void setFocusedRow(JTree tree, int row) {
        // The tree is repainted only on a real change, because focus decoration depends on row
        // alone.
        if (focusedRow != row) {
            focusedRow = row;
            tree.repaint();
        }
    }

    /**
    * Iff true, then any node that is present in the tree multiple times will have its icon augmented
    * with a shared-node glyph.
    *
    * @param enable true to turn shared node augmentation on
    * @see AugmentedImageIcon AugmentedImageIcon
    */
    public void enableSharedNodeAugmentation(boolean enable) {
        this.augmentSharedNodes = enable;
    }

    /**
     * Determines whether the pbo is shared and if so, decorates the incoming icon with special icon
     * indicating that it is a multi-parented node
     * @param icon the icon to decorate if shared
     * @param pbo the pbased whose presence in the tree may be duplicated
     * @param tree the tree from which info can be pulled
     * @return the resulting icon
     */
    private Icon decorateIfSharedNode(Icon icon, PBased pbo, JTree tree) {
        Icon result = icon;
        boolean isShared = false;
        try {

	    // The shared check assumes the tree model is a TreeModelAdapter and the icon is an
	    // ImageIcon; any exception, including a failed cast, leaves the icon undecorated.
	    if ((((candle.fw.pres.adapters.TreeModelAdapter)tree.getModel()).getTree()).parentNodeCount(pbo, true) > 1) {
                isShared = true;
            }
            else {
                // When the tree reports a single parent, this property can still mark the node as
                // shared through a count greater than 1.
                Integer count = (Integer)pbo.getProperty("-1059");
                if (count != null && count.intValue() > 1)
                    isShared = true;
            }
            if (isShared) {
                // A new icon is built for each shared node, so the incoming icon itself is never
                // changed.
                AugmentedImageIcon multiParentIcon = new AugmentedImageIcon(((ImageIcon)icon).getImage());
                multiParentIcon.setGlyph(AugmentedImageIcon.createGlyph(
			KfwImageBundle.getBundle().getImage("KFWe055"),4,9));
                result = multiParentIcon;
           }
        } catch (Exception x) {}
        return result;
    }

    /**
       * Retrieves the default icon to be displayed in tree node based on node state.
       * @param isLeaf true if the node is a leaf
       * @param isOpenable true if the node is expanded
       * @return the requested icon.
       */
      private Icon assignDefaultIcon(boolean isLeaf, boolean isOpenable) {
	// A fresh ImageIcon is created on every call; leaf state takes precedence over the expanded
	// flag.
	Icon defaultIcon = null;
         // default Icon, used if current node has no specified icon.
         if (isLeaf)
            defaultIcon = new ImageIcon(ResImage.getImage("TREELEAF"));
         else {
            if (isOpenable)
               defaultIcon = new ImageIcon(ResImage.getImage("TREEOPEN"));
            else
	        defaultIcon = new ImageIcon(ResImage.getImage("TREECLOSED"));
         }
	return defaultIcon;
     }

}
