/*
 * Tree model adapter that reports child counts from the backing PBasedTree held in the superclass
 * field tree. A PBased node whose "-1048" property is a negative Number is reported as having
 * exactly one child, whatever the tree holds. isLeaf is derived from that count, so such a node is
 * shown as expandable even when it has no real children.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

public class AssignmentTreeModelAdapter extends TreeModelAdapter {

    public static final String copyright = "Licensed Materials-Property of Example Corp\n0000-000\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   static Unit unit = null;

   static {
      unit = new Unit("AssignmentTreeModelAdapter", "candle.fw.pres.adapters", "1.0");
   }

   /**
    Constructor takes the PBasedTree instance backing this adapter.
    */
   public AssignmentTreeModelAdapter(PBasedTree tree)
   {
      super(tree);
   }

    public int getChildCount(Object parent)
    {
       final Function func = unit.entry(entryOf.NoTrace, "getChildCount(Object)");

        // The backing tree's count is the default; it is kept for non-PBased parents, for a
        // missing or non-Number property, and for zero or positive values.
        int count = tree.childNodeCount(parent);
        if ( parent instanceof PBased )
        {
            // A negative "-1048" value reports a single child for the node
    	    Object flag = ((PBased)parent).getProperty("-1048");
            if ( flag != null && flag instanceof Number )
            {
                // Example: with "-1048" set to -1 and a tree count of 0, the count becomes 1 and
                // isLeaf returns false; with a value of 5 the count of 0 is kept.
                if ( ((Number)flag).intValue() < 0 )
                    count = 1;
            }
        }
        return func.exitFunction(count);
    }

    public boolean isLeaf(Object node)
    {
        // Leaf status goes through getChildCount so that the "-1048" override applies here as
        // well.
        return (getChildCount(node) == 0);
    }

}
