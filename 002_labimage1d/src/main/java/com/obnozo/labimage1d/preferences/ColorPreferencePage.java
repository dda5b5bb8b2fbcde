/*
 * Lets the user choose the colours used to draw diagram elements, plus one checkbox flag, all
 * stored under AppSettings keys in the plug-in preference store. On OK, the inherited code first
 * saves the editors' values. Only if that succeeds does the page ask UiResources to reload its
 * colours and then walk every open editor in every workbench window. For each ImageDiagramEditor,
 * the diagram image is refreshed and every edit part beneath the root is refreshed recursively, so
 * open diagrams redraw with the new colours without being reopened.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ColorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{
	/**
	 * Decoded once at class load, using this class's own cycle of five masks.
	 */
	public static final String ID = decode("");

	public ColorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.ColorPreferences_pageDescription);
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			// The mask is picked by position modulo 5. Positions 3 and 8 both use 86, since 8 % 5
			// = 3.
			switch (pos % 5) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 61;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		// Interned, so the constant is the pooled String instance.
		return new String(chars).intern();
	}

	@Override
	protected void createFieldEditors() {
		// The boolean flag uses the GMF CheckBoxFieldEditor, written fully qualified. Every other
		// entry is a JFace ColorFieldEditor, which stores its colour as an RGB preference string.
		addField(new org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor(AppSettings.COLOR_FLAG, Messages.ColorPreferences_0, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_ROI, Messages.ElementTypeGlp_roi, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_ROI_SELECTED, Messages.ColorPreferences_selectedRoi, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_LANE, Messages.ElementType_lane, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_LANE_SELECTED, Messages.ColorPreferences_selectedLane, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_BAND, Messages.ColorPreferences_band, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_BAND_SELECTED, Messages.ColorPreferences_selectedBand, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_BAND_PEAK, Messages.ColorPreferences_bandPeak, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_BAND_PEAK_SELECTED, Messages.ColorPreferences_bandPeakSel, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_QUANT_MARKER, Messages.ColorPreferences_quantMarker, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_NORM_MARKER, Messages.ColorPreferences_normMarker, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_MW_LINE, Messages.ColorPreferences_mwLine, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_MW_LINE_SELECTED, Messages.ColorPreferences_1, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_RF_LINE, Messages.ElementType_rfLine, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_RF_LINE_SELECTED, Messages.ColorPreferences_rfLine_selected, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_BEND_POINTS, Messages.ColorPreferences_BendPoints, getFieldEditorParent()));
		addField(new ColorFieldEditor(AppSettings.COLOR_GRIMACE_LINE, Messages.ColorPreferences_grimaceLine, getFieldEditorParent()));
	}
	/**
	 * Notifies, that the PerformOk Button has been clicked. PerformOk loads and
	 * saves all values and so the UiResource class must be notified and must re
	 * read the color values.
	 */
	@Override
	public boolean performOk() {
		// If the superclass rejects the values, for example because an editor is invalid, nothing
		// is reloaded and false keeps the dialog open.
		if (!super.performOk())
			return false;
		// The reload must come before the refreshes below; otherwise edit parts would repaint
		// using the old cached colours.
		UiResources.loadColors();
		try {
			// References from all windows and pages are collected first, then handled in a second
			// pass.
			List<IEditorReference> listEditors = new ArrayList<IEditorReference>();
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (IWorkbenchWindow windowTmp : windows) {
				IWorkbenchPage[] pages = windowTmp.getPages();
				for (IWorkbenchPage pageTmp : pages) {
					IEditorReference[] editors = pageTmp.getEditorReferences();
					for (IEditorReference editor : editors) {
						listEditors.add(editor);
					}
				}
			}
			for(IEditorReference editor: listEditors){
				// Passing false means an editor that has not yet been restored is not
				// instantiated. Its part is null, fails the instanceof test and is skipped.
				IWorkbenchPart part = editor.getPart(false);
				if (part instanceof ImageDiagramEditor) {
					// The cast assumes the root edit part is a DiagramEditPart1D. Any other type
					// throws ClassCastException, which is caught below and stops the remaining
					// editors from being refreshed.
					DiagramEditPart1D rootEditPart = (DiagramEditPart1D) ((ImageDiagramEditor) part).getDiagramEditPart();
					rootEditPart.refreshDiagramImage();
					// The root image is refreshed above, and here every descendant edit part is
					// refreshed as well.
					refreshChildren(((ImageDiagramEditor) part).getDiagramEditPart().getChildren());
				}
			}
		} catch (Exception e) {
			// Errors are only printed. OK still returns true, because the values were already
			// saved.
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Refreshes all children of the specfied EditPart.
	 * 
	 * @param children
	 *            The Children
	 */
	private void refreshChildren(List<?> children) {
		// Depth-first: each part is refreshed before its children, and recursion ends at parts
		// with an empty child list. Every element is cast to EditPart, so any other child type
		// throws.
		Iterator<?> iter = children.iterator();
		while (iter.hasNext()) {
			EditPart element = (EditPart) iter.next();
			element.refresh();
			refreshChildren(element.getChildren());
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}
}
