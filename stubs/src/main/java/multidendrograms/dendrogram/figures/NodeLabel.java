// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.LabelOrientation;
import multidendrograms.types.PlotType;

/**
 * The names of the leaves, beside their bullets on the side away from the tree. Beside a vertical row of leaves
 * the names are horizontal; below or above a horizontal row they follow the name orientation.
 */
public class NodeLabel extends Figure {

	private static final int GAP = 4;

	private final List<Node> nodes;
	private final SettingsInfo settings;

	public NodeLabel(List<Node> nodes, SettingsInfo settings, Scaling scaling) {
		this.nodes = nodes;
		this.settings = settings;
		setScaling(scaling);
		setDendrogramOrientation(settings.getDendrogramOrientation());
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		g2.setFont(settings.getNodeNameFont());
		g2.setColor(getColor());
		FontMetrics metrics = g2.getFontMetrics();
		int offset = Math.max(settings.getNodeRadius(), 0) + GAP;
		double angle = settings.getNodeNameOrientation() == LabelOrientation.VERTICAL ? Math.PI / 2
				: settings.getNodeNameOrientation() == LabelOrientation.OBLIQUE ? Math.PI / 4 : 0;
		DendrogramOrientation orientation = getDendrogramOrientation();
		for (Node node : nodes) {
			if (node.getName() == null) {
				continue;
			}
			Point2D.Double p = getScaling().transform(node.getPosReal(), orientation);
			double x = p.x;
			double row = -p.y;
			int width = metrics.stringWidth(node.getName());
			double middle = (metrics.getAscent() - metrics.getDescent()) / 2.0;
			switch (orientation) {
			case WEST:
				drawText(g2, node.getName(), x + offset, row + middle, 0);
				break;
			case EAST:
				drawText(g2, node.getName(), x - offset - width, row + middle, 0);
				break;
			case NORTH:
				if (angle == 0) {
					drawText(g2, node.getName(), x - width / 2.0, row + offset + metrics.getAscent(), 0);
				} else {
					drawText(g2, node.getName(), x - middle * Math.sin(angle), row + offset, angle);
				}
				break;
			default:
				if (angle == 0) {
					drawText(g2, node.getName(), x - width / 2.0, row - offset - metrics.getDescent(), 0);
				} else {
					drawText(g2, node.getName(), x + middle * Math.sin(angle), row - offset, -angle);
				}
				break;
			}
		}
	}
}
