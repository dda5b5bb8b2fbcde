/*
 * Computes a lane's raw volumes, gap volumes and area from the lane profile and the lane polygon,
 * and stores them on the lane's model area. Each volume sums every profile row times the lane
 * width at that row. The gap volumes are the lane volumes minus the volumes already stored on its
 * bands, so the band values should be current first. The area is the ImageJ pixel count inside the
 * polygon formed by all lane coordinates.
 */
package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class ComputeLaneRawDataCommand extends AbstractTransactionalCommand {
	/**
	 * The lane edit part whose raw data are to be calculated
	 */
	private final NOAbstractNodeEditPartLane1D editPart;
	public static int guardFlag;

	public ComputeLaneRawDataCommand(TransactionalEditingDomain editingDomain, NOAbstractNodeEditPartLane1D editPart) {
		super(editingDomain, Messages.ComputeLaneRawDataCommand_0, null);
		this.editPart = editPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		LaneFigure figure = (LaneFigure) editPart.getFigure();
		Lane1dArea area = AreaType1dUtils.getLaneFromEditPart(editPart);
		// An edit part without a lane model is skipped with an OK result and nothing changes.
		if(area==null)
			return CommandResult.newOKCommandResult();
		Project project = (Project)area.eContainer().eContainer();
		LaneProfile profile = new LaneProfile(editPart,ProjectImageHelper.getSecondImagePlus(project).getCalibration());
		float[] baselined = profile.getBaselineCorrected();
		float[] unbaselined = profile.getColumnAverages();
		float rawVolume = 0.0f;
		float rawVolumeWBG = 0.0f;
		// The first coordinate's y anchors profile index 0, so profile row i lies at image row
		// c.getY() + i; the whole profile is summed.
		Coordinate c = area.getCoordinates().get(0);
		for(int i = 0;i<unbaselined.length;++i)
		{
			rawVolume += unbaselined[i]*figure.getLaneWidthAt(c.getY()+i);
			rawVolumeWBG += baselined[i]*figure.getLaneWidthAt(c.getY()+i);
		}
		area.setRawVolumeWithoutBG(rawVolumeWBG);
		area.setRawVolume(rawVolume);
		double rawVolumeBands =0d;
		double rawVolumeWBGBands = 0d;
		for (Iterator<? extends Area> iterator = area.getChildren().iterator(); iterator.hasNext();) {
			Band1dArea band = (Band1dArea) iterator.next();
			rawVolumeBands += band.getRawVolume();
			rawVolumeWBGBands += band.getRawVolumeWithoutBG();
		}
		// Example: a lane volume of 1000 with bands of 300 and 450 gives a gap of 250; a lane with
		// no bands gets a gap equal to its full volume.
		area.setRawVolumeGap(rawVolume-rawVolumeBands);
		area.setRawVolumeGapWithoutBG(rawVolumeWBG-rawVolumeWBGBands);
		java.awt.Polygon polygo = new java.awt.Polygon();
		for (Iterator<Coordinate> iterator = area.getCoordinates().iterator(); iterator.hasNext();) {
			c = iterator.next();
			polygo.addPoint(c.getX(), c.getY());
		}
		PolygonRoi roi = new PolygonRoi(polygo, PolygonRoi.POLYGON);
		ImagePlus imgP = ProjectImageHelper.getSecondImagePlus(project);
		// The ROI is set only to measure the polygon and is removed right after, which leaves the
		// shared image without a selection.
		imgP.setRoi(roi);
		ImageStatistics stats = imgP.getStatistics();
		imgP.killRoi();
		area.setArea(stats.pixelCount);
		return CommandResult.newOKCommandResult();
	}
}
