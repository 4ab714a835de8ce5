package daltevex.chemtools.utils;

/**
 * Utiitity for parsing some parameters.
 *
 */
public class ParamParser
{
    /**
     * Make Color instance from string in hex format.
     *
     * @param paramValue string in format on html color format
     * @return Color value from paramValue
     */
    public static java.awt.Color stringToColor(String paramValue)
    {
        int red, green, blue;
        // The html form's leading "#" is dropped.
        if (paramValue.startsWith("#")) paramValue = paramValue.substring(1);
        try
        {
            // Needs at least six hex digits; a shorter string throws
            // StringIndexOutOfBoundsException, which is not caught.
            red = Integer.decode("0x"+paramValue.substring(0,2)).intValue();
            green = Integer.decode("0x"+paramValue.substring(2,4)).intValue();
            blue = Integer.decode("0x"+paramValue.substring(4,6)).intValue();
        }
        catch (NumberFormatException e)
        {
            red = 0;
            green = 0;
            blue = 0;
        }
        // Malformed hex yields black.
        return new java.awt.Color(red, green, blue);
    }
    
    /**
     * Parse string to double. If failed, return passed default value.
     */
    public static double stringToDouble(String paramValue, double defVal)
    {
        try{
            Double d = new Double(paramValue);
            return d.doubleValue();
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return defVal;
        }
    }
    
    /**
     * Parse string to integer value.
     */
    public static int stringToInt(String paramValue, int defVal)
    {
        try
        {
            Integer i = new Integer(paramValue);
            return i.intValue();
        }
        catch (NumberFormatException e)
        {
            return defVal;
        }
    }
    
    /**
     * Build font from face, size and style strings. Missing values are taken
     * from defaultFont, or Times 12 plain if there is no default font.
     */
    public static java.awt.Font stringsToFont(String face, String size, String style, java.awt.Font defaultFont)
    {
        java.awt.Font f = defaultFont;
        String rface;
        int rsize=12;
        int rstyle=0;
        if (defaultFont != null)
        {
            // An empty face counts as missing and the default font name is used.
            if (face != null && !face.equals(""))rface = face;
            else rface=f.getName();
            rsize = f.getSize();
            if (size != null)
            {
                try{
                    // A size that cannot be parsed falls back to the default font size.
                    rsize = (new Integer(size)).intValue();
                }
                catch (Exception e){rsize=f.getSize();}
            }
            // Style starts from the default font; an unknown style string keeps it.
            rstyle = f.getStyle();
            if (style != null)
            {
                // Only "plain", "bold" and "italic" are recognised, matched exactly and
                // case-sensitively.
                if (style.equals("plain"))rstyle = java.awt.Font.PLAIN;
                if (style.equals("bold"))rstyle = java.awt.Font.BOLD;
                if (style.equals("italic"))rstyle = java.awt.Font.ITALIC;
            }
            f = new java.awt.Font(rface,rstyle,rsize);
            return f;
        }
        
        // No default font: face falls back to "Times", size to 12, style to plain.
        if (face != null && !face.equals(""))rface = face;
        else rface="Times";
        if (size != null)
        {
            try{
                rsize = (new Integer(size)).intValue();
            }
            catch (Exception e){rsize=12;}
        }
        if (style != null)
        {
            if (style.equals("plain"))rstyle = java.awt.Font.PLAIN;
            if (style.equals("bold"))rstyle = java.awt.Font.BOLD;
            if (style.equals("italic"))rstyle = java.awt.Font.ITALIC;
        }
        f = new java.awt.Font(rface,rstyle,rsize);
        return f;
        
    }
    
}
