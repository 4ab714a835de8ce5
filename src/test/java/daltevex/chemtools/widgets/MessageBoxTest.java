/*
 * Opens a YESNOCANCEL MessageBox and answers it from a second thread by firing the "No" button.
 * execute returns the constant for the pressed button and disposes the box.
 */
package daltevex.chemtools.widgets;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;

import org.junit.Test;

import daltevex.AppletFixture;

public class MessageBoxTest {
    /**
     * execute waits for an answer, so the timeout ends the test if the button press never arrives.
     */
    @Test(timeout = 20000)
    public void pressedButtonIsTheAnswer() {
        Frame parent = new Frame();
        final MessageBox box = new MessageBox(parent, MessageBox.YESNOCANCEL, "Save the changes?", "Editor");
        new Thread() {
            public void run() {
                try {
                    while (!box.isShowing()) Thread.sleep(50);
                    for (Button b : AppletFixture.find(box, Button.class))
                        if (b.getLabel().equals("No"))
                            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
                }
                catch (InterruptedException e) {
                }
            }
        }.start();
        // The three buttons and the message label exist before execute is called.
        assertEquals(3, AppletFixture.find(box, Button.class).size());
        assertEquals("Save the changes?", AppletFixture.find(box, Label.class).get(0).getText());
        assertEquals(MessageBox.NO, box.execute());
        // After it returns the answer, the box is disposed as well.
        assertFalse(box.isDisplayable());
        parent.dispose();
    }
}
