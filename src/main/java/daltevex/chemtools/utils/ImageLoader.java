package daltevex.chemtools.utils;

public class ImageLoader
{
    /**
     * Return image contained in current jar file.
     *
     * @param fileName Name of file in jar file.
     * @param classFromNeededPackage Any class from package of needed file.
     * @return Image created from bytes or null.
     */
    public static java.awt.Image getImageFromJAR(String fileName, Object classFromNeededPackage)
    {
        if (fileName == null) return null;
        java.awt.Image image = null;
        byte [] thanksToNetscape = null;
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        java.io.InputStream in = classFromNeededPackage.getClass().getResourceAsStream(fileName);
        try
        {
            // The whole image is read, whatever available() tells of a packed entry.
            thanksToNetscape = in.readAllBytes();
            image = toolkit.createImage(thanksToNetscape);
        }
        catch (Exception exc)
        {
            return null;
        }
        finally
        {
            try { if (in != null) in.close(); } catch (java.io.IOException exc) {}
        }
        
        return image;
    }
    
    /**
     * Return image fetched from putted filename. If the file can not be read,
     * return null, null image too.
     */
    public static java.awt.Image getImageFromFile(String fname)
    {
        java.awt.Image img = null;
        if (fname == null) return null;
        byte [] thanksToNetscape = null;
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        
        java.io.FileInputStream in = null;
        try
        {
            in = new java.io.FileInputStream(fname);
            int length = in.available();
            thanksToNetscape = new byte[length];
            in.read(thanksToNetscape);
            img = toolkit.createImage(thanksToNetscape);
        }
        catch (Exception exc)
        {
            return null;
        }
        finally
        {
            try { if (in != null) in.close(); } catch (java.io.IOException exc) {}
        }
        
        return img;
    }
    
    /**
     * Fetching images from url is not supported.
     *
     * @param url Url of fetched image.
     * @return Always null.
     */
    public static java.awt.Image getImageFromWeb(String url)
    {
        java.awt.Image img = null;
        if (url == null) return null;
        // Builds nothing and returns null whenever url is non-null too.
        return img;
    }
}
