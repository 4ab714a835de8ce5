package daltevex.metatex2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Text fragment, the atomic element of the equation. Also used as
 * a horizontal space, given in font sizes (em).
 */
public class TextBlock extends Block
{
	/// Text drawn; null for a space.
	private String text;
	/// Width of a space in font sizes; negative pulls the next item closer.
	private double em;
	/// Text font before scaling and styling; the parser sets its own.
	private Font font = Parser.DEFAULT_FONT;

	public TextBlock(String t)
	{
		text = t;
	}

	/**
	 * A space: text stays null, and the width comes from em.
	 */
	public TextBlock(double e)
	{
		em = e;
	}

	public void setFont(Font f)
	{
		font = f;
	}

	/**
	 * The \text tag takes its text as its only argument.
	 */
	public int getParamType(int index)
	{
		// Only text blocks take one argument, and it is raw text; a space takes none.
		return (text != null && index == 0)?TEXT:ERROR;
	}

	public boolean testArgs(Vector args)
	{
		// Plain text from parseList never goes through testArgs; only \text does, and it needs
		// exactly one argument.
		return text == null || args.size() == 1;
	}

	public void setArgs(Vector args)
	{
		if(text != null)
			text = (String)args.elementAt(0);
	}

	/**
	 * The font scaled by fontScale, with the bold and italic bits of the style.
	 */
	private Font getDrawFont()
	{
		// All other style bits are dropped.
		int style = getFontStyle() & (Font.BOLD | Font.ITALIC);
		// Example: size 16 with fontScale 0.7 gives 11.2, which rounds to 11.
		int size = (int)Math.round(font.getSize() * fontScale);
		return new Font(font.getName(), style, size);
	}

	protected void sizeSelf()
	{
		Font f = getDrawFont();
		if(text == null)
		{
			// Example: em 0.5 at size 16 gives 8 pixels; a negative em gives a negative width.
			width = (int)Math.round(em * f.getSize());
			// A space has no height, so it never makes a row taller.
			ascent = descent = height = 0;
			return;
		}
		FontMetrics fm = toolkit.getFontMetrics(f);
		width = fm.stringWidth(text);
		ascent = fm.getAscent();
		descent = fm.getDescent();
		height = ascent + descent;
	}

	protected void paintSelf(Graphics g)
	{
		if(text == null)
			return;
		Font oldFont = g.getFont();
		g.setFont(getDrawFont());
		// The baseline is at ascent, so the text's top is at the block's top.
		g.drawString(text, 0, ascent);
		// Restores the font so that blocks painted later are not affected.
		g.setFont(oldFont);
	}
}
