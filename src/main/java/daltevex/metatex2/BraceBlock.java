/*
 * Wraps one content block between a left and a right delimiter drawn with lines and arcs. setArgs
 * takes a string whose first two characters choose the delimiters, with a missing one becoming a
 * space, plus the content block. sizeSelf makes the box symmetric about the baseline and widens it
 * by the two delimiter widths, which paintSelf reuses to draw each delimiter in its own strip.
 */
package daltevex.metatex2;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Element of the logical inline box with braces.
 */

public class BraceBlock extends Block
{
	private char lbrace, rbrace;

	private int lwidth=0, rwidth=0;

	public BraceBlock()
	{
		super(1);
	}

	public int getParamType(int index)
	{
		return index==0?TEXT:index==1?NONTEXT:ERROR;
	}

	public boolean testArgs(Vector args)
	{
		return args.size() == 2;
	}

	public void setArgs(Vector args)
	{
		blocks[0]=(Block)(args.elementAt(1));
		String arg=(String)(args.elementAt(0));
		lbrace = arg.length()<1?' ':arg.charAt(0);
		rbrace = arg.length()<2?' ':arg.charAt(1);
	}

	public void sizeSelf()
	{
		// Twice the larger of the child's ascent and descent keeps the box centred on the
		// baseline: ascent 8 and descent 3 give height 16, split 8 and 8, with the child at y 0.
		height=Math.max(blocks[0].ascent,blocks[0].descent)*2;
		lwidth=braceWidth(lbrace,height);
		rwidth=braceWidth(rbrace,height);
		
		width=blocks[0].width+lwidth+rwidth;
		ascent=height/2;
		descent=height-ascent;

		coords[0].x=lwidth;
		coords[0].y=ascent-blocks[0].ascent;
	}

	public void paintSelf(Graphics g)
	{
		int x1=0;
		int x2=lwidth+blocks[0].width;
		int y=ascent-height/2;
		drawBrace(g,lbrace,x1,y,lwidth,height);
		drawBrace(g,rbrace,x2,y,rwidth,height);
	}

	/**
	 * Returns width of brace symbol drawn with specified height.
	 */
	private static int braceWidth(char brace, int height)
	{
		// Widths scale with height, so at height 16 a parenthesis is 3 pixels wide; unknown
		// characters get width 0 and draw nothing.
		if(brace=='(' || brace==')')
			return (int)(height*0.2);
		else if(brace=='[' || brace==']')
			return (int)(height*0.15);
		else if(brace=='{' || brace=='}')
			return (int)(height*0.2);
		else if(brace=='f' || brace=='c')
			return (int)(height*0.2);
		else if(brace=='F' || brace=='C')
			return (int)(height*0.2);
		else if(brace=='|')
			return 3;
		else if(brace==' ')
			return 1;
		else
			return 0;
	}

	/**
	 * Draws brace symbol in rectangle (x,y,width,height).
	 */
	private static void drawBrace(Graphics g, char brace, int x, int y,
		int w, int h)
	{
		g.translate(x,y);
		if(brace == '(')
			drawArc(g,2,0,w*3/2-2,h,true);
		else if(brace == ')')
			drawArc(g,-w/2,0,w*3/2-2,h,false);
		else if(brace == '{' || brace == '}')
		{
			int r = (int)(h*0.1);
			int k = (brace=='{'?r:-r);
			int a = (brace=='{'?0:90);
			g.drawArc(k,0,2*r,2*r,90-a,90); 
			g.drawArc(-k,h/2-2*r,2*r,2*r,270-a,90);
			g.drawArc(-k,h/2,2*r,2*r,a,90);
			g.drawArc(k,h-2*r-1,2*r,2*r,180+a,90);
			g.drawLine(r,r,r,h/2-r);
			g.drawLine(r,h-r-1,r,h/2+r);
		}
		else if(brace == '[' || brace == ']')
		{
			g.drawLine(0,0,w-1,0);
			g.drawLine(0,h-1,w-1,h-1);
			int k=(brace=='['?0:w-1);
			g.drawLine(k,0,k,h-1);
		}
		else if(brace == '|')
		{
			g.drawLine(1,0,1,h);
		}
		else if(brace == 'c' || brace == 'C' || brace == 'f' || brace == 'F')
		{
			// upper case draws the left corner, lower case the right one;
			// 'f' is a floor corner, 'c' a ceiling corner
			int px = Character.isLowerCase(brace)?w-2:1;
			int py = Character.toLowerCase(brace) == 'f'?h-2:1;
			g.drawLine(px,1,px,h-2);
			g.drawLine(1,py,w-2,py);
		}
		g.translate(-x,-y);
	}

	private static void drawArc(Graphics g, int x, int y, int w, int h, boolean dir)
	{
		// Radius of the circle through a chord of height h whose arc bulges out by w,
		// (h²/4+w²)/(2w); e.g. h 20 and w 4 give 14.5, and alpha, about 43 degrees, is half the
		// angle the chord spans.
		double rad=(h*h/4+w*w)/2.0/w;
    double alpha=Math.asin((double)(h/2)/rad);
    int halfAngle=(int)(alpha*180.0/Math.PI);
    int r=(int)rad;
    g.drawArc(x-((dir?0:2*r-w)),y+(h/2-r),2*r,2*r,(dir?180:0)-halfAngle,2*halfAngle);
	}
}
