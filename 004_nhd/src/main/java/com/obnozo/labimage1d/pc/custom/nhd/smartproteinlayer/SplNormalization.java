package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for the different types of image normalization.
 */
public abstract class SplNormalization {

	public static final String LANE_TAG = ""; //$NON-NLS-1$
	public static final String BAND_TAG = ""; //$NON-NLS-1$

	public static final String NORMALIZATION_NAME = ""; //$NON-NLS-1$
	public static final String NORMALIZATION_PREFIX = ""; //$NON-NLS-1$

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_BTA = TYPE_DEFAULT + 1;

	public static boolean verbose = false;

	private boolean autoNormalize;
	/** Normalization coefficients */
	protected List<Double> coefficients = new ArrayList<Double>();
	private final Project project;
	private String laneName;
	private String bandName;
	private String shortName;
	private List<Project> usedProjects = new ArrayList<Project>();

	/** Pattern to parse the project name; group 2 is taken as the short name */
	private static final String NAME_PATTERN = ""; //$NON-NLS-1$


	public SplNormalization(Project project, boolean autoNormalize) {
		this.project = project;
		this.autoNormalize = autoNormalize;

		initialize();
	}

	private void initialize() {
		parseProjectName();

		resolveLaneName();
		resolveBandName();
		registerUsedProjects();
	}

	/**
	 * Uses the default lane name if such a lane exists, else the name of the first lane of the first Roi containing lanes.
	 */
	private void resolveLaneName() {
		String laneNameDefault = getLaneNameDefault();
		if (indexOfLane(laneNameDefault) == -1) {
			rois: for (Area area : getProject().getAreas()) {
				if (area instanceof Roi1dArea) {		//iterate through Roi's
					for (Area laneArea : area.getChildren()) {		//first lane of the first roi with lanes
						if (laneArea instanceof Lane1dArea) {
							laneNameDefault = laneArea.getName();
							break rois;
						}
					}
				}
			}
		}
		laneName = laneNameDefault;
	}

	/**
	 * Uses the default band name if such a band exists in the current lane, else the name of the first band found in the lanes with the current lane name.
	 */
	private void resolveBandName() {
		String bandNameDefault = getBandNameDefault();
		if (indexOfBand(laneName, bandNameDefault) == -1) {	// check band names in lane
			// band not found -> set band name to the name of the first band found in the matching lanes
			rois: for (Area area : getProject().getAreas()) {
				if (area instanceof Roi1dArea) {		//iterate through Roi's
					for (Area laneArea : area.getChildren()) { 	//iterate through all lanes in all roi's(!)
						if (laneArea instanceof Lane1dArea && laneArea.getName().equals(laneName)) {
							for (Area bandArea : laneArea.getChildren()) {
								if (bandArea instanceof Band1dArea) {
									bandNameDefault = bandArea.getName();
									break rois;
								}
							}
						}
					}
				}
			}
		}
		bandName = bandNameDefault;
	}

	/** @return the index of the lane named laneName in the lane areas of the first Roi of its project (or -1) */
	public int indexOfLane(String laneName) {
		int result = -1;

		if (getProject() != null) {
			for (Area area : getProject().getAreas()) {
				if (area instanceof Roi1dArea) {		//iterate through Roi's
					int laneNumber = 0;
					for (Area laneArea : area.getChildren()) {	//iterate through all lanes in Roi's
						if (laneArea instanceof Lane1dArea) {
							if (laneArea.getName().equals(laneName)){
								return laneNumber;
							}
							laneNumber++;
						}
					}
					// only the first Roi is searched
					return result;
				}
			}
		}

		return result;
	}

	/** @return the index of the current lane in the lane areas of the first Roi of its project (or -1) */
	public int getLaneIndex() {
		String laneName = this.laneName;
		return indexOfLane(laneName);
	}

	/** @return the index of the band named bandName in the band areas of the given lane in the first Roi of its project (or -1) */
	public int indexOfBand(String laneName, String bandName) {
		int laneNumber = indexOfLane(laneName);
		int result = -1;

		if (getProject() != null) {
			for (Area area : getProject().getAreas()) {
				if (area instanceof Roi1dArea) { //iterate through Roi's
					int curLaneNumber = 0;
					for (Area laneArea : area.getChildren()) {
						if (laneArea instanceof Lane1dArea) {	//iterate through all lanes in all roi's
							if (laneNumber == curLaneNumber) {
							int bandNumber = 0;
								for (Area bandArea : laneArea.getChildren()) {	//iterate over all bands
									if (bandArea instanceof Band1dArea) {	//if Band
										if (bandArea.getName().equals(bandName)){
											return bandNumber;
										}
										bandNumber++;
									}
								}
							}
							curLaneNumber++; // next lane
						}
					}
					// only the first Roi is searched
					return result;
				}
			}
		}

		return result;
	}

	/** @return the index of the band named bandName in all band areas in its lane in its project (or -1) */
	public int getBandIndex() {
		return indexOfBand(laneName, bandName);
	}

	public double getCurrentBandVolume() {
		return getBandVolume(getLaneIndex(), getBandIndex());
	}
	public double getBandVolume(int laneIndex, int bandIndex) {
		for (Area area : getProject().getAreas()) {
			int curLane = 0;
			for (Area laneArea : area.getChildren()) {
				if (laneArea instanceof Lane1dArea) {
					if (curLane == laneIndex) {
						int curBand = 0;
						for (Area bandArea : laneArea.getChildren()) {
							if (bandArea instanceof Band1dArea) {
								if (curBand == bandIndex) {
									return ((Band1dArea)bandArea).getRawVolumeWithoutBG();
								}
								curBand++;
							}
						}
					}
					curLane++;
				}
			}
		}

		return -1;
	}

	public double getCurrentLaneVolume() {
		return getLaneVolume(getLaneIndex());
	}
	public double getLaneVolume(int laneIndex) {
		for (Area area : getProject().getAreas()) {
			int curLane = 0;
			for (Area laneArea : area.getChildren()) {
				if (laneArea instanceof Lane1dArea) {
					if (curLane == laneIndex) {
						return ((Lane1dArea)laneArea).getRawVolumeWithoutBG();
					}
					curLane++;
				}
			}
		}

		return -1;
	}

	/** Adds every project of the comparison registry that uses this instance's factors. */
	private void registerUsedProjects() {
		for (Object registeredProject : LIDialog1dProjectComparison.getInstance().getRegistry().getProjects()) {
			Project project = (Project) registeredProject;
			if (isNormalizationFactorUsed(project)) {
				addUsedProject(project);
			}
		}
	}

	/** Calculate and set the {@link #coefficients}. */
	public abstract void calculateCoefficients();

	/** @return true if the given project uses the factors of this instance */
	protected abstract boolean isNormalizationFactorUsed(Project project);

	/**
	 * @param key a preference key of the SPL extra
	 * @return the preference, such as a configured lane or band name
	 */
	public static String getString(String key) {
		return Activator.getDefault().getPreferenceStore().getString(key);
	}

	/** Label of the normalization */
	public String getLabel() {
		return Messages.SmartProteinLayerNormalization_2;
	}

	/** @return the factors instance's normalization type to identify it in the factor list of a factor table */
	public abstract String getPrefix();

	/** Numeric type of the factors instance  */
	public abstract int getType();
	/** Descriptive type of the factors instance to write into a factor table and to display in GUI lists */
	public abstract String getDescription();
	/** Name of the factors instance to write into a factor table file */
	public abstract String getName();
	public abstract String getTitle();

	/** @return true if the selection of lanes should be enabled for this instance */
	public abstract boolean showLaneCombo();
	/** Name of the lane used for normalization by default */
	public abstract String getLaneNameDefault();

	/** @return true if the selection of bands should be enabled for this instance */
	public abstract boolean showBandCombo();
	/** Name of the band used for normalization by default */
	public abstract String getBandNameDefault();

	/** Add the project to list of projects that a factor calculated from the Roi used for factors is applied to.
	 * <br><br>The project is not added to this list if it has been added already.
	 * @param project the project to add
	 */
	public void addUsedProject(Project project) {
		if (!usedProjects.contains(project)) {
			usedProjects.add(project);
		}
	}

	/** @return list of projects that a factor calculated from the Roi used for factors is applied to */
	public List<Project> getUsedProjects() {
		return usedProjects;
	}

	public boolean getAutoNormalize() {
		return autoNormalize;
	}

	public Project getProject() {
		return project;
	}

	/** @return the coefficients */
	public List<Double> getCoefficients() {
		return coefficients;
	}

	private void parseProjectName() {
		if (project != null) {
			Pattern pattern = Pattern.compile(NAME_PATTERN);
			Matcher matcher = pattern.matcher(project.getName());
			if (matcher.find()) {
				shortName = matcher.group(2);
			}
		}
	}

	public String getShortName() {
		return shortName;
	}

	public String getBandName() {
		return bandName;
	}

	public void setBandName(String bandName) {
		this.bandName = bandName;
	}

	public String getLaneName() {
		return laneName;
	}

	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}
}
