package com.ibm.tivoli.tep.topology;

import candle.fw.properties.FW_Properties;

/** Topology (ctm) constants. */
public interface TopologyConstants extends FW_Properties {
  static final String NODE = "node"; //$NON-NLS-1$
  /**
   * Unlike the other type names, this one is upper case.
   */
  static final String BUS = "BUS"; //$NON-NLS-1$
  static final String LINK = "link"; //$NON-NLS-1$
  static final String CONNECTION = "connection"; //$NON-NLS-1$
  /**
   * Type identifiers for connections, links and buses.
   */
  final static String RT_L_CONN = "kfw.TopoConnection";                   // Link connection type description.
  final static String RT_L_LINK = "kfw.TopoLink";                        // Link connection type description.
  final static String RT_B_BUS = "kfw.TopoBus";
  final static String CTM_SHOW_LABELS = "show"; //$NON-NLS-1$
 
  /** Default layout */
  final static int DEFAULT_CTM_LAYOUT = 1;
  
  /** Default mode for grid layout */
  final static long DEFAULT_CTM_GRID_MODE = 0;
    /**
     * The default cap on nodes for the grid layout.
     */
    final static int DEFAULT_CTM_GRID_MAX_NODES = 10;
  
  /** Default mode for tree layout */
  final static long DEFAULT_CTM_TREE_MODE = 3;
  /** Default flow for tree layout */
  final static long DEFAULT_CTM_TREE_FLOW = 4;
  /** Default link style for tree layout */
  final static long DEFAULT_CTM_TREE_LINK_STYLE = 1;
  
  /** Default flow for hier layout */
  final static long DEFAULT_CTM_HIER_FLOW = 4L;
  /** Default link style for hier layout */
  final static long DEFAULT_CTM_HIER_LINK_STYLE = 1L;
  
  final static boolean DEFAULT_CTM_IMPLIED_ROOT = false;
  final static boolean DEFAULT_CTM_SHOW_ARROWS = false;

    /**
     * Values in ascending order, from 20 to 900.
     */
    public static final Integer[] AUTO_THRESHOLDS = { new Integer(20),
              new Integer(40),
              new Integer(60),
              new Integer(80),
              new Integer(100),
              new Integer(150),
              new Integer(200),
              new Integer(250),
              new Integer(300),
              new Integer(350),
              new Integer(400),
              new Integer(450),
              new Integer(500),
              new Integer(600),
              new Integer(700),
              new Integer(800),
              new Integer(900)
    };
  
  /* Generic labels */
  final static boolean DEFAULT_CTM_SHOW_LABELS_CONN = false;
  final static boolean DEFAULT_CTM_SHOW_LABELS_LINK = true;
  
}
