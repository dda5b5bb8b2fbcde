/*
 * A workflow selection tool that deletes the diagram element under the pointer when a mouse button
 * is pressed, then ends itself. canDeletePart decides from the active workflow selection state.
 * The first state allows lanes, ROIs and lines, with lanes and ROIs passing through DeleteAction1d
 * checks. The second allows bands, and the third allows RF lines. Any other part is refused with
 * an information dialog. The status-bar message uses the same state order, and the tool is enabled
 * only while the project is not read-only.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.DeleteAction1d;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DeleteViewTool extends LIAbstractWorkflowSelectionTool {

	/**
	 * Names of the three workflow selection states. Index 0 gates lane, ROI and line deletion,
	 * index 1 gates bands, and index 2 gates RF lines; the states are tested in that order, so the
	 * first active one wins.
	 */
	private static final String[] stateNames = { decode(""), decode(""), decode("") };

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String s) {
		int[] key = { 59, 34, 117, 63, 95 };
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			// Character i is combined with key[i % 5], so the five key entries repeat every five
			// characters.
			cs[i] = (char) (cs[i] ^ key[i % 5]);
		}
		return new String(cs).intern();
	}

	@Override
	protected boolean handleButtonDown(int btn) {
		// The delete runs before handleFinished, so one press deletes at most one element and then
		// ends the tool.
		deleteTargetPart();
		handleFinished();
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		return !LIRightManager.getInstance().isProjectReadOnly();
	}
	
	private void deleteTargetPart() {
		EditPart targetPart = getTargetEditPart();
		// canDeletePart runs first and may already have shown the refusal dialog; the diagram part
		// itself is never deleted.
		if(canDeletePart(targetPart) && !(targetPart instanceof DiagramEditPart1D) && targetPart != null) {
			Node node = (Node)targetPart.getModel();
			EObject element = node.getElement();
			// The editing domain is found from the resource set of the node's semantic element.
			TransactionalEditingDomain dom = GMFEditingDomainFactory.INSTANCE.getEditingDomain(element.eResource().getResourceSet());
			LICommandDeleteEditPart dele = new LICommandDeleteEditPart(dom, Messages.DeleteViewTool2_deleteCommandName, targetPart);
			// The delete goes through the domain's command stack rather than changing the model
			// directly.
			dom.getCommandStack().execute(dele);
		}
	}
	
	
	/**
	 * Public and static, so other callers get the same rule, including its side effect of showing
	 * a dialog on refusal.
	 */
	public static boolean canDeletePart(EditPart part) {
		if(LIWorkflowSelectionState.getInstance().isActivated(stateNames[0])) {
			if(part instanceof LaneEditPart) {
				return DeleteAction1d.canDeleteLane((LaneEditPart)part);
			}
			if(part instanceof RoiEditPart) {
				return DeleteAction1d.canDeleteRoi((RoiEditPart)part);
			}
			if(part instanceof LineEditPart) {
				return true;
			}
		} else if(LIWorkflowSelectionState.getInstance().isActivated(stateNames[1])) {
			if(part instanceof BandEditPart) {
				return DeleteAction1d.canDeleteBand((BandEditPart)part);
			}
		} else if(
				LIWorkflowSelectionState.getInstance().isActivated(stateNames[2]) && (
						part instanceof RfLineEditPart)) {
			return true;
		}
			
		// A refused part reaches here, for example a band while state 0 is active. Clicks on the
		// diagram or root part are refused silently, so clicking empty canvas shows no dialog.
		if( !(part instanceof DiagramEditPart) && !(part instanceof RenderedDiagramRootEditPart)) {
			Display d = PlatformUI.getWorkbench().getDisplay();
			MessageDialog.openInformation(d.getActiveShell(),
					Messages.DeleteViewTool2_CanNotDeleteTitle,
					Messages.DeleteViewTool2_CanNotDeleteText);
		}
		
		return false;
	}

	@Override
	public String getKey() {
		return AppSettings.deleteViewToolKey;
	}
	
	@Override
	public Cursor getDefaultCursor() {
		return super.getDefaultCursor();
	}
	
	@Override
	 public Cursor getDisabledCursor() {
		return super.getDisabledCursor();
	}
	
	
	@Override
	public String getStatusBarMessage() {
		// Returns null when neither of the first two states is active, including when only the RF
		// line state is.
		if(LIWorkflowSelectionState.getInstance().isActivated(stateNames[0])) {
			return Messages.DeleteViewTool2_toolStatuslineMessageLane;
		} else if(LIWorkflowSelectionState.getInstance().isActivated(stateNames[1])) {
			return Messages.DeleteViewTool2_toolStatuslineMessageBand;
		}
		return null;
	}
}
