package daltevex.metatex2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** Parser.java --- turns a MetaTeX2 equation into a tree of blocks.
 *  <p>
 *  The equation is text with backslash commands (tags), which take
 *  their arguments in braces: <code>\frac{a+b}{2}</code>. A tag is
 *  looked up in the tag parsers; the block it gives tells by
 *  getParamType how many arguments it reads and of which type.
 */

public class Parser {
    /** The text font used when no resources are given. */
    public static final Font DEFAULT_FONT = new Font("Serif", Font.PLAIN, 16);

    /** The component images are made with; null - own off-screen images. */
    private static Component component;

    /**
     * Stays DEFAULT_FONT unless a resources file is given.
     */
    private Font font = DEFAULT_FONT;
    /** Tag name -> the tag parser that handles it. */
    private Hashtable tags = new Hashtable();

    private String text;
    private int pos;

    public Parser() { this(null); }

    /** @param resources properties file giving the text font
     *  (<code>fontface</code> and <code>fontsize</code>), or null
     */
    public Parser(String resources) {
        // addTagParser overwrites earlier entries, so for a tag claimed by two parsers the one
        // added later wins.
        addTagParser(new FontParser());
        addTagParser(new ArrayParser());
        addTagParser(new BlockParser());

        if(resources != null) {
            Properties props = new Properties();
            try {
                // If the file is missing or unreadable, props stays empty and the defaults below
                // are used.
                InputStream in = new FileInputStream(resources);
                props.load(in);
                in.close();
            }
            catch(IOException e) {
                System.err.println("Parser: " + e);
            }
            // Each missing key falls back on its own, so a file with only fontsize keeps the face
            // "Serif".
            String face = props.getProperty("fontface", DEFAULT_FONT.getName());
            int size = DEFAULT_FONT.getSize();
            try {
                // trim lets a value like "16 " parse; a bad value keeps the default size 16.
                size = Integer.parseInt(props.getProperty("fontsize", "" + size).trim());
            }
            catch(NumberFormatException e) {
                System.err.println("Parser: bad fontsize " + e.getMessage());
            }
            font = new Font(face, Font.PLAIN, size);
        }
    }

    private void addTagParser(TagParser tp) {
        String[] handled = tp.getHandledTags();
        for(int i = 0; i < handled.length; ++i)
            tags.put(handled[i], tp);
    }

    /**
     * Static, so it is shared by every Parser.
     */
    public static void setComponent(Component comp) {
        component = comp;
    }

    /** Parses the equation and returns its block, already sized. */
    public Block parse(String eq) throws ParseException {
        // The parse state is kept in fields, so one Parser handles one equation at a time.
        text = eq;
        pos = 0;
        Block block = parseList();
        // parseList stops at the first '}' it does not consume, so stopping before the end means
        // there is an unmatched '}'.
        if(pos < text.length())
            throw new ParseException("unbalanced brace '}'", pos);
        // Sizes the tree before returning, as the method comment promises.
        block.getSize();
        return block;
    }

    /** Parses items up to a closing brace or the end of text. A list
     *  of one item is that item, others are laid out in a row.
     */
    private Block parseList() throws ParseException {
        Vector items = new Vector();
        // A '}' is left for the caller: parseGroup consumes it, and parse reports it as an error.
        while(pos < text.length() && text.charAt(pos) != '}') {
            char c = text.charAt(pos);
            if(c == '\\')
                items.addElement(parseTag());
            else if(c == '{')
                items.addElement(parseGroup());
            else {
                int start = pos;
                // Plain text runs up to the next backslash or brace, so "a+b\frac" gives the text
                // "a+b".
                while(pos < text.length() && "\\{}".indexOf(text.charAt(pos)) < 0)
                    ++pos;
                items.addElement(textBlock(new TextBlock(text.substring(start, pos))));
            }
        }
        // A single item is returned without a wrapping row. An empty list, as in "{}", gives a row
        // with no items.
        if(items.size() == 1)
            return (Block) items.elementAt(0);
        Block row = new Block(items.size());
        row.setArgs(items);
        return row;
    }

    /** Parses "{...}" at pos. */
    private Block parseGroup() throws ParseException {
        // start points at the '{' for error messages, and pos moves past it.
        int start = pos++;
        Block block = parseList();
        // The list ended at the end of the text, not at a '}'.
        if(pos >= text.length())
            throw new ParseException("unbalanced brace '{'", start);
        ++pos;
        return block;
    }

    /** Returns the raw text of "{...}" at pos, inner braces kept. */
    private String parseText() throws ParseException {
        // Called only with pos on a '{'. The depth count keeps inner braces, so "{a{b}c}" gives
        // "a{b}c".
        int start = pos, depth = 0;
        do {
            if(pos >= text.length())
                throw new ParseException("unbalanced brace '{'", start);
            char c = text.charAt(pos++);
            if(c == '{') ++depth;
            else if(c == '}') --depth;
        } while(depth > 0);
        return text.substring(start + 1, pos - 1);
    }

    private Block parseTag() throws ParseException {
        // Skips the backslash. A name is either a run of letters ("frac") or one other character
        // ("\,"); at the end of the text it is empty.
        int start = pos++;
        if(pos < text.length() && Character.isLetter(text.charAt(pos)))
            while(pos < text.length() && Character.isLetter(text.charAt(pos)))
                ++pos;
        else if(pos < text.length())
            ++pos;
        String name = text.substring(start + 1, pos);

        TagParser tp = (TagParser) tags.get(name);
        // A tag with no parser, or one its parser rejects with null, is reported at the backslash.
        Block block = tp != null ? tp.parseTag(name) : null;
        if(block == null)
            throw new ParseException("unknown tag \\" + name, start);
        // A \text block gets the parser's font like plain text does.
        textBlock(block);

        Vector args = new Vector();
        // Arguments are read only while the next character is '{'; any space between them ends the
        // argument list.
        for(int i = 0; pos < text.length() && text.charAt(pos) == '{'; ++i) {
            int type = block.getParamType(i);
            // When the block takes no more arguments, a further '{' is left to be read as a group
            // of the enclosing list.
            if(type == Block.ERROR)
                break;
            // TEXT arguments stay raw strings; all others are parsed into blocks.
            args.addElement(type == Block.TEXT ? (Object) parseText() : parseGroup());
        }
        if(!block.testArgs(args))
            throw new ParseException("wrong arguments of \\" + name, start);
        block.setArgs(args);
        return block;
    }

    /** Gives a text block this parser's font. */
    private Block textBlock(Block block) {
        if(block instanceof TextBlock)
            ((TextBlock) block).setFont(font);
        return block;
    }

    /** Creates an image of the block's size, filled with the block's
     *  background colour, with the block painted on it.
     */
    public Image createBlockImage(Block block) {
        Dimension sz = block.getSize();
        // createImage may return null, e.g. for a component that is not displayable. In that case
        // an off-screen image is used.
        Image image = component != null ? component.createImage(sz.width, sz.height) : null;
        if(image == null)
            image = new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_RGB);

        Graphics g = image.getGraphics();
        g.setColor(block.getBackground());
        g.fillRect(0, 0, sz.width, sz.height);
        // Painting starts in black after the background fill.
        g.setColor(Color.black);
        block.paint(g);
        g.dispose();
        return image;
    }

    /** Creates the blocks of the tags that have no parser of their own. */
    private static class BlockParser extends TagParser {
        /**
         * These blocks are created with no state from the tag, so one parser can serve them all by
         * name.
         */
        static String[] handledTags = {
            "frac", "limits", "longdiv", "accent", "brace", "array",
            "column", "text"
        };

        public String[] getHandledTags() {
            return handledTags;
        }

        /**
         * "text" gives a TextBlock with non-null text, which makes it take one TEXT argument.
         */
        public Block parseTag(String name) {
            if(name.equals("frac"))
                return new FracBlock();
            else if(name.equals("limits"))
                return new LimitsBlock();
            else if(name.equals("longdiv"))
                return new LongdivBlock();
            else if(name.equals("accent"))
                return new AccentBlock();
            else if(name.equals("brace"))
                return new BraceBlock();
            else if(name.equals("array"))
                return new ArrayBlock();
            else if(name.equals("column"))
                return new ColumnBlock();
            else if(name.equals("text"))
                return new TextBlock("");
            else
                return null;
        }
    }
}
