/*
 * Lays out and drives the editor. A source text area with its status line sits on the left, a 2D
 * molecule image above a 3D visualizer on the right, a toolbar on top and a message line at the
 * bottom, and two draggers move the splits. Showing a formula parses the source into a Graph,
 * draws it through MoleculeDrawer into the display, generates a 3D script and feeds it to a new
 * Visualizer. File and settings work is handed to the IEditorContainer given at construction; the
 * ratios read from it at start are written back when the panel is asked to close.
 */
package daltevex.chemtools.editor;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.ResourceBundle;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.xml.DTDLoader;
import daltevex.chemtools.chconstr.xml.Generator3D;
import daltevex.chemtools.chconstr.xml.Parser2D;
import daltevex.chemtools.chconstr.xml.XMLException;
import daltevex.chemtools.utils.ImageLoader;
import daltevex.chemtools.visualizer.Visualizer;
import daltevex.chemtools.widgets.Dragger;
import daltevex.chemtools.widgets.IDraggerContainer;
import daltevex.chemtools.widgets.LiveButton;

public class EditorPanel extends Panel implements ComponentListener
{
	protected static final ResourceBundle res = 
		ResourceBundle.getBundle("daltevex.chemtools.editor.Resources");

	/**
	 * Layout sizes in pixels, used by setSizes and by the placement of the toolbar buttons.
	 */
	static final int SPACING = 1;
	static final int BTNSIZE = 26;
	static final int SHOWWIDTH = 36;
	static final int TBHEIGHT = 32;
	static final int MLHEIGHT = 32;
	static final int SLHEIGHT = 21;
	static final int DRAGGERWIDTH = 7;
	static final int DRAGGERHEIGHT = 6;

	/**
	 * Each button takes these three images, in this order, as one array passed to LiveButton.
	 */
	public static final String[] imgNew = {"images/newgr.gif",
	 "images/newrls.gif", "images/newpr.gif"};
	public static final String[] imgLoad = {"images/loadgr.gif",
	 "images/loadrls.gif", "images/loadpr.gif"};
	public static final String[] imgSave = {"images/savegr.gif",
	 "images/saverls.gif", "images/savepr.gif"};
	public static final String[] imgSave3d = {"images/savegr3.gif",
	 "images/saverls3.gif", "images/savepr3.gif"};
	public static final String[] imgShow = {"images/showgr.gif",
	 "images/showrls.gif", "images/showpr.gif"};

	private SourceEditor m_src;
	private Label m_srcStatus;
	private Panel m_toolbar;
	private ScrollPane m_fdisplayCont;
	private ScrollPane m_visualizerCont;
	private Dragger m_horDrag;
	private Dragger m_verDrag;
	/**
	 * Holds the DTD plus the generated script; it is null until a formula has been shown without a
	 * parse error, and it is what Save 3D writes.
	 */
	private String m_3ddef; 		// chemical formula description in 3D
	/**
	 * Mirror of the debug checkbox, flipped on each item event.
	 */
	private boolean m_cbState = false;

	private LiveButton m_lbtSave3d;

	private Graph m_graph;
	private MoleculeDrawer m_mdraw;
	private MoleculeDisplay m_display;
	private Visualizer m_visualizer;

	private Panel m_inter2;
	
	private IEditorContainer m_cont;
	
	/**
	 * Fraction of the width for the text column (kept in 0.1–0.9) and of the height for the 2D
	 * view (kept in 0.3–0.7); the defaults are 0.65 and 0.45.
	 */
	private double textRatio;
	private double viewRatio;
	private TextArea m_msgLine;

	/**
	 * Set by setSizes and used to size the next Visualizer and its buffer.
	 */
	private int visSX;			// visualizer size X
	private int visSY;			// visualizer size Y
	/**
	 * Set when the security manager refuses reads; Load is then disabled and New reloads from the
	 * container instead of clearing.
	 */
	private boolean readScriptFromParams = false;

	public EditorPanel(IEditorContainer cont)
	{
		m_cont = cont;
		setLayout(null);
		this.setBackground(SystemColor.control);
		this.getInsets();

		Image[] buttonImg = new Image[3];
		LiveButton lbtNew, lbtLoad, lbtSave, lbtShow;

		m_toolbar = new Panel(null);
		m_toolbar.setBackground(SystemColor.control);
        this.add(m_toolbar);

		for(int i=0; i < 3; i++)
		{
			buttonImg[i] = ImageLoader.getImageFromJAR(imgNew[i], this);
		}
		lbtNew = new LiveButton(buttonImg);
		// Buttons sit side by side from x = 3: New at 3, Load at 29, Save at 55 and Save 3D at 81,
		// while Show stands apart at x = 200.
		lbtNew.setBounds(3 * SPACING,
		 3 * SPACING, BTNSIZE, BTNSIZE);
		lbtNew.addActionListener(OnNew);
        m_toolbar.add(lbtNew);
		for(int i=0; i < 3; i++)
		{
			buttonImg[i] = ImageLoader.getImageFromJAR(imgLoad[i], this);
		}
		lbtLoad = new LiveButton(buttonImg);
		lbtLoad.setBounds(BTNSIZE + 3 * SPACING,
		 3 * SPACING, BTNSIZE, BTNSIZE);
		lbtLoad.addActionListener(OnLoad);
        m_toolbar.add(lbtLoad);
		for(int i=0; i < 3; i++)
		{
			buttonImg[i] = ImageLoader.getImageFromJAR(imgSave[i], this);
		}
		lbtSave = new LiveButton(buttonImg);
		lbtSave.setBounds(2 * BTNSIZE + 3 * SPACING,
		 3 * SPACING, BTNSIZE, BTNSIZE);
		lbtSave.addActionListener(OnSave);
        m_toolbar.add(lbtSave);
		for(int i=0; i < 3; i++)
		{
			buttonImg[i] = ImageLoader.getImageFromJAR(imgSave3d[i], this);
		}
		m_lbtSave3d = new LiveButton(buttonImg);
		m_lbtSave3d.setBounds(3 * BTNSIZE + 3 * SPACING,
		 3 * SPACING, BTNSIZE, BTNSIZE);
		m_lbtSave3d.addActionListener(OnSave3d);
        m_toolbar.add(m_lbtSave3d);
		// Save 3D starts disabled and is enabled by Show once a 3D document exists.
		m_lbtSave3d.setEnabled(false);
		for(int i=0; i < 3; i++)
		{
			buttonImg[i] = ImageLoader.getImageFromJAR(imgShow[i], this);
		}
		lbtShow = new LiveButton(buttonImg);
		lbtShow.setBounds(200,
		 3 * SPACING, SHOWWIDTH, BTNSIZE);
		lbtShow.addActionListener(OnShow);
        m_toolbar.add(lbtShow);

		Checkbox cb = new Checkbox("Force debug mode");
		// The checkbox starts at x = 7 * 36 + 8 = 260, to the right of Show.
		cb.setBounds(7 * SHOWWIDTH + 8 * SPACING, 10,
		 120, 20);
		cb.addItemListener(OnCB);
		m_toolbar.add(cb);

		// Under a security manager, such as an applet sandbox, a refused read check disables Load
		// and switches New to reloading, and a refused write check disables Save; without one,
		// every button stays usable.
		SecurityManager sm;
		sm = System.getSecurityManager();
		if (sm != null )
		{
			try
			{
				sm.checkRead("");
			}
			catch(SecurityException e)
			{
				lbtLoad.setEnabled(false);
				readScriptFromParams = true;
			}
			try
			{
				sm.checkWrite("");
			}
			catch(SecurityException e)
			{
				lbtSave.setEnabled(false);
			}
		}

		m_srcStatus = new Label();
		this.add(m_srcStatus);
		m_src = new SourceEditor(m_srcStatus);
		this.add(m_src);

		m_fdisplayCont = new ScrollPane();
		m_fdisplayCont.setBackground(SystemColor.text);
		this.add(m_fdisplayCont);

		m_display = new MoleculeDisplay();
		Panel inter1 = new Panel();
		inter1.add(m_display);
		m_fdisplayCont.add(inter1);

		m_visualizerCont = new ScrollPane();
		m_visualizerCont.setBackground(SystemColor.text);
		this.add(m_visualizerCont);
		// This panel is emptied and given a new Visualizer each time a formula is shown.
		m_inter2 = new Panel();
		m_visualizerCont.add(m_inter2);

		// The dragger beside the text column changes textRatio; the one between the two views
		// changes viewRatio.
		m_horDrag = new Dragger(OnChangeTextSize,Dragger.VERTICAL);
		this.add(m_horDrag);
		m_verDrag = new Dragger(OnChangeViewSize,Dragger.HORIZONTAL);
		this.add(m_verDrag);

		m_msgLine = new TextArea();
		m_msgLine.setBackground(Color.white);
		m_msgLine.setForeground(Color.red);
		m_msgLine.setEditable(false);
		m_msgLine.setFont(new Font("times",Font.BOLD,12));
		m_msgLine.setText(res.getString("ready"));
		this.add(m_msgLine);

		// One graph and its element table are reused for every parse; showFormula and get3DScript
		// clear both first.
		m_graph = new Graph();
		m_graph.m_table = new ElementTable();
		m_mdraw = new MoleculeDrawer(this);
		
		this.addComponentListener(this);
		// The ratios must be set here, since both containers call setSizes right after
		// construction.
		loadSettings();
	}

	public boolean confirmClose()
	{
		saveSettings();
		return true;
	}
	
	IDraggerContainer OnChangeViewSize = new IDraggerContainer()
	{
		public void proceedDrag(int shift)
		{
			// The shift becomes a fraction of the height between the toolbar and the message line:
			// at height 400 a 34-pixel drag adds 34/336 ≈ 0.10, and the result is clamped to
			// 0.3–0.7.
			viewRatio += (double)shift / (double)(getSize().height 
			 - TBHEIGHT - MLHEIGHT);
			if (viewRatio < 0.3) viewRatio = 0.3;
			if (viewRatio > 0.7) viewRatio = 0.7;
			setSizes();
		}
	};
	
	IDraggerContainer OnChangeTextSize = new IDraggerContainer()
	{
		public void proceedDrag(int shift)
		{
			// The shift becomes a fraction of the full width: on a 600-pixel panel a 60-pixel drag
			// adds 0.1, and the result is clamped to 0.1–0.9.
			textRatio += (double)shift / (double)getSize().width;
			if (textRatio < 0.1) textRatio = 0.1;
			if (textRatio > 0.9) textRatio = 0.9;
			setSizes();
		}
	};
	
	/**
	 * Derives every child's bounds from the panel size and the two ratios, then records the
	 * visualizer area for showFormula.
	 */
	public void setSizes()
	{
		Dimension dim = this.getSize();
		// Example at 600×400 with ratios 0.65 and 0.45: textWidth = 390 − 2 = 388, viewWidth = 600
		// − 388 − 2 − 7 = 203, dispHeight = 180 − 32 = 148, visHeight = 400 − 148 − 6 − 32 = 214,
		// and the visualizer gets 203×180 at y = 186, ending just above the message line at y =
		// 367.
		int textWidth = (int)(dim.width * textRatio) - SPACING * 2;
		int viewWidth = dim.width - textWidth - 2 * SPACING
		 - DRAGGERWIDTH;
		int dispHeight = (int)(dim.height * viewRatio) - TBHEIGHT;
		int visHeight = dim.height - dispHeight - DRAGGERHEIGHT
		 - TBHEIGHT;

		m_toolbar.setBounds(0,0,dim.width,TBHEIGHT);
		m_src.setBounds(SPACING,TBHEIGHT,textWidth,dim.height
		 - SPACING * 2 - TBHEIGHT - MLHEIGHT - SLHEIGHT);
		m_srcStatus.setBounds(SPACING,dim.height - TBHEIGHT - 
		 SPACING - SLHEIGHT,textWidth,SLHEIGHT);
		m_horDrag.setBounds(textWidth + SPACING,TBHEIGHT,DRAGGERWIDTH,
		 dim.height - SPACING * 2 - TBHEIGHT - MLHEIGHT);
		m_verDrag.setBounds(textWidth + SPACING + DRAGGERWIDTH,
		 TBHEIGHT + dispHeight,viewWidth,DRAGGERHEIGHT);
		m_msgLine.setBounds(SPACING,dim.height - SPACING - MLHEIGHT,
		 dim.width - SPACING * 2,MLHEIGHT);
		m_fdisplayCont.setBounds(textWidth + SPACING + DRAGGERWIDTH,
		 TBHEIGHT,viewWidth,dispHeight);
		m_fdisplayCont.doLayout();
		m_visualizerCont.setBounds(textWidth + SPACING + DRAGGERWIDTH,
		 TBHEIGHT + dispHeight + DRAGGERHEIGHT,viewWidth,
		 visHeight - TBHEIGHT - SPACING * 2);
		m_visualizerCont.doLayout();
		visSX = viewWidth;
		visSY = visHeight - TBHEIGHT - SPACING * 2;
	}

	ItemListener OnCB = new ItemListener()
	{
		public void itemStateChanged (ItemEvent e)
		{
			// Each item event flips the flag and passes it on to the shared graph.
			m_cbState = !m_cbState;
			if (m_graph != null)
			{
				m_graph.setExternalDebugMode(m_cbState);
			}
		}
	};

	ActionListener OnNew = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			// In read-only mode New reloads the container's script instead of clearing the text.
			if (!readScriptFromParams)
			{
				m_src.setText("");
				m_cont.newdoc();
				// Clearing also disables Save 3D, since the last 3D document no longer matches the
				// text.
				m_lbtSave3d.setEnabled(false);
			} else
			{
				EditorPanel.this.load();
			}
		}
	};

	ActionListener OnLoad = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			EditorPanel.this.load();
		}
	};

	ActionListener OnSave = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			EditorPanel.this.save();
		}
	};

	ActionListener OnSave3d = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			EditorPanel.this.save3d();
		}
	};

	ActionListener OnShow = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			EditorPanel.this.showFormula();
			if (!readScriptFromParams && m_3ddef != null)
			{
				// In read-only mode 3D save stays disabled, since there is nowhere to write, and so it
				// does until a formula has been shown.
				m_lbtSave3d.setEnabled(true);
			}
		}
	};

	/**
	 * Parses a 2D script into the shared graph, generates its 3D script and writes each byte as
	 * its value plus 500 in decimal, the form EditorApplet.load reads back; 'C' (67) becomes
	 * "567". Byte values from −128 to 127 map to 372–627, so every group has three digits. Parse
	 * errors are only printed, and generation then runs on whatever the graph holds. This also
	 * replaces the graph that showFormula drew from.
	 */
	public String get3DScript(String _2dScript)
	{
	 	Parser2D parser = new Parser2D();
		m_graph.clearGraph();
		m_graph.m_table.clearTable();
		try
		{
			parser.setDest(m_graph);
			parser.setMoleculeDrawer(m_mdraw);
			parser.parseString(_2dScript);
		}
		catch (XMLException e)
		{
			System.out.println(e.getMessage());
		}

		Generator3D gen = new Generator3D();
		gen.setElementTable(m_graph.m_table);
		gen.setGraph(m_graph);
		String d3d = gen.get3Dscript();
		byte[] ba = d3d.getBytes();
		String result = "";
		for(int i=0; i < ba.length; i++)
		{
			result += Integer.toString(ba[i] + 500);
		}
		return result;
	}

	/**
	 * Clears the graph, parses the source, draws the 2D image, drops the old visualizer, generates
	 * the 3D document and loads it into a new visualizer sized by setSizes. A parse error stops
	 * before drawing, but a drawing or visualizer error is shown while the remaining steps still
	 * run. "Ready" appears only if no step failed.
	 */
	public void showFormula()
	{
		boolean hasErrors = false;
		m_msgLine.setText(res.getString("processing"));
		Parser2D parser = new Parser2D();

		String desc = this.m_src.getText();

		m_graph.clearGraph();
		m_graph.m_table.clearTable();

		// Empty source clears the graph but leaves the previous image and visualizer in place.
		if (desc.equals(""))
		{
			m_msgLine.setText(res.getString("ready"));
			return;
		}

		try
		{
			parser.setDest(m_graph);
			parser.setMoleculeDrawer(m_mdraw);
			parser.parseString(desc);
		}
		catch (XMLException e)
		{
			m_msgLine.setText(e.getMessage());
			hasErrors = true;
		}
		if (!hasErrors)
		{
			try
			{
				m_mdraw.setMolecule(m_graph);
				m_display.setMoleculeImage(m_mdraw.getMoleculeImage());
			}
			catch (IllegalArgumentException e)
			{
				m_msgLine.setText(e.getMessage() + res.getString("badarg"));
				hasErrors = true;
			}

			// The old visualizer is dropped before a new one is built, and a garbage collection is
			// requested to free it.
			m_inter2.removeAll();
			m_visualizer = null;
			System.gc();

			Generator3D gen = new Generator3D();
			gen.setElementTable(m_graph.m_table);
			gen.setGraph(m_graph);
			String d3d = gen.get3Dscript();
			// The DTD is put in front, so the stored document is complete both for the visualizer
			// and for Save 3D.
			m_3ddef = DTDLoader.getDTD("chem3d 1.0") + d3d;
			gen = null;

			// Refreshes visSX and visSY, so the new visualizer and its buffer match the current
			// area.
			setSizes();
			 m_visualizer = new Visualizer();
			m_visualizer.setSize(visSX,visSY);
			m_inter2.add(m_visualizer,"Center");
			m_visualizer.createGraphBuffer(visSX,visSY);
			StringReader strrdr = new StringReader(m_3ddef);
			// Anything thrown here, errors included, is shown on the message line instead of
			// leaving the handler.
			try
			{
				m_visualizer.setModel(strrdr);
				m_visualizer.redraw();
				m_visualizer.repaint();
				m_visualizer.start();
			} catch(Throwable t)
			{
				m_msgLine.setText(t.toString());
				hasErrors = true;
			}

			// In debug mode the 2D image is drawn again from the graph after 3D generation has
			// used it.
			if (m_graph.debugMode())
			{
				try
				{
					m_mdraw.setMolecule(m_graph);
					m_display.setMoleculeImage(m_mdraw.getMoleculeImage());
				}
				catch (IllegalArgumentException e)
				{
					m_msgLine.setText(e.getMessage() + res.getString("badarg"));
					hasErrors = true;
				}
			}
		}
		if (!hasErrors)
		{
			m_msgLine.setText(res.getString("ready"));
		}
		System.gc();
	}

	private void loadSettings()
	{
		Hashtable ht = m_cont.loadSettings();
		// The casts expect string values, which is what saveSettings writes and EditorApplet
		// supplies; stored values are not clamped, and a non-numeric one makes new Double throw.
		String tmp = (String)ht.get("textRatio");
		if (tmp == null)
		{
			textRatio = 0.65;	
		} else
		{
			textRatio = new Double(tmp).doubleValue();
		}
		tmp = (String)ht.get("viewRatio");
		if (tmp == null)
		{
			viewRatio = 0.45;
		} else
		{
			viewRatio = new Double(tmp).doubleValue();
		}
	}
	
	private void saveSettings()
	{
		Hashtable ht = new Hashtable();
		// Ratios are stored as decimal strings, so 0.65 becomes "0.65", the form loadSettings
		// parses back.
		ht.put(new String("textRatio"),new String(textRatio + ""));
		ht.put(new String("viewRatio"),new String(viewRatio + ""));
		m_cont.saveSettings(ht);
	}

	public void load()
	{
		m_msgLine.setText(res.getString("loading"));
		String desc = m_cont.load();
		// An empty result means the load was cancelled or failed, so the current text is kept.
		if (!desc.equals(""))
		{
			m_src.setText(desc);
		}	
		m_msgLine.setText(res.getString("ready"));
	}
	
	private void save()
	{
		m_msgLine.setText(res.getString("saving"));
		m_cont.save(m_src.getText());
		m_msgLine.setText(res.getString("ready"));
	}

	private void save3d()
	{
		m_msgLine.setText(res.getString("saving"));
		// Writes the full 3D document from the last showFormula.
		m_cont.save(m_3ddef);
		m_msgLine.setText(res.getString("ready"));
	}

	public void componentHidden(ComponentEvent evt) {}

	public void componentMoved(ComponentEvent evt) {}

	/**
	 * Every resize redoes the layout from the stored ratios.
	 */
	public void componentResized(ComponentEvent evt)
	{
		setSizes();
	}

	public void componentShown(ComponentEvent evt) {}
}
