/*
 * A placed instance of an Element in the graph. It keeps its own copies of the element's link
 * positions (subnodes), tracks how much multiplicity each subnode has used, and stores user
 * options such as angle, 3D numbering and labels. Setting the node coordinate also moves the
 * subnodes, either onto the node point or by the node offset. addSublink refuses any link that
 * would exceed a subnode's capacity.
 */
package daltevex.chemtools.chconstr.in;

import java.awt.Point;
import java.util.Vector;

public class GraphNode extends GraphElement {
    protected SubNode[] m_snodes;  // links positions
    /**
     * False when the element has an image and its formula lacks "MT2{". Such nodes keep
     * per-subnode offsets instead of collapsing every subnode onto the node point.
     */
    private boolean isSimple;

    //Costomizing options destinated by user for an atom
    private boolean illegalValenceFlag = false;
    private boolean needHydrogensFlag = false;
    private double angle = 0.0;
    /**
     * -1 means no 3D number has been recorded yet; notifyAbout3D fills both bounds.
     */
    private int number3DMin = -1;
    private int number3DMax = -1;
    private int angleSubnode = -1;
    private boolean shouldUseAngleValue = false;
    
    //The reference to the node that was source for this one
    private GraphNode sourceNodeReference = null;

    protected NodeLabel[] m_labelList;

    public GraphNode(int elementIndex, Element el) {
        m_snodes = new SubNode[el.m_linksPos.length];
        for(int i = 0; i < el.m_linksPos.length; i++) {
            m_snodes[i] = new SubNode(el.m_linksPos[i]);
        }
        this.elementIndex = elementIndex;
        isSimple = true;
        m_logPos = new Point(0,0);
        if(el.getElementImage() != null && el.getFormula().indexOf("MT2{") == -1)
            isSimple = false;
    }

    /**
     * Copies the options and subnodes, but shares the source reference. Labels are not carried
     * over, so the copy starts with none, and GraphElement resets the drawn and passed flags.
     */
    protected GraphNode(GraphNode node) {
        super(node);
        isSimple = node.isSimple;
        illegalValenceFlag = node.illegalValenceFlag;
        needHydrogensFlag = node.needHydrogensFlag;
        angle = node.angle;
        number3DMin = node.number3DMin;
        number3DMax = node.number3DMax;
        angleSubnode = node.angleSubnode;
        shouldUseAngleValue = node.shouldUseAngleValue;
        sourceNodeReference = node.sourceNodeReference;
        
        m_snodes = new SubNode[node.m_snodes.length];
        for(int i = 0; i < m_snodes.length; i++) {
            m_snodes[i] = new SubNode(node.m_snodes[i]);
        }
    }

    public void setNodeCoord(int x,int y) {
        m_logPos = new Point(x,y);
        setLinksCoord(x,y);
    }

    public void setNodeCoord(Point p) {
        setNodeCoord(p.x, p.y);
    }

    /**
     * Non-simple nodes add x,y to each stored offset, so every call shifts again. For example,
     * offset (5,0) becomes (15,20) after setNodeCoord(10,20), and (25,40) after a second identical
     * call. Simple nodes put every subnode exactly on the node point.
     */
    private void setLinksCoord(int x, int y) {
        if(!isSimple) {
            for(int i=0;i<m_snodes.length;i++) {
                m_snodes[i].x += x;
                m_snodes[i].y += y;
            }
            return;
        }
        for(int i=0;i<m_snodes.length;i++) {
            m_snodes[i].x = x;
            m_snodes[i].y = y;
        }
    }

    /**
     * Returns a fresh Point, or null for an index outside the subnode array.
     */
    public Point getLinkCoord(int index) {
        if(index>=0 && index<m_snodes.length)
            return new Point(m_snodes[index].x, m_snodes[index].y);
        return null;
    }

    /**
     * Accepts a link only while the used sum stays within capacity. With linkMul 2 and sum 1,
     * adding 1 gives 2 and succeeds; adding 2 would give 3, so it is refused and nothing changes.
     */
    protected boolean addSublink(int index, int linkMul) {
        if(index>=0 && index<m_snodes.length) {
            if(m_snodes[index].linksMulSum+linkMul>m_snodes[index].linkMul)
                return false;
            m_snodes[index].linksMulSum += linkMul;
            return true;
        }
        System.out.println("Graph.addSublink: illegal subnode index: "+index);
        return false;
    }

    /**
     * Returns the node's own SubNode objects, not copies, whose used multiplicity is below
     * capacity, in subnode order.
     */
    protected SubNode[] getLinkableSublinks() {
        Vector flinks = new Vector();
        for(int i=0;i<m_snodes.length;i++) {
            if(m_snodes[i].linkMul>m_snodes[i].linksMulSum)
                flinks.addElement(m_snodes[i]);
        }
        SubNode[] ret = new SubNode[flinks.size()];
        for(int i=0;i<flinks.size();i++)
            ret[i] = (SubNode) flinks.elementAt(i);
        return ret;
    }

    public int getSubnodesNumber() {
        return m_snodes.length;
    }

    /**
     * Returns the first match. Unassigned subnodes hold -1, so asking for -1 finds the first
     * unassigned one.
     */
    public int getSubnodeIndexByVertice(int vert) {
        for(int i=0;i<m_snodes.length;i++)
            if(m_snodes[i].verticeIndex == vert) {
                return i;
            }
        return -1;
    }

    /**
     * Grows the array by one per call; getLabels returns null until the first label is added.
     */
    public void addLabel(String label,int pos) {
        if(m_labelList == null) {
            m_labelList = new NodeLabel[1];
            m_labelList[0] = new NodeLabel(label,pos);
            return;
        }
        NodeLabel[] nlist = new NodeLabel[m_labelList.length+1];
        System.arraycopy(m_labelList,0,nlist,0,m_labelList.length);
        nlist[m_labelList.length] = new NodeLabel(label,pos);
        m_labelList = nlist;
    }

    public NodeLabel[] getLabels() {
        return m_labelList;
    }
    
    /**
     * Also switches shouldUseAngle on; this class has no method that clears it.
     */
    public void setAngle(double _angle,int _angleSubnode) {
        this.angle = _angle;
        this.angleSubnode = _angleSubnode;
        this.shouldUseAngleValue = true;
    }
    
    public boolean getIllegalValenceFlag() {
        return illegalValenceFlag;
    }
    
    public void setIllegalValenceFlag(boolean _illegalValenceFlag) {
        this.illegalValenceFlag = _illegalValenceFlag;
    }
    
    public boolean getNeedHydrogensFlag() {
        return needHydrogensFlag;
    }
    
    public void setNeedHydrogensFlag(boolean _needHydrogensFlag) {
        this.needHydrogensFlag = _needHydrogensFlag;
    }
    
    public double getAngle() {
        return angle;
    }

    public void setNumber3DMin(int _number3DMin){
        number3DMin = _number3DMin;
    }
    
    public int getNumber3DMin(){
        return number3DMin;
    }
    
    public void setNumber3DMax(int _number3DMax){
        number3DMax = _number3DMax;
    }
    
    public int getNumber3DMax(){
        return number3DMax;
    }
    
    public int getAngleSubnode() {
        return angleSubnode;
    }
    
    public boolean shouldUseAngle(){
        return shouldUseAngleValue;
    }
    
    public GraphNode getSourceNodeReference(){
        return sourceNodeReference;
    }
    
    public void setSourceNodeReference(GraphNode _sourceNodeReference){
        this.sourceNodeReference = _sourceNodeReference;
    }
    
    /**
     * Widens the recorded range. Counters 3 then 1 give max 3 and min 1, because min is taken as
     * it comes while still -1.
     */
    public void notifyAbout3D(int counter){
        if(counter > number3DMax) number3DMax = counter;
        if(counter < number3DMin || number3DMin == -1) number3DMin = counter;
    }
    
    /**
     * Shows the range one-based: min 1 and max 3 give "2...4", equal bounds give a single number,
     * and an untouched node gives "0".
     */
    public String getNumber3DString(){
        if(number3DMin == number3DMax) return Integer.toString(number3DMax + 1);
        else return Integer.toString(number3DMin + 1) + "..." + Integer.toString(number3DMax + 1);
    }
}
