/*
 * Paints a molecule image on a plain background and resizes itself to the image, so the scroll
 * pane around it can scroll over the drawing.
 */
package daltevex.chemtools.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.RenderingHints;

/** ****************************************************************************
*
* Displays the molecule image
*
*******************************************************************************/
public class MoleculeDisplay extends Panel
{
	private Image m_moleculeImg;

	public MoleculeDisplay()
	{
		super(null);
		setSize(20,20);
	}

	public void setMoleculeImage(Image img)
	{
		// A null image is ignored and the previous picture stays.
		if (img == null) return;
		m_moleculeImg = img;
		setSize(img.getWidth(this),img.getHeight(this));
	}

	public void paint(Graphics g)
	{
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		Color c = getBackground();
		Dimension dim = getSize();
		g.setColor(c);
		g.fillRect(0,0,dim.width,dim.height);

		if (m_moleculeImg == null) return;

		g.drawImage(m_moleculeImg,0,0,this);
	}

	/**
	 * Goes straight to paint, which already fills the whole area with the background.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
}
