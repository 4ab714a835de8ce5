package daltevex.chemtools.chconstr.xml;

/**
 * Classe d'exception pour le parseur XML
 * avec position d'expression erronnee
 */
public class XMLException extends Exception {

  public static final int ERRLINE_UNKNOWN = -1;

  /**
   * Holds ERRLINE_UNKNOWN unless the throwing code supplies a line.
   */
  private int errline;

  /** error line is unknown yet - default constructor */
  public XMLException(String s) {
    super(s);
    errline = ERRLINE_UNKNOWN;
  }

  /** error line is known */
  public XMLException(String s, int aerrline) {
    super(s);
    errline = aerrline;
  }

  /** 
   * Returns error origin line
   */
  public int getErrorLine() {
    // Returns ERRLINE_UNKNOWN when the line was not given.
    return errline;
  }

}
