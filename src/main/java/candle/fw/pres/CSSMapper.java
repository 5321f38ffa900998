package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/** A mapper from CSS selectors to properties defined in a Cascading Style Sheet. This class uses 
 * {@linkplain CSSNode} and {@linkplain CSSParser}  to parse a Cascaded Style Sheet.  Style sheets can be
 * turned into an instance of this class for access to their internal properties.  Instances are usually
 * obtained and cached through {@linkplain CSSMgr}, which associates style sheets with application IDs,
 * and the <code>getDeclarationsForSelector</code> functions can then be used to acquire the desired
 * properties.
 * 
 * @see CSSNode
 * @see CSSParser
 * 
 */
public class CSSMapper {
	static Unit unit = null;
	static {  
		unit = new Unit("CSSMapper","candle.fw.util","1.5");
	}
	private String urlString = null;
	private DefaultMutableTreeNode root = null;

	/** Constructor.
	 * 
	 * This class constructor creates an instance of CSSMapper for a given CSS file and
	 * @param frameWorkSiteLocation the base site on which the CSS file is to be found.
	 * @param cssFileName the CSS file name.
	 */
	public CSSMapper (String frameWorkSiteLocation, String cssFileName) {
		Function f = unit.entry(entryOf.Public,"CSSMapper1");
		String[] cssFileNames = new String[1];
		cssFileNames[0] = cssFileName;
		init(frameWorkSiteLocation, cssFileNames);
		f.exit();
	}
	
	/** Constructor.
	 * 
	 * This class constructor creates an instance of CSSMapper to look at a list of CSS files.
	 * When multiple CSS files are specified, they are logically treated as though they were one single
	 * CSS file with a master index, and selectors are resolved independently without respect to 
	 * different CSS files.
	 * @param frameWorkSiteLocation the base site on which the CSS file is to be found.
	 * @param cssFileNames names of multiple CSS files.
	 */
	public CSSMapper (String frameWorkSiteLocation, String[] cssFileNames) {
		Function f = unit.entry(entryOf.Public,"CSSMapper2");
		init(frameWorkSiteLocation,cssFileNames);
		f.exit();
	}

	private void init (String frameWorkSiteLocation, String[] cssFileNames) {
		Function f = unit.entry(entryOf.Public,"init");
		if (f.isTracing(classOf.Detail)) {
			f.print("siteLocation = '" + frameWorkSiteLocation + "'" );
			for (int i=0;i<cssFileNames.length;i++)
				f.print("cssFileName = '"+cssFileNames[i]+"'");
		}
		// urlString is built from the first file name only, so toString and getLocationUsed report
		// just that file when several are given. With a null site location the file name is taken
		// as the full address.
		if (frameWorkSiteLocation==null)
			this.urlString = cssFileNames[0];
		else if (frameWorkSiteLocation.endsWith("/"))
			this.urlString = frameWorkSiteLocation + cssFileNames[0];
		else
			this.urlString = frameWorkSiteLocation + "/" + cssFileNames[0];
		// Any exception from parsing is printed and swallowed, so the constructor never throws.
		// root may then still be null, and the lookup methods then find nothing.
		try {
			CSSParser openCssGlob = new CSSParser(frameWorkSiteLocation,cssFileNames);
			root = openCssGlob.getRoot();
			// A parse that reports failure still keeps whatever root the parser returned, so
			// lookups run against a partial tree.
			if (!openCssGlob.isOk())
				f.print("CSS parse failed for '" + this.urlString + "'");
		} catch (Exception e) {
			f.print(e,true);
		}
		f.exit();
	}

	/** Overrides the default representation of the object with the name of the CSS file
	 * that was used to create this instance.  No attempt is made to keep track of multiple
	 * style sheets.
	 * @return representation of the object.
	 */
	@Override
	public String toString () {
		return "CSSMapper for " + this.urlString;
	}

	/** Returns the URL used to fetch the file used to create the instance.  If none was given to
	 * the constructor, the resulting cached value is <code>null</code>.
	 * @return the URL of the file that was used.
	 */
	public URL getLocationUsed () {
		Function f = unit.entry(entryOf.Public,"getLocationUsed");
		URL url = null;
		if (this.urlString!=null) {
			try {
				url = new URL(this.urlString);
			} catch (Exception e) {
				f.print(e,true);
			}
		}
		f.exitFunction(url);
		return url;
	}

	/** Returns a dictionary of properties for a style sheet element.  The selector is split on "." and
	 * looked up as a path of nodes below the implicit "body" node; when the whole path is found, the
	 * properties and attributes of every node on the path are collected.  Properties of the given classes
	 * and id are added afterwards.
	 * @see CSSProperty
	 * @see CSSAttribute
	 * @param selector the selector -- knit as in the style sheet, less any classes and ids.
	 * @return properties for the given selector.
	 */
	public PropertySet getDeclarationsForSelector (String selector) {
		return getDeclarationsForSelector(selector, null, null);
	}

	/** Returns a dictionary of properties associated with a specific class.
	 * 
	 * @see #getDeclarationsForSelector(String)
	 * @param selector the selector -- knit as it appears in the style sheet, excepting classes and identifier.
	 * @param className the name of the class.
	 * @return properties for the given selector.
	 */
	public PropertySet getDeclarationsForSelector (String selector, String className) {
		String[] classNames = new String[1];
		classNames[0] = className;
		return getDeclarationsForSelector(selector,classNames,null);
	}
	
	/** Returns a dictionary of properties associated with a specific class or an identifier.
	 * 
	 * @see #getDeclarationsForSelector(String)
	 * @param selector the selector knit as given in the style sheet, excepting classes and the id
	 * @param classNames list of classes 
	 * @param id the value of the id attribute.
	 * @return properties for the given selector.
	 */
	public PropertySet getDeclarationsForSelector (String selector, String[] classNames, String id) {
		Function f = unit.entry(entryOf.Public,"getDeclarationsForSelector");
		PropertySet cssProperties = new PropertySet();
		if (f.isTracing(classOf.Detail))
			f.print("selector = '" + selector + "'");
		if (f.isTracing(classOf.Detail) && classNames!=null) {
			int n = classNames.length;
			for (int i=0;i<n;i++)
				f.print("class name:  " + classNames[i] + "'");
		}
		if (f.isTracing(classOf.Detail) && id!=null)
			f.print("id = '" + id + "'");
		// "body" is a container for all other selectors in the style sheet and this is not
		// reflected in the parse, so it is prepended to all selectors when looking for anything 
		//  in particular
		String[] names = ("body."+selector).split("\\.");
		// The array has one more slot than names, because slot 0 holds the root and slot i+1 holds
		// the match for names[i]. The collect loop below relies on this offset.
		CSSNode[] nodes = new CSSNode[names.length+1];
		boolean matched = this.root!=null;
		nodes[0] = (CSSNode) this.root;
		int names_count = names.length;
		// The search stops at the first name that has no matching child, leaving matched false.
		// Among children the first equal name wins, so a duplicate sibling name is never reached.
		for (int i=0;i<names_count && matched; i++) {
			if (f.isTracing(classOf.Detail))
				f.print("trying to find names[" + Integer.toString(i) + "] = '" + names[i] + "'");
			matched = false;
			int childrenCount = nodes[i].getChildCount();
			for (int j=0;j<childrenCount && !matched;j++) {
				CSSNode iterationNode = (CSSNode) nodes[i].getChildAt(j);
				if (f.isTracing(classOf.Detail))
					f.print("comparing against '" + iterationNode.getName() + "'");
				if (iterationNode.getName().equals(names[i])) {
					if (f.isTracing(classOf.Detail))
						f.print("matched");
					matched = true;
					nodes[i+1] = iterationNode;
				}
			}
		}
		if (f.isTracing(classOf.Detail))
			f.print("matched = " + Boolean.toString(matched));
		// Values are collected from the outermost node (body) down to the deepest one. A later
		// putProperty with the same key replaces an earlier one, so deeper selectors override
		// their ancestors. A partial path contributes nothing.
		if (matched) {
			int nodes_count = nodes.length;
			for (int i=1; i<nodes_count; i++) {
				if (f.isTracing(classOf.Detail))
					f.print("path number:  " + Integer.toString(i));
				appendValues(cssProperties, nodes[i]);
			}
		}
		// Classes are applied after the selector path and the id after the classes, so on equal
		// keys the id wins over classes and classes win over the selector. Later classes override
		// earlier ones. A class name that is not found is skipped without error.
		for (int i=0; classNames!=null && i<classNames.length; i++) {
			CSSNode classNode = findClassNode(classNames[i]);
			if (classNode!=null) {
				if (f.isTracing(classOf.Detail))
					f.print("found class:  " + classNames[i]);
				appendValues(cssProperties, classNode);
			} else {
				if (f.isTracing(classOf.Detail))
					f.print("class not found:  " + classNames[i]);
			}				
		}
		if (id!=null) {
			CSSNode idNode = findIdNode(id);
			if (idNode!=null) {
				if (f.isTracing(classOf.Detail))
					f.print("found id:  " + id);
				appendValues(cssProperties,idNode);
			}
		}
		f.exitFunction(cssProperties);
		return cssProperties;
	}

	/**
	 * Properties are copied first and attributes second, so an attribute overrides a property of
	 * the same name on the same node. Values are stored by reference, not copied.
	 */
	private void appendValues (PropertySet properties, CSSNode node)  {
		Iterator propNames = node.getPropertyNames();
		while (propNames!=null && propNames.hasNext()) {
			String key = propNames.next().toString();
			properties.putProperty(key,node.getProperty(key));
		}
		Iterator atNames = node.getAttributeNames();
		while (atNames!=null && atNames.hasNext()) {
			String key = atNames.next().toString();
			properties.putProperty(key,node.getAttribute(key));
		}
	}

	/**
	 * Classes live under root children named "Classes". If several such folders exist they are
	 * searched in order, and the first match is returned. The result is null when nothing matches.
	 */
	private CSSNode findClassNode (String className) {
		CSSNode found = null;
		int rootChildCount = this.root==null ? 0 : this.root.getChildCount();
		for (int i=0; found==null && i<rootChildCount; i++) {
			CSSNode supposedClassNode = (CSSNode) root.getChildAt(i);
			if (supposedClassNode.getName().equals("Classes")) {
				int classesNodeChildCount = supposedClassNode.getChildCount();
				for (int j=0; found==null && j<classesNodeChildCount; j++) {
					CSSNode iterationNode = (CSSNode) supposedClassNode.getChildAt(j);
					if (iterationNode.getName().equals(className)) {
						found = iterationNode;
					}
				}
			}
		}
		return found;
	}

	/**
	 * This mirrors findClassNode but searches the root children named "Ids".
	 */
	private CSSNode findIdNode (String idName) {
		CSSNode found = null;
		int rootChildCount = this.root==null ? 0 : this.root.getChildCount();
		for (int i=0; found==null && i<rootChildCount; i++) {
			CSSNode supposedIdNode = (CSSNode) root.getChildAt(i);
			if (supposedIdNode.getName().equals("Ids")) {
				int idNodeChildCount = supposedIdNode.getChildCount();
				for (int j=0; found==null && j<idNodeChildCount; j++) {
					CSSNode iterationNode = (CSSNode) supposedIdNode.getChildAt(j);
					if (iterationNode.getName().equals(idName)) {
						found = iterationNode;
					}
				}
			}
		}
		return found;
	}

	/** Dumps as text the current declarations of this object.  This can be used for debugging and is not used as
	 * part of normal operations.
	 * @param cssProperties declarations as retrieved through {@linkplain #getDeclarationsForSelector(String)}.
	 */
	static public void dumpDeclarations (PropertySet cssProperties) {
		Function f = unit.entry(entryOf.Public,"dumpDeclarations");
		String key;
		Object value;
		Enumeration keys = cssProperties.propertyNames();
		while (keys.hasMoreElements()) {
			key = keys.nextElement().toString();
			value = cssProperties.getProperty(key);
			if (value instanceof CSSProperty)
				f.print(key + " --> " + ((CSSProperty) value).getValueAsString() + " (" + ((CSSProperty) value).getTypeAsString() + ")");
			if (value instanceof CSSAttribute)
				f.print(key + " --> " + ((CSSAttribute) value).getValue().toString() + " (" + ((CSSAttribute) value).getClass().getName() + ")");
		}
		f.exit();
	}

}
