package daltevex.chemtools.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Drag bar for width/height shifting<p>
 * derives directly from Panel<br>
 * 
 * notifies IDraggerContainer<br>
 * @see IDraggerContainer <br>
 */

public class Dragger extends Panel implements MouseMotionListener, MouseListener{

	/**
	 * HORIZONTAL reports vertical (y) shifts and shows a north-resize cursor; VERTICAL reports x
	 * shifts and shows an east-resize cursor.
	 */
	public static final int HORIZONTAL =1;		// content panel relocated horizontally
	public static final int 	VERTICAL   =2;

	protected int width;
	protected int height;

	private Color m_bkgCol;
	private Color m_lblCol;
	private Color m_borLight;
	private Color m_borDark;
	private Cursor m_oldCursor;
	private Cursor m_resizeCursor;
	private boolean 	isDragged;
	private int prevy;
	private int prevx;
	private int currentMode;
	
	protected static final int HDRIND = 1;
	
	protected IDraggerContainer m_cont; 		// notifies if notNull
	
/**
 * Default cons. sets mode and listeners
 */
 	
	public Dragger(int mode) {
		super();
        setLayout(null);
        m_bkgCol = SystemColor.control;
		m_lblCol = SystemColor.controlText;
		m_borLight = SystemColor.controlLtHighlight;
		m_borDark =	SystemColor.controlDkShadow;
        addMouseListener(this);
        addMouseMotionListener(this);
		createCursor(mode);
		m_cont = null;
		currentMode = mode;
	}

/**	
 * Uses container's proceedDrag() method when dragging<br>
 * @param cont @see IDraggerContainer<br>
 * @param mode @see Dragger<br> 
 */

	public Dragger(IDraggerContainer cont, int mode) {
		super();
        setLayout(null);
        m_bkgCol = SystemColor.control;
        m_lblCol = SystemColor.controlText;
        m_borLight = SystemColor.controlLtHighlight;
        m_borDark = SystemColor.controlDkShadow;
		addMouseListener(this);
		addMouseMotionListener(this);
		createCursor(mode);
		m_cont = cont;
		currentMode = mode;
	}

	
	/**
	 * Any other mode leaves the resize cursor null.
	 */
	private void createCursor(int mode) {
		if (mode == HORIZONTAL) m_resizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
		if (mode == VERTICAL) m_resizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);		
	}
	
/**
 * Overriden method, just added to keep the size
 */
	public void setBounds(int x, int y, int w, int h){
        width = w;
        height = h;
        super.setBounds(x, y, w, h);
    }
/**
 * Draws the handler's lookout
 */
    public void paint(Graphics g)  {
		if (currentMode == HORIZONTAL) {
			g.setColor(m_borLight);
        	g.drawLine(3 , 1, width-3 , 1);
			g.drawLine(3 , height-HDRIND-1, width-3 , height-HDRIND-1);
	        g.setColor(m_borDark);
    	    g.drawLine(3 , 2, width-3 , 2);
			g.drawLine(3 , height-HDRIND, width-3 , height-HDRIND);
		}
		if (currentMode == VERTICAL) {
			g.setColor(m_borLight);
			g.drawLine(1, 3, 1, height-3);
			g.drawLine(width-HDRIND-2, 3, width-HDRIND-2, height-3);
	        g.setColor(m_borDark);
    	    g.drawLine(2, 3, 2, height-3);
			g.drawLine(width-HDRIND-1, 3, width-HDRIND-1, height-3);
		}
	}
/**
 * Overriden method; redraw() not implemented
 */
    
	public void setBackground(Color c){
        m_bkgCol = c;
        super.setBackground(c);
    }

/**
 * Overriden method; redraw() not implemented
 */
	public void setForeground(Color c){
        m_lblCol = c;
    }

/**
 * Sets the upper/left and bottom/right border colors
 */
    public void setBorderColors(Color light, Color dark){
        m_borLight = light;
        m_borDark = dark;
    }
/**
 * Gets initial coordinates before dragging
 */
    public void mousePressed(MouseEvent e) { 
		// Only the primary button starts a drag.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
		prevy = e.getY();
		prevx = e.getX();	
		isDragged = true;
    }

/**
 * launches proceedDrag()
 */
    public void mouseReleased(MouseEvent e){ 
		// Reports the last movement since the previous drag event; it is often 0, since
		// mouseDragged already passed on each step.
		if (!isDragged) return;
		if (m_cont != null) {
			if (currentMode == HORIZONTAL)  m_cont.proceedDrag(e.getY()-prevy);
			if (currentMode == VERTICAL)  m_cont.proceedDrag(e.getX()-prevx);		
		}
		prevy = e.getY(); 
		prevx = e.getX();
		isDragged = false;
	}

/**
 * Passes the shift to the container while dragging
 */
    public void mouseDragged(MouseEvent e) {
		if (!isDragged) return; 
		if (m_cont != null) {
			System.out.println("shift: "+e.getY()+" - "+prevy);
			if (currentMode == HORIZONTAL)  m_cont.proceedDrag(e.getY()-prevy);	
			if (currentMode == VERTICAL)  m_cont.proceedDrag(e.getX()-prevx);	
		}
		prevy = e.getY();
		prevx = e.getX();
	}
/**
 * No implementation
 */
    public void mouseMoved(MouseEvent e) {};
/**
 * No implementation
 */
    public void mouseClicked(MouseEvent e) {};

/**
 * Restores the old Cursor
 */
    public void mouseExited(MouseEvent e){
        setCursor(m_oldCursor);
    }
/**
 * Changes cursor
 */
    public void mouseEntered(MouseEvent e) {
		// Remembers the cursor in place so mouseExited can restore it.
		m_oldCursor = getCursor();
        setCursor(m_resizeCursor);
    }
}

/* end Dragger.java */
