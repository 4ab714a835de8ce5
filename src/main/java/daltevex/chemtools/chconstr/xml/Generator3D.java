/*
 * Turns a molecule graph into a nested XML script of molecule, bond, atom and atomgroup elements.
 * setGraph must come first: get3Dscript copies the source graph into a flat working graph, scales
 * its coordinates, expands group nodes and may add hydrogens. It then walks that graph depth first
 * from a start vertex, appending markup to desc. While it walks, m_stack holds the chain of parent
 * vertices, and getBondNumber reads and restores that chain to number each bond by its angle
 * around the parent. Passed marks stop revisits, and they are cleared once the walk ends.
 */
package daltevex.chemtools.chconstr.xml;

import java.awt.Point;

import daltevex.chemtools.chconstr.in.Element;
import daltevex.chemtools.chconstr.in.ElementTable;
import daltevex.chemtools.chconstr.in.Graph;
import daltevex.chemtools.chconstr.in.GraphLink;
import daltevex.chemtools.utils.IntStack;

/**
 * 3D pictures script generator.
 * This class uses molecule graph and vertices' coordinate positions to produce
 * 3D layout information.
 */
public class Generator3D {
    /**
     * Flattened working copy built by createFlatGraph; every walk and lookup after flattening runs
     * on it.
     */
    private Graph m_graph;
    /**
     * Graph given to setGraph; it is only read, apart from the source-graph reference it is given.
     */
    private Graph m_srcGraph;
    private ElementTable m_table;

    /**
     * Markup accumulated during one get3Dscript call; the call resets it first.
     */
    private String desc;
    //--- chain of parent vertices of the current node
    private IntStack m_stack=new IntStack();
    /**
     * Pushed and popped in step with the walk so that getBondNumber can pop and restore an entry
     * for each bond.
     */
    private IntStack m_bondShift=new IntStack();
    private int vn;
    private int m_startIndex;
    /**
     * Visit order passed to notifySourceNode; the root gets 0 and each addNode call takes the next
     * value.
     */
    private int nodeCounter;
    
    public Generator3D() {
        this.desc = "";
    }

    /**
     * Also replaces the element table with the graph's own table, so a call to setElementTable
     * only takes effect after this call.
     */
    public void setGraph(Graph graph) {
        m_srcGraph = graph;
        m_table = m_srcGraph.m_table;
    }

    public void setElementTable(ElementTable t) {
        m_table = t;
    }

    /**
     * Molecule script generating routine
     * @return script component describing molecule
     */
    public String get3Dscript() {
        int[] vert = m_srcGraph.getVerticesIndexes(); 
        int startIndex;
        desc = "";
        // A source graph with no vertices produces an empty script and leaves the working graph
        // unbuilt.
        if (vert.length != 0) {
            createFlatGraph();
            startIndex = getStartVertice();
            m_startIndex = startIndex;
            this.vn = 1;
            addRoot(startIndex);
            m_bondShift.pop();
            m_stack.pop();
        }
        return desc;
    }

    private int getStartVertice(){
        int[] vert=m_graph.getVerticesIndexes();
        // Prefers the first vertex whose element has valence 1 and falls back to the first vertex
        // in the working graph.
        int startIndex = startVert1(vert);
        if (startIndex!=-1) return startIndex;
        startIndex = vert[0];
        return startIndex;
    }
    private int startVert1(int[] vert){
        for(int i=0;i<vert.length;i++){
            int elindex=m_graph.getElementIndex(vert[i]);
            // Valence comes from the source graph's table, even if setElementTable set a different
            // one.
            if(m_srcGraph.m_table.getElement(elindex).getValence()==1){
                return vert[i];
            }
        }
        return -1;
    }
    /**
     * expand each group's node into atom-chain respecting coordinate system.
     *
     * Method determines maximal size of "composite" atom graph and assumes
     * all atoms in final layout must be the same size.
     *
     */
    private void createFlatGraph(){
        m_srcGraph.setSourceGraphReference(m_srcGraph);
        m_graph= new Graph(m_srcGraph);
        // Starts at 2, so the scale factor is never below 2 even when no element has a graph.
        int maxWidth = 2;
        int maxHeight = 2;
        for (int i=0; i<m_table.getElementsCount(); i++) {
            Element el = m_table.getElement(i);
            Graph elGraph = el.getElementGraph();
            if (elGraph != null) {
                if (elGraph.getWidth() > maxWidth) maxWidth = elGraph.getWidth();
                if (elGraph.getHeight() > maxHeight) maxHeight = elGraph.getHeight();
            }
        }

        //scale graph coordinates
        int[] vert=m_graph.getVerticesIndexes();
        // Example: with a largest element graph 3 wide and 2 high, vertex (1,2) becomes (3,4).
        for(int i=0;i<vert.length;i++){
            Point p = m_graph.getVerticeCoord(vert[i]);
            p.x *= maxWidth;
            p.y *= maxHeight;
            m_graph.setVerticeCoord(vert[i],p);
        }

        {
            // Expansion runs after scaling, so expandNode sees the spread-out coordinates.
            for(int i=0;i<vert.length;i++){
                m_graph.expandNode(vert[i]);
            }
        }
        if (m_graph.addHydrogensMode()) m_graph.addHydrogens();
    }
    private void addRoot(int startIndex){
            nodeCounter = 0;
            this.m_startIndex = startIndex;
            int[] linkTo = m_graph.getLinkedWith(startIndex);
            Element el = m_table.getElement(m_graph.getElementIndex(startIndex));
            String formula = el.getFormula();
            this.desc += "<molecule nodename=\""
                    +formula+"\" nodealias=\"vert"+startIndex+"\" nodebonds=\""+
                    this.getBondTypeString(this.getBondType(startIndex))+"\" debugMode=\"" + m_graph.debugMode()
                    + "\"  >\n";
            // The root is marked passed before its neighbours are visited, so ring links that lead
            // back to it are not followed again.
            m_graph.markNodePassed(startIndex);
            m_graph.notifySourceNode(startIndex, nodeCounter++);
            if (linkTo.length != 0) {
                for (int i=0; i<linkTo.length; i++) {
                    // Each root link is marked passed before any descent, whether or not its far
                    // end has already been reached through a ring.
                    m_graph.markLinkPassed(startIndex, linkTo[i]);
                    m_bondShift.push(0);
                    if (!m_graph.isNodePassed(linkTo[i])) {
                        this.addNode(startIndex,linkTo[i]);
                    }
                    this.m_bondShift.pop();
                }
            }
            this.desc += "</molecule>\n";
            // Clears every passed mark, so a later call starts the walk from scratch.
            m_graph.unmarkPassedAll();
    }
    private void addNode(int parentVert, int vertIndex) {
            // parentVert stays on m_stack for the whole subtree, so getBondNumber finds it and the
            // grandparent beneath it.
            m_stack.push(parentVert);
            this.m_bondShift.push(0);
            GraphLink gl = m_graph.getLink(parentVert,vertIndex);
            int bondType = this.getBondType(parentVert);
            this.desc += "<bond bondnumber=\""+this.getBondNumber(vertIndex, bondType)+"\" multiplicity=\""+gl.getSublinkMultiplicity()+"\" >\n";
            int[] linkTo = m_graph.getLinkedWith(vertIndex);
            Element el = m_table.getElement(m_graph.getElementIndex(vertIndex));
            String formula = el.getFormula();
            m_graph.markNodePassed(vertIndex);
            m_graph.notifySourceNode(vertIndex, nodeCounter++);
            // One link means the parent is the only neighbour, so the vertex is written as a plain
            // atom without an alias.
            if (linkTo.length == 1) {
                this.desc += "<atom> "+formula+" </atom>\n";
            }
            else {
                this.desc += "<atomgroup nodename=\""+formula+"\" nodealias=\"vert"+vertIndex+"\" nodebonds=\""+this.getBondTypeString(this.getBondType(vertIndex))+"\" " +
                    " bondnumber=\""+ 1 + "\" " +m_graph.getAngleString(vertIndex)+" >\n";
                for (int i=0; i<linkTo.length; i++) {
                    if (!m_graph.isNodePassed(linkTo[i])) {
                        this.addNode(vertIndex, linkTo[i]);
                    }
                    else {
                        // A passed neighbour other than the parent closes a ring; it is written as
                        // a bond that refers back by alias instead of a nested node.
                        if (parentVert!=linkTo[i]) {
                            gl = m_graph.getLink(vertIndex, linkTo[i]);
                            // The bond leaves vertIndex, so vertIndex is its parent while it is numbered.
                            m_stack.push(vertIndex);
                            this.desc += "<bond bondnumber=\""+this.getBondNumber(linkTo[i], bondType)+"\" multiplicity=\""+gl.getSublinkMultiplicity()+"\" >\n";
                            m_stack.pop();
                            this.desc += "<boundToAtom alias=\"vert"+linkTo[i]+"\""+" bondnumber=\""+1+"\" />\n";
                            this.desc += "</bond>\n";
                        }
                    }
                }
                this.desc += "</atomgroup>\n";
            }
            this.desc += "</bond>\n";
            m_bondShift.pop();
            m_stack.pop();
    }
    private String getBondTypeString(int btype) {
        switch(btype) {
            case 0: return "s";
            case 1: return "s2";
            case 2: return "sp";
            case 3: return "sp2";
            case 4: return "sp2pi";
            case 5: return "sp3";
            case 6: return "sp2pi2";
            case 7: return "oct";
            default: return "";
        }
    }
    /**
     * Maps a vertex's valence, highest link multiplicity and (for valence 5 or more) link count to
     * a type code for getBondTypeString. Example: valence 4 with a double link gives 3, which is
     * "sp2"; valence 5 with four links gives 4, which is "sp2pi"; valence 1 and any unlisted
     * combination give 0, which is "s".
     */
    private int getBondType(int vert) {
        int val = this.m_graph.getValence(vert);
        int maxMul = this.m_graph.getMaxMultiplicity(vert);
        int linksNum = -1;
        if (val >= 5) {
            linksNum = this.m_graph.getLinksNum(vert);
        }
        int ret = 0;
        switch (val) {
            case 2: if (maxMul == 1) ret = 1;
            break;
            case 3: if (maxMul == 1) ret = 5;
                if (maxMul == 2) ret = 3;
            break;
            case 4: if (maxMul == 1) ret = 5;
                if (maxMul == 2) ret = 3;
                if (maxMul == 3) ret = 2;
            break;
            case 5: if (linksNum <= 3) ret = 5;
                if (linksNum == 4) ret = 4;
                if (linksNum == 5) ret = 6;
            break;
            case 6: ret = 7;
            break;
        }
        return ret;
    }
    /**
     * Needs the parent on top of m_stack and pops up to two entries; bondType is not read. It
     * returns the 1-based position of vert's angle among the sorted angles of all the parent's
     * links plus a leading zero. The grandparent counts as 0, so it sorts to the front with that
     * zero entry. If no angle matches within 1e-7, the result is one past the last position.
     */
    private int getBondNumber(int vert, int bondType) {
        int startBondNumber = 1;
        double angle = 0d;
        int parent = this.m_stack.pop();
        int pparent = -1;
        if (m_stack.size() > 0) pparent = this.m_stack.pop();
        int currshift = m_bondShift.pop();

        int[] plinks = this.m_graph.getLinkedWith(parent);
        double[] angles = new double[plinks.length+1];

        angles[0] = 0d;
        angle = this.getAngle(pparent, parent, vert);
        for (int i=0; i<plinks.length; i++) {
            if (plinks[i] == pparent) angles[i+1] = 0d;
            else {
                angles[i+1] = (getAngle(pparent, parent, plinks[i]));
            }
        }
        sortAngles(angles);
        int bnum = 0;
        for (int i=startBondNumber; i<angles.length; i++) {
            if (Math.abs(angles[i]-angle) < 0.0000001) {
                bnum = i; break;
            }
        }
        if (bnum == 0) bnum = angles.length;
        // Pushes back exactly what was popped, in reverse order, so the caller's stacks are
        // unchanged.
        this.m_bondShift.push(currshift);
        if (pparent >=0) this.m_stack.push(pparent);
        this.m_stack.push(parent);
        return bnum;
    }
    /**
     * Bubble sort in ascending order that repeats passes until one makes no swap.
     */
    private void sortAngles(double[] angles) {
        boolean hasSwap = true;
        while (hasSwap) {
            hasSwap = false;
            for (int i=0; i<angles.length-1; i++) {
                if (angles[i] > angles[i+1]) {
                    double tmp = angles[i];
                    angles[i] = angles[i+1];
                    angles[i+1] = tmp;
                    hasSwap = true;
                }
            }
        }
    }
    private double getAngle(int pparent, int parent, int vert) {
        double cos = 0d;
        double angle = 0d;
        double vmul = 0d;
        if (m_stack.size() >= 0) {
            // At the root there is no grandparent, so the incoming direction is taken as (0,-1).
            Point pvec = new Point(0,-1); //If root!!
            Point parcoord;
            Point vertcoord = m_graph.getVerticeCoord(parent);
            if (pparent >= 0) {
                parcoord = m_graph.getVerticeCoord(pparent);
                pvec = new Point(vertcoord.x - parcoord.x, vertcoord.y - parcoord.y);
            }
            Point ncoord = m_graph.getVerticeCoord(vert);
            Point nvec = new Point(ncoord.x - vertcoord.x, ncoord.y - vertcoord.y);

            double moda = Math.sqrt(nvec.x*nvec.x+nvec.y*nvec.y);
            double modb = Math.sqrt(pvec.x*pvec.x+pvec.y*pvec.y);
            // Normalised dot and cross products give the cosine and sine of the turn from the
            // incoming direction to the bond. Example: incoming (0,-1) and bond (1,0) give cos 0
            // and sine -1, so atan2 gives -PI/2 and the angle becomes PI/2.
            cos = (nvec.x*pvec.x+nvec.y*pvec.y)/(moda*modb);
            vmul = (nvec.x*pvec.y-nvec.y*pvec.x)/(moda*modb);
            angle = Math.atan2(vmul,cos)+Math.PI;
            // The angle is truncated to whole thousandths of a radian, and a thousandth of the
            // bond length is added. Bonds at the same rounded angle are therefore ordered by
            // length: PI/2 with length 1 becomes 1570.001.
            int tmp = (int)(angle*1000d);
            double blen = Math.sqrt(nvec.x*nvec.x+nvec.y*nvec.y)*0.001;
            angle = tmp+blen;
        }
        return angle;
    }
}
