/*
 * Builds a chemistry Graph from a moleculegroup XML element. translate reads the group hotpoint
 * and walks the font and molecule children, and each molecule is then walked recursively through
 * entities, namespaces, atom groups, bonds, atoms and shifts. These add vertices and links while
 * moving a shared drawing point (currx, curry). Aliases tie the pieces together: per-molecule and
 * per-entity alias maps close ring bonds as soon as both ends exist, while dual bonds between
 * aliases are only queued and are linked by proceedGlobalDualbonds at the end of each molecule.
 * setGraph must come before translate, and setMoleculeDrawer must also come first for fonts and
 * image tracking to work; images are awaited before the graph's debug and hydrogen modes are set.
 */
package daltevex.chemtools.chconstr.xml;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import daltevex.chemtools.chconstr.draw.FormulaDrawer;
import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Element;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.in.GraphNode;
import daltevex.chemtools.chconstr.in.InData;
import daltevex.chemtools.utils.ImageLoader;
import daltevex.chemtools.utils.ParamParser;
import daltevex.chemtools.utils.Stack;
import daltevex.metatex2.Block;
import daltevex.metatex2.Parser;

/** XML translator for the chemistry 2D constructor
 ** (transfers data from XML structure to main Graph structure)
 */

public class TranslatorLchem2dV2S0 extends Translator {

	/** default length of the line between two vertices (nodes) of molecule */
	static final int DEF_BONDLEN = 4;

	/** vertTo marker: vertice is placed at the origin of the entity graph; also "no base vertice" */
	static final int BASE_ENT_VERT = -1;

	/** vertTo marker: vertice is placed at the current molecule drawing coordinates */
	static final int BASE_MOL_VERT = -2;

	/** Marker for a link multiplicity that is not known yet. */
	static final int LINK_MUL_UNKNOWN = -1;

	/** <moleculegroup> hotpoint coordinates */
	private int refx, refy;

	/** current molecule drawing coordinates */
	private int currx, curry;

	/** index of origin vertice of currently drawing entity */
	private int origVert;

	/** if set, defines new molecule current drawing coords */
	private int baseVert;

	/** index of the main graph vertice that represents the currently processed entity */
	private int currEntVert;

	/** Current line in XML code */
	private int currentLine;

	/** global cycles test set for cyclic bonds within the certain molecule */
	private Hashtable m_cycles = new Hashtable(); 
	/** local cycles test set for cyclic bonds within the certain entity graph */
	private Hashtable m_cyclesLocal = new Hashtable();

	/** aliases of the nodes that double-bonds can connect:
	 * --key: alias name (absolute, with prefix) 
	 * --value: CycleMarker with the entity vertice at the main graph
	 * 			and the vertice of the corresponding subnode
	**/
	private Hashtable m_dbGlobal = new Hashtable();

	/** double-bonds parameters (multiplicity, align, angle), key is "first:second" */
	private Hashtable m_dbLinkMul = new Hashtable();

	/** true - plots to local section of XML; false - to global 
	   * this is used by addMolecule, addEntNameSpace, addEntity, addAtomGroup and addBondToAtom */
	private boolean useLocal;
	
	/** image tracker */
	private MediaTracker m_imgTracker;
	/** current image index */
	private int currImg;

	/** stack to push global (for the entire molecule) double-bonds aliases */
	private Stack m_globalDBonds = new Stack();
	private String m_startAlias;
	/**
	 * Origin alias of the entity being read; a local atom group carrying this alias becomes
	 * origVert.
	 */
	private String m_origin;
	/**
	 * Alias from the last shift's nextalias; a local atom group carrying it becomes baseVert,
	 * which addEntity prefers over origVert when placing picture entities.
	 */
	private String m_base;
	static final String WSYN = " Wrong chem2d 2.0 synopsis: ";
	/**
	 * Namespace used outside any entnamespace, so an alias "c1" at molecule level is keyed "_:c1"
	 * in m_dbGlobal; entnamespace may not reuse this prefix.
	 */
	static final String DEF_PREFIX = "_";
	/**
	 * Separator of both the labels and the labelspos lists read by addVerticeLabels.
	 */
	static final String LABEL_DELIM = ";";

	private MoleculeDrawer m_drawer;
	private Graph m_mainGraph;
	/**
	 * Alias prefix in force: DEF_PREFIX at molecule level, the entnamespace prefix while inside
	 * one, reset to DEF_PREFIX when the namespace ends.
	 */
	private String entityPrefix;

	/**
	 * Renders MT2{...} formulas into images for getMetaTexFormulaImage.
	 */
	private Parser m_metatexParser;

	/** placeholder element for the main graph vertices that represent entities */
	private Element m_fakeElem = new Element(1,"X");

	public TranslatorLchem2dV2S0() {
		super();
        m_metatexParser = new Parser();
        // An empty origin never equals an alias, because aliases are only compared when non-empty,
        // so origVert is not set before an entity names its origin.
        m_origin = "";
        currImg = 0;
    }

	/**
	 * Must be called before translate, which builds into this graph; the graph's sublinks
	 * correction mode comes from sublinksCorrectionMode().
	 */
	public void setGraph(Graph graph) {
		m_mainGraph = graph;
		m_mainGraph.setSublinksCorrectionMode(this.sublinksCorrectionMode());
	}

	public void setMoleculeDrawer(MoleculeDrawer drawer) {
		m_drawer = drawer;
		if (m_drawer != null) {
			Parser.setComponent(m_drawer.getComponent());
			// The tracker is bound to the drawer's component; without a drawer it stays null, and
			// translate then prints the failure of waitForAll instead of throwing.
			m_imgTracker = new MediaTracker(m_drawer.getComponent());
			m_drawer.setFont(FormulaDrawer.DEFAULT_FONT);
		}
	}

    /**
     * Both hotpoint attributes are required integers: a missing one reads as "" and fails the
     * parse, giving an XMLException that quotes the bad value.
     */
    public void translate(org.w3c.dom.Element mgroup) throws XMLException {
    	currentLine = 1;
    	String tmp="";
    	try {
    		tmp = mgroup.getAttribute("hotpoint_x");
    		refx = new Integer(tmp).intValue();
    		tmp = mgroup.getAttribute("hotpoint_y");
    		refy = new Integer(tmp).intValue();    		
    	} catch (NumberFormatException e) {
    		throw new XMLException(WSYN+"<moleculegroup ...> hotpoint coordinate: "+tmp+" - integer expected");
    	}

    	NodeList nl = mgroup.getChildNodes();

		org.w3c.dom.Element xel;
		Node node;

		// Only element children count; text between tags is skipped, while any element other than
		// font or molecule aborts translation.
		for (int i=0;i<nl.getLength();i++) {
			node = nl.item(i);
			if ((node instanceof org.w3c.dom.Element)) {
				xel = (org.w3c.dom.Element)node;
				if (node.getNodeName().equals("font"))
					addFont(xel);
				else if (node.getNodeName().equals("molecule")) {
					entityPrefix = DEF_PREFIX;
					addMolecule(m_mainGraph, xel);
				}
				else throw new XMLException(WSYN+"<molecule ...> tag expected");

			}
		}
    	// Waits for every image queued by getEntityImage, so pictures are loaded before the graph
    	// is drawn; any failure here is logged to standard output and translation still completes.
    	try {
    		m_imgTracker.waitForAll();
    	} catch (Exception e) {
    		System.out.println("-------------------------");
    		System.out.println("Loading image failed: "+e);
    		if (e instanceof NullPointerException) {
    			System.out.println("!!!!-------------------------");
    			System.out.println("Causes: null compnent of molecule drawer or no molecule drawer");
    			System.out.println("!!!!-------------------------");
    		}
    		e.printStackTrace(System.out);
    		System.out.println("-------------------------");
    	}
    	// Each mode is on only for "true" or "1"; a missing attribute reads as "" and leaves the
    	// mode off.
    	tmp = mgroup.getAttribute("debugMode");
    	m_mainGraph.setInternalDebugMode((tmp.equals("true")||tmp.equals("1")));
    	tmp = mgroup.getAttribute("addHydrogens");
    	m_mainGraph.setAddHydrogensMode((tmp.equals("true")||tmp.equals("1")));

	}

	private void addFont(org.w3c.dom.Element font) {
		if (m_drawer == null)
			return;
    	String face = font.getAttribute("face");
    	String size = font.getAttribute("size");
		String style = font.getAttribute("style");
		m_drawer.setFont(ParamParser.stringsToFont(face, size, style, FormulaDrawer.DEFAULT_FONT));
	}	

	/**
	 * The x and y offsets default to 0 when absent, so a bare molecule starts at the hotpoint;
	 * e.g. hotpoint (50,20) with x="10" sets the drawing point to (60,20).
	 */
	private void addMolecule(Graph graph, org.w3c.dom.Element mol) throws XMLException {
		currentLine++;
		entityPrefix = DEF_PREFIX;
		useLocal = false;
    	String attr = "x";
    	String tmp = mol.getAttribute(attr);
    	int x, y;
		try {
	    	if (tmp.equals(""))
	    		x = 0;
	    	else
	    		x = new Integer(tmp).intValue();
			attr = "y";
			tmp = mol.getAttribute(attr);
	    	if (tmp.equals(""))
	    		y = 0;
	    	else
	    		y = new Integer(tmp).intValue();			
		} catch (NumberFormatException e) {
			throw new XMLException(WSYN+"<molecule "+attr+"=\""+tmp+"\" - integer expected (near line "+currentLine+")",currentLine);
		}
		// A start alias without a colon is put in the default namespace, e.g. "a" becomes "_:a".
		tmp = mol.getAttribute("startalias");
		if (tmp.indexOf(":")==-1)
			m_startAlias = DEF_PREFIX + ":" + tmp;
		else
			m_startAlias = tmp;

		currx = refx+x; curry = refy+y;
		// No base vertex yet, so the first picture entity is placed by its origin vertex.
		baseVert = BASE_ENT_VERT;
		org.w3c.dom.Element xel;
		Node node;

    	NodeList nl = mol.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			node = nl.item(i);
			// Each element inside an entity reference is read as an entity in local mode, and the
			// local alias map is emptied afterwards so ring aliases never join two entities.
			if (node instanceof EntityReference) {
				EntityReference ref = (EntityReference)node;
				NodeList rnl = ref.getChildNodes();

				for (int j=0;j<rnl.getLength();j++) {
					Node rnode = rnl.item(j);
					if (rnode instanceof org.w3c.dom.Element) {
						xel = (org.w3c.dom.Element)rnode;
			    		useLocal = true;
			    		addEntity(m_mainGraph, xel);
			    		useLocal = false;
			    		m_cyclesLocal.clear();
					}
				}
			}

			if (node instanceof org.w3c.dom.Element) {
				xel = (org.w3c.dom.Element)node;
				tmp = xel.getNodeName();
		    	tmp = tmp.toLowerCase();
		    	if (tmp.equals("shift")) addShift(m_mainGraph, xel);
		    	if (tmp.equals("dualbond")) addDualbond(m_mainGraph, xel);
				if (tmp.equals("entnamespace")) addEntNameSpace(m_mainGraph, xel);
				// Molecule-level atom groups have no parent vertex, so they are placed at the
				// current drawing point and their aliases go to the molecule-wide map.
				if (tmp.equals("atomgroup")) addAtomGroup(m_mainGraph, BASE_MOL_VERT,-1,0,0,0,true, xel);
			}
		}

		// Dual bonds may name aliases defined later in the molecule, so they are linked only here,
		// once every aliased node is registered; the alias and cycle maps are then emptied so
		// aliases do not carry over to the next molecule.
		proceedGlobalDualbonds();
		m_dbGlobal.clear();
		m_cycles.clear();
		currentLine++;

	}

	/**
	 * Entities and dual bonds inside get this namespace's prefix on their aliases, so the same
	 * alias in two namespaces stays distinct; atom groups directly inside are not read here.
	 */
	private void addEntNameSpace(Graph graph, org.w3c.dom.Element nmspace) throws XMLException {

		NodeList nl = nmspace.getChildNodes();
		org.w3c.dom.Element xel;
		Node node;
		String tmp;

		entityPrefix = nmspace.getAttribute("prefix");
		// DEF_PREFIX is kept for the molecule level, and a colon is refused because an alias
		// containing one is taken as already prefixed.
		if (entityPrefix.equals(DEF_PREFIX)) throw new XMLException("<entnamespace prefix=\""
			+entityPrefix+"\" - inadmissible value");
		if (entityPrefix.indexOf(":")!=-1) throw new XMLException("<entnamespace prefix=\""
			+entityPrefix+"\" contains inadmissible symbol");

		for (int i=0;i<nl.getLength();i++) {

			node = nl.item(i);
			if (node instanceof EntityReference) {
				EntityReference ref = (EntityReference)node;
				NodeList rnl = ref.getChildNodes();

				for (int j=0;j<rnl.getLength();j++) {
					Node rnode = rnl.item(j);
					if (rnode instanceof org.w3c.dom.Element) {
						xel = (org.w3c.dom.Element)rnode;
			    		useLocal = true;
			    		addEntity(m_mainGraph, xel);
			    		useLocal = false;
			    		m_cyclesLocal.clear();
					}
				}
			}

			if (node instanceof org.w3c.dom.Element) {
				xel = (org.w3c.dom.Element)node;
				tmp = xel.getNodeName();
		    	tmp = tmp.toLowerCase();
		    	if (tmp.equals("shift")) addShift(m_mainGraph, xel);
		    	if (tmp.equals("dualbond")) addDualbond(m_mainGraph, xel);
			}
		}
		entityPrefix = DEF_PREFIX; // to close namespace 
		currentLine++;
	}

	/** adds local graph that represents entity to global graph structure */
	private void addEntity(Graph graph, org.w3c.dom.Element ent) throws XMLException {
		String formula = ent.getAttribute("formula");
		String name = ent.getAttribute("entname");
		String type = ent.getAttribute("type");
		String imgname = ent.getAttribute("imgsrc");
		// The entity gets its main-graph vertex first, holding placeholder element X, so atom
		// groups read below record it as their owner in m_dbGlobal.
		currEntVert = graph.addVertice(m_fakeElem);
		m_origin = ent.getAttribute("origin"); // translate him to origVert
		int imgxshift=0, imgyshift=0;
		String tmp;
		// Both image shifts are optional; a missing or non-integer value leaves 0.
		tmp = ent.getAttribute("xshift");
		try {
			imgxshift = new Integer(tmp).intValue();
    	} catch (NumberFormatException e) {}
		tmp = ent.getAttribute("yshift");
		try {
			imgyshift = new Integer(tmp).intValue();
    	} catch (NumberFormatException e) {}

		// Atoms go into a separate graph that shares the main element table; its atom groups use
		// the local alias map because the caller sets useLocal.
		Graph entGraph = new Graph();
		entGraph.m_table = m_mainGraph.m_table;

		Element el;
		Image img;
		org.w3c.dom.Element xel;
		Node node;

    	NodeList nl = ent.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			node = nl.item(i);

			if (node instanceof org.w3c.dom.Element) {
				xel = (org.w3c.dom.Element)node;
				tmp = xel.getNodeName();
		    	tmp = tmp.toLowerCase();
		    	if (tmp.equals("shift")) addShift(entGraph, xel);
		    	if (tmp.equals("atomgroup")) addAtomGroup(entGraph, BASE_ENT_VERT,-1,0,0,0,true, xel);
			}
		}

		el = null;
		boolean created = false;
		// A formula type or an unknown type gets a plain element; an image type gets the
		// drawer-built element when imgsrc is empty or the image cannot be loaded, otherwise a
		// picture element shifted by xshift and yshift.
		if (type != null) {

			if (type.equals("formula")) {
				el = entGraph.createElement(null);
				created = true;
			}

			if (type.equals("image")) {
				if (imgname.equals("")) {
					el = entGraph.createElement(m_drawer); created = true;
				}
				else {
					img = getEntityImage(imgname);

					if ( img == null)
						el = entGraph.createElement(m_drawer);
					else {
						el = entGraph.createElement(null);
						el.setElementImage(img);
						el.setImageType(Element.IMG_PICT);
						el.setElementImgShift(new Point(imgxshift,imgyshift));
					}
					created = true;
				}
			}

			if (!created) {
				el = entGraph.createElement(null);
			}

		}
		else
			el = entGraph.createElement(null);

		el.setFormula(formula.trim());
		el.setElementGraph(entGraph);
		el.setName(name);
		// The element's index in the shared table is what replaceElement puts on the placeholder
		// vertex.
		int elemIndex = graph.m_table.addElement(el);

		// With edit false or 0 the entity is placed as one fixed vertex; other edit values leave
		// the placeholder vertex without coordinates here. Without the attribute (getAttribute
		// gives "", not null) the entity is placed at the drawing point.
		tmp = ent.getAttribute("edit");
		if (!tmp.equals("")) {
			tmp = tmp.toLowerCase();
			if (tmp.equals("false") || tmp.equals("0")) {
				graph.replaceElement(currEntVert,elemIndex);
				if (el.getElementImage() == null)
					graph.setVerticeCoord(currEntVert,currx,curry);
				else {
					// A picture entity without MetaTeX is shifted so the entity graph's origin (or
					// base) vertex lands on the drawing point: with p=(10,6) and minimum corner
					// (2,0), drawing point (100,50) stores (92,44) and is then restored to
					// (100,50).
					if (el.getFormula().indexOf("MT2{")==-1) {
						Point p;
						if (baseVert == BASE_ENT_VERT)
							p = entGraph.getVerticeCoord(origVert);
						else
							p = entGraph.getVerticeCoord(baseVert);

						currx -= p.x-entGraph.getMinX();
						curry -= p.y-entGraph.getMinY();
						graph.setVerticeCoord(currEntVert,currx,curry);
						currx += (p.x-entGraph.getMinX());
						curry += (p.y-entGraph.getMinY());
					}
					else graph.setVerticeCoord(currEntVert,currx,curry);
				}
			}

		}
		else {
			graph.replaceElement(currEntVert,elemIndex);
			graph.setVerticeCoord(currEntVert,currx,curry);
		}
		addVerticeLabels(graph, currEntVert, ent.getAttribute("labels"), ent.getAttribute("labelspos"));
		m_cyclesLocal.clear();

		currentLine++;

	}

	// uses the global cycles Hashtable, or the local one inside entities
	private void addAtomGroup(Graph graph, int vertTo, int bondnumber, int bondlen, int linkMul, int linkalign, boolean showbond, org.w3c.dom.Element atomgroup) throws XMLException {

		// vertTo is a parent vertex or BASE_ENT_VERT/BASE_MOL_VERT; the bond arguments apply only
		// to a real parent. A non-integer valence falls back to InData.val keyed by the trimmed
		// node name, and a missing or empty entry is an error.
		String val = atomgroup.getAttribute("valence");
		String formula = atomgroup.getAttribute("nodename");
		currentLine++;
		Element el;
		try {
			el = new Element(new Integer(val).intValue(), formula.trim());

		} catch (NumberFormatException e) {
			val = (String)InData.val.get(formula.trim());
			if (val == null || val.equals("")) 
				throw new XMLException(WSYN+"<atomgroup valence=\""+val+"\"> "+formula+" </atom> - integer expected (near line "+currentLine+")" ,currentLine);
			else
				el = new Element(new Integer(val).intValue(), formula.trim());
		}

		// Node names holding MT2{...} also get a rendered image; other names leave img null.
		Image img = getMetaTexFormulaImage(formula);
		if (img != null) { el.setElementImage(img); el.setImageType(Element.IMG_METATEX); }

		double _angle = 0;
		boolean useangle = false;
		String tmp = atomgroup.getAttribute("angle");
		if (!tmp.equals("")) {
			useangle = true;
			try {
				_angle = new Double(tmp).doubleValue();
			} catch (NumberFormatException e) {
				throw new XMLException(WSYN+" <dualbond angle=\""+tmp+"\" ...> - double value expected (near line "+currentLine+")");
			}
		}


		int vert = graph.addVertice(el);
		if (useangle) {
			GraphNode nd = graph.getNode(vert);
			nd.setAngle(_angle,-1);
		}

		tmp = atomgroup.getAttribute("showatom");
		if (tmp.equals("false") || tmp.equals("0"))
			graph.setVisible(vert, false); // else: true by default

		addVerticeLabels(graph, vert, atomgroup.getAttribute("labels"), atomgroup.getAttribute("labelspos"));
		// The first group with an alias registers itself; a later group or boundtoatom with the
		// same alias is linked to it with the stored multiplicity, which is 0 when a group
		// registered it and the bond's multiplicity when boundtoatom did, closing a ring.
		tmp = atomgroup.getAttribute("nodealias");
		if (!tmp.equals("")) {
			if (!useLocal) {
				CycleMarker bondTo = (CycleMarker)m_cycles.get(tmp);
				if (bondTo == null)
					m_cycles.put(new String(tmp), new CycleMarker(vert, 0));
				else
					graph.linkVertices(vert, bondTo.vertice, bondTo.linkMul, showbond); 
			} else {

				CycleMarker bondTo = (CycleMarker)m_cyclesLocal.get(tmp);
				if (bondTo == null)
					m_cyclesLocal.put(new String(tmp), new CycleMarker(vert, 0));
				else graph.linkVertices(vert, bondTo.vertice, bondTo.linkMul, showbond);
				//tmp is the alias
				if (tmp.equals(m_origin)) origVert = vert;
				// A vertex matching the last shift's nextalias becomes the base that addEntity
				// uses instead of origVert.
				if (tmp.equals(m_base)) baseVert = vert;
			}
			// register the aliased node for double-bonds (after the cycle lookup above)
			m_dbGlobal.put(new String(entityPrefix + ":" + tmp),new CycleMarker(currEntVert,vert,LINK_MUL_UNKNOWN));


		}

		// A child is placed one bond from its parent in the bondnumber direction and linked with
		// the bond's multiplicity and align; entity roots sit at (0,0), molecule roots at the
		// drawing point.
		if (vertTo >=0) {
			Point p = graph.getVerticeCoord(vertTo);
	 		calculateVerticeCoord(bondnumber, bondlen, p, this);
	 	 	graph.setVerticeCoord( vert, p);
	 	 	graph.linkVertices(vertTo, vert, linkMul, showbond);
	 	 	graph.setLinkAlign(vertTo,vert, linkalign);

		}
		else if (vertTo==BASE_ENT_VERT)
			graph.setVerticeCoord( vert, 0,0);
		else if (vertTo==BASE_MOL_VERT)
			graph.setVerticeCoord(vert, currx,curry);

		org.w3c.dom.Element xel;
		Node node;

    	// Bonds are read after this vertex has its coordinate, because each child is positioned
    	// relative to it.
    	NodeList nl = atomgroup.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			node = nl.item(i);
			if (node instanceof org.w3c.dom.Element) {
				xel = (org.w3c.dom.Element)node;
				tmp = xel.getNodeName();
		    	tmp = tmp.toLowerCase();

		    	if (tmp.equals("bond")) addBond(graph, vert, xel);
			}
		}
		currentLine++;

	}

	/**
	 * multiplicity and bondnumber are required integers; bondlen falls back to DEF_BONDLEN when
	 * absent or not an integer, and showbond is off only for "false" or "0".
	 */
	private void addBond(Graph graph, int vertTo, org.w3c.dom.Element bond) throws XMLException {
		int bondlen = DEF_BONDLEN;

		currentLine++;
		String attr = "multiplicity";
		String tmp = bond.getAttribute(attr);
		int multiplicity, bondnumber;
		try {
			multiplicity = new Integer(tmp).intValue();
			attr = "bondnumber";
			tmp = bond.getAttribute(attr);
			bondnumber = new Integer(tmp).intValue();
		} catch (NumberFormatException e) {
			throw new XMLException(WSYN+"<bond "+attr+"=\""+tmp+"\" - integer expected ("+"near line "+currentLine+")");
		}
		attr = "bondlen";
		tmp = bond.getAttribute(attr);
		try {
			bondlen = new Integer(tmp).intValue();
		} catch (NumberFormatException e) {}

		boolean showbond = true;
		tmp = bond.getAttribute("showbond");
		if (tmp.equals("false") || tmp.equals("0")) showbond = false;

		tmp = bond.getAttribute("align");

		int linkalign = getLinkAlign(tmp);

		org.w3c.dom.Element xel;
		Node node;

    	// Every atom, atomgroup or boundtoatom child gets the same bond settings, so several
    	// children under one bond all hang from vertTo in the same direction.
    	NodeList nl = bond.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			node = nl.item(i);
			if (node instanceof org.w3c.dom.Element) {
				xel = (org.w3c.dom.Element)node;
				tmp = xel.getNodeName();
		    	tmp = tmp.toLowerCase();

		    	if (tmp.equals("atom")) addAtom(graph, vertTo, bondnumber, bondlen,
		    					multiplicity,linkalign,showbond, xel);
		    	if (tmp.equals("atomgroup")) addAtomGroup(graph,vertTo, bondnumber, bondlen,
		    					multiplicity,linkalign,showbond, xel);

		    	if (tmp.equals("boundtoatom")) addBondToAtom(graph, vertTo, multiplicity, linkalign, showbond, xel);
			}
		}
		currentLine++;
	}

	/**
	 * Moves the drawing point by one bond (bondnumber, bondlen) or by explicit x and y, measured
	 * from the link position of the prevalias node when it is registered and from the current
	 * point otherwise; e.g. bondnumber 3, bondlen 4 from (60,20) gives (64,20).
	 */
	private void addShift(Graph graph, org.w3c.dom.Element shift) throws XMLException {

		int bondlen = DEF_BONDLEN;
		int bondnumber;
		// p starts at the origin, so calculateVerticeCoord leaves just the offset in it.
		Point p = new Point(0,0);
		int x,y;

		String tmp = shift.getAttribute("bondnumber");
		if (!tmp.equals("")) {
			try {
				bondnumber = new Integer(tmp).intValue();
			} catch (NumberFormatException e) {
				throw new XMLException(WSYN+" <dualbond bondnumber=\""+tmp+"\" ...> - integer expected");
			}

			tmp = shift.getAttribute("bondlen");
			try {
				bondlen = new Integer(tmp).intValue();
			} catch (NumberFormatException e) {}

			calculateVerticeCoord(bondnumber, bondlen, p, this);
		}
		else {

			tmp = shift.getAttribute("x");
			try {
				x = new Integer(tmp).intValue();
			} catch (NumberFormatException e) {
				throw new XMLException(WSYN+" <dualbond x=\""+tmp+"\" ...> - integer expected");
			}

			tmp = shift.getAttribute("y");
			try {
				y = new Integer(tmp).intValue();
			} catch (NumberFormatException e) {
				throw new XMLException(WSYN+" <dualbond y=\""+tmp+"\" ...> - integer expected");
			}


			p.x += x; p.y += y;
		}

		tmp = shift.getAttribute("prevalias");
		// A prevalias without a colon is looked up in the current namespace.
		if (tmp.indexOf(":") == -1) tmp = entityPrefix +":" +tmp;
		CycleMarker cm = (CycleMarker)m_dbGlobal.get(tmp);
		if (cm != null) {
			GraphNode n = graph.getNode(cm.vertice);
			// The anchor is the position the aliased node's entity vertex reports for that
			// subnode's link.
			Point snc = n.getLinkCoord(n.getSubnodeIndexByVertice(cm.subnode));
			currx = snc.x + p.x;
			curry = snc.y + p.y;
		} else {	currx += p.x;
					curry += p.y;
		}

		// The base is cleared and nextalias is remembered, so the next atom group carrying that
		// alias becomes the base for the following entity.
		baseVert = BASE_ENT_VERT;
		m_base = shift.getAttribute("nextalias");


}

	/**
	 * Only records the bond: its settings go to m_dbLinkMul under "first:second" and both aliases
	 * are pushed, so proceedGlobalDualbonds can link them once the whole molecule is read,
	 * including aliases declared later.
	 */
	private void addDualbond(Graph graph, org.w3c.dom.Element db) throws XMLException {
		currentLine++;
		String tmp = db.getAttribute("multiplicity");
		int linkMul;
		try {
			linkMul = new Integer(tmp).intValue();
		} catch (NumberFormatException e) {
			throw new XMLException(WSYN+" <dualbond multiplicity=\""+tmp+"\" ...> - integer expected (near line "+currentLine+")");
		}

		tmp = db.getAttribute("firstalias");
		if (tmp.equals("")) throw new XMLException(WSYN+" <dualbond firstalias=\"...\" ...> expected");
		String first;
		// An alias with a colon is kept as given, otherwise the current namespace prefix is put in
		// front of it.
		if (tmp.indexOf(":") != -1)
			first = new String(tmp); else
			first = new String(entityPrefix +":"+tmp);

		tmp = db.getAttribute("secondalias");
		if (tmp.equals("")) throw new XMLException(WSYN+" <dualbond secondalias=\"...\" ...> expected");
		String second;
		if (tmp.indexOf(":") != -1)
			second = new String(tmp); else
			second = new String(entityPrefix +":"+tmp);

		double _angle = 0;
		boolean useangle = false;
		tmp = db.getAttribute("angle");
		if (!tmp.equals("")) {
			useangle = true;
			try {
				_angle = new Double(tmp).doubleValue();
			} catch (NumberFormatException e) {
				throw new XMLException(WSYN+" <dualbond angle=\""+tmp+"\" ...> - double value expected (near line "+currentLine+")");
			}
		}

		String angleTarget = new String("");
		if (useangle) {
			// angleTargetNumber picks which alias receives the angle, 1 (the default) for the
			// first and 2 for the second; any other number is an error.
			int angleTargetNumber = 1;
			tmp = db.getAttribute("angleTargetNumber");
			if (!tmp.equals("")) {
			try {
					angleTargetNumber = (new Integer(tmp)).intValue();
				} catch (NumberFormatException e) {
					throw new XMLException(WSYN+" <dualbond angleTargetNumber=\""+tmp+"\" ...> - 1 or 2 expected (near line "+currentLine+")");
				}
			}

			switch (angleTargetNumber) {
				case 1: angleTarget = first; break;
				case 2: angleTarget = second; break;
				default: throw new XMLException(WSYN+" <dualbond angleTargetNumber=\""+tmp+"\" ...> - 1 or 2 expected (near line "+currentLine+")");
			}
		}

		boolean showbond = true;
		tmp = db.getAttribute("showbond");
		if (tmp.equals("false") || tmp.equals("0")) showbond = false;

		tmp = db.getAttribute("align");
		if (first.equals(second))
			throw new XMLException(WSYN+" <dualbond ...> - aliases should be different");
		// The marker's vertex field is unused here (0); it carries only the multiplicity, align,
		// showbond flag and angle.
		CycleMarker cm = new CycleMarker(0, linkMul);
		cm.linkalign = getLinkAlign(tmp);
		cm.setShowbondFlag(showbond);
		if (useangle) cm.setAngle(_angle, angleTarget);
		m_dbLinkMul.put(new String(first+":"+second), cm);
		// Pushing first and then second means they pop back as second and then first.
		m_globalDBonds.push(first);
		m_globalDBonds.push(second);
	}

	/**
	 * If the alias is already known, vertTo is linked to it; otherwise vertTo is stored with this
	 * bond's multiplicity so the atom group declaring that alias later links back with it. Only
	 * the molecule-level branch sets the link align.
	 */
	private void addBondToAtom(Graph graph, int vertTo, int linkMul, int linkalign, boolean showbond, org.w3c.dom.Element bondTo) throws XMLException {
		currentLine++;
		if (!useLocal) {
			String cycleName = bondTo.getAttribute("alias");
			CycleMarker vert = (CycleMarker)m_cycles.get(cycleName);

			if (vert!=null) {
				graph.linkVertices(vertTo, vert.vertice, linkMul, showbond);
				graph.setLinkAlign(vertTo, vert.vertice, linkalign);
			}
			else m_cycles.put(cycleName, new CycleMarker(vertTo, linkMul));
		}
		else {
			String cycleName = bondTo.getAttribute("alias");
			CycleMarker vert = (CycleMarker)m_cyclesLocal.get(cycleName);

			if (vert!=null)
				graph.linkVertices(vertTo, vert.vertice, linkMul, showbond);
			else
				m_cyclesLocal.put(cycleName, new CycleMarker(vertTo, linkMul));
		}
	}

	/**
	 * Places a leaf atom one bond from vertTo, with its formula taken from the tag's text and
	 * valence falling back to InData.val; the vertex is linked, but it gets no alias, labels or
	 * link align.
	 */
	private void addAtom(Graph graph, int vertTo, int bondnumber, int bondlen, int linkMul, int linkalign, boolean showbond, org.w3c.dom.Element atom) throws XMLException {
		Point p = graph.getVerticeCoord(vertTo);
		currentLine++;
		calculateVerticeCoord(bondnumber, bondlen, p, this);

		// The atom's formula is the text of its first child; an empty atom tag has none.
		if (atom.getFirstChild() == null)
			throw new XMLException(WSYN+"<atom></atom> - formula expected (near line "+currentLine+")" ,currentLine);
		String formula = atom.getFirstChild().getNodeValue();
		String valence = atom.getAttribute("valence");
		Element el;
		try {
			el = new Element( new Integer(valence).intValue(), formula.trim());
		} catch (NumberFormatException e) {
			valence = (String)InData.val.get(formula.trim());
			if (valence==null)
				throw new XMLException(WSYN+"<atom valence=\""+valence+"\"> "+formula+" </atom> - integer expected (near line "+currentLine+")" ,currentLine);
			else
				el = new Element(new Integer(valence).intValue(), formula.trim());
		}
		Image img = getMetaTexFormulaImage(formula);
		if (img != null) { el.setElementImage(img); el.setImageType(Element.IMG_METATEX); }

		int vert = graph.addVertice(el);
		graph.setVerticeCoord(vert, p);

		String tmp = atom.getAttribute("showatom");
		if (tmp.equals("false") || tmp.equals("0"))
			graph.setVisible(vert, false); // else: true by default

		graph.linkVertices(vertTo, vert, linkMul, showbond);

		currentLine++;

	}

	// links the double-bonds whose alias pairs were pushed to the stack
	private void proceedGlobalDualbonds() {
		// Pops alias pairs until a pop gives null, linking each pair whose two aliases were
		// registered and whose settings exist under either order of the key; any other pair is
		// dropped.
		int linkMul = 1;
		while (true) {
			String second = (String)m_globalDBonds.pop();
			String first = (String)m_globalDBonds.pop();

			if (first != null && second != null) {
				CycleMarker marker1 = (CycleMarker)m_dbGlobal.get(first);
				CycleMarker marker2 = (CycleMarker)m_dbGlobal.get(second);

				if (marker1 != null && marker2 != null) {

					// Each index locates the aliased vertex among the subnodes of its owning
					// entity vertex; -1 means it is not one of them.
					int sn1 = getSubnodeIndex(marker1.vertice,marker1.subnode);
					int sn2 = getSubnodeIndex(marker2.vertice,marker2.subnode);

					//look for multiplicity
					CycleMarker cm = (CycleMarker)m_dbLinkMul.get(first+":"+second);
					if (cm==null) //try to inverse order
						cm = (CycleMarker)m_dbLinkMul.get(second+":"+first);
					if (cm==null) continue;
					linkMul = cm.linkMul;
					boolean showbond = cm.showBond();

					Element el;
					// A molecule-level alias with no subnode whose element has no entity graph is
					// linked through its own vertex with subnode 0, as an atom group outside any
					// entity is.
					if (first.startsWith(DEF_PREFIX))
						if (sn1 == -1) {
							el = m_mainGraph.m_table.getElement(m_mainGraph.getElementIndex(marker1.subnode));

							if (el!=null) {
								if (el.getElementGraph() == null) {
									marker1.vertice = marker1.subnode;
									sn1 = 0;
								}
							}
						}

					if (second.startsWith(DEF_PREFIX))
						if (sn2 == -1) {
							el = m_mainGraph.m_table.getElement(m_mainGraph.getElementIndex(marker2.subnode));
							if (el!=null) {
								if (el.getElementGraph() == null) {
									marker2.vertice = marker2.subnode;
									sn2 = 0;
								}
							}
						}
					// The angle goes to the node of whichever alias addDualbond chose as target,
					// for the matching subnode.
					if (cm.shouldUseAngle()) {
						GraphNode nd;
						if (first.equals(cm.getAngleTarget())) {
							nd = m_mainGraph.getNode(marker1.vertice);
							if (nd!=null) nd.setAngle(cm.getAngle(),sn1);
						}
						if (second.equals(cm.getAngleTarget())) {
							nd = m_mainGraph.getNode(marker2.vertice);
							if (nd!=null) nd.setAngle(cm.getAngle(),sn2);
						}
					}

					m_mainGraph.linkVertices(marker1.vertice, sn1, marker2.vertice, sn2, linkMul, showbond);
					m_mainGraph.setLinkAlign(marker1.vertice, sn1, marker2.vertice, sn2, cm.linkalign);

				}
			}
			else break;
		}
	}

	/**
	 * Reads the path from two characters past PREFIX_DELIM; lib images come from imglib/ in the
	 * JAR, file and web images from their locations. Each image gets its own tracker id so
	 * translate can wait for all of them.
	 */
	private Image getEntityImage(String imgName) {

		Image img = null;
		int ppos = imgName.indexOf(PREFIX_DELIM);
		// file:/// http:// lib://
		if (imgName.startsWith(LIBIMAGE_PREFIX)) {
			String fname = "imglib/"+imgName.substring(ppos+2);
			img = ImageLoader.getImageFromJAR(fname, this);
		}
		if (imgName.startsWith(FILEIMAGE_PREFIX)) {
			img = ImageLoader.getImageFromFile(imgName.substring(ppos+2));
		}
		if (imgName.startsWith(WEBIMAGE_PREFIX)) {
			img = ImageLoader.getImageFromWeb(imgName.substring(ppos+2));
		}

		m_imgTracker.addImage(img,currImg);
		currImg++;

		return img;
	}

	/**
	 * Returns the subnode index that GraphNode reports for entGrVert inside main-graph vertex
	 * grVert.
	 */
	private int getSubnodeIndex(int grVert, int entGrVert) {
		GraphNode grnode = m_mainGraph.getNode(grVert);
		return grnode.getSubnodeIndexByVertice(entGrVert);
	}


	/**
	 * Moves p in place by one bond in one of eight directions, clockwise from 1 (y decreases)
	 * through 3 (x increases), 5 (y increases) and 7 (x decreases), with diagonals changing both
	 * axes; e.g. (10,10), direction 2, length 4 gives (14,6). Other numbers throw through trans,
	 * or leave p unchanged when trans is null.
	 */
	public static void calculateVerticeCoord(int bondnumber, int bondlen, Point p, TranslatorLchem2dV2S0 trans) throws XMLException {
		switch (bondnumber) {
			case 1:	p.y -= bondlen; break;
			case 2:	p.x += bondlen; p.y -= bondlen; break;
			case 3:	p.x += bondlen; break;
			case 4:	p.x += bondlen; p.y += bondlen; break;
			case 5:	p.y += bondlen; break;
			case 6:	p.x -= bondlen; p.y += bondlen; break;
			case 7:	p.x -= bondlen; break;
			case 8:	p.x -= bondlen; p.y -= bondlen; break;
			default: if (trans!=null) trans.reportCoordError(bondnumber);
		}
	}

	/**
	 * Reports the unknown direction together with the running currentLine count.
	 */
	public void reportCoordError(int bondnumber) throws XMLException {
		throw new XMLException(WSYN+" bondnumber=\""+bondnumber+"\" - unknown direction (near line "+currentLine+")", currentLine);
	}

	/**
	 * Labels and positions are paired in order: reading stops when positions run out, and a pair
	 * with a non-integer position is skipped; e.g. labels "a;b;c" with positions "1;x" adds only
	 * "a" at 1.
	 */
	private void addVerticeLabels(Graph graph, int vert, String labelsDef, String labelsposDef) {
		if (labelsDef.equals("") || labelsposDef.equals("")) return;

		StringTokenizer labels = new StringTokenizer(labelsDef, LABEL_DELIM);
		StringTokenizer labelspos = new StringTokenizer(labelsposDef, LABEL_DELIM);

		String lbl, lpos;
		int pos = 0;

		while (labels.hasMoreTokens()) {
			lbl = labels.nextToken();
			try {
				lpos = labelspos.nextToken();
			} catch (Exception e) { return; }

			try {
				pos = (new Integer(lpos)).intValue();
			} catch (NumberFormatException e) { continue; }
			graph.addVerticeLabel(vert,lbl,pos);
		}
	}

	/**
	 * Case-insensitive: text starting with "rig" gives 2 and text starting with "lef" gives 1;
	 * anything else, including "", gives 0.
	 */
	private int getLinkAlign(String aligndesc) {
		int align = 0;
		aligndesc = aligndesc.toLowerCase();
		if (aligndesc.startsWith("rig")) align = 2;
		if (aligndesc.startsWith("lef")) align = 1;
		return align;
	}

	/**
	 * Renders the text between "MT2{" and "}\MT2" into an image of its size, e.g. "MT2{x}\MT2" renders
	 * "x". Without "MT2{" it returns null, and an unclosed marker is an error.
	 */
	private Image getMetaTexFormulaImage(String formula) throws XMLException {
		int mt2start = formula.indexOf("MT2{");
		int mt2end = formula.indexOf("}\\MT2");
		Image img = null;

		if (mt2start != -1) {
			if (mt2end == -1) throw new XMLException(formula);
			// The +4 skips the four characters of "MT2{".
			String mt2 = formula.substring(mt2start+4, mt2end);
        	try {
            	Block block = m_metatexParser.parse(mt2);
            	img = m_metatexParser.createBlockImage(block);
        	} catch (ParseException e) {
        		throw new XMLException(" Wrong MetaTeX2 synopsis: "+e);
        	}
		}
		return img;
	}

	/**
	 * Read by setGraph to set the graph's sublinks correction mode; this translator always answers
	 * false.
	 */
	public boolean sublinksCorrectionMode()
	{
    	return false;
	}	

}
