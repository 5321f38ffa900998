package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;

import java.awt.Color;

public class ExpressionGraphNode extends PBasedModel {
    private static final String IBMCopyright = "Licensed Materials-Property of Northwind Labs\n5724-C04\n"
      + "Copyright Northwind Labs 1998,2021 All Rights Reserved\n"
      + "US Govt Users Restricted Rights-Use,duplication or\ndisclosure "
      + "restricted by GSA ADP Schedule Contract w/Northwind Labs";
    
    /**
     * Identifies the IF NODE type
     */
    public final static int IF_NODE = 0;

    /**
     * Identifies the PREDICATE type
     */
    public final static int PREDICATE_NODE = 1;

    /**
     * Identifies the TRUE NODE type
     */
    public final static int TRUE_NODE = 2;

    /**
     * Identifies the OPEN_CONNECTOR_NODE type
     */
    public final static int OPEN_CONNECTOR_NODE = 3;

    /**
     * Identifies the CLOSE_CONNECTOR_NODE type
     */
    public final static int CLOSE_CONNECTOR_NODE = 4;

    /**
     * Identifies the AUX_NODE type
     */
    public final static int AUX_NODE = 5;

    /**
     * Resource strings for common components
     */
    private static final Bundle bundle = KfwBundle.getBundle();
    private static final String IF_NODE_TEXT = bundle.getString("KFWc0082"); //$NON-NLS-1$
    private static final String TRUE_NODE_TEXT = bundle.getString("KFWc0082a"); //$NON-NLS-1$

    /**
     * Counter for assigning unique identifiers
     */
    static int linkID = 0;

    /**
     * Unique ID key of this node
     */

    private String idKey;

    /**
     * <p>
     * Constructor that creates a node of the specified type
     * </p>
     * 
     * @param type
     *            integer identifying node type
     */

    public ExpressionGraphNode(int type) {
        this(type, null, false);
        // The check runs after the node has been fully built, so only the exception is seen and no
        // node is returned.
        if (type == PREDICATE_NODE)
            throw new IllegalArgumentException("Type cannot be PREDICATE_NODE for this construction");
    }
    
    /**
     * <p>
     * Constructor that creates a node of the specified type
     * </p>
     * 
     * @param type
     *            integer identifying node type
     */

    public ExpressionGraphNode(int type, Object target) {
        this(type, target, false);
    }

    /**
     * <p>
     * Constructor that creates a node of the specified type
     * </p>
     * 
     * @param type
     *            integer identifying node type
     */

    public ExpressionGraphNode(int type, boolean suppressIndex) {
        this(type, null, suppressIndex);
        if (type == PREDICATE_NODE)
            throw new IllegalArgumentException("Type cannot be PREDICATE_NODE for this construction");
    }

    /**
     * <p>
     * Constructor that creates a node of the specified type
     * </p>
     * 
     * @param type
     *            integer identifying node type
     */

    public ExpressionGraphNode(int type, Object target, boolean suppressIndex) {

        StringBuffer nameBuf = new StringBuffer();
        
        // Set the default colors for a node
        putProperty("-3003", java.awt.Color.black.getRGB());
        putProperty("-3002", java.awt.Color.white.getRGB());

        switch (type) {

        case IF_NODE:

            nameBuf.append(IF_NODE_TEXT);
            putProperty("ROOT", true);
            putProperty("-3002", java.awt.Color.green.getRGB());
            break;

        case PREDICATE_NODE:

            nameBuf.append("PRED");
            break;

        case TRUE_NODE:

            nameBuf.append(TRUE_NODE_TEXT);
            putProperty("-3002", java.awt.Color.green.getRGB());
            break;

        case OPEN_CONNECTOR_NODE:

            nameBuf.append("(");
            break;

        case CLOSE_CONNECTOR_NODE:

            nameBuf.append(")");
            break;

        case AUX_NODE:

            nameBuf.append("AUX");
            putProperty("-3002", java.awt.Color.green.getRGB());
            break;

        default:

            nameBuf.append("???");
            break;
        }

        StringBuffer id = new StringBuffer(nameBuf.toString());
        String tableName = "";
        String name = "";
        String displayName = "" ;
        
        if (!suppressIndex) {
            // The shared counter makes IDs such as "(:7" unique across nodes. The counter is not
            // synchronized, and createLink draws numbers from the same sequence.
            id.append(":").append(new Integer(linkID++));
        }

        putProperty("-1020", id.toString());

        putProperty("-1021", new Integer(type));

        if (target != null) {
            putProperty("-1047", target);
            // type() reads the property stored just above, so that store must come before this
            // call.
            if (type() != CLOSE_CONNECTOR_NODE) {
            	name = target.toString();
            } else {
            	name = nameBuf.toString();
            }
            if (target instanceof ExpressionPredicate) {
				tableName = ((ExpressionPredicate) target).formPredicate(true, false, false, false);
            	// When long names are enabled, the display form is always used. Otherwise,
            	// predicates with an embedded situation show the table form instead.
            	if (SituationHelper.isSituationLongNameEnabled == true) {
					displayName = ((ExpressionPredicate) target).formPredicate(true, true, false, false);
				}
            	else if (((ExpressionPredicate) target).hasEmbededSit())
            		displayName = tableName;
            	else {
				  displayName = ((ExpressionPredicate) target).formPredicate(true, true, false, false);
            	}              	
				name = displayName;
			} else {
                tableName = name;
                displayName = name;
           }
        }
        else {
        	name = nameBuf.toString();
            tableName = name;
            displayName = name;
        }
        setName(name);
        setDisplayName(displayName);
        setTableName(tableName);
        
    }

    public void setForeground(Color newColor) {

        if (newColor != null) {
            putProperty("-3003", newColor.getRGB());
        } else {
            // A null colour gives white text and, in setBackground, a black background. This is
            // the reverse of the constructor's defaults.
            putProperty("-3003", java.awt.Color.white.getRGB());
        }
    }

    public void setBackground(Color newColor) {

        if (newColor != null) {
            putProperty("-3002", newColor.getRGB());
        } else {
            putProperty("-3002", java.awt.Color.black.getRGB());
        }
    }

    public void setNodeInError() {

        setForeground(java.awt.Color.white);
        setBackground(java.awt.Color.red);
    }

    public static MutablePBased createLink() {

        return new PBasedModel(String.valueOf(linkID++), "Link", "Link");
    }

    static void resetUniqueCounter() {

        // Resetting makes later IDs repeat numbers that were already handed out.
        linkID = 0;
    }
    

    /**
     * Setter for the idKey 
     */
    public void setIdKey(String key) {

        idKey = key;
    }
    
    /**
     * Getter for idKey
     * @return idKey
     */
    public final String idKey() {

        return idKey;
    }

    /**
     * Getter for node type 
     * @return type
     */
    public final int type() {

        // This throws if the type property is missing, which is possible for nodes not built by
        // these constructors.
        return ((Integer) getProperty("-1021")).intValue();
    }

    /**
     *
     * @return true if a left parenthesis is associated with this node
     */
    public final boolean isOpenConnector() {
        return (type() == OPEN_CONNECTOR_NODE);
    }

    /**
     *
     * @return true if a right parenthesis is associated with this node
     */
    public final boolean isCloseConnector() {
        return (type() == CLOSE_CONNECTOR_NODE);
    }
    
    /**
     *
     * @return true if a predicate is associated with this node
     */
    public final boolean isPredicateNode() {
        return (type() == PREDICATE_NODE);
    }

    /**
     *
     * @return true if this is an IF node
     */
    public final boolean isIfNode() {
        return (type() == IF_NODE);
    }

    /**
     *
     * @return true if this is a TRUE node
     */
    public final boolean isTrueNode() {
        return (type() == TRUE_NODE);
    }


    /**
     *
     * @return the target or null if it doesn't exist
     */
    public final Object target() {

        return getProperty("-1047");
    }

    /**
     *
     * @return the ID for this node
     */
    public final String id() {

        return (String) getProperty("-1020");
    }

    /**
     *
     * @return the name associated with the target
     */
    public final String name() {

        return (String) getProperty("-1022");
    }
    
    /**
     *
     * @return the table name associated with the target
     */
    public final String tableName() {

        return (String) getProperty("-16002");
    }   
    
    /**
     *
     * @return the display name associated with the target
     */
    public final String displayName() {

        return (String) getProperty("-16009");
    }   

    /**
     * <p>
     * Sets the name associated with a node
     * </p>
     * 
     * @param name
     *            name to be associated with this node
     */
    public void setName(String name) {

        putProperty("-1022", name);
    }
    
    /**
     * <p>
     * Sets the name, display name and table name associated with a node
     * </p>
     * 
     * @param name
     *            name to be associated with this node
     */
    public void setNames(String name) {

        setName(name);
        setDisplayName(name);
        setTableName(name);
    }

    /**
     * <p>
     * Sets the table name associated with the target
     * </p>
     * 
     * @param name
     *            name to be associated with the target
     */
    public void setTableName(String name) {

        putProperty("-16002", name);
    }  

    /**
     * <p>
     * Sets the display name associated with the target
     * </p>
     * 
     * @param name
     *            name to be associated with the target
     */
    public void setDisplayName(String name) {

        putProperty("-16009", name);
    }  

    /**
     * Factory method creating search nodes
     */
    public static PBased createSearchNode(int type) {

        // This returns a bare property set that carries only the node type, for use in type-based
        // searches.
        PropertySet expressionSearchNode = new PropertySet();
        expressionSearchNode.putProperty("-1021", new Integer(type));

        return expressionSearchNode;

    }

    public boolean equals(Object obj) {
        
        if (obj == this) {
            return true;
        }
        
        if (obj instanceof ExpressionGraphNode) {
            ExpressionGraphNode node = (ExpressionGraphNode) obj;
            if (node.type() == this.type()) {
                // All IF nodes are equal to each other, and so are all TRUE nodes, whatever their
                // ID or target.
                if ((node.type() == IF_NODE) || (node.type() == TRUE_NODE)) {
                    return true;
                } else {
                    // IDs are compared by content, so distinct ID string objects with the same
                    // text match.
                    if (java.util.Objects.equals(node.id(), this.id())) {
                        Object target1 = node.target();
                        Object target2 = this.target();

                        if (target1 != null && target2 != null) {
                            return target1.equals(target2);
                        } else if (target1 == null && target2 == null) {
                            return true;
                        }
                    }
                }
            } 
        }
        return false;
            
    }
    
    public String toString() {
        
        // This fails if the ID property is missing, because the buffer is built from its value.
        StringBuffer buff = new StringBuffer((String) getProperty("-1020"));
        
        Object expression = target();
        
        if (expression != null && (type() != CLOSE_CONNECTOR_NODE)) {
            buff.append(", target > ");
            if (expression instanceof ExpressionPredicate) {
				buff.append(((ExpressionPredicate) expression).formPredicate(true, false, false, false));
			} else {
                buff.append(expression.toString());
           }
            buff.append(" <");
        }
        
        return buff.toString();
    }


}
