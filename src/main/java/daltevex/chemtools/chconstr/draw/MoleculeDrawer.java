/*
 * Draws a molecule graph through AWT, either straight onto a given Graphics or into an offscreen
 * image built from a Component. draw(Graphics) first paints every bond as one or more parallel
 * lines, then paints each atom's formula text or element picture on top. The width and height
 * helpers estimate the canvas size for the image methods from scaled node coordinates. setMolecule
 * must be called before any drawing or image method, and the image methods return null when no
 * component is available. The shared FormulaDrawer keeps whatever formula was last set on it, so
 * width measuring and drawing each set their own formula first.
 */
package daltevex.chemtools.chconstr.draw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import daltevex.chemtools.chconstr.in.Element;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.in.GraphLink;
import daltevex.chemtools.chconstr.in.GraphNode;

public class MoleculeDrawer  
{
	private Image m_img;
	private Graph m_graph;
	private Color m_bgColor;
	private Color m_linkColor;
	private Color m_formulaColor;
	private Color m_opacityColor;
	private ElementTable m_table;
	/**
	 * Multiplier from graph coordinates to pixels. init sets it to 5.
	 */
	private int logScale;
	/**
	 * Computed once in init from the formula font. Nothing else in this class recomputes these
	 * indents, so a later setFont leaves them unchanged.
	 */
	private int topIndent;
	private int leftIndent;
	private FormulaDrawer m_fdraw;
	private Component m_comp;
	private Component m_internal;
	private Toolkit m_toolkit;
	/**
	 * The alpha-byte mask and the RGB key color that createOpacityImage uses to find background
	 * pixels.
	 */
	final static int OPACITYMASK = 0xFF000000;
	final static int OPACITYRGB = 0x0000FF00;
	
	public MoleculeDrawer ()
	{
		init();
		try
		{
			// Component.createImage returns null for a component that is not displayable, so
			// addNotify gives this hidden Frame a peer and lets it create images.
			m_comp = new Frame();
			m_comp.addNotify();
		}
		catch (Throwable e)
		{
			// Without a peer there are no images: the drawer then draws nothing and gives no image.
			m_comp = null;
			System.out.println("Offscreen component not created: " + e);
		}
	}
	
	/**
	 * c is used both to create offscreen images and as the image observer. A null c makes every
	 * image method return null.
	 */
	public MoleculeDrawer (Component c)
	{
		init();
		m_comp = c;
	}

	/**
	 * The order matters here. m_fdraw must exist before the color setters, which forward to it,
	 * and the toolkit must be set before the indents are measured.
	 */
	protected void init()
	{
		m_fdraw = new FormulaDrawer();
		setBackground(SystemColor.control);
		setLinkColor(SystemColor.controlText);
		setFormulasColor(SystemColor.controlText);
		// getMoleculeImage fills the canvas with this color, and createOpacityImage turns exactly
		// those pixels transparent.
		m_opacityColor = new Color(OPACITYRGB);
		m_fdraw.setBackground(m_bgColor);
		m_fdraw.drawBackground(true);
		logScale = 5;
		m_toolkit = Toolkit.getDefaultToolkit();
		topIndent = getTopIndent();
		leftIndent = getLeftIndent();
	}
	
	private int getTopIndent()
	{
		FontMetrics fm = m_toolkit.getFontMetrics(m_fdraw.getFormulaFont());
		return fm.getAscent();
	}

	private int getLeftIndent()
	{
		FontMetrics fm = m_toolkit.getFontMetrics(m_fdraw.getFormulaFont());
		// Half the width of 'W' plus 3 pixels. For example, a 12-pixel 'W' gives an indent of 9.
		return fm.charWidth('W') / 2 + 3;
	}
	
	public void setFont(Font f)
	{
		m_fdraw.setFont(f);
	}
	
	public Font getFont()
	{
		return m_fdraw.getFont();
	}

	public void setLinkColor(Color c)
	{
		// A null color is ignored and the previous color stays.
		if (c==null)
			return;
		m_linkColor = c;
	}
	
	public void setFormulasColor(Color c)
	{
		if (c==null)
			return;
		m_formulaColor=c;
		m_fdraw.setColor(c);
	}
	
	public void setComponent(Component c)
	{
		m_comp=c;
	}
	
	public Component getComponent()
	{
		return m_comp;
	}

	public void setLogScale(int nscale)
	{
		logScale=nscale;
	}
	
	public void setBackground(Color c)
	{
		if (c==null)
			return;
		m_bgColor=c;
		m_fdraw.setBackground(c);
	}

	public void setMolecule(Graph gr)
	{
		m_graph=gr;
		// gr must not be null, because its table is read right away. The table is taken from the
		// graph at this point only.
		m_table=gr.m_table;
	}

	/**
	 * Returns early when no molecule is set or it has no vertices. Each drawn bond is marked on
	 * the graph so it is not drawn again in this pass. All marks are cleared at the end, so the
	 * next call draws everything again.
	 */
	public synchronized void draw (Graphics g)
	{
		
		if ((m_graph==null)||(m_table==null))
			return;
		
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		int minx, miny;
		minx = m_graph.getMinX();
		miny = m_graph.getMinY();
		
		calculateMoleculeWidth();
		calculateMoleculeHeight();
		int[] vert=m_graph.getVerticesIndexes();
		if (vert.length==0)
			return;
			
		// Shifts the image so the smallest graph x lands at leftIndent. For example, with minx=-4,
		// logScale=5 and leftIndent=9, startx is 29, and a node at x=-4 maps to -20+29=9.
		int startx = -logScale*minx+leftIndent;
		int starty = -logScale*miny+topIndent;
			
//		first draw links
		g.setColor(m_linkColor);
		Point p;
		for (int i=0; i<vert.length; i++)
		{
			int[] linkTo = m_graph.getLinkedWith(vert[i]);
			GraphNode node1 = m_graph.getNode(vert[i]);
			for (int j=0; j<linkTo.length; j++)
				if (!m_graph.isLinkDrawed(vert[i], linkTo[j]))
				{
					GraphNode node2 = m_graph.getNode(linkTo[j]);
					GraphLink link = m_graph.getLink(vert[i], linkTo[j]);
					// Each sublink reads its end points by index from the two nodes. A missing
					// point skips only that sublink. It must still advance, or the loop would
					// never end.
					while (link.hasMoreSublinks())
					{
						p=node1.getLinkCoord(link.getFirstIndex ());
						if (p==null)
						{
							System.out.println("p1 = null");
							link.nextSublink();
							continue;
						}
						p.x *= logScale;
						p.y *= logScale;
						p.x += startx;
						p.y += starty;
						Point p1=node2.getLinkCoord(link.getSecondIndex ());
						if (p1==null)
						{
							System.out.println("p1 = null");
							link.nextSublink();
							continue;
						}
						p1.x *= logScale;
						p1.y *= logScale;
						p1.x += startx;
						p1.y += starty;
						// A sublink that should not be shown is still stepped past, keeping later
						// sublinks in order.
						if(link.shouldDrawCurSublink ())
							drawLink(g, p, p1, link.getSublinkMultiplicity (), link.getSublinkAlign ());
						link.nextSublink();
					}
					// The pair is marked after all its sublinks are handled, so isLinkDrawed skips
					// it for the rest of this pass.
					m_graph.markLinkDrawed (vert[i], linkTo[j]);
				}
		}
// Then draw formulas
		for (int i=0; i<vert.length; i++)
		{
			p = m_graph.getVerticeCoord (vert[i]);
			
			int elemIndex = m_graph.getElementIndex(vert[i]);
			Image img = m_table.getElement(elemIndex).getElementImage();
			Point imgShift = m_table.getElement(elemIndex).getElementImgShift();
			
			if (img != null)
			{
				// Placement depends on the image type. METATEX images go at the scaled point plus
				// the start offsets. PICT images also add imgShift and sit one pixel up and left.
				// Any other type uses imgShift alone.
				switch( m_table.getElement(elemIndex).getImageType())
				{
					case Element.IMG_METATEX:
						p.x *= logScale;
						p.y *= logScale;
						g.drawImage(img, p.x + startx, p.y + starty, m_comp);
						break;
					case Element.IMG_PICT:
						p.x *= logScale;
						p.y *= logScale;
						g.drawImage(img, p.x + startx - 1 + imgShift.x, p.y + starty - 1 + imgShift.y, m_comp);
						break;
					default: 
						// This case places the image relative to the graph minimum without startx
						// or the indents. With minx=-4, a node at x=-4 lands at x=0 plus imgShift.
						p.x -= minx;
						p.y -= miny;
							p.x *= logScale;
							p.y *= logScale;
							g.drawImage(img, p.x + imgShift.x, p.y + imgShift.y, m_comp);
						break;
				}
			}
			else
			{
				p.x *= logScale;
				p.y *= logScale;
				p.x += startx;
				p.y += starty;
				// Labels are drawn whether or not the formula is visible, placed around the node's
				// own formula.
				m_fdraw.setFormula(m_table.getElement(elemIndex).getFormula(), false);
				if (m_graph.isVisible( vert[i] ))
				{
					m_fdraw.drawFormula(g, p.x, p.y);
				}
					GraphNode nd = m_graph.getNode(vert[i]);
					m_fdraw.drawLabels(g, nd.getLabels(), p.x, p.y);

				// In debug mode each formula node gets a small overlay with its 3D number text.
				if (m_graph.debugMode())
				{
					drawNumber3DString(g, p.x, p.y, nd.getNumber3DString(), nd.getIllegalValenceFlag(), nd.getNeedHydrogensFlag());
				}
			}
		}
		m_graph.unmarkDrawedAll ();
	}

	/**
	 * Draws a box centered horizontally on x. Its fill is white by default, yellow when hydrogens
	 * are needed, and red for an illegal valence, with red winning when both flags are set. The
	 * text goes in dark green.
	 */
	private void drawNumber3DString (Graphics g, int x, int y, String text, boolean _illValence, boolean _needHydrogens)
	{
		Font numberFont = new Font("Arial", Font.PLAIN, 8);
		FontMetrics fmNumber = g.getFontMetrics(numberFont);

		int width  = fmNumber.stringWidth(text) + 3;
		int height = fmNumber.getHeight();

		x -= width / 2;
		y -= fmNumber.getAscent() / 2;

		g.setColor(Color.white);
		if (_needHydrogens)
		{
			g.setColor(Color.yellow);
		}
		if (_illValence)
		{
			g.setColor(Color.red);
		}
		g.setFont(numberFont);
		g.fillRect(x - 1, y - height, width, height);
		g.setColor(new Color(0, 128, 0));
		g.drawString(text, x + 1, y);
	}

	/**
	 * p1 and p2 must differ, since dist 0 would make the integer divisions throw
	 * ArithmeticException. (sx,sy) is a 4-pixel step from p2 toward p1, used to shorten inner
	 * lines, and (-shiftY,shiftX) points perpendicular to the bond. Take p1=(0,0), p2=(50,0),
	 * mul=2 and linkpos=1: dx=-50, so sx=-4 and shiftX=-3. The second line then runs from (4,-3)
	 * to (46,-3). A mul outside 1 to 4 draws nothing.
	 */
	private void drawLink (Graphics g, Point p1,Point p2,int mul,int linkpos)
	{
		int scale;
		scale=4;
		int dist, dx, dy;
		int shiftX, shiftY;
		int sx, sy;
		int factor;

		dx = p1.x - p2.x;
		dy = p1.y - p2.y;
		dist = (int)Math.sqrt(dx * dx + dy * dy);

		sx = dx * scale / dist;
		sy = dy * scale / dist;

		switch (mul)
		{

			case 1:
				g.drawLine(p1.x,p1.y,p2.x,p2.y);
				break;
			case 2:
				switch (linkpos)
				{
					case 1:

						factor = 3;
						shiftX = dx * factor / dist;
						shiftY = dy * factor / dist;
						
						g.drawLine(p1.x,p1.y,p2.x,p2.y);
						g.drawLine(p1.x - shiftY - sx,p1.y + shiftX - sy,p2.x - shiftY + sx,p2.y + shiftX + sy);
						break;
					case 2:

						factor = 3;
						shiftX = dx * factor / dist;
						shiftY = dy * factor / dist;
						
						g.drawLine(p1.x,p1.y,p2.x,p2.y);
						g.drawLine(p1.x + shiftY - sx,p1.y - shiftX - sy,p2.x + shiftY + sx,p2.y - shiftX + sy);
						break;
					// Centered double bond: two full-length lines at plus and minus 2 pixels, with
					// no center line.
					default:

						factor = 2;
						shiftX = dx * factor / dist;
						shiftY = dy * factor / dist;
						
						g.drawLine(p1.x - shiftY,p1.y + shiftX,p2.x - shiftY,p2.y + shiftX);
						g.drawLine(p1.x + shiftY,p1.y - shiftX,p2.x + shiftY,p2.y - shiftX);
				}
				break;
			case 3:

				factor = 3;
				shiftX = dx * factor / dist;
				shiftY = dy * factor / dist;

				g.drawLine(p1.x - shiftY - sx,p1.y + shiftX - sy,p2.x - shiftY + sx,p2.y + shiftX + sy);
				g.drawLine(p1.x,p1.y,p2.x,p2.y);
				g.drawLine(p1.x + shiftY - sx,p1.y - shiftX - sy,p2.x + shiftY + sx,p2.y - shiftX + sy);
				break;
				
			// Quadruple bond: four full-length lines at offsets of plus and minus 3 and plus and
			// minus 1 pixels.
			case 4:

				factor = 3;
				shiftX = dx * factor / dist;
				shiftY = dy * factor / dist;
				
				g.drawLine(p1.x - shiftY,p1.y + shiftX,p2.x - shiftY,p2.y + shiftX);
				g.drawLine(p1.x + shiftY,p1.y - shiftX,p2.x + shiftY,p2.y - shiftX);

				factor = 1;
				shiftX = dx * factor / dist;
				shiftY = dy * factor / dist;
				
				g.drawLine(p1.x - shiftY,p1.y + shiftX,p2.x - shiftY,p2.y + shiftX);
				g.drawLine(p1.x + shiftY,p1.y - shiftX,p2.x + shiftY,p2.y - shiftX);
				break;
			} 
	}

	/**
	 * Width comes from the formula text or from the element image. Measuring a formula replaces
	 * the formula held by m_fdraw. Image.getWidth returns -1 while the width is not yet known.
	 */
	private int getNodeWidth (int nodeIndex, FontMetrics fm) 
	{
	    int     width = 0;
	    int		elIndex = m_graph.getElementIndex(nodeIndex);
        Element el = m_table.getElement(elIndex);
        Image   elImg = el.getElementImage();
        if (elImg == null)
		{
			String formula = el.getFormula();
            m_fdraw.setFormula(formula, false);
            width = m_fdraw.getFormulaWidth(m_toolkit);
		}
		else
		{
			width = elImg.getWidth(m_comp);
		}
		return width;
    }

	/**
	 * min and max both start at 0, so the span always includes the graph origin. For example,
	 * nodes at x=2 and x=6, with scale 5 and width 10, give min 0 and max 40, so the width is
	 * 40+leftIndent.
	 */
	private int calculateMoleculeWidth ()
	{
		int min=0,max=0,starti=0;
		int elwidth = 0;

		FontMetrics fm = m_toolkit.getFontMetrics (m_fdraw.getFormulaFont());

		int[] vert=m_graph.getVerticesIndexes();
		if (vert.length==0)
			return 0;


		for (int i=0; i<vert.length; i++)
		{
			Point p = m_graph.getVerticeCoord(vert[i]);
			p.x *= logScale;
			p.y *= logScale;
			if (p.x <min)
				min=p.x;
			elwidth = getNodeWidth(vert[i], fm);
			if (p.x + elwidth > max)
				max = p.x + elwidth;
		}
			
		return Math.abs(max-min)+leftIndent ;
	}
	
	/**
	 * Unlike the width, y values stay unscaled until the final span is multiplied by logScale. An
	 * element's image height is therefore taken in graph units. The top indent and font size pad
	 * the result.
	 */
	private int calculateMoleculeHeight ()
	{
		int max,min, elemHeight;
		int[] vert = m_graph.getVerticesIndexes();

		if (vert.length==0)
			return 0;
			
		Element el = m_table.getElement(m_graph.getElementIndex(vert[0]));
		 
		if (el.getElementImage () != null)
		{
			//images of "MT2{" formulas add no height
			if (el.getFormula ().indexOf ("MT2{") != -1)
				elemHeight = 0;
			else
				elemHeight = el.height;
		}
		else 
			elemHeight = 0;
		
		max = m_graph.getVerticeCoord(vert[0]).y + elemHeight;
		min = m_graph.getVerticeCoord(vert[0]).y ;

		for (int i=1; i<vert.length; i++)
		{
			Point p = m_graph.getVerticeCoord(vert[i]);
			
			el = m_table.getElement(m_graph.getElementIndex(vert[i]));
			
			if (p.y < min)
				min = p.y;
			if (el.getElementImage () != null)
			{
				//images of "MT2{" formulas add no height
				if (el.getFormula ().indexOf ("MT2{") != -1)
					elemHeight = 0;
				else
					elemHeight = el.height;
			}
			else 
				elemHeight = 0;
			if (p.y + elemHeight > max)
				max = p.y + elemHeight;
		}
		return Math.abs(max-min)*logScale + topIndent + m_fdraw.getFormulaFont ().getSize ();
	}

	/**
	 * Renders at the computed natural size, then scales into rect. Transparent pixels in the
	 * result are shown in the background color.
	 */
	public void draw (Graphics g, Rectangle rect)
	{
		if (m_comp == null)
			return;
		int w = calculateMoleculeWidth();
		int h = calculateMoleculeHeight();

		Image img = m_comp.createImage (w, h);
		Graphics og = img.getGraphics();
		((Graphics2D)og).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		draw (og);
		g.drawImage (img, rect.x, rect.y, rect.width, rect.height, m_bgColor, m_comp);
		og.dispose();
	}
	
	/**
	 * Returns a row-major ARGB array of w*h pixels, or null if the first grab is interrupted or
	 * aborted. A blank 1x1 image is then read as a probe. If its channels come back as 0, 1 and 2,
	 * the image is grabbed again through TrueColorPixelGrabber. A failed probe or regrab keeps the
	 * first result.
	 */
	private int[] grabPixelsFromImage(Image image)
	{
		int w = image.getWidth(null);
        int h = image.getHeight(null);
		int[] pixels = new int[w*h];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		pg.setColorModel(ColorModel.getRGBdefault());
		try 
		{
			pg.grabPixels();
		} 
		catch (InterruptedException e) 
		{
			return null;
		}
		if ((pg.status() & ImageObserver.ABORT) != 0) 
		{
			return null;
		}
		
		// Grab a 1x1 test image to check the channel order of grabbed pixels
		Image testImage = m_comp.createImage(1,1);
		Graphics g = testImage.getGraphics();
		g.dispose();
		int[] testPixels = new int[1];
		pg = new PixelGrabber(testImage, 0, 0, 1, 1, testPixels, 0, w);
		pg.setColorModel(ColorModel.getRGBdefault());
		try 
		{
			pg.grabPixels();
		}
		catch (InterruptedException e)
		{
			return pixels;
		}
		if ((pg.status() & ImageObserver.ABORT) != 0) 
		{
			return pixels;
		}
		
		int testRed = (testPixels[0]>>16)&0xFF;
		int testGreen = (testPixels[0]>>8)&0xFF;
		int testBlue = testPixels[0]&0xFF;
		boolean isBugPresent = false;
		if ((testRed == 0) && (testGreen == 1) && (testBlue == 2) )
			isBugPresent = true;
		// Channels are shifted: grab the image once more, reordering them
		if (isBugPresent)
		{
			pg = new TrueColorPixelGrabber(image, 0, 0, w, h, pixels, 0, w);
			try 
			{
				pg.grabPixels();
			} 
			catch (InterruptedException e) 
			{
				return pixels;
			}
			if ((pg.status() & ImageObserver.ABORT) != 0) 
			{
				return pixels;
			}
		}
		return pixels;
	}
	
	/**
	 * The image must be grabbable, since a null pixel array would fail here. The XOR clears the
	 * alpha of opaque pixels, so only fully opaque key-color pixels match. For example, 0xFF00FF00
	 * becomes 0x0000FF00 and then fully transparent 0. A pixel like 0x8000FF00 becomes 0x7F00FF00,
	 * which does not match, so it is forced opaque as 0xFF00FF00.
	 */
	private Image createOpacityImage(Image img)
	{
		int w = img.getWidth(null);
        int h = img.getHeight(null);
		int[] rgbDef = grabPixelsFromImage(img);
			
		for (int i=0; i<rgbDef.length; i++)
		{
			int currentRGB = rgbDef[i] ^ OPACITYMASK;
			if (currentRGB == OPACITYRGB) //this is the color of the opacity
				rgbDef[i] = 0;
			else
				rgbDef[i] = OPACITYMASK | currentRGB;
		}

		MemoryImageSource memImg = new MemoryImageSource(w, h, rgbDef, 0, w);
		return m_comp.createImage(memImg);
	}
	

	public Image getMoleculeImage()
	{
		if (m_comp == null)
			return null;
		int w = calculateMoleculeWidth();
		int h = calculateMoleculeHeight();
		Image img = m_comp.createImage (w, h);
		Graphics og = img.getGraphics();
		((Graphics2D)og).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// The canvas is pre-filled with the key color so that createOpacityImage can make every
		// unpainted pixel transparent.
		og.setColor (m_opacityColor);
		og.fillRect(0, 0, w, h);
		draw(og);
		og.dispose();
		return createOpacityImage(img);
	}
	
	public Image getMoleculeImage(Dimension dim)
	{
		if (m_comp == null)
			return null;
		Image img = getMoleculeImage();
		// The transparent image is scaled to dim with smooth filtering. Its aspect ratio is not
		// preserved.
		return img.getScaledInstance(dim.width, dim.height, Image.SCALE_SMOOTH);
	}
	
	public Image getNonOpacityMoleculeImage()
	{
		if (m_comp == null)
			return null;
		int w = calculateMoleculeWidth();
		int h = calculateMoleculeHeight();
		Image img = m_comp.createImage (w, h);
		Graphics og = img.getGraphics();
		
		((Graphics2D)og).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Filled with the background color and not keyed out, so the returned image stays fully
		// opaque.
		og.setColor (m_bgColor);
		og.fillRect(0, 0, w, h);
		
		
		draw(og);
		og = null;
		return img;
	}
}
