// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** The direction of the node name text. */
public enum LabelOrientation {
	HORIZONTAL, VERTICAL, OBLIQUE
}
