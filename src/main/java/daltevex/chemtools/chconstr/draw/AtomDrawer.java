package daltevex.chemtools.chconstr.draw;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Класс, описывающий отрисовку атомов.
 */
public
class AtomDrawer
{
  private Font m_labelFont;

  /** Инициализация шрифта метки по умолчанию */
  public AtomDrawer()
  {
    // Label text defaults to a plain 14-point font.
    m_labelFont = new Font("SansSerif", Font.PLAIN, 14);
  }
  
  /**
   * The given font is stored as passed, and null is not checked.
   */
  public AtomDrawer(Font labelFont)
  {
    m_labelFont = labelFont;
  }

  /**
   * Отрисовка атома заданного элемента
   * @param g    Графика компоненты
   * @param x,y  Координаты центра атома
   */
  public void drawAtom(Graphics g, int x, int y)
  {
  }
}
