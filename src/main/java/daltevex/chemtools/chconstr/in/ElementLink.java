/*
 * Plain holder for a position x, y and a multiplicity mul.
 */
package daltevex.chemtools.chconstr.in;

public class ElementLink {
	public int x;
	public int y;
	public int mul;
}
