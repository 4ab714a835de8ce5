package daltevex.chemtools;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.util.Hashtable;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.xml.Parser2D;
import daltevex.chemtools.utils.ParamParser;
import daltevex.javagif.IJavaGIF;

/**
 * Класс используется для получения изображения молекулы по её
 * String-представлению.
 *
 * Формат представления данных о молекуле описан в классе {@link daltevex.chemtools.chconstr.xml.Parser2D Parser2D}.
 * @see daltevex.chemtools.chconstr.xml.Parser2D
 *
 */
public class Chem2DImgCreator
        implements IJavaGIF
{
    /**
     * Keys read from the parameters table of getJavaGIFImage; each value is turned into a Color by
     * ParamParser.stringToColor.
     */
    public static final String BGCOLORPARAM = "background";
    public static final String LINKCOLORPARAM = "linkcolor";
    public static final String FORMCOLORPARAM = "formulacolor";

    /**
     * Преобразование входных данных в изображение молекулы.
     * @param comp  Компонента, используемая для рисования.
     * @param body  Данные о молекуле в ChemV-формате.
     * @param parameters  Дополнительные параметры: цвет фона, цвет связей, цвет химических формул.
     */
    public Image getJavaGIFImage(Container comp, String body, Hashtable parameters)
    {
        // Each call builds its own graph, element table and drawer, so no state carries over
        // between calls.
        Graph graph = new Graph();
        boolean debugOut = false;
        graph.m_table = new ElementTable();
        MoleculeDrawer mdraw = new MoleculeDrawer(comp);
        // Defaults that stay in force when parameters is null or lacks a key.
        mdraw.setBackground(Color.white);
        mdraw.setFormulasColor(Color.black);
        mdraw.setLinkColor(Color.black);
        if (parameters != null)
        {
            Color c;
            String tmp;
            tmp = (String) parameters.get(BGCOLORPARAM);
            if (tmp != null)
            {
                c = ParamParser.stringToColor(tmp);
                mdraw.setBackground(c);
            }
            tmp = (String) parameters.get(FORMCOLORPARAM);
            if (tmp != null)
            {
                c = ParamParser.stringToColor(tmp);
                mdraw.setFormulasColor(c);
            }
            tmp = (String) parameters.get(LINKCOLORPARAM);
            if (tmp != null)
            {
                c = ParamParser.stringToColor(tmp);
                mdraw.setLinkColor(c);
            }
            tmp = (String) parameters.get("DebugOutput");
            if (tmp != null)
            {
                // Only the exact string "true" turns debug output on; "TRUE" or "yes" leave it
                // off.
                if (tmp.equals("true"))
                {
                    debugOut = true;
                }
            }
        }
        Parser2D mparser = new Parser2D();
        mparser.setDest(graph);
        mparser.setMoleculeDrawer(mdraw);
        body = body.trim();
        if (body.startsWith("file://"))
        {
            body = body.substring(7);
            try
            {
                mparser.parseFile(body);
            } catch (Exception e)
            {
                // With debug off, a parse failure leaves no trace and drawing goes on with
                // whatever the graph already holds.
                if (debugOut)
                {
                    System.out.println("Error: " + e);
                    e.printStackTrace(System.out);
                }
            }
        } else // body = script
        {
            try
            {
                mparser.parseString(body);
            } catch (Exception e)
            {
                if (debugOut)
                {
                    System.out.println("Error: " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
        try
        {
            // Only IllegalArgumentException is caught here; other runtime exceptions from
            // setMolecule propagate to the caller.
            mdraw.setMolecule(graph);
        } catch (IllegalArgumentException ex)
        {
            if (debugOut)
            {
                System.out.println("Error: " + ex.getMessage());
            }
        }

        // Reached even after a parse or setMolecule failure.
        return mdraw.getNonOpacityMoleculeImage();
    }
}
