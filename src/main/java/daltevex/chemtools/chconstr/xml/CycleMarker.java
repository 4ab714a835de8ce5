package daltevex.chemtools.chconstr.xml;

/**
 * Container for additional data related with vertice.
 */
public class CycleMarker {
    /**
     * The subnode is set only by the three-argument constructor and stays 0 otherwise.
     */
    protected int vertice; 
    protected int subnode;
    protected int linkMul;
    protected int linkalign;
    protected boolean showbondFlag;
    protected double angle;
    protected boolean shouldUseAngleValue;
    protected String angleTarget; 

    public CycleMarker(int vert, int linkMul) {
        // Bonds are shown by default, and the angle is ignored until setAngle is called.
        showbondFlag = true;
        angle = 0d;
        shouldUseAngleValue = false;
        this.linkMul = linkMul;
        this.vertice = vert;
    }
    /**
     * (for grouping functionality)
     * @param vert - vertice
     * @param snode - subgroup node
     * @param linkMul - link multiplicity
     */
    public CycleMarker(int vert, int snode, int linkMul) {
        showbondFlag = true;
        angle = 0d;
        shouldUseAngleValue = false;
        this.linkMul = linkMul;
        this.subnode = snode;
        this.vertice = vert;
    }
    /**
     * Sets angle and its target and marks the angle value as used.
     */
    public void setAngle(double _angle, String _angleTarget) {
        angle = _angle;
        angleTarget = _angleTarget;
        shouldUseAngleValue = true;
    }
    public double getAngle() {
        return angle;
    }
    public boolean shouldUseAngle() {
        return shouldUseAngleValue;
    }
    public String getAngleTarget() {
        return angleTarget;
    }
    public boolean showBond() {
        return showbondFlag;
    }
    public void setShowbondFlag(boolean _showbondFlag) {
        showbondFlag = _showbondFlag;
    }
}
