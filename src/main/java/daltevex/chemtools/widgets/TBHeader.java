/*
 * A panel drawn as a grooved horizontal bar that the user drags vertically to resize a toolbar
 * item. A left-button press records the pointer's y, and the release passes the vertical distance
 * moved to the attached container, if there is one. Entering the panel swaps in a north-resize
 * cursor, and leaving restores the cursor saved on entry. Colours start from the system control
 * colours and the setters can replace them.
 */
package daltevex.chemtools.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Header of item in toolbar. Also, allows user to resize
 * item by dragging.
 */ 
public class TBHeader extends Panel implements MouseListener
{
	/**
	 * Cached by setBounds and read by paint to place the groove lines.
	 */
	protected int width, height;

	//header colors
	private Color m_bkgCol;
	private Color m_lblCol;
	/// border colors
	private Color m_borLight, m_borDark;

	private Cursor m_oldCursor;
	private Cursor m_resizeCursor;
	private boolean isDragged;
	/**
	 * Pointer y at the press; the release subtracts it to get the drag distance, e.g. a press at 4
	 * and a release at 19 report 15.
	 */
	private int prevy;
	
	protected final static int HDRIND = 1;

	protected IHeaderContainer m_cont; 

	/**
	 *	Creates standalone header that is not merged with any header container
	 */
	public TBHeader()
	{
		super();
		setLayout(null);

		m_bkgCol = SystemColor.control;
		m_lblCol = SystemColor.controlText;
		m_borLight = SystemColor.controlLtHighlight;
		m_borDark = SystemColor.controlDkShadow; 
		addMouseListener(this);
		
		m_resizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
		m_cont = null;
	}

	/**
	 *	Creates header attached to IHeaderContainer
	 */
	public TBHeader(IHeaderContainer cont)
	{
		super();
		setLayout(null);

		m_bkgCol = SystemColor.control;
		m_lblCol = SystemColor.controlText;
		m_borLight = SystemColor.controlLtHighlight;
		m_borDark = SystemColor.controlDkShadow; 
		addMouseListener(this);
		
		m_resizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
		m_cont = cont;
	}

	public void setBounds(int x, int y, int w, int h)
	{
		width = w;
		height = h;
		super.setBounds(x,y,w,h);
	}
	
	public void paint(Graphics g)
	{
		// Each groove is a light line over a dark one, inset 3 pixels from both sides; the top
		// pair sits at rows 1 and 2, the bottom pair at height-2 and height-1.
		g.setColor(m_borLight);
		g.drawLine(3, 1, width-3, 1);
		g.drawLine(3, height-1-1, width-3, height-1-1);
		g.setColor(m_borDark);
		g.drawLine(3, 2, width-3, 2);
		g.drawLine(3, height-1, width-3, height-1);
	}

	public void setBackground(Color c)
	{
		m_bkgCol = c;
		super.setBackground(c);
	}

	public void setForeground(Color c)
	{
		m_lblCol = c;
	}

	public void setBorderColors(Color light, Color dark)
	{
		m_borLight = light; m_borDark = dark;
	}

	/**
	 * Starts dragging the header on left mouse button press.
	 */
	public void mousePressed(MouseEvent e)
	{
		if((e.getModifiers() & InputEvent.BUTTON1_MASK)==0) return;
				
		prevy = e.getY();
		isDragged = true;		
	}

	public void mouseReleased(MouseEvent e)
	{
		// A release with no earlier left-button press is ignored.
		if(!isDragged) return;
		
		if(m_cont != null)
			m_cont.proceedDrag(e.getY()-prevy);
		
		prevy = e.getY();
		isDragged = false;
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{
		setCursor(m_oldCursor);
	}

	public void mouseEntered(MouseEvent e)
	{
		m_oldCursor=getCursor();
		setCursor(m_resizeCursor);
	}
}
