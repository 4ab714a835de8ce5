/*
 * Runs Viewer2D's main twice. With no arguments it must print only "No script". With the phenol
 * example it must open a visible window whose client area, the size less the insets, is wider than
 * 80 and taller than 160 pixels.
 */
package daltevex.chemtools;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Viewer2DTest {
    @Test
    public void windowIsSizedToTheMoleculeImage() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            Viewer2D.main(new String[0]);
        }
        finally {
            // Restored in finally, so a main that throws still leaves System.out as it was.
            System.setOut(out);
        }
        assertEquals("No script", buf.toString().trim());

        Viewer2D.main(new String[] {"examples/phenol-chem2d-1.0.xml"});
        Viewer2D viewer = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof Viewer2D && f.isVisible()) viewer = (Viewer2D) f;
        Insets ins = viewer.getInsets();
        // the ring is 16 units of 5 pixels wide and 32 high, below its OH
        assertTrue(viewer.getWidth() - ins.left - ins.right > 80);
        assertTrue(viewer.getHeight() - ins.top - ins.bottom > 160);
        viewer.setVisible(false);
    }
}
