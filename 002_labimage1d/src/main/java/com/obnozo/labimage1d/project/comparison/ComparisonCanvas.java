/*
 * Draws a project image scaled to fit an AWT canvas and, over it, outlines of the lanes and bands
 * inside the project's ROI areas. setImageAndProject stores both and triggers a repaint. paint
 * computes one scale factor and applies it to the image and to every outline point, so the
 * outlines stay aligned with the picture. Preferences looked up through strings decide whether
 * each kind of outline appears and which colour it uses.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

class ComparisonCanvas extends Canvas{
	
	/** The image. */
	private Image image;
	
	/** The project. */
	private Project project;
	
	
	/**
	 * Index 0 switches lane outlines and 1 band outlines; 2 is the band colour key and 3 the lane
	 * colour key.
	 */
	private static final String[] strings;
	static {
		// preference keys, stored XOR-encoded
		String[] strs = { "", "", "", "" };
		for (int len = 0; len < strs.length; len++) {
			char[] chars = strs[len].toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char)(chars[n] ^ (
					n%5 == 0 ? 'D' :
					n%5 == 1 ? 0x10 :
					n%5 == 2 ? '<' :
					n%5 == 3 ? 0x24 :
	                           '?'
				));
			}
			strs[len] = new String(chars).intern();
		}
		strings = strs;
	}
	/**
	 * Sets the image and project.
	 *
	 * @param image the image
	 * @param project the project
	 */
	public void setImageAndProject(Image image,Project project) {
		this.image = image;
		this.project = project;
		repaint();
	}

	/**
	 * Preferences are read on every paint, so toggles and colour changes show at the next repaint
	 * without calling setImageAndProject again.
	 */
	@Override
	public void paint(Graphics g) {
		if (this.image == null) {
			FontRenderContext frc = g.getFontMetrics().getFontRenderContext();
			Rectangle2D bounds = g.getFont().getStringBounds(Messages.ProjectComparisonTabAnalysis_2, frc);
			// Text width is subtracted from half the canvas width: a 400-pixel canvas and
			// 120-pixel text give x = 200 - 120 = 80.
			g.drawString(Messages.ProjectComparisonTabAnalysis_2, getBounds().width/2 - (int)bounds.getWidth(), getBounds().height/2 - (int)bounds.getHeight());
		} else {
			//Calculate the proportions between original image and used space
			double factorWidth = getBounds().width / (double)image.getWidth(null);
			double factorHeight = getBounds().height / (double)image.getHeight(null);
			// The smaller ratio preserves the aspect ratio: a 400x300 canvas and an 800x400 image
			// give 0.5 and 0.75, so 0.5 draws the image at 400x200 from the top-left corner.
			double factor = Math.min(factorWidth, factorHeight);

			g.drawImage(image, 0, 0, (int)(image.getWidth(null) * factor), (int)(image.getHeight(null) * factor), 0, 0, image.getWidth(null), image.getHeight(null), null);

			if (project != null) {
				// Only top-level Roi1dArea entries are searched; lanes are their Lane1dArea
				// children, and bands are the Band1dArea children of each lane.
				for (Area a : project.getAreas()) {
					if (a instanceof Roi1dArea) {
						for (Area lane : a.getChildren()) {
							if (lane instanceof Lane1dArea) {
								//Java library has no polygon support using doubles that is why parsing is necessary
								if (Activator.getDefault().getPreferenceStore().getBoolean(strings[0])) {
									Polygon p = new Polygon();
									for(Coordinate coord: lane.getCoordinates()) {
										// Casting truncates: with factor 0.5, a point at (101.8,
										// 50.3) becomes (50, 25).
										p.addPoint((int)(coord.getX()*factor), (int)(coord.getY()*factor));
									}
									RGB color = PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(),  strings[3]);
									g.setColor(new Color(color.red, color.green, color.blue));
									g.drawPolygon(p);
								}
								for (Area band : lane.getChildren()) {
									// The band preference is tested for every child before that
									// child's type is checked.
									if (Activator.getDefault().getPreferenceStore().getBoolean(strings[1])) {
										if (band instanceof Band1dArea) {
											Polygon p = new Polygon();
											for(Coordinate coord: band.getCoordinates()) {
												p.addPoint((int)(coord.getX()*factor), (int)(coord.getY()*factor));
											}
											RGB color = PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(),  strings[2]);
											g.setColor(new Color(color.red, color.green, color.blue));
											g.drawPolygon(p);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
