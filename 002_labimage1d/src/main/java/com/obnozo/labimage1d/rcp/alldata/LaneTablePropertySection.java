/*
 * Fills a properties-view table with one row per lane of the selected region of interest, and
 * exports that table to a file, to an external application or to the clipboard. Any selected ROI,
 * lane, line, band or RF line is resolved up to its RoiEditPart, whose LaneEditPart children the
 * content provider returns as rows. The nested label provider turns each lane's model values into
 * cell text and fonts, and LaneTableSorter orders rows by the active column. Column identifiers
 * and preference keys live in two static arrays filled once at class initialization; every other
 * method picks entries from them by fixed index.
 */
package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAreaNameEditingSupport;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIEditingSupportAreaComment;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The Class LaneTablePropertySection is the table view for the all data lane table.
 * See {@link LaneTableSorter}.
 * <p><b>Project:</b> labimage1d</p>
 */
public class LaneTablePropertySection extends LIAbstractLabImageTablePropertySection implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

  // instance variables ======================================================

  /** The logger. */
  private static LILog logger = new LILog(LaneTablePropertySection.class);

  /** The column names. */
  public static final String[] columnNames = new String[12];

  /** The preference keys for column widths, column visibility, export settings and the preference page id. */
  private static final String[] preferenceKeys = new String[28];

  /**
   * Turns a string into a char array: arrays whose length is not 1 come back unchanged, and a
   * single-character array has its one character XORed with 0x56 in place. The loop runs at most
   * once, because returning or leaving it depends only on the length.
   */
  private static char[] xorToChars(String str) {
		char[] chars = str.toCharArray();
		char[] result = chars;
		do {
			// Any length other than 1, including zero, leaves the loop here with the untouched
			// array.
			if (result.length != 1) {
				return chars;
			}
			chars = result;
		} while (result.length == 0);
		// Only reached for a one-element array; the change is made in place on the same array that
		// is returned.
		result[0] ^= 0x56;
		return chars;
	}

  /**
   * XORs every character in place with a key that repeats every five positions, so index 0 uses
   * 46, index 1 uses 53, index 5 uses 46 again, and so on. The caller's array is overwritten.
   */
  private static String xorToString(char[] str) {
		int i = 0;
		while (i < str.length) {
			char c = str[i];
			int ki = i % 5;
			str[i] = (char) (c ^ (ki == 0 ? 46 : (ki == 1 ? 53 : (ki == 2 ? 34 : (ki == 3 ? 56 : 86)))));
			++i;
		}
		// Interning makes every call that yields the same text return the same String instance.
		return new String(str).intern();
	}

  /**
   * Works the same way as xorToString but with a different five-value key; the nested label
   * provider uses it for its separator.
   */
  private static String labelXorToString(char[] str) {
		int i = 0;
		while (i < str.length) {
			char c = str[i];
			int ki = i % 5;
			str[i] = (char) (c ^ (ki == 0 ? 93 : (ki == 1 ? 8 : (ki == 2 ? 54 : (ki == 3 ? 82 : 21)))));
			++i;
		}
		return new String(str).intern();
	}

  static {
    // Runs once, when the class is first loaded, so both arrays are filled before any section or
    // LaneTableSorter reads them. Methods below select keys by index (13 page id, 26 export
    // extension, 27 column order, 0 launcher, 14 to 25 visibility), so moving an entry changes
    // which preference is read.
    preferenceKeys[0] = xorToString(xorToChars(""));
    preferenceKeys[1] = xorToString(xorToChars(""));
    preferenceKeys[2] = xorToString(xorToChars(""));
    preferenceKeys[3] = xorToString(xorToChars(""));
    preferenceKeys[4] = xorToString(xorToChars(""));
    preferenceKeys[5] = xorToString(xorToChars(""));
    preferenceKeys[6] = xorToString(xorToChars(""));
    preferenceKeys[7] = xorToString(xorToChars(""));
    preferenceKeys[8] = xorToString(xorToChars(""));
    preferenceKeys[9] = xorToString(xorToChars(""));
    preferenceKeys[10] = xorToString(xorToChars(""));
    preferenceKeys[11] = xorToString(xorToChars(""));
    preferenceKeys[12] = xorToString(xorToChars(""));
    preferenceKeys[13] = xorToString(xorToChars(""));
    preferenceKeys[14] = xorToString(xorToChars(""));
    preferenceKeys[15] = xorToString(xorToChars(""));
    preferenceKeys[16] = xorToString(xorToChars(""));
    preferenceKeys[17] = xorToString(xorToChars(""));
    preferenceKeys[18] = xorToString(xorToChars(""));
    preferenceKeys[19] = xorToString(xorToChars(""));
    preferenceKeys[20] = xorToString(xorToChars(""));
    preferenceKeys[21] = xorToString(xorToChars(""));
    preferenceKeys[22] = xorToString(xorToChars(""));
    preferenceKeys[23] = xorToString(xorToChars(""));
    preferenceKeys[24] = xorToString(xorToChars(""));
    preferenceKeys[25] = xorToString(xorToChars(""));
    preferenceKeys[26] = xorToString(xorToChars(""));
    preferenceKeys[27] = xorToString(xorToChars(""));

    // Lane number
    columnNames[0] = xorToString(xorToChars(""));
    // Name
    columnNames[1] = xorToString(xorToChars(""));
    // Density without BG
    columnNames[2] = xorToString(xorToChars(""));
    // Density with BG
    columnNames[3] = xorToString(xorToChars(""));
    // Gap Density with BG
    columnNames[4] = xorToString(xorToChars(""));
    // Gap Density without BG
    columnNames[5] = xorToString(xorToChars(""));
    // CF
    columnNames[6] = xorToString(xorToChars(""));
    // Q-Factor
    columnNames[7] = xorToString(xorToChars(""));
    // Band Count
    columnNames[8] = xorToString(xorToChars(""));
    // Area
    columnNames[9] = xorToString(xorToChars(""));
    // Position
    columnNames[10] = xorToString(xorToChars(""));
    // Comment
    columnNames[11] = xorToString(xorToChars(""));
  }

  // methods ================================================================

  public class LaneTableLabelProvider
  extends LabelProvider
  implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {

    /** The Constant separator. */
    private static final String separator = labelXorToString("".toCharArray());

    // instance methods ----------------------------------------------------

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
      // Cells never show an image.
      return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {

      // Rows whose element is null or yields no lane get null text in every column.
      if (element != null && AreaType1dUtils.getLaneFromEditPart((NodeEditPart) element) != null) {

        Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((NodeEditPart) element);
        // The lane's container is cast to Roi1dArea, so lanes are expected to sit directly under
        // an ROI.
        Roi1dArea roi = (Roi1dArea)lane.eContainer();

        switch(columnIndex) {

        // Lane number
        case 0: 
          // The number is the lane's one-based position in its ROI's child list; a lane at index 2
          // shows as "3".
          return getIntegerFormat().format(roi.getChildren().indexOf(lane) + 1);

          // Name
        case 1: 
          return lane.getName();

          // Raw Density w/o BG
        case 2: 
          // The background-free raw density is always shown; columns 3 to 9 only show values when
          // isLicensed() is true and show the not-available message otherwise.
          return getIntegerFormat().format(lane.getRawVolumeWithoutBG());

          // Raw Density with BG
        case 3:
          if(isLicensed()) return getIntegerFormat().format(lane.getRawVolume());
          else return Messages.DialogMessage_notAvailable;

          // Raw Density Gap with BG
        case 4:
          if(isLicensed()) return getIntegerFormat().format(lane.getRawVolumeGap());
          else return Messages.DialogMessage_notAvailable;

          // Raw Density Gap without BG
        case 5:
          if(isLicensed()) return getIntegerFormat().format(lane.getRawVolumeGapWithoutBG());
          else return Messages.DialogMessage_notAvailable;

          // CF
        case 6:
          if(isLicensed()) {
            // A CF of zero or less counts as not set and shows the not-available text even when
            // licensed.
            if (lane.getQuantValue() <= 0.0) return Messages.DialogMessage_notAvailable;
            
            return getDecimalFormat().format(lane.getQuantValue());
          }
          else return Messages.DialogMessage_notAvailable;

          // Q-Factor
        case 7:
          // The Q-factor is the gap density without background as a percentage of the density
          // without background, so 250 and 1000 give 25.0.
          if(isLicensed()) return getDecimalFormat().format((lane.getRawVolumeGapWithoutBG() / lane.getRawVolumeWithoutBG()) * 100.0);
          else return Messages.DialogMessage_notAvailable;

          // Band Count
        case 8:
          // The band count is the number of the lane's model children.
          if(isLicensed()) return getIntegerFormat().format(lane.getChildren().size());
          else return Messages.DialogMessage_notAvailable;

          // Area Size
        case 9:
          if(isLicensed()) return getIntegerFormat().format(lane.getArea());
          else return Messages.DialogMessage_notAvailable;

          // Position
        case 10: 
          // Position comes from the figure's bounds, not from the model coordinates; bounds of x
          // 10, y 20, width 30, height 40 show as those four numbers in that order, each pair
          // joined by the separator.
          Rectangle rect = ((NodeEditPart)element).getFigure().getBounds();
          return rect.x	+ separator + rect.y
          + separator + rect.width + separator + rect.height;

          // Comment
        case 11:
          // A missing comment shows as an empty cell rather than null.
          if(lane.getComment() != null) return lane.getComment();
          else return new String();

        default: 
          // Column indices above 11 have no text.
          return null;
        }
      }
      return null;
    }
    
    /**
     * The license manager is queried again on every call, which happens once per licensed cell,
     * with the feature arguments 100827, 340 and 14.
     */
    private boolean isLicensed() {
      LICMManager cm = LICMManager.getInstance();
      return cm.isFeatureLicensed(100827L, 340L, 14);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    public Color getBackground(Object element, int columnIndex) {
      // Null leaves the viewer's default background.
      return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.Object, int)
     */
    public Color getForeground(Object element, int columnIndex) {
      return ColorConstants.black;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableFontProvider#getFont(java.lang.Object, int)
     */
    public Font getFont(Object element, int columnIndex) {
      // Only the CF column can be bold: it is bold when the lane has a positive CF and is marked
      // as a quantification marker. An unmarked lane falls through to the plain font, and a CF
      // cell whose element is null or has no lane returns null.
      switch(columnIndex) {
      case 6:
        if (element != null && AreaType1dUtils.getLaneFromEditPart((NodeEditPart) element) != null) {
          Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((NodeEditPart) element);
          if(lane.getQuantValue() > 0.0 && lane.isQuantMarker())
            return JFaceResources.getFont(UiResources.boldFont);
          else
            break;
        }
        // Null here lets the viewer use its default font for rows without a lane.
        return null;
      default:
        break;
      }
      // All other columns, and CF cells of unmarked lanes, use the plain font.
      return JFaceResources.getFont(UiResources.plainFont);
    }
  }

  /**
   * Maps any selected element of the ROI tree to the RoiEditPart that owns it, so the table input
   * is always an ROI. For example, a selected band resolves through its lane to the ROI.
   */
  protected NodeEditPart getEditPartFromSelection(IWorkbenchPart part, IStructuredSelection selection) {
    Object firstElement = selection.getFirstElement();

    /** ROIS */
    if (firstElement instanceof RoiEditPart) {
      return (RoiEditPart) firstElement;
    }
    /** direct children of the ROI */
    if (firstElement instanceof LaneEditPart || firstElement instanceof LineEditPart) {
      // Lanes and lines are direct children of the ROI edit part, so one getParent() step reaches
      // it.
      return (RoiEditPart) ((NodeEditPart) firstElement).getParent();
    }
    /** children of a lane */
    if (firstElement instanceof BandEditPart || firstElement instanceof RfLineEditPart) {
      // Bands and RF lines sit under a lane, so two parent steps are needed; the cast fails if
      // that parent chain does not end at a RoiEditPart.
      return (RoiEditPart) ((NodeEditPart) firstElement).getParent().getParent();
    }
    // Any other selection gives no input.
    return null;
  }

  /**
   * Returns the shared static array itself, so changes made by callers affect every section and
   * the sorter.
   */
  protected String[] initColumns() {
    return columnNames;
  }

  /**
   * Looks up the localized header for a column identifier by comparing it with each entry of
   * columnNames in turn.
   */
  protected String getColumnHeader(String columnName) {
    if(columnName.equals(columnNames[0]))
      // Number
      return Messages.PropertyLabel_laneNumber;
    else if(columnName.equals(columnNames[1]))
      // Name
      return Messages.ROIPropertySection_laneNameColumnHeader;
    else if(columnName.equals(columnNames[2]))
      // Raw Density
      return Messages.PropertyLabel_rawDensity;
    else if(columnName.equals(columnNames[3]))
      // Raw Density with BG
      return Messages.ROIPropertySection_volAndBGColumnHeader;
    else if(columnName.equals(columnNames[4]))
      // Raw Density Gap
      return Messages.ROIPropertySection_gapVolAndBGColumnHeader;
    else if(columnName.equals(columnNames[5]))
      // Raw Density Gap w/o BG
      return Messages.ROIPropertySection_gapVolColumnHeader;
    else if(columnName.equals(columnNames[6]))
      // CF
      return Messages.ROIPropertySection_calVolColumnHeader;
    else if(columnName.equals(columnNames[7]))
      // Q-Factor
      return Messages.PropertyLabel_qFactor;
    else if(columnName.equals(columnNames[8]))
      // Band Count
      return Messages.PropertyLabel_bandNumber;
    else if(columnName.equals(columnNames[9]))
      // Area
      return Messages.PropertyLabel_laneArea;
    else if(columnName.equals(columnNames[10]))
      // Position
      return Messages.PropertyLabel_laneCoords;
    else if(columnName.equals(columnNames[11]))
      // Comment
      return Messages.RoiTablePreferences_0;
    
    // Names that are not in columnNames have no header.
    return null;
  }

  /**
   * Only the name and comment columns are editable; each editor gets its own command name, and
   * other columns defer to the superclass.
   */
  @Override
  protected EditingSupport getEditingSupport(String columnName, TableViewer viewer) {
    if(columnName.equals(columnNames[1])) {
      LIAreaNameEditingSupport nameEditingSupport = new LIAreaNameEditingSupport(viewer);
      nameEditingSupport.setCommandName(Messages.ROIPropertySection_changeLaneNameCommandName);
      return nameEditingSupport;
    }
    if(columnName.equals(columnNames[11])) {
      LIEditingSupportAreaComment editingSupport = new LIEditingSupportAreaComment(viewer);
      editingSupport.setCommandName(Messages.ROIPropertySection_1);
      return editingSupport;
    }
    return super.getEditingSupport(columnName, viewer);
  }
  
  /**
   * The preference page id is entry 13 of preferenceKeys.
   */
  public String getPreferencePageId() {
    return preferenceKeys[13];
  }

  /**
   * Returns a new label provider on every call; it is an inner class, so each one belongs to this
   * section instance.
   */
  protected ITableLabelProvider getLabelProvider() {
    return new LaneTableLabelProvider();
  }

  /**
   * Builds the row list from the input set by getEditPartFromSelection.
   */
  protected IStructuredContentProvider getContentProvider() {
    return new IStructuredContentProvider() {

      /* (non-Javadoc)
       * @see org.eclipse.jface.viewers.IContentProvider#dispose()
       */
      public void dispose() {
      }

      /* (non-Javadoc)
       * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
       */
      public Object[] getElements(Object inputElement) {
        ArrayList<Object> children = new ArrayList<Object>();

        // Non-ROI input yields an empty table.
        if (inputElement instanceof RoiEditPart)
          for (Iterator<?> iterator = ((EditPart) inputElement).getChildren().iterator(); iterator.hasNext();) {
            EditPart editPart = (EditPart) iterator.next();
            // Only lane children become rows; line edit parts under the same ROI are skipped.
            if (editPart instanceof LaneEditPart)
              children.add((LaneEditPart)editPart);
          }
        return children.toArray();
      }

      /* (non-Javadoc)
       * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
       */
      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
    };
  }

  /**
   * Each new sorter starts sorted by lane number; LaneTableSorter sorts that column by the x
   * coordinate of the lane's first point.
   */
  protected LITableSorter createTableSorter() {
    LITableSorter tableSorter = new LaneTableSorter(this);
    tableSorter.setColumn(columnNames[0]);
    return tableSorter;
  }

  /**
   * Reads each column's visibility flag from the plugin's preference store. The key indices are
   * not in column order, for example Name uses 25 and Comment uses 15, so each pairing must be
   * kept when editing.
   */
  protected boolean isVisible(String columnName) {
    IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
    if(columnName.equals(columnNames[0]))
      // Number
      return prefStore.getBoolean(preferenceKeys[20]);
    else if(columnName.equals(columnNames[1]))
      // Name
      return prefStore.getBoolean(preferenceKeys[25]);
    else if(columnName.equals(columnNames[2]))
      // Volume w/o BG
      return prefStore.getBoolean(preferenceKeys[22]);
    else if(columnName.equals(columnNames[3]))
      // Volume with BG
      return prefStore.getBoolean(preferenceKeys[21]);
    else if(columnName.equals(columnNames[4]))
      // Gap Volume with BG
      return prefStore.getBoolean(preferenceKeys[14]);
    else if(columnName.equals(columnNames[5]))
      // Gap Volume w/o BG
      return prefStore.getBoolean(preferenceKeys[16]);
    else if(columnName.equals(columnNames[6]))
      // CF
      return prefStore.getBoolean(preferenceKeys[23]);
    else if(columnName.equals(columnNames[7]))
      // Q-Factor
      return prefStore.getBoolean(preferenceKeys[24]);
    else if(columnName.equals(columnNames[8]))
      // Band Count
      return prefStore.getBoolean(preferenceKeys[18]);
    else if(columnName.equals(columnNames[9]))
      // Area
      return prefStore.getBoolean(preferenceKeys[17]);
    else if(columnName.equals(columnNames[10]))
      // Position
      return prefStore.getBoolean(preferenceKeys[19]);
    else if(columnName.equals(columnNames[11]))
      // Comment
      return prefStore.getBoolean(preferenceKeys[15]);
    // Unknown column names are treated as hidden.
    return false;
  }

  protected IPreferenceStore getPreferenceStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  /**
   * Column order is stored under entry 27 of preferenceKeys.
   */
  protected String getColumnOrderStoreKey() {
    return preferenceKeys[27];
  }

  // =========================================================================
  // for exporting
  // =========================================================================

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#canExport2File()
   */
  public boolean canExport2File() {
    // The three export checks use the same license query with 0 as the last argument, unlike the
    // table cells, which use 14.
    LICMManager cm = LICMManager.getInstance();
    return cm.isFeatureLicensed(100827L, 340L, 0);
  }
  
  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#getDefaultFilterExtension()
   */
  public int getDefaultFilterExtension() {
    // Export settings are read from the workbench preference store, not from the plugin store used
    // for column visibility.
    return PlatformUI.getPreferenceStore().getInt(preferenceKeys[26]);
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#isExportToDirectory()
   */
  public boolean isExportToDirectory() {
    // Export goes to a single file, not to a directory.
    return false;
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#preExport2File()
   */
  public void preExport2File() {
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#doExport2File(java.io.File, int)
   */
  public void doExport2File(File file, int extensionIndex) {
    // Nothing is written unless triggerGlpCacheFlush returns true; the target file path is passed
    // as a bound parameter string.
    if (triggerGlpCacheFlush(logger, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), 
        Messages.ROIPropertySection_toFile, new String[] {NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())})) {
      // The export is built from the SWT table as it is currently displayed, so the current
      // sorting and visible columns apply.
      LIExportTable reportTable = new LIExportTable((((TableViewer)getViewer()).getTable()));
      reportTable.doSave(file, extensionIndex);
    }

  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#getFilterExtensions()
   */
  public String[][] getFilterExtensions() {
      return LIExportTable.fileTypes;
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication#canExport2App()
   */
  public boolean canExport2App() {
    LICMManager cm = LICMManager.getInstance();
    return cm.isFeatureLicensed(100827L, 340L, 0);
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication#getExport2AppLauncher()
   */
  public String getExport2AppLauncher() {
    // The launcher for application export is a string read from the workbench preference store
    // under entry 0.
    return PlatformUI.getPreferenceStore().getString(preferenceKeys[0]);
  }

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication#preExport2App()
	 */
  public void preExport2App() {
  }

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication#getExport2AppFile()
	 */
  public File[] getExport2AppFile() {
    // Returns null, with no file created, when triggerGlpCacheFlush returns false.
    if (!triggerGlpCacheFlush(logger, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), 
        Messages.ROIPropertySection_toApplication, null)) {
    	return null;
    }
    
    LIExportTable reportTable = new LIExportTable((((TableViewer)getViewer()).getTable()));
    // The table is saved to a temporary file, which is then handed over as a one-element array.
    File file = reportTable.doSaveTemp();

    File[] fileToOpen = new File[1];
    fileToOpen[0] = file;
    return fileToOpen;
  }
  
  /**
   * Returns an empty string unless the last active editor is an ImageDiagramEditor, in which case
   * its project's name is used.
   */
  protected String getProjectName() {
    String result = ""; //$NON-NLS-1$
    ILIEditor editor = LIEditorUtil.getLastEditor();
    if (editor instanceof ImageDiagramEditor) {
      ImageDiagramEditor imageDiagramEditor = (ImageDiagramEditor)editor;
      result = imageDiagramEditor.getProject().getName();
    }
    return result;
  }
  
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard#canExport2Clipboard()
	 */
  public boolean canExport2Clipboard() {
    LICMManager cm = LICMManager.getInstance();
    return cm.isFeatureLicensed(100827L, 340L, 0);
  }
  
  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard#doExport2Clipboard()
   */
  public void doExport2Clipboard() {
    // Copying to the clipboard is gated by triggerGlpCacheFlush in the same way as file export.
    if (triggerGlpCacheFlush(logger, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), 
        Messages.ROIPropertySection_GLP_toClipboard, null)) {
      // Display.getCurrent() is only non-null on the UI thread, so this method has to be called
      // from it.
      Clipboard clipboard = new Clipboard(Display.getCurrent());
      clipboard.setContents(new Object[] { LIExportTable.tableToCsv(((TableViewer)getViewer()).getTable()), }, new Transfer[] { TextTransfer.getInstance() });
      // The SWT Clipboard holds operating-system resources and must be disposed of once its
      // contents are set.
      clipboard.dispose();
    }
  }

  /**
   * Delegates to getEditPartFromSelection, so the superclass receives the owning ROI for any
   * supported selection.
   */
  protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection) {
    return getEditPartFromSelection(part, selection);
  }

  /**
   * Each call creates a fresh sorter that starts on the lane-number column.
   */
  protected TableSorter getTableSorter() {
    return createTableSorter();
  }

}
