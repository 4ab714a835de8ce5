/*
 * Shows a molecule in 3D from a numerically coded 2D script given in the "coded_formula" applet
 * parameter. init shows a "loading" label and starts a background thread. run decodes the
 * parameter, parses it with Parser2D into a Graph, and builds a 3D script with Generator3D behind
 * the chem3d DTD. That script is loaded into the Visualizer, which then replaces the label. stop
 * and finalize halt that thread, and stop also stops the visualizer timer.
 */
package daltevex.chemtools;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.io.StringReader;
import java.util.ResourceBundle;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.xml.DTDLoader;
import daltevex.chemtools.chconstr.xml.Generator3D;
import daltevex.chemtools.chconstr.xml.Parser2D;
import daltevex.chemtools.chconstr.xml.XMLException;
import daltevex.chemtools.visualizer.Visualizer;

/**
 * Просмотр молекулы в 3D ChemV-формате.
 */
public class Viewer3DApplet
        extends Applet
        implements Runnable
{
    private Visualizer m_visualizer;
    private MoleculeDrawer m_mdraw;
    private Graph m_graph;
    private TextArea ta;
    /**
     * Applet size captured in init and reused in run to size the visualizer.
     */
    private Dimension dim;
    private Thread visThread;
    private Label lb;

    public void init()
    {
        setLayout(null);
        setBackground(Color.black);
        dim = getSize();
        m_visualizer = new Visualizer();
        add(m_visualizer);
        // The visualizer is added at zero size, so the label is what shows until run enlarges it;
        // its buffer already matches the applet size.
        m_visualizer.setSize(0, 0);
        m_visualizer.createGraphBuffer(dim.width, dim.height);

        ResourceBundle res = ResourceBundle.getBundle("daltevex.chemtools.Resources");
        String loading = res.getString("loading");
        setLayout(new BorderLayout());
        lb = new Label(loading, Label.CENTER);
        lb.setFont(new Font("TimesRoman", Font.BOLD, 20));
        lb.setForeground(Color.white);

        add(lb, BorderLayout.CENTER);
        visThread = new Thread(this, "Visualizer thread");
        visThread.setPriority(Thread.MAX_PRIORITY);
        visThread.start();
    }

    public void run()
    {
        m_graph = new Graph();
        m_graph.m_table = new ElementTable();
        m_mdraw = new MoleculeDrawer(this);

        // each byte of the script is coded as three decimal digits shifted by 500
        String numbString = getParameter("coded_formula");
        // Integer division drops one or two trailing characters, so a 7-character parameter yields
        // two bytes; a missing parameter throws NullPointerException.
        byte bytes[] = new byte[numbString.length() / 3];
        int i;
        for (i = 0; i < numbString.length() / 3; i++)
        {
            // A group "565" gives 565 - 500 = 65. Groups must lie between 372 and 627 so the
            // result fits a byte; otherwise Byte.parseByte throws NumberFormatException, which run
            // does not catch.
            bytes[i] = Byte.parseByte(Integer.toString(Integer.parseInt(numbString.substring(i * 3, (i + 1) * 3)) - 500));
        }
        // Decoded with the platform default charset.
        String s_2dScript = new String(bytes);

        Parser2D parser = new Parser2D();
        try
        {
            parser.setDest(m_graph);
            parser.setMoleculeDrawer(m_mdraw);
            parser.parseString(s_2dScript);
        } catch (XMLException e)
        {
            System.out.println(e.getMessage());
        }

        Generator3D gen = new Generator3D();
        gen.setElementTable(m_graph.m_table);
        gen.setGraph(m_graph);
        String d3d = DTDLoader.getDTD("chem3d 1.0") + gen.get3Dscript();
        StringReader rdr = new StringReader(d3d);

        // Back to a null layout so the explicit sizes given to the visualizer and the label take
        // effect.
        setLayout(null);
        m_visualizer.setSize(dim.width, dim.height);
        try
        {
            if (rdr != null)
            {
                m_visualizer.setModel(rdr);
            } else
            {
                m_visualizer.setModel(new StringReader(""));
            }
            m_visualizer.redraw();
            // The label is shrunk to zero size rather than removed, uncovering the visualizer.
            lb.setSize(0, 0);
            m_visualizer.repaint();

            m_visualizer.start();
        } catch (Throwable e)
        {
            // The label stays and shows the error in place of the model.
            lb.setText(e.toString());
            System.out.println(e);
        }
    }

    /**
     * Halts the decoding thread and the visualizer timer when the applet stops.
     */
    public void stop()
    {
        System.gc();
        visThread.stop();
        m_visualizer.stopTimer();
    }

    public void finalize() throws Throwable
    {
        super.finalize();
        visThread.stop();
    }
}
