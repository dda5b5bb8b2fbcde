/*
 * Runs a macro command that inserts one band into a chosen lane at a given Rf value.
 * executeInsertLane packs the ROI index, lane index and Rf into string parameters and starts the
 * command by its id through the platform. toExecute parses those parameters back and looks up the
 * ROI and then the lane in the last editor's 1D diagram. It turns the Rf into a point with
 * computeLanePoint, builds a band area there, and creates the band view through the lane's diagram
 * command stack. The area is then applied to the new band edit part, and any failed lookup comes
 * back as an error CommandResult instead.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.creationtools.CreateBandTool;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.preference.IPreferenceStore;

public class InsertLaneHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {
	/**
	 * Public so that executeInsertLane and outside callers start the same command; the parameter
	 * keys below are written by executeInsertLane and read back by toExecute, so both sides must
	 * use these same constants.
	 */
	public static final String commandId = decode("");
	private static final String BAND_TYPE_ID = decode("");
	private static final String RF_PARAMETER = decode("");
	private static final String ROIINDEX_PARAMETER = decode("");
	private static final String BAND_INDEX_KEY = decode("");
	private static final String LANEINDEX_PARAMETER = decode("");

	// restores the stored string constants
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by its position modulo 5, and the
		// result is interned; this runs once per constant during class initialization.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 107;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * Macro: inserts a band at the given rf value into a lane.
	 * The roi and lane indices are 1-based.
	 */
	public static Object executeInsertLane(int ROIindex, int laneIndex, float rf) {
		// Every value is passed as a string because toExecute reads them back with parseFloat and
		// parseInt, e.g. executeInsertLane(1, 2, 0.3f) sends "1", "2" and "0.3".
		Map<Object,Object> params = new HashMap<Object, Object>();
		params.put(ROIINDEX_PARAMETER, String.valueOf(ROIindex));
		params.put(LANEINDEX_PARAMETER, String.valueOf(laneIndex));
		params.put(RF_PARAMETER, String.valueOf(rf));
		return LIHelperPlatform.executeCommand(commandId, params);
	}
	
	/**
	 * Returns the command stack's return values for the created band on success, or an error
	 * CommandResult when the editor, the ROI or the lane cannot be found.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Defaults used when parsing fails: a NumberFormatException leaves the value that failed,
		// and every value parsed after it, at these initial settings.
		float rf = 0.5f;
		int laneIndex = 0;
		int roiIndex = 0;
		
		try {
			rf = Float.parseFloat(event.getParameter(RF_PARAMETER));
			roiIndex = Integer.parseInt(event.getParameter(ROIINDEX_PARAMETER));
			// The macro indices are 1-based, so they are shifted to 0-based list positions here
			// and again for the lane below.
			roiIndex--;
			laneIndex = Integer.parseInt(event.getParameter(LANEINDEX_PARAMETER));
			laneIndex--;
		} catch (NumberFormatException e) {
		}
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (activeEditor instanceof ImageDiagramEditor) {
			if (((ImageDiagramEditor)activeEditor).getDiagramEditPart() instanceof DiagramEditPart1D) {
				final ArrayList<?> rois = ((DiagramEditPart1D)((ImageDiagramEditor)activeEditor).getDiagramEditPart()).getFilteredChildrenForRois();
				// Out-of-range indices produce error results, and the messages add 1 back so they
				// report the 1-based number the caller supplied.
				if ((roiIndex >= 0) && (roiIndex < rois.size())) {
					final RoiEditPart roiPart = (RoiEditPart) rois.get(roiIndex);
					ArrayList<?> lanes = roiPart.getFilteredAndSortedChildrenForLanes();
					if ((laneIndex >= 0) && (laneIndex < lanes.size())) {
						final LaneEditPart lane = (LaneEditPart) lanes.get(laneIndex);
						Point referencePoint = computeLanePoint(lane, rf);
						Collection retvals = new ArrayList<Object>();
						// If no band area can be built at the point, no view is created and the
						// empty list in retvals is returned as the result.
						Band1dArea newBand = BandAreaUtils.createBandArea(referencePoint, true, lane);
						if (newBand != null) {
							IElementType elementType = ElementTypeRegistry.getInstance().getType(BAND_TYPE_ID);
							CreateViewRequest createViewRequest = CreateViewRequestFactory.getCreateShapeRequest(elementType, roiPart.getDiagramPreferencesHint());
							createViewRequest.setLocation(referencePoint);
							// The band's index at this point is stored in the request's extended
							// data so the lane's create command can place the new band among the
							// existing ones.
							createViewRequest.getExtendedData().put(BAND_INDEX_KEY, CreateBandTool.getBandIndexAt(lane, referencePoint));
							Command commandCreateLane = lane.getCommand(createViewRequest);
							// Executing on the diagram command stack makes the creation undoable;
							// the return values are read from the command only after it has run.
							lane.getDiagramEditDomain().getDiagramCommandStack().execute(commandCreateLane);
							retvals = DiagramCommandStack.getReturnValues(commandCreateLane);

							// The new edit part exists only after the command has executed, which
							// is why the band area is applied afterwards and only to the first new
							// part, and only if it is a BandEditPart.
							ArrayList<?> newEditParts = AreaType1dUtils.getNewlyCreatedEditParts(roiPart.getViewer(), retvals);
							if (newEditParts.isEmpty() == false) {
								Object bandEditPart = newEditParts.get(0);
								if (bandEditPart instanceof BandEditPart) {
									CreateBandTool.applyBandArea(bandEditPart, newBand);
								}
							}
						}
						return retvals;
					} else {
						return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidLane + (laneIndex + 1));
					}
				} else {
					return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi + (roiIndex + 1));
				}
			}
		}
		return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
	}

	/**
	 * Converts the Rf into a y position with a calculator built on the lane's parent ROI. It then
	 * evaluates the lane's left and right border splines at that y. The x of the point is the
	 * midpoint of the two borders, e.g. left 100.0 and right 140.0 give x 120.0.
	 */
	private Point computeLanePoint(LaneEditPart lane, float rf) {
		RoiEditPart roiEditPart = (RoiEditPart) lane.getParent();
		RfValueCalculator calculator = new RfValueCalculator(roiEditPart);
		int rfYPosition = calculator.computeYforRfInLane(lane, rf);
		
		LaneFigure laneFigure = (LaneFigure) lane.getFigure();

		double leftXPositon = laneFigure.getSplineFitter(true).computeValue(rfYPosition);
		double rightXPositon = laneFigure.getSplineFitter(false).computeValue(rfYPosition);
		// center between borders
		double averageXPosition = (leftXPositon + rightXPositon) / 2;
		return new PrecisionPoint(averageXPosition, rfYPosition);
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// Macro and preference settings come from this plug-in's activator store.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return 11;
	}

}
