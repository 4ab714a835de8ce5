package daltevex.chemtools.chconstr.ui;

/**
 * WorkArea - main structure drawing area
 */
public class WorkArea extends UIElement{
	
}
