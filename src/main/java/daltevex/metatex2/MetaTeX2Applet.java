package daltevex.metatex2;

import java.applet.Applet;
import java.awt.Color;

/** MetaTeX2Applet.java --- an applet for the daltevex.metatex2.MetaTeX2Canvas
 *  element
 */

public class MetaTeX2Applet extends Applet {
    private MetaTeX2Canvas cvs;
    
    /** The main method called off the applet container. MetaTeX2Canvas is
     *  created and settled up here.
     */
    
    public void init() {
        // The null layout means the canvas gets the whole applet area set explicitly below.
        setLayout(null);
        setBackground(Color.white);
        
        String eq = getParameter("equation", "\\text{no equation parameter}");
        
        // A null "resources" parameter is passed on to the Parser as is.
        add(cvs = new MetaTeX2Canvas(getParameter("resources")));
        cvs.setLocation(0, 0);
        cvs.setSize(getSize());
        cvs.setEquation(eq);
    }
    
    /** Set new equation to the canvas. */
    
    public void setEquation(String eq) {
        cvs.setEquation(eq);
        cvs.repaint();
    }
    
    private String getParameter(String name, String defValue) {
        // Resolves to the one-argument Applet.getParameter, not to this method.
        return getParameter(name) != null ? getParameter(name) : defValue;
    }
}
