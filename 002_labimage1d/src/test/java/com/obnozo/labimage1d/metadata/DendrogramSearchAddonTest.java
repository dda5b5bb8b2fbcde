/*
 * Two tests of band matching between lanes. The first builds a project with a ROI and three lanes
 * given by their Rf values. It schedules a UI timer that looks for the DendrogramDialog shell,
 * reads the built tree from the composite by reflection and closes the dialog, then starts the
 * search add-on with the lanes and the ROI. Finally it checks the tree's leaves and which branch
 * pairs them. The second test calls BinaryLaneMatcher directly on two small lanes.
 */
package com.obnozo.labimage1d.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.dendrogram.ImageDendrogramComposite;
import com.obnozo.labimage1d.dendrogram2.DendrogramBuilder;
import com.obnozo.labimage1d.lanecomparison.BinaryLaneMatcher;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import multidendrograms.core.definitions.Dendrogram;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The lanes found by a metadata search are clustered and shown as a dendrogram. */
public class DendrogramSearchAddonTest {

	/**
	 * Lanes 1 and 2 have identical bands, so they are expected to share the branch below the root,
	 * at height 0.
	 */
	@Test
	public void lanesWithTheSameBandsAreJoinedFirst() throws Exception {
		Project1D project = Datamodel1dFactory.eINSTANCE.createProject1D();
		project.setName("gel");
		Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
		roi.setName("roi");
		project.getAreas().add(roi);
		List<Area> found = new ArrayList<>();
		// Each row gives one lane's band Rf values: two identical lanes of three bands and a third
		// lane of two other bands.
		double[][] rfs = { { 0.2, 0.5, 0.8 }, { 0.2, 0.5, 0.8 }, { 0.3, 0.6 } };
		for (int l = 0; l < rfs.length; l++) {
			Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
			lane.setName("lane" + (l + 1));
			for (double rf : rfs[l]) {
				Band1dArea band = Datamodel1dFactory.eINSTANCE.createBand1dArea();
				band.setRfValue(rf);
				lane.getChildren().add(band);
			}
			roi.getChildren().add(lane);
			found.add(lane);
		}
		// The ROI is passed along with the lanes, yet the tree is expected to have three leaves,
		// one per lane.
		found.add(roi);
		// matching mode and tolerance are read under blanked keys ("" at runtime): "" is the Rf mode, tolerance 0
		Activator.getDefault().getPreferenceStore().setValue("", "");
		// A one-element array, so the timer Runnable can hand the tree back to the test.
		final Dendrogram[] tree = new Dendrogram[1];
		final Display display = Display.getCurrent();
		// Scheduled before start is called, because the assertions expect the tree to have been
		// read and the dialog closed by the time start returns.
		display.timerExec(100, new Runnable() {
			// Counts the polls: at most 100, 100 ms apart.
			int polls;

			public void run() {
				for (Shell shell : display.getShells()) {
					// The dialog is recognised by the object stored as its shell's data.
					if (shell.getData() instanceof DendrogramDialog) {
						ImageDendrogramComposite composite = find(shell);
						try {
							// The builder is held in a private field of the composite, so it is
							// read by reflection.
							Field data = ImageDendrogramComposite.class.getDeclaredField("dendrogramData");
							data.setAccessible(true);
							tree[0] = ((DendrogramBuilder) data.get(composite)).getConfig().getRoot();
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						} finally {
							((DendrogramDialog) shell.getData()).close();
						}
						// Once found, the poll stops without rescheduling itself.
						return;
					}
				}
				// After 100 polls it gives up and tree[0] stays null, which the first assertion
				// then reports.
				if (++polls < 100)
					display.timerExec(100, this);
			}
		});

		new DendrogramSearchAddon().start(null, found);

		// The tree is checked only after start has returned.
		assertNotNull("the dendrogram dialog showed a tree", tree[0]);
		assertEquals(3, tree[0].numberOfLeaves());
		// Collects the leaf-name set of each child of the root, so the check does not depend on
		// the order of the children.
		Set<Set<String>> branches = new HashSet<>();
		for (Dendrogram child : tree[0].getChildren()) {
			Set<String> names = new HashSet<>();
			for (Dendrogram leaf : child.getLeaves()) {
				names.add(leaf.getLabel());
			}
			branches.add(names);
		}
		Set<String> pair = new HashSet<>();
		// Leaf labels are compared through DendrogramBuilder.nodeName, the same naming the tree
		// uses.
		pair.add(DendrogramBuilder.nodeName((Lane1dArea) found.get(0)));
		pair.add(DendrogramBuilder.nodeName((Lane1dArea) found.get(1)));
		assertTrue(branches.toString(), branches.contains(pair));
		// findBranch returns the root's first child that is not a leaf.
		assertEquals("identical lanes are at distance 0", 0.0, findBranch(tree[0]).getHeight(), 1e-9);
	}

	/** A band already paired is not matched again: two bands of one lane at the Rf of one band of the other make one pair. */
	@Test
	public void pairedBandIsNotMatchedTwice() {
		// Two bands at Rf 0.5 against one band at Rf 0.5: 3 bands in total, of which only one pair
		// can be formed.
		Lane1dArea first = lane(0.5, 0.5);
		Lane1dArea second = lane(0.5);
		// "" is the Rf mode, tolerance 0 (see above)
		Activator.getDefault().getPreferenceStore().setValue("", "");

		// pairs (first 1, second 1) and (first 2, none): 1 - 2 * 1 pair / 3 bands
		assertEquals(1.0 / 3, new BinaryLaneMatcher(first, second).computeSimilarity(), 1e-9);
	}

	/**
	 * Builds an unattached lane with one band per given Rf value, in the given order.
	 */
	private static Lane1dArea lane(double... rfs) {
		Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
		for (double rf : rfs) {
			Band1dArea band = Datamodel1dFactory.eINSTANCE.createBand1dArea();
			band.setRfValue(rf);
			lane.getChildren().add(band);
		}
		return lane;
	}

	/** The branch of more than one leaf below the root. */
	private static Dendrogram findBranch(Dendrogram root) {
		// Returns the first child that is not a leaf, or null if every child is a leaf.
		for (Dendrogram child : root.getChildren()) {
			if (!child.isLeaf())
				return child;
		}
		return null;
	}

	/**
	 * Depth-first search of the widget tree; returns the first ImageDendrogramComposite found, or
	 * null.
	 */
	private static ImageDendrogramComposite find(Control control) {
		if (control instanceof ImageDendrogramComposite)
			return (ImageDendrogramComposite) control;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				ImageDendrogramComposite found = find(child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
