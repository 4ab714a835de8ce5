package daltevex.chemtools.chconstr.xml;

import java.awt.Image;
import java.awt.Point;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import daltevex.chemtools.chconstr.draw.FormulaDrawer;
import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.in.InData;
import daltevex.metatex2.Block;
import daltevex.metatex2.Parser;

/**
 * Lchem2d translator, synopsys 1.0
 */
class TranslatorLchem2dV1S0 extends Translator {

  private int refx;                      // reference point x coord
  private int refy;                      // reference point y coord

  private int currentLine;               // input file parse description line
  private Hashtable m_cycles = new Hashtable(); // stored alias'es for cycles processing

  static final String WSYN = " Wrong chem2d 1.0 synopsis: ";

  static final int DEF_BONDLEN = 4;      // default bond len


  private MoleculeDrawer m_drawer;
  private Graph m_graph;
  private Parser m_metatexParser = new Parser();  // MetaTeX2 parser

  /** 
   * Creates new translator
   */
  public TranslatorLchem2dV1S0() {
  }

  /**
   * Sets ouput structure
   */
  public void setGraph(Graph graph) {
    m_graph = graph;
  }

  public void setMoleculeDrawer(MoleculeDrawer drawer) {
    m_drawer = drawer;
    if (m_drawer != null) {
      // The parser component is set statically, so it affects every Parser, not only this
      // translator's.
      Parser.setComponent(m_drawer.getComponent());
      m_drawer.setFont(FormulaDrawer.DEFAULT_FONT);
    }
  }

  /**
   * Translate XML to graph structure
   * @param mgroup XML subtree
   */
  public void translate(Element mgroup) throws XMLException {

    // Line numbers are estimates counted per processed tag, used only in error messages.
    currentLine = 1;
    String tmp = "";
    try {
      tmp = mgroup.getAttribute("hotpoint_x");
      // Both hotpoint attributes must be integers; a missing one is an empty string and fails
      // here. All molecule coordinates are offset by this point.
      refx = new Integer(tmp).intValue();
      tmp = mgroup.getAttribute("hotpoint_y");
      refy = new Integer(tmp).intValue();

    } catch (NumberFormatException e) {
      throw new XMLException(WSYN + "<moleculegroup ...> hotpoint coordinate: " + tmp + " - integer expected");
    }

    //<molecule>|<!--comment-->
    NodeList nl = mgroup.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      if (node instanceof Element) {
        Element xel = (Element)node;

        if (node.getNodeName().equals("font")) {          // <font> - global TeXFont subtree
          addFont(xel);
        } else
          if (node.getNodeName().equals("molecule")) {    //<molecule>-subtree
            addMolecule(xel);
          }
          else {
             // Only font and molecule elements are allowed at this level; text and comment nodes
             // are skipped.
             throw new XMLException(WSYN + "<molecule ...> tag expected");
          }
      }
    }
  }

  /**
   * Adds global font
   */
  private void addFont(Element font) {
    // Fonts are ignored when no drawer is set.
    if (m_drawer == null)
      return;
    String face = font.getAttribute("face");
    String size = font.getAttribute("size");
    String style = font.getAttribute("style");
    m_drawer.setFont(daltevex.chemtools.utils.ParamParser.stringsToFont(face, size, style, FormulaDrawer.DEFAULT_FONT));
  }

  /**
   * Adds molecule subtree to graph structure
   * @param mol molecule XML subtree
   */
  private void addMolecule(Element mol) throws XMLException {

    String val = mol.getAttribute("valence");
    String formula = mol.getAttribute("nodename");

    currentLine++;
    daltevex.chemtools.chconstr.in.Element el;
    try {
      el = new daltevex.chemtools.chconstr.in.Element(new Integer(val).intValue(), formula.trim()); //!!valence identification
    } catch (NumberFormatException e) {
      // When valence is not an integer, the standard valence for the nodename is looked up; an
      // unknown name is an error, so the message always shows valence as null.
      val = (String)InData.val.get(formula.trim());            //try to search standard valence value
      if (val == null) {
         throw new XMLException(WSYN + "<molecule valence=\"" + val + "\"> " + formula + " </atom> - integer expected " + "(near line " + currentLine + ")", currentLine);
      }
      el = new daltevex.chemtools.chconstr.in.Element(new Integer(val).intValue(), formula.trim()); //!!valence identification
    }
    Image img = getMetaTexFormulaImage(formula);  // try to parse MT2-template
    if (img != null) {                            // if empty, -formula may be invalid
      el.setElementImage(img);
      el.setImageType(daltevex.chemtools.chconstr.in.Element.IMG_METATEX);
    }

    int vert = m_graph.addVertice(el);           //vertice added

    String attr = "x";
    String tmp = mol.getAttribute(attr);
    int x, y;
    try {
      // Missing x or y defaults to 0, which places the node at the hotpoint.
      if (tmp.equals("")) //x is optional for centered image case
        x = 0;
      else
        x = new Integer(tmp).intValue();

      attr = "y";
      tmp = mol.getAttribute(attr);
      if (tmp.equals("")) //y is optional for centered image case
        y = 0;
      else
        y = new Integer(tmp).intValue();
    } catch (NumberFormatException e) {
        // attr holds whichever coordinate failed, so the message names it.
        throw new XMLException(WSYN + "<molecule " + attr + "=\"" + tmp + "\" - integer expected " + "(near line " + currentLine + ")", currentLine);
    }

       m_graph.setVerticeCoord(vert, x + refx, y + refy);    //vertice coordinates stored

    tmp = mol.getAttribute("showatom");
    // Only "false" or "0" hide the node; any other value keeps it visible.
    if ((tmp.equals("false")) || (tmp.equals("0")))
      m_graph.setVisible(vert, false);

    //ring processing
    tmp = mol.getAttribute("nodealias");
    if (!tmp.equals("")) {                          //we have cycled structure
      // The first of two nodes sharing an alias only records itself with multiplicity 0; the
      // second one links back using the multiplicity and align stored there, which a boundtoatom
      // entry may have set earlier.
      CycleMarker bondTo = (CycleMarker)m_cycles.get(tmp);
      if (bondTo == null)                           //not found yet
        m_cycles.put(new String(tmp), new CycleMarker(vert, 0));
      else {                                        //found earlier, make a link here
        m_graph.linkVertices(vert, bondTo.vertice, bondTo.linkMul, true);
        m_graph.setLinkAlign(vert, bondTo.vertice, bondTo.linkalign);
      }
    }

    //subnodes: <bond>,<atom>... (atoms' sequence processing)
    NodeList nl = mol.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      if (node instanceof Element) {
        Element xel = (Element)node;
        tmp = xel.getNodeName();
        tmp = tmp.toLowerCase();

        if (tmp.equals("bond"))                      //<bond> tag
          addBond(vert, xel);
      }
    }

    currentLine++;
  }

  /**
   * Adds bond
   */
  private void addBond(int vertTo, Element bond) throws XMLException {

    int bondlen = DEF_BONDLEN;
    currentLine++;

    String attr = "multiplicity";
    String tmp = bond.getAttribute(attr);
    int multiplicity;
    int bondnumber;
    try {
      // Multiplicity and bondnumber are required integers; a bad bondlen is ignored and
      // DEF_BONDLEN is kept.
      multiplicity = new Integer(tmp).intValue();
      attr = "bondnumber";
      tmp = bond.getAttribute(attr);
      bondnumber  = new Integer(tmp).intValue();
    } catch (NumberFormatException e) {
      throw new XMLException(WSYN + "<bond " + attr + "=\"" + tmp + "\" - integer expected " + "(near line " + currentLine + ")");
    }

    attr = "bondlen";
    tmp = bond.getAttribute(attr);
    try {
      bondlen = new Integer(tmp).intValue();
    } catch (NumberFormatException e) {
      //non-fatal error
    }

    tmp = bond.getAttribute("align");
    int linkalign = getLinkAlign(tmp);

    //bond subnodes processing <atom> <atomgroup> <boundtoatom>
    NodeList nl = bond.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      if (node instanceof Element) {
        Element xel = (Element)node;
        tmp = xel.getNodeName();
        tmp = tmp.toLowerCase();
        // Every atom, atomgroup and boundtoatom child of one bond shares its direction, length,
        // multiplicity and align.
        if (tmp.equals("atom"))
          addAtom(vertTo, bondnumber, bondlen, multiplicity, linkalign, xel);
        if (tmp.equals("atomgroup"))
          addAtomGroup(vertTo, bondnumber, bondlen, multiplicity, linkalign, xel);
        if (tmp.equals("boundtoatom"))
          addBondToAtom(vertTo, multiplicity, linkalign, xel);
      }
    }

    currentLine++;
  }

  /**
   * Adds group atoms to graph structure and binds them with atom
   */
  private void addAtomGroup(int vertTo, int bondnumber, int bondlen, int linkMul, int linkalign, Element atomgroup) throws XMLException {

    String val = atomgroup.getAttribute("valence");
    String formula = atomgroup.getAttribute("nodename");

    currentLine++;
    daltevex.chemtools.chconstr.in.Element el;
    try {
      el = new daltevex.chemtools.chconstr.in.Element(new Integer(val).intValue(), formula.trim()); //!!valence identification
    } catch (NumberFormatException e) {
        val = (String)InData.val.get(formula.trim());            //try to search standard valence value
        if (val == null) {
           throw new XMLException(WSYN + "<atomgroup valence=\"" + val + "\"> " + formula + " </atom> - integer expected (near line " + currentLine + ")", currentLine);
        }
        el = new daltevex.chemtools.chconstr.in.Element(new Integer(val).intValue(), formula.trim()); //!!valence identification
    }
    Image img = getMetaTexFormulaImage(formula);
    if (img != null) {
      el.setElementImage(img);
      el.setImageType(daltevex.chemtools.chconstr.in.Element.IMG_METATEX);
    }

    // The new vertex is placed relative to the parent's stored coordinates before it is added.
    Point p = m_graph.getVerticeCoord(vertTo);
    calculateVerticeCoord(bondnumber, bondlen, p);

    int vert = m_graph.addVertice(el);           //vertice added
    m_graph.setVerticeCoord(vert, p);

    String tmp = atomgroup.getAttribute("showatom");
    if ((tmp.equals("false")) || (tmp.equals("0")))
      m_graph.setVisible(vert, false);

    tmp = atomgroup.getAttribute("nodealias");
    if (!tmp.equals("")) {                              //we have cycles
        CycleMarker bondTo = (CycleMarker)m_cycles.get(tmp);
        if (bondTo == null)                           //not found yet
          m_cycles.put(new String(tmp), new CycleMarker(vert, 0));
        else {                                        //found earlier, make a link here
          m_graph.linkVertices(vert, bondTo.vertice, bondTo.linkMul, true);
          m_graph.setLinkAlign(vert, bondTo.vertice, bondTo.linkalign);
        }
    }

    // The group is linked to its parent after any ring link, so both links exist once children are
    // processed.
    m_graph.linkVertices(vertTo, vert, linkMul, true);
    m_graph.setLinkAlign(vertTo, vert, linkalign);

    //subnodes: <bond>,<atom>... (atoms' sequence processing)
    NodeList nl = atomgroup.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      if (node instanceof Element) {
        Element xel = (Element)node;
        tmp = xel.getNodeName();
        tmp = tmp.toLowerCase();
        if (tmp.equals("bond"))                      //<bond> tag
          addBond(vert, xel);
      }
    }

    currentLine++;
  }

  /**
   * Bind atom
   */
  private void addBondToAtom(int vertTo, int linkMul, int linkalign, Element bondTo) throws XMLException {

    currentLine++;
    String cycleName = bondTo.getAttribute("alias");
    // If the alias is already known the link is made now; otherwise a marker is stored so a later
    // node with that nodealias closes the ring.
    CycleMarker vert = (CycleMarker)m_cycles.get(cycleName);
    if (vert != null) {
      m_graph.linkVertices(vertTo, vert.vertice, linkMul, true);
      m_graph.setLinkAlign(vertTo, vert.vertice, linkalign);
    }
    else {                                      //yet not defined
      // The marker keeps this bond's multiplicity and align, because the closing link is made
      // later by the aliased node, not by this bond.
      CycleMarker cm = new CycleMarker(vertTo, linkMul);
      cm.linkalign = linkalign;
      m_cycles.put(cycleName, cm);
    }
  }

  /**
   * Adds atom to graph structure and binds it to previous
   */
  private void addAtom(int vertTo, int bondnumber, int bondlen, int linkMul, int linkalign, Element atom) throws XMLException {

    Point p = m_graph.getVerticeCoord(vertTo);                 //previous node

    currentLine++;
    calculateVerticeCoord(bondnumber, bondlen, p);             //new node coords

    // The formula is the atom's first child text; an empty atom tag has none.
    if (atom.getFirstChild() == null)
      throw new XMLException(WSYN + "<atom></atom> - formula expected (near line " + currentLine + ")", currentLine);
    String formula = atom.getFirstChild().getNodeValue();      //formula string
    String valence = atom.getAttribute("valence");
    daltevex.chemtools.chconstr.in.Element el;
    try {
      el = new daltevex.chemtools.chconstr.in.Element(new Integer(valence).intValue(), formula.trim()); //!!valence identification
    } catch (NumberFormatException e) {
        valence = (String)InData.val.get(formula.trim());            //try to search standard valence value
        if (valence == null) {
           throw new XMLException(WSYN + "<atom valence=\"" + valence + "\"> " + formula + " </atom> - integer expected (near line " + currentLine + ")", currentLine);
        }
        el = new daltevex.chemtools.chconstr.in.Element(new Integer(valence).intValue(), formula.trim()); //!!valence identification
    }

    Image img = getMetaTexFormulaImage(formula);
    if (img != null) {
      el.setElementImage(img);
      el.setImageType(daltevex.chemtools.chconstr.in.Element.IMG_METATEX);
    }

    int vert = m_graph.addVertice(el);           //vertice added
    m_graph.setVerticeCoord(vert, p);

    String tmp = atom.getAttribute("showatom");
    if ((tmp.equals("false")) || (tmp.equals("0")))
      m_graph.setVisible(vert, false);

    m_graph.linkVertices(vertTo, vert, linkMul, true);
    m_graph.setLinkAlign(vertTo, vert, linkalign);

    currentLine++;
  }
  
  /**
   * Calculates coordinates of new vertice from relative coordinates (of previous vertice) and bond len
   */
  public void calculateVerticeCoord(int bondnumber, int bondlen, Point p) throws XMLException {
    // Mutates the caller's Point in place, so callers must pass a point they may change; both
    // callers hand in the one returned for the previous vertex.
    switch (bondnumber) {                          // calculate new vertice coordinates
      case 1: {                                    // node direction top
        p.y -= bondlen;
        break;
      }
      case 2: {                                    // node direction topright
        p.x += bondlen;
        p.y -= bondlen;
        break;
      }
      case 3: {                                    // node direction right
        p.x += bondlen;
        break;
      }
      case 4: {                                    // node direction rightbottom
        p.x += bondlen;
        p.y += bondlen;
        break;
      }
      case 5: {                                    // node direction bottom
        p.y += bondlen;
        break;
      }
      case 6: {                                    // node direction leftbottom
        p.x -= bondlen;
        p.y += bondlen;
        break;
      }
      case 7: {                                    // node direction left
        p.x -= bondlen;
        break;
      }
      case 8: {                                    // node direction lefttop
        p.x -= bondlen;
        p.y -= bondlen;
        break;
      }
      default:
        // Only codes 1 to 8 are valid; they step clockwise from top, with y growing downward.
        // Example: from (10,20) with bondlen 4, code 2 gives (14,16) and code 6 gives (6,24).
        throw new XMLException(WSYN + " bondnumber=\"" + bondnumber + "\" - unknown direction (near line " + currentLine + ")", currentLine);
    }
  }

  /**
   * Returns code for appropriate link align
   */
  private int getLinkAlign(String aligndesc) {
    int align = 0;           //link align mode 0 - normal, 1 - left 2 - right
    aligndesc = aligndesc.toLowerCase();

    // Any value starting with "rig" or "lef", case-insensitively, is accepted; anything else,
    // including an empty attribute, yields 0.
    if (aligndesc.startsWith("rig"))           //right-aligned (chem2d 1.0 specific)
      align = 2;

    if (aligndesc.startsWith("lef"))           //left-aligned
      align = 1;

    return align;
  }

  /**
   * Handles image creation from MetaTeX2 templates
   */
  private Image getMetaTexFormulaImage(String formula) throws XMLException {

    // A formula may hold a MetaTeX2 template between "MT2{" and "}\MT2"; the +4 skips the opening
    // marker. An opening marker with no closing one is an error.
    int mt2start = formula.indexOf("MT2{");
    int mt2end = formula.indexOf("}\\MT2");

    Image img = null;
    if (mt2start != -1) {                         //try to create image from MetaTeX2 template
       if (mt2end == -1) {
           throw new XMLException(formula);
       }
       String mt2 = formula.substring(mt2start + 4, mt2end);
       //creates image

       try {
         Block block = m_metatexParser.parse(mt2);    // parses MT2-template
         img = m_metatexParser.createBlockImage(block);
       } catch (java.text.ParseException e) {
         throw new XMLException(" Wrong MetaTeX2 synopsis: " + e);
       }
    }
    return img;
  }

}
