package daltevex.chemtools.widgets;

/**
 * Implemented to grant HeaderBarPanel notification mechanism;<br>
 * resize/drag() methods are implemented here; DONT forget to redraw()<br> 
 */


public interface IHeaderContainer { 
	/**
	 * shift is the pixel change since the last call; it may be negative.
	 */
	public void proceedDrag(int shift); 	// proceed dragging here
};

/* end IHeaderContainer.java */
