/*
 * Services the editor panel needs from its host: settings, document input and output, and a
 * new-document hook.
 */
package daltevex.chemtools.editor;

import java.util.Hashtable;

public interface IEditorContainer
{
	void saveSettings(Hashtable ht);
	Hashtable loadSettings();
	void save(String s);
	String load();
	void newdoc();
}
