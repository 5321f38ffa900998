/*
 * Stand-in for ilog.views.graphic.IlvIcon of the diagram library (ILOG JViews), written from the
 * callers in this project: a graphic showing the picture at a URL in a given box.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.net.URL;
import javax.swing.ImageIcon;

public class IlvIcon extends IlvGraphic
{
  public IlvIcon(URL url, IlvRect bbox)
  {
    super(bbox);
    setProperty("image", new ImageIcon(url).getImage());
    setProperty("shape", "none");
  }
}
