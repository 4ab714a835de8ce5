package daltevex.chemtools.chconstr.ui;

import java.applet.Applet;
import java.awt.Panel;
import java.awt.ScrollPane;

import daltevex.chemtools.utils.ParamParser;

/**
 * Main applet container element, derived from UIElement(base class for all visual elements)
 * Responsible for proper layout of the application UI - toolbar, draw area and substance chooser
 * with scroll pane - allows scrolling of this parts of UI
 */

public class UIController extends UIElement{
    /** Variables and constants */

    /** Toolbar */
    private MainToolbar m_toolbar;
    /** Work area with scroll pane */
    private ScrollPane m_spWork;
    /** Element chooser with scroll pane */
    private ScrollPane m_spChooser;
    /** Element and prefabricated molecule chooser */
    private SubstanceChooser m_chooser;
    /** Draw area ("paper" for molecular structure drawing) */
    private WorkArea m_workArea;
    /** Host applet */
    private Applet m_host;
    // Toolbar position
    private int tpos;
    //Toolbar was moved flag
    private boolean isReposited;

    /** Constants for different area positions *****/
    /** Toolbar height */
    public static final int TOOLBARHEIGHT = MainToolbar.TBHEIGHT;
	/** Element chooser minimal height */
    public static final int CHOOSERMINHEIGHT = 116;
	/** Work area minimal height */
    public static final int WORKMINHEIGHT  = 100;

    public UIController(Applet host){
        m_host = host;
        //Initialize toolbar
        m_toolbar = new MainToolbar();
        m_toolbar.addRepositionListener(OnReposition);
        //Add toolbar to the container
        add(m_toolbar);
        //Create work area and chooser scroll panes
        m_spWork = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
        m_spChooser = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
        //Create container panes
        Panel chooserPane = new Panel();
        Panel workPane = new Panel();
        //Initialize chooser and set its size
        m_chooser = new SubstanceChooser();

	// The chooser and work area get fixed sizes larger than the view, so the panes scroll.
	m_chooser.setBounds(0,0,500,150);
        //Add chooser to the chooser pane
        chooserPane.add(m_chooser);
        //Add chooser pane to the scroll pane
        m_spChooser.add(chooserPane);
        //Add chooser scroll pane to the container
        add(m_spChooser);

        //Initialize work area
        m_workArea = new WorkArea();
	m_workArea.setBounds(0,0,700,500);
        //Add work area to the work pane
        workPane.add(m_workArea);
        //Add work pane to the scroll pane
        m_spWork.add(workPane);
        //Add work area scroll pane to the container
        add(m_spWork);
        /** Get parameters from host */
        // Get chooser bkg color
        String paramValue = m_host.getParameter(UIData.paramChooserBkg);
        if(paramValue!=null)
            m_chooser.setBackground(
                ParamParser.stringToColor(paramValue));
        else m_chooser.setBackground(UIData.defChooserBkg);
	// Get initial toolbar position
        tpos = ParamParser.stringToInt(m_host.getParameter(UIData.paramToolbarIniPos),190);
    }

    /**
     * Vertical order is: work pane above tpos, toolbar at tpos, chooser below it. With h=500,
     * tpos=190 the chooser starts at 227 and is 500-190-36-4 = 270 tall.
     */
    public void setBounds(int x, int y, int w, int h){
        super.setBounds(x,y,w,h);
        m_toolbar.setBounds(1,tpos,w-2,TOOLBARHEIGHT);
        m_spWork.setBounds(1,1,w-2,tpos-2);
        m_spChooser.setBounds(1,tpos+TOOLBARHEIGHT+1,w-2,h-tpos-TOOLBARHEIGHT-4);
        m_spWork.doLayout();
        m_spChooser.doLayout();
    }
    IRepositionListener OnReposition = new IRepositionListener(){
        public void proceedReposition(int shift){
			System.out.println("shift "+shift+" tpos "+tpos);
			//Check toolbar position conditions
			if((tpos+shift)>=(height-CHOOSERMINHEIGHT))
                return;
            if((tpos+shift)<=WORKMINHEIGHT)
                return;
            tpos+=shift;
            // Calculate chooser height
            int cht = height - tpos - TOOLBARHEIGHT -4;
            //Resize toolbar
            m_toolbar.setBounds(1,tpos,width-2,TOOLBARHEIGHT);
            m_spWork.setBounds(1,1,width-2,tpos-2);
            m_spChooser.setBounds(1,tpos+TOOLBARHEIGHT+1,width-2,cht);
            m_spWork.doLayout();
            m_spChooser.doLayout();
            // Repaints the chooser so its contents redraw after the resize.
            m_chooser.repaint();
                
        }
    };
}
// end of UIController
