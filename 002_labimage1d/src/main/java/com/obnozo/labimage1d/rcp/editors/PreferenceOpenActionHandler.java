/*
 * Workbench action that acts on an edit part set through setEditPart by opening either a
 * preference dialog or the property view. For ROI, lane, band, Rf line and line parts, doRun opens
 * the same preference page, identified by decodedStrings[1], on the active shell. For note and
 * note-attachment parts it runs the open-property-view handler instead, and for any other part, or
 * none, it does nothing. init takes the id, label and tooltip from the string table and the image
 * from an image registry key.
 */
package com.obnozo.labimage1d.rcp.editors;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenPropertyView;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.ui.action.AbstractActionHandler;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the preference dialog, or the property view for notes, for the selected edit part.
 */
public class PreferenceOpenActionHandler extends AbstractActionHandler {
	
	/**
	 * Edit Part.
	 */
	private EditPart editPart = null;
	
	/** The action id. */
	public final String actionId = decodedStrings[0];
	
	/**
	 * Method to set EditPart. 
	 * 
	 * @param part Edit part.
	 */
	public void setEditPart(EditPart part) {
		// doRun branches only on the part stored here, so this must be called before the action
		// runs; with a null part nothing opens.
		this.editPart = part;
	}
	
	/**
	 * Instantiates a new preference open action handler.
	 * 
	 * @param page
	 *            the page
	 */
	public PreferenceOpenActionHandler(IWorkbenchPage page) {
		super(page);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param part Workbench part.
	 */
	public PreferenceOpenActionHandler(IWorkbenchPart part) {
		super(part);
	}
	
	@Override
	public void init() {
		super.init();
			// Slot 0 is the id, also exposed as actionId, and slot 2 serves as both label and
			// tooltip; the same registry image is used for the normal and hover states.
			setId(decodedStrings[0]);
			setText(decodedStrings[2]);
			setToolTipText(decodedStrings[2]);
			setHoverImageDescriptor(JFaceResources.getImageRegistry().getDescriptor(UiResources.imageFour));
			setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor(UiResources.imageFour));
	}
	
	/**
	 * Listens to selection changes.
	 */
	@Override
	protected boolean isSelectionListener() {
		return true;
	}
	
	@Override
	protected void doRun(IProgressMonitor progressMonitor) {
		PreferenceDialog preferenceDialog = null;
		// All five diagram part types open the same preference page id, given as
		// decodedStrings[1], on the workbench's active shell.
		if (editPart instanceof RoiEditPart) {
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), decodedStrings[1], null, null);
		} else if (editPart instanceof LaneEditPart) {
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), decodedStrings[1], null, null);
		} else if (editPart instanceof BandEditPart) {
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), decodedStrings[1], null, null);
		} else if (editPart instanceof RfLineEditPart) {
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), decodedStrings[1], null, null);
		} else if (editPart instanceof LineEditPart) {
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), decodedStrings[1], null, null);
		} else if (editPart instanceof LINoteEditPart || editPart instanceof LINoteAttachmentEditPart) {
			// Note parts get no preference dialog: the property view handler runs with a null
			// event, and an ExecutionException is only printed.
			LICommandHandlerOpenPropertyView openView = new LICommandHandlerOpenPropertyView();
			try {
				openView.execute(null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		// preferenceDialog is non-null only after one of the five diagram part branches, so note
		// parts and other parts skip this.
		if (preferenceDialog != null)
			preferenceDialog.open();
	}
	
	@Override
	public void refresh() {
		
	}
	
	// decode strings during class initialization
	private static final String[] decodedStrings;
	static {
		// Three strings are built in a loop where marker picks the slot. Starting at -1 it fills
		// slot 0, then 0 fills slot 1, then 1 fills slot 2, assigns the array to decodedStrings
		// and leaves the loop. Because this is a static initializer, the table is complete before
		// any instance sets actionId.
		String[] sArray = new String[3];
		String[] sArray_0 = sArray;
		int counter = 0;
		String currentString = "";
		int insertionPosition = -1;
		decoding: for (;;) {
			int marker = insertionPosition;
			char[] chars = currentString.toCharArray();
			int num2 = chars.length;
			int k = 0;
			int j = num2;
			boolean flag;
			if (num2 == 1)
				flag = false; else
				flag = true;
			for (;;) {
				if (!flag) {
					char[] chars_1 = chars;
					int index = k;
					for (;;) {
						// Each character is XORed in place with a key picked by its position
						// modulo 5.
						int ch = chars_1[index];
						int i;
						switch (k % 5) {
						case 0:
							i = 44;
							break;
						case 1:
							i = 36;
							break;
						case 2:
							i = 4;
							break;
						case 3:
							i = 70;
							break;
						default:
							i = 64;
							break;
						}
						chars_1[index] = (char) (ch ^ i);
						k++;
						if (j != 0)
							break;
						chars_1 = chars;
						index = j;
					}
					flag = true;
					continue;
				}
				// Once k has reached the array length, the transformed characters become an
				// interned string that is stored in the slot chosen below.
				if (j <= k) {
					String strValue = new String(chars);
					strValue = strValue.intern();
					switch (marker) {
					case 0:
						sArray_0[counter] = strValue;
						sArray_0 = sArray;
						counter = 2;
						currentString = "";
						insertionPosition = 1;
						continue decoding;
					case 1:
						sArray_0[counter] = strValue;
						decodedStrings = sArray;
						break decoding;
					default:
						sArray_0[counter] = strValue;
						sArray_0 = sArray;
						counter = 1;
						currentString = "";
						insertionPosition = 0;
						continue decoding;
					}
				}
				flag = false;
			}
		}
	}
}
