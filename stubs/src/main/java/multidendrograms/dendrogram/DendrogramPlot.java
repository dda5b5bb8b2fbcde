// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import multidendrograms.core.definitions.Dendrogram;
import multidendrograms.definitions.Config;
import multidendrograms.dendrogram.figures.Band;
import multidendrograms.dendrogram.figures.Line;
import multidendrograms.dendrogram.figures.Node;
import multidendrograms.types.OriginType;

/**
 * The figures of a dendrogram in real coordinates (x: leaf position 0..n-1 in drawing order, y: proximity):
 * a bullet per leaf, the branches and joins, and a band for each join whose members' proximities differ.
 */
public class DendrogramPlot {

	private final LinkedList<Node> nodes = new LinkedList<Node>();
	private final LinkedList<Line> lines = new LinkedList<Line>();
	private final LinkedList<Band> bands = new LinkedList<Band>();
	private final boolean uniform;
	private final double origin;
	private int nextLeaf;

	public DendrogramPlot(Dendrogram root, Config config) {
		uniform = config.getSettingsInfo().getOriginType() == OriginType.UNIFORM_ORIGIN;
		origin = root == null ? 0 : root.uniformOrigin();
		if (root != null) {
			place(root, config.getSettingsInfo().getNodeRadius());
		}
	}

	/** @return {position, drawn height} of the node, after adding its figures */
	private double[] place(Dendrogram d, int radius) {
		if (d.isLeaf()) {
			double height = uniform ? origin : d.getHeight();
			nodes.add(new Node(d.getLabel(), new Point2D.Double(nextLeaf, height), radius));
			return new double[] { nextLeaf++, height };
		}
		List<Dendrogram> children = d.getChildren();
		double first = 0;
		double last = 0;
		for (int i = 0; i < children.size(); i++) {
			double[] child = place(children.get(i), radius);
			lines.add(new Line(new Point2D.Double(child[0], child[1]), new Point2D.Double(child[0], d.getHeight())));
			if (i == 0) {
				first = child[0];
			}
			last = child[0];
		}
		lines.add(new Line(new Point2D.Double(first, d.getHeight()), new Point2D.Double(last, d.getHeight())));
		if (d.getBandMin() != d.getBandMax()) {
			bands.add(new Band(new Point2D.Double(first, d.getBandMin()), new Point2D.Double(last, d.getBandMax())));
		}
		return new double[] { (first + last) / 2, d.getHeight() };
	}

	/** @return the bullets of the leaves, in drawing order */
	public LinkedList<Node> getNodesList() {
		return nodes;
	}

	public LinkedList<Line> getLinesList() {
		return lines;
	}

	public LinkedList<Band> getBandsList() {
		return bands;
	}
}
