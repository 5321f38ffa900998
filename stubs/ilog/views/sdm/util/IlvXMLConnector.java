/*
 * Stand-in for ilog.views.sdm.util.IlvXMLConnector of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: carries diagram objects between a model
 * and XML, and is the way objects come into a model when they are pasted, dropped or read
 * (addObject, which subclasses can refuse). The XML: a diagram element holding node and link
 * elements (attributes tag and id, a link's from and to IDs, a group's nodes inside it) whose
 * property elements hold the properties as text.
 */
package ilog.views.sdm.util;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IlvXMLConnector
{
  private IlvSDMEngine engine;

  public IlvXMLConnector()
  {
    super();
  }

  public void setSDMEngine(IlvSDMEngine e) { engine = e; }

  /** The model objects come into: the engine's. */
  public IlvSDMModel getModel()
  {
    return engine.getModel();
  }

  /** Adds object under the parent modelItem (null: at the top). */
  protected void addObject(Object object, Object modelItem)
  {
    getModel().addObject(object, modelItem, null);
  }

  /** Brings objects into the model, each through addObject. */
  public void importObjects(List objects, Object parent)
  {
    for (Iterator it = objects.iterator(); it.hasNext(); )
      addObject(it.next(), parent);
  }

  /** Adds to dom's root element (made when missing) the XML of objects (with their children). */
  protected void buildDOM(Document dom, IlvSDMModel model, Enumeration objects)
  {
    Element root = dom.getDocumentElement();
    if (root == null)
      dom.appendChild(root = dom.createElement("diagram"));
    while (objects.hasMoreElements())
      root.appendChild(element(dom, model, objects.nextElement()));
  }

  private Element element(Document dom, IlvSDMModel model, Object o)
  {
    Element e = dom.createElement(model.isLink(o) ? "link" : "node");
    e.setAttribute("tag", model.getTag(o));
    e.setAttribute("id", model.getID(o));
    if (model.isLink(o))
    {
      e.setAttribute("from", model.getID(model.getFrom(o)));
      e.setAttribute("to", model.getID(model.getTo(o)));
    }
    for (Enumeration n = ((IlvDefaultSDMNode) o).getPropertyNames(); n.hasMoreElements(); )
    {
      String name = (String) n.nextElement();
      Element p = dom.createElement("property");
      p.setAttribute("name", name);
      p.setTextContent(String.valueOf(model.getObjectProperty(o, name)));
      e.appendChild(p);
    }
    for (Enumeration c = model.getChildren(o); c.hasMoreElements(); )
      e.appendChild(element(dom, model, c.nextElement()));
    return e;
  }

  /** Writes the XML of the model's objects. */
  public void writeXML(IlvSDMModel model, OutputStream out) throws Exception
  {
    Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    buildDOM(dom, model, model.getObjects());
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(dom), new StreamResult(out));
  }

  /** Reads XML written by writeXML into the model, nodes made with createNode, links with createLink. */
  public void readXML(InputStream in) throws Exception
  {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    Map byId = new HashMap();
    List links = new ArrayList();
    read(root, null, byId, links);
    for (Iterator it = links.iterator(); it.hasNext(); )
    {
      Element e = (Element) it.next();
      IlvDefaultSDMLink l = (IlvDefaultSDMLink) getModel().createLink(e.getAttribute("tag"));
      properties(e, l);
      l.setFrom((IlvDefaultSDMNode) byId.get(e.getAttribute("from")));
      l.setTo((IlvDefaultSDMNode) byId.get(e.getAttribute("to")));
      if (l.getFrom() != null && l.getTo() != null)
        importObjects(Collections.singletonList(l), null);
    }
  }

  private void read(Element parent, Object parentObject, Map byId, List links)
  {
    NodeList kids = parent.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++)
    {
      Node k = kids.item(i);
      if (k instanceof Element && "link".equals(k.getNodeName()))
        links.add(k);
      else if (k instanceof Element && "node".equals(k.getNodeName()))
      {
        Element e = (Element) k;
        IlvDefaultSDMNode n = (IlvDefaultSDMNode) getModel().createNode(e.getAttribute("tag"));
        properties(e, n);
        importObjects(Collections.singletonList(n), parentObject);
        byId.put(e.getAttribute("id"), n);
        read(e, n, byId, links);
      }
    }
  }

  private static void properties(Element e, IlvDefaultSDMNode n)
  {
    n.setID(e.getAttribute("id"));
    NodeList kids = e.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++)
      if (kids.item(i) instanceof Element && "property".equals(kids.item(i).getNodeName()))
        n.setProperty(((Element) kids.item(i)).getAttribute("name"), kids.item(i).getTextContent());
  }
}
