/*
 * Sends mouse events to a LiveButton and paints it off-screen. The checks are that only the left
 * button fires an action, and that the label stays centred when the button is widened.
 */
package daltevex.chemtools.widgets;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LiveButtonTest {
    private static void mouse(LiveButton b, int id, int mask, int button) {
        // Every event lands at (5, 5), inside the 40 by 20 bounds, with one click.
        b.dispatchEvent(new MouseEvent(b, id, 0, mask, 5, 5, 1, false, button));
    }

    private static int leftmostInk(LiveButton b, int w, int h) {
        // The button is painted into an RGB image. Columns are scanned left to right and the first
        // one holding a black pixel, which is label ink because the foreground is black, is
        // returned; -1 means no ink.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        b.paint(img.getGraphics());
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if ((img.getRGB(x, y) & 0xffffff) == 0) return x;
        return -1;
    }

    @Test
    public void onlyALeftClickFiresAndTheLabelFollowsTheSize() {
        LiveButton b = new LiveButton("Show");
        b.setForeground(Color.black);
        b.setBackground(Color.white);
        int[] fired = {0};
        b.addActionListener(e -> fired[0]++);
        b.setBounds(0, 0, 40, 20);
        mouse(b, MouseEvent.MOUSE_ENTERED, 0, MouseEvent.NOBUTTON);
        // Events come in the order a real pointer gives: enter, then press and release. The
        // right-button pair must leave the count at zero.
        mouse(b, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        mouse(b, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        assertEquals(0, fired[0]);
        mouse(b, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        mouse(b, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        assertEquals(1, fired[0]);
        mouse(b, MouseEvent.MOUSE_EXITED, 0, MouseEvent.NOBUTTON);

        int narrow = leftmostInk(b, 40, 20);
        b.setBounds(0, 0, 140, 20);
        // Widening the button by 100 pixels moves the label 50 to the right, so the label is
        // centred horizontally.
        assertEquals(narrow + 50, leftmostInk(b, 140, 20));
    }
}
