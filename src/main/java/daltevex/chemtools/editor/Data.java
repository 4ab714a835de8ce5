/*
 * Loads the editor's message bundle once, for shared static use.
 */
package daltevex.chemtools.editor;

import java.util.ResourceBundle;

public class Data
{
	public static final ResourceBundle res = 
		ResourceBundle.getBundle("daltevex.chemtools.editor.Resources");
}
