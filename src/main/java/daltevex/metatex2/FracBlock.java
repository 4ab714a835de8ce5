package daltevex.metatex2;

import java.awt.Graphics;
import java.util.Vector;

public class FracBlock extends Block {
    public FracBlock() { super(2); }
    
    /**
     * Both parameters are NONTEXT; any index from 2 up is an ERROR.
     */
    public int getParamType(int n) {
        return n < 2 ? NONTEXT : ERROR;
    }
    
    public boolean testArgs(Vector v) { return v.size() == 2; }
    
    public void sizeSelf() {
        // One pixel of padding on each side of the rule. For example, with a numerator 10 high and
        // a denominator 8 high, ascent is 11, descent is 10 and height is 21.
        ascent = blocks[0].height + 1;
        descent = blocks[1].height + 2;
        
        width = Math.max(blocks[0].width, blocks[1].width) + 4;
        height = ascent + descent;
        
        coords[0].x = (width - blocks[0].width) / 2;
        coords[0].y = 0;
        
        coords[1].x = (width - blocks[1].width) / 2;
        // The denominator starts two pixels below the rule drawn at y = ascent.
        coords[1].y = ascent + 2;
    }
    
    public void paintSelf(Graphics g) {
        g.drawLine(0, ascent, width, ascent);
    }
}
