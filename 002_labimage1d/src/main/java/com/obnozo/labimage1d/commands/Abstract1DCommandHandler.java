/*
 * Collects the ROI, lane or band edit parts that a 1D command should act on, starting from the
 * active ImageDiagramEditor's selection. getActiveSelection supplies either the user's selection
 * or, when the selection preference is off, the whole diagram. Each getSelected* method then walks
 * that selection: child parts are mapped up to their owning ROI or lane, and container parts are
 * expanded down to their lanes or bands. Results are HashSets, so a part reached twice appears
 * once. The shared static flowFlag gates every loop, and while it is false, a diagram entry in the
 * selection ends the walk once its contents are added.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.macro.calibration.CreateShapeMacroHandler;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public abstract class Abstract1DCommandHandler extends LIAbstractCommandHandlerRM {

	public long getFirmCode() {		
		return 100827L;
	}

	public long getProductCode() {		
		return 340L;
	}
	
	/**
	 * Returns null unless the last editor is an ImageDiagramEditor, so callers see no
	 * IStructuredSelection and return an empty set. With the selection preference off, the
	 * editor's actual selection is replaced by a one-element selection holding the diagram edit
	 * part. Commands then act on every ROI, lane or band in the diagram rather than on what the
	 * user picked.
	 */
	protected static ISelection getActiveSelection(){
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		ISelection selection = null;
		if (lastEditor instanceof ImageDiagramEditor) {
				selection = ((ImageDiagramEditor)lastEditor).getEditorSite().getSelectionProvider().getSelection();
				if (!isSelectionPreferenceEnabled()){
						selection = new StructuredSelection(((ImageDiagramEditor)lastEditor).getDiagramEditPart());
				}
		}
		return selection;
	}

	/**
	 * Reads the boolean preference keyed by lookupStrings[1] from the plugin's store; true means
	 * the editor's real selection is honored by getActiveSelection.
	 */
	protected static boolean isSelectionPreferenceEnabled() {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		boolean selectionPref = preferenceStore.getBoolean(lookupStrings[1]);
		return selectionPref;
	}
	
	/**
	 * Each selector reads this once on entry; while it is false all selection loops run normally,
	 * and while it is true they stop before taking any element, leaving the result empty.
	 */
	public static boolean flowFlag;
	public static boolean opaqueFlag;
	/**
	 * Maps each selected element to its ROI: RfLine and lane parts sit directly under an ROI,
	 * while band and line parts sit two levels below it, so their parent or grandparent is cast.
	 * Example: selecting two bands of one lane plus that lane yields a single ROI, because every
	 * path ends at the same ROI part and the HashSet keeps one.
	 */
	public static HashSet<LINodeEditPartRoi1D> getSelectedRois2(boolean errorDialog){
		boolean flag = flowFlag;
		ISelection selection = getActiveSelection();
		HashSet<LINodeEditPartRoi1D> selectedRois = new HashSet<LINodeEditPartRoi1D>();
		if (selection instanceof IStructuredSelection){
			Iterator i = ((IStructuredSelection) selection).iterator();
			while (flag ? false : i.hasNext()) {
				Object object = i.next();
				if (object instanceof RfLineEditPart) {
					selectedRois.add((LINodeEditPartRoi1D) ((RfLineEditPart)object).getParent());
				}
				if (object instanceof BandEditPart) {
					selectedRois.add((LINodeEditPartRoi1D) ((BandEditPart)object).getParent().getParent());
				}
				if (object instanceof LineEditPart){
					selectedRois.add((LINodeEditPartRoi1D) ((LineEditPart)object).getParent().getParent());
				}
				if (object instanceof LaneEditPart){
					selectedRois.add((LINodeEditPartRoi1D) ((LaneEditPart)object).getParent());
				}
				if (object instanceof LINodeEditPartRoi1D){
					selectedRois.add((LINodeEditPartRoi1D) object);
				}
				if (object instanceof DiagramEditPart1D){
					// Only the ROI children the diagram filters for this purpose are considered;
					// an empty list triggers the default-ROI handling below.
					List<? extends EditPart> filteredChildren = ((DiagramEditPart1D)object).getFilteredChildrenForRois();
					boolean retryFlag = flowFlag;
					if (filteredChildren.size() == 0){
						// When askForPreference returns 2, a default shape is created and the ROI
						// list is re-read. Any other answer shows the no-ROI warning and ends the
						// walk with whatever was collected from earlier elements.
						if (errorDialog){
							// Without any ROI the user may let a default ROI be created
							if (LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(), 
									lookupStrings[0], 
									com.obnozo.labimage1d.external.Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogTitle,
									com.obnozo.labimage1d.external.Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogMessage,
									false) != 2){
								MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noRoiDialogTitle,
										com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noRoiDialogMessage);
								break;
							} else {
								CreateShapeMacroHandler.createShapeWithDefaults(); 
								filteredChildren = ((DiagramEditPart1D)object).getFilteredChildrenForRois();
								// retryFlag holds flowFlag as read for this diagram; when it is
								// false the newly created ROIs fall through to the loop below and
								// are returned.
								if (retryFlag) {
									MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noRoiDialogTitle,
										com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noRoiDialogMessage);
									break;
								}
							}
						} else {
							// Without dialogs, an empty diagram ends the walk silently, returning
							// the ROIs gathered from elements before it.
							break;
						}
					}
					Iterator<? extends EditPart> iterator = filteredChildren.iterator();
					while (flowFlag ? false : iterator.hasNext()){
						EditPart next = iterator.next();
						if (next instanceof LINodeEditPartRoi1D){
							selectedRois.add((LINodeEditPartRoi1D) next);
						}
					}
					// With flag false, the diagram's ROIs end the walk, so selected elements after
					// the diagram are not examined.
					if (!flag) {
						return selectedRois;
					}
				}
			}
		}
		return selectedRois;
	}
	
	/**
	 * Maps band and line parts to their parent lane, expands an ROI into its lane children, and
	 * expands a diagram into the lanes of all its ROIs. A diagram without children shows the
	 * no-lane warning and ends the walk with the lanes already gathered.
	 */
	protected HashSet<NOAbstractNodeEditPartLane1D> getSelectedLanes(ExecutionEvent event){
		boolean flag = flowFlag;
		ISelection selection = getActiveSelection();
		HashSet<NOAbstractNodeEditPartLane1D> selectedLanes = new HashSet<NOAbstractNodeEditPartLane1D>();
		if (selection instanceof IStructuredSelection){
			Iterator i = ((IStructuredSelection) selection).iterator();
			while (flag ? false : i.hasNext()) {
				Object object = i.next();
				if (object instanceof BandEditPart) {
					selectedLanes.add((LaneEditPart) ((BandEditPart)object).getParent());
				}
				if (object instanceof LineEditPart){
					selectedLanes.add((LaneEditPart) ((LineEditPart)object).getParent());
				}
				if (object instanceof LaneEditPart){
					selectedLanes.add((LaneEditPart) object);
				}
				if (object instanceof RoiEditPart){
					for (Iterator iterator = ((RoiEditPart)object).getChildren().iterator(); !flag && iterator.hasNext(); ) {
						EditPart editPart = (EditPart) iterator.next();
						if (editPart instanceof LaneEditPart) 
							selectedLanes.add((LaneEditPart) editPart);
					}
				}
				if (object instanceof DiagramEditPart1D){
					@SuppressWarnings("unchecked")
					List<EditPart> children = ((DiagramEditPart1D)object).getChildren();
					// This checks the diagram's direct children, which are ROIs, not lanes; a
					// diagram whose ROIs hold no lanes passes the check and contributes nothing.
					if (children.size() == 0){
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noLaneDialogTitle,
								com.obnozo.labimage1d.external.Messages.Abstract1DCommandDefaultHandler_noLaneDialogMessage);
						break;
					}
					for (Iterator<EditPart> iterator = children.iterator(); !flag && iterator.hasNext(); ){
						EditPart next = iterator.next();
						if (next instanceof RoiEditPart){
							for (Iterator iterator2 = ((RoiEditPart)next).getChildren().iterator(); !flag && iterator2.hasNext(); ) {
								EditPart editPart = (EditPart) iterator2.next();
								if (editPart instanceof LaneEditPart) 
									selectedLanes.add((LaneEditPart) editPart);
							}
						}
					}
					// As with ROIs, a diagram entry ends the walk with flag false, since its
					// expansion already covers every lane.
					if (!flag) {
						return selectedLanes;
					}
				}		
			}
		}
		return selectedLanes;
	}
	
	/**
	 * Collects bands directly, or by descending from a lane (its children), an ROI (lanes, then
	 * their bands) or the diagram (ROIs, lanes, bands). Example: selecting one lane with three
	 * bands plus one of those bands gives three entries, since the HashSet ignores the repeat.
	 */
	protected HashSet<BandEditPart> getSelectedBands(ExecutionEvent event){
		boolean flag = flowFlag;
		ISelection selection = getActiveSelection();
		HashSet<BandEditPart> selectedBands = new HashSet<BandEditPart>();
		if (selection instanceof IStructuredSelection){
			Iterator i = ((IStructuredSelection) selection).iterator();
			boolean loopFlag = flowFlag;
			while (loopFlag ? false : i.hasNext()) {
				Object object = i.next();
				if (object instanceof BandEditPart) {
					selectedBands.add((BandEditPart)object);
				}
				if (object instanceof LaneEditPart) {
					for (Iterator iterator = ((LaneEditPart)object).getChildren().iterator(); !flag && iterator.hasNext(); ) {
						Object object2 = iterator.next();
						if (object2 instanceof BandEditPart) 
							selectedBands.add((BandEditPart) object2);
					}
				}
				if (object instanceof RoiEditPart) {
					for (Iterator iterator = ((RoiEditPart)object).getChildren().iterator(); !flag && iterator.hasNext(); ) {
						Object object2 = iterator.next();
						if (object2 instanceof LaneEditPart) {
							for (Iterator iterator2 = ((LaneEditPart)object2).getChildren().iterator(); !flag && iterator2.hasNext(); ) {
								Object object3 = iterator2.next();
								if (object3 instanceof BandEditPart) 
									selectedBands.add((BandEditPart) object3);
							}
						}
					}
				}
				if (object instanceof DiagramEditPart1D){
					DiagramEditPart1D diagram = (DiagramEditPart1D) object;
					@SuppressWarnings("unchecked")
					List<EditPart> children = diagram.getChildren();
					// An empty diagram returns the bands found so far without any warning, unlike
					// the lane selector.
					if (children.size() == 0) return selectedBands;
					for (Iterator iterator = children.iterator(); !flag && iterator.hasNext(); ) {
						Object object2 = iterator.next();
						if (object2 instanceof RoiEditPart) {
							for (Iterator iterator2 = ((RoiEditPart)object2).getChildren().iterator(); !flag && iterator2.hasNext(); ) {
								Object object3 = iterator2.next();
								if (object3 instanceof LaneEditPart) {
									for (Iterator iterator3 = ((LaneEditPart)object3).getChildren().iterator(); !flag && iterator3.hasNext(); ) {
										Object object4 = iterator3.next();
										if (object4 instanceof BandEditPart) 
											selectedBands.add((BandEditPart) object4);
									}
								}
							}
						}
					}
					if (!flag)
						return selectedBands;
				}
			}
		}
		return selectedBands;
	}
	
	// Lookup strings are stored XOR-encoded and decoded once when the class is loaded
	private static final String[] lookupStrings;
    static {
        // Index 0 keys the default-ROI question preference and index 1 the selection-mode
        // preference read by isSelectionPreferenceEnabled.
        String[] encoded = { "", "" };
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        lookupStrings = strings;
    }

    /**
     * XORs each character with one of five keys chosen by position modulo 5, so position 7 uses
     * the key of case 2. Applying the same function twice restores the input, and the result is
     * interned so equal keys share one String instance.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 102;
                break;
            case 1:
                key = 5;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 127;
                break;
            default:
                key = 45;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
	
}
