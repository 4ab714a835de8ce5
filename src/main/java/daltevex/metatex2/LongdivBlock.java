/*
 * Draws blocks[1] above a horizontal rule and blocks[0] below it, both right-aligned, with an arc
 * bulging to the right along the left side of blocks[0].
 */
package daltevex.metatex2;

import java.awt.Graphics;
import java.util.Vector;

public class LongdivBlock extends Block {
    private int rad, wl;
	static private final double PI = Math.PI;
	public LongdivBlock() { super(2); }
    
    public int getParamType(int n) {
        return n < 2 ? NONTEXT : ERROR;
    }
	
    public boolean testArgs(Vector v) { return v.size() == 2; }
    
    public void sizeSelf() {
		// r is chosen so that a 72-degree arc has a chord of blocks[0].height + 2, and wl is that
		// arc's bulge, r(1 - cos 36°). For example, height 18 gives a chord of 20, r ≈ 17.01, rad
		// 17 and wl 3.
		double r = (blocks[0].height+2) / (2*Math.sin(PI/5));
		wl = (int)( r * ( 1. - Math.cos(PI/5) ) );
		rad = (int)r;
        width = Math.max(blocks[0].width, blocks[1].width) + wl + 2;
        height = blocks[1].height + blocks[0].height + 3;
        ascent = blocks[1].height + blocks[0].ascent + 3;
        descent = height - ascent;
        
        coords[0].x = width - blocks[0].width;
        coords[0].y = ascent - blocks[0].ascent;
        
        coords[1].x = width - blocks[1].width;
        coords[1].y = 0;
    }

	public void paintSelf(Graphics g) {
		g.drawLine(0,blocks[1].height+2,width-1,blocks[1].height+2);
		// The circle's center is placed at x = wl - rad, so the arc's rightmost point falls at wl.
		// Vertically it is centered on the middle of blocks[0], which starts at blocks[1].height +
		// 3.
		int x = wl-2*rad;
		int y = blocks[1].height + blocks[0].height/2 - rad + 3;
		g.drawArc(x, y, 2*rad, 2*rad, -36, 72);
	}
}
