/*
 * Named integer indices for feature modules, grouped into GUI, functional, configuration, display
 * mode, free and extension entries, plus two long constants. The indices run from 0 through 31
 * with no gaps or repeats, so a table keyed by them needs 32 slots.
 */
package com.obnozo.labimage1d.nobf.modules;

public interface Modules1d
{
  /**
   * These two are long and lie far outside the 0 to 31 index range, so they must not be mixed with
   * the module indices.
   */
  public static final long OBNOZO_FC          = 100827L;
  public static final long LABIMAGE1D_PC       = 340L;

  //GUI
  public static final int PREPROCESSING        = 0;
  /**
   * The GUI group runs from 0 to 10, and the functional group continues straight on from 11.
   */
  public static final int LANE_AUTOMATIC       = 1;
  public static final int OD_CALIBRATION       = 2;
  public static final int BACKGROUND_REDUCTION = 3;
  public static final int RF                   = 4;
  public static final int NAME_IMPORT          = 5;
  public static final int MACRO                = 6;
  public static final int QUANT                = 7;
  public static final int NORM                 = 8;
  public static final int REPORT               = 9;
  public static final int REPORT_EXPORT        = 10;

  //functional
  public static final int EXTENDED_MACRO       = 11;
  /**
   * The functional group ends at 15, and the configuration entries take 16 to 18.
   */
  public static final int GxP                  = 12;
  public static final int OBJECT_TEMPLATES     = 13;
  public static final int TABLE_VALUES         = 14;
  public static final int SMILING_CORR         = 15;

  //configuration
  public static final int MULTIPLE_ROIS        = 16;
  public static final int LANE_GRID            = 17;
  public static final int OBJECT_TRANSFER      = 18;

  /**
   * The two display modes sit at 19 and 20, between configuration and the free slots.
   */
  public static final int DESKTOP_MODE         = 19;
  public static final int TOUCH_MODE           = 20;

  /**
   * FREE_4 to FREE_8 occupy 21 to 25, which is why the extensions start at 26.
   */
  public static final int FREE_4               = 21;
  public static final int FREE_5               = 22;
  public static final int FREE_6               = 23;
  public static final int FREE_7               = 24;
  public static final int FREE_8               = 25;

  /**
   * The extensions take 26 to 31, and 31 is the highest index defined here.
   */
  public static final int EXTENSION_PQ                              = 26;
  public static final int EXTENSION_METADATA                        = 27;
  public static final int EXTENSION_DENDROGRAM                      = 28;
  public static final int EXTENSION_DENDROGRAM_MULTI                = 29;
  public static final int EXTENSION_PROJECT_COMPARISION             = 30;
  public static final int EXTENSION_PROJECT_COMPARISION_CUSTOM      = 31;

}
