package daltevex.metatex2;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.text.ParseException;

/** MetaTeX2Canvas.java --- a canvas element, containing MetaTeX2
 *  equation.
 *  <p>
 *  Just like an AWT canvas it has setEquation(String) method,
 *  <code>preferredSize</code> and <code>paint(Graphics)</code> methods.
 */

public class MetaTeX2Canvas extends Canvas {
    private Block block;
    private Dimension blockSize;
    private Image cache;
    private Parser parser;
    
    public MetaTeX2Canvas() { this(null); }
    
    /** This constructor uses Java-style resource properties.
     *  @param resources properties file, listing all needed fonts
     */
    
    public MetaTeX2Canvas(String resources) {
        parser = new Parser(resources);
        // The canvas starts with an empty equation, so block is set unless parsing "" fails.
        setEquation("");
    }
    
    /** Parse equation and set contents of this canvas. If eq is a null
     *  string, replace it with an empty string.
     */
    
    public void setEquation(String eq) {
        try { 
            if(eq == null) eq = "";
            block = parser.parse(eq);
            // The block copies the canvas background at parse time. Changing the background later
            // does not update the block.
            block.setBackground(getBackground());
        }
        catch(ParseException e) {
            System.err.println(e);
            block = null;
        }

        // Both caches must be cleared so that paint recomputes the size and image for the new
        // block.
        cache = null;
        blockSize = null;
        invalidate();
    }

    public Dimension preferredSize() { return getPreferredSize(); }
    public Dimension getPreferredSize() {
        if(block == null) return new Dimension();
        
        if(blockSize == null)
            blockSize = block.getSize();
        
        return blockSize;
    }
    
    private Image getCacheImage() {
        if(block == null) return null;
        
        Dimension sz = getPreferredSize();
        
        if(cache == null) {
            if(sz.width <= 0 || sz.height <= 0)
                return null;
            
            // The image is built only once per equation, and only when the block has a nonzero
            // area.
            cache = parser.createBlockImage(block);
        }
        
        return cache;
    }
    
    public void paint(Graphics g) {
        Dimension sz = getSize();
        
        if(block != null) {
            // getCacheImage fills blockSize through getPreferredSize, which the centring below
            // relies on.
            cache = getCacheImage();
            
            int x = (sz.width - blockSize.width) / 2;
            int y = (sz.height - blockSize.height) / 2;
            
            if(cache != null)
                g.drawImage(cache, x, y, null);
            else {
                // When no image could be made, the block is painted directly at the centred
                // offset.
                g.translate(x, y);
                block.paint(g);
                g.translate(-x, -y);
            }
        }
    }
}
