/*
 * Tests MetaTeX2toGif and MetaTeX2GEObject. convert writes a GIF the size of the parsed equation
 * on the given background colour, or returns the parser's message and writes nothing. The GE
 * object's rectangle matches the parsed size.
 */
package daltevex.metatex2;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaTeX2toGifTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void convertWritesTheEquationAsAGif() throws Exception {
        File gif = new File(dir.getRoot(), "eq.gif");
        // A null result means success; the third argument is the background colour in hex.
        assertNull(new MetaTeX2toGif().convert(gif.getPath(), "\\frac{a+b}{2}", "ffcc00"));
        BufferedImage img = ImageIO.read(gif);
        Dimension size = new Parser().parse("\\frac{a+b}{2}").getSize();
        assertEquals(size.width, img.getWidth());
        assertEquals(size.height, img.getHeight());
        // The top-left pixel is background, so it carries the requested colour.
        assertEquals(0xffcc00, img.getRGB(0, 0) & 0xffffff);
    }

    @Test
    public void badFormulaComesBackAsItsMessage() {
        File gif = new File(dir.getRoot(), "bad.gif");
        // With no colour argument, a formula the parser rejects comes back as its error text, and
        // no file is created.
        assertEquals("unknown tag \\nosuch", new MetaTeX2toGif().convert(gif.getPath(), "\\nosuch{x}"));
        assertFalse(gif.exists());
    }

    @Test
    public void javaGifCallReturnsTheImage() {
        // The call gets a null container and an empty parameter table, and must still return an
        // image of positive width.
        Image img = new MetaTeX2toGif().getJavaGIFImage((Container) null, "x^2", new Hashtable());
        assertNotNull(img);
        assertTrue(img.getWidth(null) > 0);
    }

    @Test
    public void geObjectIsSizedLikeItsEquation() throws Exception {
        MetaTeX2GEObject obj = new MetaTeX2GEObject();
        obj.setEquation("\\limits{S}{i=1}{n}");
        Rectangle r = obj.getGEObject().getLocalRoughRect();
        // The rough rectangle sits at the origin and has the width and height of the parsed
        // equation.
        assertEquals(new Rectangle(new Parser().parse("\\limits{S}{i=1}{n}").getSize()), r);
    }
}
