/*
 * Shows one sample molecule on a filled background inside the chooser area. The constructor builds
 * a six-vertex ring in a Graph and turns it into a single Element through createElement. It then
 * clears the same Graph, rebuilds it around that element plus CH and CH3 vertices, and hands it to
 * the MoleculeDrawer. paint only fills the background and asks the drawer to draw, so all content
 * shown is fixed at construction.
 */
package daltevex.chemtools.chconstr.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import daltevex.chemtools.chconstr.draw.FormulaDrawer;
import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Element;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;

/**
 * Class substance chooser - use elements and prefabricated molecules for building molecule structure
 * implemented as scrollable list with elements and prefabricated molecules images as list items
 */

public class SubstanceChooser extends UIElement{
    /**
     * Variables and constants
     */

    /**
    *  Layout items size
    */
    private int itemSize = 50;
    /**
     * Colors
     */
    private Color m_bgColor = SystemColor.control;
    //Table of elements for this chemical substance
    private ElementTable table;
    //Sample element graph structure
    private Graph graph;
    private FormulaDrawer m_fdraw = new FormulaDrawer();
    private MoleculeDrawer mdraw;
    /**
     * Constructor
     */
    public SubstanceChooser(){
        super();
        m_fdraw.setFormula("Fe 4 O 5",false);
        m_fdraw.setColor(Color.blue);
        mdraw = new MoleculeDrawer();
        mdraw.setLogScale(25);
        // Create element block
        graph = new Graph();
        graph.m_table = new ElementTable();
        //Create atoms/atom groups
        Element el = new Element(4,"CH");
        // addElement returns an int that later addVertice calls take as the vertex's element; ch
        // and ch3 keep these values for both the ring and the second graph.
        int ch = graph.m_table.addElement(el);
        el = new Element(4,"CH3");
        int ch3 = graph.m_table.addElement(el);

        graph.addVertice(ch);
                        graph.addVertice(ch);
                        graph.addVertice(ch,el);
                        graph.addVertice(ch,el);
                        graph.addVertice(ch,el);
                        graph.addVertice(ch,el);
                        // Links 0-1, 1-2, 2-3, 3-4, 4-5 and 5-0 close the six vertices into a
                        // cycle, with the third argument alternating 2 and 1 around it.
                        graph.linkVertices(0,1,2,true);
                        graph.linkVertices(1,2,1,true);
                        graph.linkVertices(2,3,2,true);
                        graph.linkVertices(3,4,1,true);
                        graph.linkVertices(4,5,2,true);
                        graph.linkVertices(5,0,1,true);
                        graph.setVerticeCoord(5,0,0);
                        graph.setVerticeCoord(4,1,1);
                        graph.setVerticeCoord(3,1,2);
                        graph.setVerticeCoord(2,0,3);
                        graph.setVerticeCoord(1,-1,2);
                        graph.setVerticeCoord(0,-1,1);
                        // All six ring vertices are hidden before the ring is turned into an
                        // element.
                        graph.setVisible(0,false);
                        graph.setVisible(5,false);
                        graph.setVisible(1,false);
                        graph.setVisible(2,false);
                        graph.setVisible(3,false);
                        graph.setVisible(4,false);


                // Called before clearGraph, while the ring is still held in graph; ben is then
                // added to the same table so vertices 0 and 3 can use its index b.
                Element ben = graph.createElement(mdraw);
                graph.clearGraph();
                int b = graph.m_table.addElement(ben);
                graph.addVertice(b);
                graph.addVertice(ch);
                graph.addVertice(ch3);
                graph.addVertice(b);
                graph.setVerticeCoord(0,0,0);
                graph.setVerticeCoord(1,3,3);
                graph.setVerticeCoord(2,3,1);
                graph.setVerticeCoord(3,4,1);
                graph.linkVertices(0,4,1,0,1,true);
                graph.linkVertices(0,1,2,0,1,true);
                graph.linkVertices(1,0,3,0,1,true);
                mdraw.setMolecule(graph);
    }

    /**
     *  Public methods
     */
    /**
     * Set background color
     */
    public void setBackground(Color c){
        // Only stores the colour and does not call the superclass; paint reads it on each repaint,
        // and UIController sets it from the ChooserBackground parameter or UIData.defChooserBkg.
        m_bgColor  = c;
    }
    /**
     * Paint
     */
    public void paint(Graphics g){
		// Make graphics antialiased (smooth)
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        //Fill background
        g.setColor(m_bgColor);
        g.fillRect(0,0,width,height);
        // Set after the fill, so the molecule drawer starts from black rather than the background
        // colour.
        g.setColor(Color.black);
        //Draw given molecule
        mdraw.draw(g);
    }

}
