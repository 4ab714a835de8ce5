package daltevex.chemtools.editor;

import static org.junit.Assert.*;

import org.junit.Test;

public class SourceEditorTest {
    @Test
    public void dtdHeaderRoundTripKeepsTheEntities() {
        SourceEditor ed = new SourceEditor(null);
        String ent = "<!ENTITY ring '<entity entname=\"r\"><atomgroup nodename=\"C\"/></entity>'>";
        String body = "<moleculegroup langversion=\"chem2d 2.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule>&ring;</molecule></moleculegroup>";
        ed.setText(ent + "\n" + body);

        String saved = ed.getText();
        assertTrue(saved.startsWith("<?xml"));
        assertTrue(saved.contains("<!DOCTYPE moleculegroup ["));
        int close = saved.indexOf("]>");
        assertEquals(close, saved.lastIndexOf("]>"));
        assertTrue(saved.indexOf(ent) < close);
        assertTrue(saved.endsWith(body));

        ed.setText(saved);
        assertEquals(saved, ed.getText());

        // the header follows langversion: 2.1 has the elements of 2.0, 1.0 lacks them
        ed.setText(body.replace("chem2d 2.0", "chem2d 2.1"));
        assertTrue(ed.getText().contains("<!ELEMENT entnamespace"));
        ed.setText(body.replace("chem2d 2.0", "chem2d 1.0"));
        assertFalse(ed.getText().contains("<!ELEMENT entnamespace"));
    }
}
