/*
 * Holds an image, valence, weight, charge and formula through setters only. init sets the image
 * and formula to null and the numbers to zero.
 */
package daltevex.chemtools.chconstr.in;

import java.awt.Image;

public class Entity {
        private Image m_entityImage; 
        private int m_valence;
        private int m_weight;
        private int m_charge;
        private String m_formula;

	public Entity() {
		init();
	}

	public Entity(Entity e) {
	}

	protected void init() {
                m_entityImage = null;
                m_valence = 0;
                m_weight = 0;
                m_charge = 0;
                m_formula = null;
	}

	public void setValence(int valence) {
            m_valence = valence;
	}

	public void setFormula(String formula) {
		m_formula = new String(formula);
	}
        
	public void setEntityImage(Image img) {
		m_entityImage = img;
	}

}
