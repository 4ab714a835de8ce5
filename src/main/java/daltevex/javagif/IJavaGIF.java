package daltevex.javagif;

import java.awt.Container;
import java.awt.Image;
import java.util.Hashtable;

/**
 * Interface to be used to load GIF image by name.
 */ 

public interface IJavaGIF
{
	/**
	 * Loads GIF image.
	 * @param comp Container of image
	 * @param url URL of GIF file
	 * @param args Hashtable of image loading parameters
	 * @return Image
	 */
	public Image getJavaGIFImage(Container comp,
																				String url, Hashtable args);
}
