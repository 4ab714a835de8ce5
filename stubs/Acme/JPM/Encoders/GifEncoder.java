/*
 * Small replacement for the GifEncoder class of a GIF encoder library that the
 * package registries do not serve: writes the producer's pixels as a GIF file
 * through the JDK's javax.imageio GIF writer.
 */
package Acme.JPM.Encoders;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoder extends ImageEncoder {
	public GifEncoder(ImageProducer producer, OutputStream out) {
		super(producer, out);
	}

	protected void write(BufferedImage image) throws IOException {
		if(!ImageIO.write(image, "gif", out))
			throw new IOException("no GIF writer");
	}
}
