/*
 * Checks two Graph operations on node geometry. In a copied graph, an atom node's link points move
 * with its coordinates. Expanding a group node into its atoms keeps a link's subnode index for the
 * neighbour on the neighbour's side.
 */
package daltevex.chemtools.chconstr.in;

import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Test;

public class GraphTest {
    static Graph graph() {
        Graph g = new Graph();
        // Each Graph made here gets its own empty ElementTable through m_table.
        g.m_table = new ElementTable();
        return g;
    }

    @Test
    public void copiedAtomKeepsItsLinkPointsOnTheNode() {
        Graph g = graph();
        int v = g.addVertice(new Element(4, "C"));
        g.setVerticeCoord(v, 1, 1);
        Graph copy = new Graph(g);
        copy.setVerticeCoord(v, 5, 5);
        assertEquals(new Point(5, 5), copy.getNode(v).getLinkCoord(0));
    }

    @Test
    public void expandedGroupKeepsTheNeighboursSubnodeOnTheNeighboursSide() {
        Graph g = graph();
        Graph chain = graph();
        // The chain shares g's table, so the group's inner atoms and g's vertices index one table.
        chain.m_table = g.m_table;
        // Three carbons at (0, 0), (1, 0) and (2, 0), joined 0-1 and 1-2.
        for (int i = 0; i < 3; i++) chain.setVerticeCoord(chain.addVertice(new Element(4, "C")), i, 0);
        chain.linkVertices(0, 1, 1, true);
        chain.linkVertices(1, 2, 1, true);
        Element group = chain.createElement(null);
        group.setElementGraph(chain);

        int e = g.m_table.addElement(group);
        g.addVertice(e);
        g.addVertice(e);
        g.setVerticeCoord(1, 4, 0);
        // group 0's third atom to group 1's second atom
        g.linkVertices(0, 2, 1, 1, 1, true);
        g.expandNode(0);

        int atom = -1;
        // The loop keeps the last vertex linked with 1, taken as the atom now joined to it.
        for (int v : g.getLinkedWith(1)) atom = v;
        GraphLink link = g.getLink(atom, 1);
        assertEquals(0, link.getFirstIndex());
        assertEquals(1, link.getSecondIndex());
    }
}
