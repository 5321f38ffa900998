/*
 * Stand-in for ilog.views.sdm.gui.util.IlvSDMUtils of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project.
 */
package ilog.views.sdm.gui.util;

import ilog.views.sdm.IlvSDMEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IlvSDMUtils
{
  /** The URL of name: a resource of c, else name relative to base when it can be read there; else null. */
  public static URL findURL(URL base, Class c, String name) throws IOException
  {
    URL u = c.getResource(name);
    if (u == null && base != null)
    {
      u = new URL(base, name.startsWith("/") ? name.substring(1) : name);
      try
      {
        InputStream in = u.openStream();
        in.close();
      }
      catch (IOException e)
      {
        u = null;
      }
    }
    return u;
  }

  /** Reads the style sheet file (found as findURL finds it) into engine. */
  public static void openCSS(String file, IlvSDMEngine engine, Class c, URL base) throws IOException
  {
    URL u = findURL(base, c, file);
    if (u == null)
      throw new FileNotFoundException(file);
    engine.setStyleSheet(u);
  }
}
