// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.data;

/** Two elements and their proximity. */
public class ProximityPair<T> {

	private final T element1;
	private final T element2;
	private final double proximity;

	public ProximityPair(T element1, T element2, double proximity) {
		this.element1 = element1;
		this.element2 = element2;
		this.proximity = proximity;
	}

	public T getElement1() {
		return element1;
	}

	public T getElement2() {
		return element2;
	}

	public double getProximity() {
		return proximity;
	}
}
