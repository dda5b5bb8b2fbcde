// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.core.clusterings;

import java.util.ArrayList;
import java.util.List;

import multidendrograms.core.definitions.Dendrogram;
import multidendrograms.core.definitions.SymmetricMatrix;
import multidendrograms.types.MethodType;
import multidendrograms.types.ProximityType;

/**
 * Agglomerative hierarchical clustering with the variable-group rule of multidendrograms: each iteration joins,
 * at the best proximity (rounded to the precision), every group of clusters connected by pairs at that proximity,
 * so that ties give one node with several children instead of an arbitrary order. The proximities of a new cluster
 * follow from the linkage method (a variable-group form of the Lance-Williams formulas).
 */
public class HierarchicalClustering {

	private final MethodType method;
	private final ProximityType proximityType;
	private final double scale;
	private final boolean weighted;
	private final double methodParameter;
	private List<Dendrogram> roots = new ArrayList<Dendrogram>();
	private double[][] proximities;

	/**
	 * @param names the element names, one per matrix row
	 * @param precision the number of decimals that proximities are compared at
	 * @param weighted <code>true</code> to give every joined cluster the same weight, <code>false</code> to weight by size
	 * @param methodParameter the exponent of the versatile linkage, the beta of the beta-flexible method
	 */
	public HierarchicalClustering(MethodType method, SymmetricMatrix matrix, String[] names, ProximityType proximityType,
			int precision, boolean weighted, double methodParameter) {
		this.method = method;
		this.proximityType = proximityType;
		this.scale = Math.pow(10, precision);
		this.weighted = weighted;
		this.methodParameter = methodParameter;
		int n = matrix.numberOfRows();
		proximities = new double[n][n];
		for (int i = 0; i < n; i++) {
			roots.add(new Dendrogram(names[i], matrix.getElement(i, i), proximityType));
			for (int j = 0; j < n; j++) {
				proximities[i][j] = matrix.getElement(i, j);
			}
		}
	}

	public int numberOfRoots() {
		return roots.size();
	}

	/** @return the root once all is joined (the first root before) */
	public Dendrogram getRoot() {
		return roots.isEmpty() ? null : roots.get(0);
	}

	public ProximityType getProximityType() {
		return proximityType;
	}

	public MethodType getMethod() {
		return method;
	}

	private double round(double value) {
		return Math.rint(value * scale) / scale;
	}

	private boolean better(double a, double b) {
		return proximityType == ProximityType.DISTANCE ? a < b : a > b;
	}

	/** Joins the closest clusters (all tied groups at once); always reduces the number of roots while there are two. */
	public void iteration() {
		int n = roots.size();
		if (n < 2) {
			return;
		}
		double best = Double.NaN;
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double p = round(proximities[i][j]);
				if (!Double.isNaN(p) && (Double.isNaN(best) || better(p, best))) {
					best = p;
				}
			}
		}
		// groups: the connected components of the pairs at the best proximity (all roots if none is comparable)
		int[] group = new int[n];
		for (int i = 0; i < n; i++) {
			group[i] = i;
		}
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				if (Double.isNaN(best) || round(proximities[i][j]) == best) {
					union(group, i, j);
				}
			}
		}
		List<List<Integer>> groups = new ArrayList<List<Integer>>();
		List<Integer> singles = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			List<Integer> members = new ArrayList<Integer>();
			for (int j = 0; j < n; j++) {
				if (find(group, j) == i) {
					members.add(Integer.valueOf(j));
				}
			}
			if (members.size() > 1) {
				groups.add(members);
			} else if (members.size() == 1) {
				singles.add(members.get(0));
			}
		}
		double height = Double.isNaN(best) ? lastHeight() : best;
		List<Dendrogram> next = new ArrayList<Dendrogram>();
		for (List<Integer> members : groups) {
			List<Dendrogram> children = new ArrayList<Dendrogram>();
			double bandMin = height;
			double bandMax = height;
			for (int a = 0; a < members.size(); a++) {
				children.add(roots.get(members.get(a).intValue()));
				for (int b = a + 1; b < members.size(); b++) {
					double p = round(proximities[members.get(a).intValue()][members.get(b).intValue()]);
					if (!Double.isNaN(p)) {
						bandMin = Math.min(bandMin, p);
						bandMax = Math.max(bandMax, p);
					}
				}
			}
			next.add(new Dendrogram(children, height, bandMin, bandMax));
		}
		int joined = groups.size();
		for (Integer s : singles) {
			next.add(roots.get(s.intValue()));
		}
		// proximities: new cluster to old roots, then new to new, old to old as before
		int m = next.size();
		double[][] updated = new double[m][m];
		double[][] newToOld = new double[joined][n];
		for (int g = 0; g < joined; g++) {
			for (int k = 0; k < n; k++) {
				if (!groups.get(g).contains(Integer.valueOf(k))) {
					newToOld[g][k] = combine(roots.get(k).numberOfLeaves(), groups.get(g), proximities[k]);
				}
			}
		}
		for (int a = 0; a < m; a++) {
			updated[a][a] = next.get(a).getHeight();
			for (int b = a + 1; b < m; b++) {
				double p;
				if (a < joined && b < joined) {
					p = combine(next.get(a).numberOfLeaves(), groups.get(b), newToOld[a]);
				} else if (a < joined) {
					p = newToOld[a][singles.get(b - joined).intValue()];
				} else {
					p = proximities[singles.get(a - joined).intValue()][singles.get(b - joined).intValue()];
				}
				updated[a][b] = p;
				updated[b][a] = p;
			}
		}
		roots = next;
		proximities = updated;
	}

	private double lastHeight() {
		double h = Double.NaN;
		for (Dendrogram d : roots) {
			if (!d.isLeaf() && !Double.isNaN(d.getHeight()) && (Double.isNaN(h) || better(h, d.getHeight()))) {
				h = d.getHeight();
			}
		}
		return Double.isNaN(h) ? 0 : h;
	}

	private static int find(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	private static void union(int[] parent, int i, int j) {
		int a = find(parent, i);
		int b = find(parent, j);
		if (a != b) {
			parent[Math.max(a, b)] = Math.min(a, b);
		}
	}

	/**
	 * @param sizeK the number of elements of the cluster K
	 * @param members the old roots I joined into the new cluster
	 * @param toK the proximities of K to the old roots
	 * @return the proximity of K to the new cluster
	 */
	private double combine(int sizeK, List<Integer> members, double[] toK) {
		int count = members.size();
		double[] d = new double[count];
		double[] w = new double[count];
		double[] size = new double[count];
		double sumW = 0;
		double sizeSum = 0;
		for (int a = 0; a < count; a++) {
			int i = members.get(a).intValue();
			d[a] = toK[i];
			size[a] = roots.get(i).numberOfLeaves();
			w[a] = weighted ? 1 : size[a];
			sumW += w[a];
			sizeSum += size[a];
		}
		switch (method) {
		case SINGLE_LINKAGE:
		case COMPLETE_LINKAGE: {
			boolean nearest = method == MethodType.SINGLE_LINKAGE;
			double result = Double.NaN;
			for (double v : d) {
				if (!Double.isNaN(v) && (Double.isNaN(result) || better(v, result) == nearest)) {
					result = v;
				}
			}
			return result;
		}
		case ARITHMETIC_LINKAGE:
			return powerMean(d, w, sumW, 1);
		case GEOMETRIC_LINKAGE:
			return powerMean(d, w, sumW, 0);
		case HARMONIC_LINKAGE:
			return powerMean(d, w, sumW, -1);
		case VERSATILE_LINKAGE:
			return powerMean(d, w, sumW, methodParameter);
		default:
			break;
		}
		double toMembers = 0;
		double among = 0;
		double amongWeights = 0;
		for (int a = 0; a < count; a++) {
			for (int b = a + 1; b < count; b++) {
				double p = proximities[members.get(a).intValue()][members.get(b).intValue()];
				switch (method) {
				case WARD:
					among += (size[a] + size[b]) * p;
					break;
				default:
					among += w[a] * w[b] * p;
					amongWeights += w[a] * w[b];
					break;
				}
			}
		}
		switch (method) {
		case WARD:
			for (int a = 0; a < count; a++) {
				toMembers += (sizeK + size[a]) * d[a];
			}
			return (toMembers - sizeK / sizeSum * among) / (sizeK + sizeSum);
		case CENTROID:
			for (int a = 0; a < count; a++) {
				toMembers += w[a] * d[a];
			}
			return toMembers / sumW - among / (sumW * sumW);
		default: // BETA_FLEXIBLE
			for (int a = 0; a < count; a++) {
				toMembers += w[a] * d[a];
			}
			return (1 - methodParameter) * toMembers / sumW + methodParameter * among / amongWeights;
		}
	}

	/** @return the weighted power mean (exponent 0: geometric) */
	private static double powerMean(double[] d, double[] w, double sumW, double exponent) {
		double sum = 0;
		for (int a = 0; a < d.length; a++) {
			sum += w[a] * (exponent == 0 ? Math.log(d[a]) : Math.pow(d[a], exponent));
		}
		return exponent == 0 ? Math.exp(sum / sumW) : Math.pow(sum / sumW, 1 / exponent);
	}
}
