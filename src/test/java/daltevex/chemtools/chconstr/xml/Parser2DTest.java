/*
 * Reads chem2d scripts through Parser2D into a Graph and checks the result. The tests cover
 * valences taken from the table when absent, ring aliases scoped to their molecule, node placement
 * from bond direction and length, and refusal of unknown directions and language versions. They
 * also cover entities declared in the doctype and joined by dualbonds, the sublink correction of
 * version 2.1, and nodes drawn as MetaTeX2 equations. Error cases are matched on the text of the
 * XMLException's message.
 */
package daltevex.chemtools.chconstr.xml;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Element;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.in.GraphLink;
import daltevex.chemtools.chconstr.in.GraphNode;
import daltevex.metatex2.Parser;

public class Parser2DTest {
    /**
     * Header of a version 1.0 script with its hotpoint at the origin; tests append the molecules
     * and the closing tag.
     */
    static final String V1 = "<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">";
    /**
     * A version 2.0 script of one CH3 atomgroup with valence 1, bonded in direction 3 to an OH
     * atom, with its hotpoint at (10, 10).
     */
    static final String COMPACT = "<moleculegroup langversion=\"chem2d 2.0\" hotpoint_x=\"10\" hotpoint_y=\"10\">"
        + "<molecule x=\"0\" y=\"0\"><atomgroup nodename=\"CH3\" valence=\"1\"><bond bondnumber=\"3\" multiplicity=\"1\">"
        + "<atom>OH</atom></bond></atomgroup></molecule></moleculegroup>";

    static Graph parse(String script) throws XMLException {
        Graph graph = new Graph();
        graph.m_table = new ElementTable();
        Parser2D parser = new Parser2D();
        parser.setDest(graph);
        Frame frame = new Frame();
        frame.addNotify();
        // The frame gets a native peer through addNotify before the drawer receives it, and it is
        // not disposed.
        parser.setMoleculeDrawer(new MoleculeDrawer(frame));
        // parseString fills the graph given by setDest, and that graph is the result.
        parser.parseString(script);
        return graph;
    }

    static String example(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds examples.
        return new String(Files.readAllBytes(Paths.get("examples", name)), "UTF-8");
    }

    static Element element(Graph g, int vert) {
        // A vertex holds an index into the element table, not the element itself.
        return g.m_table.getElement(g.getElementIndex(vert));
    }

    static void assertError(String script, String part) {
        try {
            parse(script);
            // fail throws an AssertionError, which the catch below doesn't take, so a script that
            // parses ends the test.
            fail("no error for " + script);
        }
        catch (XMLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(part));
        }
    }

    @Test
    public void missingValenceIsTakenFromTheTable() throws Exception {
        // names are trimmed, and tags read in any case, in every kind of node
        Graph g = parse(V1 + "<molecule nodename=\" C \"><bond bondnumber=\"3\" multiplicity=\"1\">"
            + "<atomgroup nodename=\" CH2 \"><BOND bondnumber=\"3\" multiplicity=\"1\"><atom>OH</atom></BOND></atomgroup>"
            + "</bond></molecule></moleculegroup>");
        assertEquals(3, g.getVerticesNumber());
        // The names " C " and " CH2 " are trimmed, then matched in InData's table: C gives 4, CH2
        // gives 2 and OH gives 1.
        assertEquals(4, element(g, 0).getValence());
        assertEquals(2, element(g, 1).getValence());
        assertEquals(1, element(g, 2).getValence());
        // Zz has no valence in the table, so the missing attribute is reported as a missing
        // integer.
        assertError(V1 + "<molecule nodename=\"Zz\"/></moleculegroup>", "integer expected");
        assertError(V1 + "<molecule nodename=\"C\"><bond bondnumber=\"3\" multiplicity=\"1\"><atom></atom></bond>"
            + "</molecule></moleculegroup>", "formula expected");
        assertError(COMPACT.replace("<atom>OH</atom>", "<atom></atom>"), "formula expected");
    }

    @Test
    public void ringAliasesBelongToTheirOwnMolecule() throws Exception {
        String ring = "<molecule x=\"0\" y=\"0\"><atomgroup nodename=\"CH2\" valence=\"2\" nodealias=\"r\">"
            + "<bond bondnumber=\"3\" multiplicity=\"1\"><atomgroup nodename=\"CH2\" valence=\"2\">"
            + "<bond bondnumber=\"5\" multiplicity=\"1\"><atomgroup nodename=\"CH2\" valence=\"2\">"
            + "<bond bondnumber=\"8\" multiplicity=\"1\"><boundtoatom alias=\"r\"/></bond>"
            + "</atomgroup></bond></atomgroup></bond></atomgroup></molecule>";
        // The greedy pattern replaces COMPACT's only molecule with two copies of the three-CH2
        // ring, each naming its first node r.
        Graph g = parse(COMPACT.replaceFirst("<molecule .*</molecule>", ring + ring));
        assertEquals(6, g.getVerticesNumber());
        assertArrayEquals(new int[] {1, 2}, g.getLinkedWith(0));
        // The second ring's alias r resolves to vertex 3, its own first node, and not to vertex 0
        // of the first ring.
        assertArrayEquals(new int[] {4, 5}, g.getLinkedWith(3));
    }

    @Test
    public void bondDirectionPlacesTheNodeAndAnUnknownOneIsAnError() throws Exception {
        Graph g = parse(V1 + "<molecule nodename=\"C\" x=\"5\" y=\"5\"><bond bondnumber=\"6\" multiplicity=\"1\" bondlen=\"8\">"
            + "<atom>OH</atom></bond></molecule></moleculegroup>");
        // From C at (5, 5), direction 6 with length 8 places OH at (5 - 8, 5 + 8) = (-3, 13).
        assertEquals(new Point(-3, 13), g.getVerticeCoord(1));
        try {
            parse(V1 + "<molecule nodename=\"C\"><bond bondnumber=\"9\" multiplicity=\"1\">"
                + "<atom>OH</atom></bond></molecule></moleculegroup>");
            fail();
        }
        catch (XMLException e) {
            // the line is counted per tag read: moleculegroup, molecule, bond, atom
            assertTrue(e.getMessage().contains("unknown direction (near line 4)"));
            assertEquals(4, e.getErrorLine());
        }
    }

    @Test
    public void aliasClosesTheRing() throws Exception {
        Graph g = parse(example("phenol-chem2d-1.0.xml"));
        assertEquals(7, g.getVerticesNumber());
        // the top C holds the OH, the first ring CH and, through its alias, the last one
        assertArrayEquals(new int[] {1, 2, 6}, g.getLinkedWith(0));
        assertEquals(2, g.getLink(0, 2).getSublinkMultiplicity());
    }

    @Test
    public void scriptWithoutATranslatorIsRefused() {
        assertError("<moleculegroup hotpoint_x=\"0\" hotpoint_y=\"0\"/>", "language version");
        // A missing langversion and an unknown one, 9.9, are refused with different messages.
        assertError("<moleculegroup langversion=\"chem2d 9.9\" hotpoint_x=\"0\" hotpoint_y=\"0\"/>",
            "no appropriate translator");
    }

    @Test
    public void compactScriptKeepsItsContent() throws Exception {
        Graph g = parse(COMPACT);
        assertEquals(2, g.getVerticesNumber());
        assertEquals("CH3", element(g, 0).getFormula());
        assertEquals("OH", element(g, 1).getFormula());
        assertArrayEquals(new int[] {1}, g.getLinkedWith(0));
        // OH sits at (14, 10), the hotpoint (10, 10) shifted by 4 along x.
        assertEquals(new Point(14, 10), g.getVerticeCoord(1));
    }

    @Test
    public void entitiesAreDeclaredInTheDoctypeAndJoinedByDualbonds() throws Exception {
        Graph g = parse(example("biphenyl-chem2d-2.0.xml"));
        // The two C6H5 rings and CH3 make three vertices; each ring is one vertex whose element
        // holds its own six-vertex graph.
        assertEquals(3, g.getVerticesNumber());
        Element ring = element(g, 0);
        assertEquals("C6H5", ring.getFormula());
        assertEquals(6, ring.getElementGraph().getVerticesNumber());
        assertEquals(ring.getFormula(), element(g, 1).getFormula());
        // the dualbonds join ring 1's lower C to ring 2's upper C, and ring 1's upper C to CH3
        assertArrayEquals(new int[] {1, 2}, g.getLinkedWith(0));
        assertLinkEnds(g, 0, 1, new Point(0, 24), new Point(0, 40));
        assertLinkEnds(g, 0, 2, new Point(0, 0), new Point(-16, -8));
        assertNotNull(g.getNode(2).getLabels());
        assertEquals(2, g.getNode(2).getLabels().length);

        // without the edit attribute the entity is placed all the same
        g = parse(example("biphenyl-chem2d-2.0.xml").replace(" edit=\"false\"", ""));
        assertEquals("C6H5", element(g, 0).getFormula());
        // Without edit="false", the ends of the ring-to-CH3 link move to (8, 0) and (-8, -8),
        // while the element stays C6H5.
        assertLinkEnds(g, 0, 2, new Point(8, 0), new Point(-8, -8));
    }

    @Test
    public void sublinkCorrectionKeepsEachEndOnItsOwnAtom() throws Exception {
        // The dualbond's aliases are swapped, so its first end now names the second ring.
        String script = example("biphenyl-chem2d-2.0.xml")
            .replace("firstalias=\"_:c4\" secondalias=\"b:c1\"", "firstalias=\"b:c1\" secondalias=\"_:c4\"");
        // Version 2.1 applies the correction and gives the same ends as the unswapped script.
        assertLinkEnds(parse(script.replace("chem2d 2.0", "chem2d 2.1")), 0, 1, new Point(0, 24), new Point(0, 40));
        // without the correction the ends are read in the order the dualbond named them
        assertLinkEnds(parse(script), 0, 1, new Point(0, 0), new Point(0, 64));
    }

    @Test
    public void metaTeXNodeIsDrawnAsItsEquation() throws Exception {
        Graph g = parse(example("metatex-node-chem2d-2.0.xml"));
        Element node = element(g, 1);
        assertEquals(Element.IMG_METATEX, node.getImageType());
        // new Parser() uses the default font, so this is the size the node's image must have.
        Dimension size = new Parser().parse("\\color{0000cc}{NH}\\,\\italic{R}").getSize();
        assertEquals(size.width, node.getElementImage().getWidth(null));
        assertEquals(size.height, node.getElementImage().getHeight(null));
        // A MetaTeX2 formula that doesn't parse fails the whole script, with a message naming
        // MetaTeX2.
        assertError(COMPACT.replace("<atom>OH<", "<atom valence=\"1\">MT2{\\frac{a}\\MT2<"), "MetaTeX2");
    }

    /** The link between lower vertex v1 and v2, read the way MoleculeDrawer draws it. */
    static void assertLinkEnds(Graph g, int v1, int v2, Point end1, Point end2) {
        GraphLink link = g.getLink(v1, v2);
        GraphNode n1 = g.getNode(v1), n2 = g.getNode(v2);
        // The first index is read on n1 and the second on n2, so each call here passes the lower
        // vertex first.
        assertEquals(end1, n1.getLinkCoord(link.getFirstIndex()));
        assertEquals(end2, n2.getLinkCoord(link.getSecondIndex()));
    }
}
