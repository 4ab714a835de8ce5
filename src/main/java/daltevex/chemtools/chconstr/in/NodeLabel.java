/*
 * Pairs a label's text with the position code passed to GraphNode.addLabel.
 */
package daltevex.chemtools.chconstr.in;

public class NodeLabel {
    public String text;
    public int pos;

    public NodeLabel(String t, int p) {
        text = t;
        pos = p;
    }
}
