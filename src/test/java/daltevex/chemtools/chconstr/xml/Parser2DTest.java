package daltevex.chemtools.chconstr.xml;

import static org.junit.Assert.*;

import org.junit.Test;

import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;

public class Parser2DTest {
    static Graph parse(String script) throws XMLException {
        Graph graph = new Graph();
        graph.m_table = new ElementTable();
        Parser2D parser = new Parser2D();
        parser.setDest(graph);
        parser.parseString(script);
        return graph;
    }

    static int valence(Graph g, int vert) {
        return g.m_table.getElement(g.getElementIndex(vert)).getValence();
    }

    @Test
    public void missingValenceIsTakenFromTheTable() throws Exception {
        Graph g = parse("<moleculegroup langversion=\"chem2d 1.0\" hotpoint_x=\"0\" hotpoint_y=\"0\">"
            + "<molecule nodename=\"C\"><bond bondnumber=\"3\" multiplicity=\"1\">"
            + "<atomgroup nodename=\"CH2\"><bond bondnumber=\"3\" multiplicity=\"1\"><atom>OH</atom></bond></atomgroup>"
            + "</bond></molecule></moleculegroup>");
        assertEquals(3, g.getVerticesNumber());
        assertEquals(4, valence(g, 0));
        assertEquals(2, valence(g, 1));
        assertEquals(1, valence(g, 2));
    }
}
