/*
 * Circular dial that edits two ValueSources with the mouse: the distance from the center sets the
 * first as a fraction of the outer radius, and the angle sets the second in radians. It draws
 * rings shaded from white toward the foreground color, radial spokes and a marker at the current
 * value into an offscreen image, and it repaints whenever either source changes. Clicks and drags
 * snap the radius to ring steps and the angle to spoke directions.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

public class RadarDial extends java.awt.Component implements ContentPanel,
	MouseListener, MouseMotionListener,Observer {
    public Dimension size;
    public ValueSource xAxis;
    public ValueSource yAxis;
    public boolean armed;
    public String	tooltip;
    public Point	screenLocation;
    public Color	gradient[];
    public Color       color;
    public Graphics offscreenGraphics;
    public Image   offscreenImage;

    public int segments = 9;
    public int spokes = 8;
    
    public int limit ;
    public int mode;
    public int margin;

    public double outerRadius;
    public double innerRadius;

    public RadarDial(ValueSource xAxis,ValueSource yAxis){
	super();
	size = new Dimension();
	armed = false;
	tooltip = null;
	xAxis.addObserver(this);
	yAxis.addObserver(this);
	this.xAxis = xAxis;
	this.yAxis = yAxis;
	addMouseListener(this);
	addMouseMotionListener(this);
	mode = 0;
	limit=1000;
	margin=0;
        setTooltip(Localizer.translateTooltip(xAxis.getName()));
    }

    /**
     * Multiplies by the integer imageslider scale preference, which defaults to the imagebutton
     * scale and then to 1; the dial is always square. A null color falls back to grey.
     */
    public void setDialSize(int size2, Color foreground) {
	size2 *=  Cindy.getPreferences().getInt("cinderella.imageslider.scale",
					    Cindy.getPreferences().getInt("cinderella.imagebutton.scale",1));
	size.width = size2;
	size.height = size2;
	this.color=foreground;
	if (this.color==null) this.color=new Color(152,152,152);
	buildGradient(this.color,segments);
    }

    public Dimension getPreferredSize() {
	return size;
    }


    /**
     * Blends from white toward the foreground; entry i uses ratio i/size, so entry 0 is pure white
     * and with 9 entries the last is 8/9 of the way to the foreground.
     */
    public void buildGradient(Color foreground,int size) {
	// Build color gradient
	Color base=new Color(255,255,255);
	gradient = new Color[size];
	for(int i=0; i<size; i++) {
	    double ratio = (double)i/size; 
	    gradient[i] = new Color((int)( (1-ratio)*(double)base.getRed()		+ ratio*(double)foreground.getRed()),
				    (int)( (1-ratio)*(double)base.getGreen()	+ ratio*(double)foreground.getGreen()),
				    (int)( (1-ratio)*(double)base.getBlue()	+ ratio*(double)foreground.getBlue()));
	} 
    }

    public void paint(Graphics g) {
	Dimension s = getSize();


	// The buffer is created once at the size of the first paint and then reused.
	if (offscreenImage == null) {
	    offscreenImage = createImage(s.width, s.height);
	    offscreenGraphics = offscreenImage.getGraphics();
	}

	offscreenGraphics.setColor(getBackground());
	offscreenGraphics.fillRect(0, 0, s.width, s.height);

	Color border = color.darker();

	int xpoly2=0;
	int ypoly2=0;

	int h = s.height;
	int w = s.width;
	// Usable diameter: the width less 5 pixels and both margins.
	int wspread = w-5;

	wspread -= 2*margin;



	// Rings are drawn from the outside in, so each smaller disc covers the middle of the one
	// before; with wspread 95 and 9 segments the radii run 42, 36 and so on down to 0.
	for(int i=0; i<segments; i++) {
	    int segment = segments-i-1;
	    int inner = wspread*segment/segments; 
	    inner = (int) (0.5 * inner);
	    offscreenGraphics.setColor(gradient[(segment)]);
                
	    offscreenGraphics.fillOval( w/2-inner, w/2-inner, 2*inner, 2*inner); 
	    offscreenGraphics.setColor(border);
	    offscreenGraphics.drawOval( w/2-inner, w/2-inner, 2*inner, 2*inner); 
	}
	// Spokes run from the first ring to the outermost; integer division then truncation, so
	// wspread 95 gives an inner radius of 5 and an outer radius of 42.
	innerRadius = (wspread*1) / segments; 
	innerRadius = (int) (0.5 * innerRadius);
	outerRadius = (wspread*(segments-1)) / segments; 
	outerRadius = (int) (0.5 * outerRadius);
	for (int j=0; j<spokes; j++){
	    offscreenGraphics.setColor(border);
	    // Spoke j points at 2*pi*j/spokes, measured clockwise from straight up, because y is
	    // subtracted.
	    double dx1 = Math.sin((j/(double)spokes) * 2 * Math.PI);
	    double dy1 = Math.cos((j/(double)spokes) * 2 * Math.PI);
	    int xpoly1 = (int) ( w/2 + innerRadius*dx1);
	    int ypoly1 = (int) ( w/2 - innerRadius*dy1);
	    xpoly2 =(int) ( w/2 + outerRadius*dx1);
	    ypoly2 =(int) ( w/2 - outerRadius*dy1);
	    offscreenGraphics.drawLine(xpoly1,ypoly1,xpoly2,ypoly2);
	}
	
	offscreenGraphics.setColor(java.awt.Color.white);
	// Polar placement: radius xAxis times outerRadius, angle yAxis counterclockwise from the
	// right, with screen y flipped; w/2 is the center on both axes because the dial is square.
	int x = w/2 + ((int) (xAxis.getValue()*outerRadius*Math.cos(yAxis.getValue())));
	int y = w/2 - ((int) (xAxis.getValue()*outerRadius*Math.sin(yAxis.getValue())));
	offscreenGraphics.fillOval(x-3,y-3,6,6);
	offscreenGraphics.setColor(java.awt.Color.black);
	offscreenGraphics.drawOval(x-3,y-3,6,6);

	// Shade bottom and right edge
	offscreenGraphics.setColor(java.awt.Color.lightGray);
	offscreenGraphics.draw3DRect(0, 0, w-1, w-1, false);
	offscreenGraphics.draw3DRect(1, 1, w-3, w-3, true);

	g.drawImage(offscreenImage, 0, 0, this);
    }
    
    public void update(Graphics g) {
	paint(g);
    }


    /***********************************************
    * Observer
    * 
    ***********************************************/


    public void update(Observable o, Object param) {
	repaint();
    }
    	
    
    /**
     * If the window of plus or minus snapTolerance around value/snapValue contains a multiple of
     * 1/subdiv, returns that multiple times snapValue; the 100 offset keeps the terms positive so
     * int truncation acts as floor. For 0.49, snapValue 1, tolerance 0.08 and subdiv 8,
     * a0=int(100.41*8)=803 and a1=int(100.57*8)=804, so the result is 804/8-100=0.5. Otherwise
     * value comes back unchanged.
     */
    public double snap(double value, double snapValue, double snapTolerance, int subdiv){
	int a0 =  (int) ((100+value/snapValue-snapTolerance)*subdiv);
	int a1 =  (int) ((100+value/snapValue+snapTolerance)*subdiv);
	if (a0 != a1)
	{
	    double n = a1; n /= subdiv;	n -= 100;		
	    return n*snapValue;
	}
	return value;
    }
    /**
     * Radius is the distance divided by outerRadius and capped at 1; the angle uses -dy because
     * screen y grows downward. The radius snaps to multiples of 1/(segments-1) and the angle to
     * multiples of pi/spokes.
     */
    public void handleMouse(MouseEvent e){
	Tooltip.hide();
	int dx = e.getX()-size.width/2;	// [-R,R]
	int dy = e.getY()-size.width/2;	// [-R,R]
	
	double r = Math.min(Math.sqrt(dx*dx+dy*dy)/outerRadius,1);
	double phi = Math.atan2(-dy,dx);// [-PI,PI]
	xAxis.setValue(snap(r,1,.08,segments-1));
	yAxis.setValue(snap(phi,Math.PI,.04,spokes));
    }
    public void mousePressed(MouseEvent e) {
	handleMouse(e);
    }
	
    public void mouseReleased(MouseEvent e) {
	handleMouse(e);
    }

    public void mouseDragged(MouseEvent e) {
	handleMouse(e);
    }
        
    
    public void setTooltip(String name) {
	tooltip = name;
    }

    public void mouseEntered(MouseEvent e) {
	Tooltip.setPosition(getScreenLocation(),ComponentUtils.getFrame(e)); 
	Tooltip.setText(tooltip); 
    }

    public void mouseClicked(MouseEvent e) {
	Tooltip.resetDelay(); 
    }
		
    public void mouseExited(MouseEvent e) {
	Tooltip.setText(null); 
    }
    public void mouseMoved(MouseEvent e) {
	Tooltip.resetDelay();
    }
 
    // add size of ImageButton
    public Point getScreenLocation() {
	screenLocation = getLocationOnScreen();
		
	screenLocation.x += getSize().width*3/4;
	screenLocation.y += getSize().height+10;
	return screenLocation;
    }

}
