/*
 * Checks Matrix3D rotations, composition and scaling by pushing single points through it.
 * transform applies the translation and rotate leaves it out.
 */
package daltevex.chemtools.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class Matrix3DTest {
    private static double[] apply(Matrix3D m, double x, double y, double z, boolean translate) {
        double[][] dst = new double[1][3];
        // The source and destination are arrays of points; one point is passed and read back from
        // dst[0].
        if (translate) m.transform(new double[][] {{x, y, z}}, 1, dst);
        else m.rotate(new double[][] {{x, y, z}}, 1, dst);
        return dst[0];
    }

    @Test
    public void quarterTurnAboutEachAxis() {
        Matrix3D m = new Matrix3D();
        m.zrot(90);
        // zrot(90) turns the x axis onto y. Likewise xrot turns y onto z and yrot turns z onto x,
        // with unit resetting to identity between the checks.
        assertArrayEquals(new double[] {0, 1, 0}, apply(m, 1, 0, 0, true), 1e-9);
        m.unit();
        m.xrot(90);
        assertArrayEquals(new double[] {0, 0, 1}, apply(m, 0, 1, 0, true), 1e-9);
        m.unit();
        m.yrot(90);
        assertArrayEquals(new double[] {1, 0, 0}, apply(m, 0, 0, 1, true), 1e-9);
    }

    @Test
    public void rotAppliesTheOtherTransformAfterThisOne() {
        Matrix3D a = new Matrix3D();
        a.zrot(90);
        Matrix3D b = new Matrix3D();
        b.xrot(90);
        b.move(1, 2, 3);
        a.rot(b);
        // a.rot(b) applies b after a: (1,0,0) becomes (0,1,0) under zrot, (0,0,1) under xrot, and
        // (1,2,4) after the move by (1,2,3).
        assertArrayEquals(new double[] {1, 2, 4}, apply(a, 1, 0, 0, true), 1e-9);
        // Without translation only the two rotations act, which leaves (0,0,1).
        assertArrayEquals(new double[] {0, 0, 1}, apply(a, 1, 0, 0, false), 1e-9);
        a.scale(2, 3, 4);
        // The scale applies after the move as well: (1,2,4) times (2,3,4) gives (2,6,16).
        assertArrayEquals(new double[] {2, 6, 16}, apply(a, 1, 0, 0, true), 1e-9);
    }
}
