/*
 * Renders a formula into a GIF file, either from the command line or through IJavaGIF. main
 * gathers the options and calls convert. convert puts the background color and resources into a
 * property table, gets an image from getJavaGIFImage and writes it with GifEncoder.
 * getJavaGIFImage parses the color, sets Parser's component, parses the formula and paints it with
 * createBlockImage. Failures come back as message strings rather than exceptions, and null means
 * success.
 */
package daltevex.metatex2;

import Acme.JPM.Encoders.GifEncoder;
import Acme.JPM.Encoders.ImageEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import daltevex.javagif.IJavaGIF;

public class MetaTeX2toGif implements IJavaGIF {
    private static ColorModel cm = new DirectColorModel(32,
                                                        0xff0000,
                                                        0xff00,
                                                        0xff,
                                                        0xff000000);
    
    /**
     * Ends the JVM with status 1 after printing the usage, so no caller continues past a help()
     * call.
     */
    public static void help() {
        System.out.println("usage: java daltevex.metatex2.MetaTeX2toGif filename -formula formula");
        System.out.println("\t[-bgcolor color]");
        
        System.out.println("\t[-fontface font]");
        System.out.println("\t[-fontsize size]");
        
        System.exit(1);
    }
    
    public static void main(String[] args) {
        String filename = null;
        String formula = null;
        String bgcolor = null;
        String resources = null;
        
        // Each option consumes the following argument. Any other argument is taken as the
        // filename, and a later one replaces an earlier one. For example, {"out.gif", "-formula",
        // "x"} gives filename out.gif and formula x.
        for(int i = 0; i < args.length; ++i) {
            if(args[i].equals("-formula")) {
                // The pre-increment moves to the option's value. If the option was the last
                // argument, help exits before args[i] is read out of bounds.
                if(++i == args.length)
                    help();
                formula = args[i];
            }
            else if(args[i].equals("-bgcolor")) {
                if(++i == args.length)
                    help();
                bgcolor = args[i];
            }
            else if(args[i].equals("-resources")) {
                if(++i == args.length)
                    help();
                resources = args[i];
            }
            else
                filename = args[i];
        }
        
        if(filename == null || formula == null)
            help();
        
        if(bgcolor == null) bgcolor = "ffffff";
        
        String err = new MetaTeX2toGif().convert(filename, formula,
                                                 bgcolor, resources);
        System.out.println(err != null ? err : "ok");
        // The exit status is 0 on success and 1 when convert returned a message.
        System.exit(err != null ? 1 : 0);
    }
    
    public String convert(String filename, String formula) {
        return convert(filename, formula, "ffffff", null);
    }
    
    public String convert(String filename, String formula,
                          String bgcolor) {
        return convert(filename, formula, bgcolor, null);
    }
    
    public String convert(String filename, String formula,
                          String bgcolor, String resources) {
        Hashtable props = new Hashtable();
        
        // Only non-null values are stored, because Hashtable rejects null values.
        if(resources != null)
            props.put("resources", resources);
        
        if(bgcolor != null)
            props.put("bgcolor", bgcolor);
        
        Image image;
        
        // Any exception from parsing or from a malformed color string is reported as its message.
        try {
            image = getJavaGIFImage((Component) null, formula, props);
        }
        catch(Exception e) {
            return e.getMessage();
        }
        
        FileOutputStream stream;  
        
        try {
            stream = new FileOutputStream(new File(filename));
        }
        catch(IOException e) {
            return "open: " + e;
        }
        
        try {
            ImageEncoder encoder = new GifEncoder(image.getSource(), stream);
            encoder.encode();
            stream.close();
        }
        catch(IOException e) {
            return "encode: " + e;
        }
        finally {
            // Closes the stream when encoding failed; a second close does nothing.
            try { stream.close(); } catch(IOException e) {}
        }
        
        return null;
    }
    
    public Image getJavaGIFImage(Component comp, String formula,
                                 Hashtable props) throws Exception {
        Color bgcolor = Color.white;
        
        // background color is given as six hex digits "rrggbb"
        String bg = (String) props.get("bgcolor");
        // The color needs at least six hex characters. A shorter string throws
        // StringIndexOutOfBoundsException, and a non-hex pair throws NumberFormatException. For
        // example, "ff8000" gives r 255, g 128, b 0.
        if(bg != null) {
            int r = Integer.decode("0x" + bg.substring(0, 2)).intValue();
            int g = Integer.decode("0x" + bg.substring(2, 4)).intValue();
            int b = Integer.decode("0x" + bg.substring(4, 6)).intValue();
            
            bgcolor = new Color(r, g, b);
        }
        
        // The component is set on Parser before the parser is constructed; convert passes null
        // here.
        Parser.setComponent(comp);
        
        Parser     parser = new Parser((String) props.get("resources"));
        Block    block = parser.parse(formula);    
        
        block.setBackground(bgcolor);
        
        return parser.createBlockImage(block);
    }

	public Image getJavaGIFImage(Container comp, String body, Hashtable parameters){
		// Hands on to the rendering overload; null when rendering fails.
		try {
			// The cast is needed because Container is a subclass of Component. Without it, the
			// call would resolve to this same method and recurse forever.
			return getJavaGIFImage((Component) comp, body, parameters);
		}
		catch(Exception e) {
			return null;
		}
	}
}
