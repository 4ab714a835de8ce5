package daltevex.chemtools.chconstr.ui;

/**
 * Listener interface for the main toolbar repositioning element
 */

public interface IRepositionListener {
    /**
     * Called with the vertical drag offset; UIController ignores shifts that would break the area
     * minimums.
     */
    public void proceedReposition(int shift);
}
