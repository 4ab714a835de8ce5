/*
 * Defines only a public no-argument constructor and holds no state.
 */
package daltevex.chemtools.chconstr.xml;

public class Generator2D {

    public Generator2D() {
    }
}
