// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.core.definitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import multidendrograms.types.ProximityType;

/**
 * A node of a multidendrogram: a leaf (one element) or a cluster that joins two or more clusters at one proximity
 * (more than two when proximities tie). The band is the range of the proximities among the joined clusters.
 */
public class Dendrogram {

	private final String label;
	private final List<Dendrogram> children;
	private final double height;
	private final double bandMin;
	private final double bandMax;
	private final int numberOfLeaves;
	private final ProximityType proximityType;

	/** A leaf at its own proximity (the matrix diagonal). */
	public Dendrogram(String label, double height, ProximityType proximityType) {
		this.label = label;
		this.children = Collections.emptyList();
		this.height = height;
		this.bandMin = height;
		this.bandMax = height;
		this.numberOfLeaves = 1;
		this.proximityType = proximityType;
	}

	/** A cluster joining the children at the height, the proximities among them spanning the band. */
	public Dendrogram(List<Dendrogram> children, double height, double bandMin, double bandMax) {
		this.label = null;
		this.children = Collections.unmodifiableList(new ArrayList<Dendrogram>(children));
		this.height = height;
		this.bandMin = bandMin;
		this.bandMax = bandMax;
		int leaves = 0;
		for (Dendrogram c : children) {
			leaves += c.numberOfLeaves;
		}
		this.numberOfLeaves = leaves;
		this.proximityType = children.get(0).proximityType;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** @return the element's name for a leaf, <code>null</code> for a cluster */
	public String getLabel() {
		return label;
	}

	public List<Dendrogram> getChildren() {
		return children;
	}

	public double getHeight() {
		return height;
	}

	public double getBandMin() {
		return bandMin;
	}

	public double getBandMax() {
		return bandMax;
	}

	public int numberOfLeaves() {
		return numberOfLeaves;
	}

	public ProximityType getProximityType() {
		return proximityType;
	}

	/** @return the leaves from the first to the last, as the tree is drawn */
	public List<Dendrogram> getLeaves() {
		List<Dendrogram> leaves = new ArrayList<Dendrogram>(numberOfLeaves);
		collectLeaves(leaves);
		return leaves;
	}

	private void collectLeaves(List<Dendrogram> leaves) {
		if (isLeaf()) {
			leaves.add(this);
		}
		for (Dendrogram c : children) {
			c.collectLeaves(leaves);
		}
	}

	/** @return the height of all leaves in a uniform origin: the closest proximity in the tree (leaves' own included) */
	public double uniformOrigin() {
		double origin = proximityType == ProximityType.DISTANCE ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		List<Dendrogram> pending = new ArrayList<Dendrogram>();
		pending.add(this);
		while (!pending.isEmpty()) {
			Dendrogram d = pending.remove(pending.size() - 1);
			if (!Double.isNaN(d.height)) {
				origin = proximityType == ProximityType.DISTANCE ? Math.min(origin, d.height) : Math.max(origin, d.height);
			}
			pending.addAll(d.children);
		}
		return Double.isInfinite(origin) ? 0 : origin;
	}
}
