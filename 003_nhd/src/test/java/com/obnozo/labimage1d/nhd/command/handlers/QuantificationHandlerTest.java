package com.obnozo.labimage1d.nhd.command.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.Test;

/**
 * Quantify all ROIs with explicit parameters. The parameters (fitter, unit, background, mode, force
 * origin) share the blanked key: "0" is the linear fitter, the first unit, without background subtraction, one
 * curve for all bands, not through the origin. Lanes 35, 20 and 25 px wide: band volumes 1455 per px of width.
 */
public class QuantificationHandlerTest {

	@Test
	public void allRoisQuantifiedWithTheGivenFitter() throws Exception {
		// Three lanes over the first three gel lanes, 35, 20 and 25 wide, so their band volumes
		// are in that ratio.
		final NhdGelProject gel = new NhdGelProject(new int[][] { { 20, 35 }, { 75, 20 }, { 130, 25 } });
		try {
			gel.execute(new Runnable() {
				public void run() {
					// Values unlike those of parameter "0", so the assertions show the parameters
					// were applied.
					gel.roi.setQuantFitterType(4); // to be replaced by the parameter
					gel.roi.setQuantuseBGRed(true);
					// The first two bands are markers of quantity 35 and 20, their lane widths;
					// the third, 25 wide, is fitted to 25 by the linear curve.
					gel.bands.get(0).setQuantMarker(true);
					gel.bands.get(0).setQuantValue(35);
					gel.bands.get(1).setQuantMarker(true);
					gel.bands.get(1).setQuantValue(20);
				}
			});
			NhdGelProject.createParameterValues();

			new QuantificationHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));

			assertEquals(0, gel.roi.getQuantFitterType());
			assertFalse(gel.roi.isQuantuseBGRed());
			assertEquals(25, gel.bands.get(2).getQuantValue(), 1e-6);
			// A marker keeps its given value exactly.
			assertEquals(35, gel.bands.get(0).getQuantValue(), 0);
		} finally {
			gel.close();
		}
	}
}
