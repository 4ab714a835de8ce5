package daltevex.chemtools.chconstr.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import daltevex.chemtools.utils.ImageLoader;
import daltevex.chemtools.widgets.Dragger;
import daltevex.chemtools.widgets.IDraggerContainer;
import daltevex.chemtools.widgets.LiveButton;
import daltevex.chemtools.widgets.LiveButtonGroup;

/**
 * Application main toolbar class
 */



public class MainToolbar extends UIElement implements IDraggerContainer{
    /**
     * Variables and constants
     */

     //Colors
    private Color m_bkgCol;
    private Color m_lblCol;
    private Color m_borLight;
    private Color m_borDark;
    //Reposition listener element
    private IRepositionListener m_rl;

     /** Buttons */
    /** Mouse mode buttons */
    private LiveButton m_lbtArrow;
    private LiveButton m_lbtClearer;
    private LiveButton m_lbtSLink;
    private LiveButton m_lbtDLink;
    private LiveButton m_lbtTLink;
    private LiveButtonGroup m_lbg;
    /** File operations */
    private LiveButton m_lbtSave;
    private LiveButton m_lbtLoad;
    private LiveButton m_lbtNew;

    /** Header for in-applet repositioning */
    private Dragger m_hdr;

    public static final int HDRHEIGHT =4;
    public static final int BTNSIZE = 26;
    public static final int BTNYPOS = 9;
    public static final int TBHEIGHT = 36;
    public static final int BTNXPOS = 15;
    public static final int BTNDIST = 1;
    /**
     * Constructor - main toolbar
     */
    public MainToolbar(){
        //Superclass constructor
        super();
        //Set layout
        setLayout(null);
        //Set default colors
        m_bkgCol = SystemColor.control;
        m_lblCol = SystemColor.controlText;
        m_borLight = SystemColor.controlLtHighlight;
        m_borDark = SystemColor.controlDkShadow;
        //Temporary variables
        Image[] buttonImg = new Image[3];
        // Add header (for drag and drop functionality)
        m_hdr = new Dragger(this,Dragger.HORIZONTAL);
        add(m_hdr);
        //Initialize button group
        m_lbg = new LiveButtonGroup();

        //Initialize buttons
        //Arrow selector
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgArrow[i],this);
        m_lbtArrow = new LiveButton(buttonImg);
        // Mouse-mode buttons start at x=155, right of the file buttons that begin at BTNXPOS=15.
        int xpos = 155;
        m_lbtArrow.setBounds(xpos,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtArrow.setActionCommand("arrow");
        m_lbtArrow.addActionListener(OnPress);
        //Add this button to live button group
        m_lbg.addButton(m_lbtArrow);
        add(m_lbtArrow);

        //Clearer selector
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgClearer[i],this);
        m_lbtClearer = new LiveButton(buttonImg);
        // Each next button sits BTNSIZE+BTNDIST = 27 px further right, so they run 155, 182, 209,
        // 236, 263.
        xpos += BTNSIZE + BTNDIST;
        m_lbtClearer.setBounds(xpos,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtClearer.setActionCommand("clearer");
        m_lbtClearer.addActionListener(OnPress);
        //Add this button to live button group
        m_lbg.addButton(m_lbtClearer);
        add(m_lbtClearer);

        //Single link mouse mode
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgSLink[i],this);
        m_lbtSLink = new LiveButton(buttonImg);
        xpos += BTNSIZE + BTNDIST;
        m_lbtSLink.setBounds(xpos,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtSLink.setActionCommand("slink");
        m_lbtSLink.addActionListener(OnPress);
        //Add this button to live button group
        m_lbg.addButton(m_lbtSLink);
        add(m_lbtSLink);

        //Double link mouse mode
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgDLink[i],this);
        m_lbtDLink = new LiveButton(buttonImg);
        xpos += BTNSIZE + BTNDIST;
        m_lbtDLink.setBounds(xpos,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtDLink.setActionCommand("dlink");
        m_lbtDLink.addActionListener(OnPress);
        //Add this button to live button group
        m_lbg.addButton(m_lbtDLink);
        add(m_lbtDLink);

        //Triple link mouse mode
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgTLink[i],this);
        m_lbtTLink = new LiveButton(buttonImg);
        xpos += BTNSIZE + BTNDIST;
        m_lbtTLink.setBounds(xpos,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtTLink.setActionCommand("tlink");
        m_lbtTLink.addActionListener(OnPress);
        //Add this button to live button group
        m_lbg.addButton(m_lbtTLink);
        add(m_lbtTLink);

        //Select active button for buttons group
        m_lbg.setCheck(m_lbtArrow);

        //New molecular structure button
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgNew[i],this);

        m_lbtNew = new LiveButton(buttonImg);
        m_lbtNew.setBounds(BTNXPOS,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtNew.setActionCommand("New");
        m_lbtNew.addActionListener(OnPress);
        add(m_lbtNew);
        //Load molecular structure from file
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgLoad[i],this);

        m_lbtLoad = new LiveButton(buttonImg);
        // File buttons touch with no gap: x = 15, 41, 67.
        m_lbtLoad.setBounds(BTNXPOS+BTNSIZE,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtLoad.setActionCommand("Load");
        m_lbtLoad.addActionListener(OnPress);
        add(m_lbtLoad);

        //Save molecular structure to file
        for(int i=0;i<3;i++)
            buttonImg[i]=ImageLoader.getImageFromJAR(UIData.imgSave[i],this);
        m_lbtSave = new LiveButton(buttonImg);
        m_lbtSave.setBounds(BTNXPOS+BTNSIZE*2,BTNYPOS,BTNSIZE,BTNSIZE);
        m_lbtSave.setActionCommand("Save");
        m_lbtSave.addActionListener(OnPress);
        add(m_lbtSave);

        //Check security permissions
        SecurityManager sm = System.getSecurityManager();
        if(sm!=null){
            try{
                sm.checkRead("");
            }catch(SecurityException e){
                m_lbtLoad.setEnabled(false);
            }
            try{
                sm.checkWrite("");
            }catch(SecurityException e){
                m_lbtSave.setEnabled(false);
            }
        }

    }

    /** Public methods - property setters */


    /** <code>ActionListener</code> interface for pressed button */
    ActionListener OnPress = new ActionListener() {
        // Only logs the command for now; no mode switch or file action runs here.
        public void actionPerformed(ActionEvent e) {
            System.out.println("Action: "+e.getActionCommand());

        }
    };

        /**
        * Set background color
        * @param c - new background color
        */
    public void setBackground(Color c){
        m_bkgCol = c;
        super.setBackground(c);
    }


    /**
    * Set lables and elements color
    * @param c - new color of labels and other drawing elements
    */
    public void setForeground(Color c){
        // Only stores the colour; nothing is repainted here.
        m_lblCol = c;
    }

    /**
    * Set borders' colors
    * @param light - new highlighted side border color
    * @param dark - shadow side border color
    */

    public void setBorderColors(Color light, Color dark){
        m_borLight = light;
        m_borDark = dark;
    }

    /**
     * The drag header spans the width inside a 1 px margin and is HDRHEIGHT=4 px tall.
     */
    public void setBounds(int x, int y, int w, int h){
        super.setBounds(x,y,w,h);
        m_hdr.setBounds(1,1,w-2,HDRHEIGHT);
    }


    /**
     * Only fills the background; the buttons paint themselves.
     */
    public void paint(Graphics g){
        g.setColor(m_bkgCol);
        g.fillRect(0,0,width,height);
    }

    /** Reposition listener methods */


    public void proceedDrag(int shift){
        // With no listener set, drags are dropped.
        if(m_rl!=null)
            m_rl.proceedReposition(shift);
    }

    /**
     * Keeps one listener; a later call replaces the earlier one.
     */
    public void addRepositionListener(IRepositionListener rl){
        m_rl = rl;
    }


}
// end of MainToolbar
