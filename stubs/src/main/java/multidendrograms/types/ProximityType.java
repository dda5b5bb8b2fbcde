// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.types;

/** Whether the proximities are distances (smaller is closer) or similarities (larger is closer). */
public enum ProximityType {
	DISTANCE, SIMILARITY
}
