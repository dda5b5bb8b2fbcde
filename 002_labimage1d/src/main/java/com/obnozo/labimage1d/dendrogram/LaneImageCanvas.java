/*
 * Paints the cached lane images beside the dendrogram, each one centred on the scaled position of
 * the leaf whose name matches the lane. It reads showImages, dendrogramData, lanes and images from
 * the owning composite, so refresh must have built the plot and loaded the images first.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.dendrogram2.DendrogramBuilder;

import datamodel1d.Lane1dArea;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

import multidendrograms.dendrogram.figures.Node;
import multidendrograms.types.DendrogramOrientation;

class LaneImageCanvas extends Canvas 
{

	private static final long serialVersionUID = -5000470232300991293L;
	final ImageDendrogramComposite owner;
	private static final String imageWidthKey = "".intern();

	LaneImageCanvas(ImageDendrogramComposite composite)
	{
		super();
		owner = composite;
	}

	public void paint(Graphics g)
	{
		g.setColor(new Color(238,238,238));
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!owner.showImages) 
			return;

		if (owner.dendrogramData.getPlot() == null) 
			return;

		for (Node n : owner.dendrogramData.getPlot().getNodesList())
		{
			// Until every node has scaling, painting stops and another repaint is requested, which
			// retries until scaling is present.
			if (n.getScaling() == null)
			{
				repaint();
				return;
			}
			// The scaled y is negated when drawing, and half the image height is taken off, so the
			// image is centred on the node.
			int yValue = ((Double) n.getScaling().transform(n.getPosReal(), DendrogramOrientation.WEST).getY()).intValue();
			for (Lane1dArea l : owner.lanes) 
			{
				if (DendrogramBuilder.nodeName(l).equals(n.getName())) 
				{
					// Scales the image to the preferred width and keeps its aspect ratio. Example:
					// a width preference of 150 and a 300x60 image give a height of 150 / 300 * 60
					// = 30.
					int height = (int) ((float) Activator.getDefault().getPreferenceStore().getInt(imageWidthKey) / owner.images.get(l).getWidth(null) * owner.images.get(l).getHeight(null));
					g.drawImage(owner.images.get(l), 10, -yValue - height / 2, Activator.getDefault().getPreferenceStore().getInt(imageWidthKey), height, null);
				}
			}
		}
	}
}
