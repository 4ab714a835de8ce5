/*
 * Renders an OH bonded to C through Chem2DImgCreator, with the background, link and formula
 * colours given as parameters, one of them with a leading '#'. The test checks that the corner
 * pixel has the background and that more than ten pixels each have exactly the link colour and the
 * formula colour.
 */
package daltevex.chemtools;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import org.junit.Test;

public class Chem2DImgCreatorTest {
    @Test
    public void imageHasFormulaAndLinkColoursOnTheBackground() throws Exception {
        Frame frame = new Frame();
        // The frame gets a native peer before it is handed to the creator.
        frame.addNotify();
        Hashtable params = new Hashtable();
        params.put("background", "ffff00");
        params.put("linkcolor", "#ff0000");
        params.put("formulacolor", "0000ff");
        String script = "<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule nodename=\"C\"><bond bondnumber=\"5\" multiplicity=\"1\" bondlen=\"8\">"
            + "<atom>OH</atom></bond></molecule></moleculegroup>";
        Image img = new Chem2DImgCreator().getJavaGIFImage(frame, script, params);
        int w = img.getWidth(null), h = img.getHeight(null);
        int[] pix = new int[w * h];
        new PixelGrabber(img, 0, 0, w, h, pix, 0, w).grabPixels();
        // Pixel 0 is the top-left corner, which should show only the background.
        assertEquals(0xffff00, pix[0] & 0xffffff);
        int links = 0, formulas = 0;
        // Only exact colour matches are counted, so blended edge pixels add nothing.
        for (int p : pix) {
            if ((p & 0xffffff) == 0xff0000) links++;
            if ((p & 0xffffff) == 0x0000ff) formulas++;
        }
        assertTrue(links > 10);
        assertTrue(formulas > 10);
        frame.dispose();
    }
}
