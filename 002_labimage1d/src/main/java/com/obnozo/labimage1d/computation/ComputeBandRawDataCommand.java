/*
 * Computes one band's measured values from the intensity profile of its enclosing lane and stores
 * them on the band's model area: peak values and raw volumes, each with and without background,
 * plus area and Rf value. The band's vertical extent becomes rows of the lane profile by
 * subtracting the lane polygon's first y, and each row is weighted by the lane width there. After
 * the band values are set, the lane's raw data are recomputed so that its gap volumes match the
 * new band volumes.
 */
package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * A command for computing the raw data for a band
 */
public class ComputeBandRawDataCommand extends AbstractTransactionalCommand {
	/**
	 * The band edit part whose raw data are to be calculated
	 */
	private final BandEditPart editPart;

	public ComputeBandRawDataCommand(TransactionalEditingDomain editingDomain, BandEditPart editPart) {
		super(editingDomain, Messages.ComputeBandRawDataCommand_0, null);
		this.editPart = editPart;
	}

	@SuppressWarnings("local-variable-hiding")
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The casts here and below require the band's parent to be a LaneEditPart and its
		// grandparent a RoiEditPart; any other hierarchy throws ClassCastException.
		BandFigure figure = (BandFigure) editPart.getFigure();
		LaneFigure parentFigure = (LaneFigure) ((AbstractGraphicalEditPart) editPart.getParent()).getFigure();
		Band1dArea area = AreaType1dUtils.getBandFromEditPart(editPart);
		Project project = (Project) area.eContainer().eContainer().eContainer();
		LaneProfile profile = new LaneProfile((LaneEditPart) editPart.getParent(), ProjectImageHelper
				.getSecondImagePlus(project).getCalibration());
		float[] baselined = profile.getBaselineCorrected();
		float[] unbaselined = profile.getColumnAverages();
		PointList polygon = figure.getPolygonPoints();
		PointList ratioPolygon = parentFigure.getPolygonPoints();
		// Profile index 0 is the lane polygon's first y, so both bounds are offsets into the
		// profile arrays; endRow is exclusive, and the +1 keeps the south-west row. Example: lane
		// top 100, band north-west y 130 and south-west y 139 give rows 30 to 39, which is ten
		// rows.
		int startRow = polygon.getPoint(figure.getIndexNorthWest()).y - ratioPolygon.getPoint(0).y;
		int endRow = polygon.getPoint(figure.getIndexSouthWest()).y - polygon.getPoint(figure.getIndexNorthWest()).y
				+ 1 + startRow;
		float rawVolume = 0.0f;
		float rawVolumeWBG = 0.0f;
		float pixelCount = 0.0f;
		// Each row adds its lane width to the pixel count and its average intensity times that
		// width to each volume, so a volume approximates the summed pixel values over the band.
		for (int i = startRow; i < endRow; i++) {
			pixelCount += parentFigure.getLaneWidthAt(ratioPolygon.getPoint(0).y + i);
			rawVolume += unbaselined[i] * parentFigure.getLaneWidthAt(ratioPolygon.getPoint(0).y + i);
			rawVolumeWBG += baselined[i] * parentFigure.getLaneWidthAt(ratioPolygon.getPoint(0).y + i);
		}
		// Peak values are read at the same profile offset as the loop uses, taken from the stored
		// peak y.
		area.setPeakValue(unbaselined[area.getPeakY() - ratioPolygon.getPoint(0).y]);
		area.setPeakValueWithoutBG(baselined[area.getPeakY() - ratioPolygon.getPoint(0).y]);
		area.setRawVolumeWithoutBG(rawVolumeWBG);
		area.setRawVolume(rawVolume);
		area.setArea(pixelCount);
		RfValueCalculator rfCalc = new RfValueCalculator((RoiEditPart) editPart.getParent().getParent());
		area.setRfValue(rfCalc.computeRfValueAt(new Point(area.getPeakX(), area.getPeakY())));
		// This must run after the band setters above, because the lane gap volumes subtract the
		// band volumes as they are stored.
		ComputeLaneRawDataCommand laneCmd = new ComputeLaneRawDataCommand(getEditingDomain(),
				(LaneEditPart) editPart.getParent());
		laneCmd.execute(null, null);

		return CommandResult.newOKCommandResult();
	}
}
