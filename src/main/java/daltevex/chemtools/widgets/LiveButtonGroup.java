package daltevex.chemtools.widgets;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Group of LiveButton plain+graph buttons<p> 
 * Panels can be checked as a radio button<br>
 */

public class LiveButtonGroup{
	private Vector m_lbuttonlist = new Vector();
	private int checked;
/**
 * Default constructor
 */
	public LiveButtonGroup(){};
/**
 * Adds LiveButton to this group and notifyes it<br>
 * @param lb - Liverbutton object<br> 
 */
	public void addButton(LiveButton lb) {
		if(lb == null) { System.out.println("Cannot add null button!"); return; }
		m_lbuttonlist.addElement(lb);
		lb.notifyGroup(this);
	};

/**
 * Set check for specified button<br>
 * <i> must belong to this group</i><br>
 * @param lbn - LiveButton to check<br> 
 */
	public void setCheck(LiveButton lbn) {
		if(lbn == null) { System.out.println("Cannot set check for null button!"); return; }
		for(Enumeration enumeration = m_lbuttonlist.elements(); enumeration.hasMoreElements();){
			LiveButton lb = (LiveButton)enumeration.nextElement();
			if(lbn == lb) {
				changeChecked(lb);
			}
		}	
	};

/**
 * Removes specified LiveButton from this group<br>
 * only prints a message if null<br>
 * @param lbn - Liverbutton object to remove<br> 
 */
	public void removeButton(LiveButton lbn) {
		if(lbn == null) { System.out.println("Cannot remove null button!"); return; }
		m_lbuttonlist.removeElement(lbn);
	};

/**
 * Changes button check state<br>
 * Called internally<br>  
 * @param lbn - Liverbutton object to check<br>
 */
    protected void changeChecked(LiveButton lbn){
		for(Enumeration enumeration = m_lbuttonlist.elements(); enumeration.hasMoreElements();){
			LiveButton lb = (LiveButton)enumeration.nextElement();
			if(lbn == lb) {
				lb.keepCheck(true);
			} else {
        		lb.keepCheck(false);
			}
		}
	};

} 

// end LiveButtonGroup.java
