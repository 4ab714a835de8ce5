package daltevex.chemtools.chconstr.ui;

import java.awt.Dimension;
import java.awt.Panel;

/**
 * UIElement - base class for all visual elements of the constructor UI.
 * Places its children by hand and keeps its own size, so that a layout
 * manager of the parent (a scroll pane's panel) leaves the element at the
 * size given by setBounds.
 */
public class UIElement extends Panel{
    /** Element size, as last set by setBounds */
    protected int width, height;

    public UIElement(){
        super();
        // With no layout manager, children keep the bounds they are given by hand.
        setLayout(null);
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
     * Reports the size from the last setBounds, or 0 x 0 before any call.
     */
    public Dimension getPreferredSize(){
        return new Dimension(width, height);
    }
}
// end of UIElement
