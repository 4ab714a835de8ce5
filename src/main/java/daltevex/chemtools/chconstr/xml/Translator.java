package daltevex.chemtools.chconstr.xml;

import org.w3c.dom.Element;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Graph;

/**
 * Subclasses are loaded by Parser2D by name. They need a public no-argument constructor and should
 * override these no-op methods.
 */
public abstract class Translator {
    public static final String PREFIX_DELIM = "//";
    /**
     * A prefix marks whether an image comes from the library, a file or the web.
     */
    public static final String LIBIMAGE_PREFIX="lib://";
    public static final String FILEIMAGE_PREFIX="file://";
    public static final String WEBIMAGE_PREFIX="http://";

    public Translator() {
    }

    public void setGraph(Graph g) {
    }
    public void setMoleculeDrawer(MoleculeDrawer drawer) {
    }

    public void translate(Element e) throws XMLException {
    }
}
