package daltevex.chemtools.visualizer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

class Atom implements Terms {

	/**
	 * The name of this atom
	 */
	private String name;

	/**
	 * The image to use for atom
	 */
	private Image ball;

	/**
	 * The radius of this atom
	 */
	private double r;
	/**
	 * The atomic weight of this atom
	 */
	private double weight;

	/**
	 * Number of current atom in 3D. It has value -1 after construction and later changed by setNumber3D(int)
	 * method.
	 * @see setNumber3D
	 */
	private int number3D = -1;

	/**
	 * One shared 2R x 2R pixel-index buffer; every atom's ball image reads it through its own
	 * colour palette.
	 */
	private static byte[] data;

	private static final int R = (int) Math.abs(Lz);
	private static final int hx = (int) Math.abs(Lx);	// x-vector of a light source
	private static final int hy = (int) Math.abs(Ly);	// y-vector of a light source

	private static int maxr;

	/*
	 * note :
	 * z-vector is (0,0,-R).
	 * here is used LEFT coordinate system (i.e. positive Z is "into monitor")
	 */
	static {
		data = new byte[2 * R * 2 * R];
		int mr = 0;
		int Y = 2 * R;
		while (--Y >= 0) {
			// x0 is the half-width of the disc in row Y, rounded; at the centre row Y = R it is
			// 40. Pixels outside the disc keep index 0, which the palette makes transparent.
			int x0 = (int) (Math.sqrt(R * R - (Y - R) * (Y - R)) + 0.5);
			int p = Y * (2 * R) + R - x0;
			int x, y, r;
			for (int X = -x0; X < x0; X++) {
				x = X + hx;
				y = Y - R + hy;
				// Index is the distance from the highlight point, offset (-hx, -hy) from the
				// centre. The largest distance is about 40 + sqrt(450), roughly 61, so it stays a
				// positive byte.
				r = (int) (Math.sqrt(x * x + y * y) + 0.5);
				if (r > mr) mr = r;
				// Distance 0 would hit the transparent index 0, so it is raised to 1.
				data[p++] = (r <= 0) ? 1 : (byte) r;
			}
		}

		maxr = mr;
	}


	/*
	 * @param String _name - the name of atom
	 * @param double  _r  - the radius of atom
	 * @see Terms
	 */
	Atom(int Rl, int Gl, int Bl, String _name, double _r, double _weight) {
		name = _name;
		r = _r;
		weight = _weight;
		byte[] red = new byte[256];
		red[0] = 0;
		byte[] green = new byte[256];
		green[0] = 0;
		byte[] blue = new byte[256];
		blue[0] = 0;

		// Index i blends the atom colour with white by i / maxr: low indices near the highlight
		// are almost white, and i = maxr gives the pure colour.
		for (int i = maxr; i >= 1; i--) {
			double d = (double) i / maxr;
			red[i] = (byte) blend(Rl, 255, d);
			green[i] = (byte) blend(Gl, 255, d);
			blue[i] = (byte) blend(Bl, 255, d);
		}

		// Palette size maxr + 1 covers every index in data; index 0 is transparent.
		IndexColorModel model = new IndexColorModel(8, maxr + 1, red, green, blue, 0);

		ball = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(2 * R, 2 * R, model, data, 0, 2 * R));

	}


	/**
	 * copy-constructor.
	 */
	Atom(Atom _a) {
		name = _a.name;
		// The copy shares the same ball image.
		ball = _a.ball;
		r    = _a.r;
	    weight = _a.weight;
	    number3D = _a.number3D;
	}


	private final int blend(int fg, int bg, double fgfactor) {
		return (int) (bg + (fg - bg) * fgfactor);
	}


	double getR() {
		return r;
	}


	double getWeight() {
		return weight;
	}


	void paint(Graphics gc, int x, int y, double scale, Font _paintFont, boolean _debugMode) {


		// Diameter in pixels; the 80x80 ball is scaled to it. For example, scale 100 and r 0.12
		// give 24.
		int size = (int) (2 * scale * r);
		gc.drawImage(ball, x - size / 2, y - size / 2, size, size, null);
		
		gc.setColor(Color.black);
	    gc.setFont(_paintFont);
		FontMetrics fm = gc.getFontMetrics();
		gc.drawString(name, x - fm.stringWidth(name) / 2, y + fm.getHeight() / 2 - fm.getDescent());

		if(_debugMode)
		    drawNumber3DString(gc, x, y, getNumber3DString(), scale);

	}
	
	
	private void drawNumber3DString(Graphics g, int x, int y, String str, double scale) {

		// Font size follows the scale, e.g. scale 60.3 gives size 4.
		Font numberFont = new Font("Arial", Font.PLAIN, (int)(scale/10) - 2);
		FontMetrics fmNumber = g.getFontMetrics(numberFont);		

		int width  = fmNumber.stringWidth(str) + 3;
		int height = fmNumber.getHeight();
		// clear backgorund
		g.setColor(Color.white);
		g.fillRect(x - 2, y, width, height);
		// draw number
		g.setColor(new Color(0, 128, 0));
		g.drawString(str, x, y + height);

	}


	public void setNumber3D(int _number3D) {
		number3D = _number3D;
		return;
	}


	public int getNumber3D() {
		return number3D;
	}


	public String getNumber3DString() {
		return Integer.toString(number3D);
	}


	public void setName(String _name) {
		name = _name;
	}


	public String getName() {
		return name;
	}

}
