/*
 * Lays out an array as a grid of equal-sized cells and draws its rule lines. sizeSelf walks the
 * children in order: ordinary blocks go into row and column slots, end-row markers close a row,
 * and line markers are recorded at the current position. paintSelf then draws those lines from the
 * recorded positions, so sizing must run before painting.
 */
package daltevex.metatex2;

import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Array block, for LaTeX array environment.
 */

public class ArrayBlock extends Block
{
	private static final int vspace = 1;
	private static final int hspace = 1;

	private int wcell, hcell;

	private Vector lines;

	public int getParamType(int index)
	{
		return NONTEXT;
	}

	public boolean testArgs(Vector args)
	{
		return args.size() > 0;
	}

	public void setArgs(Vector args)
	{
		// The default constructor allocates no slots, so one is made per argument before the
		// parent copies them in.
		allocate(args.size());
		super.setArgs(args);
	}

	public void sizeSelf()
	{
		lines = new Vector();
		Hashtable cells = new Hashtable();
		
		int row=0, col=0, cols=0;
		wcell=0; hcell=0;
		for(int i=0;i<blocks.length;i++)
		{
			if(blocks[i] instanceof CellBlock)
			{
				CellBlock cell = (CellBlock)(blocks[i]);
				if(cell.type==CellBlock.ENDROW)
				{
					if(cols<col) cols=col;
					// An end-row marker on a row with no cells does not advance, so repeated
					// markers never create empty rows.
					if(col>0) { row++; col = 0; }
				}
				else
				{
					cell.col=col; cell.row=row;
					lines.addElement(cell);
				}
			}
			else
			{
				cells.put(row+"-"+col, new Integer(i));
				if(wcell<blocks[i].width) wcell=blocks[i].width;
				if(hcell<blocks[i].height) hcell=blocks[i].height;
				col++;
			}
		}

		int rows = row + (col>0?1:0);
		if(cols<col) cols=col;

		// Every cell is padded by hspace at the sides and vspace at the top and bottom.
		wcell+=hspace*2;
		hcell+=vspace*2;

		// Cells are laid at a pitch of wcell+hspace starting from x=1; e.g. two columns whose
		// widest child is 10 give wcell 12, cells at x 1 and 14, and width 27.
		width=wcell*cols+cols+hspace;
		height=hcell*rows+rows+vspace;
		ascent=height/2;
		descent=height-ascent;

		int y=1;
		for(row=0;row<rows;row++)
		{
			int x=1;
			for(col=0;col<cols;col++)
			{
				Integer idx=(Integer)(cells.get(row+"-"+col));
				if(idx != null)
				{
					int i=idx.intValue();
					coords[i].x=x;
					coords[i].y=y;
				}

				x+=wcell+hspace;
			}
			y+=hcell+vspace;
		}
	}

	final int DASH=3;

	public void paintSelf(Graphics g)
	{
		for(int i=0;i<lines.size();i++)
		{
			CellBlock cell=(CellBlock)(lines.elementAt(i));
			if(cell.getLineOrientation() == CellBlock.HORIZONTAL)
			{
				int y=cell.row*(hcell+vspace);
				drawLine(g,0,y,width-1,y,DASH,0,cell.getLineStyle());
			}
			else
			{
				int x=cell.col*(wcell+hspace);
				drawLine(g,x,0,x,height-1,0,DASH,cell.getLineStyle());
			}
		}
	}

	private void drawLine(Graphics g, int x1, int y1, int x2, int y2,
		int dx, int dy, int type)
	{
		if(type == CellBlock.SOLID)
			g.drawLine(x1,y1,x2,y2);
		else for(int x=x1,y=y1;x<=x2 && y<=y2;x+=dx*2,y+=dy*2)
				g.drawLine(x,y,x+dx,y+dy);
	}
}
