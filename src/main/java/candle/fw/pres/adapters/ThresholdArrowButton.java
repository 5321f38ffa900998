/*
 * Arrow button that can show a threshold instead of its look-and-feel arrow. setColor paints the
 * triangle in the threshold's colours, while setIcon draws the threshold's image beside a triangle
 * in the default colours. Both set paintDefault, which paintTriangle checks to choose between the
 * superclass arrow and its own row-by-row drawing. setButtonSize fixes the preferred and minimum
 * size, lengthened along the arrow's axis to make room for the image.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.ThresholdMap;
import candle.kjr.trace.Unit;
import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class 
ThresholdArrowButton
    extends BasicArrowButton 
{
	/**
	 * True while the superclass draws the arrow; a null threshold, or an image request with no
	 * image, switches back to it.
	 */
	private boolean paintDefault = true;
	/**
	 * Read after the superclass constructor and used to restore the button for a null threshold.
	 */
	private Color defaultBackground = getBackground();
	private Color defaultForeground = getForeground();
	private Image image;
	private Dimension dSize;

	static Unit unit = new Unit("ThresholdArrowButton", "candle.fw.pres.adapters", "1.5");
	/**
	 * Static, so each new button overwrites it with its own initial preferred size, and
	 * setButtonSize on any button starts from the most recently constructed one.
	 */
	private static Dimension oriSize = null;
	private static final int pad = 2;
	/**
	 * The image is drawn 9 by 9 pixels, and pad separates it from the triangle.
	 */
	private static final int iSize = 9;

	public
	ThresholdArrowButton(
		int direction) 
	{
		super(direction);
		oriSize = getPreferredSize();
		image = null;
		dSize = null;
	}
  
    	public void 
	setColor(
		Threshold threshold) 
	{
		if (threshold.equals(ThresholdMap.getNullThreshold()))
		{
			setForeground(defaultForeground);
			setBackground(defaultBackground); //restore to default button color
			paintDefault = true;
		}
		else
		{
			setBackground(threshold.backgroundColor());
			//set arrow's foreground color
			setForeground(threshold.foregroundColor());
			paintDefault = false;
			// Clearing the image means a button switched from an icon to colours draws only the
			// coloured triangle.
			image = null;
		}
		revalidate();
		repaint();
	}

    	public void 
	setIcon(
		Threshold threshold) 
	{
		setForeground(defaultForeground);
		setBackground(defaultBackground); //restore to default button color
		// The local variable shadows the field, so the field changes only when the threshold has
		// an image; otherwise paintDefault hides any old image.
		Image image = threshold.image();
		if (threshold.equals(ThresholdMap.getNullThreshold()) || image == null)
		{
			paintDefault = true;
		}
		else
		{
			this.image = image;
			paintDefault = false;
		}
		revalidate();
		repaint();
	}

	public void
	setButtonSize(
		boolean bigger)
	{
		// A bigger button adds iSize - pad = 7 pixels along the arrow's axis: a 16 by 16 base
		// becomes 16 by 23 for NORTH or SOUTH and 23 by 16 for EAST or WEST.
		dSize = new Dimension(oriSize);
		if (bigger)
		{
			int direction = getDirection();
			if (direction == SwingConstants.NORTH ||
				direction == SwingConstants.SOUTH)
			{
				dSize.height += iSize - pad;
			}
			else
			{
				dSize.width += iSize - pad;
			}
		}
	}

	public Dimension 
	getPreferredSize() 
	{
		// Once setButtonSize has run, the fixed size is returned for both the preferred and the
		// minimum size.
		if (dSize != null)
		{
			return dSize;
		}
		return super.getPreferredSize();
	}

	public Dimension 
	getMinimumSize() 
	{
		if (dSize != null)
		{
			return dSize;
		}
		return super.getMinimumSize();
	}
  
	public void 
	paintTriangle(
		Graphics g,
		int x,
		int y,
		int size,
		int direction, //what direction to point the arrow, one of NORTH, SOUTH, etc
		boolean isEnabled
	) 
	{
		if (paintDefault)
		{
			super.paintTriangle(g, x, y, size, direction, isEnabled);
		}
		else
		{
			Color oldColor = g.getColor();
			// A size below 2 is raised to 2, and mid is the triangle's centre column.
			size = Math.max(size, 2);
			int mid = size / 2;

			//move the origin to the arrow position
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(x, y);
			g2.setColor(getForeground());

			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
								RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			
			//draw a triangle, one line at a time
			switch (direction)
			{
				case NORTH:
				{
					//paint the threshold image
					int yOffset = 0;
					// The image is drawn only when the button is no more than 3 pixels short of
					// its preferred height. With size 4, the image sits 5 pixels above the origin,
					// and the triangle moves down 6 pixels, with rows 1, 3, 5 and 7 pixels wide.
					if (image != null && 
						getHeight() >= getPreferredSize().height-3)
					{
						yOffset = size + pad;
						g2.drawImage(image, /*x*/-mid, /*y*/-(size-1+pad), iSize, iSize, null);
					}
					for (int i = 0; i < size; i++) 
					{
						g2.drawLine(mid - i, yOffset + i, mid + i, yOffset + i);
					}
					break;
				} 
				case SOUTH:
				{
					//paint the threshold image
					int yOffset = 0;
					if (image != null && 
						getHeight() >= getPreferredSize().height-3)
					{
						// The triangle moves up by size - 1 + pad to leave room for the image,
						// which is drawn below it, and the widest row is drawn first.
						yOffset = (-(size-1+pad));
						g2.drawImage(image, /*x*/-mid, /*y*/1, iSize, iSize, null);
					}
					for (int i = size - 1; i >= 0; i--) 
					{
						g2.drawLine(mid - i, yOffset, mid + i, yOffset);
						yOffset++;
					}
					break;
				}
				case EAST:
				{
					//paint the threshold image
					int xOffset = 0;
					if (image != null && 
						getWidth() >= getPreferredSize().width-3)
					{
						xOffset = (-(size-1+pad));
						g2.drawImage(image, /*x*/1, /*y*/-(mid+1), iSize, iSize, null);
					}
					for (int i = size - 1; i >= 0; i--) 
					{
						g2.drawLine(xOffset, mid - i - 1, xOffset, mid + i - 1);
						xOffset++;
					}
					break;
				}
				case WEST:
				{
					//paint the threshold image
					int xOffset = 0;
					if (image != null && 
						getWidth() >= getPreferredSize().width-3)
					{
						xOffset = (size + pad);
						g2.drawImage(image, /*x*/-(size-1+pad), /*y*/-(mid+1), iSize, iSize, null);
					}
					for (int i = 0; i < size; i++) 
					{
						g2.drawLine(xOffset + i, (mid - i) - 1, xOffset + i, (mid + i) - 1);
					}
					break;
				}   
			}
			// Undoing the translation and the colour returns the Graphics to the state the caller
			// passed in.
			g2.translate(-x, -y);
			g2.setColor(oldColor);
		} 
    } 

	private static final long serialVersionUID = 262144L;
}
