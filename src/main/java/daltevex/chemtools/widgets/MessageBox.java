package daltevex.chemtools.widgets;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Simple modal dialog box. Can be constructed in several modes.
 * Return value is one of button constants.
 */

public class MessageBox extends Dialog implements WindowListener
{
	public static final int YESNO=101;
	public static final int YESNOCANCEL=102;
	public static final int OKCANCEL=104;
	public static final int OKONLY=105;

	public static final int OK=3;
	public static final int CANCEL=4;
	public static final int YES=5;
	public static final int NO=6;

	private final int SPACING=3;
	
	private final int MBWIDTH=250;
	private final int MBHEIGHT=60;

	private final int BTNWIDTH=50;
	private final int BTNHEIGHT=22;
	private final int WIDIND=3;

	private int mode;
	private int result;

	private Label message;
	private Button[] buttons;

	public MessageBox(Frame parent, int m, String messagetext, String title)
	{
		super(parent,title);

		// Modes run from YESNO to OKONLY, so 103, which names no constant, also passes this check.
		if(m<YESNO || m>OKONLY) throw new IllegalArgumentException("Illegal mode: "+m);

		mode=m;

		setModal(true);
		setResizable(false);
		setLayout(null);

		message=new Label(messagetext,Label.CENTER);
		add(message);
		switch(mode)
		{
		case MessageBox.YESNO:
			buttons=new Button[] {button("Yes",YES), button("No",NO)};
			break;
		case MessageBox.YESNOCANCEL:
			buttons=new Button[] {button("Yes",YES), button("No",NO), button("Cancel",CANCEL)};
			break;
		case MessageBox.OKCANCEL:
			buttons=new Button[] {button("OK",OK), button("Cancel",CANCEL)};
			break;
		default:
			buttons=new Button[] {button("OK",OK)};
		}

		addWindowListener(this);

		result=0;
	}

	/**
	 * Creates a button that answers with the given constant and closes the box.
	 */
	private Button button(String label, final int answer)
	{
		Button btn=new Button(label);
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				result=answer;
				dispose();
			}
		});
		add(btn);
		return btn;
	}

	/**
	 * The message fills the box above a centred row of buttons, inside the window's insets.
	 */
	public void doLayout()
	{
		Insets ins=getInsets();
		int top=ins.top+SPACING;
		message.setBounds(ins.left+WIDIND,top,MBWIDTH-2*WIDIND,MBHEIGHT-BTNHEIGHT-3*SPACING);

		int rowwidth=buttons.length*BTNWIDTH+(buttons.length-1)*SPACING;
		int x=ins.left+(MBWIDTH-rowwidth)/2;
		for(int i=0;i<buttons.length;i++)
		{
			buttons[i].setBounds(x,top+MBHEIGHT-BTNHEIGHT-2*SPACING,BTNWIDTH,BTNHEIGHT);
			x+=BTNWIDTH+SPACING;
		}
	}

	/**
	 * Blocks until the dialog is disposed, because it is modal; the answer is the constant of the
	 * pressed button, or the one a window close sets.
	 */
	public int execute()
	{
		setBounds(100,100,258,100);

		show();

		return result;
	}

	public void windowActivated(WindowEvent evt)
	{

	}

	public void windowClosed(WindowEvent evt)
	{

	}

	/**
	 * Closing the window counts as the most negative answer the mode offers: NO for YESNO, CANCEL
	 * where a cancel button exists, OK for OKONLY.
	 */
	public void windowClosing(WindowEvent evt)
	{
		switch(mode)
		{
		case MessageBox.YESNO:
			result=NO;
			break;
		case MessageBox.YESNOCANCEL:
			result=CANCEL;
			break;
		case MessageBox.OKCANCEL:
			result=CANCEL;
			break;
		case MessageBox.OKONLY:
			result=OK;
			break;
		}
		dispose();
	}

	public void windowDeactivated(WindowEvent evt)
	{

	}

	public void windowDeiconified(WindowEvent evt)
	{

	}

	public void windowIconified(WindowEvent evt)
	{

	}

	public void windowOpened(WindowEvent evt)
	{

	}
}
