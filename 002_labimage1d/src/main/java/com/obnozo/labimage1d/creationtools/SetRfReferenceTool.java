/*
 * Workflow tool for choosing the lane that serves as the Rf reference in a region. As the pointer
 * moves, getLocation resolves the edit part under it, preferring the owner of a band handle, and
 * shows a cross only over lanes and bands. On release it runs SetRfReferenceCommand on the command
 * stack. It then directly recomputes Rf values, the coordinates of every Mw line, and the fitted
 * band values for the same region. SetRfReferenceCommand calls back into toLanePart, getRfIndex
 * and getRoi, which map a region, lane or band part to its region and child index.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.computation.ComputeRfValuesCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Roi1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;

public class SetRfReferenceTool extends LIAbstractWorkflowSelectionTool {
	
	public SetRfReferenceTool() {
		setDefaultCursor(Cursors.CROSS);
		setDisabledCursor(Cursors.NO);
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Any active drag tracker is deactivated and true is returned, so pressing the button
		// never starts a drag; the work happens on release.
		if(getDragTracker() != null) {
			getDragTracker().deactivate();
		}
		return true;
	}
	
	@Override
	protected Point getLocation() {
		Point location = super.getLocation();
		EditPart findEditPartAt = findEditPartAt(location);

		// The cursor is set as a side effect of each location query: a cross over lane or band
		// parts, and the no-entry cursor elsewhere.
		if (	findEditPartAt instanceof LINodeEditPartLane1D ||
				findEditPartAt instanceof LINodeEditPartBand1D) {
			
			setCursor(Cursors.CROSS);
		} else {
			setCursor(Cursors.NO);
		}
		return location;
	}

	private EditPart findEditPartAt(Point location) {
		EditPartViewer viewer = getCurrentViewer();
		
		if (viewer instanceof GraphicalViewer) {
			GraphicalViewer graphicalviewer = (GraphicalViewer) viewer;
			Handle findHandleAt = graphicalviewer.findHandleAt(location);
			// A hit on a band handle counts as a hit on the band that owns it.
			if (findHandleAt instanceof BandHandle) {
				return ((BandHandle) findHandleAt).getOwnerPart();
			} else {
				EditPart findObjectAt = graphicalviewer.findObjectAt(location);
				return findObjectAt;
			}
		}
		
		return null;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		boolean handleButtonUp = super.handleButtonUp(button);
		applyRfReference();
		handleFinished();
		return handleButtonUp;
	}

	private void applyRfReference() {
		EditPart targetEditPart = getTargetEditPart();
		
		// Ignored targets are the diagram itself, a null target, and any part whose model is not a
		// notation Node.
		if(!(targetEditPart instanceof DiagramEditPart1D) && targetEditPart != null) {
			if(targetEditPart.getModel() instanceof Node) {
				TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain (((Node)targetEditPart.getModel()).getElement().eResource().getResourceSet());			
				SetRfReferenceCommand setReferenceCommand = new SetRfReferenceCommand(this, domain, Messages.SetRfReferenceTool_setRFRefCommandName, targetEditPart);
				domain.getCommandStack().execute(setReferenceCommand);	
				
				// toLanePart returns the region part. It returns null for targets other than a
				// region, lane or band, and then no recomputation runs.
				RoiEditPart laneEditPart = toLanePart(targetEditPart);
				
				if(laneEditPart != null) {
					ComputeRfValuesCommand computeRfValuesCommand = new ComputeRfValuesCommand(domain, Messages.SetRfReferenceTool_recomputeRfLineValuesCommandName, laneEditPart);
					try {
						// The steps run in this order: Rf values, then each Mw line's coordinates
						// using the region's isMwUseRf flag, then band fitting. All three run
						// outside the command stack, after the reference command has finished. An
						// ExecutionException from any step is printed and skips the steps after
						// it.
						computeRfValuesCommand.execute(null, null);
						Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(laneEditPart);
						for (int i = 0; i <  laneEditPart.getChildren().size(); i++) {
							if(laneEditPart.getChildren().get(i) instanceof MwLineEditPart){
								new RecomputeMwLineCoordinatesCommand(laneEditPart.getEditingDomain(), roi.isMwUseRf(),(MwLineEditPart) laneEditPart.getChildren().get(i)).execute(null, null);
							}
						}
						FitBandValuesCommand fitBandValuesCommand = new FitBandValuesCommand(laneEditPart.getEditingDomain(), Messages.ChangeCurveFittingCommandHandler_computeMWValuesCommandName, laneEditPart);
						fitBandValuesCommand.execute(null, null);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Maps a clicked part to its region part. A region returns itself, a lane returns its parent,
	 * a band returns its grandparent, and anything else returns null. This relies on the nesting
	 * region > lane > band.
	 */
	RoiEditPart toLanePart(EditPart editPart) {
		if (editPart instanceof RoiEditPart) {
			return (RoiEditPart) editPart;
		} else if (editPart instanceof LaneEditPart) {
			return (RoiEditPart) editPart.getParent();
		} else if (editPart instanceof BandEditPart) {
			return (RoiEditPart) editPart.getParent().getParent();
		} else {
			return null;
		}
	}
	
	final int getRfIndex(EditPart editPart) {
		// child index of the lane to use as reference; -1 if it already is the reference
		if (editPart instanceof RoiEditPart) {
			return -1;
		} else if (editPart instanceof BandEditPart) {
			editPart = editPart.getParent();
		}
		
		// The edit part must be a region, lane or band, or toLanePart returns null and the loop
		// below throws; SetRfReferenceCommand checks this before calling.
		RoiEditPart laneEditPart = toLanePart(editPart);
		
		// The index counts all children of the region part, not only lanes. For example, a lane at
		// child 2 with a current reference of 0 returns 2; clicking it again, once the reference
		// is 2, returns -1.
		for (int i = 0; i < laneEditPart.getChildren().size(); i++) {
			if (laneEditPart.getChildren().get(i) == editPart) {
				Roi1dArea roi = getRoi(laneEditPart);
				if (roi.getRfReferenceIndex() == i) {
					return -1;
				}
				
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * The region model is the semantic element of the region part's notation Node.
	 */
	Roi1dArea getRoi(RoiEditPart laneEditPart) {
		return (Roi1dArea) ((Node)laneEditPart.getModel()).getElement();
	}

	@Override
	public boolean isEnabled() {
		// The tool is enabled only when the licence check passes and the project is not read-only.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4 )
				&& !LIRightManager.getInstance().isProjectReadOnly();
	}

	@Override
	public String getKey() {
		return AppSettings.SET_RF_REFERENCE_TOOL;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.SetRfReferenceTool_toolStatuslineMessage;
	}
}
