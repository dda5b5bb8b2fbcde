// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.core.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import multidendrograms.core.definitions.Dendrogram;

/** Axis bounds that hold every height and band of a dendrogram, rounded outwards to a round step. */
public class SmartAxis {

	private final double min;
	private final double max;

	/** @param uniformOrigin <code>true</code> if all leaves are drawn at the uniform origin, else at their own proximity */
	public SmartAxis(Dendrogram root, boolean uniformOrigin) {
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		if (root != null) {
			if (uniformOrigin) {
				lo = hi = root.uniformOrigin();
			}
			List<Dendrogram> pending = new ArrayList<Dendrogram>();
			pending.add(root);
			while (!pending.isEmpty()) {
				Dendrogram d = pending.remove(pending.size() - 1);
				pending.addAll(d.getChildren());
				if (d.isLeaf() && uniformOrigin) {
					continue;
				}
				for (double v : new double[] { d.getHeight(), d.getBandMin(), d.getBandMax() }) {
					if (!Double.isNaN(v) && !Double.isInfinite(v)) {
						lo = Math.min(lo, v);
						hi = Math.max(hi, v);
					}
				}
			}
		}
		if (lo > hi) {
			lo = 0;
			hi = 1;
		}
		double range = hi - lo > 0 ? hi - lo : (Math.abs(hi) > 0 ? Math.abs(hi) : 1);
		double step = Math.pow(10, Math.floor(Math.log10(range)) - 1);
		BigDecimal unit = BigDecimal.valueOf(step);
		min = unit.multiply(BigDecimal.valueOf(Math.floor(lo / step))).doubleValue();
		max = unit.multiply(BigDecimal.valueOf(Math.ceil(hi / step) + (hi - lo > 0 ? 0 : 1))).doubleValue();
	}

	public double smartMin() {
		return min;
	}

	public double smartMax() {
		return max;
	}
}
