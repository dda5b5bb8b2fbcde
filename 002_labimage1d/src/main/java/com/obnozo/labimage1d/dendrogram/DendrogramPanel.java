/*
 * Paints a dendrogram in a Swing panel from a Config and lists of nodes, lines and bands that
 * callers hand in through the setters. Painting has two modes: with no config it centers a
 * message, otherwise drawContent builds an XYBox whose scalings are shared by the figures, flips
 * the y axis, and draws bands and lines, nodes, node labels, axis and axis labels in that order,
 * so later figures sit on top. reset returns the panel to the message state with empty lists.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.LinkedList;

import javax.swing.JPanel;

import multidendrograms.definitions.Config;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.dendrogram.Clipping;
import multidendrograms.dendrogram.Scaling;
import multidendrograms.dendrogram.figures.Axis;
import multidendrograms.dendrogram.figures.AxisLabel;
import multidendrograms.dendrogram.figures.Band;
import multidendrograms.dendrogram.figures.Line;
import multidendrograms.dendrogram.figures.Node;
import multidendrograms.dendrogram.figures.NodeLabel;
import multidendrograms.forms.XYBox;
import multidendrograms.types.PlotType;

public class DendrogramPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private Config config = null;

	private LinkedList<Node> nodes;

	private LinkedList<Line> lines;

	private LinkedList<Band> bands;
	/**
	 * Preference-store key for the per-node minimum content height read in drawContent; it is
	 * built once in the static initializer and interned.
	 */
	private static final String preferenceKey;
	
	// Decodes the obfuscated preference key with a repeating five-value XOR key.
	static{
		char[] value = "".toCharArray();
		for(int position = 0, length = value.length; position < length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 10;
					break;
			}
			value[position] = (char)(value[position] ^ key);
		}
		preferenceKey = new String(value).intern();
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public void setNodes(LinkedList<Node> nodes) {
		this.nodes = nodes;
	}

	public void setLines(LinkedList<Line> lines) {
		this.lines = lines;
	}

	public void setBands(LinkedList<Band> bands) {
		this.bands = bands;
	}

	/**
	 * Clearing config switches paint to the message branch; the empty lists keep drawContent from
	 * hitting null if config is set again before new lists arrive.
	 */
	public void reset() {
		config = null;
		nodes = new LinkedList<Node>();
		lines = new LinkedList<Line>();
		bands = new LinkedList<Band>();
	}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		if (config != null) {
			drawContent((Graphics2D) graphics);
		} else {
			// Centers the message: x is half the panel width minus half the text width, so a
			// 400-wide panel and 100-pixel text give x = 150, with the baseline at half the
			// height.
			graphics.drawString(Messages.Panel1dDendrogram_0, (int) (getSize().getWidth() / 2 - graphics.getFontMetrics().stringWidth(Messages.Panel1dDendrogram_0) / 2), (int) (getSize().getHeight() / 2));
		}
	}

	private void drawContent(Graphics2D g2) {
		double panelWidth = getSize().getWidth();
		// nodes must be non-null whenever config is set, because its size drives the plotted
		// height.
		int nodesSize = nodes.size();
		int minContentHeight = Activator.getDefault().getPreferenceStore().getInt(preferenceKey);
		// Height follows the node count, not the panel: 12 nodes at a stored minimum of 20 give a
		// 240-unit box, while the width follows the panel.
		double panelHeight = nodesSize * minContentHeight;
		XYBox box = new XYBox(config, panelWidth, panelHeight);
		Scaling scalingDendrogram = box.getScalingDendrogram();
		Scaling scalingBullets = box.getScalingBullets();
		Scaling scalingAxis = box.getScalingAxis();
		Scaling scalingAxisLabels = box.getScalingAxisLabels();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Mirrors the y axis so figure coordinates grow upward; every draw call below runs in this
		// flipped space.
		g2.scale(1.0, -1.0);
		g2.setBackground(Color.GREEN);
		drawBands(g2, scalingDendrogram);
		drawNodes(g2, scalingBullets, scalingDendrogram);
		drawNodeLabels(g2, scalingDendrogram);
		drawAxis(g2, scalingAxis);
		drawAxisLabels(g2, scalingAxisLabels);
	}

	private void drawBands(Graphics2D g2, Scaling scalingDendrogram) {
		SettingsInfo settingsInfo = config.getSettingsInfo();
		// Clipping trims bands and lines to the configured axis range for the configured proximity
		// type.
		Clipping clipping = new Clipping(
				config.getProximityType(), 
				config.getAxisMinValue(),
				config.getAxisMaxValue());
		
		// Filled bands go first so the lines land on top of them.
		for(Band _band : clipping.clipBands(bands)) {
			_band.setDendrogramOrientation(config.getDendrogramOrientation());
			_band.setScaling(scalingDendrogram);
			_band.setColor(settingsInfo.getBandColor());
			_band.setFilled(true);
			_band.draw(PlotType.PANEL, g2);
		}
		for(Line _line : clipping.clipLines(lines)) {
			_line.setDendrogramOrientation(config.getDendrogramOrientation());
			_line.setScaling(scalingDendrogram);
			_line.draw(PlotType.PANEL, g2);
		}
		// The bands are clipped again and drawn unfilled, putting their outlines over the lines.
		for(Band _band : clipping.clipBands(bands)) {
			_band.setDendrogramOrientation(config.getDendrogramOrientation());
			_band.setScaling(scalingDendrogram);
			_band.setColor(settingsInfo.getBandColor());
			_band.setFilled(false);
			_band.draw(PlotType.PANEL, g2);
		}
	}

	private void drawNodes(Graphics2D g2, Scaling scalingBullets, Scaling scalingDendrogram) {
		// A radius of zero or less skips the bullets entirely.
		if (config.getSettingsInfo().getNodeRadius() > 0) {
			for (Node node : nodes) {
				node.setDendrogramOrientation(config.getDendrogramOrientation());
				node.setScaling(scalingBullets);
				node.setScalingDendrogram(scalingDendrogram);
				node.draw(PlotType.PANEL, g2);
			}
		}
	}
	
	private void drawNodeLabels(Graphics2D g2, Scaling scalingDendrogram) {
		SettingsInfo settingsInfo = config.getSettingsInfo();
		if (settingsInfo.isNodeNameVisible()) {
			NodeLabel nodeLabel = new NodeLabel(nodes, settingsInfo, scalingDendrogram);
			nodeLabel.draw(PlotType.PANEL, g2);
		}
	}

	private void drawAxis(Graphics2D g2, Scaling scalingAxis) {
		SettingsInfo settingsInfo = config.getSettingsInfo();
		// The axis and its labels each need both their visibility flag and at least one tick.
		if (settingsInfo.isAxisVisible() && config.getAxisTicks() > 0) {
			Axis axis = new Axis(settingsInfo, scalingAxis);
			axis.draw(PlotType.PANEL, g2);
		}
	}

	private void drawAxisLabels(Graphics2D g2, Scaling scalingAxisLabels) {
		SettingsInfo settingsInfo = config.getSettingsInfo();
		if (settingsInfo.isAxisLabelVisible() && config.getAxisTicks() > 0) {
			AxisLabel axisLabels = new AxisLabel(settingsInfo, scalingAxisLabels);
			axisLabels.draw(PlotType.PANEL, g2);
		}
	}
}
