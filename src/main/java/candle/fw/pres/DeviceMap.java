package candle.fw.pres;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;

public class DeviceMap 
{
 static Unit unit = null;

 public static Dimension deviceDim;
 public static float scaleToWorld_x = 0;  // scale to 1000 x 1000 "world"
 public static float scaleToWorld_y = 0;
 public static float scaleToDev_x = 0;  // scale from 1000 x 1000 "world" to device
 public static float scaleToDev_y = 0;
 public static int device_x=0;
 public static int device_y=0;

 public interface WorldDim
 {
  float x = 1000f;
  float y = 1000f;
 }

  /**
   * Runs once when the class loads, so all values reflect the device under the mouse at that
   * moment and never follow later moves or screen changes.
   */
  static
 { 
  unit = new Unit("DeviceMap", "candle.fw.pres", "1.3");
	// size and offset are taken from the device under the current mouse position
  GraphicsConfiguration gc = JR_Utility.getGraphicsConfigurationForCurrentMousePosition();  
  Rectangle gcRect = gc.getBounds();
  device_x = gcRect.x;		  
  device_y = gcRect.y;	
  deviceDim = new Dimension( gcRect.width, gcRect.height);  // get current device bounds
	// A device 2000 pixels wide gives 1000/2000 = 0.5 toward world and 2000/1000 = 2.0 back to
	// device. A zero-sized bound would make these infinite.
	scaleToWorld_x = WorldDim.x/(float)deviceDim.width;
	scaleToWorld_y = WorldDim.y/(float)deviceDim.height;
	scaleToDev_x = (float)deviceDim.width/WorldDim.x;
	scaleToDev_y = (float)deviceDim.height/WorldDim.y;
 }

/**
* Scales a value by the given factor, truncating to int
* @param i value to scale
* @param f scale factor
* @returns scaled value
*/
public static int scale(int i, float f)
{
	// The cast truncates toward zero, so 999 * 0.5 becomes 499. A round trip through world and
	// back can lose up to one unit per step.
	return((int) (i * f));	
}

/**
* Scales Point from device coordinates to world coordinates
* @param p Point in device coordinates
* @returns Point in world coordinates
*/
public static Point deviceToWorld(Point p)
{
  Function function = unit.entry(entryOf.Restricted, "deviceToWorld(Point)");
	return( (Point) function.exitFunction(new Point(scale(p.x, scaleToWorld_x), scale(p.y, scaleToWorld_y))));
}

/**
 * Converts world coordinates to device pixels. World 500 on a 2000-pixel device maps to 1000. The
 * result is relative to the device, not the virtual desktop.
 */
public static Point worldToDevice(Point p)
{
  Function function = unit.entry(entryOf.Restricted, "worldToDevice(Point)");
	return( (Point) function.exitFunction(new Point(scale(p.x, scaleToDev_x), scale(p.y, scaleToDev_y))));
}
/**
	Converts device coordinate to virtual coordinate system. This is coordinate system 
	that spans across all devices that can be accessed by mouse/cursor.
	This takes into consideration any negative coordinates of devices to left or on top
*/
public static Point deviceToVirtual(Point p)
{
  Function function = unit.entry(entryOf.Restricted, "deviceToVirtual(Point)");
	// The offset is the origin of the device captured at load. A device left of the primary has a
	// negative x, so local 0 maps to that negative value.
	return( (Point) function.exitFunction(new Point((p.x + device_x),(p.y + device_y)) ));
}

public static Dimension deviceToWorld(Dimension dim)
{
  Function function = unit.entry(entryOf.Restricted, "deviceToWorld(Dimension)");
	return( (Dimension) function.exitFunction(new Dimension((int)(dim.width * scaleToWorld_x), (int)(dim.height * scaleToWorld_y))));
}

public static Dimension worldToDevice(Dimension dim)
{
  Function function = unit.entry(entryOf.Restricted, "worldToDevice(Dimension)");
	return( (Dimension) function.exitFunction(new Dimension((int)(dim.width * scaleToDev_x), (int)(dim.height * scaleToDev_y))));
}

}
