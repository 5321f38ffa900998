/*
 * Bridges a topology adapter to a graph viewer by building resource types, resources, nodes, links
 * and connections and collecting the content objects in one lazily created viewer content list.
 * Resource types are styled from CSS declarations found through a per-instance cache of CSS
 * mappers keyed by class prefix, then registered in the viewer's classified type list. Created
 * objects are only added to the list, and applyGraph is the method here that hands the list to the
 * viewer in a command sequence. Lookup methods translate external names into viewer keys through
 * static maps filled once at class load, and map numeric layout codes to layout objects or tags. A
 * synchronized set of date column keys, filled by storeDateColumns, makes putProperty store
 * numbers for those keys as dates.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.CSSMapper;
import candle.fw.pres.CSSMgr;
import candle.fw.pres.CSSProperty;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.util.ParseCSS;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.ibm.ps.reuse.data.RuAttributes;
import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.reuse.data.RuPoint;
import com.ibm.ps.reuse.data.RuPointList;
import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.tv.api.ITvFieldAccess_UIStates;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvClassifiedResTypeList;
import com.ibm.ps.tv.api.TvConnectionLink;
import com.ibm.ps.tv.api.TvLayoutAttributes;
import com.ibm.ps.tv.api.TvLinkForRes;
import com.ibm.ps.tv.api.TvNodeForRes;
import com.ibm.ps.tv.api.TvRes;
import com.ibm.ps.tv.api.TvResType;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.TvViewerProperties;
import com.ibm.ps.tv.api.cmd.TvAnySetModelData;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvGraphicLayout;
import com.ibm.ps.tv.api.cmd.TvGraphicRefresh;
import com.ibm.ps.tv.api.cmd.TvTableUpdateColumns;
import com.objectspace.jgl.Array;

import java.awt.Color;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class TopologyAdapterHelper {
	/**
	 * Status given to a resource when createResource receives a null status.
	 */
	private static final Integer DEFAULT_STATUS = new Integer(0);

	/**
	 * Every traced method opens a Function from this unit on entry and closes it with exit or
	 * exitFunction before returning.
	 */
	private static final Unit unit = new Unit(RuRasUtil.classOf(TopologyAdapterHelper.class), RuRasUtil.packageOf(TopologyAdapterHelper.class), "1.27");

	// CSS constants
	// Range constants for CSS properties
	private static final int CSS_MAX_ICON_SIZE = 256;

	/**
	 * Icon sizes are parsed as a pair within 1..256, and the size is only stored when both parsed
	 * values are non-zero.
	 */
	private static final int CSS_MIN_ICON_SIZE = 1;

	/**
	 * Line width is passed to ParseCSS.asInteger as minimum 1, maximum 10 and default 1.
	 */
	private static final int CSS_DEFAULT_LINE_WIDTH = 1;

	private static final int CSS_MAX_LINE_WIDTH = 10;

	private static final int CSS_MIN_LINE_WIDTH = 1;

	/**
	 * Bounds for each dash or gap length in a lineStyle list.
	 */
	private static final int CSS_MAX_DASH_PT_SIZE = 256;

	private static final int CSS_MIN_DASH_PT_SIZE = 1;

	/**
	 * Arrow width is passed to ParseCSS.asInteger with range 1..20 and default 8.
	 */
	private static final int CSS_DEFAULT_ARROW_WIDTH = 8;

	private static final int CSS_MAX_ARROW_WIDTH = 20;

	private static final int CSS_MIN_ARROW_WIDTH = 1;

	/**
	 * Arrow height is passed to ParseCSS.asInteger with range 1..20 and default 9.
	 */
	private static final int CSS_DEFAULT_ARROW_HEIGHT = 9;

	private static final int CSS_MAX_ARROW_HEIGHT = 20;

	private static final int CSS_MIN_ARROW_HEIGHT = 1;

	// CSS property names
	private static final String CSS_SECONDARY_IMAGE_PROPERTY = "secondaryImage";

	/**
	 * The primary and secondary image values are handed unchanged to setImage1 and setImage2.
	 */
	private static final String CSS_PRIMARY_IMAGE_PROPERTY = "primaryImage";

	private static final String CSS_ICON_SIZE_PROPERTY = "iconSize";

	private static final String CSS_LINE_WIDTH_PROPERTY = "lineWidth";

	/**
	 * A lineStyle equal to this value sets no dash pattern at all.
	 */
	private static final String CSS_SOLID_LINE_STYLE = "solid";

	private static final String CSS_LINE_STYLE_PROPERTY = "lineStyle";

	private static final String CSS_LINE_COLOR_PROPERTY = "lineColor";

	/**
	 * getCssArrowStyle turns these names into numbers: arrow 0, diamond 1, dot 2, triangle 3.
	 */
	private static final String CSS_DOT_ARROW_STYLE = "dot";

	private static final String CSS_TRIANGLE_ARROW_STYLE = "triangle";

	private static final String CSS_DIAMOND_ARROW_STYLE = "diamond";

	private static final String CSS_ARROW_ARROW_STYLE = "arrow";

	private static final String CSS_ARROW_STYLE_FROM_PROPERTY = "arrowStyleFrom";

	private static final String CSS_ARROW_STYLE_TO_PROPERTY = "arrowStyleTo";

	private static final String CSS_ARROW_WIDTH_PROPERTY = "arrowWidth";

	private static final String CSS_ARROW_HEIGHT_PROPERTY = "arrowHeight";

	/**
	 * Property keys of date columns; filled by storeDateColumns and read by putProperty, so it
	 * only has an effect once storeDateColumns has run.
	 */
	private Set dateColumns = Collections.synchronizedSet(new HashSet());

	/**
	 * Set only by the one-argument constructor; the viewer is read from the adapter once and kept.
	 */
	private TopologyAdapter adapter_ = null;
	private ITvViewer viewer_ = null;
	/**
	 * Created on first use by getViewerContentList; every create method except createResourceType
	 * and the property factories appends to it.
	 */
	private TvViewerContentList vcl_ = null;

	/**
	 * Name translation tables read by the get...Key methods; a name without an entry yields null.
	 */
	private static HashMap PS_UI_STATE_ATTRIBUTE_MAP;
	private static HashMap PS_LAYOUT_ATTRIBUTE_MAP;
	private static HashMap PS_LAYOUT_PARAMETER_MAP;
	private static HashMap PS_VIEWER_PROPERTY_FIELD_MAP;

	static {
		// Identity entries for the four keys putNodeLayoutProperty understands.
		PS_LAYOUT_ATTRIBUTE_MAP = new HashMap();
		PS_LAYOUT_ATTRIBUTE_MAP.put("bus", "bus");
		PS_LAYOUT_ATTRIBUTE_MAP.put("center", "center");
		PS_LAYOUT_ATTRIBUTE_MAP.put("fixed", "fixed");
		PS_LAYOUT_ATTRIBUTE_MAP.put("group", "group");

		// Most entries keep the name unchanged; "layoutStyle" becomes "layout.style".
		PS_VIEWER_PROPERTY_FIELD_MAP = new HashMap();
		PS_VIEWER_PROPERTY_FIELD_MAP.put("-1022", "name"); //$NON-NLS-1$
		PS_VIEWER_PROPERTY_FIELD_MAP.put("-1021", "type"); //$NON-NLS-1$
		PS_VIEWER_PROPERTY_FIELD_MAP.put("mode", "mode");
		PS_VIEWER_PROPERTY_FIELD_MAP.put("layout.on.open", "layout.on.open");
		PS_VIEWER_PROPERTY_FIELD_MAP.put("table.flags", "table.flags");
		PS_VIEWER_PROPERTY_FIELD_MAP.put("layoutStyle", "layout.style");

		// "visibility" becomes "vis", the one key putUIStateAttributes routes to setVisibility
		// instead of the "attr" attributes.
		PS_UI_STATE_ATTRIBUTE_MAP = new HashMap();
		PS_UI_STATE_ATTRIBUTE_MAP.put("secure", "secure");
		PS_UI_STATE_ATTRIBUTE_MAP.put("visibility", "vis");

		// Several names are shortened, for example "iterations" to "iter" and "linkStyle" to
		// "linkstyle"; the results align, connector, flow, linkstyle, mode, halign, valign and
		// group are the keys putLayoutAttribute sets through an enum.
		PS_LAYOUT_PARAMETER_MAP = new HashMap();
		PS_LAYOUT_PARAMETER_MAP.put("minimize", "minimize");
		PS_LAYOUT_PARAMETER_MAP.put("aspectRatio", "aspect");
		PS_LAYOUT_PARAMETER_MAP.put("springConstant", "constant");
		PS_LAYOUT_PARAMETER_MAP.put("uniformLength", "length");
		PS_LAYOUT_PARAMETER_MAP.put("uniformRepulsion", "repulsion");
		PS_LAYOUT_PARAMETER_MAP.put("align", "align");
		PS_LAYOUT_PARAMETER_MAP.put("connector", "connector");
		PS_LAYOUT_PARAMETER_MAP.put("flow", "flow");
		PS_LAYOUT_PARAMETER_MAP.put("linkStyle", "linkstyle");
		PS_LAYOUT_PARAMETER_MAP.put("mode", "mode");
		PS_LAYOUT_PARAMETER_MAP.put("halign", "halign");
		PS_LAYOUT_PARAMETER_MAP.put("valign", "valign");
		PS_LAYOUT_PARAMETER_MAP.put("group", "group");
		PS_LAYOUT_PARAMETER_MAP.put("hoffset", "hoffset");
		PS_LAYOUT_PARAMETER_MAP.put("margin", "margin");
		PS_LAYOUT_PARAMETER_MAP.put("rmargin", "rmargin");
		PS_LAYOUT_PARAMETER_MAP.put("voffset", "voffset");
		PS_LAYOUT_PARAMETER_MAP.put("vroffset", "vroffset");
		PS_LAYOUT_PARAMETER_MAP.put("bmargin", "bmargin");
		PS_LAYOUT_PARAMETER_MAP.put("lmargin", "lmargin");
		PS_LAYOUT_PARAMETER_MAP.put("maxNodes", "maxnodes");
		PS_LAYOUT_PARAMETER_MAP.put("rmargin", "rmargin");
		PS_LAYOUT_PARAMETER_MAP.put("tmargin", "tmargin");
		PS_LAYOUT_PARAMETER_MAP.put("iterations", "iter");
		PS_LAYOUT_PARAMETER_MAP.put("allowedTime", "time");
	}

	/**
	 * Only non-null mappers are cached, so a class prefix without a mapper is looked up in CSSMgr
	 * again on each call.
	 */
	private HashMap CSSMapperCache = new HashMap();

	/**
	 * Leaves adapter_ and viewer_ null, so viewerIsValid returns false and the guarded apply and
	 * update methods do nothing.
	 */
	public TopologyAdapterHelper() {
		unit.entry(entryOf.Public, "TopologyAdapterHelper()").exit();
	}

	/**
	 * Captures the viewer once; the other viewer methods use this reference.
	 */
	public TopologyAdapterHelper(TopologyAdapter adapter) {
		Function function = unit.entry(entryOf.Public, "TopologyAdapterHelper(Adapter)");

		if (function.isTracing(classOf.Input))
			function.print("Parameters:\nadapter = " + adapter);

		this.adapter_ = adapter;
		this.viewer_ = adapter_.getViewer();

		function.exit();
	}

	/**
	 * API : addViewerPropertiesLayer
	 */
	public void addViewerPropertiesLayer(Object vp) {
		Function function = unit.entry(entryOf.Public, "addViewerPropertiesLayer(Object)");

		if (function.isTracing(classOf.Input))
			function.print("Parameters:\nvp = " + vp);

		// vp must be a TvViewerProperties, as the cast throws ClassCastException for any other
		// object.
		viewer_.getViewerProperties().addLayer((TvViewerProperties) vp, 3);

		function.exit();
	}

	/**
	 * Returns true if the TvViewer is valid, and we can begin drawing.
	 */
	public boolean viewerIsValid() {
		// All five parts must be present before commands are sent; applyGraph, applyLinkLayout and
		// updateTableColumns silently skip otherwise.
		return (viewer_ != null && viewer_.getApp() != null && viewer_.getViewerCallbacks() != null && viewer_.getViewerProperties() != null && viewer_
				.getModel() != null);
	}

	/**
	 * API : applyGraph
	 */
	public void applyGraph() {
		Function function = unit.entry(entryOf.Public, "applyGraph()");
		if (viewerIsValid()) {
			// Sets the accumulated content list first and then the model data, in one sequence
			// executed by a single executeCmd call.
			TvCmdSequence sequence = new TvCmdSequence(TvCmdSequence.SM_ALL);
			sequence.add(new TvAnySetVCL(this.getViewerContentList()));
			sequence.add(new TvAnySetModelData());
			viewer_.executeCmd(sequence);
		}
		function.exit();
	}

/**
 * API : applyLinkLayout
 */
	public void applyLinkLayout() {
		Function function = unit.entry(entryOf.Public, "applyLinkLayout()");
		if (viewerIsValid()) {
			// Link layout, label layout and refresh run as a single command sequence
			if (viewer_.getViewerProperties().containsKey(TvGraphicLayout.LINK.getAttributesFieldTag())) {
				TvCmdSequence sequence = new TvCmdSequence("graphic");
				// Forces the link layout to run rather than leaving the decision to the layout
				// command.
				TvGraphicLayout.PARMS parms = new TvGraphicLayout.PARMS().setForceLayout(true);
				// Link layout runs first, then label layout so labels are placed against the new
				// link positions, then a refresh.
				sequence.add(new TvGraphicLayout(TvGraphicLayout.LINK, parms)).add(new TvGraphicLayout(TvGraphicLayout.LABEL)).add(
						new TvGraphicRefresh());
				viewer_.executeCmd(sequence);
			}
		}
		function.exit();
	}

//API : updateTableColumns
	public void updateTableColumns() {
		Function function = unit.entry(entryOf.Public, "updateTableColumns()");
		if (viewerIsValid()) {
			// Sent only when the viewer is complete, like the other viewer commands.
			viewer_.executeCmd(new TvTableUpdateColumns());
		}
		function.exit();

	}

	/**
	 * Creates the viewer properties.
	 * API : createViewerProperties
	 * @return TvViewerProperties
	 */
	public Object createViewerProperties() {
		Function function = unit.entry(entryOf.Public, "createViewerProperties()");
		// The new properties are built from the application's metadata but not attached;
		// addViewerPropertiesLayer attaches such an object to the viewer.
		RuMetaData metaData = viewer_.getApp().getMetaDataList().getViewerProperties();
		TvViewerProperties vp = new TvViewerProperties(metaData);
		function.exitFunction(vp);
		return vp;
	}

//API : createLayoutAttributes
	public Object createLayoutAttributes(String ident, Object layout) {
		Function function = unit.entry(entryOf.Public, "createLayoutAttributes(String,Object)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + "values = " + ident + "\n" + "layout = " + layout);
		}

		// layout must be a TvGraphicLayout.LAYOUT, such as one returned by getLayoutType, whose
		// parameter metadata defines the attributes.
		RuAttributes retValue = new RuAttributes(ident, ((TvGraphicLayout.LAYOUT) layout).getParameterMetadata());
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * Helper method to create a connection type resource.
	 * @return TvConnectionLink
	 * API : createConnection
	 */
	public Object createConnection(String id, String resConnType, String toNodeId, String fromNodeId, PBased pb) {
		Function function = unit.entry(entryOf.Public, "createConnection(String,String,String,String)");
		// Passing a null name selects the unnamed constructor in the six-argument overload.
		Object conn = createConnection(id, null, resConnType, toNodeId, fromNodeId, pb);
		function.exitFunction(conn);
		return conn;

	}

	/**
	 * Helper method to create a connection type resource.
	 * @return TvConnectionLink
	 * API : createConnection
	 */

	public Object createConnection(String id, String name, String resConnType, String toNodeId, String fromNodeId, PBased pb) {
		Function function = unit.entry(entryOf.Public, "createConnection(String,String,String,String,String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + "id = " + id + "\n" + "name = " + name + "\n" + "resConnType = " + resConnType + "\n" + "toNodeId = " + toNodeId + "\n"
					+ "fromNodeId = " + fromNodeId);
		}

		TvConnectionLink conn = null;
		// A null, empty or single-space name counts as no name; any other value, even two spaces,
		// uses the named constructor.
		if (name == null || name.length() == 0 || name.equals(" "))
			conn = new TvConnectionLink(viewer_.getApp().getMetaDataList().getConnectionLink(), id, resConnType, fromNodeId, toNodeId);
		else
			conn = new TvConnectionLink(viewer_.getApp().getMetaDataList().getConnectionLink(), id, resConnType, fromNodeId, toNodeId, name);
		// The PBased object is stored under the same key as for links and nodes.
		conn.setObject("-22048",pb);

		// Adding to the content list only queues the connection; it reaches the viewer when
		// applyGraph runs.
		getViewerContentList().add(conn);

		function.exitFunction(conn);
		return conn;

	}

	/**
	 * Helper method to create a link type resource.
	 * @return TvLinkForRes
	 * API : createLink
	 */
	public Object createLink(String id, String name, String resLinkType, String toNodeId, String fromNodeId, Number resStatus, Date resStatusTS, PBased pb) {
		Function function = unit.entry(entryOf.Public, "createLink(String,String,String,String,String,Number,Date)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " linkId = " + id + "\n" + " name = " + name + "\n" + " resLinkType = " + resLinkType + "\n" + " toNodeId = "
					+ toNodeId + "\n" + " fromNodeId = " + fromNodeId + "\n" + " status = " + resStatus + "\n" + " statusTS = " + resStatusTS);
		}

		// Create a resource with linkId and name
		createResource(id, name, resLinkType, resStatus, resStatusTS);

		// The id is passed twice, matching the resource created just above, and the arguments are
		// reordered so fromNodeId comes before toNodeId.
		TvLinkForRes link = new TvLinkForRes(viewer_.getApp().getMetaDataList().getLinkForRes(), id, id, fromNodeId, toNodeId);
		// The PBased object is stored under the same key as for connections and nodes.
		link.setObject("-22048",pb);
		getViewerContentList().add(link);

		function.exitFunction(link);
		return link;
	}

	/**
	 * Helper method to create a node resource.
	 * @return TvNodeForRes
	 * API : createNodeResource
	 */
	public Object createNodeResource(String nodeId, PBased pb) {
		Function function = unit.entry(entryOf.Public, "createNodeResource(String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " id = " + nodeId);
		}

		// Unlike createLink, no TvRes is created here; the node id is passed twice to the node
		// constructor.
		TvNodeForRes nod = new TvNodeForRes(viewer_.getApp().getMetaDataList().getNodeForRes(), nodeId, nodeId);
		nod.setObject("-22048",pb);
		getViewerContentList().add(nod);

		function.exitFunction(nod);
		return nod;
	}

	/**
	 * API : createResource
	 * @return Object
	 */
	public Object createResource(String label, String name, String resType, Number resStatus, Date resStatusTS) {
		Function function = unit.entry(entryOf.Public, "createResource(String,String,String,Number,Date)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " id = " + label + "\n" + " name = " + name + "\n" + " resType = " + resType + "\n" + " status = " + resStatus
					+ "\n" + " statusTS = " + resStatusTS);
		}

		// A null status becomes 0; a null timestamp is passed through unchanged.
		if (resStatus == null)
			resStatus = DEFAULT_STATUS;
		// The status is reduced with longValue, so a Double of 2.7 becomes 2.
		TvRes n = new TvRes(viewer_.getApp().getMetaDataList().getRes(), label, name, resType, resStatus.longValue(), resStatusTS, null);
		getViewerContentList().add(n);
		function.exitFunction(n);
		return n;
	}

	/**
	 * Helper method to create a resource type.
	 * @return TvResType, or null if the object type is unknown or incomplete
	 * API : createResourceType
	 */
	public Object createResourceType(String resType, String graphDispType) {
		Function function = unit.entry(entryOf.Public, "createResourceType(String,Boolean,String)");

		TvResType resDef = null;

		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " resType = " + resType + "\n" + " type = " + graphDispType);
		}

		// The object type must supply three string properties; if any is missing, or the type is
		// not found, no resource type is created and null is returned.
		PropertySet ps = ObjectTypeMgr.getObjectType(resType);

		if (ps != null) {
			if (function.isTracing(classOf.Detail))
				function.print("Object Type = " + ps);

			String oType = (String) ps.getProperty("-1020");
			String label = (String) ps.getProperty("-3000"); //$NON-NLS-1$
			String wpt = (String) ps.getProperty("-1022");//$NON-NLS-1$
			if (oType != null && label != null && wpt != null) {

				// For this one specific property value the object type string is used in its
				// place.
				if (wpt.equals("kfw:KFWf001")) //$NON-NLS-1$
					wpt = oType;

				// Rewrites only the prefix: "kfw:abc" becomes "kfwi:abc", and other labels stay as
				// they are.
				if (label.startsWith("kfw:")) {
					String tempLabel = label.substring(4, label.length());
					label = "kfwi:" + tempLabel;
				}

				// The label fills both label positions of the constructor.
				resDef = new TvResType(viewer_.getApp().getMetaDataList().getResType(), oType, label, label, null, wpt);
				// CSS styling is applied before the type is registered, so the list receives the
				// styled definition.
				processCssEntries(resDef, resType, graphDispType);
				// graphDispType must not be null and is compared case-sensitively: "node", "BUS",
				// "connection" and "link"; any other value still gets a styled, returned type that
				// is not added to any list.
				if (graphDispType.equals("node")) { //$NON-NLS-1$
					((TvClassifiedResTypeList) viewer_.getApp().getResTypeList()).addNode(resDef);
				} else if (graphDispType.equals("BUS")) { //$NON-NLS-1$
					((TvClassifiedResTypeList) viewer_.getApp().getResTypeList()).addBus(resDef);
				} else if (graphDispType.equals("connection")) { //$NON-NLS-1$
					((TvClassifiedResTypeList) viewer_.getApp().getResTypeList()).addConnection(resDef);
				} else if (graphDispType.equals("link")) { //$NON-NLS-1$
					((TvClassifiedResTypeList) viewer_.getApp().getResTypeList()).addLink(resDef);
				}
			} else {
				// resDef stays null here, so callers receive null.
				if (function.isTracing(classOf.Error))
					function.print("Missing required fields from object type : " + ps);
			}
		} else {
			// Use resource bundle key
			String msg = FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("TOPO_UNKNOWN_OBJECT_TYPE"),
					new String[] { resType });
			// setStatusMessage keeps an existing message, so when several types are unknown the
			// first message stays until the message is cleared.
			setStatusMessage(msg);

			if (function.isTracing(classOf.Error))
				function.print("Unable to locate object type: " + resType);

		}
		function.exitFunction(resDef);
		return resDef;
	}

	private void processCssEntries(TvResType resDef, String resType, String graphDispType) {
		Function function = unit.entry(entryOf.Private, "processCssEntries(TvResType,String,String)");

		if (function.isTracing(classOf.Input)) {
			function.print("resdef = " + resDef);
			function.print("resType = " + resType);
			function.print("type = " + graphDispType);
		}

		// resType is split at its first dot: "abc.def.ghi" gives class "abc" and name "def.ghi";
		// without a dot the class is "kfw" and the name is the whole resType.
		String classStr = "kfw"; //$NON-NLS-1$
		String className = resType;

		int i = resType.indexOf("."); //$NON-NLS-1$
		if (i != -1) {
			classStr = resType.substring(0, i);
			className = resType.substring(i + 1);
		}

		// The mapper is looked up by class prefix, and the cache avoids asking CSSMgr again for
		// each resource type.
		CSSMapper cssMapper = (CSSMapper) CSSMapperCache.get(classStr);
		if (cssMapper == null) {
			cssMapper = CSSMgr.getCSSMapper(classStr);
			if (cssMapper != null)
				CSSMapperCache.put(classStr, cssMapper);
		}

		PropertySet propSet = null;
		// The selector combines display type and name, for example "node.def.ghi".
		String className2 = graphDispType + "." + className; //$NON-NLS-1$

		if (cssMapper != null) {
			// A runtime failure in the mapper is only traced; propSet stays null and the type
			// keeps no CSS styling.
			try {
				propSet = cssMapper.getDeclarationsForSelector(className2);
			} catch (RuntimeException e) {
				if (function.isTracing(classOf.Error)) {
					function.print("Failed to retrieve CSS definition.");
					function.print(e, true);
				}
			}

			if (function.isTracing(classOf.Detail))
				function.print("CSS properties for type " + className2 + " = " + propSet);

			if (propSet != null) {
				Enumeration propEnum = propSet.propertyNames();
				while (propEnum != null && propEnum.hasMoreElements()) {

					String cssStyleName = (String) propEnum.nextElement();
					Object obj = propSet.getProperty(cssStyleName);
					String styleValue = null;
					// A list of values is joined with commas, so values 4 and 2 give "4,2"; a
					// single CSSProperty gives its own string, and any other object leaves
					// styleValue null.
					if (obj instanceof Vector) {
						styleValue = ""; //$NON-NLS-1$
						int numVals = ((Vector) obj).size();
						for (int j = 0; j < numVals; ++j) {
							if (j > 0) {
								styleValue += ","; //$NON-NLS-1$
							}
							styleValue += ((CSSProperty) ((Vector) obj).get(j)).getValueAsString();
						}
					} else if (obj instanceof CSSProperty) {
						styleValue = ((CSSProperty) obj).getValueAsString();
					}

					if (function.isTracing(classOf.Detail))
						function.print("CSS property " + cssStyleName + " : " + styleValue);

					// Known property names are converted to typed fields; any other name is stored
					// as a plain string under its CSS name.
					if (cssStyleName.equals(CSS_ARROW_HEIGHT_PROPERTY)) {
						resDef.setNumber("arrow.height",
								ParseCSS.asInteger(styleValue, CSS_MIN_ARROW_HEIGHT, CSS_MAX_ARROW_HEIGHT, CSS_DEFAULT_ARROW_HEIGHT));
					} else if (cssStyleName.equals(CSS_ARROW_WIDTH_PROPERTY)) {
						resDef.setNumber("arrow.width",
								ParseCSS.asInteger(styleValue, CSS_MIN_ARROW_WIDTH, CSS_MAX_ARROW_WIDTH, CSS_DEFAULT_ARROW_WIDTH));

					} else if (cssStyleName.equals(CSS_ARROW_STYLE_FROM_PROPERTY)) {
						resDef.setNumber("arrow.style.from", getCssArrowStyle(styleValue));

					} else if (cssStyleName.equals(CSS_ARROW_STYLE_TO_PROPERTY)) {
						resDef.setNumber("arrow.style.to", getCssArrowStyle(styleValue));

					} else if (cssStyleName.equals(CSS_LINE_COLOR_PROPERTY)) {
						// A blank or unparsable colour leaves the current colour unchanged.
						if (styleValue != null && styleValue.trim().length() > 0) {
							java.awt.Color color = ParseCSS.asColor(styleValue);
							if (color != null) {
								RuColor ruColor = new RuColor(color);
								resDef.setColor("color", ruColor);
							}
						}

					} else if (cssStyleName.equals(CSS_LINE_STYLE_PROPERTY)) {
						// Dash values are read in pairs: "4,2,1" gives one point (4,2) with the
						// trailing 1 dropped, and a single value sets no pattern.
						if (styleValue != null && !styleValue.equals(CSS_SOLID_LINE_STYLE)) {
							ParseCSS.IntList dashList = ParseCSS.asIntList(styleValue, CSS_MIN_DASH_PT_SIZE, CSS_MAX_DASH_PT_SIZE);
							RuPointList dashPoints = new RuPointList();
							int len = dashList.size();
							if (len > 1) {
								for (i = 0; i + 1 < len; i += 2) {
									dashPoints.add(new RuPoint(dashList.get(i), dashList.get(i + 1)));
								}
								resDef.setObject("dash", dashPoints);
							}
						}
					} else if (cssStyleName.equals(CSS_LINE_WIDTH_PROPERTY)) {
						resDef.setNumber("line.width",
								ParseCSS.asInteger(styleValue, CSS_MIN_LINE_WIDTH, CSS_MAX_LINE_WIDTH, CSS_DEFAULT_LINE_WIDTH));

					} else if (cssStyleName.equals(CSS_ICON_SIZE_PROPERTY)) {
						// The pair is stored under a key chosen by display type; "BUS" and other
						// types store no size.
						ParseCSS.IntList iconList = ParseCSS.asPair(styleValue, CSS_MIN_ICON_SIZE, CSS_MAX_ICON_SIZE);
						if (iconList.get(0) != 0 && iconList.get(1) != 0) {

							// Links and connections get icon sizes, while nodes get a node size.
							if (graphDispType.equals("link")) {
								resDef.setPoint("def.link.icon.size", new RuPoint(iconList.get(0), iconList.get(1)));
							} else if (graphDispType.equals("connection")) {
								resDef.setPoint("def.conn.icon.size", new RuPoint(iconList.get(0), iconList.get(1)));
							} else if (graphDispType.equals("node")) {
								resDef.setPoint("def.node.size", new RuPoint(iconList.get(0), iconList.get(1)));
							}
						}
					} else if (cssStyleName.equals(CSS_PRIMARY_IMAGE_PROPERTY)) {
						if (styleValue != null)
							resDef.setImage1(styleValue);
					} else if (cssStyleName.equals(CSS_SECONDARY_IMAGE_PROPERTY)) {
						if (styleValue != null)
							resDef.setImage2(styleValue);
					} else {
						// Unrecognised CSS names pass through, so new style keys reach the type
						// without code changes here.
						resDef.setString(cssStyleName, styleValue);
					}
				}
			}
		}

		if (function.isTracing(classOf.Detail))
			function.print("Resource definition : " + resDef);


		function.exit();
	}

	private long getCssArrowStyle(String arrowStyle) {
		Function function = unit.entry(entryOf.Private, "getCssArrowStyle(String)");
		if (function.isTracing(classOf.Input))
			function.print("specification = " + arrowStyle);


		long retVal = 0L;
		// Null, "arrow" and any unrecognised name all give 0, because retVal starts at 0 and only
		// the three other names change it.
		if ((arrowStyle == null) || (arrowStyle.equals(CSS_ARROW_ARROW_STYLE)))
			retVal = 0L;
		else {
			if (arrowStyle.equals(CSS_DIAMOND_ARROW_STYLE))
				retVal = 1L;
			else if (arrowStyle.equals(CSS_DOT_ARROW_STYLE))
				retVal = 2L;
			else if (arrowStyle.equals(CSS_TRIANGLE_ARROW_STYLE))
				retVal = 3L;
		}

		function.exitFunction(retVal);
		return retVal;
	}

	/**
	 * Returns the viewer content list.
	 */
	public TvViewerContentList getViewerContentList() {
		Function function = unit.entry(entryOf.Public, "getViewerContentList()");
		// The same list is returned on every later call, so all created objects collect in one
		// list per helper.
		if (vcl_ == null)
			vcl_ = new TvViewerContentList();

		function.exitFunction(vcl_);
		return vcl_;
	}

	/**
	 * Returns the adapter.
	 */
	public Adapter getAdapter() {
		return adapter_;
	}

	/**
	 * API : getLayoutParameterKey
	 */
	public String getLayoutParameterKey(String layoutParameter, Number layoutAttributeType) {
		Function function = unit.entry(entryOf.Public, "getLayoutParameterKey(String,Number)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " name = " + layoutParameter + "\n" + " layoutType = " + layoutAttributeType);
		}

		// layoutAttributeType is only traced and never used in the lookup; an unknown name returns
		// null.
		String retValue = (String) PS_LAYOUT_PARAMETER_MAP.get(layoutParameter);
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * API : getUiStateAttributeKey
	 */
	public String getUiStateAttributeKey(String uiStateAttributeKey) {
		Function function = unit.entry(entryOf.Public, "getUiStateAttributeKey(String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " name = " + uiStateAttributeKey);
		}

		String retValue = (String) PS_UI_STATE_ATTRIBUTE_MAP.get(uiStateAttributeKey);
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * API : getViewerPropertyFieldKey
	 */
	public String getViewerPropertyFieldKey(String viewerPropertyFieldKey) {
		Function function = unit.entry(entryOf.Public, "getViewerPropertyFieldKey(String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " name = " + viewerPropertyFieldKey);
		}

		String retValue = (String) PS_VIEWER_PROPERTY_FIELD_MAP.get(viewerPropertyFieldKey);
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * API : getLayoutAttributeKey
	 */
	public String getLayoutAttributeKey(String layoutAttributeKey) {
		Function function = unit.entry(entryOf.Public, "getLayoutAttributeKey(String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " name = " + layoutAttributeKey);
		}

		String retValue = (String) PS_LAYOUT_ATTRIBUTE_MAP.get(layoutAttributeKey);
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * API : getLayoutTag
	 */
	public String getLayoutTag(Number layoutType) {
		Function function = unit.entry(entryOf.Public, "getLayoutTag(Number)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " layoutType = " + layoutType);
		}

		String layoutTag = null;

		// Codes 6 and 9, like any other unlisted value, fall to the default layout and are traced
		// as errors; a null layoutType throws NullPointerException. The cases match getLayoutType.
		switch (layoutType.intValue()) {
		case 1:
			layoutTag = TvGraphicLayout.TREE.getTag();
			break;
		case 2:
			layoutTag = TvGraphicLayout.MESH.getTag();
			break;
		case 3:
			layoutTag = TvGraphicLayout.SPRING.getTag();
			break;
		case 4:
			layoutTag = TvGraphicLayout.UNIFORM.getTag();
			break;
		case 5:
			layoutTag = TvGraphicLayout.BUS.getTag();
			break;
		case 7:
			layoutTag = TvGraphicLayout.CIRC.getTag();
			break;
		case 8:
			layoutTag = TvGraphicLayout.HIER.getTag();
			break;
		case 10:
			layoutTag = TvGraphicLayout.GRID.getTag();
			break;
		case 11:
			layoutTag = TvGraphicLayout.LINK.getTag();
			break;
		default:
			layoutTag = TvGraphicLayout.DEFAULT.getTag();
			if (function.isTracing(classOf.Error))
				function.print("Unknown layout type = " + layoutType);

		}; //end switch

		function.exitFunction(layoutTag);
		return layoutTag;
	}

	/**
	 * API : getLayoutType
	 */
	public Object getLayoutType(Number layoutType) {
		Function function = unit.entry(entryOf.Public, "getLayoutType(Number)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n layoutType = " + layoutType);
		}

		TvGraphicLayout.LAYOUT layout = null;
		// Same code table as getLayoutTag, so a change to one switch must be repeated in the
		// other.
		switch (layoutType.intValue()) {
		case 1:
			layout = TvGraphicLayout.TREE;
			break;
		case 2:
			layout = TvGraphicLayout.MESH;
			break;
		case 3:
			layout = TvGraphicLayout.SPRING;
			break;
		case 4:
			layout = TvGraphicLayout.UNIFORM;
			break;
		case 5:
			layout = TvGraphicLayout.BUS;
			break;
		case 7:
			layout = TvGraphicLayout.CIRC;
			break;
		case 8:
			layout = TvGraphicLayout.HIER;
			break;
		case 10:
			layout = TvGraphicLayout.GRID;
			break;
		case 11:
			layout = TvGraphicLayout.LINK;
			break;
		default:
			layout = TvGraphicLayout.DEFAULT;
			if (function.isTracing(classOf.Error))
				function.print("Unknown layout type = " + layoutType);
		}; //end switch

		function.exitFunction(layout);
		return layout;
	}

	/**
	 * API : findResType
	 * @return TvResType object
	 */
	public Object findResType(String resType) {
		Function function = unit.entry(entryOf.Public, "findResType(String)");
		if (function.isTracing(classOf.Input))
			function.print("Parameters:\n" + " resType = " + resType);


		// Returns whatever the application's type list finds, including null when the type was
		// never registered.
		TvResType retValue = viewer_.getApp().getResTypeList().findResType(resType);
		function.exitFunction(retValue);
		return retValue;
	}

	/**
	 * API : putProperty
	 */
	public void putProperty(Object resource, String key, Object value) {
		Function function = unit.entry(entryOf.Public, "putProperty(Object,String,Object)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " resource = " + resource + "\n" + " key = " + key + "\n" + " value = " + value);
		}

		// Objects that are not RuDataMap are ignored, and a null key or value is skipped rather
		// than stored.
		if (resource instanceof RuDataMap) {
			if (key == null || value == null) {
				if (function.isTracing(classOf.Detail))
					function.print("Can not set value to null. key = " + key + " value = " + value);
			} else {
				// Double is tested before Number so it keeps its fraction; other numbers such as
				// Float go through longValue, so 2.5f becomes 2, or become a Date of that many
				// milliseconds for a date column key.
				if (value instanceof Double)
					((RuDataMap) resource).setDouble(key, ((Double) value).doubleValue());
				else if (value instanceof Number) {
					// Numeric values of date columns are stored as dates
					if (dateColumns.contains(key))
						((RuDataMap) resource).setObject(key, new Date(((Number) value).longValue()));
					else
						((RuDataMap) resource).setNumber(key, ((Number) value).longValue());
				} else if (value instanceof String)
					((RuDataMap) resource).setString(key, (String) value);
				else if (value instanceof Boolean)
					((RuDataMap) resource).setBoolean(key, ((Boolean) value).booleanValue());
				else
					((RuDataMap) resource).put(key, value);
			}
		}
		function.exit();
	}

	/**
	 * API : putNodeLayoutProperty
	 */
	public void putNodeLayoutProperty(Object node, String key, Object value) {
		Function f = unit.entry(entryOf.Public, "putNodeLayoutProperty(Object,String,Object)");
		if (f.isTracing(classOf.Input)) {
			f.print("Parameters:\n resource = " + node + "\n key = " + key + "\n value = " + value);
		}

		// Only TvNodeForRes is handled; the key must not be null, values must be Boolean for bus,
		// center and fixed or String for group, and unknown keys are ignored.
		if (node instanceof TvNodeForRes) {
			TvLayoutAttributes attributes = ((TvNodeForRes) node).getLayoutAttributes();
			if (key.equals("bus")) {
				attributes.setBus((Boolean) value);
			} else if (key.equals("center")) {
				attributes.setCenter((Boolean) value);
			} else if (key.equals("fixed")) {
				attributes.setFixed((Boolean) value);
			} else if (key.equals("group")) {
				attributes.setGroup((String) value);
			}
		}
		f.exit();
	}

	/**
	 * API : putUIStateAttributes
	 */
	public void putUIStateAttributes(Object resource, String key, Object value) {
		Function f = unit.entry(entryOf.Public, "putUIStateAttributes(Object,String,Object)");
		if (f.isTracing(classOf.Input)) {
			f.print("Parameters:\n node = " + resource + "\n key = " + key + "\n value = " + value);
		}

		ITvFieldAccess_UIStates node = (ITvFieldAccess_UIStates) resource;

		// "vis" needs a Number value and goes to the UI states; every other key is written into
		// the "attr" attributes.
		if (resource instanceof RuDataMap) {
			RuAttributes attributes = ((RuDataMap) resource).getAttributes("attr");

			if ("vis".equals(key)) {
				node.getUIStates().setVisibility(((Number) value).intValue());
			} else {
				// Sync others
				attributes.put(key, value);
			}
		}

		f.exit();
	}

	/**
	 * API : putLayoutAttribute
	 */
	public void putLayoutAttribute(Object viewerProps, Object layout, String key, Object value) {
		Function f = unit.entry(entryOf.Public, "putLayoutAttribute(Object,Object,String,Object)");
		if (f.isTracing(classOf.Input)) {
			f.print("Parameters:\n vp = " + viewerProps + "\n graphicLayout = " + layout + "\n layoutParameter = " + key + "\n value = " + value);
		}

		// Attributes are looked up under the layout's own field tag within the given viewer
		// properties.
		String fieldTag = ((TvGraphicLayout.LAYOUT) layout).getAttributesFieldTag();
		RuAttributes attr = ((TvViewerProperties) viewerProps).getAttributes(fieldTag);
		// Enumerated parameters are set through their enum value
		if ("align".equals(key) || "connector".equals(key) || "flow".equals(key) || "linkstyle".equals(key) || "mode".equals(key)
				|| "halign".equals(key) || "valign".equals(key) || "group".equals(key)) {
			// Enumerated parameters take a Number whose long value selects the enum entry; every
			// other parameter stores the value object as it is.
			attr.getEnum(key).setValue(((Number) value).longValue());
		} else
			attr.setObject(key, value);

		f.exit();
	}

	/**
	 * API : setStatusMessage
	 */
	public void setStatusMessage(String statusMsg) {
		Function function = unit.entry(entryOf.Public, "setStatusMessage(String)");
		if (function.isTracing(classOf.Input)) {
			function.print("Parameters:\n" + " statusMsg = " + statusMsg);
		}

		// A null message clears the stored one; a non-null message is stored only when none is
		// present, so the first message wins until cleared.
		if (statusMsg == null) {
			PropertySet cache = adapter_.getAdapterCache();
			if (cache != null) {
				cache.removeProperty("-22049");
			}
		} else {
			if (!adapter_.getAdapterCache().containsProperty("-22049")) {
				adapter_.getAdapterCache().putProperty("-22049", statusMsg);
			}
		}
		function.exit();
	}

	/**
	 * Only ever adds keys, so running it again keeps keys from earlier column sets; putProperty
	 * uses these keys, so it needs to run before date values are put.
	 */
	public void storeDateColumns() {
		// Remember the property keys of all columns with the date data type
		Array columns = (Array) MetaDataFactory.getUIModel(adapter_).getProperty("-22013");
		// When the UI model holds no column array, the set is left unchanged.
		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				PropertySet column = (PropertySet) columns.at(i);
				if (((Number) column.getProperty("-16005")).longValue() == 8L)
					dateColumns.add(column.getProperty("-16003"));
			}
		}
	}

	/**
	 * @return true if we need to show the connection labels
	 */
	public boolean showConnectionLabels() {
		// Connection labels default to hidden and link labels to shown.
		return getShowLabelsPropertyValue("label.conn", false);
	}

	/**
	 * @return true if we need to show the link labels
	 */
	public boolean showLinkLabels() {
		return getShowLabelsPropertyValue("label.link", true);
	}

	/**
	 * @param component
	 *                  either label.conn or label.link
	 * @return true if we need to show the link/connection labels
	 */
	private boolean getShowLabelsPropertyValue(String component, boolean defaultValue) {
		boolean retVal = defaultValue;
		RuAttributes attributes = adapter_.getStateViewerProperties().getAttributes(component);
		String showValue = attributes.getString("show");
		// The default flips only for a non-empty "show" value that differs from the default's
		// text: with default true, "false" gives false and so does "no", while with default false
		// any non-empty value other than "false" gives true.
		if (showValue != null && showValue.length() > 0 && !showValue.equals(Boolean.toString(retVal))) {
			retVal = !retVal;
		}
		return retVal;
	}
}
