/*
 * Stand-in for the object interface of the GE graphics host, which is not part
 * of this project: the members a plug-in object offers its host.
 */
package daltevex.ge;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface GEObject {
	/** Draws the object in its own coordinates. */
	public void drawLocal(Graphics g);
	/** The bounds of the object in its own coordinates. */
	public Rectangle getLocalRoughRect();

	public void setGlobalLevel(double val);
	public double getGlobalLevel();

	public void setGlobalRefPoint(Point p);
	public Point getGlobalRefPoint();

	/** true while the object must be drawn again. */
	public boolean getRedrawFlag();
	public void setRedrawFlag(boolean value);

	public void setBackground(Color bgc);
	public Color getBackground();
}
