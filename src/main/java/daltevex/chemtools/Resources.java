package daltevex.chemtools;

import java.util.ListResourceBundle;

/**
 * Ресурс локализации.
 * Содержит текстовые сообщения, используемые апплетами пакета.
 * Базовая реализация.
 */
public class Resources extends ListResourceBundle
{
   public Object[][] getContents() {
      return contents;
   }

   /**
    * Only the key "loading" is defined; Resources_ru adds nothing, so Russian lookups get these
    * same strings.
    */
   static final Object[][] contents=
   {
	   {"loading","Loading"},
   };
}
