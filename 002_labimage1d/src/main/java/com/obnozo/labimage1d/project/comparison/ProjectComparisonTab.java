/*
 * Builds a two-pane comparison tab. The first pane shows one AWT canvas per registry project, with
 * its image colorized in that project's color. The second pane holds per-project color labels,
 * display options, a range slider and per-column controls. Listener classes in this package write
 * preferences, ProjectColors or projectSelected and then call refreshDisplayImages, which rebuilds
 * every display image from originalImages. buildFirstPane fills the image and canvas maps and
 * buildSecondPane creates rangeSlider, and refreshDisplayImages needs both.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTabSash;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import ij.ImagePlus;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class ProjectComparisonTab extends LIAbstractProjectComparisonTabSash {

	@Override
	public TabItem createTab(TabFolder tabFolder) {
		// Colors are loaded before the inherited tab creation because both build methods and
		// refreshDisplayImages take colors from the ProjectColors singleton.
		ProjectColors.getInstance().loadColors();
		return super.createTab(tabFolder);
	}

	/**
	 * Canvases displaying the projects.
	 */
	private HashMap<Project, ComparisonCanvas> projectCanvases = new HashMap<Project, ComparisonCanvas>();

	/**
	 * The images of the projects.
	 */
	HashMap<Project, ImagePlus> originalImages =
		new HashMap<Project, ImagePlus>();

	/**
	 * The images displayed on the project canvases.
	 */
	private HashMap<Project, ImagePlus> displayImages = 
		new HashMap<Project, ImagePlus>();

	/**
	 * The labels representing the colors of the projects.
	 */
	private HashMap<Project, Label> backgroundLabels = new HashMap<Project, Label>();

	/**
	 * The slider that adjusts the display range of the images.
	 */
	private Slider rangeSlider;

	/**
	 * Selection state of the projects for comparison.
	 */
	LinkedHashMap<Project, Boolean> projectSelected = new LinkedHashMap<Project, Boolean>();
	
	@Override
	public void buildFirstPane(Composite firstPane) {
		// The pane must keep a RowLayout, because CompositeResizeListener casts its layout to
		// RowLayout and reads its margins.
		RowLayout rowLayout = new RowLayout();
		rowLayout.justify = false;
		rowLayout.type = SWT.VERTICAL;
		rowLayout.pack = false;
		
		firstPane.setLayout(rowLayout);

		// Projects are walked in registry order. Each gets a check button, a titled group and an
		// embedded AWT canvas, and is entered in projectSelected, originalImages, displayImages
		// and projectCanvases, the maps later read by refreshDisplayImages and the listeners.
		Iterator<Project> projectIt = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().iterator();

		while (projectIt.hasNext()) {
			Project project = projectIt.next();
			Composite projectComposite = new Composite(firstPane, SWT.NONE);
			projectComposite.setLayout(new GridLayout(2, false));
			
			Button checkButton = new Button(projectComposite, SWT.CHECK);
			// Every project starts selected, and the map entry is set to match the button so both
			// agree before any click.
			checkButton.setSelection(true);
			projectSelected.put(project, true);
			checkButton.addSelectionListener(new ProjectSelectionListener(this, project));
			
			Group projectGroup = new Group(projectComposite, SWT.NONE);
			projectGroup.setText(project.getName());
			projectGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			projectGroup.setLayout(new FillLayout());
			
			// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host an AWT frame inside this
			// composite.
			Composite awtProjectComposite = new Composite(projectGroup, SWT.EMBEDDED);

			ImagePlus rawImage = ComparisonImageUtil.getProjectImage(project);
			// The raw image stays unchanged in originalImages, and display images are derived from
			// it, so repeated color or range changes do not pile up.
			originalImages.put(project, rawImage);
			ImagePlus displayImage = ComparisonImageUtil.colorize(rawImage,
					ProjectColors.getInstance().getAwtColor(project));
			displayImages.put(project, displayImage);
			
			final Frame awtFrame = SWT_AWT.new_Frame(awtProjectComposite);
			ComparisonCanvas projectCanvas = new ComparisonCanvas();
			projectCanvas.setImageAndProject(displayImage.getImage(), project);
			awtFrame.add(projectCanvas);
			projectCanvases.put(project, projectCanvas);
		}

		// The listener is added after the loop, so the first resize already sees every project
		// composite and a filled originalImages.
		firstPane.addControlListener(new CompositeResizeListener(this, firstPane));
	}

	@Override
	public void buildSecondPane(Composite secondPane) {
		secondPane.setLayout(new GridLayout());

		Group projectsAreaGroup = new Group(secondPane, SWT.NONE);
		projectsAreaGroup.setFont(JFaceResources.getBannerFont());
		projectsAreaGroup.setText(Messages.ProjectComparisonTabOverview_8);
		projectsAreaGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectsAreaGroup.setLayout(new GridLayout(2, false));

		// Each project gets one name label and one clickable color label, in the same registry
		// order as the first pane. The color labels are kept in backgroundLabels so that
		// propertyChange can repaint them.
		Iterator<Project> projectIt = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().iterator();

		while (projectIt.hasNext()) {
			Project project = projectIt.next();
			Label projectLabel = new Label(projectsAreaGroup, SWT.NONE);
			projectLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			projectLabel.setText(project.getName());
			
			Label colorLabel = new Label(projectsAreaGroup, SWT.BORDER);
			backgroundLabels.put(project, colorLabel);
			GridData labelData = new GridData();
			labelData.widthHint = 50;
			colorLabel.setLayoutData(labelData);
			colorLabel.setBackground(ProjectColors.getInstance().getSwtColor(project));
			colorLabel.setToolTipText(Messages.ProjectComparisonTabOverview_3);
			colorLabel.addMouseListener(new ProjectColorListener(this, project));
		}
		
		/*--------------------------------------------------------------------*/
		//Separator
		Label spacerLabel = new Label(projectsAreaGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		// horizontalSpan 2 lets the separator cross both columns of the group's grid; the same
		// layout data object is reused for the later separators.
		GridData spacerLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		spacerLayoutData.horizontalSpan = 2;
		spacerLabel.setLayoutData(spacerLayoutData);
		/*--------------------------------------------------------------------*/
		
		Button gradientModeButton = new Button(projectsAreaGroup, SWT.CHECK);
		// The button spans both columns. Its state is read from preferenceKeys[1], the key
		// refreshDisplayImages checks to choose the range direction.
		gradientModeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		gradientModeButton.setText(Messages.ProjectComparisonTabOverview_4);
		gradientModeButton.addSelectionListener(new DisplayModeListener(this));
		gradientModeButton.setSelection(Activator.getDefault().getPreferenceStore()
				.getBoolean(preferenceKeys[1]));
		
		/*--------------------------------------------------------------------*/
		//Separator
		Label spacerLabel2 = new Label(projectsAreaGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel2.setLayoutData(spacerLayoutData);
		/*--------------------------------------------------------------------*/
		
		Label rangeLabel = new Label(projectsAreaGroup, SWT.NONE);
		rangeLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		rangeLabel.setText(Messages.ProjectComparisonTabOverview_5);
		
		rangeSlider = new Slider(projectsAreaGroup, SWT.HORIZONTAL);
		rangeSlider.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		rangeSlider.setMinimum(0);
		// With the SWT default thumb of 10, a maximum of 265 lets the selection run from 0 to 255,
		// the top of the display range in refreshDisplayImages. Each arrow click moves it by 10.
		rangeSlider.setMaximum(265);
		rangeSlider.setIncrement(10);
		rangeSlider.setSelection(0);
		rangeSlider.addSelectionListener(new RangeSliderListener(this));

		/*--------------------------------------------------------------------*/
		//Separator
		Label spacerLabel3 = new Label(projectsAreaGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel3.setLayoutData(spacerLayoutData);
		/*--------------------------------------------------------------------*/
		
		Button highlightButton = new Button(projectsAreaGroup, SWT.CHECK);
		highlightButton.setLayoutData(new GridData(
				GridData.FILL, GridData.FILL, false, false));
		highlightButton.setText(Messages.ProjectComparisonTabOverview_6);
		highlightButton.addSelectionListener(new PreferenceToggleListener(this));
		highlightButton.setSelection(Activator.getDefault().getPreferenceStore()
				.getBoolean(preferenceKeys[3]));

		// This label shows the color stored under preferenceKeys[5], and ColorPreferenceListener
		// repaints it after a new pick.
		Label colorLabel = new Label(projectsAreaGroup, SWT.BORDER);
		GridData labelData = new GridData();
		labelData.widthHint = 50;
		colorLabel.setLayoutData(labelData);
		Color prefColor = new Color(LIHelperPlatform.getDisplay(), 
				PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(),
						preferenceKeys[5]));
		colorLabel.setBackground(prefColor);
		prefColor.dispose();
		colorLabel.setToolTipText(Messages.ProjectComparisonTabOverview_3);
		colorLabel.addMouseListener(new ColorPreferenceListener(this));
		
		Button invertButton = new Button(projectsAreaGroup, SWT.CHECK);
		invertButton.setLayoutData(new GridData(
				GridData.FILL, GridData.FILL, false, false));
		invertButton.setText(Messages.ProjectComparisonTabOverview_7);
		invertButton.addSelectionListener(new PreferenceCheckListener(this));
		invertButton.setSelection(Activator.getDefault().getPreferenceStore()
				.getBoolean(preferenceKeys[2]));
		
		// This label shows the color under preferenceKeys[4] and is repainted by
		// SecondColorPreferenceListener.
		Label secondColorLabel = new Label(projectsAreaGroup, SWT.BORDER);
		GridData secondLabelData = new GridData();
		secondLabelData.widthHint = 50;
		secondColorLabel.setLayoutData(secondLabelData);
		Color secondPrefColor = new Color(LIHelperPlatform.getDisplay(), 
				PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(),
						preferenceKeys[4]));
		secondColorLabel.setBackground(secondPrefColor);
		secondPrefColor.dispose();
		secondColorLabel.setToolTipText(Messages.ProjectComparisonTabOverview_3);
		secondColorLabel.addMouseListener(new SecondColorPreferenceListener(this));

		
		Group columnGroup = new Group(secondPane, SWT.NONE);
		columnGroup.setFont(JFaceResources.getBannerFont());
		columnGroup.setText(Messages.ProjectComparisonTabOverview_10);
		columnGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		columnGroup.setLayout(new GridLayout());
			
		final ScrolledComposite scroller = new ScrolledComposite(
				columnGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		scroller.setLayout(new GridLayout());
		scroller.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite settingsContainer = new Composite(scroller, SWT.NONE);
		settingsContainer.setLayoutData(
				new GridData(GridData.FILL_BOTH));
		settingsContainer.setLayout(new GridLayout());
		
		// Column controls are added before the size is computed, so the minimum scroll size covers
		// every wrapper created here.
		addColumnControls(settingsContainer);

		scroller.setContent(settingsContainer);
		final Point size = settingsContainer.computeSize(SWT.DEFAULT, 
				SWT.DEFAULT);
		// With both expand flags on, the content fills the scroller, and scroll bars appear only
		// when the visible area falls below this minimum.
		scroller.setMinSize(size);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setAlwaysShowScrollBars(false);
	}
	
	/**
	 * Add controls for the comparison columns.
	 * 
	 * @param settingsContainer the composite to add the columns to.
	 */
	private void addColumnControls(Composite settingsContainer) {
		// Columns come from the registry in its order. Custom columns are skipped when the feature
		// is not licensed, and columns marked always visible get no controls; in both cases
		// initialize() is not called here.
		Iterator<IProjectComparisonColumn> columnIt = LIDialog1dProjectComparison.getInstance().getRegistry().getComparisonColumns()
				.iterator();

		while (columnIt.hasNext()) {
			IProjectComparisonColumn column = columnIt.next();
			
			// Only display custom columns if feature is available
			if (column.getType().equals(IProjectComparisonColumn.TYPE.CUSTOM) &&
				! isCustomColumnLicensed()) {
				continue;
			}

			// Only add controls for columns not set to be always visible
			if (! column.isAlwaysVisible()) {
				// Create wrapper
				Composite wrapper = new Composite(settingsContainer, SWT.BORDER);
				wrapper.setLayoutData(
						new GridData(GridData.FILL_HORIZONTAL));
				wrapper.setLayout(new GridLayout(2, false));
				
				// Create check button
				Button checkBtn = new Button(wrapper, SWT.CHECK);
				checkBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, 
						true, false));
				checkBtn.setText(column.getName());
				// The initial check state comes from the column's own preference store, with the
				// key formed by appending preferenceKeys[0] to the column id.
				checkBtn.setSelection(column.getPreferenceStore().getBoolean(
						column.getId() + preferenceKeys[0]));
				checkBtn.addSelectionListener(
						new ColumnVisibilityListener(this, column));
				
				// Create settings button
				Button settingsButton = new Button(wrapper, SWT.PUSH);
				settingsButton.setLayoutData(
						new GridData(GridData.END, GridData.FILL, false, false));
				settingsButton.setText(Messages.ProjectComparisonTabOverview_0);
				settingsButton.addSelectionListener(new ColumnSettingsListener(this, column));
				
				// Check if click is possible
				settingsButton.setEnabled(column.isColumnDataChangeable());

				// Initialize the column
				column.initialize();
			}
		}
	}
	
	/**
	 * Check whether the license for custom columns in project comparison was 
	 * issued.
	 * 
	 * @return true if custom columns in project comparison are licensed, 
	 *     false otherwise.
	 */
	private boolean isCustomColumnLicensed() {
		// Returns the license manager's answer for this feature; addColumnControls calls it once
		// per custom column.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 31);
	}
	
	/**
	 * Rebuild the display images of all projects from the original images. 
	 */
	final void refreshDisplayImages() {
		// Both build methods must have run first. Each registry project needs entries in
		// originalImages and projectCanvases, and rangeSlider must exist; a project missing from
		// either map ends in a NullPointerException.
		Iterator<Project> projectIt = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().iterator();
		while (projectIt.hasNext()) {
			Project project = projectIt.next();
			
			// Duplicating the processor leaves the original pixels untouched, so the range and
			// colorizing apply to a fresh copy each time.
			ImagePlus displayImage = new ImagePlus(new String(), 
					originalImages.get(project).getProcessor().duplicate());
			
			// Example with the slider at 40. With the preferenceKeys[1] flag on the range is 40 to
			// 255, so values below 40 show as black. With the flag off the range is 0 to 215, so
			// values of 215 and above show at full brightness.
			if (Activator.getDefault().getPreferenceStore().getBoolean(
					preferenceKeys[1])) {
				displayImage.setDisplayRange(rangeSlider.getSelection(), 255);
			} else {
				displayImage.setDisplayRange(0, 255-rangeSlider.getSelection());
			}
			
			// The colorized copy replaces the stored display image, and the canvas receives the
			// new AWT image so that it shows the change.
			ImagePlus fullDisplay = ComparisonImageUtil.colorize(displayImage, 
					ProjectColors.getInstance().getAwtColor(project));
			displayImages.put(project, fullDisplay);
			ComparisonCanvas canvas = projectCanvases.get(project);
			canvas.setImageAndProject(fullDisplay.getImage(), project);
		}
	}

	/** Listener constant for project color. */
	public static final String projectColorProperty;
	
	public static final String overviewKey;
	
	public static final String overviewProperty;
	
	public static final String overviewSetting;


	private final static String[] preferenceKeys;

	static {
		// The constants are stored XOR-encoded
		int[] key = {89, 65, 64, 57, 69};
		// All ten entries are handled the same way, each character XORed with the key at its index
		// modulo 5. The first four become the public constants, and the last six form
		// preferenceKeys in order.
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= key[i % 5];
			}
			decoded[index] = new String(chars).intern();
		}
		overviewKey = decoded[0];
		projectColorProperty = decoded[1];
		overviewProperty = decoded[2];
		overviewSetting = decoded[3];
		// Index use in this class: 0 is the column visibility suffix, 1 the gradient mode flag, 2
		// the invert button, 3 the highlight button, 4 the second color and 5 the first color.
		preferenceKeys = new String[] {
			decoded[4],
			decoded[5],
			decoded[6],
			decoded[7],
			decoded[8],
			decoded[9]};
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only color events whose source is a Project are handled here. The matching color label
		// is repainted if it still exists, and then all images are rebuilt with the new color.
		if (evt.getProperty() != null && 
			evt.getProperty().equals(projectColorProperty)) {
			// Check if change comes from a project
			if (evt.getSource() instanceof Project) {
				// Set color of label
				Label backgroundLabel = backgroundLabels.get(evt.getSource());
				// A project without a label in this tab, or a label already disposed, skips the
				// repaint but still leads to a refresh.
				if (backgroundLabel != null && ! backgroundLabel.isDisposed()) {
					backgroundLabel.setBackground(
							ProjectColors.getInstance().getSwtColor((Project) evt.getSource()));
				}
				
				// Refresh the display images with the updated color
				refreshDisplayImages();			}
		}
		
		// An event whose source is this tab's own item shows an information dialog. Every event,
		// handled or not, is then passed to the inherited handler.
		if (evt.getSource() instanceof TabItem && evt.getSource().equals(getItem())) {
			MessageDialog.openInformation(new Shell(PlatformUI.getWorkbench().getDisplay()), Messages.Export, 
					Messages.ProjectComparisonTabOverview_13);
		}
		
		super.propertyChange(evt);
	}

	@Override
	public String getTabTitle() {
		return Messages.ProjectComparisonTabOverview_0;
	}

	@Override
	public int[] getDefaultWeights() {
		// Weights 3 and 2 give the image pane three fifths of the sash and the settings pane two
		// fifths.
		return new int[]{3,2};
	}

}
