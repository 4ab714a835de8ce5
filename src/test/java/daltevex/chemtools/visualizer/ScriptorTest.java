/*
 * Builds a molecule model through Scriptor and checks where the two atoms added on the
 * out-of-plane binds of an SP2PI2 centre end up.
 */
package daltevex.chemtools.visualizer;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScriptorTest {
    @Test
    public void outOfPlaneBindsOfSp2pi2StandAtRightAnglesToTheFirstBind() throws Exception {
        MoleculeModel model = new MoleculeModel(null);
        Scriptor scriptor = new Scriptor(model);
        scriptor.addFirst("S", Terms.SP2PI2);
        // binds 4 and 5 are the out-of-plane ones; bind 1 runs along the x axis
        scriptor.addNew(1, 4, "O", Terms.S, 1, 1, 0, 0);
        scriptor.addNew(1, 5, "O", Terms.S, 1, 1, 0, 0);
        double[] up = model.getVertex(1), down = model.getVertex(2);
        // A zero x coordinate puts both atoms at right angles to bind 1, which runs along x.
        assertEquals(0, up[0], 1e-9);
        assertEquals(0, down[0], 1e-9);
        // Each coordinate of the second added atom is the negative of the first's, so they stand
        // on opposite sides.
        for (int i = 0; i < 3; i++) assertEquals(-down[i], up[i], 1e-9);
    }
}
