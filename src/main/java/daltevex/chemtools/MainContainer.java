/*
 * Applet that shows one UIController panel, placed by absolute bounds because the layout manager
 * is null.
 */
package daltevex.chemtools;

import java.applet.Applet;

import daltevex.chemtools.chconstr.ui.UIController;

public class MainContainer extends Applet
{
	private UIController m_uctrl;

	public MainContainer()
	{
	}

	public void init()
	{
		setLayout(null);
		m_uctrl = new UIController(this);
		m_uctrl.setBounds(0, 20, 640, 360);
		add(m_uctrl);
	}

}
