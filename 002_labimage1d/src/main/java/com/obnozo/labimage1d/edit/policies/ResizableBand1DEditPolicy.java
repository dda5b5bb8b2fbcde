/*
 * Supplies the selection and editing behaviour of a one-dimensional band shape in a GEF/GMF
 * diagram. While the policy is active it keeps a single move handle on a layer. When the band is
 * selected it rebuilds a set of per-vertex resize handles, shown only if a workflow selection
 * state is activated. getCommand turns three request types into compound commands: one carrying a
 * location, one carrying an anchor index, and removal of the coordinate at an anchor index. Each
 * command changes the band's coordinates, recomputes band raw data and, where values are set,
 * quantification and normalization, then logs the change. Request types, the layer key and command
 * arguments come from a string table filled once in the static initializer.
 */
package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.computation.ComputeBandRawDataCommand;
import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.command.SetCoordinatesFromFigureCommand;
import com.obnozo.labimage1d.command2.ElementChangeLogCommand;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.handles.BandResizeHandle2;
import com.obnozo.labimage1d.edit.locator.CopyLocator;
import com.obnozo.labimage1d.edit.locator.SplineLocator;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.request.EditPartLocationRequest;
import com.obnozo.labimage1d.edit.request.ResizeBoundsRequest;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import java.util.ArrayList;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;

public class ResizableBand1DEditPolicy extends ResizableShapeEditPolicy {

	/**
	 * Same object as getHost(), kept with its concrete BandEditPart type so band-specific calls
	 * such as getSelected need no cast.
	 */
	private BandEditPart host;

	/**
	 * Created at most once by addMoveHandle and kept outside the selection handle list, so
	 * selection changes never remove it; only deactivate takes it off the layer.
	 */
	private BandHandle moveHandle;

	/**
	 * Nine entries filled by the static initializer. Index 0 names the handle layer, indices 3, 4
	 * and 6 are compared with request types, 1, 2, 5 and 7 are passed to commands, and 8 is the
	 * workflow state checked before showing resize handles.
	 */
	private static final String[] strings;

	/**
	 * Creates the edit policy for the given band edit part.
	 * 
	 * @param host
	 *            the host
	 */
	public ResizableBand1DEditPolicy(BandEditPart host) {
		this.host = host;
	}

	/**
	 * This method is called when the policy is installed on a host editpart
	 */
	@Override
	public void activate() {
		addMoveHandle();
		super.activate();
	}

	/**
	 * This method is called when the policy is removed from a host editpart.
	 */
	@Override
	public void deactivate() {
		removeMoveHandle();
		super.deactivate();
	}

	/**
	 * Replaces the inherited handle set with an always-emptied list, so a selected band shows no
	 * handles at all unless the workflow state keyed by strings[8] is activated.
	 */
	protected void addSelectionHandles() {

		// remove any previous selection handles
		removeSelectionHandles();

		handles = new ArrayList<>();

		if (LIWorkflowSelectionState.getInstance().isActivated((strings[8])))
			addResizeHandles();
	}

	/**
	 * Updates the selection handles.
	 */
	public void updateHandles() {

		// add handles if part is selected
		if (host.getSelected() != EditPart.SELECTED_NONE) {
			// Any selection value other than SELECTED_NONE, primary or secondary, rebuilds the
			// handles from scratch rather than adding to the old ones.
			addSelectionHandles();
		} else { // host is not selected, remove selection handles
			removeSelectionHandles();
		}
	}

	/**
	 * Adds the handle which is responsible for moving the band.
	 */
	private void addMoveHandle() {
		IFigure layer = getLayer(strings[0]);
		// A host with another figure type simply gets no move handle, and the null check keeps
		// repeated calls from stacking handles on the layer.
		if ((host.getFigure() instanceof BandFigure)) {
			if (moveHandle == null) {
				BandFigure figure = (BandFigure) host.getFigure();
				// CopyLocator is given the whole figure rather than a vertex index, and the handle
				// uses the all-directions cursor.
				moveHandle = new BandHandle(host, new CopyLocator(figure), Cursors.SIZEALL);
				layer.add(moveHandle);
			}
		}
	}

	/**
	 * Removes the move handle.
	 */
	private void removeMoveHandle() {
		IFigure layer = getLayer(strings[0]);
		if (moveHandle != null) {
			// Only detaches the handle from the layer; the field keeps its reference.
			layer.remove(moveHandle);
		}
	}

	/**
	 * Adds the resize handles.
	 */
	private void addResizeHandles() {
		BandResizeHandle2 handle;

		IFigure layer = getLayer(strings[0]);

		// Assumes the host figure is a BandFigure; unlike addMoveHandle there is no instanceof
		// check, so another figure type throws ClassCastException.
		BandFigure figure = (BandFigure) host.getFigure();

		// add resizing handles on the left border of the band
		handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), figure.getIndexNorthWest()), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);

		handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), figure.getIndexSouthWest()), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);

		// add movable bendpoint handles
		for (int i = figure.getIndexSouthWest() + 1; i < figure.getIndexSouthEast(); i++) {
			handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), i), Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
		}

		// add resizing handles on the right border of the band
		handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), figure.getIndexSouthEast()), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);

		handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), figure.getIndexNorthEast()), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);

		// Covers every vertex after the north-east corner up to the end of the polygon point list.
		// Corners get the vertical-only cursor, while these intermediate vertices get the
		// all-directions cursor.
		for (int i = figure.getIndexNorthEast() + 1; i < figure.getPolygonPoints().size(); i++) {
			handle = new BandResizeHandle2(host, new SplineLocator(host.getFigure(), i), Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
		}

	}

	/**
	 * Handles three request types itself and passes all others to the inherited policy, including
	 * unconstrained location requests and non-resizing anchor requests. Each CompoundCommand runs
	 * its parts in the order added: coordinates first, then raw data, then dependent values, and
	 * the change log last.
	 */
	@Override
	public Command getCommand(Request request) {
		if (strings[6].equals(request.getType())) {
			// The figure is reshaped on every matching request, whether or not a command is built,
			// so the shape updates before any change is committed.
			IFigure figure = host.getFigure();
			if (figure instanceof BandFigure) {
				((BandFigure) figure).dragVertically(((EditPartLocationRequest) request).getLocation(), ((EditPartLocationRequest) request).isFromCenter());
			}
			// Only a constrained request produces a command; otherwise control falls through to
			// the later type checks and finally to super.getCommand.
			if (((EditPartLocationRequest) request).isConstrained()) {
				CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyBand1D_relocateBandPeakCompoundCommandName);
				SetCoordinatesFromFigureCommand setBendPointsCommand = new SetCoordinatesFromFigureCommand(
						((IGraphicalEditPart) getHost()).getEditingDomain(), strings[5], host);

				// The numbers passed to the change log differ per branch: 23 here, 22 for an
				// anchor request and 30 for coordinate removal.
				ElementChangeLogCommand elementChangeLogCommand = new ElementChangeLogCommand(host, 14, 23);

				command.add(new ICommandProxy(setBendPointsCommand));

				command.add(new ICommandProxy(new ComputeBandRawDataCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), host)));

				// only fit when MW lines exist
				if (AreaType1dUtils.getRoiFromEditPart((NodeEditPart) host.getParent().getParent()).getMwLines().size() > 0) {
					FitBandValuesCommand fitBandValuesCommand = new FitBandValuesCommand(host.getEditingDomain(), strings[1],
							(RoiEditPart) host.getParent().getParent());
					command.add(new ICommandProxy(fitBandValuesCommand));
				}

				// recompute the quantification value if one is set
				if (((EditPartLocationRequest) request).isFromCenter()
						&& AreaType1dUtils.getBandFromEditPart(host).getQuantValue() >= 0) {
					ComputeQuantificationCommand computeQuantCommand = new ComputeQuantificationCommand(host.getEditingDomain(), (RoiEditPart) host
							.getParent().getParent());
					command.add(new ICommandProxy(computeQuantCommand));
				}

				// recompute the normalization value if one is set
				if (((EditPartLocationRequest) request).isFromCenter()
						&& AreaType1dUtils.getBandFromEditPart(host).getNormValue() >= 0) {
					ComputeNormalizationCommand computeNormCommand = new ComputeNormalizationCommand(host.getEditingDomain(),
							(RoiEditPart) host.getParent().getParent());

					command.add(new ICommandProxy(computeNormCommand));
				}

				command.add(elementChangeLogCommand);
				return command;
			}

		}

		if (strings[4].equals(request.getType())) {
			IFigure figure = host.getFigure();
			if (figure instanceof BandFigure) {
				((BandFigure) figure).dragHandle(((ResizeBoundsRequest) request).getAnchorIndex(), ((ResizeBoundsRequest) request).getLocation(),
						((ResizeBoundsRequest) request).isSnapping(), ((ResizeBoundsRequest) request).isFromCenter(), ((ResizeBoundsRequest) request).isConstrained());
			}
			// An anchor request that is not resizing still reshapes the figure above but returns
			// no command from this branch.
			if (((ResizeBoundsRequest) request).isResizing()) {
				CompoundCommand command = new CompoundCommand(Messages.Command_resizeCompound);
				SetCoordinatesFromFigureCommand setBendPointsCommand = new SetCoordinatesFromFigureCommand(
						((IGraphicalEditPart) getHost()).getEditingDomain(), strings[2], host);

				ElementChangeLogCommand elementChangeLogCommand = new ElementChangeLogCommand(host, 14, 22);

				command.add(new ICommandProxy(setBendPointsCommand));
				command.add(new ICommandProxy(new ComputeBandRawDataCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), host)));

				// recompute the quantification value if one is set
				if (AreaType1dUtils.getBandFromEditPart(host).getQuantValue() >= 0) {
					ComputeQuantificationCommand computeQuantCommand = new ComputeQuantificationCommand(host.getEditingDomain(), (RoiEditPart) host
							.getParent().getParent());
					command.add(new ICommandProxy(computeQuantCommand));
				}

				// recompute the normalization value if one is set
				if (AreaType1dUtils.getBandFromEditPart(host).getNormValue() >= 0) {
					ComputeNormalizationCommand computeNormCommand = new ComputeNormalizationCommand(host.getEditingDomain(),
							(RoiEditPart) host.getParent().getParent());

					command.add(new ICommandProxy(computeNormCommand));
				}

				command.add(elementChangeLogCommand);
				return command;
			}

		}

		// The figure is not touched here; the coordinate at the request's anchor index is removed
		// through the command, and the request must be a ResizeBoundsRequest or the cast fails.
		if (strings[3].equals(request.getType())) {
			CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyBand1D_removeBendPointCompoundCommandName);
			LICommandRemoveCoordinate removeBendPointCommand = new LICommandRemoveCoordinate(((IGraphicalEditPart) getHost()).getEditingDomain(),
					strings[7], host, ((ResizeBoundsRequest) request).getAnchorIndex());

			ElementChangeLogCommand elementChangeLogCommand = new ElementChangeLogCommand(host, 14, 30);

			command.add(new ICommandProxy(removeBendPointCommand));

			command.add(new ICommandProxy(new ComputeBandRawDataCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), host)));

			// recompute the quantification value if one is set
			if (AreaType1dUtils.getBandFromEditPart(host).getQuantValue() >= 0) {
				ComputeQuantificationCommand computeQuantCommand = new ComputeQuantificationCommand(host.getEditingDomain(), (RoiEditPart) host
						.getParent().getParent());
				command.add(new ICommandProxy(computeQuantCommand));
			}

			// recompute the normalization value if one is set
			if (AreaType1dUtils.getBandFromEditPart(host).getNormValue() >= 0) {
				ComputeNormalizationCommand computeNormCommand = new ComputeNormalizationCommand(host.getEditingDomain(),
						(RoiEditPart) host.getParent().getParent());

				command.add(new ICommandProxy(computeNormCommand));
			}

			command.add(elementChangeLogCommand);
			return command;
		}

		return super.getCommand(request);
	}

	static {
		// Runs every entry through decodeChar character by character and interns the result. The
		// array is assigned to strings only after all nine entries are done, so no method sees a
		// partly filled table.
		String[] strings2 = new String[9];
		String[] encryptedStrings = { "", "", "", "", "", "", "", "", "" };

		for (int begin = 0; begin < strings2.length; begin++) {
			char[] encryptWorkCharArray = encryptedStrings[begin].toCharArray();
			int encryptWorkStringLength = encryptWorkCharArray.length;
			int ab = 0;

			// strings of one character are decoded before the length is checked
			if (encryptWorkStringLength == 1) {
				encryptWorkCharArray[ab] = decodeChar(encryptWorkCharArray[ab], ab);
				ab++;
			}
			for (; ab < encryptWorkStringLength; ab++) {
				encryptWorkCharArray[ab] = decodeChar(encryptWorkCharArray[ab], ab);
			}

			strings2[begin] = new String(encryptWorkCharArray).intern();
		}

		strings = strings2;
	}

	/**
	 * XORs a character with one of five keys picked by position modulo 5, so the key pattern
	 * repeats every five characters; position 7 gives 7 % 5 = 2 and key 69. Applying the same key
	 * twice restores the original character.
	 */
	private static char decodeChar(char c, int position) {
		int key;
		switch (position % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 16;
				break;
		}
		return (char) (c ^ key);
	}
}
