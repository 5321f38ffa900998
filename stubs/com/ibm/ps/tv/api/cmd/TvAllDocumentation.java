/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAllDocumentation of the topology viewer, written from the
 * callers in this project: prints the documentation of the viewer's commands, from this command
 * set: each command with the viewer mode it runs in, its arguments and what it does, then the
 * layouts, the layers and the command data keys. Arguments, when given, are words: only the
 * commands whose names contain one of them (ignoring case) are printed.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.TvViewerContentList;

import java.io.PrintStream;

public class TvAllDocumentation
{
  private static final Object[][] COMMANDS =
  {
    { new TvAllNop(), "()", "Changes nothing; records the viewer that ran it (cd.viewer), so that its command data can carry data to a following command." },
    { new TvAnySetVCL(new TvViewerContentList()), "(TvViewerContentList vcl)", "Puts vcl into the command data (cd.vcl) for the commands after it." },
    { new TvAnySetModelData(), "()", "Makes the content in the command data (cd.vcl) the viewer's model data; nodes keep their places by tag, new ones start the layout." },
    { new TvAnySelectVCL(), "()", "Selects the nodes, links and connections of the content in the command data (cd.vcl) that the model data holds." },
    { new TvAnySelectionQuery(), "()", "Puts the selection, with its resources, into the command data (cd.vcl)." },
    { new TvAnyViewAs("table", "graphic"), "(String to, String from)", "Shows the viewer as \"graphic\" or \"table\"; runs while the viewer shows the other (from)." },
    { new TvCmdSequence(TvCmdSequence.SM_ALL), "(String mode).add(ATvCmd)...", "Runs its commands in order with one command data, each in the modes it allows; SM_ALL for any mode." },
    { new TvGraphicFitToWindow(), "()", "Zooms so that the whole graphic fits the window." },
    { new TvGraphicCenterInWindow(), "()", "Scrolls the graphic to the middle of the window, keeping the zoom." },
    { new TvGraphicZoomIn(), "()", "Zooms in by a quarter." },
    { new TvGraphicZoomOut(), "()", "Zooms out by a fifth." },
    { new TvGraphicZoomToSelected(), "()", "Zooms to the selected nodes and links." },
    { new TvGraphicHideSelected(true, true), "(boolean withLinks, boolean basic)", "Hides the selection in the basic (true) or the enhanced (false) kind of hiding; withLinks hides the links and connections of hidden nodes too." },
    { new TvGraphicUnhideAll(true, false), "(boolean basic, boolean enhanced)", "Shows again what was hidden in the kinds named." },
    { new TvGraphicLayout(TvGraphicLayout.DEFAULT), "(LAYOUT layout[, PARMS parms])", "Lays the graphic out; PARMS.setForceLayout(true) makes the link layout route again the links already routed. Layouts below." },
    { new TvGraphicRemoveBends(), "()", "Draws every link straight again." },
    { new TvGraphicRefresh(), "()", "Draws the model data again from its resource types and statuses." },
    { new TvGraphicLayer(TvGraphicLayer.NODE_LABELS, -1), "(LAYER layer, int state)", "Shows (1), hides (0) or toggles (-1) a layer. Layers below." },
    { new TvGraphicKeyboardAccelerator(null, new TvAllNop()), "(KeyStroke keys, ATvCmd cmd)", "Makes keys, typed within the viewer, run cmd." },
    { new TvGraphicOverview(), "()", "Opens a small window showing the whole graphic with the part in view outlined; a click there scrolls the viewer. Run again, it closes the window." },
    { new TvTableUpdateColumns(), "()", "Asks the table plugin (application property plugin.table) for the table view's columns again." },
  };

  private static final TvGraphicLayout.LAYOUT[] LAYOUTS =
  {
    TvGraphicLayout.TREE, TvGraphicLayout.HIER, TvGraphicLayout.GRID, TvGraphicLayout.CIRC, TvGraphicLayout.BUS,
    TvGraphicLayout.MESH, TvGraphicLayout.SPRING, TvGraphicLayout.UNIFORM, TvGraphicLayout.DEFAULT,
    TvGraphicLayout.LINK, TvGraphicLayout.LABEL, TvGraphicLayout.RERUN,
  };

  private static final TvGraphicLayer.LAYER[] LAYERS =
  {
    TvGraphicLayer.BG, TvGraphicLayer.LINK, TvGraphicLayer.NODE, TvGraphicLayer.TEXT_IMAGE,
    TvGraphicLayer.FREE_TEXT, TvGraphicLayer.NODE_LABELS, TvGraphicLayer.LINK_LABELS,
  };

  public static void main(String[] args)
  {
    PrintStream out = System.out;
    out.println("Topology viewer commands (package " + ATvCmd.class.getPackage().getName() + ")");
    out.println();
    for (int i = 0; i < COMMANDS.length; i++)
    {
      ATvCmd cmd = (ATvCmd) COMMANDS[i][0];
      String name = cmd.getClass().getName().substring(cmd.getClass().getName().lastIndexOf('.') + 1);
      if (!wanted(name, args))
        continue;
      out.println(name + COMMANDS[i][1]);
      out.println("    mode: " + cmd.getSupportedMode());
      out.println("    " + COMMANDS[i][2]);
    }
    if (wanted("TvGraphicLayout", args))
    {
      out.println();
      out.println("Layouts (TvGraphicLayout.LAYOUT): tag, name key, parameters field");
      for (int i = 0; i < LAYOUTS.length; i++)
        out.println("    " + LAYOUTS[i].getTag() + "  " + LAYOUTS[i].getNlsKeyForName() + "  " + LAYOUTS[i].getAttributesFieldTag());
    }
    if (wanted("TvGraphicLayer", args))
    {
      out.println();
      out.println("Layers (TvGraphicLayer.LAYER): name key");
      for (int i = 0; i < LAYERS.length; i++)
        out.println("    " + LAYERS[i] + "  " + LAYERS[i].getNlsKeyForName());
    }
    if (args.length == 0)
    {
      out.println();
      out.println("Command data keys: cd.viewer (the viewer that ran the command), cd.vcl (content given or returned),");
      out.println("    cd.mouseEvent and cd.focus.point (where a popup was asked for), cd.topoAdapter (the view adapter).");
      out.println("Modes: graphic, table; " + ATvCmd.SM_ANY_VIEWER + " and " + TvCmdSequence.SM_ALL + " run in either.");
    }
  }

  private static boolean wanted(String name, String[] args)
  {
    if (args == null || args.length == 0)
      return true;
    for (int i = 0; i < args.length; i++)
      if (name.toLowerCase().contains(args[i].toLowerCase()))
        return true;
    return false;
  }
}
