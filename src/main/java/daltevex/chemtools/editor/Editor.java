/*
 * Starts the desktop editor by opening its window, which shows itself.
 */
package daltevex.chemtools.editor;

public class Editor
{
	public static void main (String[] argv)
	{
		new EditorFrame("ChemFormula Editor");
	}
}
