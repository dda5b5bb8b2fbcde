/*
 * Holds the shared logic for comparison columns that rescale band volumes by a per-lane factor.
 * Subclasses fill values, one entry per lane position, in computeValues, which initialize calls.
 * createText finds a band's lane position and divides the band's background-free volume by that
 * lane's factor. The volume lookups walk the selected project's areas, lanes and bands, counting
 * only children of the matching type. They report -1.0 when a position does not exist.
 */
package com.obnozo.labimage1d.project.comparison.internal.columns;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class  BaseNormalizationColumn extends LIAbstractProjectComparisonColumn {
	/**
	 * Entry i is the factor for the i-th lane of the project's first area; the list is null until
	 * computeValues runs.
	 */
	protected List<Double> values;
	/**
	 * Set from the settings dialog; lane and band positions count only children of lane or band
	 * type.
	 */
	protected int				projectIndex;
	protected int				laneIndex;
	protected int				bandIndex;

	@Override
	public String createText(Object element) {
		if(element instanceof Band1dArea) {
			// The band's container is cast to Lane1dArea, so a Band1dArea passed here must sit
			// directly in a lane.
			int index = indexOfLane((Lane1dArea)((Band1dArea)element).eContainer());
			if(values != null && index > -1 && values.size() > index) {
				double value = values.get(index);
				DecimalFormat format = createFormat(0);
				// For example, factor 0.5 and band volume 300 give 600, printed with no decimals.
				return format.format(((Band1dArea)element).getRawVolumeWithoutBG() / value);
			}
		}
		// A dash is shown for rows that are not bands, before values exist, or for a lane past the
		// end of values.
		return "-"; //$NON-NLS-1$
	}

	@Override
	public IPreferenceStore getPreferenceStore() { return Activator.getDefault().getPreferenceStore(); }

	@Override
	public void initialize() { computeValues(); }

	public abstract void computeValues();

	protected double sumLaneVolume(int projectIndex, int laneIndex) {		
		// With no projects loaded the method returns -1.0 instead of indexing an empty list.
		if(!LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().isEmpty()) {
			Iterator<Area> areas = ((Project)LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex)).getAreas().iterator();
			// only the project's first area is searched
			if(areas.hasNext()) {
				Area area = areas.next();
				if(area instanceof Roi1dArea) {
					// i counts lanes only, so other child types between lanes do not shift the
					// position.
					int i=0;
					for(Area laneArea : area.getChildren()) {
						if(laneArea instanceof Lane1dArea) {
							if(i==laneIndex) {
								double sum = 0.0;
								for(Area bandArea : laneArea.getChildren()) {
									// Only Band1dArea children are summed, so a lane without bands
									// gives 0.0 rather than -1.0.
									if(bandArea instanceof Band1dArea) sum += ((Band1dArea)bandArea).getRawVolumeWithoutBG();
								}
								return sum;
							}
							i++;
						}
					}
				}
			}
		}
		// -1.0 marks a missing project area, Roi area or lane, and computeValues loops stop on it.
		return -1.0;
	}

	protected double getLaneVolume() {
		return sumLaneVolume(projectIndex, laneIndex);
	}

	protected double getBandVolume() {
		return findBandVolume(projectIndex, laneIndex, bandIndex);
	}

	/**
	 * Unlike sumLaneVolume, this searches every area and does not check its type. The lane count
	 * restarts for each area, so the first area holding that lane and band supplies the result.
	 */
	protected double findBandVolume(int projectIndex, int laneIndex, int bandIndex) {
		if(!LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().isEmpty()) {
			for(Area area : ((Project)LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex)).getAreas()) {
				int k = 0;
				for(Area laneArea : area.getChildren()) {
					if(laneArea instanceof Lane1dArea) {
						if(k == laneIndex) {
							int l = 0;
							for(Area bandArea : laneArea.getChildren()) {
								if(bandArea instanceof Band1dArea) {
									if(l == bandIndex) {
										return ((Band1dArea)bandArea).getRawVolumeWithoutBG();
									}
									l++;
								}
							}
						}
						k++;
					}
				}
			}
		}
		return -1.0;
	}

	protected int indexOfLane(Lane1dArea laneArea) {
		int index = 0;
		// The lane's container's container is cast to Project, matching the project, area and lane
		// nesting the lookups read.
		Iterator<Area> areas = ((Project) laneArea.eContainer().eContainer()).getAreas().iterator();
		// only the project's first area is searched
		if(areas.hasNext()) {
			Area area = areas.next();
			if(area instanceof Roi1dArea) {
				for(Area child : area.getChildren()) {
					if(child instanceof Lane1dArea) {
						// Matching is by identity, so an equal but distinct lane object is not
						// found and yields -1.
						if(child == laneArea) {
							return index;
						} 
						index++;
					}
				}
			}
		}
		return -1;
	}

	private DecimalFormat createFormat(int decimalDigits) {
		// The helper's format is cloned before the digit counts are set, so the format it returns
		// is left unchanged.
		DecimalFormat df = (DecimalFormat)LIHelperPlatform.getDecimalFormat().clone();
		df.setMaximumFractionDigits(decimalDigits);
		df.setMinimumFractionDigits(decimalDigits);
		return df;
	}

	public static boolean controlFlag;

}
