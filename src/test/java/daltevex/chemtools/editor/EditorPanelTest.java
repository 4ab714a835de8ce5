/*
 * Opens EditorFrame windows and drives the EditorPanel inside each one. The tests type a script
 * into the SourceEditor and call showFormula, dispatch left-button mouse events to the visualizer
 * and the splitter, and decode the three-digit form of get3DScript. user.home points at a
 * temporary folder, so the editor.ini written by confirmClose stays inside the test run. Every
 * frame the tests open is recorded and hidden afterwards.
 */
package daltevex.chemtools.editor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltevex.AppletFixture;
import daltevex.chemtools.visualizer.Visualizer;
import daltevex.chemtools.widgets.Dragger;

public class EditorPanelTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Holds each frame that open creates, so hideFrames can hide them all after the test.
     */
    private final List<EditorFrame> frames = new ArrayList<EditorFrame>();

    @Before
    public void useTemporaryHome() {
        // Runs before each test, so any frame opened after this reads and writes its settings in
        // the temporary folder.
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @After
    public void hideFrames() {
        for (EditorFrame f : frames) f.setVisible(false);
    }

    private EditorPanel open() {
        EditorFrame frame = new EditorFrame("test");
        frames.add(frame);
        // The panel is not returned by the frame, so it is taken as the first EditorPanel found
        // among the frame's components.
        return AppletFixture.find(frame, EditorPanel.class).get(0);
    }

    /**
     * The panel has two kinds of TextArea: the SourceEditor and the message area. The first
     * TextArea that is not a SourceEditor is taken as the message area; if there is none, the
     * result is null.
     */
    private static String message(EditorPanel panel) {
        for (TextArea ta : AppletFixture.find(panel, TextArea.class))
            if (!(ta instanceof SourceEditor)) return ta.getText();
        return null;
    }

    private static void show(EditorPanel panel, String script) {
        AppletFixture.find(panel, SourceEditor.class).get(0).setText(script);
        // Puts the script in the source editor and then draws it, as the Show action would.
        panel.showFormula();
    }

    private static void mouse(Component c, int id, int x, int y) {
        // Builds a left-button event at (x, y) with one click. dispatchEvent delivers it at once,
        // with no wait on the event queue.
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static int[] render(Visualizer vis) {
        // Paints the visualizer into an off-screen RGB image of its own size and returns every
        // pixel row by row. Two calls can then be compared with Arrays.equals.
        BufferedImage img = new BufferedImage(vis.getWidth(), vis.getHeight(), BufferedImage.TYPE_INT_RGB);
        vis.paint(img.getGraphics());
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void showDrawsBothViewsOrReportsTheParserMessage() throws Exception {
        EditorPanel panel = open();
        // The example is read relative to the working directory, so the test expects to run from
        // the project root.
        show(panel, new String(Files.readAllBytes(Paths.get("examples", "phenol-chem2d-1.0.xml")), "UTF-8"));
        // "Ready" in the message area means the parse succeeded; the checks after it show that the
        // molecule display was laid out and one Visualizer was added.
        assertEquals("Ready", message(panel));
        MoleculeDisplay display = AppletFixture.find(panel, MoleculeDisplay.class).get(0);
        assertTrue(display.getWidth() > 50 && display.getHeight() > 100);
        assertEquals(1, AppletFixture.find(panel, Visualizer.class).size());

        show(panel, "<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule nodename=\"Qq\"/></moleculegroup>");
        // An element name that is not a known atom is reported through the parser's message, which
        // names the offending text.
        assertTrue(message(panel), message(panel).contains("Qq </atom> - integer expected"));
    }

    @Test
    public void draggingTheModelRotatesIt() throws Exception {
        EditorPanel panel = open();
        show(panel, new String(Files.readAllBytes(Paths.get("examples", "phenol-chem2d-1.0.xml")), "UTF-8"));
        Visualizer vis = AppletFixture.find(panel, Visualizer.class).get(0);
        int[] before = render(vis);
        // Pressing at (20, 20) and dragging to (60, 30) moves the pointer 40 pixels right and 10
        // down, so the painted model must change.
        mouse(vis, MouseEvent.MOUSE_PRESSED, 20, 20);
        mouse(vis, MouseEvent.MOUSE_DRAGGED, 60, 30);
        assertFalse(Arrays.equals(before, render(vis)));
    }

    @Test
    public void splitterFollowsTheDragAndItsRatioIsKept() {
        EditorPanel panel = open();
        SourceEditor src = AppletFixture.find(panel, SourceEditor.class).get(0);
        int width = src.getWidth();
        Dragger splitter = null;
        for (Dragger d : AppletFixture.find(panel, Dragger.class))
            if (d.getHeight() > d.getWidth()) splitter = d;
        mouse(splitter, MouseEvent.MOUSE_PRESSED, 3, 50);
        // The drag moves from x = 3 to x = -57, which is 60 pixels to the left. The source editor
        // should shrink by those 60 pixels, within 2.
        mouse(splitter, MouseEvent.MOUSE_DRAGGED, -57, 50);
        int dragged = src.getWidth();
        assertEquals(width - 60, dragged, 2);
        mouse(splitter, MouseEvent.MOUSE_RELEASED, -57, 50);

        // confirmClose writes editor.ini to the temporary home. A frame opened afterwards reads
        // that file and must give the source editor the dragged width.
        panel.confirmClose();
        assertTrue(new File(home.getRoot(), "editor.ini").exists());
        assertEquals(dragged, AppletFixture.find(open(), SourceEditor.class).get(0).getWidth());
    }

    @Test
    public void script3DIsCodedAsThreeDigitsPerByte() throws Exception {
        EditorPanel panel = open();
        show(panel, new String(Files.readAllBytes(Paths.get("examples", "phenol-chem2d-1.0.xml")), "UTF-8"));
        // The chem2d 2.0 script holds an atomgroup inside a molecule. The result is checked to
        // start with a molecule element carrying the nodename and to spell the atom as "<atom> OH
        // </atom>".
        String coded = panel.get3DScript("<moleculegroup langversion=\"chem2d 2.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule><atomgroup nodename=\"CH3\"><bond bondnumber=\"3\" multiplicity=\"1\"><atom>OH</atom></bond>"
            + "</atomgroup></molecule></moleculegroup>");
        assertEquals(0, coded.length() % 3);
        byte[] bytes = new byte[coded.length() / 3];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (Integer.parseInt(coded.substring(3 * i, 3 * i + 3)) - 500);
        String script = new String(bytes);
        assertTrue(script, script.startsWith("<molecule nodename=\"CH3\""));
        assertTrue(script.contains("<atom> OH </atom>"));
        // the formula shown before has no part in it
        assertFalse(script.contains("nodename=\"CH\""));
    }
}
