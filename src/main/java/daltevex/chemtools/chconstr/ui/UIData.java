package daltevex.chemtools.chconstr.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

/**
 * Class UIData -   used as storage for various static UI data -
 *                 initialization parameters, fonts, images etc
 *******************/

public class UIData{

    /**
    * UI font styles
    */
    public static final Font CONTROL_FONT_LARGE = new Font("SansSerif",Font.BOLD,16);
    /**
     * Fonts use the logical name "SansSerif"; the platform picks the real face.
     */
    public static final Font CONTROL_FONT12 = new Font("SansSerif",Font.PLAIN,12);
    public static final Font CONTROL_FONT = new Font("SansSerif",Font.PLAIN,11);
    /**
    * UI images
    */
    /**
    * LiveButtons
    */
    /* Arrow button */
    public static final String[] imgArrow = {"images/arrgray.gif",
                                        "images/arrrls.gif",
                                        "images/arrprs.gif"};
    /* Clearer button */
    public static final String[] imgClearer = {"images/clgray.gif",
                                       "images/clrls.gif",
                                       "images/clprs.gif"};
    /* Single link manipulation button */
    public static final String[] imgSLink = {"images/slinkgr.gif",
                                       "images/slinkrls.gif",
                                       "images/slinkpr.gif"};
    /* Double link manipulation button */
    public static final String[] imgDLink = {"images/dlinkgr.gif",
                                       "images/dlinkrls.gif",
                                       "images/dlinkpr.gif"};
    /* Triple link manipulation button */
    public static final String[] imgTLink = {"images/tlinkgr.gif",
                                       "images/tlinkrls.gif",
                                       "images/tlinkpr.gif"};
    /** Clear draw area */
    public static final String[] imgNew = {"images/newgr.gif",
                                       "images/newrls.gif",
                                       "images/newpr.gif"};
    /** Load molecular structure from file */
    public static final String[] imgLoad = {"images/loadgr.gif",
                                       "images/loadrls.gif",
                                       "images/loadpr.gif"};
    /** Save molecular structure to file */
    public static final String[] imgSave = {"images/savegr.gif",
                                       "images/saverls.gif",
                                       "images/savepr.gif"};

    /** Application icon */
    public static final String imgFrameIcon = "images/mtfricon.gif";

    /**
    * Parameter names
    */
    // Background color
    public static final String paramBkgColor = "BackgroundColor";
    // Toolbar initial position
    public static final String paramToolbarIniPos = "IniToolbarPos";
	// Chooser background color
    public static final String paramChooserBkg = "ChooserBackground";
    // Work area background color
    public static final String paramWorkBkg = "WorkAreaBackground";

     /**
    * Default parameter values
    */
    public static final Color defChooserBkg = SystemColor.controlHighlight;
    /**
    Buttons count on the toolbar
    */
    public static final int TBARBUTTONS = 5;

}
// end of UIData
