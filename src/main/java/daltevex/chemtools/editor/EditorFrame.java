/*
 * Desktop window that holds one editor panel and acts as its container. Settings are kept as a
 * serialized Hashtable in editor.ini under the user's home directory, and documents are read and
 * written through file dialogs. After a load or save the title shows the base title plus the file
 * name, and newdoc resets it. Closing the window goes through dispose, which asks the panel first
 * and then exits the process.
 */
package daltevex.chemtools.editor;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class EditorFrame extends Frame implements IEditorContainer,WindowListener
{
	public static final int WINWIDTH = 600;
	public static final int WINHEIGHT = 400;
	private String title;
	private EditorPanel m_editor;

	public EditorFrame(String frameTitle)
	{
		super(frameTitle);
		this.title = frameTitle;
		m_editor = new EditorPanel(this);
		this.setBounds(100,100,WINWIDTH,WINHEIGHT);
		this.add(m_editor, BorderLayout.CENTER);
		// setSizes reads the panel's current size, so it runs after show has laid out the frame.
		this.show();
		m_editor.setSizes();
		addWindowListener(this);
	}
	
	/**
	 * Any failure, including a missing file on first run or a stored object that is not a
	 * Hashtable, yields an empty table, so the panel falls back to its default ratios.
	 */
	public Hashtable loadSettings()
	{
		Hashtable ht;
		String workdir = System.getProperty("user.home") +
		 System.getProperty("file.separator");
		FileInputStream fis = null;
		try
		{
			fis =
			 new FileInputStream(workdir+"editor.ini");
			ObjectInputStream ois = new ObjectInputStream(fis);
			ht = (Hashtable)ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e)
		{
			System.out.println("IO Error: "+e.getMessage());
			ht = new Hashtable();
		}
		finally
		{
			close(fis);
		}
		return ht; 
	}
	
	/**
	 * Overwrites editor.ini with the given table; on a write error the message is only printed and
	 * the previous settings are not restored.
	 */
	public void saveSettings(Hashtable ht)
	{
		String workdir = System.getProperty("user.home") +
		 System.getProperty("file.separator");
		FileOutputStream fos = null;
		try
		{
			fos =
			 new FileOutputStream(workdir+"editor.ini");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(ht);
			oos.close();
			fos.close();
		} catch (IOException e)
		{
			System.out.println("IO Error: "+e.getMessage());
		}
		finally
		{
			close(fos);
		}
	}

	/**
	 * Closes a stream that an error may have left open; closing it twice does no harm.
	 */
	private static void close(java.io.Closeable c)
	{
		try
		{
			if (c != null) c.close();
		} catch (IOException e) {}
	}
	
	public String load()
	{
		FileDialog fd = new FileDialog(this,"Choose file",FileDialog.LOAD);
		fd.show();
		String dir = fd.getDirectory();
		String fname = fd.getFile();
		String desc = "";
		// Cancelling the dialog leaves the directory or file null; the empty string tells the
		// panel to keep its current text.
		if (dir == null || fname == null)
		{
			return desc;
		}
		byte b[];
		FileInputStream fis = null;
		try
		{
			fis =
			 new FileInputStream(dir+fname);
			// The buffer is sized by available() and filled by a single read, and the bytes become
			// a String in the platform default charset.
			b = new byte[fis.available()];
			fis.read(b);
			fis.close();
		} catch (FileNotFoundException e)
		{
			System.out.println("File not found: "+e.getMessage());
			return desc;
		} catch (IOException e)
		{
			System.out.println("I/O exception: "+e.getMessage());
			return desc;
		}
		finally
		{
			close(fis);
		}
		this.setTitle(title+" - "+fname);
		desc = new String(b);
		return desc;
	}

	public void save(String text)
	{
		FileDialog fd = new FileDialog(this,"Choose file",FileDialog.SAVE);
		fd.show();
		String dir = fd.getDirectory();
		String fname = fd.getFile();
		if (dir == null || fname == null)
		{
			return;
		}
		FileOutputStream fos = null;
		try
		{
			fos =
			 new FileOutputStream(dir+fname);
			// getBytes uses the platform default charset, the same one load decodes with.
			fos.write(text.getBytes());
			fos.close();
		} catch (FileNotFoundException e)
		{
			System.out.println("File not found: "+e.getMessage());
			return;
		} catch (IOException e)
		{
			System.out.println("I/O exception: "+e.getMessage());
			return;
		}
		finally
		{
			close(fos);
		}
		// The title names the saved file, as after load.
		this.setTitle(title+" - "+fname);
	}

	public void newdoc()
	{
		this.setTitle(title);
	}

	public void dispose()
	{
		// If the panel declines, the window stays open; confirmClose saves the settings first.
		if (!m_editor.confirmClose()) return;
		super.dispose();
		System.exit(0);
	}

	public void windowActivated(WindowEvent evt) {}

	public void windowClosed(WindowEvent evt)
	{
		dispose();
	}

	public void windowClosing(WindowEvent evt)
	{
		// Closing the window goes through dispose, so the settings are written before the process
		// exits.
		dispose();
	}

	public void windowDeactivated(WindowEvent evt) {}

	public void windowDeiconified(WindowEvent evt) {}

	public void windowIconified(WindowEvent evt) {}

	public void windowOpened(WindowEvent evt) {}
}
