/*
 * Splits a formula string into tokens and draws them with subscripts, superscripts and small
 * labels around the formula. setFormula fills the token vector: digit-like runs, the marks "^" and
 * "#", brackets, and element symbols matched longest first against InData.ht. nextToken and
 * hasMoreTokens walk that vector through a cursor. drawFormula and drawLabels both centre the
 * first token on the given point, and getFormulaWidth measures the same tokens, so the background
 * box and side labels line up with the text. A formula must be set before anything is drawn or
 * measured.
 */
package daltevex.chemtools.chconstr.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import daltevex.chemtools.chconstr.in.InData;
import daltevex.chemtools.chconstr.in.NodeLabel;

// Описание класса отрисовки структурной формулы.
// В конструкторе по умолчанию или через вызов setFont устанавливается
// Font соответствующий формуле.
// Для правильного определения размера формулы (до ее отрисовки) и на
// этапе отрисовки необходимо вызывать методы drawBackground и setBackground.
//
public class FormulaDrawer
{
  public static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 11);
  /**
   * Pixel gaps: LBL_X_INDENT separates side labels from the formula and pads the background box,
   * and LBL_Y_INDENT drops lower labels further below it. INDEX_Y_SHIFT moves subscripts down from
   * the baseline and superscripts down from the top of the text.
   */
  protected static final int LBL_X_INDENT = 3;
  protected static final int LBL_Y_INDENT = 3;
  protected static final int INDEX_Y_SHIFT = 3;

  private Font m_formulaFont;
  private Font m_indexFont;
  private Color m_fColor;
  private Color m_bgColor;
  /**
   * Filled by setFormula and read by drawing, measuring and nextToken.
   */
  private Vector tokens;           // вектор, хранящий токены формулы
  /**
   * Cursor for nextToken and hasMoreTokens; flush resets it to 0.
   */
  private int pos = 0;
  private boolean drawBg;

  public FormulaDrawer()
  {
    m_formulaFont = new Font("SansSerif", Font.PLAIN, 11);
    // The index font is 2 points smaller than the formula font, as the other constructor and
    // setFont also derive it.
    m_indexFont = new Font("SansSerif", Font.PLAIN, 9);
    m_fColor = new Color(0, 0, 0);
    m_bgColor = new Color(255, 255, 255);
    tokens = new Vector();
    drawBg = false;
  }

  /**
   * This constructor leaves m_bgColor unset, so the background colour comes only from
   * setBackground.
   */
  public FormulaDrawer(Font formulaFont)
  {
    m_formulaFont = formulaFont;
    m_indexFont = new Font(
        formulaFont.getName(),
        formulaFont.getStyle(),
        formulaFont.getSize() - 2);
    m_fColor = new Color(0, 0, 0);
    tokens = new Vector();
    drawBg = false;
  }

  /**
   * Rebuilds the index font from the new font; setFormulaFont replaces only the main font and
   * keeps the old index font.
   */
  public void setFont(Font formulaFont)
  {
    m_formulaFont = formulaFont;
    m_indexFont = new Font(
        formulaFont.getName(),
        formulaFont.getStyle(),
        formulaFont.getSize() - 2);
  }

  public Font getFont()
  {
    return m_formulaFont;
  }

  public void drawBackground(boolean draw)
  {
    drawBg = draw;
  }

  public void setBackground(Color c)
  {
    m_bgColor = c;
  }

  // sets the color of formula (default is black)
  public void setColor(Color c)
  {
    m_fColor = c;
  }

  // устанавливает текущую формулу
  // если элементы в формуле unknown, и elementsChecking = true, генерируется
  // исключение IllegalArgumentException
  public void setFormula(String str, boolean elementsChecking)
  {
    // Clears the old tokens and cursor, so each call replaces the previous formula; if an
    // exception is thrown partway, the tokens read so far remain.
    flush();
    int l = str.length();
    for (int i = 0; i < l; i++)
    {
      String elem = str.substring(i, i + 1);
      if (elem.equals(" "))
        continue;
      // isDigit also accepts i, j, k, l, m, n, "+" and "-", so a tail such as "2n+2" is gathered
      // into one token and later drawn as a subscript.
      if (isDigit(elem)) // цифра или индекс
      { // одна или несколько цифр
        String number = elem;
        while (i + 1 < l)
        {
          String nextElem = str.substring(i + 1, i + 2);
          if (isDigit(nextElem) == false)
            break;
          i++;
          number += nextElem;
        }
        tokens.addElement(number);
        continue;
      }

      if (isControl(elem))
      {
        tokens.addElement(elem);
        continue;
      }
      if (elem.equals("(") | elem.equals(")"))
      {
        tokens.addElement(elem);
        continue;
      }
      if (elem.equals("[") | elem.equals("]"))
      {
        tokens.addElement(elem);
        continue;
      }
      // A backslash becomes a space token drawn as normal text, while literal spaces are skipped
      // above.
      if (elem.equals("\\"))
      {
        tokens.addElement(" ");
        continue;
      }
      if (elem.equals("{") | elem.equals("}"))
      {
        tokens.addElement(elem);
        continue;
      }
      if (elem.equals("."))
      {
        tokens.addElement(".");
        continue;
      }
      // Longest match first: three characters, then two, then one, each looked up as a key in
      // InData.ht, so if both "Xy" and "X" are keys, "Xy" is taken.
      String tmp;
      if ((i + 2) < l)
      {
        tmp = elem + str.substring(i + 1, i + 2) + str.substring(i + 2, i + 3);
        if (InData.ht.get(tmp) != null)
        {
          tokens.addElement(tmp);
          i = i + 2;
          continue;
        }
      }
      if ((i + 1) < l)
      {
        tmp = elem + str.substring(i + 1, i + 2);
        if (InData.ht.get(tmp) != null)
        {
          tokens.addElement(tmp);
          i++;
          continue;
        }
      }
      if (InData.ht.get(elem) != null)
      {
        tokens.addElement(elem);
        continue;
      }
      // An unmatched character either aborts with the whole string as the message or is kept as a
      // one-character token.
      if (elementsChecking)
      {
        throw new IllegalArgumentException(str);
      } else
      {
        tokens.addElement(elem);
        continue;
      }
    }
  }

  /**
   * "^" marks the following token as a superscript, and "#" marks it as plain text even if it
   * starts with a digit.
   */
  public static boolean isControl(String d)
  {
    return d.equals("^") | d.equals("#");
  }

  public static boolean isDigit(String d)
  {
    return d.equals("0")
        | d.equals("1")
        | d.equals("2")
        | d.equals("3")
        | d.equals("4")
        | d.equals("5")
        | d.equals("6")
        | d.equals("7")
        | d.equals("8")
        | d.equals("n")
        | d.equals("m")
        | d.equals("k")
        | d.equals("l")
        | d.equals("j")
        | d.equals("i")
        | d.equals("+")
        | d.equals("-")
        | d.equals("9");
  }

  /**
   * Returns null once every token has been read; the cursor only moves forward until flush.
   */
  public String nextToken()
  {
    if (pos >= tokens.size())
      return null;
    String ret = (String) tokens.elementAt(pos);
    pos++;
    return ret;
  }

  public boolean hasMoreTokens()
  {
    return pos < tokens.size();
  }

  protected void flush()
  {
    pos = 0;
    tokens.removeAllElements();
  }

  public void drawFormula(Graphics g, int x, int y)
  {
    Font oldFont = g.getFont();
    Color oldColor = g.getColor();
    String tmp = "";
    // An empty formula draws nothing, including no background.
    if (tokens.size() < 1)
      return;
    FontMetrics fmIndex = g.getFontMetrics(m_indexFont);
    FontMetrics fmFormula = g.getFontMetrics(m_formulaFont);

    // setting the top-left point of formula
    tmp = (String) tokens.elementAt(0);
    // Shifts left by half the first token's width and down by half the ascent so the first token
    // is centred on (x, y); with a 14-pixel first token, x moves 7 left.
    x -= fmFormula.stringWidth(tmp) / 2;
    y += fmFormula.getAscent() / 2;

    if (drawBg)
    {
      int width = 0, height = 0;

      g.setColor(m_bgColor);

      width = getFormulaWidth(g);
      width += LBL_X_INDENT;
      // The box starts 2 pixels left of the text, spans the formula width plus LBL_X_INDENT, and
      // is one line high plus half the index descent to cover subscripts.
      height = fmFormula.getHeight() + fmIndex.getDescent() / 2;

      g.fillRect(
          x - LBL_X_INDENT + 1,
          y - fmFormula.getAscent(),
          width,
          height);
    }
    g.setColor(m_fColor);
    for (int i = 0; i < tokens.size(); i++)
    {
      tmp = (String) tokens.elementAt(i);

      // start of fragment
      if (tmp.equals("^")) // upper index
      {
        // A trailing "^" or "#" with nothing after it ends the drawing.
        if (i + 1 == tokens.size())
          break;
        tmp = (String) tokens.elementAt(++i);

        g.setFont(m_indexFont);
        // A superscript does not advance x, so the next token starts at the same x, below it.
        g.drawString(tmp, x, y - fmFormula.getAscent() + INDEX_Y_SHIFT);
        continue;
      }
      if (tmp.equals("#")) // normal text
      {
        if (i + 1 == tokens.size())
          break;
        tmp = (String) tokens.elementAt(++i);
        g.setFont(m_formulaFont);
        g.drawString(tmp, x, y);
        x += fmFormula.stringWidth(tmp);
        continue;
      }
      // Any token whose first character passes isDigit, a lone "+" included, is drawn lowered in
      // the index font.
      if (isDigit(tmp.substring(0, 1))) // digit
      {
        g.setFont(m_indexFont);
        g.drawString(tmp, x, y + INDEX_Y_SHIFT);
        // Subscripts advance by their width in the index font, as getFormulaWidth measures them.
        x += fmIndex.stringWidth(tmp);
        continue;
      }
      // else: normal text
      g.setFont(m_formulaFont);
      g.drawString(tmp, x, y);
      x += fmFormula.stringWidth(tmp);
    }

    // Restores the caller's font and colour, which the token loop changed.
    g.setFont(oldFont);

    g.setColor(oldColor);
  }

  /**
   * Отрисовка меток углеродных атомов.
   * @param g   Графика компоненты.
   * @param nl  Сикок меток.
   * @param x   X-координата центра отрисовки формулы.
   * @param y   Y-координата центра отрисовки формулы.
   */
  public void drawLabels(Graphics g, NodeLabel[] nl, int x, int y)
  {
    // A null label array draws nothing.
    if (nl == null)
      return;
    
    FontMetrics fmIndex = g.getFontMetrics(m_indexFont);
    FontMetrics fmFormula = g.getFontMetrics(m_formulaFont);
    // Measured over the same tokens as drawFormula, so right-side labels start just past the
    // formula's right edge.
    int formulaWidth = getFormulaWidth(fmIndex, fmFormula);
    int labelWidth = 0;
    int lblx = 0, lbly = y;

    // setting the top-left point of formula; with no formula the labels sit around (x, y)
    if (tokens.size() > 0)
      x -= fmFormula.stringWidth((String) tokens.elementAt(0)) / 2;

    for (int i = 0; i < nl.length; i++)
    {
      labelWidth = fmIndex.stringWidth(nl[i].text);
      // Positions 1 to 8 run clockwise from top-right; any other value reuses the previous label's
      // coordinates, or (0, y) for the first label.
      switch (nl[i].pos)
      {
        case 1: // top-right position
          // With the left edge at x and a formula 20 pixels wide, the label starts at x + 23.
          lblx = x + formulaWidth + LBL_X_INDENT;
          lbly = y - fmFormula.getAscent() + INDEX_Y_SHIFT;
          break;
        case 2: // right position
          lblx = x + formulaWidth + LBL_X_INDENT;
          lbly = y + fmFormula.getAscent() / 2;
          break;
        case 3: // bottom-right position
          lblx = x + formulaWidth + LBL_X_INDENT;
          // Lower labels sit below the formula's descent by the index ascent plus 1 plus
          // LBL_Y_INDENT.
          lbly = y + fmFormula.getDescent()
              + fmIndex.getAscent()
              + 1 + LBL_Y_INDENT;
          break;
        case 4: // bottom position
          // Centred under the formula: a 20-pixel formula and an 8-pixel label give an offset of
          // 6.
          lblx = x + (formulaWidth - labelWidth) / 2;
          lbly = y + fmFormula.getDescent()
              + fmIndex.getAscent()
              + 1 + LBL_Y_INDENT;
          break;
        case 5: // bottom-left position
          // Left labels end LBL_X_INDENT pixels before the formula's left edge.
          lblx = x - labelWidth - LBL_X_INDENT;
          lbly = y + fmFormula.getDescent()
              + fmIndex.getAscent()
              + 1 + LBL_Y_INDENT;
          break;
        case 6: // left position
          lblx = x - labelWidth - LBL_X_INDENT;
          lbly = y + fmFormula.getAscent() / 2;
          break;
        case 7: // top-left position
          lblx = x - labelWidth - LBL_X_INDENT;
          lbly = y - fmFormula.getAscent() + INDEX_Y_SHIFT;
          break;
        case 8: // top position
          lblx = x + (formulaWidth - labelWidth) / 2;
          lbly = y - fmFormula.getAscent() + INDEX_Y_SHIFT;
          break;
      } // end of switch
      // Labels use the index font and whatever colour g already has, and the font is not restored
      // afterwards.
      g.setFont(m_indexFont);
      g.drawString(nl[i].text, lblx, lbly);
    } // end of for
  } // end of drawLabels(...)

  public Font getFormulaFont()
  {
    return m_formulaFont;
  }

  public void setFormulaFont(Font fon)
  {
    m_formulaFont = fon;
  }

  // determine width of current formula
  public int getFormulaWidth(Graphics g)
  {
    FontMetrics fmIndex = g.getFontMetrics(m_indexFont);
    FontMetrics fmFormula = g.getFontMetrics(m_formulaFont);
    return getFormulaWidth(fmIndex, fmFormula);
  }

  /**
   * Measures through a Toolkit, so the width can be found before any Graphics exists.
   */
  public int getFormulaWidth(Toolkit toolkit)
  {
    FontMetrics fmIndex = toolkit.getFontMetrics(m_indexFont);
    FontMetrics fmFormula = toolkit.getFontMetrics(m_formulaFont);
    return getFormulaWidth(fmIndex, fmFormula);
  }

  /**
   * Control marks add no width, digit-like tokens are measured in the index font and the rest in
   * the formula font; a trailing control mark ends the sum.
   */
  private int getFormulaWidth(FontMetrics fmIndex, FontMetrics fmFormula)
  {
    int width = 0;
    String tmp;
    for (int i = 0; i < tokens.size(); i++)
    {
      tmp = (String) tokens.elementAt(i);

      // start of fragment
      if (isControl(tmp)) // upper index || normal text
      {
        if (i + 1 == tokens.size())
          break;
        continue; // without shift in x coordinate
      }

      if (isDigit(tmp.substring(0, 1))) // digit
      {
        width += fmIndex.stringWidth(tmp);
        continue;
      }
      // else: normal text      
      width += fmFormula.stringWidth(tmp);
    }
    return width;
  }


  public void drawFormula(Graphics g, Rectangle rect)
  {
  }

}
