package daltevex.chemtools.chconstr.draw;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

/**
 * PixelGrabber that reorders each delivered pixel from RGBA to ARGB
 * before storing it.
 */
public class TrueColorPixelGrabber extends PixelGrabber 
{
	public TrueColorPixelGrabber(ImageProducer ip, int x, int y, int w, int h, int[] pixels, int offset, int scansize)
	{
		super(ip, x, y, w, h, pixels, offset, scansize);
	}

	public TrueColorPixelGrabber(Image img, int x, int y, int w, int h, int[] pixels, int offset, int scansize)
	{
		super (img, x, y, w, h ,pixels, offset, scansize);
	}

	public TrueColorPixelGrabber(Image img, int x, int y, int w, int h, boolean forceRGB)
	{
		super (img, x, y, w, h , forceRGB);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int offset, int scansize)
	{
		// Only the delivered w-by-h region is converted, into a copy, so the producer's array and
		// the rows of earlier calls are left as they are.
		int[] argb = new int[pixels.length];
		for (int row=0; row<h; row++)
			for (int i=offset+row*scansize; i<offset+row*scansize+w; i++)
			{
				int red = (pixels[i]>>24)&0xFF;
				int green = (pixels[i]>>16)&0xFF;
				int blue = (pixels[i]>>8)&0xFF;
				int tr = pixels[i]&0xFF;
				// Moves the low byte to the top as alpha. For example, 0x11223344 becomes 0x44112233.
				argb[i] = tr << 24 | red << 16 | green << 8 | blue;
			}
		super.setPixels (x, y, w, h, colorModel, argb, offset, scansize);
	}
}
