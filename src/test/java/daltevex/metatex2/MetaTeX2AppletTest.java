/*
 * Starts MetaTeX2Applet with and without an equation parameter. The canvas's preferred size must
 * equal the size the Parser computes for the equation shown.
 */
package daltevex.metatex2;

import static org.junit.Assert.*;

import org.junit.Test;

import daltevex.AppletFixture;

public class MetaTeX2AppletTest {
    @Test
    public void showsTheEquationParameterOrSaysItIsMissing() throws Exception {
        Parser parser = new Parser();
        AppletFixture f = new AppletFixture(new MetaTeX2Applet(), 300, 100, "equation=\\frac{1}{2}");
        // The canvas is the applet's first child component.
        MetaTeX2Canvas cvs = (MetaTeX2Canvas) f.applet.getComponent(0);
        assertEquals(parser.parse("\\frac{1}{2}").getSize(), cvs.getPreferredSize());
        ((MetaTeX2Applet) f.applet).setEquation("x+y");
        assertEquals(parser.parse("x+y").getSize(), cvs.getPreferredSize());
        f.close();

        f = new AppletFixture(new MetaTeX2Applet(), 300, 100);
        cvs = (MetaTeX2Canvas) f.applet.getComponent(0);
        // With no equation parameter the applet shows this text in place of an equation.
        assertEquals(parser.parse("\\text{no equation parameter}").getSize(), cvs.getPreferredSize());
        f.close();
    }
}
