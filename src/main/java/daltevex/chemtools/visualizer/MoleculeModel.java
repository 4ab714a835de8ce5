/*
 * Holds a molecule as atoms and bonds in model space, projects them to window coordinates and
 * paints them in depth order. addVert and addBind grow parallel arrays one entry at a time;
 * adjustView must then run once to size the work arrays, pick a scale from the bounding box and
 * centre the model on its mass centre. Each rotate composes a turn into logmat and calls
 * calcAtomCoords, which applies logmat and then the fixed physmat, and re-sorts atoms and bonds by
 * depth into the order paint follows.
 */
package daltevex.chemtools.visualizer;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;

import daltevex.chemtools.utils.Matrix3D;

class MoleculeModel implements Terms {

	private Visualizer vis;
	private double xfac;
	/**
	 * Model coordinates of each atom, indexed like atoms; the t arrays hold the same data after
	 * logmat and the ph arrays after physmat.
	 */
	private double[][] vert = new double[0][3];

	private double[][] tvert = new double[0][3];
	private double[][] phvert = new double[0][3];
	/**
	 * Bond end points, one pair per bond, already pulled in from the atom centres to the atom
	 * surfaces by addBind.
	 */
	private double[][][] bind = new double[0][2][3];

	private double[][][] tbind = new double[0][2][3];
	private double[][][] phbind = new double[0][2][3];
	/**
	 * Per-bond offset vector that Bind.paint uses to space the parallel strips of double and
	 * triple bonds.
	 */
	private double[][] dbind = new double[0][3];
	private double[][] tdbind = new double[0][3];
	private double[][] phdbind = new double[0][3];
	private int nvert = 0;
	private int nbind = 0;
	private Atom[] atoms;
	private Bind[] binds;
	/**
	 * Draw order: indices below nbind are bonds, the rest are atoms shifted by nbind; adjustView
	 * makes zs refer to this same array.
	 */
	private int[] ZsortMap;
	private int[] zs;
	/**
	 * Integer depth key for each index in ZsortMap's index space, filled by calcAtomCoords.
	 */
	private int[] lvls;

	// this matrix only for rotate
	private Matrix3D logmat = new Matrix3D();

	// this matrix only for calcAtomCoords() 
	private Matrix3D physmat = new Matrix3D();

	private Font paintFont = new Font("Arial", Font.BOLD, 10);
	
	private boolean debugModeOn = false;

	/**
	 * Template atoms keyed by lower-case symbol; addVert places copies of them, not the templates
	 * themselves.
	 */
	private static Hashtable atomTable = new Hashtable();
	private static Atom defaultAtom;

	/*
	 * true: molecule contains atoms whose name contains "R" .
	 * 
	 * @see adjustView()
	 */
	private boolean isR = false;

    /*
	 * bounding box of the molecule
	 */
	private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;
    private double zmin;
    private double zmax;


    /**
     * A sum of 337 gives 0.12, the radius given to carbon; nitrogen's 74 + 171 = 245 gives about
     * 0.087.
     */
    private static double getVisualRadius(double _atomicR, double _ionicR) {
		return 0.12 * (_atomicR + _ionicR) / 337.0;
	}


	static {
		atomTable.put("h", new Atom(128, 128, 128, "H", 0.09, 1.0));
		atomTable.put("c", new Atom(200, 200, 0, "C", 0.12, 12.0));
		atomTable.put("o", new Atom(255, 0, 0, "O", 0.10, 16.0));
		atomTable.put("n", new Atom(0, 255, 255, "N", getVisualRadius(74.0, 171.0), 14.01));
		atomTable.put("cl", new Atom(0, 255, 0, "Cl", getVisualRadius(99.0, 181.0), 35.00));
		atomTable.put("br", new Atom(255, 128, 0, "Br", getVisualRadius(114.0, 196.0), 79.91));
		atomTable.put("i", new Atom(255, 0, 128, "I", getVisualRadius(133.0, 220.0), 126.9));

		atomTable.put("na", new Atom(128, 0, 128, "Na", getVisualRadius(191.0, 102.0), 22.99));
		atomTable.put("k", new Atom(128, 0, 255, "K", getVisualRadius(235.0, 138.0), 39.10));
		atomTable.put("ar", new Atom(0, 0, 255, "Ar", getVisualRadius(174.0, 174.0), 39.95));
		atomTable.put("s", new Atom(100, 100, 0, "S", getVisualRadius(104.0, 184.0), 32.06));
		atomTable.put("al", new Atom(0, 128, 0, "Al", getVisualRadius(143.0, 53.0), 26.98));
		atomTable.put("p", new Atom(0, 128, 128, "P", getVisualRadius(110.0, 212.0), 30.97));

		atomTable.put("r", new Atom(255, 255, 255, "R", getVisualRadius(200.0, 200.0), 100.0));
		atomTable.put("r1", new Atom(255, 255, 255, "R1", getVisualRadius(200.0, 200.0), 100.0));
		atomTable.put("r2", new Atom(255, 255, 255, "R2", getVisualRadius(200.0, 200.0), 100.0));
		atomTable.put("x", new Atom(255, 255, 255, "X", getVisualRadius(200.0, 200.0), 100.0));
		atomTable.put("y", new Atom(255, 255, 255, "Y", getVisualRadius(200.0, 200.0), 100.0));
		atomTable.put("nul", new Atom(0, 0, 0, "", 0.001, 0.0));

		defaultAtom = new Atom(192, 192, 192, "", 0.15, 1.0);
	}


	MoleculeModel(Visualizer parent) {
		vis = parent;
	}


	/**
	 * Only counts, vert and bind are reset; atoms, binds and dbind keep their arrays, but the next
	 * addVert or addBind copies just the first count - 1 entries, so old entries are dropped.
	 */
	protected synchronized void clearInternals() {
		nvert = 0;
		nbind = 0;
		vert = new double[0][3];
		bind = new double[0][2][3];
	}


	/**
	 * v1 and v2 are indices of atoms already added; a is an angle in radians that turns the strip
	 * offset about the bond axis. Every array grows by one with a full copy, so building n bonds
	 * costs on the order of n squared copies.
	 */
	synchronized void addBind(int v1, int v2, int type, double a) {

		nbind++;
		double[][][] nb = new double[nbind][2][3];
		Bind[] bs = new Bind[nbind];
		double[][] ndb = new double[nbind][3];

		for (int i = 0; i < nbind - 1; i++) {
			for (int j = 0; j < 2; j++)
				for (int t = 0; t < 3; t++) {

					try {
						nb[i][j][t] = bind[i][j][t];
					} catch (Throwable e) {
						t--;
						System.out.println("nbind == " + nbind + " j == " + j + " t == " + t);
					}

				}

			for (int t = 0; t < 3; t++)
				ndb[i][t] = dbind[i][t];

			bs[i] = binds[i];
		}

		bind = nb;
		binds = bs;
		dbind = ndb;

		binds[nbind - 1] = new Bind(type);

		double l = Math.sqrt((vert[v1][0] - vert[v2][0]) * (vert[v1][0] - vert[v2][0]) + (vert[v1][1] - vert[v2][1]) * (vert[v1][1] - vert[v2][1]) + (vert[v1][2] - vert[v2][2]) * (vert[v1][2] - vert[v2][2]));
		// Each radius as a fraction of the centre distance, so the stored ends sit on the atom
		// surfaces; e.g. centres 1.0 apart with radii 0.12 and 0.09 keep the span from 0.12 to
		// 0.91 along the line.
		double a1 = atoms[v1].getR() / l;
		double a2 = atoms[v2].getR() / l;

		bind[nbind - 1][0][0] = vert[v1][0] + a1 * (vert[v2][0] - vert[v1][0]);
		bind[nbind - 1][0][1] = vert[v1][1] + a1 * (vert[v2][1] - vert[v1][1]);
		bind[nbind - 1][0][2] = vert[v1][2] + a1 * (vert[v2][2] - vert[v1][2]);

		bind[nbind - 1][1][0] = vert[v2][0] + a2 * (vert[v1][0] - vert[v2][0]);
		bind[nbind - 1][1][1] = vert[v2][1] + a2 * (vert[v1][1] - vert[v2][1]);
		bind[nbind - 1][1][2] = vert[v2][2] + a2 * (vert[v1][2] - vert[v2][2]);


		double dx = (bind[nbind - 1][1][0] - bind[nbind - 1][0][0]);
		double dy = (bind[nbind - 1][1][1] - bind[nbind - 1][0][1]);
		double dz = (bind[nbind - 1][1][2] - bind[nbind - 1][0][2]);

		// calc vector (0,0,1) x (dx,dy,dz)
		boolean bd = dx == 0 && dy == 0;
		// A bond along the z axis has no such cross product, so (1, 0, 0) is used instead.
		double ox = bd ? 1.0 : -dy;
		double oy = bd ? 0 : dx;
		double oz = 0;
		double lo = Math.sqrt(ox * ox + oy * oy + oz * oz);

		// Offset length is 1 / crtr model units: 1/16 for double, 1/11 for triple, and 1/10
		// otherwise.
		double crtr = type == DOUBLE_BIND ? 16 : (type == TRIPPLE_BIND ? 11 : 10);
		lo *= crtr;

		ox = ox / lo;
		oy = oy / lo;
		oz = oz / lo;

		// calc other vector - perpendicular to previous and dx,dy,dz
		double o2x = dy * oz - dz * oy;
		double o2y = dz * ox - dx * oz;
		double o2z = dx * oy - dy * ox;
		double l2o = Math.sqrt(o2x * o2x + o2y * o2y + o2z * o2z);

		l2o *= crtr;

		o2x = o2x / l2o;
		o2y = o2y / l2o;
		o2z = o2z / l2o;

		// Mixing o and o2 by cos a and sin a turns the offset about the bond; e.g. a single bond
		// along x gives o = (0, 0.1, 0) and o2 = (0, 0, 0.1), so a = 0 offsets along y.
		dbind[nbind - 1][0] = ox * Math.cos(a) + o2x * Math.sin(a);
		dbind[nbind - 1][1] = oy * Math.cos(a) + o2y * Math.sin(a);
		dbind[nbind - 1][2] = oz * Math.cos(a) + o2z * Math.sin(a);
	}


	/**
	 * Unknown names fall back to defaultAtom, whose name is overwritten just before the copy, so
	 * each copy carries the requested name. number3D is set to the new count, making it 1-based.
	 */
	synchronized void addVert(String name, double x, double y, double z) {

		nvert++;
		double[][] nv = new double[nvert][3];
		Atom[] na = new Atom[nvert];

		for (int i = 0; i < nvert - 1; i++) {
			for (int t = 0; t < 3; t++)
				nv[i][t] = vert[i][t];
			na[i] = atoms[i];
		}

		vert = nv;
		atoms = na;

		// Lookup ignores case, so CL and cl both find the chlorine template.
		Atom a = (Atom) atomTable.get(name.toLowerCase());
		if (a == null) {
			a = defaultAtom;
			a.setName(name);
		}

		Atom a1 = new Atom(a);
		a1.setNumber3D(nvert);
		atoms[nvert - 1] = a1;

		vert[nvert - 1][0] = x;
		vert[nvert - 1][1] = y;
		vert[nvert - 1][2] = z;
	}


	void adjustView() {

		// Must run after every atom and bond is added. The arrays are allocated before findBB
		// because it can fill tvert with its samples.
		tvert = new double[nvert][3];
		phvert = new double[nvert][3];

		tbind = new double[nbind][2][3];
		phbind = new double[nbind][2][3];

		tdbind = new double[nbind][3];
		phdbind = new double[nbind][3];

		ZsortMap = new int[nvert + nbind];
		zs = ZsortMap;
		lvls = new int[nvert + nbind];

		findBB();
		double xw = xmax - xmin;
		double yw = ymax - ymin;
		double zw = zmax - zmin;
		if (yw > xw) xw = yw;
		if (zw > xw) xw = zw;

        // Pixels per model unit that would fit the largest extent across the width and across the
        // height; the smaller wins. E.g. a 400 x 300 window and extent 4 give 100 and 75, so 0.7 *
        // 75 = 52.5, which the floor below lifts to 60.3, and the label font becomes 6 points.
        double f1 = vis.getSize().width / xw;
		double f2 = vis.getSize().height / xw;


		xfac = (isR ? 1 : 0.7) * (f1 < f2 ? f1 : f2);
		xfac = (xfac > 60.3) ? xfac : 60.3;
		paintFont = new Font("Arial", Font.BOLD, (int) (xfac / 10));

		double ax = -35;
		double ay = -45;

		physmat.unit();
		physmat.yrot(ay);
		physmat.xrot(ax);
		// The negative y factor flips the model's y axis, since AWT screen y grows downwards; the
		// move puts the model origin at the window centre.
		physmat.scale(xfac, -xfac, xfac);
		physmat.move(vis.getSize().width / 2, vis.getSize().height / 2, 0);


        // Centring on the mass centre makes later rotations turn about it; dbind holds directions,
        // not positions, so it is not shifted.
        double[] tr = massCenter();

		for (int i = 0; i < nvert; i++) {
			vert[i][0] -= tr[0];
			vert[i][1] -= tr[1];
			vert[i][2] -= tr[2];
		}


        for(int i = 0; i < nbind; i++) {

            bind[i][0][0] -= tr[0];
            bind[i][0][1] -= tr[1];
            bind[i][0][2] -= tr[2];

            bind[i][1][0] -= tr[0];
            bind[i][1][1] -= tr[1];
            bind[i][1][2] -= tr[2];

        }

	}


	/**
	 * Requires adjustView to have sized the work arrays. A bond's depth is the integer mean of its
	 * two end depths; the cast applies before the division, so ends at 3.7 and 4.9 give (int) 8.6
	 * / 2 = 4.
	 */
	void calcAtomCoords() {
		logmat.transform(vert, nvert, tvert);
		physmat.transform(tvert, nvert, phvert);
		for (int i = 0; i < nbind; i++) logmat.transform(bind[i], 2, tbind[i]);
		for (int i = 0; i < nbind; i++) physmat.transform(tbind[i], 2, phbind[i]);

		logmat.transform(dbind, nbind, tdbind);
		physmat.rotate(tdbind, nbind, phdbind);

		for (int i = nvert - 1; i >= 0; i--) lvls[i + nbind] = (int) phvert[i][2];

		for (int i = nbind - 1; i >= 0; i--) lvls[i] = (int) (phbind[i][0][2] + phbind[i][1][2]) / 2;

		for (int i = nvert + nbind - 1; i >= 0; i--) zs[i] = i;

		// Bubble sort of zs by ascending lvls: each pass moves the largest remaining key to the
		// end, and the loop stops after a pass with no swap. E.g. keys 5, 1, 3 for indices 0, 1, 2
		// leave zs = 1, 2, 0; equal keys keep their order.
		for (int i = nvert + nbind - 1; --i >= 0; ) {
			boolean flipped = false;
			for (int j = 0; j <= i; j++) {
				int a = zs[j];
				int b = zs[j + 1];
				if (lvls[a] > lvls[b]) {
					zs[j + 1] = a;
					zs[j] = b;
					flipped = true;
				}
			}
			if (!flipped) {
				break;
			}
		}
	}


	/**
	 * Bind.drawSingleBind uses this to darken bonds that line up with the light.
	 */
	static double calcSat(double x, double y, double z) {


		double ret;
		/*
		 * cosine between (x,y,z) and the light direction (Lx,Ly,Lz)
		 */

		double lb = Math.sqrt(x * x + y * y + z * z);
		// The result lies in [0, 1] and ignores direction sign: (0, 0, 1) gives 40 / 45.28, about
		// 0.88.
		double ll = Math.sqrt(Lx * Lx + Ly * Ly + Lz * Lz);

		ret = Math.abs(Lx * x + Ly * y + Lz * z) / (lb * ll);

		return ret;
	}


	/**
	 * With no atoms the previous box is kept; one atom gets a box of plus or minus its radius
	 * around the origin. Otherwise the box spans atom centres only, without radii.
	 */
	private void findBB() {
		if (nvert <= 0) return;

		// only one atom
		if (nvert == 1) {
			xmin = ymin = zmin = 0 - atoms[0].getR();
			xmax = ymax = zmax = atoms[0].getR();
			return;
		}

		// test our model on "R" or not "R"
		isR = false;
		// indexOf is case-sensitive, so Br and Ar do not set isR, while R, R1, R2 and any unknown
		// name containing a capital R do.
		for(int i = 0; i < atoms.length; i++) {
		    if(atoms[i].getName().indexOf("R") != -1) isR = true;
		}

		double xmin = vert[0][0];
		double xmax = xmin;
		double ymin = vert[0][1];
		double ymax = ymin;
		double zmin = vert[0][2];
		double zmax = zmin;

		if (isR) {

			double x, y, z;
			Matrix3D tmat = new Matrix3D();

			// 72 x 72 = 5184 sampled orientations, so the box holds the model in every sampled
			// turn; xt drives both the x and the z turn.
			for(int xt = 0; xt < 360; xt+=5)
		    for(int yt = 0; yt < 360; yt+=5) {

		        tmat.unit();
			    tmat.yrot(yt);
			    tmat.xrot(xt);
			    tmat.zrot(xt);

		        // Each sample is taken from the model as it is; the view matrix stays untouched.
		        tmat.transform(vert, nvert, tvert);

				for (int i = 0; i < nvert; i++) {

					x = tvert[i][0];
					if (x < xmin) xmin = x;
					if (x > xmax) xmax = x;

					y = tvert[i][1];
					if (y < ymin) ymin = y;
					if (y > ymax) ymax = y;

					z = tvert[i][2];
					if (z < zmin) zmin = z;
					if (z > zmax) zmax = z;

				}
		    }
		} else {

		    double x, y, z;

			for (int i = 0; i < nvert; i++) {

				x = vert[i][0];
				if (x < xmin) xmin = x;
				if (x > xmax) xmax = x;

				y = vert[i][1];
				if (y < ymin) ymin = y;
				if (y > ymax) ymax = y;

				z = vert[i][2];
				if (z < zmin) zmin = z;
				if (z > zmax) zmax = z;

			}

	    }

	   	// Locals shadow the fields during the scan and are written back only here.
	   	this.xmax = xmax;
		this.xmin = xmin;
		this.ymax = ymax;
		this.ymin = ymin;
		this.zmax = zmax;
		this.zmin = zmin;
	}


	/**
	 * Returns a copy of the model coordinates, which are mass-centred once adjustView has run.
	 */
	double[] getVertex(int num) {
		double[] ret = new double[3];
		ret[0] = vert[num][0];
		ret[1] = vert[num][1];
		ret[2] = vert[num][2];
		return ret;
	}

	/**
	 * False when any two atom centres are no farther apart than the sum of their radii, so
	 * touching spheres also fail; with fewer than two atoms it returns true.
	 */
	boolean isPossible() {
		double x, y, z;
		for (int i = 0; i < nvert - 1; i++)
			for (int j = i + 1; j < nvert; j++) {
				x = vert[j][0] - vert[i][0];
				y = vert[j][1] - vert[i][1];
				z = vert[j][2] - vert[i][2];
				if (Math.sqrt(x * x + y * y + z * z) <= atoms[j].getR() + atoms[i].getR()) return false;
			}
		return true;
	}



    /**
     * Weight-averaged position; atoms of weight 0, such as the nul template, do not pull the
     * centre.
     */
    private double[] massCenter() {

        double [] center = new double[]{0.0, 0.0, 0.0};
        double wght = 0.0;

        for (int i = 0; i < nvert; i++) {
            center[0] += atoms[i].getWeight() * vert[i][0];
            center[1] += atoms[i].getWeight() * vert[i][1];
            center[2] += atoms[i].getWeight() * vert[i][2];
            wght += atoms[i].getWeight();
        }

		for(int i = 0; i < 3; i++)
		    center[i] /= wght;

		return center;
    }



	/**
	 * Walks ZsortMap from the lowest depth key to the highest, so later items overdraw earlier
	 * ones; it relies on calcAtomCoords having filled the ph arrays and the map. Adding and
	 * painting lock this model, but adjustView, calcAtomCoords and rotate do not.
	 */
	synchronized void paint(Graphics g) {

		if (nvert == 0) return;

		for (int i = 0; i < nvert + nbind; i++) {
			int j = ZsortMap[i];
			if (j >= nbind)
				atoms[j - nbind].paint(g,
						(int) phvert[j - nbind][0],
						(int) phvert[j - nbind][1],
                        xfac,
                        paintFont,
                        debugMode()
                        );
			else
				binds[j].paint(g,
						(int) phbind[j][0][0], (int) phbind[j][0][1], (int) phbind[j][0][2],
						(int) phbind[j][1][0], (int) phbind[j][1][1], (int) phbind[j][1][2], xfac,
						(int) phdbind[j][0], (int) phdbind[j][1], (int) phdbind[j][2]);
		}
	}


	/**
	 * logmat accumulates every turn passed in, and coordinates are recomputed from vert each time.
	 */
	void rotate(Matrix3D factor) {
		logmat.rot(factor);
		calcAtomCoords();
	}

	
  
    public void setDebugMode(boolean _debugModeOn) {
    	debugModeOn = _debugModeOn;
    }
    
    public boolean debugMode() {
    	return debugModeOn;
    }
}
