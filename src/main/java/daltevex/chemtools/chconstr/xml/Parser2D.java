/*
 * Parses a chemistry XML script and hands its root element to a translator class chosen by the
 * root's langversion attribute. The attribute must read "LANG MAJOR.MINOR". Its parts build a
 * class name in this package, which is loaded by reflection and given the destination graph and
 * molecule drawer before translate runs. setDest must be called before any parse. Parser, I/O,
 * lookup and format failures are all reported as XMLException.
 */
package daltevex.chemtools.chconstr.xml;

import org.apache.xerces.parsers.DOMParser;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.Graph;

public class Parser2D {
    public final static String LANGVERSION = "langversion";
    private Graph m_graph;
    private Graph m_tempGraph;
    private MoleculeDrawer m_drawer;


    public Parser2D() {
    }

    public void setDest(Graph graph) {
        this.m_graph = graph;
    }

    public void setMoleculeDrawer(MoleculeDrawer drawer) {
        this.m_drawer = drawer;
    }

    public void parse(Reader is) throws XMLException {
        if (m_graph == null) {
            throw new XMLException("No destination is set");
        }
        Element mgroup;
        try {
        DOMParser parser = new DOMParser();
        // External general and parameter entities are switched off, so the parser does not fetch
        // outside content while reading the script.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.parse (new InputSource(is));
        Document doc = parser.getDocument();
        mgroup = doc.getDocumentElement();

        }
        catch (SAXException e) {
            throw new XMLException("XML Parser error: Wrong XML synopsis: " + e.getMessage());
        }
        catch (IOException e) {
            throw new XMLException("I/O error: " + e.getMessage());
        }
        if (mgroup == null) {
            throw new XMLException("Internal XML parser error");
        }
        String langver = mgroup.getAttribute(LANGVERSION);
        // getAttribute gives an empty string when the attribute is absent, so absence and an empty
        // value are rejected alike.
        if (langver.equals("")) {
            throw new XMLException("Wrong synopsis: missing root element language version desription (\"langver\" parameter)");
        }
        int delimitpos = langver.indexOf(" ");
        if (delimitpos == -1) {
            throw new XMLException("Bad language definition: LANGNAME VER.SUBVER is expected");
        }
        // Only the language name is lowercased; the version keeps its case and is trimmed of the
        // spaces after the first one.
        String lang = langver.substring(0, delimitpos).toLowerCase();
        String ver = langver.substring(delimitpos);

        String translatorName = "daltevex.chemtools.chconstr.xml.Translator";
        ver = ver.trim();
        delimitpos = ver.indexOf(".");
        if (delimitpos == -1) {
            throw new XMLException("Bad version definition: XXXX.YYYY expected");
        }
        // Example: "chem2d 2.1" gives the class name
        // daltevex.chemtools.chconstr.xml.TranslatorLchem2dV2S1.
        translatorName += "L"+lang;
        translatorName += "V"+ver.substring(0, delimitpos);
        translatorName += "S"+ver.substring(delimitpos+1);

        Translator trns;
        try {
            Class trc = Class.forName(translatorName);
            // Needs a no-argument constructor and a subclass of Translator; a missing class, a
            // failed instantiation or a failed cast all end in the same XMLException.
            trns = (Translator)trc.newInstance();
        }
        catch (Exception e) {
            throw new XMLException("Cannot parse script: no appropriate translator has found for this language (" + langver + ")");
        }
        trns.setGraph(m_graph);
        trns.setMoleculeDrawer(m_drawer);
        trns.translate(mgroup);

    }

    public void parseFile(String fileName) throws XMLException {
        FileReader rdr;
        try {
            rdr = new FileReader(fileName);
        } catch (FileNotFoundException e) {
            throw new XMLException("File not found: "+e.getMessage());
        }
        try {
            parse(rdr);
        } finally {
            // The reader is closed whether parsing succeeds or throws, and errors on close are
            // ignored.
            try { rdr.close(); } catch (IOException e) {}
        }
    }
    public void parseString(String desc) throws XMLException {
        StringReader srdr = new StringReader(desc);
        parse (srdr);
    }
}
