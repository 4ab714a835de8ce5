package daltevex.metatex2;

import java.awt.Font;

/** The TagParser subclass creating blocks, connected with font operations.
 */
public class FontParser extends TagParser {
    /** An array of handled tags. */
    static public String[] handledTags = {
        ";", ":", ",", "!", "italic", "bold", "plain", "underline",
        "overline", "color"
    };

    /** This method returns array of tags, which must be treated by
     *  this parser.
     */
    public String[] getHandledTags() {
        return handledTags;
    }
    
    /** This method parses a single tag of the MetaTeX2 equation, and
     *  returns a corresponding block.
     *  <p>
     *  It recognizes all commands described with \link{FontBlock
     *  FontBlock} class, and`,', `:', `;', `!'.
     */
    
    public Block parseTag(String name) {
        // Negative width pulls following content closer; the values are fractions of some unit
        // that TextBlock interprets, ordered from thin to wide space.
        if(name.equals("!"))
            return new TextBlock(-0.2);
        else if(name.equals(","))
            return new TextBlock(0.2);
        else if(name.equals(":"))
            return new TextBlock(0.5);
        else if(name.equals(";"))
            return new TextBlock(1.0);
        else if(name.equals("plain"))
            return new FontBlock(Font.PLAIN);
        else if(name.equals("bold"))
            return new FontBlock(Font.BOLD);
        else if(name.equals("italic"))
            return new FontBlock(Font.ITALIC);
        else if(name.equals("underline"))
            return new FontBlock(FontBlock.UNDERLINE);
        else if(name.equals("overline"))
            return new FontBlock(FontBlock.OVERLINE);
        else if(name.equals("color"))
            return new FontBlock();
        else
            return null;                    
    }
}
