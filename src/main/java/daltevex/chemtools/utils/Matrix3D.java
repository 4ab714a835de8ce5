package daltevex.chemtools.utils;

/**
 * 3D affine transformation: a 3x3 linear part and a translation.
 * Every operation is applied after the transformation the matrix already
 * holds. Angles are given in degrees.
 */
public class Matrix3D
{
    /** Rows of the linear part; m[i][3] is the translation. */
    private double[][] m = new double[3][4];

    public Matrix3D()
    {
        // Starts as the identity, so a fresh matrix leaves points where they are.
        unit();
    }

    /**
     * Resets to the identity transformation.
     */
    public void unit()
    {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++)
                m[i][j] = (i == j) ? 1 : 0;
    }

    /**
     * Applies the linear map a (3x3) after the current transformation.
     */
    private void apply(double[][] a)
    {
        // The product goes into a new array because m is still read while r is filled.
        double[][] r = new double[3][4];
        // Computes r = a * m over all four columns, so a also acts on the current translation and
        // is applied after it.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 3; k++)
                    r[i][j] += a[i][k] * m[k][j];
        m = r;
    }

    /**
     * Rotation about the axis with index axis (0 - x, 1 - y, 2 - z).
     */
    private void axisrot(int axis, double degrees)
    {
        // Example: xrot(90) turns (0, 1, 0) into (0, 0, 1).
        double rad = degrees * Math.PI / 180;
        double c = Math.cos(rad);
        double s = Math.sin(rad);
        // p and q are the two other axes in cyclic order: x gives y, z; y gives z, x; z gives x,
        // y.
        int p = (axis + 1) % 3;
        int q = (axis + 2) % 3;
        double[][] a = new double[3][3];
        a[axis][axis] = 1;
        a[p][p] = c;
        a[p][q] = -s;
        a[q][p] = s;
        a[q][q] = c;
        apply(a);
    }

    public void xrot(double degrees)
    {
        axisrot(0, degrees);
    }

    public void yrot(double degrees)
    {
        axisrot(1, degrees);
    }

    public void zrot(double degrees)
    {
        axisrot(2, degrees);
    }

    public void scale(double x, double y, double z)
    {
        apply(new double[][] {{x, 0, 0}, {0, y, 0}, {0, 0, z}});
    }

    public void move(double x, double y, double z)
    {
        // The translation is added last, so a move takes effect after everything the matrix
        // already holds.
        m[0][3] += x;
        m[1][3] += y;
        m[2][3] += z;
    }

    /**
     * Applies the transformation t after the current one.
     */
    public void rot(Matrix3D t)
    {
        // The result is t applied after this transform: t's linear part acts on this translation,
        // then t's own translation is added.
        apply(t.m);
        for (int i = 0; i < 3; i++)
            m[i][3] += t.m[i][3];
    }

    /**
     * Transforms n points of src into dst.
     */
    public void transform(double[][] src, int n, double[][] dst)
    {
        map(src, n, dst, true);
    }

    /**
     * Same as transform, but without the translation (for direction vectors).
     */
    public void rotate(double[][] src, int n, double[][] dst)
    {
        // Direction vectors must not be shifted, so the fourth column is left out.
        map(src, n, dst, false);
    }

    private void map(double[][] src, int n, double[][] dst, boolean translate)
    {
        for (int p = 0; p < n; p++)
        {
            // The coordinates are copied first, so src and dst may be the same array.
            double x = src[p][0], y = src[p][1], z = src[p][2];
            for (int i = 0; i < 3; i++)
                dst[p][i] = m[i][0] * x + m[i][1] * y + m[i][2] * z
                    + (translate ? m[i][3] : 0);
        }
    }
}
