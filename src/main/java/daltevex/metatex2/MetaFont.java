package daltevex.metatex2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import daltevex.chemtools.chconstr.draw.TrueColorPixelGrabber;

/** This is a class, providing resources and information for a set of fonts:
 *  <ul><li>respective java fonts
 *  <li>symbols (like sum operator sign &Sigma;)
 *  <li>metrics of symbols
 *  </ul>
 *  The first two components of a symbol metric array are the symbol
 *  width and height.
 */

public class MetaFont {
	private ImageProducer source;
	private Hashtable metrics, symbols;
	private Font fonts[];
    private String family;
    
    /** A global hashtable of fonts, registered with the putFont method. */
    
    static private Hashtable fontCache = new Hashtable();
    static private Hashtable symbolCache = new Hashtable();
    static private Hashtable metricCache = new Hashtable();
    static private Hashtable stringCache = new Hashtable();
    /**
     * The masks are red 0xff00, green 0xff, blue 0xff000000 and alpha 0xff0000. They must match
     * how the pix tables passed to filterImage are packed.
     */
    static private ColorModel dcm = new DirectColorModel(32, 0xff00, 0xff, 0xff000000, 0xff0000);
    
    /** Creates the fonts of the given family and size, and takes the
     *  symbol source image from the gif buffer.
	 *  @ param fam font family
	 *  @ param size font size
	 *  @ param gif gif buffer containing the font image
     */
    
    public MetaFont(String fam, int size, byte[] gif) {
        family = fam;
        
              // Symbols are later cropped from this producer by addSymbol.
              source = Block.toolkit.createImage(gif).getSource();
            metrics = new Hashtable();
            symbols = new Hashtable();
            fonts = new Font[4];
            
        int styles[] = {
                    Font.PLAIN, Font.BOLD, Font.ITALIC,
                    Font.BOLD | Font.ITALIC
        };
        
        for(int style = 0; style < styles.length; ++style)
            fonts[style] = new Font(family, styles[style], size);
    }

	/** This method creates a graphic element, that is essentially a symbol,
	 *  and stores it with its metrics.
	 *  <p>
	 *  Note that in doing so, it cuts a portion of a MetaFont source image.
	 */

	public void addSymbol(String name, int x, int y, int[] metric) {
		// metric[0] and metric[1] give the symbol width and height inside the source image.
		ImageFilter filter = new CropImageFilter(x, y, metric[0], metric[1]);
		ImageProducer ip = new FilteredImageSource(source, filter);
		Image img = Block.toolkit.createImage(ip);
		this.symbols.put(name, img);
		
		this.metrics.put(name, metric);
	}
	
    static public void putFont(Integer id, MetaFont font) {
        fontCache.put(id, font);
    }
    
    static public MetaFont getFont(Integer id) {
        return (MetaFont) fontCache.get(id);
    }
    
    static Image createImage(int width, int height) {
        // addNotify creates the native peer, without which createImage returns null. The peer is
        // released right afterwards.
        Frame frame = new Frame();
        frame.addNotify();
        Image image = frame.createImage(width, height);
        frame.removeNotify();
        return image;
    }
    
    /** This static procedure is used to create an array of pixels, like in
     *  java.awt.image.PixelGrabber, and to grab them from an image, specified
     *  as a first argument, using TrueColorPixelGrabber.
     */
    
    public static int[] grabImage(Image image, int width, int height) {
        int[] pixels = new int[width * height];
        PixelGrabber pg = new TrueColorPixelGrabber(image, 0, 0,
                                                    width, height,
                                                    pixels, 0, width);
        
        try {
            pg.grabPixels();
        }
        catch(InterruptedException e) {
            System.err.println("TextBlock.grabImage: " + e);
            // Returns null when interrupted or aborted, so callers that index the result fail.
            return null;
        }
        
        if((pg.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("TextBlock.grabImage: aborted.");
            return null;
        }
        
        return pixels;
    }

    public static Image filterImage(Image image, int width, int height,
                                    int[] pix, int shift) {
        int[] pixels = grabImage(image, width, height);
        
        for(int i = 0; i < width * height; ++i)
            pixels[i] = pix[(pixels[i] & 0xff) >> shift];
        
        ImageProducer ip = new MemoryImageSource(width, height, dcm,
                                                 pixels, 0, width);
        
        return Block.toolkit.createImage(ip);
    }
    
    static String toString(int x) {
        String res = "";
        
        // Always gives eight lowercase hex digits with leading zeros. For example, 0xff is
        // "000000ff".
        for(int i = 0; i < 8; ++i) {
            int d = x & 0xf;
            x >>>= 4;
            
            res = Character.forDigit(d, 16) + res;
        }
        
        return res;
    }
    
    static int pixelDistance(int p1, int p2) {
        int dist = 0;
        
        // The sum of the absolute differences of the three low bytes. The top byte is ignored.
        for(int i = 0; i < 3; ++i) {
            dist += Math.abs((p1 & 0xff) - (p2 & 0xff));
            p1 >>>= 8;
            p2 >>>= 8;
        }
        
        return dist;
    }
    
    static Image createBlockImage(Block block) {
        Dimension sz = block.getSize();
        Image     image = createImage(sz.width, sz.height);
        Graphics    g = image.getGraphics();
        Color       oldColor = g.getColor();
        
        System.out.println(block.getBackground());
                
        g.setColor(block.getBackground());
        g.fillRect(0, 0, sz.width, sz.height);
        g.setColor(oldColor);
        
        System.out.println("grabbing bgpixel");
        // The 1x1 grab reads the top-left pixel, painted with the background colour before the
        // block is drawn, as the background reference.
        int[]       bgpix = grabImage(image, 1, 1);
        block.paint(g);
        
        System.out.println("grabbing image: " + sz.width + "x" + sz.height);
        int[]       pix = grabImage(image, sz.width, sz.height);
        
        System.out.println("bgpixel: " + toString(bgpix[0]));
        
        for(int i = 0; i < sz.width * sz.height; ++i) {
            System.out.print(" " + toString(pix[i]));
            // background pixels become fully transparent
            if(pix[i] == bgpix[0]) pix[i] &= 0xffffff;
            
            if(i % sz.width == sz.width - 1) System.out.println(); 
        }
        
        return Block.toolkit.createImage(new MemoryImageSource(sz.width, sz.height,
                                                         pix, 0, sz.width));
    }

    static synchronized Font getFont(Integer id, int style) {
        // This overload and the two below read the fonts registered with putFont. Unknown ids throw.
        MetaFont font = (MetaFont) fontCache.get(id);
        
        if(font == null)
            throw new RuntimeException("font (id: " + id + ") is not loaded."); 
            
        return font.fonts[style];
    }

    static synchronized Image getSymbol(Integer id, String tag) {
        MetaFont font = (MetaFont) fontCache.get(id);
        
        if(font == null)
            throw new RuntimeException("font (id: " + id + ") is not loaded."); 
            
        return (Image) font.symbols.get(tag);
    }

    static synchronized int[] getMetric(Integer id, String tag) {
        MetaFont font = (MetaFont) fontCache.get(id);
        
        if(font == null)
            throw new RuntimeException("font (id: " + id + ") is not loaded."); 
                    
        return (int[]) font.metrics.get(tag);
    }

    static public int[] getMetric(String str, Font font) {
        // The cache key combines family, style, size and text, so the same string in another font
        // is measured separately.
        String	key = font.getFamily() + "-" + font.getStyle() + "-" + font.getSize() + ":" + str;
        int[]	metric = (int[]) stringCache.get(key);
        
        if(metric != null) {
            return metric;
		}
		else {
			int[]	pix;
			int	fw, shift, w, h, xl, xr, y;
			boolean	flag;
			Image	img;
            FontMetrics	fm = Block.toolkit.getFontMetrics(font);
        
            fw = fm.stringWidth(str); 
            // Padding of one string width on each side keeps glyphs that overhang their advance
            // width inside the image.
            shift = fw;
            w = fw + 2 * shift; h = fm.getHeight();
            img = createImage(w, h);
            Graphics	gr = img.getGraphics();
                    
            gr.setFont(font);
            gr.drawString(str, shift, fm.getAscent());
            gr.dispose();
            
            pix = grabImage(img, w, h);
            
            for(xl = 0; xl < w; ++xl) {
                for(y = 0, flag = false; y < h; ++y)
                    if((pix[y*w+xl] & 0xff) < 0xf0) {
                        flag = true;
                        break;
                    }
        
                if(flag)
                    break;
            }
        
            for(xr = w-1; xr >= 0; --xr) {
                for(y = 0, flag = false; y < h; ++y)
                    if((pix[y*w+xr] & 0xff) < 0xf0) {
                        flag = true;
                        break;
                    }
        
                if(flag)
                    break;
            }
                
            // A blank string has no ink: it is measured by its advance width from the pen position.
            if(xl == w) {
                xl = shift;
                xr = shift + fw - 1;
            }
            metric = new int[6];
            metric[0] = xr - xl + 1;
            metric[1] = fm.getHeight();
            // metric[2] is the left offset from the pen position to the first inked column. It can
            // be negative when ink overhangs to the left.
            metric[2] = shift - xl;
            metric[3] = fm.getAscent();
            metric[4] = fm.getAscent();
            metric[5] = fm.getDescent();
        
            stringCache.put(key, metric);
            return metric;
        }
    }
}
