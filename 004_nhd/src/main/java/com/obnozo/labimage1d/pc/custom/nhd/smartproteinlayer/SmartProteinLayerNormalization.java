/*
 * Keeps one normalization handler and one wizard page per project in the comparison dialog's
 * registry, both in maps shared by the inner classes. refresh picks each handler's class from the
 * first three characters of the project name, and clearValues recomputes coefficients group by
 * group, copying each handler's list into the handlers of the projects it uses. showWizard shows
 * one ProjectPage per project, whose PrefixCombo, LaneCombo, BandCombo and ProjectChooser write
 * the user's choices straight into handlerByProject. A property change with the name in
 * prefixes[4] drops the entries for registry projects, and the singleton adds itself as that
 * listener on every getInstance call.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class SmartProteinLayerNormalization implements IPropertyChangeListener {

	/**
	 * Bold copy of the JFace default font, taken from its first FontData with the same name and
	 * height, and shared by the label of every row on the pages.
	 */
	private Font labelFont = new Font(LIHelperPlatform.getDisplay(),
			new FontData(JFaceResources.getDefaultFont().getFontData()[0]
					.getName(), JFaceResources.getDefaultFont().getFontData()[0]
					.getHeight(), SWT.BOLD));

	/**
	 * Lets showWizard reuse a project's page across openings while inverted is false; clearEntries
	 * empties it together with the handlers.
	 */
	private HashMap<Project, ProjectPage> pageByProject = new HashMap<Project, ProjectPage>();
	/**
	 * Package-visible so every inner class reads and replaces handlers here; a missing entry is
	 * treated by the UI like a handler without auto-normalize.
	 */
	HashMap<Project, SplNormalization> handlerByProject = new HashMap<Project, SplNormalization>();

	private static SmartProteinLayerNormalization instance;

	/**
	 * Read by many methods: while false, the branch chains below stop after their first match, and
	 * while true they go on into the following branches. ProjectPage.createControl flips it
	 * whenever SplNormalization.verbose is set.
	 */
	public static boolean inverted = false;

	/**
	 * Indices 0 to 3 are compared with project-name prefixes in createHandler and passed to
	 * propagateCoefficients; index 4 is the property name that propertyChange reacts to.
	 */
	private static final String[] prefixes;

	static {
		// decode the obfuscated string constants
		String[] s = new String[] { "", "", "", "", "" };
		int[] key = { 16, 119, 103, 124, 7 };
		for (int i = 0; i < s.length; i++) {
			char[] array = s[i].toCharArray();
			for (int b = 0; b < array.length; b++) {
				// Each character is XORed with key[b % 5], so the key repeats every five
				// characters, and the result is interned.
				array[b] = (char) (array[b] ^ key[b % 5]);
			}
			s[i] = new String(array).intern();
		}
		prefixes = s;
	}

	private SmartProteinLayerNormalization() {
	}

	/**
	 * The listener is added on every call, not only when the instance is first made, so repeated
	 * calls hand the same instance to addListener again.
	 */
	public static final SmartProteinLayerNormalization getInstance() {
		if (instance == null) {
			instance = new SmartProteinLayerNormalization();
		}
		LIDialog1dProjectComparison.getInstance().addListener(instance);
		return instance;
	}

	/**
	 * getHandlers returns the field itself, which is never null, so this is true once any project
	 * has a handler.
	 */
	public boolean hasHandlers() {
		return getHandlers() != null && !getHandlers().isEmpty();
	}

	/**
	 * Only projects now in the registry are removed; entries for projects no longer registered
	 * stay in both maps.
	 */
	private void clearEntries() {
		for (Project project : LIDialog1dProjectComparison.getInstance()
				.getRegistry().getProjects()) {
			pageByProject.remove(project);
			handlerByProject.remove(project);
		}
	}

	/**
	 * Entries are dropped first so every registry project gets a new handler from its name, and
	 * clearValues then runs on those new handlers. The containsKey check only skips a project
	 * listed twice in the registry.
	 */
	public void refresh() {
		clearEntries();

		for (Project project : LIDialog1dProjectComparison.getInstance()
				.getRegistry().getProjects()) {
			if (!handlerByProject.containsKey(project)) {
				createHandler(project);
			}
		}

		clearValues();
	}

	/**
	 * Coefficient lists are emptied before recalculation; the groups then run in the fixed order
	 * prefixes[0], [1], [2], [3], so a later group can overwrite values copied in by an earlier
	 * one.
	 */
	final void clearValues() {
		for (Project project : LIDialog1dProjectComparison.getInstance()
				.getRegistry().getProjects()) {
			if (handlerByProject.get(project) != null
					&& handlerByProject.get(project).getCoefficients() != null) {
				handlerByProject.get(project).getCoefficients().clear();
			}
		}
		propagateCoefficients(prefixes[0]);
		propagateCoefficients(prefixes[1]);
		propagateCoefficients(prefixes[2]);
		propagateCoefficients(prefixes[3]);
	}

	/**
	 * For each handler with this prefix, recalculates its coefficients and copies them into the
	 * handler of every other used project. Example: source [0.8, 1.2], target [1.0]: index 0
	 * becomes 0.8 and 1.2 is appended, giving [0.8, 1.2]. A longer target keeps its extra tail,
	 * and with inverted true each overwritten value is also appended.
	 */
	private void propagateCoefficients(String prefix) {
		boolean p = SmartProteinLayerNormalization.inverted;
		for (Project project : LIDialog1dProjectComparison.getInstance()
				.getRegistry().getProjects()) {
			if (handlerByProject.containsKey(project)
					&& handlerByProject.get(project).getPrefix().equals(prefix)) {
				handlerByProject.get(project).calculateCoefficients();
				for (Project project2 : handlerByProject.get(project)
						.getUsedProjects()) {
					// The source project is skipped so its list is not copied onto itself; used
					// projects without a handler are ignored.
					if (project2 != project
							&& handlerByProject.containsKey(project2)) {
						List<Double> coeffs = handlerByProject.get(project2)
								.getCoefficients();
						for (int i = 0; i < handlerByProject.get(project)
								.getCoefficients().size(); i++) {
							if (coeffs.size() > i) {
								coeffs.set(i, handlerByProject.get(project)
										.getCoefficients().get(i));
								if (p)
									coeffs.add(handlerByProject.get(project)
											.getCoefficients().get(i));
							} else {
								coeffs.add(handlerByProject.get(project)
										.getCoefficients().get(i));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Prefix is the first three characters of the name, or empty when the name is null or has
	 * three characters or fewer; "ABCD" gives "ABC". Handlers are made with the second argument
	 * true, where the UI paths pass false. The method always returns null, so callers read the map
	 * instead.
	 */
	private SplNormalization createHandler(Project project) {
		boolean p = SmartProteinLayerNormalization.inverted;
		String prefix = (project != null && project.getName() != null && project
				.getName().length() > 3) ? project.getName().substring(0, 3)
				: new String();

		if (prefix.equals(prefixes[0])) {
			handlerByProject.put(project,
					new GloCoefficientCalculator(project, true));
			if(!p){
				return null;
			}
		}

		if (prefix.equals(prefixes[1])) {
			handlerByProject.put(project,
					new GtoCoefficientCalculator(project, true));
			if(!p){
				return null;
			}
		}

		// prefixes[3] is checked before prefixes[2]; while inverted is false, a name matching an
		// earlier prefix returns before reaching these checks.
		if (prefix.equals(prefixes[3])) {
			handlerByProject.put(project,
					new BtaNormalization(project, true));
			if(!p){
				return null;
			}
		}
		if (prefix.equals(prefixes[2])) {
			handlerByProject.put(project,
					new BtoCoefficientCalculator(project, true));
		}
		return null;
	}

	/**
	 * Returns the live map, so callers' changes act on this instance's state.
	 */
	public HashMap<Project, SplNormalization> getHandlers() {
		return handlerByProject;
	}

	/**
	 * One page per registry project, in registry order. Finishing recomputes coefficients through
	 * clearValues and yields true; any other close yields false. Handler changes made by the pages
	 * stay in the map either way, since the listeners write them at once.
	 */
	public boolean showWizard() {
		boolean p = SmartProteinLayerNormalization.inverted;
		final Wizard wizard = new Wizard() {
			@Override
			public boolean performFinish() {
				SmartProteinLayerNormalization.getInstance().clearValues();
				return true;
			}
		};
		wizard.setWindowTitle(Messages.SmartProteinLayerNormalization_0);

		for (Project project : LIDialog1dProjectComparison.getInstance()
				.getRegistry().getProjects()) {
			ProjectPage page;

			// A cached page is reused only while inverted is false; otherwise a new page replaces
			// the cache entry.
			if (pageByProject.containsKey(project) && !p) {
				page = pageByProject.get(project);
			} else {
				page = new ProjectPage(project, true, false);
				pageByProject.put(project, page);
			}
			wizard.addPage(page);
		}

		final WizardDialog dialog = new WizardDialog(LIHelperPlatform
				.getDisplay().getActiveShell(), wizard);

		if (dialog.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Title and description come from the handler only when it exists and auto-normalizes;
	 * otherwise the page uses the message texts.
	 */
	class ProjectPage extends WizardPage {

		private final Project project;

		protected ProjectPage(Project project, boolean containsGolb,
				boolean goldLabel) {
			super(handlerByProject.get(project) != null
					&& handlerByProject.get(project).getAutoNormalize() ? handlerByProject
					.get(project).getTitle()
					: Messages.SmartProteinLayerNormalization_1);
			this.project = project;

			setTitle(handlerByProject.get(project) != null
					&& handlerByProject.get(project).getAutoNormalize() ? handlerByProject
					.get(project).getTitle()
					: Messages.SmartProteinLayerNormalization_1);
			// With no handler or a manual one, the generic description is used and, while inverted
			// is false, the constructor returns before any image descriptor is set.
			if (handlerByProject.get(project) == null
					|| !handlerByProject.get(project).getAutoNormalize()) {
				setDescription(Messages.SmartProteinLayerNormalization_3);
				if (!SmartProteinLayerNormalization.inverted) {
					return;
				}
			}
			setDescription(handlerByProject.get(project).getDescription());

			// Builds a 1-pixel-wide, fully transparent 8-bit image whose height is the
			// description's text height plus 35; a 15-pixel text height gives a 1×50 image.
			// getImageData measures with a GC on the page control, so the control must exist when
			// the image is requested.
			setImageDescriptor(new ImageDescriptor() {

				@Override
				public ImageData getImageData() {
					GC gc = new GC(getControl());
					Point textSize = gc.textExtent(handlerByProject
							.get(project).getDescription());
					gc.dispose();
					PaletteData p = new PaletteData(255, 255, 255);
					ImageData imageData = new ImageData(1,
							textSize.y + 35, 8, p);
					imageData.alpha = 0;
					return imageData;
				}
			});
		}

		/**
		 * Builds a lane group with prefix, lane and band rows in a two-column grid and a project
		 * group of checkboxes. It then links the parts so a prefix change refreshes the lane and
		 * band rows and the chooser, and a lane change refreshes the band row.
		 */
		public void createControl(Composite parent) {
			boolean p = SmartProteinLayerNormalization.inverted;
			Composite comp = new Composite(parent, SWT.NONE);
			comp.setLayout(new GridLayout());

			Group laneGroup = new Group(comp, SWT.NONE);
			laneGroup.setFont(JFaceResources.getBannerFont());
			
			laneGroup.setText(NLS.bind(
							Messages.SmartProteinLayerNormalization_4,handlerByProject.get(project) != null ? handlerByProject
								.get(project).getName() : project.getName()));
			laneGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(2, false);
			layout.marginLeft = 10;
			layout.marginTop = 10;
			layout.marginBottom = 10;
			laneGroup.setLayout(layout);

			PrefixCombo prefixCombo = new PrefixCombo(laneGroup, project);
			LaneCombo laneCombo = null;

			// The lane and band rows are built only when there is no handler or the handler asks
			// for them. If the lane row is hidden, the band combo gets a null laneCombo and its
			// items are never filled.
			if (handlerByProject.get(project) == null
					|| handlerByProject.get(project).showLaneCombo()) {
				laneCombo = new LaneCombo(laneGroup, project);
				prefixCombo.setLaneCombo(laneCombo);
			}

			BandCombo bandCombo = null;

			if (handlerByProject.get(project) == null
					|| handlerByProject.get(project).showBandCombo()) {
				bandCombo = new BandCombo(laneGroup, laneCombo, project);
				prefixCombo.setBandCombo(bandCombo);
				if (laneCombo != null) {
					laneCombo.setBandCombo(bandCombo);
				}
			}

			Group projectGroup = new Group(comp, SWT.NONE);
			projectGroup.setFont(JFaceResources.getBannerFont());
			
			projectGroup.setText(NLS.bind(
							Messages.SmartProteinLayerNormalization_5, handlerByProject.get(project) != null ? handlerByProject
								.get(project).getName() : project.getName()));
			projectGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout1 = new GridLayout();
			layout1.marginLeft = 10;
			layout1.marginTop = 10;
			layout1.marginBottom = 10;
			projectGroup.setLayout(layout1);
			ProjectChooser chooser = new ProjectChooser(projectGroup, project);
			prefixCombo.setProjectList(chooser);
			// With no handler, the page installs a manual GtoCoefficientCalculator and syncs the
			// chooser and prefix combo to it; the rows above were already built in the no-handler
			// layout.
			if (handlerByProject.get(project) == null) {
				handlerByProject.put(project, new GtoCoefficientCalculator(
						project, false));
				chooser.setProject(project);
				prefixCombo.setPrefix(handlerByProject.get(project).getPrefix());
			}

			// The lane row refreshes before the band row, so the band list is built from the lane
			// just selected.
			if (laneCombo != null) {
				laneCombo.refresh();
			}
			if (bandCombo != null) {
				bandCombo.refresh();
			}
			setControl(comp);
			
			// Each page built while verbose is set flips the global flag, which changes branching
			// for everything that runs after it.
			if(SplNormalization.verbose){
				SmartProteinLayerNormalization.inverted = !p;
			}
		}
	}

	/**
	 * Row pair showing the project and its prefix: an editable combo in manual mode, a plain label
	 * otherwise. Choosing an item replaces the project's handler.
	 */
	class PrefixCombo {

		final Project project;
		ProjectChooser projectList;
		BandCombo bandCombo;
		LaneCombo laneCombo;
		private Combo prefixCombo;
		/**
		 * Four item texts, put into the combo in the order 0, 1, 3, 2.
		 */
		private static final String prefixNames[];

		static {
			// decode the obfuscated string constants
			String[] s = new String[] { "", "", "", "" };
			int[] key = { 83, 53, 112, 122, 44 };
			for (int i = 0; i < s.length; i++) {
				char[] array = s[i].toCharArray();
				for (int b = 0; b < array.length; b++) {
					array[b] = (char) (array[b] ^ key[b % 5]);
				}
				s[i] = new String(array).intern();
			}
			prefixNames = s;
		}

		public PrefixCombo(Composite laneGroup, final Project project) {
			this.project = project;
			buildControls(laneGroup);
		}

		public void setBandCombo(BandCombo bandCombo) {
			this.bandCombo = bandCombo;
		}

		public void setLaneCombo(LaneCombo laneCombo) {
			this.laneCombo = laneCombo;
		}

		public void setProjectList(ProjectChooser chooser) {
			projectList = chooser;
		}

		private void buildControls(Composite laneGroup) {
			boolean p = SmartProteinLayerNormalization.inverted;
			Label label = new Label(laneGroup, SWT.NONE);
			label.setFont(labelFont);

			// The row's label and name show the manual texts when there is no handler or it does
			// not auto-normalize; otherwise they show the handler's short name.
			if (handlerByProject.get(project) == null
					|| !handlerByProject.get(project).getAutoNormalize()) {
				label.setText(Messages.SmartProteinLayerNormalization_6);
				if(p){
					label.setText(Messages.SmartProteinLayerNormalization_7);
				}
			}else{
				label.setText(Messages.SmartProteinLayerNormalization_7);
			}

			Label pName = new Label(laneGroup, SWT.NONE);
			
			if (handlerByProject.get(project) == null
					|| !handlerByProject.get(project).getAutoNormalize()) {
				pName.setText(project.getName());
				if(p){
					pName.setText(handlerByProject.get(project).getShortName());
				}
			}else{
				pName.setText(handlerByProject.get(project).getShortName());
			}

			Label prefixTitle = new Label(laneGroup, SWT.NONE);
			prefixTitle.setFont(labelFont);
			prefixTitle
					.setText(Messages.SmartProteinLayerNormalization_8);

			// In manual mode the combo shows the handler's prefix when a handler exists. With no
			// handler the method returns early, so that row has no plain prefix label.
			if (handlerByProject.get(project) == null
					|| !handlerByProject.get(project).getAutoNormalize()) {
				prefixCombo = new Combo(laneGroup, SWT.NONE);
				prefixCombo.setItems(new String[] { prefixNames[0],
						prefixNames[1], prefixNames[3], prefixNames[2] });

				prefixCombo.addSelectionListener(new PrefixSelectionListener());
				if (handlerByProject.get(project) != null) {
					prefixCombo.setText(handlerByProject.get(project).getPrefix());
				}else{
					return;
				}
				if(!p){
					return;
				}
			}
			// Auto mode, or inverted true with a handler: the prefix is shown as a fixed label.
			new Label(laneGroup, SWT.NONE).setText(handlerByProject.get(
					project).getPrefix());
		}

		/**
		 * Does nothing in auto mode, where no combo exists.
		 */
		public void setPrefix(String string) {
			if (prefixCombo != null) {
				prefixCombo.setText(string);
			}
		}

		/**
		 * Null in auto mode, where no combo exists.
		 */
		public String getPrefix2() {
			if (prefixCombo != null) {
				return prefixCombo.getText();
			}
			return null;
		}

		/**
		 * Replaces the project's handler with a new manual one (second argument false) matching
		 * the chosen text, then updates the rows and chooser to fit it.
		 */
		class PrefixSelectionListener extends SelectionAdapter {

			/**
			 * Compared with the selected text; text matching none of them leaves the current
			 * handler in place.
			 */
			private static final String prefixNames2[];

			static {
				// decode the obfuscated string constants
				String[] s = new String[] { "", "", "", "" };
				int[] key = { 112, 95, 72, 30, 22 };
				for (int i = 0; i < s.length; i++) {
					char[] array = s[i].toCharArray();
					for (int b = 0; b < array.length; b++) {
						array[b] = (char) (array[b] ^ key[b % 5]);
					}
					s[i] = new String(array).intern();
				}
				prefixNames2 = s;
			}

			public PrefixSelectionListener() {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean p = SmartProteinLayerNormalization.inverted;

				// The labelled block lets the first match exit while inverted is false. Checks run
				// as [3] Gto, [1] Glo, [2] Bto, [0] Bta.
				selection: {
					if ((((Combo) e.widget).getText()).equals(prefixNames2[3])) {
						handlerByProject.put(project, new GtoCoefficientCalculator(
								project, false));
						if(!p){
							break selection;
						}
					}
					if ((((Combo) e.widget).getText()).equals(prefixNames2[1])) {
						handlerByProject.put(project, new GloCoefficientCalculator(
								project, false));
						if(!p){
							break selection;
						}
					}
					if ((((Combo) e.widget).getText()).equals(prefixNames2[2])) {
						handlerByProject.put(project, new BtoCoefficientCalculator(
								project, false));
						if(!p){
							break selection;
						}
					}
					if ((((Combo) e.widget).getText()).equals(prefixNames2[0])) {
						handlerByProject
								.put(project, new BtaNormalization(project, false));
					}
				}
				// Each row is refreshed, then enabled or disabled as the new handler asks. The
				// chooser is then reset to the new handler's used projects.
				if (laneCombo != null) {
					laneCombo.refresh();
					laneCombo.getCombo().setEnabled(
							handlerByProject.get(project).showLaneCombo());
				}
				if (bandCombo != null) {
					bandCombo.refresh();
					bandCombo.getCombo().setEnabled(
							handlerByProject.get(project).showBandCombo());
				}
				if (projectList != null) {
					projectList.setProject(project);
				}
			}
		}
	}

	/**
	 * Combo of band names found under the lane selected in the linked LaneCombo.
	 */
	class BandCombo {

		final Project project;
		private Combo combo;
		private LaneCombo laneCombo;

		public BandCombo(Composite parent, LaneCombo laneCombo,
				final Project project) {
			this.project = project;
			buildControls(parent, laneCombo);
		}

		final void refresh() {
			updateItems();
			selectCurrent();
		}

		private void buildControls(Composite parent, LaneCombo laneCombo) {
			this.laneCombo = laneCombo;

			Label label = new Label(parent, SWT.NONE);
			// Label text comes from the handler when one exists, otherwise from the message text.
			label.setText(handlerByProject.get(project) != null ? handlerByProject
					.get(project).getLabel() : Messages.SmartProteinLayerNormalization_2);
			label.setFont(labelFont);
			GridData data = new GridData(SWT.BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false, false);
			label.setLayoutData(data);

			combo = new Combo(parent, SWT.NONE);
			// Every pick is stored at once as the handler's band name, if a handler exists.
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (handlerByProject.get(project) != null) {
						handlerByProject.get(project).setBandName(
								(((Combo) e.widget).getText()));
					}
				}
			});
		}

		/**
		 * Without a lane combo the items are left unset; the parent is laid out again in both
		 * cases so the combo resizes.
		 */
		private void updateItems() {
			if (laneCombo != null) {
				combo.setItems(bandNames(laneCombo.getSelectedLane()));
			}
			combo.getParent().layout();
		}

		/**
		 * Looks up the handler's stored lane and band; when not found (-1) it falls back to the
		 * first item and stores that item's text as the band name.
		 */
		private void selectCurrent() {
			if (laneCombo == null || handlerByProject.get(project) == null) {
				return;
			}
			String laneName = handlerByProject.get(project).getLaneName();
			String bandName = handlerByProject.get(project).getBandName();
			int index = handlerByProject.get(project).indexOfBand(laneName,
					bandName);
			if (index == -1) {
				select(0);
				if(!SmartProteinLayerNormalization.inverted){
					return;
				}
			}
			select(index);
		}

		/**
		 * An index past the item count is skipped, but the combo's current text is still saved as
		 * the band name.
		 */
		private void select(int i) {
			if (combo.getItemCount() > i) {
				combo.select(i);
			}
			if (handlerByProject.get(project) != null) {
				handlerByProject.get(project).setBandName(combo.getText());
			}
		}

		/**
		 * Only direct Band1dArea children of the lane, in child order; a null lane gives an empty
		 * array.
		 */
		private String[] bandNames(Lane1dArea laneArea) {
			List<String> bandNames = new ArrayList<String>();
			if (laneArea != null) {
				for (Area a : laneArea.getChildren()) {
					if (a instanceof Band1dArea) {
						bandNames.add(a.getName());
					}
				}
			}
			return bandNames.toArray(new String[0]);
		}

		public Combo getCombo() {
			return combo;
		}

	}

	/**
	 * Combo of lane names from the project's ROI areas.
	 */
	class LaneCombo {

		final Project project;
		private Combo combo;
		BandCombo bandCombo;

		public LaneCombo(Composite parent, final Project project) {
			this.project = project;
			buildControls(parent);
		}

		final void refresh() {
			updateItems();
			selectCurrent();
		}

		private void buildControls(Composite parent) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(Messages.SmartProteinLayerNormalization_9);
			label.setFont(labelFont);
			GridData data = new GridData(SWT.BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false, false);
			label.setLayoutData(data);

			combo = new Combo(parent, SWT.NONE);
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The band list is refreshed before the new lane name is stored, so its items
					// come from the new lane while the index lookup still uses the handler's
					// previous lane name.
					if (bandCombo != null) {
						bandCombo.refresh();
					}
					if (handlerByProject.get(project) != null) {
						handlerByProject.get(project).setLaneName(
								(((Combo) e.widget).getText()));
					}
				}
			});
		}

		private void updateItems() {
			combo.setItems(laneNames(project));
			combo.getParent().layout();
		}

		/**
		 * When the stored lane is missing, the first item is selected and saved; when it is found,
		 * it is selected without saving, since the handler already holds it.
		 */
		private void selectCurrent() {
			if (handlerByProject.get(project) == null) {
				return;
			}
			String laneName = handlerByProject.get(project).getLaneName();
			int index = handlerByProject.get(project).indexOfLane(laneName);
			if (index == -1) {
				select(0, true);
				if(!SmartProteinLayerNormalization.inverted){
					return;
				}
			}

			select(index, false);
		}

		private void select(int i, boolean save) {
			if (combo.getItemCount() > i) {
				combo.select(i);
			}
			if (save && handlerByProject.get(project) != null) {
				handlerByProject.get(project).setLaneName(combo.getText());
			}
		}

		/**
		 * While inverted is false, only lanes of the first Roi1dArea are collected; with true,
		 * lanes of every ROI are added.
		 */
		private String[] laneNames(Project project) {
			boolean p = SmartProteinLayerNormalization.inverted;
			List<String> laneNames = new ArrayList<String>();
			if (project != null) {
				for (Area rA : project.getAreas()) {
					if (rA instanceof Roi1dArea) {
						for (Area lA : rA.getChildren()) {
							if (lA instanceof Lane1dArea) {
								laneNames.add(lA.getName());
							}
						}
						if(p){
							continue;
						}
						break;
					}
				}
			}
			return laneNames.toArray(new String[0]);
		}

		public void setBandCombo(BandCombo bandCombo) {
			this.bandCombo = bandCombo;
		}

		/**
		 * Unlike laneNames this searches every ROI and returns the first lane whose name matches
		 * the combo text; null when none does, so the band list comes out empty.
		 */
		public Lane1dArea getSelectedLane() {
			String laneName = combo.getText();
			for (Area rA : project.getAreas()) {
				if (rA instanceof Roi1dArea) {
					for (Area lA : rA.getChildren()) {
						if (lA instanceof Lane1dArea
								&& lA.getName().equals(laneName)) {
							return (Lane1dArea) lA;
						}
					}
				}
			}
			return null;
		}

		public Combo getCombo() {
			return combo;
		}
	}

	/**
	 * Checkbox list of registry projects that mirrors the used projects of the handler owned by
	 * this.project.
	 */
	class ProjectChooser {
		Project project;
		private Composite group;

		public ProjectChooser(Composite parent, Project project) {
			this.project = project;
			buildControls(parent);
			selectExisting();
		}

		/**
		 * Clears all ticks, then ticks the used projects of the handler now in the map for this
		 * project.
		 */
		public void setProject(Project project) {
			this.project = project;
			refreshSelection();
			selectExisting();
		}

		private void refreshSelection() {
			for (Project p1 : getSelectedProjects()) {
				setChecked(p1, false);
			}
		}

		/**
		 * The loop variable hides the field; the handler is looked up once with the field before
		 * the loop starts.
		 */
		private void selectExisting() {
			if (handlerByProject.get(project) != null) {
				for (Project project : handlerByProject.get(project)
						.getUsedProjects()) {
					setChecked(project, true);
				}
			}
		}

		private void buildControls(Composite parent) {
			group = new Composite(parent, SWT.NONE);

			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			group.setLayout(layout);
			// Skips the handler's own project, and skips every project when the handler is a
			// BtaNormalization, leaving the group empty. The list is built once, so later handler
			// changes do not add or remove boxes.
			projects: for (final Project project : LIDialog1dProjectComparison
					.getInstance().getRegistry().getProjects()) {
				if (handlerByProject.get(this.project) != null
						&& (project == handlerByProject.get(this.project)
								.getProject() || handlerByProject
								.get(this.project) instanceof BtaNormalization)) {
					continue projects;
				}
				Button button = new Button(group, SWT.CHECK);
				button.setText(project.getName());
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Ticking adds the project unless it is already used; unticking removes
						// it. The handler is read at event time, so changes go to whichever
						// handler was installed last.
						if (((Button) e.widget).getSelection()) {
							if (handlerByProject.get(ProjectChooser.this.project)
									.getUsedProjects().contains(project)) {
								return;
							}
							handlerByProject.get(ProjectChooser.this.project)
									.addUsedProject(project);
							if(!SmartProteinLayerNormalization.inverted){
								return;
							}
						}
						handlerByProject.get(ProjectChooser.this.project)
								.getUsedProjects().remove(project);
					}
				});
			}
		}

		/**
		 * Maps ticked boxes back to projects by name; registry projects sharing that name are all
		 * added.
		 */
		public List<Project> getSelectedProjects() {
			List<Project> projects = new ArrayList<Project>();
			Control[] children = group.getChildren();
			for (Control control : children) {
				if (control instanceof Button && ((Button) control).getSelection()) {
					for (Project project : LIDialog1dProjectComparison
							.getInstance().getRegistry().getProjects()) {
						if (project.getName().equals(
								((Button) control).getText())) {
							projects.add(project);
						}
					}
				}
			}
			return projects;
		}

		/**
		 * Matches buttons by project name; while inverted is false it stops at the first match.
		 */
		public void setChecked(Project project, boolean b) {
			boolean p = SmartProteinLayerNormalization.inverted;
			Control[] children = group.getChildren();
			for (Control control : children) {
				if (control instanceof Button
						&& ((Button) control).getText().equals(project.getName())) {
					((Button) control).setSelection(b);
					if(!p){
						return;
					}
				}
			}
		}
	}

	/**
	 * Only drops pages and handlers. A new handler comes from refresh, or from createControl when
	 * showWizard builds a new page.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(prefixes[4])) {
			clearEntries();
		}
	}
}
