package daltevex.chemtools;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

/**
 * Класс можно использовать для просмотра отдельно взятого ChemV-скрипта. <p>
 * Скрипт должен быть сохранён в текстовом файле.
 * Для просмотра этого файла с помощью данного класса файл должен быть передан в
 * качестве параметра:
 * <br><code>java daltevex.chemtools.Viewer2D path_to_file/file_name.xml</code>
 * <br>При этом текущая директория должна содержать данный класс с включающей
 * ей диерктории.
 *
 */
public class Viewer2D
        extends Frame
        implements WindowListener
{
    private Image m_molImg;
    private int w, h;

    /**
     * Инициализация фрейма.
     * @param title   Заголовок фрейма
     */
    public Viewer2D(String title)
    {
        super(title);

        addWindowListener(this);
        // Until an image arrives, the message placeholder is centred vertically at h / 2, which is
        // 50.
        w = 100;
        h = 100;
        setBackground(Color.black);
    }

    /**
     * Установка изображения молекулы. 
     * @param img  Изображение
     */
    public void setMolImg(Image img)
    {
        m_molImg = img;
    }

    /**
     * Точка входа в приложение.
     * @param argv  Массив аргументов командной строки.
     */
    public static void main(final String argv[])
    {
        if (argv.length == 0)
        {
            System.out.println("No script");
            return;
        }

        Viewer2D v2d = new Viewer2D(argv[0]);
        // This starting size is kept when no image is produced.
        v2d.setBounds(100, 100, 100, 100);
        v2d.show();

        Chem2DImgCreator creator = new Chem2DImgCreator();
        Hashtable params = new Hashtable();
        // Debug output is always on here, so parse errors are printed to the console.
        params.put(new String("DebugOutput"), new String("true"));
        String desc = "file://" + argv[0];
        Image img = creator.getJavaGIFImage(v2d,
                desc,
                params);
        v2d.setMolImg(img);
        if (img != null)
        {
            Insets ins = v2d.getInsets();
            // The frame is resized to fit the image plus the insets, so the image fills the client
            // area exactly.
            v2d.setBounds(100, 100,
                    img.getWidth(v2d) + ins.left + ins.right,
                    img.getHeight(v2d) + ins.top + ins.bottom);
        }
        v2d.repaint();
    }

    public void paint(Graphics g)
    {
        g.setColor(Color.green);
        int x, y;
        String msg;
        if (m_molImg == null)
        {
            msg = "No molecule image";
            x = 10;
            y = h / 2;
            g.drawString(msg, x, y);
            return;
        }
        Insets ins = getInsets();
        int y0 = ins.top;
        int x0 = ins.left;
        // Drawing at the insets' top-left keeps the image clear of the title bar and borders.
        g.drawImage(m_molImg, x0, y0, this);
    }


    /**
     * Overriding update skips the usual background clear, which avoids flicker on repaint.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Closing the window ends the whole JVM, because this frame is the only window of the program.
     */
    public void dispose()
    {
        super.dispose();
        System.exit(0);
    }

    public void windowActivated(WindowEvent evt)
    {
    }

    public void windowClosed(WindowEvent evt)
    {
        dispose();
    }

    public void windowClosing(WindowEvent evt)
    {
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
