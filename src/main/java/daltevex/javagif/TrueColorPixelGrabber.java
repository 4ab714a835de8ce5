package daltevex.javagif;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

public class TrueColorPixelGrabber extends PixelGrabber
{
	public TrueColorPixelGrabber(ImageProducer ip, int x, int y, int w, int h,
		int[] pix, int off, int scansize)
	{
		super(ip,x,y,w,h,pix,off,scansize);
	}

	public TrueColorPixelGrabber(Image img, int x, int y, int w, int h,
		int[] pix, int off, int scansize)
	{
		super(img,x,y,w,h,pix,off,scansize);
	}

	public TrueColorPixelGrabber(Image img, int x, int y, int w, int h,
		boolean forceRGB)
	{
		super(img,x,y,w,h,forceRGB);
	}

	// Change RGBA image to ARGB
	public void setPixels(int x, int y, int w, int h, ColorModel cm, int[] p,
		int off, int scan)
	{
		// Converts only the w-by-h region from off, into a copy, so the producer's array is left
		// as it is.
		int[] q = new int[p.length];
		for(int row=0;row<h;row++)
			for(int i=off+row*scan;i<off+row*scan+w;i++)
			{
				int red   = (p[i] >> 24) & 0xFF;
				int green = (p[i] >> 16) & 0xFF;
				int blue  = (p[i] >> 8)  & 0xFF;
				int tr    = p[i]       & 0xFF;
				// Moves the low byte to the top and shifts the other three down; 0x11223344 becomes
				// 0x44112233.
				q[i] = (tr<<24) | (red<<16) | (green<<8) | (blue);
			}
		super.setPixels(x,y,w,h,cm,q,off,scan);
	}
}
