/*
 * A link position with capacity linkMul, used multiplicity linksMulSum, coordinates, and a vertice
 * index, where -1 means unassigned.
 */
package daltevex.chemtools.chconstr.in;

public class SubNode {
	protected int verticeIndex = -1; 
	protected int linkMul = 0;
	protected int linksMulSum = 0;
	protected int x = 0;
	protected int y = 0;

	public SubNode() {
	}

	public SubNode(int linkMul) {
		this.linkMul = linkMul;
	}

	public SubNode(int linkMul, int x, int y) {
		this.linkMul = linkMul;
		this.x = x;
		this.y = y;
	}

	public SubNode(SubNode sn) {
		x = sn.x;
		y = sn.y;
		linkMul = sn.linkMul;
		linksMulSum = sn.linksMulSum;
		verticeIndex = sn.verticeIndex;
	}
}
