/*
 * Stand-in for the GE graphics host, which is not part of this project: a short
 * example that loads the MetaTeX2 plug-in object with an equation, takes its
 * GEObject and draws it into a PNG file.
 *
 *   java -cp target/chemtools.jar daltevex.ge.GEHost out.png '\frac{a+b}{2}'
 */
package daltevex.ge;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import daltevex.metatex2.MetaTeX2GEObject;

public class GEHost {
	public static void main(String[] args) throws Exception {
		if(args.length < 2) {
			System.out.println("usage: java daltevex.ge.GEHost file.png equation");
			System.exit(1);
		}
		MetaTeX2GEObject plugin = new MetaTeX2GEObject();
		plugin.setEquation(args[1]);
		GEObject obj = ((GEInterface) plugin).getGEObject();
		Rectangle r = obj.getLocalRoughRect();
		if(r.width <= 0 || r.height <= 0) {
			System.out.println("nothing to draw");
			System.exit(1);
		}
		BufferedImage img = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(obj.getBackground());
		g.fillRect(0, 0, r.width, r.height);
		obj.drawLocal(g);
		ImageIO.write(img, "png", new File(args[0]));
		System.out.println("ok");
		System.exit(0);
	}
}
