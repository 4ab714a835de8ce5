package daltevex.chemtools.widgets;

/**
 * Implemented to grant Dragger notification mechanism;<br>
 * resize/drag() methods are implemented here; DONT forget to redraw()<br> 
 */


public interface IDraggerContainer { 
	/**
	 * shift is the pixel change along the dragger's axis since the last call; it may be negative.
	 */
	public void proceedDrag(int shift); 	// proceed dragging here
};

/* end IDraggerContainer.java */
