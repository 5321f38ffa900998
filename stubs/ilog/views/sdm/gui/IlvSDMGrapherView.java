/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMGrapherView of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a panel showing a document's diagram in
 * an IlvSDMView with the application's select interactor. It is its own frame: closing it asks the
 * document, then takes it out of its parent. Pressing the mouse in it makes it the active view,
 * outlined in blue.
 */
package ilog.views.sdm.gui;

import ilog.views.IlvManagerView;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class IlvSDMGrapherView extends JPanel implements IlvSDMGrapherDocumentViewInterface, IlvSDMFrameInterface
{
  private final IlvSDMDocument document;
  private final IlvSDMView view;
  private boolean interactorSet;

  public IlvSDMGrapherView(IlvSDMDocument document)
  {
    super(new BorderLayout());
    this.document = document;
    view = new IlvSDMView(document.getEngine());
    ToolTipManager.sharedInstance().registerComponent(view);
    add(view, BorderLayout.CENTER);
    view.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        controller().setActiveDocumentView(IlvSDMGrapherView.this);
      }
    });
    document.addDocumentView(this);
    controller().addActiveDocumentViewListener(this);
    selectInteractor();
    activeDocumentViewChanged(null);
  }

  private IlvSDMDocumentController controller()
  {
    return document.getDocumentController();
  }

  public IlvSDMDocument getDocument() { return document; }
  public IlvSDMView getView() { return view; }
  public IlvSDMFrameInterface getFrame() { return this; }
  public IlvSDMDocumentViewInterface getDocumentView() { return this; }

  public void selectInteractor()
  {
    if (!interactorSet)
    {
      IlvSelectInteractor i = controller().getApplication().createSelectInteractor();
      if (i != null)
        view.setInteractor(i);
      interactorSet = true;
    }
    view.setMode(IlvManagerView.SELECT);
  }

  public void activeDocumentViewChanged(AWTEvent e)
  {
    view.setEditable(document.isEditable());
    setBorder(BorderFactory.createLineBorder(controller().getActiveDocumentView() == this ? Color.blue : Color.lightGray));
  }

  public void setClosed(boolean closed)
  {
    if (closed && document.acceptClose(this))
    {
      document.removeDocumentView(this);
      controller().removeActiveDocumentViewListener(this);
      Container parent = getParent();
      if (parent != null)
      {
        parent.remove(this);
        parent.validate();
        parent.repaint();
      }
    }
  }
}
