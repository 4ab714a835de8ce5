package daltevex.metatex2;

/** The base class of the parsers of MetaTeX2 tags. Each one handles
 *  a set of tags and creates the blocks for them.
 */
public abstract class TagParser {
    /** This method returns array of tags, which must be treated by
     *  this parser.
     */
    public abstract String[] getHandledTags();

    /** This method returns a new block for the tag (its name without
     *  the backslash), or null when the tag is not handled.
     */
    public abstract Block parseTag(String tag);
}
