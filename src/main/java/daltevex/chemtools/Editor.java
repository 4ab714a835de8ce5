package daltevex.chemtools;

import daltevex.chemtools.editor.Data;
import daltevex.chemtools.editor.EditorFrame;

/** Класс, в котором нет ничего кроме метода main. Предназначен для запуска окна редактора. */
public class Editor
{
        /** Создаёт окно редактора */
        public static void main(String argv[])
        {
                // Opening the editor frame is all main does; the title comes from the resource
                // bundle key "frametitle".
                new EditorFrame(Data.res.getString("frametitle"));
        }
}
