/*
 * Runs the two applets of the package under AppletFixture. The 3D viewer is checked by counting
 * the non-black pixels of its painted model, once for an example script and once for the same
 * small molecule with chlorine and with bromine. The constructor is checked for its chooser's
 * width and colour and for the limits on dragging its toolbar.
 */
package daltevex.chemtools;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import daltevex.AppletFixture;
import daltevex.chemtools.chconstr.ui.MainToolbar;
import daltevex.chemtools.chconstr.ui.SubstanceChooser;
import daltevex.chemtools.visualizer.Visualizer;

public class AppletsTest {
    /** The lit pixels of the model that the 3D viewer shows for the script. */
    static int modelPixels(byte[] script) throws Exception {
        AppletFixture f = new AppletFixture(new Viewer3DApplet(), 300, 200,
            "coded_formula=" + AppletFixture.code(script));
        Visualizer vis = AppletFixture.find(f.applet, Visualizer.class).get(0);
        // Polls up to 100 times at 50 ms, about five seconds, for the viewer to be laid out, then
        // waits 200 ms more before painting.
        for (int i = 0; i < 100 && vis.getWidth() == 0; i++) Thread.sleep(50);
        Thread.sleep(200);
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        vis.paint(img.getGraphics());
        int atoms = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 300; x++)
                if ((img.getRGB(x, y) & 0xffffff) != 0) atoms++;
        f.close();
        // Checked after counting, so a count taken from a viewer that never got its 300-pixel
        // width fails the test.
        assertEquals(300, vis.getWidth());
        return atoms;
    }

    @Test
    public void viewer3DDecodesTheScriptAndShowsItsModel() throws Exception {
        assertTrue(modelPixels(Files.readAllBytes(Paths.get("examples", "phenol-chem2d-1.0.xml"))) > 1000);

        // bromine is an atom like chlorine, not a placeholder R, and is shown at the same scale
        String script = "<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule nodename=\"CH3\"><bond bondnumber=\"3\" multiplicity=\"1\"><atom>Cl</atom></bond>"
            + "</molecule></moleculegroup>";
        // Equal scale for both atoms gives a pixel ratio near 1.
        double ratio = (double) modelPixels(script.replace("Cl", "Br").getBytes()) / modelPixels(script.getBytes());
        assertTrue("" + ratio, ratio > 0.8 && ratio < 1.25);
    }

    @Test
    public void constructorTakesItsParametersAndKeepsTheToolbarWithinTheMinimumHeights() {
        AppletFixture f = new AppletFixture(new MainContainer(), 640, 400,
            "ChooserBackground=ffcccc", "IniToolbarPos=150");
        SubstanceChooser chooser = AppletFixture.find(f.applet, SubstanceChooser.class).get(0);
        assertEquals(500, chooser.getWidth());
        BufferedImage img = new BufferedImage(500, 150, BufferedImage.TYPE_INT_RGB);
        chooser.paint(img.getGraphics());
        // Pixel (1, 1) lies inside the chooser, so it shows the ChooserBackground parameter
        // ffcccc.
        assertEquals(new Color(0xffcccc).getRGB(), img.getRGB(1, 1));

        // the controller is 360 high: the toolbar stays above 100 and below 360 - 116
        MainToolbar toolbar = AppletFixture.find(f.applet, MainToolbar.class).get(0);
        assertEquals(150, toolbar.getY());
        // A drag that would cross a limit is refused, not clamped: 150 - 40 = 110 is taken, 110 -
        // 10 = 100 is not above 100 and leaves 110, 110 + 133 = 243 is below 244, and 243 + 1 =
        // 244 is refused.
        toolbar.proceedDrag(-40);
        assertEquals(110, toolbar.getY());
        toolbar.proceedDrag(-10);
        assertEquals(110, toolbar.getY());
        toolbar.proceedDrag(133);
        assertEquals(243, toolbar.getY());
        toolbar.proceedDrag(1);
        assertEquals(243, toolbar.getY());
        f.close();
    }
}
