/*
 * Places the atoms of a molecule one at a time into a MoleculeModel, computing 3D coordinates from
 * the open bond directions left on atoms already placed. addFirst must come first: it puts atom 1
 * at the origin and records its bind vectors. Each addNew call then takes a free bind of an
 * earlier atom and puts the new atom at that atom's position plus the bind vector. It also adds
 * the bond and records the new atom's own binds, built in a local frame whose first axis is the
 * incoming bond. The per-atom tables in freeBinds are the state carried between calls.
 */
package daltevex.chemtools.visualizer;

import java.util.Hashtable;

class Scriptor implements Terms {
    
    /**
     * Lengths of the generated bind vectors per hybridisation; all are 0.5, and since addNew
     * places a new atom at its parent's position plus a bind vector, this is also the distance
     * between bonded atoms.
     */
    static final double S_L = 0.5;
    static final double S2_L = 0.5;
    static final double SP_L = 0.5;
    static final double SP2_L = 0.5;
    static final double PI_L = 0.5;
    static final double SP3_L = 0.5;
    static final double OCT_L = 0.5;
    
    /**
     * Receives vertices and bonds; its vertex indices are 0-based, one less than the atom numbers
     * used here.
     */
    private MoleculeModel mm;
    /**
     * Number of the most recently placed atom, 1-based; addFirst sets it to 1 and addNew
     * increments it before use, so it also keys the new atom's table.
     */
    private int aquant=0;
    
    /**
     * Maps an atom number to its table: "direction" and "thirdOrt" hold the atom's second and
     * third frame axes, "type" holds its hybridisation code, and Integer keys hold its bind
     * vectors relative to the atom's position. Entries are never removed, so a bind already used
     * stays in the table.
     */
    private Hashtable freeBinds = new Hashtable();
       
    /**
     * Mutable 3D vector for one bind; the copy constructor lets a table hold its own instance
     * rather than share the caller's.
     */
    class FreeBind {
        public double x;
        public double y;
        public double z;
        
        FreeBind ( double x, double y, double z){
            this.x = x;
            this.y = y;
            this.z = z;
        }

        FreeBind ( FreeBind f){
            this.x = f.x;
            this.y = f.y;
            this.z = f.z;
        }
        /**
         * Returns a new array on each call, so callers can change it without touching the bind.
         */
        public double[] getVector() {
            double[] ret = {x, y, z};
            return ret;
        }
    }

    Scriptor( MoleculeModel mm){
        this.mm =mm;
    }
    /* For SP2 atoms the remaining bind numbers are rotated cyclically
     * so that they follow the number of the new bind.
     */
    private int GeneratePermutation (int _i, int _btype, int _nbnew){
        // Example with nbnew 2: i=2 gives (1+1)%3+1 = 3 and i=3 gives (2+1)%3+1 = 1, so the two
        // new vectors fill binds 3 and 1 while bind 2 is the back bind; with nbnew 1 the numbers
        // stay 2 and 3. Other types return nbnew unchanged.
        switch (_btype) {
            case (SP2):
                return ((_i-1+(_nbnew-1))%3 + 1);
        }
        return _nbnew;
    }
    
    /**
     * Converts the 1-based atom numbers to model indices and maps the multiplicity through
     * getBondType; nb1 and nb2 take no part.
     */
    void addBind (int n1, int n2, int nb1, int nb2, int fold, double bangle){
         mm.addBind (n1-1, n2-1, getBondType(fold), bangle);
    }

        
    /**
     * Starts a molecule with a fixed frame of x, z and y as first, second and third axes; bind 1
     * points along -x for every type, and an unknown type code throws.
     */
    void addFirst (String name, int type) throws Exception{
        
        // Resets the numbering so this atom is number 1; its table replaces any earlier entry 1.
        aquant=1;
        mm.addVert( name, 0, 0, 0);
        double[] firstOrt = {1, 0, 0};
        double[] secondOrt = {0, 0, 1};
        double[] thirdOrt = {0, 1, 0};
        
       Hashtable ht = new Hashtable();
        ht.put ("direction", new FreeBind(secondOrt[0], secondOrt[1], secondOrt[2]));
        ht.put("type", new Integer(type));
        ht.put("thirdOrt", new FreeBind (thirdOrt[0], thirdOrt[1], thirdOrt[2]));
        // The other binds are computed at azimuth 0. For SP2, getSP2PI2 gives 0.5*(cos60, 0,
        // ±sin60) = (0.25, 0, ±0.433), which with bind 1 at (-0.5, 0, 0) spaces the three binds
        // 120 degrees apart in the x-z plane.
        switch (type) {
            case( S): {
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ) );
                break;
            }
            case( S2): {
                double[] b2 = getS2(firstOrt, secondOrt, 0);
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b2[0], b2[1], b2[2] ));
                
                break;
            }
            case(SP): {
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( 0.5, 0, 0 ));
                break;
            }
            case( SP2): {
                double[] b1 = getSP2PI2 (firstOrt, secondOrt, 0, 0);
                double[] b2 = getSP2PI2 (firstOrt, secondOrt, 0, 1);
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b1[0], b1[1], b1[2] ));
                ht.put(new Integer(3),new FreeBind( b2[0], b2[1], b2[2] ));
                
                break;
            }
            case( SP2PI): {
                double[] b1 = getSP2PI2(firstOrt, secondOrt, 0, 0);
                double[] b2 = getSP2PI2(firstOrt, secondOrt, 0, 1);
                double[] b3 = getSP2PI2(firstOrt, secondOrt, 0, 2);
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b1[0], b1[1], b1[2] ));
                ht.put(new Integer(3),new FreeBind( b2[0], b2[1], b2[2] ));
                ht.put(new Integer(4),new FreeBind( b3[0], b3[1], b3[2] ));
                
                break;
            }
            case( SP3): {
                double[] b1 = getSP3 (firstOrt, secondOrt, 0, 0);
                double[] b2 = getSP3 (firstOrt, secondOrt, 0, 1);
                double[] b3 = getSP3 (firstOrt, secondOrt, 0, 2);
                
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b1[0], b1[1], b1[2] ));
                ht.put(new Integer(3),new FreeBind( b2[0], b2[1], b2[2] ));
                ht.put(new Integer(4),new FreeBind( b3[0], b3[1], b3[2] ));
                
                
                break;
            }
            case( SP2PI2): {
                double[] b1 = getSP2PI2 (firstOrt, secondOrt, 0, 0);
                double[] b2 = getSP2PI2 (firstOrt, secondOrt, 0, 1);
                double[] b3 = getSP2PI2 (firstOrt, secondOrt, 0, 2);
                double[] b4 = getSP2PI2 (firstOrt, secondOrt, 0, 3);
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b1[0], b1[1], b1[2] ));
                ht.put(new Integer(3),new FreeBind( b2[0], b2[1], b2[2] ));
                ht.put(new Integer(4),new FreeBind( b3[0], b3[1], b3[2] ));
                ht.put(new Integer(5),new FreeBind( b4[0], b4[1], b4[2] ));
                
                break;
            }
            case( OCT): {
                double[] b1 = getOct (firstOrt, secondOrt, 0, 0);
                double[] b2 = getOct (firstOrt, secondOrt, 0, 1);
                double[] b3 = getOct (firstOrt, secondOrt, 0, 2);
                double[] b4 = getOct(firstOrt, secondOrt, 0, 3);
                double[] b5 = getOct(firstOrt, secondOrt, 0, 4);
                ht.put(new Integer(1),new FreeBind( -0.5, 0, 0 ));
                ht.put(new Integer(2),new FreeBind( b1[0], b1[1], b1[2] ));
                ht.put(new Integer(3),new FreeBind( b2[0], b2[1], b2[2] ));
                ht.put(new Integer(4),new FreeBind( b3[0], b3[1], b3[2] ));
                ht.put(new Integer(5),new FreeBind( b4[0], b4[1], b4[2] ));
                ht.put(new Integer(6),new FreeBind( b5[0], b5[1], b5[2] ));
                
                break;
            }
            default: {
                throw new Exception();
            }
            
        }
        freeBinds.put(new Integer(aquant), ht);
        
    }
        
    /**
     * Places atom aquant+1 at the end of bind nbold of atom nold and bonds them. nbnew is the new
     * atom's bind number that points back to nold, angle rotates its other binds about the bond,
     * and bangle is passed to the model. nold must already have a table containing nbold,
     * otherwise the lookups below throw NullPointerException.
     */
    void addNew (int nold, int nbold, String name, int btype,
            int nbnew, int fold, double angle, double bangle) {
        
        
        aquant++;
        
        //search in table of free binds.
        Hashtable atomBinds=(Hashtable) 
            freeBinds.get(new Integer(nold));
        
        FreeBind fb = (FreeBind) 
            atomBinds.get(new Integer(nbold));
        // reversed bind of the new atom, pointing back to the old one
        FreeBind fb1 = new FreeBind(-fb.x, -fb.y, -fb.z);
                
        // this is first orto
        double[] firstOrt = {fb.x, fb.y, fb.z};
        // Normalising gives the unit first axis along the bond, pointing away from nold.
        double l = getVectorLength (fb.getVector());
        firstOrt[0] /= l;
        firstOrt[1] /= l;
        firstOrt[2] /= l;
        
        int oldType = (Integer) atomBinds.get ("type");
        double[] secondOrt = new double [3];
        FreeBind secOrtDir;
        // An SP2 bond frame comes from the stored third axis crossed with the bond direction, not
        // from a neighbouring free bind.
        if (oldType != SP2)   {
            // The reference for the second axis is bind 1 of the old atom, or bind 2 when the bond
            // itself uses bind 1. Falling back to bind 1 covers atoms with a single bind, whose
            // only bind is the bond itself; that case then trips the length check below.
            if (nbold != 1) {
                secOrtDir = (FreeBind) atomBinds.get(new Integer(1));
            }   else   {
                // prefer the bind next to 1.
                secOrtDir = (FreeBind) atomBinds.get(new Integer(2));
                if (secOrtDir == null) {
                    secOrtDir = (FreeBind) atomBinds.get (new Integer(1));
                }
            }
            
            double[] secondOrt1= {secOrtDir.x, secOrtDir.y, secOrtDir.z};
            secondOrt=secondOrt1;
        } else {

            FreeBind thirdOrtDir = (FreeBind) 
                        atomBinds.get("thirdOrt");
                    double[] thirdOrt = {thirdOrtDir.x, thirdOrtDir.y, thirdOrtDir.z};
                    secondOrt = vectorMultiplication(
                        firstOrt, 
                        thirdOrt);
            
           
        }
        // Removes the component along the bond, so the second axis is perpendicular to it.
        secondOrt = getVectorNormalToFirst (firstOrt, secondOrt);
        l = getVectorLength (secondOrt);
        // Under 0.01 the reference was almost parallel to the bond, for example an SP atom's
        // opposite bind or the bond's own bind, so the old atom's stored "direction" is used
        // instead.
        if ( l<0.01 ) {
            secOrtDir = (FreeBind) atomBinds.get ("direction");
            secondOrt = secOrtDir.getVector();
            secondOrt = getVectorNormalToFirst (firstOrt, secondOrt);
            l = getVectorLength (secondOrt);
        }
            // Normalises with whichever length the chosen reference produced.
            secondOrt[0] /= l;
            secondOrt[1] /= l;
            secondOrt[2] /= l;
        // Second × first is the same handedness getOrts uses, so the stored "thirdOrt" matches the
        // frame later rebuilt from the first two axes.
        double[] thirdOrt = vectorMultiplication( secondOrt, firstOrt );
        
        // aquant is already incremented, so aquant-1 is the new vertex's model index and nold-1 is
        // its parent's.
        double[] sht = mm.getVertex (nold-1);
        mm.addVert( name, 
            sht[0]+fb.x,
            sht[1]+fb.y,
            sht[2]+fb.z);
        mm.addBind (nold-1, aquant-1, getBondType(fold), bangle);

         
        Hashtable ht = new Hashtable();
        ht.put ("direction", new FreeBind (
                secondOrt[0],
                secondOrt[1],
                secondOrt[2]
                ));
        ht.put("type", new Integer(btype));
        ht.put("thirdOrt", new FreeBind (
                thirdOrt[0],
                thirdOrt[1],
                thirdOrt[2]
                ));
        // The back bind -fb goes under nbnew; the cases below fill the other numbers in ascending
        // order, skipping nbnew.
        ht.put(new Integer(nbnew), new FreeBind (fb1));
        
        // For S and unknown codes only the back bind is stored, through the default case.
        switch (btype) {
            case( S2 ): {
                // One vector at 72 degrees from the bond. nbnew must be 1 or 2, otherwise the loop
                // writes twice and index 1 overflows b.
                double[][] b = new double[1][];
                b[0] = getS2 (firstOrt, secondOrt, angle);
                
                int count=0;
                for (int i=1; i<=2; i++) {
                    if (i != nbnew) {
                        ht.put(new Integer(i),new FreeBind( b[count][0], b[count][1], b[count][2] ));
                        count++;
                    }
                }
                break;
            }
            case( SP ): {
                // nbnew%2+1 maps 1 to 2 and 2 to 1; that bind continues straight along fb, which
                // makes the atom linear.
                ht.put(new Integer(nbnew % 2 + 1), new FreeBind (fb));
                
                break;
            }
            case (SP2 ): {
                // Two vectors at ±60 degrees from the bond, rotated about it by angle, so with the
                // back bind they are 120 degrees apart; their numbers come from
                // GeneratePermutation.
                double[][] b = {
                    getSP2PI2 (firstOrt, secondOrt, angle, 0),
                    getSP2PI2 (firstOrt, secondOrt, angle, 1)
                };
                int count=0;
                for (int i=2; i<=3; i++) {
                    
                    ht.put(new Integer(this.GeneratePermutation (i, btype, nbnew)),
                            new FreeBind( b[count][0], b[count][1], b[count][2] ));
                    count++;
                    
                    
                }
                
                break;
            }
                
            case( SP2PI  ): {
                int count = 0;
                double[][] b = new double [3][];
                // With nbnew 1, getSP2PI2M ignores angle and gives three vectors perpendicular to
                // the bond at azimuths 0, 120 and 240 degrees. Otherwise it gives two ±60 degree
                // vectors plus one along the rotated third axis. nbnew must lie in 1..4 so that
                // exactly three are written.
                if (nbnew ==1 ) {
                    b[0] = getSP2PI2M(firstOrt, secondOrt, angle, 1);
                    b[1] = getSP2PI2M(firstOrt, secondOrt, angle, 2);
                    b[2] = getSP2PI2M(firstOrt, secondOrt, angle, 3);
                    
                } else {
                    b[0] = getSP2PI2 (firstOrt, secondOrt, angle, 0);
                    b[1] = getSP2PI2 (firstOrt, secondOrt, angle, 1);
                    b[2] = getSP2PI2 (firstOrt, secondOrt, angle, 2);
                    
                }
                for (int i=1; i<=4; i++) {
                    
                    
                    if ( i!= nbnew ) {
                        ht.put(new Integer(i),new FreeBind( b[count][0], b[count][1], b[count][2] ));
                        count++;
                    }
                }
                break;
            } 
            case( SP2PI2  ): {
                int count = 0;
                double[][] b = new double [4][];
                // With nbnew up to 2, the first vector continues along the bond and three lie
                // perpendicular to it at 0, 120 and 240 degrees. Otherwise there are two ±60
                // degree vectors and two along ±third axis. nbnew must lie in 1..5.
                if (nbnew <=2 ) {
                    b[0] = getSP2PI2M(firstOrt, secondOrt, angle, 0);
                    b[1] = getSP2PI2M(firstOrt, secondOrt, angle, 1);
                    b[2] = getSP2PI2M(firstOrt, secondOrt, angle, 2);
                    b[3] = getSP2PI2M(firstOrt, secondOrt, angle, 3);
                    
                } else {
                    b[0] = getSP2PI2 (firstOrt, secondOrt, angle, 0);
                    b[1] = getSP2PI2 (firstOrt, secondOrt, angle, 1);
                    b[2] = getSP2PI2 (firstOrt, secondOrt, angle, 2);
                    b[3] = getSP2PI2 (firstOrt, secondOrt, angle, 3);
                    
                }
                for (int i=1; i<=5; i++) {
                    if ( i!= nbnew ) {
                        ht.put(new Integer(i),new FreeBind( b[count][0], b[count][1], b[count][2] ));
                        count++;
                    }
                }
                break;
            } 
            case( OCT ): {
                // Vector 1 continues along the bond and the other four lie perpendicular to it at
                // azimuths angle, +180, +90 and +270 degrees, giving six octahedral directions
                // with the back bind.
                double[][] b = {
                    getOct (firstOrt, secondOrt, angle, 0),
                    getOct (firstOrt, secondOrt, angle, 1),
                    getOct (firstOrt, secondOrt, angle, 2),
                    getOct (firstOrt, secondOrt, angle, 3),
                    getOct (firstOrt, secondOrt, angle, 4)
                };
                int count = 0;
                for (int i=1; i<=6; i++) {
                    if (i != nbnew) {
                        ht.put(new Integer(i),
                                new FreeBind( b[count][0], b[count][1], b[count][2] ));
                        count++;
                    }
                }
                break;
            }            
            case( SP3 ): {
                // Three vectors at about 70.5 degrees from the outgoing bond and 120 degrees apart
                // in azimuth, so each makes about 109.5 degrees with the back bind.
                double[][] b = {
                    getSP3 (firstOrt, secondOrt, angle, 0),
                    getSP3 (firstOrt, secondOrt, angle, 1),
                    getSP3 (firstOrt, secondOrt, angle, 2)
                };
                
                int count=0;
                for (int i=1; i<=4; i++) {
                    if (i != nbnew) {
                        ht.put(new Integer(i),new FreeBind( b[count][0], b[count][1], b[count][2] ));
                        count++;
                    }
                }
                break;
            }
            default:
                break;
            
        }
        if ( !ht.isEmpty() ) 
            freeBinds.put(new Integer(aquant), ht);
    }
    /**
     * Subtracts the projection of second onto first. Example: first (2,0,0) and second (1,1,0)
     * give sc 2 and fl² 4, so the result is (1-2·2/4, 1, 0) = (0,1,0). first must be nonzero.
     */
    private double[] getVectorNormalToFirst(double[] first, double[] second) {
        double[] ret = {second[0], second[1], second[2]};
        double sc = scalarProduct(first, second);
        double fl = getVectorLength (first);
        for (int i = 0; i<3; i++) {
            ret[i] -= sc*first[i]/(fl*fl);
        }
        return ret;
    }
    private double scalarProduct(double[] first, double[] second) {
        double ret = 0;
        for (int i=0; i<3; i++) {
            ret += first[i] * second[i];
        }
        return ret;
    }
    private double getVectorLength(double[] vector) {
        return Math.sqrt(vector[0]*vector[0] + vector[1]*vector[1] + vector[2]*vector[2]);
    }    
    // builds an orthonormal basis from the two given directions
    private double[][] getOrts (double[] firstOrt, double[] secondOrt) {
        
        // The result is orthonormal only when the two inputs are perpendicular, because second is
        // normalised but not orthogonalised; the third row is second × first.
        double[][] ret = new double[3][3];
        double l;
        l = getVectorLength (firstOrt);
        ret[0][0] = firstOrt[0] / l;
        ret[0][1] = firstOrt[1] / l;
        ret[0][2] = firstOrt[2] / l;
        
        ret[1][0] = secondOrt[0];
        ret[1][1] = secondOrt[1];
        ret[1][2] = secondOrt[2];
        l = Math.sqrt(ret[1][0]*ret[1][0] + ret[1][1]*ret[1][1] + ret[1][2]*ret[1][2]);
        ret[1][0] = ret[1][0] / l;
        ret[1][1] = ret[1][1] / l;
        ret[1][2] = ret[1][2] / l;
        
        
        ret[2][0] = ret[1][1]*ret[0][2] - ret[1][2]*ret[0][1];
        ret[2][1] = ret[1][2]*ret[0][0] - ret[1][0]*ret[0][2];
        ret[2][2] = ret[1][0]*ret[0][1] - ret[1][1]*ret[0][0];
        l = Math.sqrt( ret[2][0]*ret[2][0] + ret[2][1]*ret[2][1] + ret[2][2]*ret[2][2]);
        
        ret[2][0] = ret[2][0] / l;
        ret[2][1] = ret[2][1] / l;
        ret[2][2] = ret[2][2] / l;
        return ret;
    }

    /**
     * Computes the cross product v0 × v1; for example (1,0,0) × (0,1,0) gives ret[2] = 0 + 1·1 =
     * 1, that is (0,0,1).
     */
    private double[] vectorMultiplication(
            double[] v0, double[] v1) {

         double [] ret = new double [3];
         
         ret[0] = -v1 [1]*v0[2] + v1[2]*v0[1];
         ret[1] = -v1 [2]*v0[0] + v1[0]*v0[2];
         ret[2] = -v1 [0]*v0[1] + v1[1]*v0[0];
         return ret;
    }

    /**
     * Returns firstOrt rescaled to length S_L.
     */
    private double[] getS( double[] firstOrt, double[] secondOrt) {
        double l = this.getVectorLength (firstOrt);
        double[] ret = {
            S_L * firstOrt[0]/l,
            S_L * firstOrt[1]/l,
            S_L * firstOrt[2]/l};
        return ret;
    }
    
    private double[] getS2( double[] firstOrt, double[] secondOrt,
        double angle) {
        // 0.4π is 72 degrees from the first axis.
        double a = Math.PI*0.4;
        double[][] orts = getOrts(firstOrt, secondOrt);
        return getVector (orts, a, angle, S2_L);
    }

    private double[] getSP2PI2( double[] firstOrt, double[] secondOrt,
        double angle, int num) {
        double a=0, l=0;
        
        // num 0 and 1 lie at ±60 degrees from the first axis, and negative a mirrors the azimuth.
        // num 2 and 3 sit at 90 degrees with the azimuth shifted by ±90, which is ±third axis when
        // angle is 0. Any other num leaves a and l at 0 and yields a zero vector.
        switch (num) {
            case (0): {
                a = 2*Math.PI/6;
                l = SP2_L;
                break;
            }
            case (1): {
                a = -2*Math.PI/6;
                l = SP2_L;
                break;
            }
            case (2): {
                a = +0.5*Math.PI;
                angle +=0.5*Math.PI;
                l = PI_L;
                break;
            }
            case (3): {
                a = +0.5*Math.PI;
                angle -= 0.5*Math.PI;
                l = PI_L;
                break;
            }
            default: {
            }
                
        }
        double[][] orts = getOrts(firstOrt, secondOrt);
        return getVector (orts, a, angle, l);
    }

    private double[] getSP2PI2M( double[] firstOrt, double[] secondOrt,
        double angle, int num) {
        double a=0, l=0;
        
        // Overrides the caller's angle: num 0 lies along the first axis, and num 1 to 3 lie
        // perpendicular to it at azimuths 0, 120 and 240 degrees (2π/1.5 = 4π/3).
        switch (num) {
            case (0): {
                a = 0.0;
                l = SP2_L;
                angle=0;
                break;
            }
            case (1): {
                a = 0.5*Math.PI;
                l = PI_L;
                angle=0;
                break;
            }
            case (2): {
                a = 0.5*Math.PI;
                l = PI_L;
                angle=2*Math.PI/3.0;
                break;
            }
            case (3): {
                a = 0.5*Math.PI;
                l = PI_L;
                angle=2*Math.PI/1.5;
                break;
            }
            default: {
            }
        }
        double[][] orts = getOrts(firstOrt, secondOrt);
        return getVector (orts, a, angle, l);
    }
    

    private double[] getSP3( double[] firstOrt, double[] secondOrt,
        double angle, int num) {
        
        double cos_A = 1.0/3.0;
        double a;
        double[][] orts;
        // acos(1/3) ≈ 70.53 degrees is 180 minus the tetrahedral angle; num 1 and 2 add 120 and
        // 240 degrees of azimuth, and num 0 keeps angle.
        a = Math.acos(cos_A);
        switch( num) {
            case( 1): {
                angle += Math.PI*2.0/3.0;
                break;
            }
            case( 2): {
                angle += Math.PI*2.0/1.5;
                break;
            }
            default: {
            }
        }
        orts = getOrts (firstOrt, secondOrt);
        return getVector (orts, a, angle, SP3_L);
    }
    private double[] getOct( double[] firstOrt, double[] secondOrt, 
        double angle, int num) {
        
        // 90 degrees puts a bind in the plane perpendicular to the bond; num 1 sets a to 0 so that
        // bind points along the first axis.
        double a = Math.PI*0.5;
        double l = OCT_L;
        
        switch (num) {
            case (1): {
                a = 0.0;
                break;
            }
            case(2): {
                angle += Math.PI;
                break;
            }
            case(3): {
                angle += Math.PI*0.5;
                break;
            }
            case(4): {
                angle += Math.PI*1.5;
                break;
            }
            default: {
            }
        }
        double[][] orts = getOrts(firstOrt, secondOrt);
        return getVector (orts, a, angle, l);
    }
    
    /**
     * Turns spherical coordinates in the frame orts into a Cartesian vector: polar angle a from
     * the first axis, azimuth angle measured from the second axis toward the third, and length l.
     * For example, a=π/2 and angle=π/2 give l times the third axis.
     */
    private double[] getVector (double[][] orts, double a, double angle, double l) {
        double[] ret = {
            l*(Math.cos(a)*orts[0][0] + Math.sin(a)*Math.cos(angle)*orts[1][0] + 
            Math.sin(a)*Math.sin(angle)*orts[2][0] ),
            l*( Math.cos(a)*orts[0][1] + Math.sin(a)*Math.cos(angle)*orts[1][1] +
            Math.sin(a)*Math.sin(angle)*orts[2][1] ),
            l*( Math.cos(a)*orts[0][2] + Math.sin(a)*Math.cos(angle)*orts[1][2] +
            Math.sin(a)*Math.sin(angle)*orts[2][2] )
        };
        return ret;
    }
    
    
    /**
     * 2 and 3 map to DOUBLE_BIND and TRIPPLE_BIND; any other value, including 0 or negative ones,
     * gives SINGLE_BIND.
     */
    public int getBondType(int mult){
        
        int bt = SINGLE_BIND;
        
        if (mult == 2) bt = DOUBLE_BIND;
        
        if (mult == 3) bt = TRIPPLE_BIND;
        
        return bt;
        
    }
    
}
