/*
 * Paints a Swing component into an RGB image, shrinks it until its JPG encoding is under a byte
 * cap, and keeps it together with a few properties copied from a supplied PBased. The constructors
 * capture the component through createThumbNailImage, then setTNProperties copies the properties,
 * stores in property -3006 whether no image was supplied, and picks either the shared default
 * image or the scaled one. The image field is transient, so it is carried separately:
 * writeObject/readObject put it as JPG bytes after the default fields, and
 * exportSerializedData/importSerializedData carry it as a Base64 string under $DATA$. In both
 * paths a default thumbnail's image is never stored; it is rebuilt from the shared resource image
 * on load.
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.CodecSerializable;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePBased;
import candle.fw.resources.KfwBundle;
import candle.fw.util.Base64;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** 
* <p>A JComponent image is converted to a BufferedImage for storage.  The Bufferimage is then 
* scaled down until its JPG encoding is smaller than MAX_IMAGE_SIZE bytes.</p>
*
*/
 public class ThumbNail extends PropertySet implements SerializablePBased, CodecSerializable  {


	/** 
	 * Unit trace object
	 */
 	static Unit unit = null;
	static {
		unit = new Unit("ThumbNail", "candle.fw.pres", "1.10");
	}
	private static final long serialVersionUID = 0x40000L;


	/**
	 * In this class only the width is read, as the starting width for getScaledImage; each step's
	 * height is derived as width*3/4, so 248 gives 186.
	 */
	public static Dimension DEFAULT_SIZE = new Dimension(248, 186);
	/**
	 * The JPG encoding must be strictly smaller than this many bytes for getScaledImage to stop
	 * shrinking.
	 */
	private static int MAX_IMAGE_SIZE = 15872;  //15.5K
	/**
	 * Built on the first request in getDefaultThumb and then reused by every instance that has no
	 * captured image.
	 */
	private static BufferedImage defaultThumb = null;
	private static Bundle bundle = KfwBundle.getBundle();

	/**
	 * These three fields are transient, so readObject and importSerializedData restore only the
	 * image; switchProps stays null after them and flyoverText is rebuilt on demand.
	 */
	private transient BufferedImage thumbnail = null;
	private transient PBased switchProps = null;
	private transient String flyoverText = null;

public ThumbNail(JComponent c, PBased props) {
	super();

	final Function function = unit.entry( entryOf.Public, "ThumbNail(JComponent,PBased)" );

	// The component is painted before the properties are copied, and the name comes from property
	// -1022 of props.
	setTNProperties( props, createThumbNailImage( c ));

	function.exit();
}


public ThumbNail(JComponent c, PBased props, String caption) {
	super();

	final Function function = unit.entry( entryOf.Public, "ThumbNail(JComponent,PBased,String)" );

	// The caption is stored as property -1022 in place of the name the two-argument constructor
	// would take from props.
	setTNProperties( props, createThumbNailImage( c ), caption);
        function.exit();
}


/**
 * props can not be null
 */
public ThumbNail( PBased props ) {
	super();

	final Function function = unit.entry( entryOf.Public, "ThumbNail(PBased)" );

	// A null image sets property -3006 to true, so the shared default image is used and no scaling
	// is done.
	setTNProperties( props, null );

        function.exit();
}
/**
 * Leaves the image and properties empty; importSerializedData can fill them afterwards.
 */
public ThumbNail() {}

private BufferedImage createThumbNailImage( JComponent c ) {
	final Function function = unit.entry( entryOf.Private, "createThumbNailImage(JComponent)" );

	// The component must already have a nonzero width and height, because the BufferedImage
	// constructor rejects zero sizes.
	int w = c.getWidth();
	int h = c.getHeight();
	BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB);

	Graphics2D g = image.createGraphics();
	// paintAll draws the component and its children at their current size into the image's
	// graphics.
	c.paintAll( g );
	g.dispose();

        return (BufferedImage)function.exitFunction(image);
}

public BufferedImage getThumbNailImage() {
	final Function function = unit.entry( entryOf.Public, "getThumbNailImage()" );

	return (BufferedImage)function.exitFunction(thumbnail);
}

public PBased getSwitchingProperties() {
	final Function function = unit.entry( entryOf.Public, "getSwitchingProperties()" );

	return (PBased)function.exitFunction(switchProps);
}


public void setSwitchingProperties(PBased swProps) {
	final Function function = unit.entry( entryOf.Public, "setSwitchingProperties(PBased)" );
	switchProps = swProps;
        function.exit();
}

public String getCaption() {
	final Function function = unit.entry( entryOf.Public, "getCaption()" );

	StringBuffer tab = new StringBuffer();

	if (((Boolean)switchProps.getProperty("-10101",Boolean.FALSE)).booleanValue())
		tab.append("\u2713 ");
	else
		tab.append("  ");
        tab.append(NamedAttributeHelper.getNAME(this,""));

	return (String)function.exitFunction(tab.toString());
}


public String getFlyoverText() {
	final Function function = unit.entry( entryOf.Public, "getFlyoverText()" );

	// The HTML is built on the first call and cached, so later property changes are not reflected
	// in it.
	if ( flyoverText == null ) {
		StringBuffer tab = new StringBuffer();
		String date = "";
		Long d = (Long)getProperty("-1040");

		// A value of 0, the default setTNProperties stores when props has no -1040, leaves the
		// date cell blank.
		if ( d.longValue() > 0 )
			date = FW_Utility.dFormat.format(new Date(d.longValue()));

		tab.append("<html><table>");
		tab.append("<tr><td valign=top><b>");
		tab.append(bundle.getString("GROUP_NAME_TEXT")).append("</b></td><td width=250>");
		tab.append(NamedAttributeHelper.getNAME(this, "")).append("</td></tr>");
		tab.append("<tr><td valign=top><b>");
		tab.append(bundle.getString("GROUP_DESCRIPTION_TEXT")).append("</b></td><td width=250>");
		tab.append(NamedAttributeHelper.getDESCRIPTION(this, "")).append("</td></tr>");
		tab.append("<tr><td valign=top><b>");
		tab.append(bundle.getString("GROUP_LAST_MODIFIED_BY")).append("</b></td><td width=250>");
		// The value is appended as an object, so a null property shows as the text "null".
		tab.append(getProperty("-1041")).append("</td></tr>");
		tab.append("<tr><td valign=top><b>");
		tab.append(bundle.getString("GROUP_LAST_MODIFIED_ON")).append("</b></td><td width=250>");
		tab.append(date).append("</td></tr>");
		tab.append("</table></html>");

		flyoverText = tab.toString();
	}

	return (String)function.exitFunction(flyoverText);
}

public boolean isDefaultThumb() {
	final Function function = unit.entry( entryOf.Public, "isDefaultThumb()" );

	// Property -3006 defaults to FALSE, so a property set without it is treated as holding a real
	// image.
	return ((Boolean)function.exitFunction(((Boolean)getProperty("-3006",Boolean.FALSE)).booleanValue()));
}

private void setTNProperties( PBased switchProps, BufferedImage clippedImage ) {
	final Function function = unit.entry( entryOf.Private, "setTNProperties(PBased,BufferedImage)" );
        // The name comes from property -1022 of props, or an empty string when props has none.
        setTNProperties( switchProps, clippedImage, (String)switchProps.getProperty("-1022",""));
        function.exit();
}

private void setTNProperties( PBased switchProps, BufferedImage clippedImage, String name ) {
	final Function function = unit.entry( entryOf.Private, "setTNProperties(PBased,BufferedImage,String)" );

	putProperty("-1020", switchProps.getProperty("-1020",""));
	putProperty("-1022", name);
	// Property -1041 falls back to -12000 and then to an empty string.
	putProperty("-1041", switchProps.getProperty("-1041",switchProps.getProperty("-12000","")));
	putProperty("-1023", (String)switchProps.getProperty("-1023",""));
	putProperty("-1040", switchProps.getProperty("-1040",Long.valueOf(0L)));
	// The flag must be stored before isDefaultThumb is read on the next step, which decides
	// between the default image and scaling.
	putProperty("-3006",clippedImage == null);
	this.switchProps = switchProps;

	thumbnail = (isDefaultThumb() == true) ? getDefaultThumb() : getScaledImage( clippedImage );

	if (function.isTracing(classOf.Detail))
		function.print("NAME=" + name + ", DESCRIPTION=" + getProperty("-1023"));

	function.exit();
}

private BufferedImage getDefaultThumb() {
	final Function function = unit.entry( entryOf.Public, "getDefaultThumb()" );

	// The resource image goes through an ImageIcon, which waits for it to load, so its width and
	// height are known before the RGB copy is drawn.
	if ( defaultThumb == null ) {
		Image image = ResImage.getImage("WORKSPACE_GALLERY_THUMB_IMAGE");
		ImageIcon icon = new ImageIcon(image);
		
		defaultThumb = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);

		Graphics2D g = defaultThumb.createGraphics();
		g.drawImage(icon.getImage(),0,0,null);
		g.dispose();
	}

        return (BufferedImage)function.exitFunction(defaultThumb);
}

private BufferedImage getScaledImage( BufferedImage image ) {
	final Function function = unit.entry( entryOf.Public, "getScaledImage(BufferedImage)" );

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	int width = DEFAULT_SIZE.width;
	int height;
	boolean done = false;
	String rtn = "JPG";

	BufferedImage clippedImage = null;

	try {
		// shrink the width step by step until the JPG encoding fits below MAX_IMAGE_SIZE
		while (!done) {
			// Integer arithmetic: a width of 248 gives 186, and the next step, 236, gives 177.
			height = width * 3/4;
			clippedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = clippedImage.createGraphics();
			g.drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH),0,0,null);
			g.dispose();

			ImageIO.write(clippedImage,rtn,baos);
			// done is decided before the width is reduced, so the image returned is the last one
			// whose encoding fit; reset clears the stream so each pass measures only its own
			// encoding.
			done = (baos.size() < MAX_IMAGE_SIZE);
			width -= 12;
			baos.reset();
		}
	}
	catch ( Exception e ) {
		// Exceptions are only traced; the method then returns whichever image it drew last, or
		// null if none was drawn.
		if (function.isTracing(classOf.Error)) {
			function.print("EXCEPTION: In getScaledImage: " + e.toString());
			function.print("ThumbNail ID: "+getProperty("-1020","unknown"));
		}
	}

    return (BufferedImage)function.exitFunction(clippedImage);
}

/** writeObject:
 *	Saves the ImageThumbNail 
 */
private void writeObject(ObjectOutputStream oos)
	throws java.io.IOException {
	final Function function = unit.entry( entryOf.Public, "writeObject(ObjectOutputStream)" );

	// The JPG bytes follow the default fields only for non-default thumbnails, and readObject
	// applies the same isDefaultThumb test to decide whether to read them.
	oos.defaultWriteObject();

	if (isDefaultThumb() == false)
		ImageIO.write(thumbnail,"JPG",oos);

	function.exit();
}

/** readObject:
 *	Restores the ImageThumbNail 
 */
private void readObject(ObjectInputStream ois) 
	throws java.io.IOException, ClassNotFoundException 
{ 
	final Function function = unit.entry( entryOf.Public, "readObject(ObjectInputStream)" );

	ois.defaultReadObject();

        // The default image is rebuilt rather than read, matching writeObject, which never wrote
        // it.
        thumbnail = (isDefaultThumb() == true) ? getDefaultThumb() : ImageIO.read(ois);

	function.exit();
}

public PropertySet exportSerializedData() {
	final Function function = unit.entry( entryOf.Public, "exportSerializedData()" );

	// The properties are copied into a new set, so $DATA$ is added to the copy and never to this
	// object.
	PropertySet retVal = new PropertySet();
	retVal.addProperties(this);
	if (isDefaultThumb() == false) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
                	ImageIO.write(thumbnail,"JPG",baos);
		}
		catch (Throwable t) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: can not convert JPG to bytes");
				function.print(t,true);
			}
                	// The failure becomes an unchecked exception; the original cause is only
                	// traced.
                	throw new RuntimeException("EXCEPTION: can not convert JPG to bytes");
		}
		retVal.putProperty("$DATA$",Base64.base64Encode(baos.toByteArray()));
	}

        return (PropertySet)function.exitFunction(retVal);
}

public void importSerializedData(PropertySet source) throws Exception {
	final Function function = unit.entry( entryOf.Public, "importSerializedData()" );

	// All source properties are merged, including -3006, which then decides below whether $DATA$
	// must be decoded.
	addProperties(source);
	if (isDefaultThumb() == true)
		thumbnail = getDefaultThumb();
	else {
		byte[] bytes = Base64.base64Decode((String)source.getProperty("$DATA$"));
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        	thumbnail = ImageIO.read(bais);
	}
	// The Base64 string is dropped once decoded, so the property set does not keep a second copy
	// of the image.
	removeProperty("$DATA$");
	function.exit();
}

}
