/*
 * Small replacement for the ImageEncoder class of a GIF encoder library that the
 * package registries do not serve: collects the pixels of an ImageProducer and
 * hands them to the subclass to be written.
 */
package Acme.JPM.Encoders;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageEncoder {
	protected ImageProducer producer;
	protected OutputStream out;

	public ImageEncoder(ImageProducer producer, OutputStream out) {
		this.producer = producer;
		this.out = out;
	}

	/** Writes the producer's image to the stream. */
	public void encode() throws IOException {
		PixelGrabber pg = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(producer), 0, 0, -1, -1, true);
		try {
			pg.grabPixels();
		}
		catch(InterruptedException e) {
			throw new IOException("interrupted while grabbing pixels");
		}
		int w = pg.getWidth(), h = pg.getHeight();
		if(w <= 0 || h <= 0)
			throw new IOException("image has no pixels");
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, (int[]) pg.getPixels(), 0, w);
		write(image);
	}

	protected abstract void write(BufferedImage image) throws IOException;
}
