/*
 * Computes raw measurements for every band of each given lane and stores them on the band model
 * objects. For each band it reads a baseline-corrected and an uncorrected profile of the band's
 * lane and sums them row by row across the band's height, weighted by the lane width at each row.
 * It also stores the peak values and an Rf value at the peak. After a lane's bands are done, it
 * runs ComputeLaneRawDataCommand for that lane and reports one unit of progress.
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
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Band1dArea;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Executes the raw data computation for the bands of multiple lanes
 */
public class ComputeMultipleBandRawDataCommand extends AbstractTransactionalCommand {

  /**
   * the lanes for which the raw data has to be computed
   */
  private final Collection<? extends NOAbstractNodeEditPartLane1D> lanes;

  /**
   * Constructor
   * @param domain the EditingDomain
   * @param lanes the lanes for which the raw data has to be computed
   */
  public ComputeMultipleBandRawDataCommand(final TransactionalEditingDomain domain, final Collection<? extends NOAbstractNodeEditPartLane1D> lanes) {
    // The null argument leaves the command without a list of affected files.
    super(domain, Messages.ComputeBandRawDataCommand_0, null); //$NON-NLS-1$
    this.lanes = lanes;
  }

  /**
   * @see org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand#doExecuteWithResult(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
   */
  @Override
  protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {

    // One work unit per lane, matched by the single worked(1) call at the end of each lane
    // iteration.
    monitor.beginTask(Messages.ComputeMultipleBandRawDataCommand_1, this.lanes.size());

    // Kept across iterations so consecutive lanes under the same ROI edit part share one
    // calculator; it is rebuilt when the parent differs by reference.
    RfValueCalculator rf = null;
    for (final NOAbstractNodeEditPartLane1D lane : this.lanes) {
      final LaneFigure laneFigure = (LaneFigure) lane.getFigure();
      // The y of the lane polygon's first point is the lane's top; every row index below is an
      // offset from it.
      final PointList lanePolygonPoints = laneFigure.getPolygonPoints();
      //Instantiate RfValueCalculator if necessary
      if (rf == null || rf.getRoiEditPart() != lane.getParent()) {
        rf = new RfValueCalculator((RoiEditPart) lane.getParent());
      }
      // Only BandEditPart children are measured; any other child type is skipped.
      for (final Object abstractNodeEditPart : lane.getChildren()) {

        if (abstractNodeEditPart instanceof BandEditPart) {

          final BandEditPart bandEditPart = (BandEditPart) abstractNodeEditPart;
          final BandFigure figure = (BandFigure) bandEditPart.getFigure();
          final PointList polygonPoints = figure.getPolygonPoints();

          final Band1dArea band = AreaType1dUtils.getBandFromEditPart(bandEditPart);

          // The band's model object is taken to sit three containment levels below the Project.
          final Project pro = (Project) band.eContainer().eContainer().eContainer();
          // The profile depends only on the band's parent lane and the calibration of the
          // project's second image, so each band of the same lane builds the same profile.
          final LaneProfile laneProfile = new LaneProfile(
              (LaneEditPart) bandEditPart.getParent(), 
              ProjectImageHelper.getSecondImagePlus(pro).getCalibration());

          final float[] corrected = laneProfile.getBaselineCorrected();
          final float[] columnAverages = laneProfile.getColumnAverages();

          // Example: lane top y=100, band north-west y=130 and south-west y=139 give yTop=30 and
          // height=10, so rows 30 to 39 are summed.
          final int yTop = polygonPoints.getPoint(figure.getIndexNorthWest()).y-lanePolygonPoints.getPoint(0).y;
          final int height = polygonPoints.getPoint(figure.getIndexSouthWest()).y -
          polygonPoints.getPoint(figure.getIndexNorthWest()).y + 1;

          float area = 0f;
          float rawVolume = 0f;
          float rawVolumeWithoutBG = 0f;

          //sum up the rows of the band, its top and bottom row included
          for (int row = yTop; row < yTop + height; ++row) {
            // The lane width is looked up at the absolute y, which is the lane top plus the row
            // offset.
            area += laneFigure.getLaneWidthAt(lanePolygonPoints.getPoint(0).y + row);
            rawVolume += columnAverages[row]*laneFigure.getLaneWidthAt(lanePolygonPoints.getPoint(0).y + row);
            rawVolumeWithoutBG += corrected[row]*laneFigure.getLaneWidthAt(lanePolygonPoints.getPoint(0).y + row);
          }

          // Both peak values are read at the peak's row offset inside the lane, using the same
          // origin as the band rows.
          band.setPeakValue(columnAverages[(band.getPeakY()-lanePolygonPoints.getPoint(0).y)]);
          band.setPeakValueWithoutBG(corrected[(band.getPeakY()-lanePolygonPoints.getPoint(0).y)]);
          
          band.setRawVolumeWithoutBG(rawVolumeWithoutBG);
          band.setRawVolume(rawVolume);
          band.setArea(area);
          

          //Compute the Rf value for the peak pixel
          final Point peakLocation = new Point(band.getPeakX(), band.getPeakY());
          
          // This uses the calculator picked for the current lane's parent ROI.
          band.setRfValue(rf.computeRfValueAt(peakLocation));
        }
      }
      // Runs inside this command's transaction with no monitor or info, after all of the lane's
      // bands have been updated.
      new ComputeLaneRawDataCommand(getEditingDomain(), lane).execute(null, null);
      monitor.worked(1);
    }
    // The command returns OK here; it builds no error result of its own.
    return CommandResult.newOKCommandResult();
  }
}
