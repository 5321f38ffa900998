package candle.fw.pres.dialogs;

import candle.fw.pres.ResImage;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 *  Panel which supports the viewing of an image which may contain clickable and popup sensitive regions.
 *  The object of viewing an image with "hot spots" in this panel is accomplished by using instances of
 *  an Image (ResImage) and various instances of JBs added to this panel.  Note that the JBs are added
 *  using the add(JB) method contained in this class and may NOT be simply added to the panel using the add(Component)
 *  method accessible from the inherited JPanel object.  This particular class has been developed as a helper
 *  class to provide an easier means to "image maps" without an XML editor or HTML.  Obviously applications which are 
 *  already written in XML or HTML will want to use the features already provided by those formats to specify an image map.
 *  <p>
 *  This class does NOT work in the layout manager in an obvious way.  The panel must be sized to accommodate the 
 *  size of the image prior to any interaction with this class.  The background color of the panel will also not correspond
 *  and thus should be set to contra-indicate to the color of the image.  In short, the sizing of the panel must make the
 *  panel exactly the size of the underlying image so that the JBs can be added over the image in such a way that they conform
 *  to the image.
 */
public class ImageMapPanel extends JPanel implements ActionListener, MouseListener 
  {
    static Unit unit = null;  
  
    static 
      {
        unit = new Unit("ImageMapPanel","candle.fw.pres.dialogs","1.2");
      } //static
    
  
    private static final long serialVersionUID = 0x00040000L;
  
    /**
     * Created lazily by the first add and set back to null by cleanup; holds only the buttons
     * registered through add.
     */
    private Vector imageRegionList = null;
    
    
    public static final String HEADER_REGION_NAME     = "Header";
    public static final String XAXIS_REGION_NAME      = "CategoryAxis";
    public static final String YAXIS_REGION_NAME      = "ValueAxis";
    public static final String PLOT_REGION_NAME       = "Plot";
    public static final String LEGEND_REGION_NAME     = "Legend";
    public static final String FOOTER_REGION_NAME     = "Footer";
    public static final String CATEGORY_REGION_NAME   = "Category";
    public static final String LABEL_REGION_NAME      = "Label";
    public static final String VALUE_REGION_NAME      = "Value";
        
    private static final Color BORDER_COLOR_RAISED = Color.lightGray.darker();
    private static final Color BORDER_COLOR_LOWERED = Color.white;
    private static final int BORDER_3D = 2;
    
    protected Image _im = null;
  
    private AbstractButton _cursoredRegion = null;
    private AbstractButton _selectedRegion = null;
    
    
    public void setImage (String url)
      {
        _im = ResImage.getImage(url); 
      } // setImage
  
    
    /**
     * Add a button to the collection of configured clickable regions of the image map. 
     * The clickable region is treated as a rectangle based on its current size and position in the parent panel. 
     * @param bb
     */
    public void add (AbstractButton bb)
      {  
        if (imageRegionList==null)
          imageRegionList = new Vector();
        
        bb.addActionListener(this);
        bb.addMouseListener(this);
    
        super.add(bb);
        imageRegionList.addElement(bb);
        
      } // add
    
    
    /**
     * Listeners receive a new event whose source is this panel and whose action command is the
     * clicked button's name, not the button's own event.
     */
    public void addActionListener (ActionListener l) 
      {
        listenerList.add(ActionListener.class, l);
      } // addActionListener
    
    public void cleanup()
      {
        Function f = null;                     
        f = unit.entry (entryOf.Public, "cleanup()"); 
        
        if (imageRegionList != null) 
          {
            try
              {
                AbstractButton bb   = null;
                int size            = 0; 
                
                size = imageRegionList.size();
                
                // The list is walked by index over a size taken once, so nothing may add regions
                // while this loop runs.
                for (int ii = 0 ; ii < size ; ii++)
                  {
                    bb = (AbstractButton) imageRegionList.elementAt(ii);
                    
                    bb.removeActionListener(this);
                    bb.removeMouseListener(this);
                    bb.removeAll();
                  } // for
                
                imageRegionList.removeAllElements();
                imageRegionList = null;
              }
            catch (Exception e)
              { 
                // Failures during cleanup are only traced; selection state is still cleared below.
                if (f.isTracing(classOf.Error))   
                  {
                    String msg = "EXCEPTION Cleaning up imageRegionlist List: --> " + e.toString();
                    f.print(msg);  
                  } // if
              } // try
          } // if
        
        _selectedRegion     = null;                               // selected (clicked) region
        _cursoredRegion      = null;
                                        
        f.exit();
      } // cleanup
    
    public void removeActionListener (ActionListener l) 
      {
        listenerList.remove(ActionListener.class, l);
      } // removeActionListener
    
    /**
     * Keeps at most one region selected: the old one is deselected before the new one is marked,
     * like a radio group.
     */
    public void actionPerformed (ActionEvent actionEvent) 
      {
        Component source = (Component)actionEvent.getSource();
        
        if (source instanceof AbstractButton)
          {
            if (_selectedRegion != null && source != _selectedRegion)
              {
                _selectedRegion.setSelected(false);
              }
            _selectedRegion = (AbstractButton) source;
            _selectedRegion.setSelected(true);
          } // if
        
        fireActionPerformed(actionEvent);
      } // actionPerformed
  
    
    protected void fireActionPerformed (ActionEvent actionEvent) 
      {                                    
        Object[] listeners = listenerList.getListenerList();
        Component source = (Component) actionEvent.getSource();
        
        ActionEvent forwardedActionEvent = new ActionEvent(this,                            // source component
                                                           ActionEvent.ACTION_PERFORMED,    // event id
                                                           source.getName());               // event action command/target
        
        // Listener entries come in class/listener pairs, so the walk steps by two, from last added
        // to first.
        for (int i = listeners.length-2; i>=0; i-=2) 
          {
            if (listeners[i] == ActionListener.class) 
              {
                ((ActionListener)listeners[i+1]).actionPerformed(forwardedActionEvent);
              }               
          }                                                              
      } // fireActionPerformed
  
      public void selectImageRegion (String name)
      {
        // Matches on component name, so every child must have a non-null name or equals will
        // throw; every matching button is clicked, so duplicate names fire more than once.
        Component child[] = getComponents();
        Component b;
        for (int i=0; i<child.length; i++)
          {
            b = child[i];  
            if ( (b.getName()).equals(name))
              {
                if (b instanceof AbstractButton)
                  ( (AbstractButton) b).doClick();
              } // if
          } // for 
        
      } // selectImageRegion
      
      
    public void mouseClicked (MouseEvent e) 
      {
        
      } // mouseClicked
  
    
    public void mousePressed (MouseEvent e) 
      {
        
      } // mousePressed
  
    
    public void mouseReleased (MouseEvent e) 
      {
  
      } // mouseReleased
  
      
    public void mouseEntered (MouseEvent e) 
      {
        Component source = (Component)e.getSource();
        
        if (source instanceof AbstractButton)
          {
            
            _cursoredRegion = (AbstractButton) source;
            
            // Repaints straight away through getGraphics instead of repaint(), so the hover border
            // shows at once; getGraphics returns null if the panel is not displayable.
            Graphics g = getGraphics();
            paint (g);
            g.dispose();
          } // if
      } // mouseEntered
  
    
    public void mouseExited (MouseEvent e) 
      {
        // Any exit clears the hover border, even from a component that is not a region.
        _cursoredRegion = null;
        
        Graphics g = getGraphics();
        paint (g);
        g.dispose();
      } // mouseExited
  
    
    /**
     * When an image is set, the default panel painting is skipped entirely, so children and
     * background come only from what is drawn here.
     */
    public void paint (Graphics g)
      {
        //Draw the image under everything.
        if (_im != null)
          {
            g.drawImage(_im,0,0,this);
          }
        else 
          {
            super.paint(g);
          } // if
    
        
        //Draw a border around the selected and the cursored region
        if (_selectedRegion != null)
          {
            // The selected region is drawn inset and an unselected hover raised, following each
            // button's own selected state.
            draw3DEffect(g,_selectedRegion.getBounds(),_selectedRegion.isSelected(),BORDER_3D);
          } // if
        
        if (_cursoredRegion != null)
          {
            draw3DEffect(g,_cursoredRegion.getBounds(),_cursoredRegion.isSelected(),BORDER_3D);
          } // if
        
        
      } // paint
  
    private void draw3DEffect (Graphics g,
                               Rectangle rect,
                               boolean inset,
                               int outset)
      {
        if (inset)
          {
            drawInset (g,rect,outset);
          }
        else
          {
            drawRaised(g,rect,outset);
          } // if
      } // draw3DEffect
    
    
    private void drawRaised (Graphics g,
                             Rectangle rect,
                             int outset)
    
      {
        int topLeftWidth;
        int bottomRightWidth;
        
        // With BORDER_3D = 2 a raised edge gets 1 pixel of light top-left and 2 pixels of dark
        // bottom-right; widths never fall below 1.
        topLeftWidth = outset < 2 ? 1 : outset - 1;
        bottomRightWidth = outset < 1 ? 1 : outset;
        
        drawTopLeft (g,rect,topLeftWidth,BORDER_COLOR_LOWERED);
      
        drawBottomRight (g,rect,bottomRightWidth,BORDER_COLOR_RAISED);
        
      } // drawRaised
        
  
  
  private void drawInset (Graphics g,
                          Rectangle rect,
                          int outset)
  
    {
      int topLeftWidth,bottomRightWidth;
      
      // Inset is the mirror of raised: with 2, the dark top-left is 2 pixels wide and the light
      // bottom-right is 1.
      topLeftWidth     = outset < 1 ? 1 : outset;
      bottomRightWidth = outset < 2 ? 1 : outset-1;
      
      drawTopLeft (g,rect,topLeftWidth, BORDER_COLOR_RAISED);
      
      drawBottomRight (g,rect,bottomRightWidth,BORDER_COLOR_LOWERED);
      
      
    } // drawInset
  
  
  private void drawTopLeft (Graphics g,
                            Rectangle rect,
                            int width,
                            Color color)
    
    {
      
      g.setColor(color);
    
      for (int ii = 0; ii<width; ii++)
        {
          // Each pass moves one pixel inward, so the rows nest; the vertical line starts one pixel
          // lower so it does not repaint the corner.
          g.drawLine(rect.x+ii,rect.y+ii,rect.x+rect.width-(ii+1),rect.y+ii);
          g.drawLine(rect.x+ii,rect.y+ii+1,rect.x+ii,rect.y+rect.height-(ii+1));
        } //for
    
    } // drawTopLeft
  
  
  private void drawBottomRight (Graphics g,
                                Rectangle rect,
                                int width,
                                Color color)
    
    {
      g.setColor (color);
    
      // Counting from 1 keeps the lowest row at y + height - 1, the last pixel inside the bounds.
      for (int ii = 1; ii<=width; ii++)
        {
          g.drawLine(rect.x+ii-1,rect.y+rect.height-ii,rect.x+rect.width-ii,rect.y+rect.height-ii);
          g.drawLine(rect.x+rect.width-ii,rect.y+ii-1,rect.x+rect.width-ii,rect.y+rect.height-ii);
        } // for
    
    } // drawBottomRight
  
  
  } // ImageMapPanel
