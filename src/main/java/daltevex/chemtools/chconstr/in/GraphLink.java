/*
 * A graph edge made of one or more sublinks, each with its own multiplicity and two index
 * parameters. Callers walk the sublinks with an internal cursor: they loop while hasMoreSublinks()
 * is true, read through the get accessors and shouldDrawCurSublink(), then call nextSublink(). The
 * cursor is shared state, so only one walk may run at a time.
 */
package daltevex.chemtools.chconstr.in;

public class GraphLink extends GraphElement {
	protected SubLink[] m_links; // links array
        /**
         * Reset to 0 only when hasMoreSublinks reaches the end. A walk that stops early leaves the
         * cursor mid-array, and the next walk resumes there.
         */
        private int currpos; // iterator position;

	public GraphLink(int linkMul) {
		m_links = new SubLink[1];
		m_links[0] = new SubLink(linkMul);
                currpos = 0;
	}

	public GraphLink(int linkMul, int linkIndex1, int linkIndex2) {
		m_links = new SubLink[1];
		m_links[0] = new SubLink(linkMul, linkIndex1, linkIndex2);
                currpos = 0;
	}

	
	/**
	 * Copies each sublink. The copy's cursor starts at 0, and the SubLink copy constructor sets
	 * every draw flag back to true.
	 */
	protected GraphLink(GraphLink link) {
		super(link);
		m_links = new SubLink[link.m_links.length];
		for(int i=0;i<this.m_links.length;i++)
			m_links[i] = new SubLink(link.m_links[i]);
	}

        /**
         * Returning false also rewinds the cursor, so a finished loop can be run again straight
         * away.
         */
        public boolean hasMoreSublinks(){
            if(currpos==m_links.length){
                currpos = 0;
                return false;
            }
            return true;
        }
        
        protected int getCurrentIndex(){
            return currpos;
        }
        
        public void nextSublink(){
            currpos++;
        }
        
        /**
         * These accessors read the sublink under the cursor; calling them after nextSublink has
         * passed the last one throws ArrayIndexOutOfBoundsException.
         */
        public int getFirstIndex(){
            return m_links[currpos].firstParam;
        }
        
        public int getSecondIndex(){
            return m_links[currpos].secondParam;
        }
        
        public int getSublinkMultiplicity(){
            return m_links[currpos].linkMul;
        }

        public int getSublinkAlign(){
            return m_links[currpos].linkalign;
        }

	/**
	 * Grows the array by one and returns the new sublink's index, which can then be passed to
	 * setSublinkShouldDrawFlag.
	 */
	public int addSublink(int linkMul,int linkIndex1, int linkIndex2) {
            SubLink[] nlinks = new SubLink[m_links.length+1];
            System.arraycopy(m_links,0,nlinks,0,m_links.length);
            nlinks[nlinks.length-1] = new SubLink(linkMul, linkIndex1, linkIndex2);
            m_links = nlinks;
                return (m_links.length-1);
	}
        
        public void removeSublink(int linkIndex1,int linkIndex2) {
	}

    public int getSublinksNumber() {
        return m_links.length;
    }

     public boolean shouldDrawCurSublink(){
         return m_links[currpos].shouldDraw();
     }
    
     public void setSublinkShouldDrawFlag(int n,boolean flag){
         m_links[n].setShouldDrawFlag(flag);
     }


}
