/*
 * Holds an equation for a graphics-element host. setEquation parses the equation and raises the
 * newEquation and redraw flags. When newEquation is set, getGEObject rebuilds the rendering: an
 * image, or a cloned block if no image was made. drawLocal paints whichever of the two exists.
 * Every public method other than the constructors synchronizes on the object.
 */
package daltevex.metatex2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.ParseException;

import daltevex.ge.GEInterface;
import daltevex.ge.GEObject;

public class MetaTeX2GEObject implements GEInterface, GEObject {
	private Dimension	blockSize;
	private Image		cacheImage;
	private Block		cacheBlock;
	private double 		level = 1;
	private Point 		refPoint = new Point();
	private Color 		bgcolor = Color.white;
	
	private Block	 	block;
	private Parser		parser;

	private boolean		newEquation;
    private boolean 	redrawFlag = true;
	
	public MetaTeX2GEObject() { this(null); }
	public MetaTeX2GEObject(String resources) {
		parser = new Parser(resources);
		setEquation("");
	}

	public synchronized void setEquation(String eq) {
        try { 
            if(eq == null) eq = "";
            block = parser.parse(eq);
            block.setBackground( bgcolor );
        }
        catch(ParseException e) {
            System.err.println(e);
            // If parsing fails, block stays null, so getGEObject yields an empty size and
            // drawLocal draws nothing.
            block = null;
        }

		newEquation = true;
        redrawFlag = true;
	}
	
	public synchronized void setBackground( java.awt.Color bgc ){
		bgcolor = bgc;
		// The color is kept even without a block, so the next successful setEquation applies it.
		if( block == null )	return;
		block.setBackground( bgcolor );
	}
	public synchronized java.awt.Color getBackground(){
		return bgcolor;
	}
	
	public synchronized boolean getRedrawFlag() {
		return redrawFlag;
	}

	public synchronized void setRedrawFlag( boolean value ) {
		redrawFlag = value;
	}
	
	/**
	 * Returns false, leaving the old cacheImage and blockSize in place, when there is no block or
	 * it has zero area. getGEObject then resets both fields.
	 */
	private boolean createCacheImage() {
        if(block == null) return false;
        
        Dimension sz = block.getSize();
        if(sz.width <= 0 || sz.height <= 0)
            return false;

		blockSize = sz;
        cacheImage = parser.createBlockImage(block);
		return true;
	}
	
	public synchronized GEObject getGEObject() {
		if( newEquation ){
			cacheBlock = null;
			if( !createCacheImage() ){
				blockSize = new Dimension();	cacheImage = null;
			}
			// When no image could be made, a clone of the block is kept so that drawLocal can
			// paint it directly.
			if( cacheImage == null && block != null )
				cacheBlock = (Block)block.clone();
		}
		return this;
	}

	public synchronized void setGlobalLevel( double val ) {
		level = val;
	}
	public synchronized double getGlobalLevel( ) {
		return level;
	}

	public synchronized void setGlobalRefPoint( Point p ) {
		refPoint = p;
	}
	public synchronized Point getGlobalRefPoint( ) {
		return refPoint;
	}
	public synchronized Rectangle getLocalRoughRect() {
		return new Rectangle( blockSize );
	}
	
	public synchronized void drawLocal( Graphics g ) {
		if( cacheImage != null ) {
			g.drawImage( cacheImage, 0, 0, null );
		}
		else if( cacheBlock != null )
			cacheBlock.paint( g );
	}
}
