// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** Where a figure is drawn. */
public enum PlotType {
	PANEL
}
