/*
 * Stand-in for ilog.views.sdm.gui.action.NodeLayoutPerformedAction of the diagram library (ILOG
 * JViews Diagrammer), written from the callers in this project: lays the nodes of the active
 * diagram out in layers along their links and records the new places in the model (one undoable
 * change).
 */
package ilog.views.sdm.gui.action;

import ilog.views.IlvGraphic;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeLayoutPerformedAction extends IlvSDMAction
{
  public NodeLayoutPerformedAction(IlvSDMDocumentController controller)
  {
    super("Node Layout", "Lays the nodes out along their links", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable();
  }

  public void actionPerformed(ActionEvent e)
  {
    IlvSDMEngine engine = getDocument().getEngine();
    IlvGraphLayout layout = IlvGraphLayout.forStyle("hier");
    layout.attach(engine.getGrapher());
    layout.performLayout();
    layout.detach();
    List nodes = new ArrayList();
    for (Iterator it = engine.getGrapher().getObjects().iterator(); it.hasNext(); )
    {
      IlvGraphic g = (IlvGraphic) it.next();
      if (!g.isLink())
        nodes.add(g);
    }
    engine.graphicsMoved(nodes);
  }
}
