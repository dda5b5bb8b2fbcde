/*
 * Assigns molecular-weight values to the bands of every lane in a region of interest, using its MW
 * reference lines. For each lane, the point of each MW line that belongs to that lane gives a pair
 * of Rf value and known line value. These pairs feed a fitter chosen by the ROI's fitter type. A
 * band matched to a line through its coordinate's T takes that line's value directly; every other
 * band gets the fitted value at the Rf of its peak, clipped at zero and flagged when it falls
 * outside the line values.
 */
package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterHyperbolicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogLinearInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogarithmicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Band1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class FitBandValuesCommand extends AbstractTransactionalCommand {
	private RoiEditPart editPart;

	public FitBandValuesCommand(TransactionalEditingDomain editingDomain, String label, RoiEditPart roiEditPart) {
		super(editingDomain, label, null);
		editPart = roiEditPart;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable c) throws ExecutionException {

		Roi1dArea roiArea = AreaType1dUtils.getRoiFromEditPart(editPart);
		// Without MW lines there is nothing to fit, so the command reports cancellation and
		// changes no band.
		if (roiArea.getMwLines().size() == 0)
			return CommandResult.newCancelledCommandResult();

		RfValueCalculator rfCalc = new RfValueCalculator(editPart);

		// Build a list for every lane, containing the measured values of all MW lines
		ArrayList<NOAbstractNodeEditPartLane1D> lanes = editPart.getFilteredAndSortedChildrenForLanes();
		// Lane index p selects the p-th coordinate of every MW line, so each line needs a
		// coordinate for every filtered lane in the same order; otherwise get(p) throws
		// IndexOutOfBoundsException.
		for (int p = 0; p < lanes.size(); p++) {
			NOAbstractNodeEditPartLane1D lanePart = lanes.get(p);
			ArrayList<LIDoublePrecisionPoint> measuredValues = new ArrayList<LIDoublePrecisionPoint>(roiArea
					.getMwLines().size());
			HashMap<Integer, Double> measuredValueMap = new HashMap<Integer, Double>();
			for (int i = 0; i < roiArea.getMwLines().size(); i++) {
				MwLineArea line = roiArea.getMwLines().get(i);
				Double toMigration = rfCalc.computeRfValueAt(new Point(line.getCoordinates().get(p).getX(), line.getCoordinates().get(p).getY()));
				measuredValues.add(new LIDoublePrecisionPoint(toMigration, line.getValue()));
				// The keys are the coordinates' T values, which are later matched against a band's
				// position in the lane's filtered and sorted band list.
				measuredValueMap.put(line.getCoordinates().get(p).getT(), line.getValue());
			}
			ILIFitter fitter = createFitter(measuredValues);
			// If no fitter can be built, the command stops with an error result, and lanes handled
			// before this one keep their new values.
			if (fitter != null) {
				ArrayList<?> bands = lanePart.getFilteredAndSortedChildrenForBands();
				for (int i = 0; i < bands.size(); i++) {
					Band1dArea ba = AreaType1dUtils.getBandFromEditPart((NodeEditPart) bands.get(i));
					// A band whose index is a key keeps the exact line value, counts as in range
					// and is marked as an MW marker, and the fit is skipped for it.
					if (measuredValueMap.get(i) != null) {
						ba.setMwValue(measuredValueMap.get(i));
						ba.setMwOutOfRange(false);
						ba.setMwMarker(true);
						continue;
					}
					double value = fitter.computeValue(rfCalc.computeRfValueAt(new Point(ba.getPeakX(), ba.getPeakY())));
					ba.setMwValue(value < 0 ? 0d : value);
					ba.setMwOutOfRange(value > measuredValues.get(0).getY() || value < measuredValues.get(measuredValues.size() - 1).getY());
					ba.setMwMarker(false);
				}
			} else
				return CommandResult.newErrorCommandResult(strings[1]);
		}
		return CommandResult.newOKCommandResult();
	}

	private ILIFitter createFitter(ArrayList<LIDoublePrecisionPoint> values) {
		ILIFitter fitter = null;

		// Type codes 0 and 1 build polynomial regressions with 2 and 3 as first argument; codes 2
		// to 6 build logarithmic regression, log-linear, Lagrange and cubic spline interpolation,
		// and hyperbolic regression. Codes 1 and 6 need at least three points and codes 2, 3 and 5
		// at least two, while codes 0 and 4 are built without a count check.
		switch (AreaType1dUtils.getRoiFromEditPart(editPart).getMwFitterType()) {
		case 0:
			fitter = new LIFitterPolynomialRegression(2, values);
			break;
		case 1:
			if (values.size() < 3) {
				// With too few points an error dialog opens on the active workbench shell and null
				// is returned, which makes the caller end with an error result.
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.AddStandardTool_Title, NLS.bind(Messages.AddStandardTool_Message, ""));
				return null;
			}
			fitter = new LIFitterPolynomialRegression(3, values);
			break;
		case 2:
			if (values.size() < 2) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.AddStandardTool_Title, NLS.bind(Messages.AddStandardTool_Message, ""));
				return null;
			}
			fitter = new LIFitterLogarithmicRegression(values);
			break;
		case 3:
			if (values.size() < 2) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.AddStandardTool_Title, NLS.bind(Messages.AddStandardTool_Message, ""));
				return null;
			}
			fitter = new LIFitterLogLinearInterpolation(values);
			break;
		case 4:
			fitter = new LIFitterLagrangeInterpolation(values);
			break;
		case 5:
			if (values.size() < 2) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.AddStandardTool_Title, NLS.bind(Messages.AddStandardTool_Message, ""));
				return null;
			}
			fitter = new LIFitterCubicSplineInterpolation(values);
			break;
		case 6:
			if (values.size() < 3) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.AddStandardTool_Title, NLS.bind(Messages.AddStandardTool_Message, ""));
				return null;
			}
			fitter = new LIFitterHyperbolicRegression(values);
			break;
		default:
			// Any other stored type code aborts with UnsupportedOperationException, and the
			// message carries the code.
			throw new UnsupportedOperationException(strings[0]
					+ AreaType1dUtils.getRoiFromEditPart(editPart).getMwFitterType());
		}
		return fitter;
	}
	/**
	 * Message texts for the unsupported-type exception (index 0) and the failed-fit error result
	 * (index 1), filled once in the static initializer.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	// XOR-decodes an obfuscated literal with a five-character cyclic key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
