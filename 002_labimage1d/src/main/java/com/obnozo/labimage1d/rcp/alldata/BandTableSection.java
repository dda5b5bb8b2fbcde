/*
 * Shows the bands of one selected lane as a property-sheet table, with one row per band edit part
 * and one column per entry of columnIds. A selected lane, or the lane that owns a selected band or
 * line, becomes the viewer input, and the content provider turns it into that lane's band edit
 * parts. Column headers, visibility and widths come from parallel if-chains keyed by columnIds and
 * backed by preference keys. BandLabelProvider computes each cell from the band's model and its
 * lane's totals, and BandTableSorter orders rows on the same column ids. refresh reads the ROI's
 * units into the header suffixes before the superclass refresh runs. The clipboard, file and
 * application exports each proceed only when triggerGlpCacheFlush returns true.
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
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dBand;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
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

public class BandTableSection extends LIAbstractLabImageTablePropertySection
    implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

	/**
	 * Logger handed to triggerGlpCacheFlush by each of the three export paths.
	 */
	private final LILog log = new LILog(BandTableSection.class);
	
	/**
	 * The array position of each id is the index that getColumnHeader, isVisible, getColumnWidth,
	 * getEditingSupport and the sorter test against, so reordering entries changes every one of
	 * them at once.
	 */
	public final static String[] columnIds = new String[] {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Header suffixes that refresh fills in and getColumnHeader appends to columns 5 and 14 to 17;
	 * they stay empty until a lane with a readable ROI has been shown.
	 */
	private String quantUnit = new String();
	private String normUnit = new String();
	private String calibrationUnit = new String();

	public static int flipCounter = 0;

	/**
	 * Preference keys looked up by index: 0 to 18 hold column widths, 19 to 37 column visibility,
	 * 38 the filter extension, 39 the page id, 40 the launcher, 41 the column order and 42 the
	 * unit prefix.
	 */
	private static final String[] prefKeys = new String[] {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("") };

	/**
	 * Only the first selected element counts: a lane is returned as it is, and a band or line
	 * yields its parent. Anything else yields null, which getEditPart passes on unchanged.
	 */
	protected NodeEditPart findNodeEditPart(IWorkbenchPart part,
			IStructuredSelection structuredSelection) {
		
		Object firstElement = structuredSelection.getFirstElement();
		if (firstElement instanceof LaneEditPart) {
			return (NodeEditPart) firstElement;
		}
		if((firstElement instanceof BandEditPart)||(firstElement instanceof LineEditPart)) {
			return (NodeEditPart) ((NodeEditPart)firstElement).getParent();
		}
		return null;
	}
	
	protected String[] initColumns() {
		return columnIds;
	}

	/**
	 * Returns null for an id outside columnIds; the unit suffixes reflect the last refresh, so a
	 * header can show a stale unit until refresh runs again.
	 */
	protected String getColumnHeader(String columnId) {
		if(columnId.equals(columnIds[0]))
			return Messages.PropertyLabel_bandNo;
		if(columnId.equals(columnIds[1]))
			return Messages.BandNameLabel;
		if(columnId.equals(columnIds[2]))
			return Messages.Rf;
		if(columnId.equals(columnIds[3]))
			return Messages.PropertyLabel_bandArea;
		if(columnId.equals(columnIds[4]))
			return Messages.PropertyLabel_bandCoords;
		if(columnId.equals(columnIds[5]))
			return Messages.PropertyLabel_bandMw + getCalibrationUnit();
		if(columnId.equals(columnIds[6]))
			return Messages.PropertyLabel_bandVolBg;
		if(columnId.equals(columnIds[7]))
			return Messages.PropertyLabel_bandVolume;
		if(columnId.equals(columnIds[8]))
			return Messages.PropertyLabel_bgVolume;
		if(columnId.equals(columnIds[9]))
			return Messages.PropertyLabel_portionLane;
		if(columnId.equals(columnIds[10]))
			return Messages.PropertyLabel_portionBands;
		if(columnId.equals(columnIds[11]))
			return Messages.PropertyLabel_peakAndBg;
		if(columnId.equals(columnIds[12]))
			return Messages.LanePropertySection_1;
		if(columnId.equals(columnIds[13]))
			return Messages.Peak;
		if(columnId.equals(columnIds[14]))
			return Messages.PropertyLabel_calBandVolume + getQuantUnit();
		if(columnId.equals(columnIds[15]))
			return Messages.PropertyLabel_normBandVolume + getNormUnit();
		if(columnId.equals(columnIds[16]))
			return Messages.PropertyLabel_calPortionBands + getNormUnit();
		if(columnId.equals(columnIds[17]))
			return Messages.PropertyLabel_calPortionLane + getNormUnit();
		if(columnId.equals(columnIds[18]))
			return Messages.LanePropertySection_0;
		
		return null;
	}

	private String getNormUnit() {
		return normUnit;
	}

	public String getQuantUnit() {
		return quantUnit;
	}

	public String getCalibrationUnit() {
		return calibrationUnit;
	}

	/**
	 * Only the name column gets in-table editing, with a named command for the rename; every other
	 * column uses whatever the superclass supplies.
	 */
	protected EditingSupport getEditingSupport(String columnId,
			TableViewer viewer) {
		EditingSupport result = null;
		if (columnId.equals(columnIds[1])) {
			result = new LIAreaNameEditingSupport(viewer);
			((LIAreaNameEditingSupport)result).setCommandName(Messages.LanePropertySection_changeBandNameCommandName);
		} else {
			result = super.getEditingSupport(columnId, viewer);
		}
		return result;
	}
	
	public String getPreferencePageId() {
	     return prefKeys[39];
	}

	protected ITableLabelProvider getLabelProvider() {
		return new BandLabelProvider();
	}

	/**
	 * Each new sorter starts on column 0, which BandTableSorter orders by the y of each band's
	 * first coordinate.
	 */
	protected LITableSorter createTableSorter() {
		LITableSorter result = new BandTableSorter(this);
		result.setColumn(columnIds[0]);

		return result;
	}

	/**
	 * The visibility key indices do not follow column order (column 0 uses key 28, column 2 uses
	 * key 21), so a new column needs its own entry here and in getColumnWidth. An unknown id is
	 * reported as hidden.
	 */
	protected boolean isVisible(String columnId) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if(columnId.equals(columnIds[0]))
			return store.getBoolean(prefKeys[28]);
		if(columnId.equals(columnIds[1]))
			return store.getBoolean(prefKeys[30]);
		if(columnId.equals(columnIds[2]))
			return store.getBoolean(prefKeys[21]);
		if(columnId.equals(columnIds[3]))
			return store.getBoolean(prefKeys[22]);
		if(columnId.equals(columnIds[4]))
			return store.getBoolean(prefKeys[23]);
		if(columnId.equals(columnIds[5]))
			return store.getBoolean(prefKeys[25]);
		if(columnId.equals(columnIds[6]))
			return store.getBoolean(prefKeys[35]);
		if(columnId.equals(columnIds[7]))
			return store.getBoolean(prefKeys[32]);
		if(columnId.equals(columnIds[8]))
			return store.getBoolean(prefKeys[34]);
		if(columnId.equals(columnIds[9]))
			return store.getBoolean(prefKeys[37]);
		if(columnId.equals(columnIds[10]))
			return store.getBoolean(prefKeys[20]);
		if(columnId.equals(columnIds[11]))
			return store.getBoolean(prefKeys[36]);
		if(columnId.equals(columnIds[12]))
			return store.getBoolean(prefKeys[26]);
		if(columnId.equals(columnIds[13]))
			return store.getBoolean(prefKeys[19]);
		if(columnId.equals(columnIds[14]))
			return store.getBoolean(prefKeys[24]);
		if(columnId.equals(columnIds[15]))
			return store.getBoolean(prefKeys[33]);
		if(columnId.equals(columnIds[16]))
			return store.getBoolean(prefKeys[31]);
		if(columnId.equals(columnIds[17]))
			return store.getBoolean(prefKeys[29]);
		if(columnId.equals(columnIds[18]))
			return store.getBoolean(prefKeys[27]);
		return false;
	}

	/**
	 * Gates columns 6, 8, 9, 11, 12 and 15 to 18 of the label provider, which show the
	 * not-available text when this returns false.
	 */
	private boolean isLicensed() {
		return LICMManager.getInstance().isFeatureLicensed(100827, 340, 14);
	}
	
	/**
	 * The provider keeps no state, so inputChanged and dispose have nothing to do.
	 */
	protected IStructuredContentProvider getContentProvider() {
		return new IStructuredContentProvider() {

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

			public void dispose() {
			}

			public Object[] getElements(Object inputElement) {
				Object[] result = new Object[0];
				
				// Any input other than a lane edit part, including null, gives an empty array,
				// which clears the table.
				if (inputElement instanceof LaneEditPart) {
					result = ((LaneEditPart) inputElement).getBandEditParts().toArray();
				}
				 
				return result;
			}
		};
	}

	protected IPreferenceStore getPreferenceStore() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		return store;
	}

	protected String getColumnOrderStoreKey() {
		return prefKeys[41];
	}

	/**
	 * Reads from the workbench-wide store and not the plugin store used for the column settings;
	 * getExport2AppLauncher does the same.
	 */
	public int getDefaultFilterExtension() {
        IPreferenceStore store = PlatformUI.getPreferenceStore();
        return store.getInt(prefKeys[38]);
	}

	/**
	 * The table is written as CSV text only after triggerGlpCacheFlush confirms; if it declines,
	 * the clipboard is left untouched.
	 */
	public void doExport2Clipboard() {
		if (triggerGlpCacheFlush(log, 25, 
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
				getProjectName(),
				Messages.LanePropertySection_GLP_toClipboard,
				null)) {
			// Display.getCurrent is non-null only on the UI thread, so this must run there. The
			// SWT Clipboard holds a native handle, which is why it is disposed right after the
			// contents are set.
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			clipboard.setContents(new Object[] { LIExportTable.tableToCsv(this
					.getViewer().getTable()) },
					new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();

		}
	}

	/**
	 * Falls back to an empty name when the last editor is not an ImageDiagramEditor, so the GLP
	 * entry still gets a project value.
	 */
	protected String getProjectName() {
		String projectName = "";
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			projectName = ((ImageDiagramEditor) editor).getProject().getName();
		}
		return projectName;
	}
	/**
	 * The three can* checks pass 0 as the last license argument, while isLicensed passes 14; the
	 * export actions and the licensed columns can therefore differ.
	 */
	public boolean canExport2Clipboard() {
	     return LICMManager.getInstance().isFeatureLicensed(100827, 340, 0 );
	}

	/**
	 * The target path is bound into the GLP message parameter before the flush is triggered.
	 * filterIndex picks the output format from LIExportTable.fileTypes.
	 */
	public void doExport2File(File file, int filterIndex) {
		if (triggerGlpCacheFlush(log, 25, 
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
				getProjectName(),
				Messages.LanePropertySection_GLP_toFile,
				new String[]{
					NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())
				})) {
			new LIExportTable(getViewer().getTable()).doSave(file, filterIndex);
		}
	}

	public String[][] getFilterExtensions() {
	    return LIExportTable.fileTypes;
	}

	public void preExport2File() {
	}
	public boolean isExportToDirectory() {
    	return false;
    }

	public void preExport2App() {
	}
	
	
	public boolean canExport2App() {
	     return LICMManager.getInstance().isFeatureLicensed(100827, 340, 0 );
	}

	public boolean canExport2File() {
	     return LICMManager.getInstance().isFeatureLicensed(100827, 340, 0 );
	}

	/**
	 * Units must be set before super.refresh so that any header rebuilt there picks them up. When
	 * the input is not a lane, the units from the previous call stay in place.
	 */
	@Override
	public void refresh() {
		Object object = getViewer().getInput();
		
		if (object instanceof LaneEditPart) {
			// The cast assumes a lane's parent is always a RoiEditPart; this line sits outside the
			// try, so a different parent would throw out of refresh.
			RoiEditPart roiEditPart1d = (RoiEditPart) ((LaneEditPart)object).getParent();
			try {
				Roi1dArea roiArea1d = AreaType1dUtils.getRoiFromEditPart(roiEditPart1d);
				// An exception swallowed in this block leaves the fields that were not yet
				// reassigned at their old values. For example, if UnitType.get fails for the norm
				// unit, all three units keep their previous text.
				normUnit = prefKeys[42] + UnitType.get(roiArea1d.getNormUnit()).toString() + "";
				quantUnit = prefKeys[42] + UnitType.get(roiArea1d.getQuantUnit()).toString() + "";
				calibrationUnit = "";
				// The calibration unit comes from the y unit of the first calibration standard
				// only, and stays empty when the ROI has none.
				if (!roiArea1d.getCalibrationStandards().isEmpty()) {
					calibrationUnit = prefKeys[42] + ((CalibrationStandard) roiArea1d.getCalibrationStandards().get(0)).getUnitY() + "";
				}
			} catch (Exception e) {
			}
		}
    	
		super.refresh();
	}

	/**
	 * Returns null when the GLP flush is declined; otherwise it returns a one-element array
	 * holding a temporary export file.
	 */
	public File[] getExport2AppFile() {
		if (!triggerGlpCacheFlush(log, 25, 
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
				getProjectName(),
				Messages.LanePropertySection_GLP_toApplication,
				null)) {
			return null;
		}
		File file = new LIExportTable(getViewer().getTable()).doSaveTemp();
		File[] fileArray = new File[] { file };

		return fileArray;
	}

	public String getExport2AppLauncher() {
		return PlatformUI.getPreferenceStore().getString(prefKeys[40]);
	}
	

	/**
	 * Uses the same width key per column as setColumnWidth; -1 marks an unknown id.
	 */
	protected int getColumnWidth(String columnId) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if(columnId.equals(columnIds[0]))
			return store.getInt(prefKeys[10]);
		if(columnId.equals(columnIds[1]))
			return store.getInt(prefKeys[1]);
		if(columnId.equals(columnIds[2]))
			return store.getInt(prefKeys[13]);
		if(columnId.equals(columnIds[3]))
			return store.getInt(prefKeys[8]);
		if(columnId.equals(columnIds[4]))
			return store.getInt(prefKeys[12]);
		if(columnId.equals(columnIds[5]))
			return store.getInt(prefKeys[11]);
		if(columnId.equals(columnIds[6]))
			return store.getInt(prefKeys[18]);
		if(columnId.equals(columnIds[7]))
			return store.getInt(prefKeys[3]);
		if(columnId.equals(columnIds[8]))
			return store.getInt(prefKeys[0]);
		if(columnId.equals(columnIds[9]))
			return store.getInt(prefKeys[7]);
		if(columnId.equals(columnIds[10]))
			return store.getInt(prefKeys[16]);
		if(columnId.equals(columnIds[11]))
			return store.getInt(prefKeys[2]);
		if(columnId.equals(columnIds[12]))
			return store.getInt(prefKeys[9]);
		if(columnId.equals(columnIds[13]))
			return store.getInt(prefKeys[15]);
		if(columnId.equals(columnIds[14]))
			return store.getInt(prefKeys[6]);
		if(columnId.equals(columnIds[15]))
			return store.getInt(prefKeys[5]);
		if(columnId.equals(columnIds[16]))
			return store.getInt(prefKeys[14]);
		if(columnId.equals(columnIds[17]))
			return store.getInt(prefKeys[4]);
		if(columnId.equals(columnIds[18]))
			return store.getInt(prefKeys[17]);
		
		return -1;
	}

	/**
	 * Every check runs with no else, so an unknown id writes nothing; keep the key indices matched
	 * with getColumnWidth.
	 */
	protected void setColumnWidth(String columnId, int width) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if(columnId.equals(columnIds[0]))
			store.setValue(prefKeys[10], width);
		if(columnId.equals(columnIds[1]))
			store.setValue(prefKeys[1], width);
		if(columnId.equals(columnIds[2]))
			store.setValue(prefKeys[13], width);
		if(columnId.equals(columnIds[3]))
			store.setValue(prefKeys[8], width);
		if(columnId.equals(columnIds[4]))
			store.setValue(prefKeys[12], width);
		if(columnId.equals(columnIds[5]))
			store.setValue(prefKeys[11], width);
		if(columnId.equals(columnIds[6]))
			store.setValue(prefKeys[18], width);
		if(columnId.equals(columnIds[7]))
			store.setValue(prefKeys[3], width);
		if(columnId.equals(columnIds[8]))
			store.setValue(prefKeys[0], width);
		if(columnId.equals(columnIds[9]))
			store.setValue(prefKeys[7], width);
		if(columnId.equals(columnIds[10]))
			store.setValue(prefKeys[16], width);
		if(columnId.equals(columnIds[11]))
			store.setValue(prefKeys[2], width);
		if(columnId.equals(columnIds[12]))
			store.setValue(prefKeys[9], width);
		if(columnId.equals(columnIds[13]))
			store.setValue(prefKeys[15], width);
		if(columnId.equals(columnIds[14]))
			store.setValue(prefKeys[6], width);
		if(columnId.equals(columnIds[15]))
			store.setValue(prefKeys[5], width);
		if(columnId.equals(columnIds[16]))
			store.setValue(prefKeys[14], width);
		if(columnId.equals(columnIds[17]))
			store.setValue(prefKeys[4], width);
		if(columnId.equals(columnIds[18]))
			store.setValue(prefKeys[17], width);
	}



	/**
	 * Estimates the peak as the mean value of the brightest five percent of pixels inside the band
	 * polygon on the project's second image, or returns -1 when there is no such image. The
	 * polygon is left set as that image's ROI.
	 */
	public static double computePeakIntensity(Band1dArea bandRoi)
	{
		ImagePlus imp = ProjectImageHelper.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject());
		if (imp == null) {
			return -1;
		}

		// Band vertices are copied into separate x and y arrays, the form the PolygonRoi
		// constructor takes.
		int[] x = new int[bandRoi.getCoordinates().size()];
		int[] y = new int[bandRoi.getCoordinates().size()];

		for (int i = 0; i < x.length; i++) {
			x[i] = ((Coordinate) bandRoi.getCoordinates().get(i)).getX();
			y[i] = ((Coordinate) bandRoi.getCoordinates().get(i)).getY();
		}
		
		imp.setRoi(new PolygonRoi(x, y, bandRoi.getCoordinates().size(), PolygonRoi.POLYGON));
		ImageStatistics stat = imp.getStatistics();
		int[] histogram = stat.histogram;
		// For 16-bit images the full-range histogram16 is used, so a bin index equals the raw
		// pixel value just as it does in the 8-bit histogram.
		if (imp.getType() == ImagePlus.GRAY16) {
			histogram = stat.histogram16;
		}
				
		// mean of the brightest 5 percent of the pixels
		int percentile = (int)(0.05*stat.pixelCount);
		// The walk starts at the top bin and adds value times count until the running count passes
		// the cutoff, always including the whole last bin. For example, with 200 pixels the cutoff
		// is 10; bins 255:4, 254:5 and 253:3 give n equal to 4, 9 and then 12, so sum is 3049 and
		// the mean is about 254.08.
		double sum = 0.0;
		int n = 0;
		
		for(int i = 0; i < histogram.length; i++) {
			sum += (histogram.length-1-i)*histogram[histogram.length-1-i];
			n += histogram[histogram.length-1-i];
			if ( n > percentile) {
				break;
			}
		}

		double result = -1;
		// When no pixels were counted the result stays -1. Otherwise the raw mean is passed
		// through the image calibration when one exists.
		if (n > 0) {
			if (imp.getCalibration() != null) {
				result = imp.getCalibration().getCValue(sum/n);
			} else {
				result = sum/n;
			}
			
		}

		return result;
	}

	// Decodes the encoded string constants of this class.
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5. A
		// one-character input gets an extra XOR with the fifth key first, so its single character
		// ends up XORed twice.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2c;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one instance; callers still compare with equals.
		return new String(chars).intern();
	}

	// Decodes the encoded coordinate separator of the label provider.
	private static String decodeSeparator(String encoded) {
		// Uses the same position-cycled XOR as decode, but with its own five keys and no
		// single-character step.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * This is an inner class so that cells can call the section's isLicensed and reach the static
	 * computePeakIntensity. The switch cases follow the column order used in getColumnHeader.
	 */
	public class BandLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {

		/**
		 * Placed between the x, y, width and height values in the coordinates column.
		 */
		private final String separator = decodeSeparator("");

		public BandLabelProvider() {
			super();
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Returns null for elements that are not bands or whose model cannot be resolved. It
		 * returns an empty string when looking up the image throws. Lane totals are summed again
		 * on every cell request.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String result = null;

			if (element != null && element instanceof BandEditPart) {				
				Band1dArea band = AreaType1dUtils.getBandFromEditPart((NodeEditPart) element);
				
				if (band == null) {
	    			return null;
				}
				
				// lanevolume and quantvolume are sums over the lane's children, each cast to a
				// band; columns 10 and 16 divide by them.
				Lane1dArea lane = (Lane1dArea) band.eContainer();
				double lanevolume = 0.0;
				double quantvolume = 0.0;
				for(Iterator<? extends Area>i = lane.getChildren().iterator(); i.hasNext();) {
					Band1dArea tmp = (Band1dArea) i.next();
					lanevolume += tmp.getRawVolumeWithoutBG();
					quantvolume += tmp.getQuantValue();
				}

				ImagePlus lastImage = null;
				try {
					lastImage = ProjectImageHelper.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject());
				} catch (Exception e) {
					return "";
				}
				
				// A calibrated image switches columns 11 to 13 to decimal format, since calibrated
				// values are not whole numbers.
				boolean isCalibrated = lastImage != null && lastImage.getCalibration().calibrated();

				switch (columnIndex) {
					case 1:
						result = band.getName();
						break;

					case 0:
						// The band number is the band's 1-based position in the lane's children
						// list and does not depend on the current sort.
						result = getIntegerFormat().format(lane.getChildren().indexOf(band)+1);
						break;

					case 2:
						// Only a negative Rf counts as missing, so 0 is shown as a number, whereas
						// MW and quant treat 0 as missing as well.
						if (band.getRfValue() < 0){
								result = Messages.DialogMessage_notAvailable;
						} else{
								result = getDecimalFormat().format(band.getRfValue());
						}
						break;

					case 3:
						result = getIntegerFormat().format(band.getArea());
						break;

					case 4:
						Rectangle ra = CoordinateUtils.getBoundingBox(band.getCoordinates());
						result = ra.x + separator + ra.y + separator + ra.width + separator + ra.height;

						break;

					case 5:

						if (band.getMwValue() <= 0 ) {
							result = Messages.DialogMessage_notAvailable;
						} else {
							result = getDecimalFormat().format(band.getMwValue());
						}
						break;

					case 6:
						if (isLicensed()){
							if (band.getRawVolume() < 0) {
								result = Messages.DialogMessage_notAvailable;
							} else {
								result = getIntegerFormat().format(band.getRawVolume());
							}
						} else {
								result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 7:
						if (band.getRawVolumeWithoutBG() < 0) {
							result = Messages.DialogMessage_notAvailable;
						} else {
							result = getIntegerFormat().format(band.getRawVolumeWithoutBG());
						}
						break;

					case 8:
						if (isLicensed()){
								if (band.getRawVolumeWithoutBG() < 0) {
									result = Messages.DialogMessage_notAvailable;
								} else {
									// The background volume is raw minus background-corrected
									// volume; for example, 1500 minus 1200 shows 300.
									double val = band.getRawVolume() - band.getRawVolumeWithoutBG();
									result = getIntegerFormat().format(val);
								}
						} else {
						   result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 9:
						if (isLicensed()){
								// Divides by the lane's own stored volume, while column 10 divides
								// by the summed band volumes. A band of 200 in a lane of 1000
								// shows 20 here, but shows 25 in column 10 if the bands only sum
								// to 800.
								double val = band.getRawVolumeWithoutBG() / lane.getRawVolumeWithoutBG() * 100;
								result = getDecimalFormat().format(val);
						} else {
						   result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 10:
						double val = band.getRawVolumeWithoutBG() / lanevolume * 100;
						result = getDecimalFormat().format(val);
						break;

					case 11:
						if (isLicensed()){
								if(isCalibrated){
									result = getDecimalFormat().format(band.getPeakValue());
								}else {
									result = getIntegerFormat().format(band.getPeakValue());
								}
						} else {
							   result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 12:
						if (isLicensed()){
							if(isCalibrated){
								val = band.getPeakValueWithoutBG();
								result = getDecimalFormat().format(val);
							}else {
								val = band.getPeakValueWithoutBG();
								result = getIntegerFormat().format(val);
							}
						}else {
								result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 13:
						if(isCalibrated){
							// When no second image exists, isCalibrated is false and
							// computePeakIntensity returns -1, so the cell reads -1 in integer
							// format.
							val = computePeakIntensity(band);
							result = getDecimalFormat().format(val);
						}else {
							val = computePeakIntensity(band);
							result = getIntegerFormat().format(val);
						}
						break;	

					case 14:
						if (band.getQuantValue() <= 0 ) {
							result = Messages.DialogMessage_notAvailable;
						} else {
							result = getDecimalFormat().format(band.getQuantValue());
						}					
						break;

					case 15:
						if (isLicensed()){
							if (band.getNormValue() <= 0 ) {
								result = Messages.DialogMessage_notAvailable;
							} else {
								result = getDecimalFormat().format(band.getNormValue());
							}					 	
						} else {
						   result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 16:
						if (isLicensed()){
								if (band.getQuantValue() <= 0 ) {
									result = Messages.DialogMessage_notAvailable;
								} else {
									// Column 16 is the share of the summed band quant values, and
									// column 17 below is the share of the lane's own quant value.
									val = band.getQuantValue() / quantvolume * 100;
									result = getDecimalFormat().format(val);
								}					 	
						} else {
						   result = Messages.DialogMessage_notAvailable;
						}
						break;

					case 17:
						if (isLicensed()){
								if (band.getQuantValue() <= 0 ) {
									result = Messages.DialogMessage_notAvailable;
								} else {
									val = band.getQuantValue() / lane.getQuantValue() * 100;
									result = getDecimalFormat().format(val);
								}						 	
						} else {
						   result = Messages.DialogMessage_notAvailable;
						}
						break;
						
					case 18:
						if (isLicensed()){
							// The lane edit part (the band's parent) is passed along with the band
							// model.
							double v = LIHelper1dBand.calculateSymmetryFactor(((LINodeEditPartBand1D)element).getParent(), band);
							result = getDecimalFormat().format(v);
						} else {
							result = Messages.DialogMessage_notAvailable;
						}
						break;
	
					default:
						break;
				}
			} 
			
			return result;
		}

		public Color getBackground(Object element, int columnIndex) {			
			return null;
		}

		/**
		 * Only the MW column can turn red, when the MW is out of range. A non-band element or a
		 * missing model returns null for that column; every other column is black.
		 */
		public Color getForeground(Object element, int columnIndex) {			
			
			Color result = ColorConstants.black;

			switch (columnIndex) {
				case 5:
					if (element != null && element instanceof BandEditPart) {
						Band1dArea band = AreaType1dUtils.getBandFromEditPart((NodeEditPart) element);
						if (band == null) {
			    			return null;
						}
						if (band.isMwOutOfRange()) {
							result = ColorConstants.red;
						}
						break;
					}
					return null;

				default:
					break;
			}

			return result;
		}

		/**
		 * Bold marks a marker band that has a positive value, and italic an out-of-range MW or
		 * quant value. The element is cast without a type check, and null is returned when the
		 * element or its band is missing.
		 */
		public Font getFont(Object element, int columnIndex) {
			Font result = null;

			if (element != null) {
				final Band1dArea band = AreaType1dUtils.getBandFromEditPart((NodeEditPart) element);
				if (band != null) {
					switch (columnIndex) {
						case 5:
							if (band.getMwValue()>0 && band.isMwMarker()) {
								result = JFaceResources.getFont(UiResources.boldFont);
							} else if (band.isMwOutOfRange()) {
								result = JFaceResources.getFont(UiResources.italicFont);
							} else {
								result = JFaceResources.getFont(UiResources.plainFont);
							}					
							break;

						case 14:
							if (band.getQuantValue()>0 && band.isQuantMarker()) {
								result = JFaceResources.getFont(UiResources.boldFont);
							} else if (band.isQuantOutOfRange()) {
								result = JFaceResources.getFont(UiResources.italicFont);
							} else {
								result = JFaceResources.getFont(UiResources.plainFont);
							}					
							break;

						case 15:
							if (band.getNormValue()>0 && band.isNormMarker()) {
								result = JFaceResources.getFont(UiResources.boldFont);
							} else {
								result = JFaceResources.getFont(UiResources.plainFont);
							}
							break;

						default:
							result = JFaceResources.getFont(UiResources.plainFont);
					}
				}
			}

			return result;
		}
	}

	/**
	 * The workbench part is not used; only the selection decides the edit part.
	 */
	@Override
	protected EditPart getEditPart(IWorkbenchPart part,
			IStructuredSelection structuredSelection) {
		return findNodeEditPart(part,structuredSelection);
	}

	/**
	 * Builds a new sorter on each call, so it always starts on column 0.
	 */
	@Override
	protected TableSorter getTableSorter() {
		return createTableSorter();
	}
}
