/*
 * Supplies a property-sheet table that lists the ROI edit parts of the active image diagram
 * editor, with columns for name, the count of the area's children, area and bounds. The base
 * section drives the table, while this class supplies the column ids, headers, widths and
 * visibility from the plugin preference store, the RoiLabelProvider for cell text, a sorter from
 * createSorter, and rename editing on the first column. Clipboard, file and external-application
 * exports all serialize the viewer's current table through LIExportTable, and each runs only after
 * triggerGlpCacheFlush returns true. The static preferenceKeys and columnNames arrays are built
 * during class initialization by passing each text through prepare and then decode.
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
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.impl.Roi1dAreaImpl;

import java.io.File;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class RoiTableSection extends LIAbstractLabImageTablePropertySection
		implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard
{
	// Encoded preference keys and ids, decoded at class initialization
	private static final String[] preferenceKeys = new String[] {
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };

	/**
	 * Shared by the label provider for warnings and passed to every triggerGlpCacheFlush call.
	 */
	private static LILog log = new LILog(RoiTableSection.class);

	/**
	 * Column ids. Every column method below compares its argument against these entries with
	 * equals, in index order.
	 */
	public static final String[] columnNames =
		new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };

	/**
	 * Only an ImageDiagramEditor yields a diagram part. Any other part gives null, and the
	 * selection is never consulted.
	 */
	protected DiagramEditPart getDiagramPart(IWorkbenchPart part, IStructuredSelection selection)
	{
		if (part instanceof ImageDiagramEditor)
		{
			DiagramEditPart dep = ((ImageDiagramEditor) part).getDiagramEditPart();

			return dep;
		}

		return null;
	}

	@Override
	protected String[] initColumns()
	{
		return columnNames;
	}

	@Override
	protected String getColumnHeader(String column)
	{
		// Maps each column id to its localized header. An unknown id gives null.
		if (column.equals(columnNames[0]))
			return Messages.RoiNameLabel;
		if (column.equals(columnNames[1]))
			return Messages.LaneNumberLabel;
		if (column.equals(columnNames[2]))
			return Messages.PropertyLabel_roiArea;
		if (column.equals(columnNames[3]))
			return Messages.PropertyLabel_roiCoords;
		return null;
	}

	@Override
	protected EditingSupport getEditingSupport(String column, TableViewer viewer)
	{
		// Only the first column is editable; its edits run as a command under the rename command
		// name. Other columns use the base class behaviour.
		if (column.equals(columnNames[0]))
		{
			LIAreaNameEditingSupport niceEs = new LIAreaNameEditingSupport(viewer);
			niceEs.setCommandName(Messages.ProjectSection1d_changeRoiNameCommandName);
			return niceEs;
		}

		return super.getEditingSupport(column, viewer);
	}

	/**
	 * Inner class created anew on each getLabelProvider call, so labelTexts is decoded once per
	 * provider. labelTexts[0] is the warning text, [1] the separator between bound values and [2]
	 * the first-column text for rows that are not ROIs.
	 */
	public class RoiLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		// Encoded label texts, decoded per instance
		private final String[] labelTexts =
			new String[] { decodeText(""), decodeText(""), decodeText("") };

		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			// Cells never show an image.
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			// Only a NullPointerException from the lookups is caught: it is logged and the cell
			// gets null. A failed cast of the figure or model is not caught. Non-ROI rows get an
			// empty string in every column except 0, which gets labelTexts[2].
			try
			{
				if (element instanceof RoiEditPart)
				{
					switch (columnIndex)
					{
						case 0:
							return getArea(element).getName();
						case 1:
							return getIntegerFormat().format(getArea(element).getChildren().size());
						case 2:
							return getAreaText((RoiEditPart) element);
						case 3:
							// Bounds x=10, y=20, width=30, height=40 give "10", sep, "20", sep,
							// "30", sep, "40", where sep is labelTexts[1].
							Rectangle bounds = ((LaneFigure2) ((RoiEditPart) element).getFigure()).getBounds();
							return bounds.x + labelTexts[1] + bounds.y + labelTexts[1] + bounds.width
									+ labelTexts[1] + bounds.height;
						default:
							return null;
					}
				}
				else
					if (columnIndex != 0)
						return "";
			}
			catch (NullPointerException e)
			{
				log.warn(labelTexts[0], e);
				return null;
			}
			return labelTexts[2];
		}

		private Area getArea(Object element)
		{
			// Goes from the edit part to its notation Node, then to the semantic element, which
			// must be an Area.
			return (Area) ((Node) ((GraphicalEditPart) element).getModel()).getElement();
		}

		/**
		 * An area is shown only for a four-point polygon and is taken as the bounding width times
		 * height, for example 30 by 40 gives 1200, formatted as an integer. A null point list or
		 * any other point count gives the not-available message.
		 */
		private String getAreaText(RoiEditPart roi)
		{
			LaneFigure2 figure = (LaneFigure2) roi.getFigure();
			PointList polygonPoints = figure.getPolygonPoints();
			if (polygonPoints == null)
				return Messages.DialogMessage_notAvailable;
			else
				if (polygonPoints.size() == 4)
					return getIntegerFormat().format(figure.getBounds().width * figure.getBounds().height);
				else
					return Messages.DialogMessage_notAvailable;
		}

		/**
		 * XORs each character with a key chosen by its index mod 5, then interns the result.
		 */
		private String decodeText(String text)
		{
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 71;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 90;
						break;
					default:
						key = 53;
						break;
				}
				chars[i] ^= key;
			}
			return new String(chars).intern();
		}

	}

	@Override
	protected ITableLabelProvider getLabelProvider()
	{
		// A fresh provider per call.
		return new RoiLabelProvider();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Sorter
	///////////////////////////////////////////////////////////////////////////////////////////////

	protected LITableSorter createSorter()
	{
		// compare expects every row to be a NodeEditPart whose View element is a Roi1dAreaImpl;
		// any other row fails on the casts.
		LITableSorter tableSorter = new LITableSorter()
		{

			public int compare(Viewer viewer, Object e1, Object e2)
			{
				int rc = 0;

				Area roi1 = (Area) ((View) ((NodeEditPart) e1).getModel()).getElement();
				Area roi2 = (Area) ((View) ((NodeEditPart) e2).getModel()).getElement();
				Roi1dAreaImpl roi1d1 = (Roi1dAreaImpl) roi1;
				Roi1dAreaImpl roi1d2 = (Roi1dAreaImpl) roi2;

				if (getColumn().equals(columnNames[0]))
				{
					// Returns 1 before the direction check, so rows with a null name are not
					// flipped by a reversed sort.
					if (roi1.getName() == null || roi2.getName() == null)
						return 1;

					rc = roi1.getName().compareTo(roi2.getName());
				}
				else
					if (getColumn().equals(columnNames[1]))
					{
						// Equal child counts give 1, not 0.
						if (roi1.getChildren().size() < roi2.getChildren().size())
							rc = -1;
						else
							rc = 1;
					}
					else
						if (getColumn().equals(columnNames[2]))
						{
							// Size is (y1 - y0) * (x3 - x0) from the stored coordinates, or 0 with
							// fewer than four points. For example (0,0), (0,5), ..., (8,0) gives 5
							// * 8 = 40.
							double roiSize1 = roi1d1.getCoordinates().size() < 4 ? 0 :
								(roi1d1.getCoordinates().get(1).getY() - roi1d1.getCoordinates().get(0).getY()) *
								(roi1d1.getCoordinates().get(3).getX() - roi1d1.getCoordinates().get(0).getX());
							double roiSize2 = roi1d2.getCoordinates().size() < 4 ? 0 :
								(roi1d2.getCoordinates().get(1).getY() - roi1d2.getCoordinates().get(0).getY()) *
								(roi1d2.getCoordinates().get(3).getX() - roi1d2.getCoordinates().get(0).getX());
							if (roiSize1 < roiSize2)
								rc = -1;
							else
								rc = 1;
						}
						else
							if (getColumn().equals(columnNames[3]))
							{
								// Orders only by the x of the first coordinate; a list with no
								// coordinates throws here.
								if (roi1.getCoordinates().get(0).getX() < roi2.getCoordinates().get(0).getX())
									rc = -1;
								else
									rc = 1;
							}

				// Reverse the result when the sort direction is 1
				if (getDirection() == 1)
				{
					// If no column branch matched, rc is still 0 and stays 0.
					rc = -rc;
				}
				return rc;
			}

		};

		// Sorting starts on the first column.
		tableSorter.setColumn(columnNames[0]);
		return tableSorter;
	}

	@Override
	protected TableSorter getTableSorter()
	{
		// Each call builds a new sorter, starting again on the first column.
		return createSorter();
	}

	@Override
	protected boolean isVisible(String column)
	{
		// Visibility keys are not in column order: column 0 uses key 0, column 1 key 2, column 2
		// key 3 and column 3 key 1. An unknown column is hidden.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		if (column.equals(columnNames[0]))
		{
			return store.getBoolean(preferenceKeys[0]);
		}
		else
			if (column.equals(columnNames[1]))
			{
				return store.getBoolean(preferenceKeys[2]);
			}
			else
				if (column.equals(columnNames[2]))
				{
					return store.getBoolean(preferenceKeys[3]);
				}
				else
					if (column.equals(columnNames[3]))
					{
						return store.getBoolean(preferenceKeys[1]);
					}
		return false;
	}

	@Override
	protected IPreferenceStore getPreferenceStore()
	{
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected String getColumnOrderStoreKey()
	{
		// Key under which the base section stores the column order.
		return preferenceKeys[4];
	}

	@Override
	public int getDefaultFilterExtension()
	{
		// Reads the workbench-wide PlatformUI store rather than the plugin store, as
		// getExport2AppLauncher also does.
		return PlatformUI.getPreferenceStore().getInt(preferenceKeys[11]);
	}

	@Override
	public void doExport2Clipboard()
	{
		// Copies the table as CSV text. Display.getCurrent returns null off the UI thread, so this
		// must run on it. The clipboard is disposed right after setContents.
		if (triggerGlpCacheFlush(log, 25,
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(),
				Messages.ProjectSection1d_GLP_toClipboard, null))
		{
			Clipboard cb = new Clipboard(Display.getCurrent());
			cb.setContents(new Object[] { LIExportTable.tableToCsv(getViewer()
					.getTable()) }, new Transfer[] { TextTransfer.getInstance() });
			cb.dispose();
		}
	}

	@Override
	public boolean canExport2Clipboard()
	{
		// The same licence check gates clipboard, file and application export.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
	}

	@Override
	public void doExport2File(File file, int index)
	{
		// The target path is bound into the GLP parameter message before the flush check; index
		// goes unchanged to doSave.
		if (triggerGlpCacheFlush(log, 25,
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(),
				Messages.ProjectSection1d_GLP_toFile, new String[] { NLS.bind(
						Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath()) }))
		{
			LIExportTable lit = new LIExportTable(getViewer().getTable());
			lit.doSave(file, index);
		}
	}

	@Override
	public boolean isExportToDirectory()
	{
		// Exports go to a single file, not a directory.
		return false;
	}

	@Override
	public String[][] getFilterExtensions()
	{
		return LIExportTable.fileTypes;
	}

	/**
	 * No preparation is needed before exporting to an application or a file.
	 */
	@Override
	public void preExport2App()
	{
	}

	@Override
	public void preExport2File()
	{
	}

	@Override
	public File[] getExport2AppFile()
	{
		// Returns null when the flush check declines; otherwise a single temporary file holding
		// the table.
		if (!triggerGlpCacheFlush(log, 25,
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(),
				Messages.ProjectSection1d_GLP_toApplication, null))
			return null;

		LIExportTable lit = new LIExportTable(getViewer().getTable());
		return new File[] { lit.doSaveTemp() };
	}

	protected String getProjectName()
	{
		// Falls back to an empty name when the last editor is not an ImageDiagramEditor.
		String pName = "";
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor)
			pName = ((ImageDiagramEditor) editor).getProject().getName();
		return pName;
	}

	@Override
	public String getExport2AppLauncher()
	{
		// The launcher command is read from the workbench store.
		return PlatformUI.getPreferenceStore().getString(preferenceKeys[5]);
	}

	@Override
	public boolean canExport2App()
	{
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
	}

	@Override
	public boolean canExport2File()
	{
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
	}

	@Override
	protected int getColumnWidth(String column)
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Width keys: column 0 uses key 7, column 1 key 9, column 2 key 8 and column 3 key 10.
		if (column.equals(columnNames[0]))
		{
			return store.getInt(preferenceKeys[7]);
		}
		else
			if (column.equals(columnNames[1]))
			{
				return store.getInt(preferenceKeys[9]);
			}
			else
				if (column.equals(columnNames[2]))
				{
					return store.getInt(preferenceKeys[8]);
				}
				else
					if (column.equals(columnNames[3]))
					{
						return store.getInt(preferenceKeys[10]);
					}
		// -1 for an unknown column.
		return -1;
	}

	@Override
	protected void setColumnWidth(String column, int width)
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Writes to the same keys getColumnWidth reads. An unknown column writes nothing.
		if (column.equals(columnNames[0]))
		{
			store.setValue(preferenceKeys[7], width);
		}

		if (column.equals(columnNames[1]))
		{
			store.setValue(preferenceKeys[9], width);
		}

		if (column.equals(columnNames[2]))
		{
			store.setValue(preferenceKeys[8], width);
		}

		if (column.equals(columnNames[3]))
		{
			store.setValue(preferenceKeys[10], width);
		}
	}

	@Override
	public String getPreferencePageId()
	{
		// Id of the preference page for this table.
		return preferenceKeys[6];
	}

	@Override
	protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection)
	{
		// The section's edit part is always the diagram part, or null outside an
		// ImageDiagramEditor.
		return getDiagramPart(part, selection);
	}

	// First decoding step: a single-character text gets its character flipped
	private static char[] prepare(String text)
	{
		// Texts of any other length pass through unchanged. The array comes from toCharArray, so
		// decode may change it in place.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 4;
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key
	private static String decode(char[] chars)
	{
		// Works on the given array in place. The result is interned, so equal ids share one String
		// instance.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
