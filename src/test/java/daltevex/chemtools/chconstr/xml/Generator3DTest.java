/*
 * Feeds graphs read by Parser2DTest's helper to Generator3D and compares the chem3d script it
 * writes. The tests cover the exact text for a CH3 bonded to OH, the expansion of entity nodes
 * into their atoms, and the numbering of a ring-closing bond.
 */
package daltevex.chemtools.chconstr.xml;

import static org.junit.Assert.*;

import org.junit.Test;

import daltevex.chemtools.chconstr.in.Graph;

public class Generator3DTest {
    static String script3D(Graph g) {
        Generator3D gen = new Generator3D();
        // The element table is set before the graph, as in every test here.
        gen.setElementTable(g.m_table);
        gen.setGraph(g);
        return gen.get3Dscript();
    }

    @Test
    public void writesTheChem3dScriptOfTheGraph() throws Exception {
        // The 2D bond numbered 3 is written as bond number 1.
        assertEquals("<molecule nodename=\"CH3\" nodealias=\"vert0\" nodebonds=\"s\" debugMode=\"false\"  >\n"
            + "<bond bondnumber=\"1\" multiplicity=\"1\" >\n"
            + "<atom> OH </atom>\n"
            + "</bond>\n"
            + "</molecule>\n", script3D(Parser2DTest.parse(Parser2DTest.COMPACT)));
    }

    @Test
    public void entitiesAreExpandedIntoTheirAtoms() throws Exception {
        String s = script3D(Parser2DTest.parse(Parser2DTest.example("biphenyl-chem2d-2.0.xml")));
        // CH3 and the twelve ring atoms, each ring closed once from each side
        assertEquals(13, s.split("nodename=").length - 1);
        assertEquals(4, s.split("<boundToAtom").length - 1);
        assertFalse(s.contains("C6H5"));
    }

    @Test
    public void ringClosureIsNumberedFromItsOwnAtomAndEachCallWritesOneScript() throws Exception {
        Graph g = Parser2DTest.parse(Parser2DTest.example("phenol-chem2d-1.0.xml"));
        Generator3D gen = new Generator3D();
        gen.setElementTable(g.m_table);
        gen.setGraph(g);
        String s = gen.get3Dscript();
        // the top C's parent bond is number 1, its ring bonds 3 and, closing the ring, 2
        assertTrue(s.endsWith("<bond bondnumber=\"2\" multiplicity=\"1\" >\n"
            + "<boundToAtom alias=\"vert6\" bondnumber=\"1\" />\n</bond>\n</atomgroup>\n</bond>\n</molecule>\n"));
        // A second call returns the same text, so nothing from the first call carries into the
        // next.
        assertEquals(s, gen.get3Dscript());
    }
}
