package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogLinearInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogarithmicRegression;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Executes quantification for the RoiEditPart specified at the constructor
 */
public class ComputeQuantificationCommand extends AbstractTransactionalCommand {

  /**
   * the RoiEditPart which has to be quantified
   */
  private final RoiEditPart roiEditPart;

  /**
   * prefix of the message for an unsupported fitter type
   */
  private static final String errorMessagePrefix = decode("");

  /**
   * Constructor
   * @param domain the EditingDomain to use
   * @param roiEditPart the RoiEditPart which has to be quantified
   */
  public ComputeQuantificationCommand(final TransactionalEditingDomain domain, final RoiEditPart roiEditPart) {
    super(domain, Messages.ComputeQuantificationCommand_name, null);
    this.roiEditPart = roiEditPart;
  }

  /**
   * removes the XOR mask from a stored string constant
   * 
   * @param masked the masked characters
   * @return the unmasked string
   */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 120;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 109;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * @see org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand#doExecuteWithResult(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
   */
  @Override
  protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
    final Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(this.roiEditPart);

    //check if there is a quantification value assigned to a lane
    boolean quantyByLane = false;
    for (final Lane1dArea qL : roi.getChildren()){
      if (qL.isQuantMarker()){
        quantyByLane = true;
        break;
      }
    }


    final ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();

    for (final Lane1dArea lane : roi.getChildren()) {
      if (quantyByLane){
        if (lane.isQuantMarker()){
          //current lane is marked for quantification
          //add sum of volumes and the respective standard value to the points list
          double sum = 0.0;
          for (final Band1dArea band : lane.getChildren()) {
            sum += roi.isQuantuseBGRed() ? band.getRawVolumeWithoutBG() : band.getRawVolume();
          }
          points.add(new LIDoublePrecisionPoint(sum, lane.getQuantValue()));
        }        
      }else{
        for (final Band1dArea band : lane.getChildren()) {
          if(band.isQuantMarker()) {
            points.add(new LIDoublePrecisionPoint(roi.isQuantuseBGRed() ? band.getRawVolumeWithoutBG() : band.getRawVolume(), band.getQuantValue()));
          }
        }
      }
      //apply fitter to all lanes
      if(roi.getQuantModeAllLanes() == 1) {
        if (points.size() == 0) {
          clearQuantValues(lane, true);
        } else {
          applyFitter(lane, createFitter(points), roi.isQuantuseBGRed());
        }
        //clear points list
        points.clear();
      }
    }	
    //apply fitter to all bands
    if(roi.getQuantModeAllLanes() == 0) {
      final ILIFitter fitter = createFitter(points);
      for (final Lane1dArea lane : roi.getChildren()) {
        if (points.size() == 0) {
          clearQuantValues(lane, true);
        } else {
          applyFitter(lane, fitter, roi.isQuantuseBGRed());
        }
      }
    }

    return CommandResult.newOKCommandResult();
  }

  /**
   * clear all Quantitative Values
   * 
   * @param lane the lane for which the qv has to be cleared
   * @param skipQuantMarkers is true if qv for markers should be kept
   */
  private void clearQuantValues(final Lane1dArea lane, final boolean skipQuantMarkers) {
    for (final Band1dArea band : lane.getChildren()) {
      if (!band.isQuantMarker() || !skipQuantMarkers) {
        band.setQuantValue(-1.0);
      }
    }
  }

  /**
   * apply the fitter to all bands for the specified lane
   * 
   * @param lane the lane for which the qv has to be computed
   * @param fitter the fitter
   * @param useBGRed is true if the raw values without background have to be used
   */
  private void applyFitter(final Lane1dArea lane, final ILIFitter fitter, final boolean useBGRed) {
    if (fitter == null) {
      clearQuantValues(lane, true);
      return;
    }

    for (final Band1dArea band : lane.getChildren()) {
      if (!band.isQuantMarker()) {
        band.setQuantValue(fitter.computeValue(useBGRed ? band.getRawVolumeWithoutBG() : band.getRawVolume()));
      }
    }

    if (!lane.isQuantMarker()) {
      lane.setQuantValue(fitter.computeValue(useBGRed ? lane.getRawVolumeWithoutBG() : lane.getRawVolume()));
    }
  }

  /**
   * Check if a list of <code>LIDoublePrecisionPoints</code> includes any duplicates in the X dimension.
   * 
   * @param points points to check (shouldn't contain duplicate x)
   * @return true if there are no duplicate x-es
   */
  private boolean hasDistinctValues(final ArrayList<LIDoublePrecisionPoint> points){
    final double[] entries = new double[points.size()];
    for(int i = 0; i < points.size(); i++){
      final double currentX = points.get(i).getX();
      for (int j = 0; j < i; j++) {
        if (Double.compare(entries[j], currentX) == 0) {
          return false;
        }
      }

      entries[i] = currentX;
    }

    return true;
  }
  /**
   * Create a Fitter for the given points
   * @param points points
   * @return a Fitter or null if there is no data
   */
  private ILIFitter createFitter(final ArrayList<LIDoublePrecisionPoint> points) {
    final Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(this.roiEditPart);

    //check whether there's no data at all
    if (points.size() == 0){
      showNoValuesWarning(roi.getName());
      return null;
    }

    if ((!roi.isQuantModeForceOrigin() && points.size() < 2)
        || (roi.isQuantModeForceOrigin() && points.size() < 1) || hasDistinctValues(points) == false) {
      showNotEnoughValuesError();
      return null;
    }

    switch (roi.getQuantFitterType()) {
      case 0:
        return new LIFitterPolynomialRegression(2, points, roi.isQuantModeForceOrigin());
      case 1:
        if ((!roi.isQuantModeForceOrigin() && points.size() < 3)
            || (roi.isQuantModeForceOrigin() && points.size() < 2)) {
          showNotEnoughValuesError();
          return null;
        }
        return new LIFitterPolynomialRegression(3, points, roi.isQuantModeForceOrigin());
      case 2:
        if (points.size() < 2) {
          showNotEnoughValuesError();
          return null;
        }
        return new LIFitterLogarithmicRegression(points);
      case 3:
        if (points.size() < 2) {
          showNotEnoughValuesError();
          return null;
        }
        return new LIFitterLogLinearInterpolation(points);
      case 4:
        return new LIFitterLagrangeInterpolation(points, roi.isQuantModeForceOrigin());
      case 5:
        return new LIFitterCubicSplineInterpolation(points, roi.isQuantModeForceOrigin());
      default:
        throw new UnsupportedOperationException(ComputeQuantificationCommand.errorMessagePrefix + AreaType1dUtils.getRoiFromEditPart(this.roiEditPart).getQuantFitterType());
    }
  }
  /**
   * displays the error message if not enough values are detected or two or more values are the same
   */
  private void showNotEnoughValuesError() {
    MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ComputeQuantificationCommand_notEnoughValuesDialogTitle, Messages.ComputeQuantificationCommand_notEnoughValuesDialogMessage);
  }

  /**
   * displays the warning message if no values are detected
   * @param quantAreaTitle the name of the quantification area
   */
  private void showNoValuesWarning(final String quantAreaTitle) {
    MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ComputeQuantificationCommand_noValuesDialogTitle, NLS.bind(Messages.ComputeQuantificationCommand_noValuesDialogMessage,quantAreaTitle));
  }
}
