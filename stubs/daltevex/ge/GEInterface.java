/*
 * Stand-in for the plug-in interface of the GE graphics host, which is not part
 * of this project: the host asks a plug-in for the object it draws.
 */
package daltevex.ge;

public interface GEInterface {
	/** Returns the object, ready to be drawn by the host. */
	public GEObject getGEObject();
}
