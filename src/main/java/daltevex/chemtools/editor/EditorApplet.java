/*
 * Hosts the editor panel inside an applet page. Settings come from applet parameters, and the
 * formula comes from a numeric parameter instead of a file. Save, new-document and settings-saving
 * do nothing here.
 */
package daltevex.chemtools.editor;

import java.applet.Applet;
import java.awt.Dimension;
import java.util.Hashtable;

import daltevex.chemtools.chconstr.xml.DTDLoader;

public class EditorApplet extends Applet implements IEditorContainer
{
	public EditorApplet()
	{
	}
	
	public void init()
	{
		setLayout(null);
		EditorPanel edit = new EditorPanel(this);
		Dimension dim = getSize();
		// With a null layout the panel must be sized by hand; setSizes then places its children
		// from these bounds.
		edit.setBounds(0, 0, dim.width, dim.height);
		edit.setSizes();
		add(edit);
	}
	
	public void newdoc() {}
	
	public Hashtable loadSettings()
	{
		Hashtable ht = new Hashtable();
		// An absent parameter is left out, since a Hashtable takes no null; the panel then falls
		// back to its default.
		if (getParameter("textRatio") != null) ht.put(new String("textRatio"),getParameter("textRatio"));
		if (getParameter("viewRatio") != null) ht.put(new String("viewRatio"),getParameter("viewRatio"));
		return ht;
	}
	
	public void saveSettings(Hashtable ht) {}
	
	public String load()
	{
		String numbString = getParameter("coded_formula");
		// Each three digits encode one byte as its value plus 500, so "565" gives 65; any trailing
		// digits short of a full group are dropped by the integer division.
		byte ba[] = new byte[numbString.length()/3];
		for(int i=0; i < numbString.length()/3; i++)
		{
			ba[i] = Byte.parseByte(Integer.toString(Integer.
			parseInt(numbString.substring(i*3,(i+1)*3)) - 500));
		}
		// The chem3d DTD is put in front, so the panel's source text becomes a complete document.
		return (DTDLoader.getDTD("chem3d 1.0") + new String(ba));
	}

	public void save(String s) {}
}
