// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.direct;

import multidendrograms.core.clusterings.HierarchicalClustering;
import multidendrograms.core.definitions.SymmetricMatrix;
import multidendrograms.types.MethodType;
import multidendrograms.types.ProximityType;

/** Clustering straight from a proximity matrix. */
public final class DirectClustering {

	private DirectClustering() {
	}

	/** @see HierarchicalClustering#HierarchicalClustering(MethodType, SymmetricMatrix, String[], ProximityType, int, boolean, double) */
	public static HierarchicalClustering newClustering(MethodType method, SymmetricMatrix matrix, String[] names,
			ProximityType proximityType, int precision, boolean weighted, double methodParameter) {
		return new HierarchicalClustering(method, matrix, names, proximityType, precision, weighted, methodParameter);
	}
}
