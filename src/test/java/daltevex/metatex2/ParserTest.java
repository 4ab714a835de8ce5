/*
 * Parses MetaTeX2 equations and checks the layout of the resulting Block trees: each block's
 * width, height and ascent, and the coords of its child blocks. It also renders blocks through
 * createBlockImage and counts ink pixels, and it checks that malformed input throws ParseException
 * at the right offset.
 */
package daltevex.metatex2;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import org.junit.Test;

public class ParserTest {
    private final Parser parser = new Parser();

    @Test
    public void fractionStacksNumeratorOverRuleOverDenominator() throws Exception {
        Block b = parser.parse("\\frac{a+b}{2}");
        assertTrue(b instanceof FracBlock);
        Block num = b.blocks[0], den = b.blocks[1];
        // The numerator starts at row 0 and the rule sits on the row just below it. A numerator 10
        // rows high, for example, gives an ascent of 11 and puts the denominator at row 13.
        assertEquals(num.height + 1, b.ascent);
        // the denominator ends on the block's last row
        assertEquals(b.height, b.coords[1].y + den.height);
        // The wider of the two parts sets the width, plus a margin of 4 pixels.
        assertEquals(Math.max(num.width, den.width) + 4, b.width);
        assertEquals(0, b.coords[0].y);
        assertEquals(b.ascent + 2, b.coords[1].y);
        assertEquals(b.ascent + b.descent, b.height);
        // The denominator is centred, with any odd pixel rounded down on the left.
        assertEquals((b.width - den.width) / 2, b.coords[1].x);
    }

    @Test
    public void limitsPutUpperAboveAndLowerBelowAtSmallerScale() throws Exception {
        Block b = parser.parse("\\limits{S}{i=1}{n}");
        // The children follow the order of the arguments: operator, lower limit, upper limit.
        Block op = b.blocks[0], lower = b.blocks[1], upper = b.blocks[2];
        assertTrue(upper.height < op.height);
        assertEquals(0, b.coords[2].y);
        assertEquals(upper.height, b.coords[0].y);
        // From the top down the rows are: upper limit, operator, lower limit, each starting where
        // the one above ends.
        assertEquals(upper.height + op.height, b.coords[1].y);
        // In this example the lower limit "i=1" is the widest part, so it sets the block's width.
        assertEquals(lower.width, b.width);
    }

    @Test
    public void braceSurroundsItsContent() throws Exception {
        Block b = parser.parse("\\brace{()}{x}");
        Block x = b.blocks[0];
        // The brace takes 20% of the block's height on each side. A height of 20, for example,
        // gives 4 pixels a side.
        int side = (int) (b.height * 0.2);
        // The height is twice the larger of the content's ascent and descent, so the content is
        // centred on its baseline.
        assertEquals(Math.max(x.ascent, x.descent) * 2, b.height);
        assertEquals(x.width + 2 * side, b.width);
        assertEquals(side, b.coords[0].x);
    }

    @Test
    public void endrowCellMakesTwoByTwoArray() throws Exception {
        Block b = parser.parse("\\array{a}{b}{\\endrow}{c}{d}");
        // The \endrow argument is kept as a child block of its own, which gives 5 children for 4
        // visible cells.
        assertEquals(5, b.blocks.length);
        assertTrue(b.blocks[2] instanceof CellBlock);
        // a and b share the first row, c and d the second; a and c share the first column
        assertEquals(b.coords[0].y, b.coords[1].y);
        assertEquals(b.coords[3].y, b.coords[4].y);
        assertEquals(b.coords[0].x, b.coords[3].x);
        assertTrue(b.coords[1].x > b.coords[0].x);
        assertTrue(b.coords[3].y > b.coords[0].y);
    }

    @Test
    public void styleAndColourReachTheText() throws Exception {
        Block bold = parser.parse("\\bold{x}");
        // The bold style reaches the inner text block's font style.
        assertEquals(Font.BOLD, bold.blocks[0].getFontStyle() & Font.BOLD);

        Block red = parser.parse("\\color{ff0000}{x}");
        // The background is set to white before rendering, so neither black nor red can come from
        // it.
        red.setBackground(Color.white);
        BufferedImage img = (BufferedImage) parser.createBlockImage(red);
        assertTrue(countPixels(img, 0xff0000) > 0);
        // The red colour replaces the default black ink entirely; not one pixel is pure black.
        assertEquals(0, countPixels(img, 0x000000));
    }

    @Test
    public void spacesAndRowsLayOutLeftToRight() throws Exception {
        Block narrow = parser.parse("a\\,b");
        Block wide = parser.parse("a\\;b");
        Block tight = parser.parse("a\\!b");
        assertTrue(wide.width > narrow.width);
        assertTrue(narrow.width > tight.width);
        // Children sit side by side with no gap: b starts after the widths of a and the space
        // block.
        assertEquals(narrow.blocks[0].width + narrow.blocks[1].width, narrow.coords[2].x);
    }

    @Test
    public void badEquationsThrowWithTheirOffset() {
        // The offset is the index where the error is reported: the backslash of an unknown tag, a
        // stray "}", the open brace of the unclosed argument, or the start of a tag that is
        // missing its arguments.
        assertParseError("a\\nosuch{b}", 1);
        assertParseError("ab}c", 2);
        assertParseError("x\\frac{a", 6);
        assertParseError("\\frac{a}", 0);
        assertParseError("\\text", 0);
    }

    @Test
    public void renderedFractionHasInkAboveAndBelowItsRule() throws Exception {
        Block b = parser.parse("\\frac{a+b}{2}");
        BufferedImage img = (BufferedImage) parser.createBlockImage(b);
        assertEquals(b.width, img.getWidth());
        assertEquals(b.height, img.getHeight());
        int rule = b.ascent;
        // The row at the ascent holds the fraction rule, so its middle pixel is black.
        assertEquals(0x000000, img.getRGB(b.width / 2, rule) & 0xffffff);
        // Rows 0 to rule-2 must show ink from the numerator, and rows from rule+2 down must show
        // ink from the denominator.
        assertTrue(inkRows(img, 0, rule - 1) > 0);
        assertTrue(inkRows(img, rule + 2, img.getHeight()) > 0);
    }

    private void assertParseError(String eq, int offset) {
        try {
            parser.parse(eq);
            fail("no error for " + eq);
        }
        catch (ParseException e) {
            // The equation is the assertion message, so a failure names the input that gave the
            // wrong offset.
            assertEquals(eq, offset, e.getErrorOffset());
        }
    }

    /**
     * Counts the pixels whose RGB equals the given value, with alpha masked off.
     */
    private static int countPixels(BufferedImage img, int rgb) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    /**
     * Counts the rows in [from, to) that hold at least one pixel that is not white; the inner loop
     * stops at the first such pixel.
     */
    private static int inkRows(BufferedImage img, int from, int to) {
        int n = 0;
        for (int y = from; y < to; y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) { n++; break; }
        return n;
    }
}
