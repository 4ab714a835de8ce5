package daltevex.chemtools.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Graphic button with highlight effects<p> 
 * Labels and images supported; derives from<br>
 * java.awt.Panel<br>
 * implements MouseListener<br>
 * implements MouseMotionListener<br>
 */

public class LiveButton extends Panel implements MouseMotionListener, MouseListener{

	private Image m_imgGrayed;
    private Image m_imgPressed;		//  images for pressed state (within Panel)
    private Image m_imgReleased;	//  same for common states

	private boolean isDisabled;		// disabled button doesnt respond to mouse activity
    private boolean isMouseOver;	// except for mouse movements
    private boolean isPressed;		// self explaining
    /**
     * When false, paint() recomputes the label position from the font; label and font setters
     * reset it.
     */
    private boolean fontdeterm;		// to set correct label offset
    private boolean keepPressed;

    private Color m_bkgCol;
    private Color m_lblCol;
    private Color m_borLight;
    private Color m_borDark;
    private Color m_checkHighlight;

	private String m_label;
	private String m_actionCommand;

	private int width;
	private int height;

	private int titlex;
	private int titley;

    private static final int SPACING = 0;

   	private Font m_font;

	private ActionListener m_al;
	private LiveButtonGroup m_lbg;

/**
 * Default cons. <br>
 */
    public LiveButton(String lbl) {
		super();
        init();
		m_imgGrayed = null;
		m_imgPressed = null;
		m_imgReleased = null;
        m_label = lbl;
    };
/**
 * Cons. using image array<br>
 * @param imgList = [ disabled_state_image, pressed_state_image, released_state_image ]<br> 
 */
    public LiveButton(Image[] imgList) {
		super();
        init();

        if ( imgList.length < 3 ) {
			m_imgGrayed = null;
			m_imgPressed = null;
			m_imgReleased = null;
		} else {
			m_imgGrayed = imgList[0];
        	m_imgPressed = imgList[1];
        	m_imgReleased = imgList[2];
       	}
		m_label = "";
    };
/**
 * Use can use this instead<br>
 * @param imgGrayed - image for disabled state<br> 
 * @param imgPressed - self explaining<br> 
 * @param imgReleased - self explaining<br> 
 */
    public LiveButton(Image imgGrayed, Image imgPressed, Image imgReleased){
        super();
        init();
        m_imgGrayed = imgGrayed;
        m_imgPressed = imgPressed;
        m_imgReleased = imgReleased;
		m_label = "";
    };

	protected void init() {
        isDisabled = false;
        isMouseOver = false;
        isPressed = false;
        fontdeterm = false;
		keepPressed = false;

        m_bkgCol = SystemColor.control;
        m_lblCol = SystemColor.controlText;
        m_borLight = SystemColor.controlLtHighlight;
        m_borDark = SystemColor.controlDkShadow;
		m_checkHighlight = SystemColor.controlHighlight;
        super.setBackground(m_bkgCol);

        addMouseMotionListener(this);
        addMouseListener(this);

   	    // Default label font; setFont replaces it.
   	    m_font = new Font("SansSerif", Font.PLAIN, 11);
	    m_al = null;
		m_actionCommand = "";
		m_lbg = null;
	};

	public void setFont(Font font) {
		m_font = font;
		fontdeterm = false;
	};
    
    public void setLabel(String lbl) {
		m_label = lbl;
		fontdeterm = false;
		repaint();
	};
/**
 * Overriden method, just added to keep the size
 */
	public void setBounds(int x, int y, int w, int h){
		super.setBounds(x, y, w, h);
		width = w;
		height = h;
		fontdeterm = false;
	};	
		
	/**
	 * Holds only one listener; a later call replaces the earlier one.
	 */
	public void addActionListener(ActionListener al){
		m_al = al;
	};
/**
 * Overriden method; redraw() not implemented
 */
	public void setBackground(Color c){
        m_bkgCol = c;
        super.setBackground(c);
    };
/**
 * Overriden method; redraw() not implemented
 */
	public void setForeground(Color c){
        m_lblCol = c;
    };

    public void setActionCommand(String acnew){
		m_actionCommand = acnew;
    };
/**
 * Sets the upper/left and bottom/right border colors
 */
    public void setBorderColors(Color light, Color dark){
        m_borLight = light;
        m_borDark = dark;
    };
/**
 * Sets color for panel when pressed and keepchecked
 */
    public void setCheckHighLight(Color c){
        m_checkHighlight = c;
    };
/**
 * Disables this panel and sets neat image<br>
 * @param en = true means enabled<br>
 */
    public void setEnabled(boolean en){
        isDisabled = !en;
        repaint();
    };
/**
 * Called from LiveButtonGroup to make-up group<br>
 * @param lbg - parent LiveButtonGroup<br>
 */
	protected void notifyGroup(LiveButtonGroup lbg) {
		m_lbg = lbg;
	};
    /**
     * Used by the group for radio behaviour; a kept-pressed button ignores release events and
     * paints as checked.
     */
    protected void keepCheck(boolean cond){
		keepPressed = cond;
        if (!keepPressed) {
			isPressed = false;
		} else { 
			isPressed = true;
		}
        repaint();
    };
    
/**
 * No implementation
 */
    public void mouseMoved(MouseEvent e){
    };

/**
 * Tracks mouse when pressed
 * Current dimensions are used for calculus
 */
    public void mouseDragged(MouseEvent e){
        int x = e.getX();
        int y = e.getY();
        if (x>0 && x<width && y>0 && y<height) {isMouseOver = true;}
        else {isMouseOver = false;}
    };

/**
 * Just keeps state
 */
    public void mousePressed(MouseEvent e){
        if (isDisabled) return;
        if (isPressed) return;
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
        isPressed = true;
		repaint();
    };

/**
 * Notifies the action listener and the group
 */
    public void mouseReleased(MouseEvent e){
        if (isDisabled) return;
        // While the button is kept checked, release does nothing, so clicking it again neither
        // fires nor unchecks it; nor does a release without the left-button press.
        if (!keepPressed && isPressed) {
			isPressed = false;
			repaint();
        	if (isMouseOver) {
            	if (m_al != null)  {
					ActionEvent ae = new ActionEvent(this, 0, m_actionCommand);
					m_al.actionPerformed(ae);
				}
				// Notifying the group after the listener checks this button and unchecks the
				// others.
				if (m_lbg != null) m_lbg.changeChecked(this);
       		}
		}
    };

/**
 * No implementation
 */
    public void mouseClicked(MouseEvent e) {};

/**
 * Sets isMouseOver; changes image for highlighted state
 */
    public void mouseEntered(MouseEvent e){
        if (isDisabled) return;
        isMouseOver = true;
		repaint();
    };

/**
 * Unmarks isMouseOver; changes image for highlighted state
 */
    public void  mouseExited(MouseEvent e){
        if (isDisabled) return;
        isMouseOver = false;
		repaint();
    };

/**
 * Draw button state
 */
    public void paint(Graphics g){
        // The label is centred horizontally from the font metrics; vertically it sits at half the
        // height plus 3 pixels, e.g. width 60, text 40 and height 20 give x 10 and y 13.
        if (!fontdeterm) {
        	FontMetrics fm = g.getFontMetrics(m_font);
        	titlex = (width - fm.stringWidth(m_label))/2;
        	titley = height/2 + 3;
			fontdeterm = true;
		}

		g.setColor(m_bkgCol);
    	g.fillRect(0,0,width, height);

        if (isDisabled) {
			if (m_imgGrayed != null) g.drawImage(m_imgGrayed, 0, 0, this);
			g.setFont(m_font);
			g.setColor(m_lblCol);
			g.drawString(m_label, titlex,titley);
			return;
        }

		if (!keepPressed) {
        	if (isMouseOver) {
				if (isPressed) {
					// The pressed look draws a dark top-left and light bottom-right border, with
					// the image and label shifted 1 pixel.
					if (m_imgPressed != null) g.drawImage(m_imgPressed, 1, 1, this);
                	g.setColor(m_borDark);
                	g.drawLine(0 + SPACING, 0 + SPACING, width-SPACING-1, 0 + SPACING);
                	g.drawLine(0 + SPACING , 0 + SPACING,0 + SPACING, height-SPACING-1);
                	g.setColor(m_borLight);
                	g.drawLine(0 + SPACING , height-SPACING-1,width-SPACING-1, height-SPACING-1);
                	g.drawLine(width-SPACING-1, 0 + SPACING,width-SPACING-1, height-SPACING-1);
					g.setFont(m_font);
					g.setColor(m_lblCol);
               	 	g.drawString(m_label, titlex+1,titley+1);
					return;
            	} else {
					if (m_imgReleased != null) g.drawImage(m_imgReleased, 0, 0, this);
        	        g.setColor(m_borLight);
                	g.drawLine(0 + SPACING , 0 + SPACING,width-SPACING-1, 0 + SPACING);
                	g.drawLine(0 + SPACING, 0 + SPACING, 0 + SPACING, height-SPACING-1);
                	g.setColor(m_borDark);
       	    		g.drawLine(0 + SPACING , height-SPACING-1, width-SPACING-1, height-SPACING-1);
   	     			g.drawLine(width-SPACING-1, 0 + SPACING,width-SPACING-1, height-SPACING-1);
					g.setFont(m_font);
					g.setColor(m_lblCol);
           	     	g.drawString(m_label, titlex,titley);
					return;
				}
			} else {
				if (m_imgReleased != null) g.drawImage(m_imgReleased, 0, 0, this);
				g.setFont(m_font);
				g.setColor(m_lblCol);
            	g.drawString(m_label, titlex,titley);
				return;
			}
		}

		if (keepPressed) {
            g.setColor(m_borDark);
            g.drawLine(0 + SPACING , 0 + SPACING,width-SPACING-1, 0 + SPACING);
            g.drawLine(0 + SPACING, 0 + SPACING, 0 + SPACING, height-SPACING-1);
            g.setColor(m_borLight);
            g.drawLine(0 + SPACING , height-SPACING-1,width-SPACING-1, height-SPACING-1);
            g.drawLine(width-SPACING-1, 0 + SPACING,width-SPACING-1, height-SPACING-1);

            g.setColor(m_checkHighlight);
            g.fillRect(1 ,1, width-SPACING-2, height-SPACING-2);
			if (m_imgPressed != null) g.drawImage(m_imgPressed, 1, 1, this);

			g.setFont(m_font);
			g.setColor(m_lblCol);
            g.drawString(m_label, titlex+1,titley+1);
			return;
		}
    };

	/**
	 * Paints without clearing first, since paint fills the whole background itself.
	 */
	public void update(Graphics g) {
		paint(g);
	};

};		// end LiveButton.java
