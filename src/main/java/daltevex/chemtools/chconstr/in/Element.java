/*
 * Describes one kind of element that molecule nodes refer to: its formula, name, valence, weight,
 * charge, drawing image with type, shift and mask, and an array of link positions. GraphNode
 * copies these link positions into its own SubNodes when a node is built. ElementTable keeps
 * Element instances free of duplicates through the equals overload below.
 */
package daltevex.chemtools.chconstr.in;

import java.awt.Image;
import java.awt.Point;

public class Element {
	protected int m_valence;
	protected int m_weight;
	private int m_charge;
	private String m_formula;
	private String name;
	public int width;
	public int height;
	private Image m_image;
	private int[][] verticeMask;
	protected SubNode[] m_linksPos; // link positions of the element
	private Graph m_elementGraph;
	private Point m_imgShift;

	/**
	 * Holds one of the four IMG_ constants, kept in range by setImageType.
	 */
	private int imgType;
	public final static int IMG_TYPE_UNKNOWN = 0;
	public final static int IMG_OWNCREATED = 1;
	public final static int IMG_METATEX = 2;
	public final static int IMG_PICT = 3;
	
	public Element() {
		init();
	}

	/**
	 * Copies every field; each link position gets its own SubNode copy.
	 */
	public Element(Element e) {
		// The graph, the image shift Point, the image and the mask are shared by reference with
		// the source, so mutating the Point from getElementImgShift affects both elements.
		m_valence = e.m_valence;
		m_weight = e.m_weight;
		m_charge = e.m_charge;
		m_formula = new String(e.m_formula);
		name = new String(e.name);
		width = e.width;
		height = e.height;
		m_elementGraph = e.m_elementGraph;
		m_imgShift = e.m_imgShift;
		imgType = e.imgType;
		m_image = e.m_image;
		verticeMask = e.verticeMask;
		m_linksPos = new SubNode[e.m_linksPos.length];
		for(int i = 0; i < m_linksPos.length; i++)
			m_linksPos[i] = new SubNode(e.m_linksPos[i]);
	}

	// valence is looked up in InData.val, defaults to 1
	public Element(String formula) {
		init();
		// A table value that is not a decimal integer makes the Integer constructor below throw
		// NumberFormatException.
		String val = (String) InData.val.get(formula);
		if(val == null)
			m_valence = 1;
		else
			m_valence = new Integer(val).intValue();

		m_formula = new String(formula);
		// This slot's link multiplicity stays 0, whereas Element(int, String) gives slot 0 the
		// valence as its multiplicity.
		m_linksPos[0] = new SubNode();
	}

	public Element(int valence, String formula) {
		init();
		m_valence = valence;
		m_formula = formula;
		m_linksPos[0] = new SubNode(valence);
	}

	/**
	 * Resets the fields to defaults and allocates a single link-position slot that is still null;
	 * the formula constructors fill slot 0 after calling it.
	 */
	protected void init() {
		m_weight = 0;
		m_charge = 0;
		m_formula = "";
		name = "";
		width = 0;
		height = 0;
		m_linksPos = new SubNode[1];
		m_imgShift = new Point(0,0);
		imgType = Element.IMG_TYPE_UNKNOWN;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it runs only where the argument's static
	 * type is Element, as in ElementTable. Formula, name and valence must all match; weight,
	 * charge, image and link positions are ignored.
	 */
	public boolean equals(Element el) {
		if(!m_formula.equals(el.m_formula))
			return false;
		if(!name.equals(el.name))
			return false;
		if(m_valence != el.getValence())
			return false;
		return true;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setElementImgShift(Point p) {
		m_imgShift = p;
	}

	public Point getElementImgShift() {
		return m_imgShift;
	}

	public String getName() {
		return name;
	}

	public void setFormula(String formula) {
		m_formula = new String(formula);
	}

	public String getFormula() {
		return m_formula;
	}

	public void setElementImage(Image img) {
		m_image = img;
	}

	public Image getElementImage() {
		return m_image;
	}
 
	public void setImageType(int type) {
		// Accepts only the four IMG_ constants; any other value becomes IMG_TYPE_UNKNOWN.
		if(type>=IMG_TYPE_UNKNOWN && type<=IMG_PICT)
			imgType = type;
		else 
			imgType = IMG_TYPE_UNKNOWN;
	}

	
	public int getImageType() {
		return imgType;
	}

	public int getValence() {
		return m_valence;
	}

	protected void setElementMask(int[][] mask){
		this.verticeMask = mask;
	}

	public int[][] getElementMask() {
		return verticeMask;
	}

	public void setElementGraph(Graph gr) {
		m_elementGraph = gr;
	}

	public Graph getElementGraph() {
		return m_elementGraph;
	}

	public String toString() {
		return "in.Element formula=" + m_formula + " name=" + name;
	}
}
