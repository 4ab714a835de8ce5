/*
 * Checks how FormulaDrawer splits a formula into tokens and rejects unknown symbols when checking
 * is asked for. It also checks that the drawn formula and node labels land where the drawer's own
 * measurements say.
 */
package daltevex.chemtools.chconstr.draw;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import daltevex.chemtools.chconstr.in.NodeLabel;

public class FormulaDrawerTest {
    private static List<String> tokens(String formula) {
        FormulaDrawer fd = new FormulaDrawer();
        fd.setFormula(formula, true);
        List<String> res = new ArrayList<String>();
        while (fd.hasMoreTokens()) res.add(fd.nextToken());
        return res;
    }

    @Test
    public void formulaSplitsIntoElementSymbolsAndIndexes() {
        assertEquals(List.of("Na", "Cl"), tokens("NaCl"));
        assertEquals(List.of("C", "H", "3"), tokens("CH3"));
        // Two-letter symbols stay whole, and each index is a token of its own.
        assertEquals(List.of("Fe", "2", "O", "3"), tokens("Fe2O3"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownSymbolIsRejectedWhenChecking() {
        // With checking on, "Xq" is no known symbol, so setFormula throws.
        tokens("Xq");
    }

    private static int rightmostInk(BufferedImage img) {
        // Columns are scanned from the right, so the first non-white pixel found gives the
        // rightmost inked x, or -1 for a blank image.
        for (int x = img.getWidth() - 1; x >= 0; x--)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) return x;
        return -1;
    }

    @Test
    public void drawnFormulaAndLabelsStayWithinTheMeasuredWidth() {
        BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 60);
        FormulaDrawer fd = new FormulaDrawer();
        fd.setColor(Color.black);
        fd.setFormula("H222O", false);
        // The left edge assumes that drawFormula centres the first symbol, "H", on x = 20.
        int left = 20 - g.getFontMetrics(fd.getFormulaFont()).stringWidth("H") / 2;
        fd.drawFormula(g, 20, 30);
        // the subscript advances by its width in the index font, as the measurement has it
        assertTrue(rightmostInk(img) < left + fd.getFormulaWidth(g));

        // a node without a formula still gets its labels, around its centre
        g.fillRect(0, 0, 200, 60);
        fd.setFormula("", false);
        g.setColor(Color.black);
        fd.drawLabels(g, new NodeLabel[] {new NodeLabel("a", 2)}, 100, 30);
        // Ink to the right of x = 100 shows that the label was drawn although the formula is
        // empty.
        assertTrue(rightmostInk(img) > 100);
    }
}
