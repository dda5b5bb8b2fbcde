/*
 * Refreshes the Rf value of every band in a region of interest and leaves all other band data
 * untouched. Only LaneEditPart children of the ROI edit part are visited. Each lane's semantic
 * area is taken from its notation node, and every child of that area is treated as a Band1dArea
 * and given the Rf value at its stored peak point.
 */
package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Band1dArea;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

public class ComputeBandRfValueCommand extends AbstractTransactionalCommand {
	private RoiEditPart editPart;

	public ComputeBandRfValueCommand(TransactionalEditingDomain editingDomain, String label, RoiEditPart roiEditPart) {
		super(editingDomain, label, null);
		editPart = roiEditPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable c)
			throws ExecutionException {
		// The calculator is built once from the ROI edit part and reused for every band of every
		// lane.
		RfValueCalculator rfCalc = new RfValueCalculator(editPart);
		for (final Iterator<?> iterator = editPart.getChildren().iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof LaneEditPart) {
				Area a = getAreaFromPart((NodeEditPart) obj);
				for (Iterator<?> iterator2 = a.getChildren().iterator(); iterator2.hasNext();) {
					Band1dArea area = (Band1dArea) iterator2.next();

					Double newRfValue = rfCalc.computeRfValueAt(new Point(area.getPeakX(), area.getPeakY()));
					// A null Rf result keeps the band's previous value instead of clearing it.
					if (newRfValue != null)
						area.setRfValue(newRfValue);
				}
			}
		}

		return CommandResult.newOKCommandResult();
	}

	private static Area getAreaFromPart(final NodeEditPart part) {
		return (Area) ((Node) part.getModel()).getElement();
	}
}
