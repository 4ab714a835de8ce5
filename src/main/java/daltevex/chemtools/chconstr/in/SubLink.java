/*
 * One strand of a GraphLink. It holds a multiplicity, two index parameters that GraphLink reads
 * back as its first and second index, an align value, and a draw flag that starts true.
 */
package daltevex.chemtools.chconstr.in;

public class SubLink {
	protected int linkMul; // multiplicity of a particular link
	protected int firstParam;
	protected int secondParam; 
	protected int linkalign;
	protected boolean shouldDrawFlag;
	
	public SubLink(int linkMul) {
		this.linkMul = linkMul;
		firstParam = 0;
		secondParam = 0;
		linkalign = 0;
		shouldDrawFlag = true;
	}

	public SubLink(int linkMul, int param1, int param2) {
		this.linkMul = linkMul;
		firstParam = param1;
		secondParam = param2;
		linkalign = 0;
		shouldDrawFlag = true;
	}

        /**
         * The draw flag is reset to true rather than copied.
         */
        public SubLink(SubLink sl) {
		this.linkMul = sl.linkMul;
		firstParam = sl.firstParam;
		secondParam = sl.secondParam;
		linkalign = sl.linkalign;
		shouldDrawFlag = true;
	}


	public boolean shouldDraw() {
            return shouldDrawFlag;
	}
        
        public void setShouldDrawFlag(boolean _shouldDrawFlag) {
            shouldDrawFlag = _shouldDrawFlag;
	}
}
