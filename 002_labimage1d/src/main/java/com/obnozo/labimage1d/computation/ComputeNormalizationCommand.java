/*
 * Normalizes the raw volume of every band in one ROI against the bands marked as norm markers. It
 * sums the markers' volumes, with or without background depending on the ROI setting, and averages
 * them when the norm mode is nonzero. It then fits a regression through the origin and the point
 * (that value, the ROI's norm value) and writes the fitted value to every band. When the marker
 * value is not positive, every band gets -1.
 */
package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Executes the normalization for the RoiEditPart specified at the constructor
 */
public class ComputeNormalizationCommand extends AbstractTransactionalCommand {

  /**
   * the RoiEditPart which has to be normalized
   */
  private final RoiEditPart roiEditPart;

  /**
   * Constructor
   * @param domain the EditingDomain to use
   * @param roiEditPart the RoiEditPart which has to be normalized
   */
  public ComputeNormalizationCommand(final TransactionalEditingDomain domain, final RoiEditPart roiEditPart) {
    super(domain, Messages.ComputeNormalizationCommand_name, null);
    this.roiEditPart = roiEditPart;
  }

  /**
   * @see org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand#doExecuteWithResult(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
   */
  @Override
  protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
    final Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(this.roiEditPart);

    final ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
    double sum = 0.0;
    double count = 0.0;
    // The origin is always the first fit point, so one marker point is enough to build a fit.
    points.add(new LIDoublePrecisionPoint(0.0, 0.0));

    //sum up the values of the norm markers
    for (final Lane1dArea lane : roi.getChildren()) {
      for (final Band1dArea band : lane.getChildren()) {
        if (band.isNormMarker()) {
          // Uses the same background choice as the loop below, so markers and bands are measured
          // the same way.
          sum += roi.isNormuseBGRed() ? band.getRawVolumeWithoutBG() : band.getRawVolume();
          count++;
        }
      }
    }

    if (roi.getNormModeSum() != 0) {
      // With no markers, count is 0 and 0/0 gives NaN; NaN > 0.0 is false, so no fitter is built
      // and all bands get -1.
      sum /= count;
    }
    if (sum > 0.0) {
      // A decimal comma is accepted. Example: markers 100 and 300 in mean mode give 200, and "1,5"
      // yields the point (200, 1.5). A non-numeric value makes parseDouble throw
      // NumberFormatException.
      points.add(new LIDoublePrecisionPoint(sum, Double.parseDouble(roi.getNormValue().replace(",", ".")))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    LIFitterPolynomialRegression fitter = null;
    if (sum > 0.0) {
      // False is passed for the force-origin flag because the origin is already an explicit point.
      fitter = new LIFitterPolynomialRegression(2, points, false);
    }

    for (final Lane1dArea lane : roi.getChildren()) {
      for (final Band1dArea band : lane.getChildren()) {
        final double rawVolume = roi.isNormuseBGRed() ? band.getRawVolumeWithoutBG() : band.getRawVolume();
        // Markers are overwritten too; every band in every lane gets either the fitted value or
        // -1.
        band.setNormValue(fitter == null ? -1.0 : fitter.computeValue(rawVolume));
      }
    }
    final CommandResult result = CommandResult.newOKCommandResult();

    return result;
  }
}
