/*
 * Reads a DTD bundled as a class-path resource next to this class and returns its text, choosing
 * the file from a lowercased language name. Unknown names fall back to the chem2d 1.0 DTD, while a
 * null or empty name, or any failure while reading, yields an empty string.
 */
package daltevex.chemtools.chconstr.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads DTD files to strings.
 */
public class DTDLoader {

    public DTDLoader() {
    }

    public static String getDTD(String langname) {
        if (langname == null || langname.equals("")) {
            return "";
        }
        String dtdName = "dtd/chem2dV1S0.dtd";
        
        langname = langname.toLowerCase();
        
        if (langname.equals("chem2d 1.0")) 
            dtdName = "dtd/chem2dV1S0.dtd";
        // chem2d 2.1 is 2.0 with sublink correction, so it has the same DTD.
        if (langname.equals("chem2d 2.0") || langname.equals("chem2d 2.1")) 
            dtdName = "dtd/chem2dV2S0.dtd";
        if (langname.equals("chem3d 1.0")) 
            dtdName = "dtd/chem3dV1S0.dtd";
        
        // The path is relative, so it resolves inside this class's package on the class path.
        InputStream in = DTDLoader.class.getResourceAsStream(dtdName);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String s;
            while ( (s = br.readLine()) != null) {
                // Each line is stored with a newline appended, so the returned text keeps the
                // DTD's line structure.
                buffer.append(s);  //$NON-NLS-1$
                buffer.append("\n"); //$NON-NLS-1$
            }
            return buffer.toString();
        }
        catch (Exception exc) {
        }
        finally {
            try { if (br != null) br.close(); } catch (IOException e) {}
        }
        return "";
    }
}
