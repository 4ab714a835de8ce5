package daltevex.chemtools.chconstr.xml;

/**
 * <p>Lchem2d translator, synopsys 2.1</p>
 */

public class TranslatorLchem2dV2S1 extends TranslatorLchem2dV2S0 {
  /** 
   * Creates new translator
   */
  public TranslatorLchem2dV2S1() {
  }

  /**
   * Sets  XML sublink correction mode
   */
  public boolean sublinksCorrectionMode() {
    // Always enables sublink correction for this synopsis.
    return true;
  }
}
