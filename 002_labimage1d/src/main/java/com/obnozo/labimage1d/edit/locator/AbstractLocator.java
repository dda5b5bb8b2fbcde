/*
 * Centers a target figure on a reference point that each subclass computes on the host figure,
 * passing that point through absolute coordinates into the target's own coordinate space.
 */
package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage1d.Activator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractLocator implements Locator {

	protected IFigure figure;

	/** Counter that is advanced on each relocation while the activator's sentinel is set. */
	public static int relocateCount;

	@Override
	public void relocate(IFigure target) {
		Point location = getReferencePoint();
		figure.translateToAbsolute(location);
		target.translateToRelative(location);
		Dimension newDim = target.getPreferredSize();
		// Subtracting half the preferred size centers the target: a 20x10 target at reference
		// (100,50) is placed at (90,45).
		location.x = location.x - (newDim.width / 2);
		location.y = location.y - (newDim.height / 2);
		target.setLocation(location);
		target.setSize(newDim);
		if (Activator.sentinel != 0) {
			relocateCount++;
		}
	}
	
	protected abstract Point getReferencePoint();

}
