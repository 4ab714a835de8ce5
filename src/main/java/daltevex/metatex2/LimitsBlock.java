/*
 * Lays out three child blocks in a column, each centered horizontally: blocks[2] on top, blocks[0]
 * in the middle and blocks[1] underneath, with both outer children at three quarters of the scale.
 */
package daltevex.metatex2;

import java.util.Vector;

public class LimitsBlock extends Block {
    public LimitsBlock() { super(3); }
    
    public int getParamType(int n) {
        return n < 3 ? NONTEXT : ERROR;
    }

    public boolean testArgs(Vector v) { return v.size() == 3; }

    protected void setChildrenScale(double value) {
        blocks[0].setScale(value);
        blocks[1].setScale(value * .75);
        blocks[2].setScale(value * .75);
    }
    
    public void sizeSelf() {
        width = Math.max(blocks[0].width, Math.max(blocks[1].width, blocks[2].width));
        // The baseline sits halfway down the middle child. For example, heights 20 (middle), 8
        // (bottom) and 6 (top) give ascent 10 + 6 = 16 and descent 10 + 8 = 18.
        ascent = blocks[0].height / 2 + blocks[2].height;
        descent = blocks[0].height / 2 + blocks[1].height;
        height = ascent + descent;
        
        coords[0].x = (width - blocks[0].width) / 2;
        coords[0].y = blocks[2].height;

        coords[1].x = (width - blocks[1].width) / 2;
        coords[1].y = blocks[2].height + blocks[0].height;
        
        coords[2].x = (width - blocks[2].width) / 2;
        coords[2].y = 0;
    }
}
