/*
 * Builds a molecule model from an XML document and shows it on a canvas that the user can turn
 * with the mouse. setModel parses the XML and addMolecule adds the root atom through the Scriptor;
 * addBind and addAtomgroup then walk the child elements recursively, numbering atoms in document
 * order and recording aliased atoms so later boundToAtom elements can bond back to them. All
 * drawing goes to an off-screen image that paint only copies, so createGraphBuffer must run before
 * any redraw. A click toggles rolling, and the thread from start then turns the model every frame;
 * the thread and mouse drags rotate under the model's lock.
 */
package daltevex.chemtools.visualizer;

import org.apache.xerces.parsers.DOMParser;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Reader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import daltevex.chemtools.utils.Matrix3D;

/**
 * Applet's main window aka Visualizator
 */

public class Visualizer extends Canvas 
                     implements MouseListener , 
							    MouseMotionListener,
								Runnable,
								Terms 
{
/*---------------------------------------------------  Rolling Thread stuff */

	 private long ROLLING_FRAME_DELAY = 40;
	 /**
	  * Every ROLLING_FRAME_DELAY milliseconds of rolling, the model is turned by this step about
	  * the y axis.
	  */
	 private double ROLLING_STEP = 0.5;

/*----------------------------------------------------------  Main vars   */

	private MoleculeModel md;
	private double xfac;
	private int prevx, prevy; 	//previous mouse position used in mouse tracking
	private double xtheta, ytheta; 	// working vars
	private Matrix3D tmat = new Matrix3D();
    private String mdname = null;
    private String message = null;
	private Image backBuffer;	// back buffer image
	private Graphics backGC;    
	private boolean isRolling = false;
	private Scriptor scrt;
	/**
	 * Maps an alias name to the atom number given when its node was added; a boundToAtom lookup
	 * only works for an alias already added earlier in document order.
	 */
	private Hashtable aliases = new Hashtable();	// pure bind aliases
	/**
	 * Number the next added atom will get; the root takes 1 on a first load.
	 */
	private int currentNumber = 1;
	private Thread timer;

/*---------------------------------------------------------------------- */


    public Visualizer(){
		md = new MoleculeModel(this);
		scrt = new Scriptor(md);
    }

//------------------------------------------------------------------------------

	private void addAtomgroup(Element ag, int atnum, int bnum, int mult, double bangle) {
		String name = ag.getAttribute("nodename");
		String bind = ag.getAttribute("nodebonds");
		String bnumber = ag.getAttribute("bondnumber");
		String alias = ag.getAttribute("nodealias");
		
		// A missing attribute gives "", which fails to parse, so the angle falls back to 0;
		// degrees become radians, e.g. "90" gives PI/2.
		String angleStr = ag.getAttribute("angle");
		double angle = 0;
		try {
			angle = (new Double(angleStr)).doubleValue();
		} catch (NumberFormatException e) {
			angle = 0;
		}
		angle = angle * (Math.PI / 180.0);
		if (!alias.equals("")) aliases.put(alias, new Integer(currentNumber));
		
    	// Parsed without a catch, so a non-numeric bondnumber aborts the whole load in setModel.
    	int nm = (new Integer(bnumber)).intValue();		

		
		scrt.addNew(atnum,bnum,name,getType(bind),nm,mult,angle,bangle);
		// Kept before incrementing so child bonds attach to this group's atom while numbering
		// moves past it.
		int thisnum = currentNumber;								
		currentNumber++;

		NodeList nl = ag.getChildNodes();
		 for (int i=1;i<=nl.getLength(); i++) {
			 Node nd = nl.item(i-1);
			 if (nd instanceof Element)  {
				 Element bd = (Element) nd;
				 double alpha = 0;
				 // Under SP2 or OCT nodes a double bond gets alpha PI/2; every other case keeps 0.
				 switch (getType(bind)) {
					case SP2:
					if (bd.getAttribute("multiplicity").equals("2"))
							alpha = Math.PI / 2;
					break;
					case OCT:
					if (bd.getAttribute("multiplicity").equals("2"))
							alpha = Math.PI / 2;
					break;
				 }
				 
				 addBind(bd,thisnum,alpha);
			 }	 
		 }
		
    }

//------------------------------------------------------------------------------

	private void addBind(Element bind, int atnum, double alpha) {
		String bn = bind.getAttribute("bondnumber");
        int bnum = (new Integer(bn)).intValue();
		String ml = bind.getAttribute("multiplicity");
		int mult = 1;
		if (!ml.equals("")) mult = (new Integer(ml)).intValue();
		String cycled = bind.getAttribute("cycled");
        // A cycled bond adds nothing, not even its children.
        if (cycled.equals("true")) return;
		NodeList nl = bind.getChildNodes();
		 for (int i=1;i<=nl.getLength(); i++) {
			 Node nd = nl.item(i-1);
			 if (nd instanceof Element) {
				 Element cld = (Element) nd;
				 if (cld.getNodeName().equals("atom")) {
					 String atomText = cld.getFirstChild().getNodeValue();
					 // A plain atom is added with type 0, bond number 1 and angle 0; it still
					 // takes a number so later aliases stay in step.
					 scrt.addNew(atnum,bnum,atomText.trim(),0,1,mult,0,alpha);
					 currentNumber++;
				 }	 
				if (cld.getNodeName().equals("boundToAtom")) {
					 String als = cld.getAttribute("alias");
					 String sbn = cld.getAttribute("bondnumber");
					 // The alias must already be in aliases.
					 int aliasNumber = ((Integer) aliases.get(als)).intValue();
					 int bndn = (new Integer(sbn)).intValue();
					 scrt.addBind(atnum,aliasNumber, bnum, bndn, mult, alpha);
				 }	 		
				if (cld.getNodeName().equals("atomgroup")) {
					   // A nested group recurses with this bond's alpha as its bond angle.
					   addAtomgroup(cld, atnum, bnum, mult, alpha);
				}
			 } 
		 }
    }

//-------------------------------------------------------------------------------

	private void addMolecule(Element mol) {
		String atom = mol.getAttribute("nodename");
		String bind = mol.getAttribute("nodebonds");
		String alias = mol.getAttribute("nodealias");

		if (!alias.equals("")) aliases.put(alias, new Integer(currentNumber));

		int thisnum = currentNumber;		
		currentNumber++;
		
		String tmp = mol.getAttribute("debugMode");
		md.setDebugMode(
			tmp.equals("true") || tmp.equals("1")
		);
		
		// A failure here is only reported; the child walk still runs.
		try {
			scrt.addFirst(atom,getType(bind));
		} catch (Exception e) {
			System.out.println("Malformed input");
		}
		NodeList nl = mol.getChildNodes();
		 for (int i=1;i<=nl.getLength(); i++) {
			 Node nd = nl.item(i-1);
			 if (nd instanceof Element)  {
				 Element bd = (Element) nd;
				 double alpha = 0;
				 switch (getType(bind)) {
					case SP2:
					if (bd.getAttribute("multiplicity").equals("2"))
							alpha = Math.PI / 2;
					break;
					case OCT:
					if (bd.getAttribute("multiplicity").equals("2"))
							alpha = Math.PI / 2;
					break;
				 }
				 
				 addBind(bd,thisnum,alpha);
			 }	 
		 }
 		
	}
	
//-------------------------------------------------------------------------------------

	private int getType(String str) {
		// Case-insensitive, so "SP3" and "sp3" both give SP3; any unknown string gives -1.
		str = str.toLowerCase();
		if (str.equals("s"))      return S;
		if (str.equals("s2"))     return S2;
		if (str.equals("sp"))     return SP;
		if (str.equals("sp2"))    return SP2;
		if (str.equals("sp2pi"))  return SP2PI;
		if (str.equals("sp3"))    return SP3;
		if (str.equals("sp2pi2")) return SP2PI2;
		if (str.equals("oct"))    return OCT;
		return -1;
	}

//-------------------------------------------------------------------------------------

	public void clearModel() {
		md.clearInternals();
		md.calcAtomCoords();
	}

	/**
	 * aliases and currentNumber are not reset here, so they carry values from earlier loads.
	 */
	public void setModel(Reader reader) {
		try {
			DOMParser prsr = new DOMParser();
			prsr.parse(new InputSource(reader));
			Document doc = prsr.getDocument();
			Element mol = doc.getDocumentElement();
			addMolecule(mol);
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
		// Runs even when parsing failed, on whatever the model then holds.
		md.adjustView();
		md.calcAtomCoords();
	}

	public void mouseClicked(MouseEvent evt){
		isRolling = !isRolling;
	}

	public void mouseDragged(MouseEvent evt){
	// Pixels scale to degrees by canvas size: on a 300-pixel-high canvas, dragging up 10 pixels
	// gives 0.73 * 10 * 1.2 = 8.76; on a 300-wide canvas, 10 pixels right gives 12.
	double xtheta = 0.73 * (prevy - evt.getY()) * (360.0f/getSize().height);
	double ytheta = (evt.getX() - prevx) * (360.0/getSize().width); 

	// The rolling thread turns the model too, so each turn is made whole under the model's lock.
	synchronized (md) {
	// tmat is shared with the rolling thread, so it is reset and used only inside the lock.
	tmat.unit();
	tmat.yrot(ytheta);
	tmat.xrot(xtheta);
	tmat.zrot(xtheta);
	md.rotate(tmat);

	redraw();
	}
	// Copies the buffer at once instead of waiting for a queued repaint.
	update(getGraphics());
	prevx = evt.getX();
	prevy = evt.getY();
	}

	public void mouseEntered(MouseEvent evt){
	}

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt){
    // Sets the origin so the first drag measures from the press point.
    prevx = evt.getX();
    prevy = evt.getY();
	}

    public void mouseReleased(MouseEvent evt){
    }

	public void paint(Graphics g) {
		if (backBuffer != null) g.drawImage(backBuffer,0,0, this);
	}

	/**
	 * Skips AWT's default background clear before paint, so the buffer copy does not flicker.
	 */
	public void update(Graphics g){
		paint(g);
	}
	
    public void redraw() {
		// Needs backGC from createGraphBuffer.
		backGC.setColor(Color.black);
		backGC.fillRect(0,0,getSize().width,getSize().height);
		md.paint(backGC);
    }

	public void run() {
		
		while(true) {
			// Interruptions are ignored, and the loop has no exit of its own; it ends only through
			// stopTimer or finalize.
			try { Thread.sleep(ROLLING_FRAME_DELAY); } catch (Exception e) {};
			if (isRolling) {
				synchronized (md) {
					tmat.unit();
					tmat.yrot(ROLLING_STEP);
					md.rotate(tmat);
					redraw();
				}
				// Requested outside the lock so painting does not hold the model.
				repaint();
			}
		}
	}

	public void start() {
		// Each call starts another rolling thread and registers the listeners again.
		timer = new Thread(this);
		timer.start();
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void createGraphBuffer(int _sx, int _sy) {
		backBuffer = createImage(_sx, _sy);
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(backBuffer,0);
		try {
			// Waits until the buffer image is ready before taking its Graphics.
			mt.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace(System.out);
		}
		backGC = backBuffer.getGraphics();
	}
	
	public void finalize() throws Throwable {
		super.finalize();
		timer.stop();
	}

	public void stopTimer() {
		timer.stop();
	}

}

/* end Visualizer */
