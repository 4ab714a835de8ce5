/*
 * Keeps a list of distinct Element instances addressed by position, where "distinct" means unequal
 * under Element.equals.
 */
package daltevex.chemtools.chconstr.in;

import java.util.Vector;

public class ElementTable {
	private Vector m_table;
	public ElementTable() {
		m_table = new Vector();
	}

	/**
	 * Returns the index of an equal element already stored, or appends el. In that case the rescan
	 * returns the last position, because no earlier entry matched.
	 */
	public int addElement(Element el) {
		for (int i = 0; i < m_table.size(); i++)
			if(el.equals((Element)m_table.elementAt(i))) return i;
		m_table.addElement(el);
		return getElementIndex(el);
	}

	public int getElementsCount() {
		return m_table.size();
	}

	public int getElementIndex(Element el) {
		for (int i = 0; i < m_table.size(); i++) {
			Element e = (Element)m_table.elementAt(i);
			if(e.equals(el))
				return i;
		}
		return -1;
	}

	/**
	 * Merges another table and returns, for each of its indexes, the matching index here. For
	 * example, this=[B] and other=[A,B] gives [1,0]. Elements are added by reference, not copied.
	 */
	public int[] addElementTable(ElementTable table) {
		int tsize = table.m_table.size();
		int[] addels = new int[tsize];
		Element[] toAdd = new Element[tsize];
		table.m_table.copyInto(toAdd);
		for (int i = 0; i < toAdd.length; i++) {
   			addels[i] = addElement(toAdd[i]);
		}
		return addels;
	}

	public Element getElement(int index) {
		return (Element)m_table.elementAt(index);
	}
	
	public void clearTable(){
		m_table.removeAllElements();
	}
}
