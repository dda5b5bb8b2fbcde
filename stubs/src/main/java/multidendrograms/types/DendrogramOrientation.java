// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** The side of the plot towards which the tree grows from its leaves to its root. */
public enum DendrogramOrientation {
	NORTH, SOUTH, EAST, WEST
}
