// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.definitions;

import java.util.List;

import multidendrograms.core.clusterings.HierarchicalClustering;
import multidendrograms.core.definitions.Dendrogram;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.ProximityType;

/** A clustering together with the settings it is drawn with. */
public class Config {

	private final SettingsInfo settingsInfo;
	private HierarchicalClustering clustering;

	public Config(SettingsInfo settingsInfo) {
		this.settingsInfo = settingsInfo;
	}

	public SettingsInfo getSettingsInfo() {
		return settingsInfo;
	}

	public void setHierarchicalClustering(HierarchicalClustering clustering) {
		this.clustering = clustering;
	}

	public HierarchicalClustering getHierarchicalClustering() {
		return clustering;
	}

	public Dendrogram getRoot() {
		return clustering == null ? null : clustering.getRoot();
	}

	/** @return the names of the leaves, as the tree is drawn */
	public String[] getNames() {
		Dendrogram root = getRoot();
		if (root == null) {
			return new String[0];
		}
		List<Dendrogram> leaves = root.getLeaves();
		String[] names = new String[leaves.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = leaves.get(i).getLabel();
		}
		return names;
	}

	public ProximityType getProximityType() {
		return clustering == null ? ProximityType.DISTANCE : clustering.getProximityType();
	}

	public DendrogramOrientation getDendrogramOrientation() {
		return settingsInfo.getDendrogramOrientation();
	}

	public double getAxisMinValue() {
		return settingsInfo.getAxisMinValue();
	}

	public double getAxisMaxValue() {
		return settingsInfo.getAxisMaxValue();
	}

	public int getAxisTicks() {
		return settingsInfo.getAxisTicks();
	}
}
