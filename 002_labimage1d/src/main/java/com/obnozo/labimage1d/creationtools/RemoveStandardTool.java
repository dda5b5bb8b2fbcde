/*
 * Workflow tool that removes a calibration standard from one lane, or removes it entirely, when
 * the mouse is released over an endpoint handle of an Mw line. The handle's locator index selects
 * the lane. That lane's chart series is deleted and a log entry is written, and then the line's
 * coordinates decide which command runs. If any other lane's coordinate still has a T above -1,
 * RemoveFromLaneCommand clears only this lane. Otherwise RemoveCalibrationStandardCommand deletes
 * the standard and all its lines. Both commands run on the GMF editing domain's command stack, and
 * open chart views are refreshed afterwards.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.handles.EndpointHandle;
import com.obnozo.labimage1d.edit.locator.IndexedPointLocator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.MwLineArea;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Cursor;

public class RemoveStandardTool extends LIAbstractWorkflowSelectionTool {

	public RemoveStandardTool() {
		setDefaultCursor(Cursors.HAND);
		setDisabledCursor(Cursors.NO);
	}
	
	@Override
	protected boolean handleMove() {
		// The cursor is recomputed on every move, so it switches between the hand over an endpoint
		// handle and the no-entry cursor everywhere else.
		refreshCursor();
		return super.handleMove();
	}

	@Override
	public boolean isEnabled() {
		// The tool is disabled whenever the project is read-only.
		return !LIRightManager.getInstance().isProjectReadOnly();
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			GraphicalViewer graphicalviewer = (GraphicalViewer) viewer;
			Point location = getLocation();

			Handle findHandleAt = graphicalviewer.findHandleAt(location);
			if (findHandleAt != null) {
				if (findHandleAt instanceof EndpointHandle) {
					EndpointHandle endpointhandle = (EndpointHandle) findHandleAt;
					handleEndpointRemoval(endpointhandle);
				}
			}
		}
		
		// This runs whether or not an endpoint was hit, so a release over empty space also
		// finishes the tool's operation.
		handleFinished();
		
		// Chart views are refreshed on every release, including releases that removed nothing.
		ChartView1D.refreshOpenViews(true);
			
		return true;
	}

	private void handleEndpointRemoval(EndpointHandle endpointhandle) {
		MwLineEditPart mwLinePart = endpointhandle.getOwnerPart();
		IndexedPointLocator locator = (IndexedPointLocator) endpointhandle.getLocator();
		int index = locator.getIndex();
		// The same locator index selects the lane in the region's filtered lane list and the
		// coordinate in the line's coordinate list, so the two are expected to be in the same
		// order.
		LaneEditPart laneEditPart = (LaneEditPart) ((RoiEditPart) mwLinePart.getParent()).getFilteredChildrenForLanes().get(index);
		laneEditPart.deleteXYSeries(3);
		
		MwLineArea mwLineArea = AreaType1dUtils.getMwLineFromEditPart(mwLinePart);
		// The log command is built here, before either removal command runs, while the standard
		// can still be reached from the line.
		ElementLogCommand logCommand = new ElementLogCommand(laneEditPart, 11, 60, new String[] { mwLineArea.getCalibrationStandard().getName() });
		// the standard is removed completely if no other lane still uses it
		boolean removeCompelete = true;
		// The clicked lane's own coordinate is skipped. For example, with T values [5, -1, 3] and
		// index 0, coordinate 2 has T 3 > -1, so only lane 0 is cleared. With [5, -1, -1], nothing
		// else is in use and the whole standard is removed.
		for(int i = 0; i < mwLineArea.getCoordinates().size(); i++) {
			Coordinate coord = (Coordinate) mwLineArea.getCoordinates().get(i);
			if(i != index && coord.getT() > -1) {
				removeCompelete = false;
				break;
			}
		}
		logCommand.execute();
		if(removeCompelete) {
			removeCalibrationStandard(mwLinePart);
		} else {
			removeFromLane(mwLinePart, index);
		}
	}

	private void removeFromLane(MwLineEditPart mwLineEditPart, int index) {
		// The editing domain comes from the resource set of the notation node's semantic element,
		// so the command runs on the domain that owns the edited model.
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain (((Node)mwLineEditPart.getModel()).getElement().eResource().getResourceSet());	
		RemoveFromLaneCommand removeFromLaneCommand = new RemoveFromLaneCommand(this, domain, Messages.RemoveStandardTool_removeFromLaneCommandName, mwLineEditPart, index, domain);
		domain.getCommandStack().execute(removeFromLaneCommand);
	}

	private void removeCalibrationStandard(MwLineEditPart mwLineEditPart) {
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain (((Node)mwLineEditPart.getModel()).getElement().eResource().getResourceSet());	
		RemoveCalibrationStandardCommand removeCalibrationStandardCommand = new RemoveCalibrationStandardCommand(this, domain, Messages.RemoveStandardTool_1, mwLineEditPart);
		domain.getCommandStack().execute(removeCalibrationStandardCommand);	
	}


	@Override
	protected Cursor calculateCursor() {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			GraphicalViewer graphicalViewer = (GraphicalViewer) viewer;
			Handle findHandleAt = graphicalViewer.findHandleAt(getLocation());
			
			// The hand cursor is shown only over an endpoint handle, because that is the only
			// target handleButtonUp acts on. Everywhere else, including in non-graphical viewers,
			// the disabled cursor is shown.
			if(findHandleAt != null && findHandleAt instanceof EndpointHandle) {
				return getDefaultCursor();
			}
		}
		
		return getDisabledCursor();
	}

	@Override
	public String getKey() {
		return AppSettings.REMOVE_STANDARD_TOOL;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.RemoveStandardTool_toolStatuslineMessage;
	}

}
