package daltevex.chemtools.chconstr.in;

import java.awt.Point;

public class GraphElement {
	protected int elementIndex; // index in element table
	protected Point m_logPos; // logical (grid) position on scene
	protected boolean isVisible; // visibility in molecule editor or no
	protected boolean isDrawed; //  true if element is drawed in picture
	/**
	 * Shared traversal mark: two passes using it at once would overwrite each other.
	 */
	protected boolean isPassed; // true when cycle routine pass this element;
                                    //this flag can't be used simultainiusly in diffirent
                                    // operation!

	public GraphElement() {
            isVisible = true;
            isDrawed = false;
            isPassed = false;
	}

	public GraphElement(GraphElement el) {
		elementIndex = el.elementIndex;
		// The position Point is shared with the source; drawn and passed flags are reset for the
		// copy.
		m_logPos = el.m_logPos;
		isVisible = el.isVisible;
                isDrawed = false;
                isPassed = false;
	}




}
