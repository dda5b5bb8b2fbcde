// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** Uniform: all leaves at the same height; non-uniform: each leaf at its own proximity (the matrix diagonal). */
public enum OriginType {
	UNIFORM_ORIGIN, NON_UNIFORM_ORIGIN
}
