/*
 * Default message table for the editor: keys map to the English status texts looked up through
 * ResourceBundle.
 */
package daltevex.chemtools.editor;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{
   public Object[][] getContents() {
      return contents;
   }
   static final Object[][] contents=
   {
	   {"frametitle","ChemFormula Editor"},
	   {"ready","Ready"},
	   {"loading","Loading"},
	   {"saving","Saving"},
	   {"processing","Processing script"},
	   {"badarg"," - not a valid chemical formula or chemical element name"},
	   {"line","Line "},
   };
}
