// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** Agglomeration (linkage) methods. */
public enum MethodType {
	/** nearest member (min distance, max similarity) */
	SINGLE_LINKAGE,
	/** farthest member */
	COMPLETE_LINKAGE,
	/** arithmetic mean of the member proximities (UPGMA; WPGMA if weighted) */
	ARITHMETIC_LINKAGE,
	/** geometric mean of the member proximities */
	GEOMETRIC_LINKAGE,
	/** harmonic mean of the member proximities */
	HARMONIC_LINKAGE,
	/** generalized (power) mean with the method parameter as exponent */
	VERSATILE_LINKAGE,
	/** Ward's minimum variance */
	WARD,
	/** Lance and Williams' beta-flexible, beta = the method parameter */
	BETA_FLEXIBLE,
	/** distance of the centroids (UPGMC; WPGMC, the median method, if weighted) */
	CENTROID
}
