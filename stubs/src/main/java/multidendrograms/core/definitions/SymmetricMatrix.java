// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.core.definitions;

/** A square symmetric matrix of proximities, stored as its lower triangle with the diagonal. */
public class SymmetricMatrix {

	private final int size;
	private final double[] values;

	public SymmetricMatrix(int size) {
		this.size = size;
		values = new double[size * (size + 1) / 2];
	}

	public int numberOfRows() {
		return size;
	}

	private static int index(int row, int column) {
		int r = Math.max(row, column);
		int c = Math.min(row, column);
		return r * (r + 1) / 2 + c;
	}

	public double getElement(int row, int column) {
		return values[index(row, column)];
	}

	public void setElement(int row, int column, double value) {
		values[index(row, column)] = value;
	}
}
