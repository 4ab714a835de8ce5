/*
 * Tests SourceEditor without a parent. Its getText puts an XML declaration and a DOCTYPE header
 * before the body, and the ENTITY declarations typed in front of the body go inside that header.
 * setText takes that form back without growing it. The DTD elements in the header depend on the
 * langversion attribute. Loading text does not count as an edit, and Enter indents the new line
 * like the line before it.
 */
package daltevex.chemtools.editor;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class SourceEditorTest {
    @Test
    public void dtdHeaderRoundTripKeepsTheEntities() {
        SourceEditor ed = new SourceEditor(null);
        String ent = "<!ENTITY ring '<entity entname=\"r\"><atomgroup nodename=\"C\"/></entity>'>";
        String body = "<moleculegroup langversion=\"chem2d 2.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule>&ring;</molecule></moleculegroup>";
        // The entity declaration comes first, on its own line before the body, as a user would
        // type it.
        ed.setText(ent + "\n" + body);

        String saved = ed.getText();
        assertTrue(saved.startsWith("<?xml"));
        assertTrue(saved.contains("<!DOCTYPE moleculegroup ["));
        int close = saved.indexOf("]>");
        // Only one "]>" may be present: the header closes once, and the entity is inside it.
        assertEquals(close, saved.lastIndexOf("]>"));
        assertTrue(saved.indexOf(ent) < close);
        assertTrue(saved.endsWith(body));

        ed.setText(saved);
        // Setting the saved text again must give it back unchanged; a header that was added twice
        // would fail this.
        assertEquals(saved, ed.getText());

        // the header follows langversion: 2.1 has the elements of 2.0, 1.0 lacks them
        ed.setText(body.replace("chem2d 2.0", "chem2d 2.1"));
        assertTrue(ed.getText().contains("<!ELEMENT entnamespace"));
        ed.setText(body.replace("chem2d 2.0", "chem2d 1.0"));
        assertFalse(ed.getText().contains("<!ELEMENT entnamespace"));
    }

    @Test
    public void entitiesOfEitherQuoteGoInsideTheHeaderWithOrWithoutLangversion() {
        SourceEditor ed = new SourceEditor(null);
        String ent = "<!ENTITY ring \"<entity entname='r'><atomgroup nodename='C'/></entity>\">";
        String body = "<moleculegroup hotpoint_x=\"0\" hotpoint_y=\"0\"><molecule>&ring;</molecule></moleculegroup>";
        ed.setText(ent + "\n" + body);
        String saved = ed.getText();
        assertTrue(saved.contains("<!DOCTYPE moleculegroup ["));
        assertTrue(saved.indexOf(ent) < saved.indexOf("]>"));
        // Double-quoted entities are handled like single-quoted ones, and the header is written
        // even without a langversion attribute. The body follows the header's closing line
        // directly.
        assertTrue(saved.endsWith("]>\n" + body));
    }

    @Test
    public void loadingIsNoEditAndEnterKeepsTheIndentOfTheFirstLine() throws Exception {
        Frame frame = new Frame();
        SourceEditor ed = new SourceEditor(null);
        frame.add(ed);
        // addNotify gives the editor a peer without showing the frame, so that text events from
        // setText are really posted.
        frame.addNotify();
        ed.setText("<moleculegroup/>");
        EventQueue.invokeAndWait(() -> {});
        // The queue is flushed twice, so events posted while the first round was handled are also
        // processed before isTextChanged is read.
        EventQueue.invokeAndWait(() -> {});
        assertFalse(ed.isTextChanged());
        frame.dispose();

        ed = new SourceEditor(null);
        ed.setText("\t<a>\n");
        // "\t<a>\n" is 5 characters long, so the caret is at the end, on the empty second line.
        ed.setCaretPosition(5);
        ed.keyTyped(new KeyEvent(ed, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        // keyTyped is called directly with a newline; it adds only the tab indent of the line
        // above after the caret, and the newline already in the text stands for the typed one.
        assertEquals("\t<a>\n\t", ed.getText());
    }
}
