/*
 * Holds localized texts as public static String fields that the Eclipse NLS mechanism fills in
 * when the class loads. Static initializers run in textual order, so the bundle name is first
 * computed through decode, and the static block then passes that name and this class to
 * NLS.initializeMessages. That call gives each field the bundle value whose key equals the field's
 * name. Callers only read the fields, and no instance is ever created.
 */
package com.obnozo.labimage1d.pc.custom.nhd.spl.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  /** The bundle name. */
  private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

  /**
   * Each field name doubles as its bundle key, so renaming a field without renaming the matching
   * key leaves that field without its bundle value.
   */
  public static String PreferenceInitializerSpl_0;
  
  public static String PreferencePageProjectComparison_0;
  public static String PreferencePageProjectComparison_1;
  public static String PreferencePageProjectComparison_2;
  public static String PreferencePageProjectComparison_3;
  public static String PreferencePageProjectComparison_4;
  public static String PreferencePageProjectComparison_5;
  public static String PreferencePageProjectComparison_6;
  
  public static String SmartProteinLayerNormalization_0;
  public static String SmartProteinLayerNormalization_1;
  public static String SmartProteinLayerNormalization_2;
  public static String SmartProteinLayerNormalization_3;
  public static String SmartProteinLayerNormalization_4;
  public static String SmartProteinLayerNormalization_5;
  public static String SmartProteinLayerNormalization_6;
  public static String SmartProteinLayerNormalization_7;
  public static String SmartProteinLayerNormalization_8;
  public static String SmartProteinLayerNormalization_9;

  public static String SplImageBTA_0;
  public static String SplImageBTA_1;
  public static String SplImageGTO_0;
  public static String SplImageBTO_0;
  public static String SplImageGTO_1;
  public static String SplImageBTO_1;
  public static String SplImageBTO_3;
  public static String SplImageGLO_0;
  public static String SplImageGLO_1;
  
  public static String ProjectComparison1DAnalysisTabSplResult_0;
  public static String ProjectComparison1DAnalysisTabSplResult_1;
  
  public static String ProjectComparisonColumnSplFactor_0;
  public static String ProjectComparisonColumnSplVolSma_0;
  public static String ProjectComparisonColumnSplVolSma_1;
  public static String ProjectComparisonColumnSpl_0;
  
  /**
   * NLS matches fields by name only, so the split of one numbered group across several places in
   * the class has no effect on which text each field receives.
   */
  public static String ProjectComparison1DAnalysisTabSplResult_2;
  public static String ProjectComparison1DAnalysisTabSplResult_3;
  public static String ProjectComparison1DAnalysisTabSplResult_4;
  
  public static String ProjectComparison1DAnalysisTabSplResult_5;
  public static String ProjectComparison1DAnalysisTabSplResult_6;
  public static String ProjectComparison1DAnalysisTabSplResult_7;
  
  public static String ProjectComparisonErrorProjectCountAndNaming_0;
  public static String ProjectComparisonErrorProjectCountAndNaming_1;
  public static String ProjectComparisonErrorProjectCountAndNaming_2;
  public static String ProjectComparisonErrorProjectCountAndNaming_3;
  public static String ProjectComparisonErrorProjectCountAndNaming_4;
  
  public static String ProjectComparisonErrorLaneBand_0;
  public static String ProjectComparisonErrorLaneBand_1;
  public static String ProjectComparisonErrorLaneBand_2;
  public static String ProjectComparisonErrorLaneBand_3;
  public static String ProjectComparisonErrorLaneBand_4;
  
  public static String ProjectComparisonErrorRoiSizes_0;
  public static String ProjectComparisonErrorRoiSizes_1;
  public static String ProjectComparisonErrorRoiSizes_2;
  
  public static String ProjectComparison1DAnalysisTabSplResult_8;
  public static String ProjectComparison1DAnalysisTabSplResult_9;
  public static String ProjectComparison1DAnalysisTabSplResult_10;
  public static String ProjectComparison1DAnalysisTabSplResult_11;
  public static String ProjectComparison1DAnalysisTabSplResult_12;
  public static String ProjectComparison1DAnalysisTabSplResult_13;
  public static String ProjectComparison1DAnalysisTabSplResult_14;
  public static String ProjectComparison1DAnalysisTabSplResult_15;
  public static String ProjectComparison1DAnalysisTabSplResult_16;

  /**
   * Instantiates a new messages.
   */
  private Messages() {
    // do not instantiate
  }

  /**
   * Restores an encoded string by XOR-ing each character with a five-value rotating key.
   */
  private static String decode(String encoded) {
    // toCharArray returns a fresh array, so each position can be overwritten in place before the
    // new String is built.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on the index modulo 5 and repeats every five characters; for example,
      // the character at index 7 gives 7 % 5 = 2 and is XOR-ed with 50.
      switch (i % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 61;
          break;
      }
      // XOR with the same key reverses itself, so running this loop again over the output restores
      // the input. Every key is below 128, so the narrowing cast back to char loses no bits.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the pooled instance for this content, so equal decoded results share one
    // String object.
    return new String(chars).intern();
  }

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
