/*
 * Starts the editor applet through AppletFixture at 700 by 400 and checks two things: the source
 * editor's width follows the textRatio parameter, and load returns the script that was passed in
 * coded form.
 */
package daltevex.chemtools.editor;

import static org.junit.Assert.*;

import org.junit.Test;

import daltevex.AppletFixture;

public class EditorAppletTest {
    @Test
    public void ratiosComeFromParametersAndLoadDecodesTheScript() throws Exception {
        String script = "<!-- é -->\n<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule nodename=\"CH3\"><bond bondnumber=\"3\" multiplicity=\"1\"><atom>OH</atom></bond>"
            + "</molecule></moleculegroup>";
        AppletFixture f = new AppletFixture(new EditorApplet(), 700, 400, "textRatio=0.3", "viewRatio=0.6",
            "coded_formula=" + AppletFixture.code(script.getBytes("UTF-8")));
        SourceEditor src = AppletFixture.find(f.applet, SourceEditor.class).get(0);
        // A textRatio of 0.3 of 700 pixels is 210; the editor is 2 pixels narrower, which gives
        // 208.
        assertEquals(700 * 3 / 10 - 2, src.getWidth());
        String loaded = ((EditorApplet) f.applet).load();
        assertTrue(loaded.endsWith(script));
        f.close();

        // without the parameters the panel keeps its default ratio
        f = new AppletFixture(new EditorApplet(), 700, 400);
        // With no parameters the ratio is 0.65: 0.65 of 700 is 455, less 2 gives 453.
        assertEquals((int) (700 * 0.65) - 2, AppletFixture.find(f.applet, SourceEditor.class).get(0).getWidth());
        f.close();
    }
}
