package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.ILIProjectComparison1DAnalysisTab;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTabSash;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleInsets;

/**
 * Class implementing the GUI and functionality for the analysis tab.
 *
 */
public class ProjectComparisonAnalysisTab extends LIAbstractProjectComparisonTabSash {

	//Labels
	private HashMap<Project, Label> projectLabels = new HashMap<Project, Label>();
	private Label titleLabel;

	//Canvases
	private HashMap<Project, ImageCanvas> projectCanvases= new HashMap<Project, ImageCanvas>();

	//Image data
	HashMap<Project, ArrayList<Image>> projectImages = new HashMap<Project, ArrayList<Image>>();
	HashMap<Project, ArrayList<ImagePlus>> projectImagePluses = new HashMap<Project, ArrayList<ImagePlus>>();
	private ImageCanvas overviewCanvas;
	ArrayList<Image> chartImages = new ArrayList<Image>();
	private ArrayList<XYSeriesCollection> chartDatasets = new ArrayList<XYSeriesCollection>();
	private JFreeChart chart;
	private ChartComposite chartComposite;

	//Current selection
	int currentIndex = 0;

	//Tabs
	private TabFolder tabFolder;
	private TabItem analysisTabItem;
	private TabItem treeTabItem;

	//Viewers
	private TableViewer tableViewer;
	TreeViewer treeViewer;

	//Input data
	List<Project> projects;

	//State for rebuilding
	private Composite contentComposite;
	Thread loadThread;
	boolean needsReload = true;

	private List<ILIProjectComparison1DAnalysisTab> analysisTabs = new ArrayList<ILIProjectComparison1DAnalysisTab>();

	//Encoded string constants, decoded on class initialization.
	private static final String[] STRINGS = new String[13];

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes a string constant by XOR-ing each character with a key depending on its position.
	 *
	 * @param encoded	the encoded string
	 * @return			the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Class for displaying a single lane.
	 */
	class ImageCanvas extends Canvas {

		//Data
		private Image image;
		private org.eclipse.swt.graphics.Color borderColor;
		private int borderWidth = 2;

		/**
		 * Sets the image that is to be displayed. Also sets the border color.
		 *
		 * @param image		the image to draw
		 * @param color		the border color to use
		 */
		public void setImage(Image image, org.eclipse.swt.graphics.Color color) {
			this.image = image;
			if (color != null) {
				this.borderColor = color;
			}
			redraw();
		}

		/**
		 * Constructor.
		 *
		 * @param parent	parent composite
		 * @param style		SWT styles to use
		 */
		public ImageCanvas(Composite parent, int style) {
			super(parent, style | SWT.DOUBLE_BUFFERED);

			addPaintListener(new PaintListener() {

				@Override
				public void paintControl(PaintEvent e) {
					//If the image is available, display it. Else display a placeholder message.
					if (image != null && !image.isDisposed()) {
						int imageWidth = image.getBounds().width;
						int imageHeight = image.getBounds().height;
						//Draw image
						e.gc.drawImage(image, 0, 0, imageWidth, imageHeight, 0, 0, getBounds().width, getBounds().height);
						//Draw border
						if (borderColor == null) {
							borderColor = ColorConstants.black;
						}
						e.gc.setLineWidth(borderWidth);
						e.gc.setForeground(borderColor);
						e.gc.drawRectangle(0, 0, getBounds().width, getBounds().height);
						if (!(borderColor.getBlue() == 255 && borderColor.getGreen() == 255 && borderColor.getRed() == 255)) {
							return;
						}
						//If the border is white, display a second, dashed stroke.
						e.gc.setLineStyle(SWT.LINE_DASH);
						e.gc.setForeground(ColorConstants.black);
						e.gc.drawRectangle(0, 0, getBounds().width, getBounds().height);
					} else {
						//No image
						e.gc.drawString(Messages.ProjectComparisonTabAnalysis_2, getBounds().width / 2 - 
								e.gc.textExtent(Messages.ProjectComparisonTabAnalysis_2).x / 2, getBounds().height / 2 - 
								e.gc.textExtent(Messages.ProjectComparisonTabAnalysis_2).y / 2, true);
					}
				}
			});
		}

		@Override
		public void dispose() {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
			if (borderColor != null && !borderColor.isDisposed()) {
				borderColor.dispose();
			}
			super.dispose();
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		if (event.getProperty() != null && event.getProperty().equals(STRINGS[8])) {
			//Reload the images if the event source is a project.
			if (event.getSource() instanceof Project) {
				startImageLoading();
				needsReload = true;
			}
		} else if (event.getProperty() != null && event.getProperty().equals(STRINGS[7])) {
			//Recreate the tables and fill the table and tree with data.
			createTabs();
			updateTableInput(0);
			updateTreeInput();
		} else if (event.getProperty() != null && event.getProperty().equals(STRINGS[4])) {
			//Reload the images.
			startImageLoading();
			needsReload = true;
		} else if (event.getProperty() != null && event.getProperty().equals(STRINGS[6])) {
			//Export the data of the selected tab.
			if (event.getSource() instanceof TabItem && event.getSource().equals(getItem())) {
				for (LIAbstractProjectComparisonTable table : getTables()) {
					if (table.getName().equals(tabFolder.getItem(tabFolder.getSelectionIndex()).getText())) {
						
						if (LIDialog1dProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).size() == 1) {
							LIDialog1dProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).get(0).exportData(table);
						} else if (LIDialog1dProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).size() > 1) {
							ExportDialog dialog = new ExportDialog(table);
							dialog.open();
						}
						break;
					}
				}
				
				for (ILIProjectComparison1DAnalysisTab tab : analysisTabs) {
					if (tab.getTab() == tabFolder.getItem(tabFolder.getSelectionIndex())) {
						tab.export();
						break;
					}
				}
			}
		} else if (event.getProperty() != null && event.getProperty().equals(STRINGS[5])) {
			//Take over the projects marked as shown and reload all data.
			List<Project> shownProjects = new ArrayList<Project>();
			for (Iterator<Project> it = ((LinkedHashMap<Project, Boolean>) event.getSource()).keySet().iterator(); it.hasNext();) {
				Project p = it.next();
				if (((HashMap<Project, Boolean>) event.getSource()).get(p)) {
					shownProjects.add(p);
				}
			}
			projects = shownProjects;
			updateTableInput(0);
			updateTreeInput();
			startImageLoading();
			rebuildLayout();
		}
		super.propertyChange(event);
	}

	/**
	 * Returns whether or not all necessary data is available. Used for determining if the layout can be
	 * rebuilt.
	 *
	 * @return	boolean indicating if all project data is available and up-to-date.
	 */
	final boolean hasAllData() {
		for (Project p : projects) {
			if (p instanceof Project1D) {
				Project1D project = (Project1D) p;
				if (project.getAreas().isEmpty()) {
					return false;
				}
				for (Area a : project.getAreas()) {
					if (a instanceof Roi1dArea && ((Roi1dArea) a).getChildren().isEmpty()) {
						return false;
					}
				}

			}
		}
		return true;
	}

	/**
	 * Builds or rebuilds the layout for the comparison tab.
	 */
	private void rebuildLayout() {

		if (!hasAllData()) {
			return;
		}

		Composite content = new Composite(contentComposite, SWT.NONE);

		//Set the appropriate amount of columns depending on whether the overview track is shown or not.
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[0])) {
			content.setLayout(new GridLayout(projects.size() + 2, false));
		} else {
			content.setLayout(new GridLayout(projects.size() + 1, false));
		}

		//Dispose of existing lane canvases.
		for (ImageCanvas i : projectCanvases.values()) {
			i.dispose();
		}

		//Create project labels.
		for (Project project : projects) {
			Label projectLabel = new Label(content, SWT.LEFT);
			projectLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			projectLabels.put(project, projectLabel);
		}

		//Add a label above the overview track if that is shown.
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[0])) {
			Label overViewLabel = new Label(content, SWT.CENTER);
			overViewLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			overViewLabel.setText(Messages.ProjectComparisonTabOverlay_1);
		}

		//Add the title label showing the lane name.
		titleLabel = new Label(content, SWT.CENTER);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		titleLabel.setFont(JFaceResources.getBannerFont());

		//Create the canvases for the lanes.
		for (int i = 0; i < projects.size(); i++) {
			ImageCanvas canvas = new ImageCanvas(content, SWT.NONE);
			canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			projectCanvases.put(projects.get(i), canvas);
		}

		//Create the overview canvas.
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[0])) {
			overviewCanvas = new ImageCanvas(content, SWT.NONE);
			overviewCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		}

		//Create the chart.
		chartComposite = new ChartComposite(content, SWT.NONE);
		chartComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite spaceComposite = new Composite(content, SWT.NONE);
		spaceComposite.setLayout(new FillLayout());
		spaceComposite.setLayoutData(new GridData(SWT.END, SWT.END, true, false, projects.size()+2, 1));

		final Button previousButton = new Button(spaceComposite, SWT.PUSH);
		previousButton.setText(JFaceResources.getString(STRINGS[2]));
		previousButton.addSelectionListener(new PreviousChartListener(this));

		final Button nextButton = new Button(spaceComposite, SWT.PUSH);
		nextButton.setText(JFaceResources.getString(STRINGS[1]));
		nextButton.addSelectionListener(new NextChartListener(this));

		//Replace the previously shown composite with the new one.
		if (((StackLayout) contentComposite.getLayout()).topControl != null &&
				!((StackLayout) contentComposite.getLayout()).topControl.isDisposed()) {
			((StackLayout) contentComposite.getLayout()).topControl.dispose();
		}
		((StackLayout) contentComposite.getLayout()).topControl = content;
		contentComposite.layout();
	}

	/**
	 * Starts image loading in a separate thread.
	 */
	private void startImageLoading() {
		loadThread = new Thread(new LaneImageLoader(this)) ;
		loadThread.start();
	}
	
	@Override
	public void buildFirstPane(Composite contents) {
		contents.addDisposeListener(new ImageDisposeListener(this));
		projects = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects();
		contents.setLayout(new StackLayout());
		contents.setLayoutData(new GridData(GridData.FILL_BOTH));
		contentComposite = contents;
		getItem().getParent().addSelectionListener(new TabSelectionListener(this));
		//Start off loading the images and build the lane display.
		startImageLoading();
		rebuildLayout();
	}

	@Override
	public void buildSecondPane(Composite parent) {

		parent.setLayout(new GridLayout());
		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (IConfigurationElement config : Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[10], STRINGS[9])) {
			try {
				if (config.getName().equals(STRINGS[12])) {
					ILIProjectComparison1DAnalysisTab tab = (ILIProjectComparison1DAnalysisTab) config.createExecutableExtension(STRINGS[11]);
					analysisTabs.add(tab);
					tab.createTabItem(tabFolder);
					getItem().getParent().addSelectionListener(new AnalysisTabSelectionListener(this, tab));
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		analysisTabItem = new TabItem(tabFolder, SWT.NONE);
		treeTabItem = new TabItem(tabFolder, SWT.NONE);
		createTabs();

	}

	/**
	 * Creates the overview images and the chart data for every lane index.
	 */
	final void updateChartImages() {
		//Clear current data.
		chartDatasets.clear();
		chartImages.clear();
		for (int j = 0; j < maxImageCount(); j++) {
			List<XYSeries> datasets = new ArrayList<XYSeries>();
			HashMap<Project, ImagePlus> imagePlusMap = new HashMap<Project, ImagePlus>();

			for (Project project : projects) {
				if (projectImagePluses.get(project) == null || projectImagePluses.get(project).isEmpty()) {
					continue;
				}
				imagePlusMap.put(project, projectImagePluses.get(project).get(j));

				//Build the intensity series for the chart.
				XYSeries series = ComparisonImageUtil.buildIntensitySeries(projectImagePluses.get(project).get(j).getProcessor(), project.getName());
				datasets.add(series);
			}
			if (!imagePlusMap.isEmpty()) {
				chartImages.add(LISwtAwtBridge.convertAWT_SWT(ComparisonImageUtil.mergeProjectImages(projects, imagePlusMap)));
			}

			//Build the data for the chart.
			XYSeriesCollection xySeriesData = new XYSeriesCollection();
			for (XYSeries s : datasets) {
				xySeriesData.addSeries(s);
			}
			chartDatasets.add(xySeriesData);
		}
	}

	/**
	 * Returns the amount of lanes that can be browsed, which is the lowest lane count amongst the
	 * loaded projects.
	 *
	 * @return	the amount of lanes in the current selection of projects, or -1 if no images are loaded
	 */
	final int maxImageCount() {
		int lowestImageCount = -1;
		for (Project project : projects) {
			if (projectImagePluses.get(project) == null || projectImagePluses.get(project).size() <= 0) {
				continue;
			}
			if (lowestImageCount == -1 || lowestImageCount > 0 && projectImagePluses.get(project).size() <= lowestImageCount) {
				lowestImageCount = projectImagePluses.get(project).size();
			}
		}
		return lowestImageCount;
	}

	/**
	 * Creates a new chart based on the passed data.
	 *
	 * @param dataset	the data used for the generation of the chart
	 * @return			the generated chart
	 */
	private JFreeChart createChart(final XYDataset dataset) {
		// create the chart...
		final JFreeChart chart = ChartFactory.createXYLineChart(
				null,      // chart title
				null,                     // x axis label
				null,                     // y axis label
				dataset,                  // data
				PlotOrientation.HORIZONTAL,
				false,                     // include legend
				false,                     // tooltips
				false                     // urls
		);

		//Set up the axes and insets.
		chart.getXYPlot().getDomainAxis().setInverted(true);
		chart.getXYPlot().getDomainAxis().setVisible(false);
		chart.getXYPlot().getRangeAxis().setVisible(false);
		chart.getXYPlot().getRangeAxis().setInverted(false);
		chart.getXYPlot().getDomainAxis().setUpperMargin(0);
		chart.getXYPlot().setInsets(new RectangleInsets(0, 0, 0, 0));
		chart.getXYPlot().setAxisOffset(new RectangleInsets(0, 0, 1, 1));

		chart.setBackgroundPaint(Color.white);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setAutoPopulateSeriesStroke(false);
		for (int i = 0; i < projects.size(); i++) {
			renderer.setSeriesPaint(i, ProjectColors.getInstance().getAwtColor(projects.get(i)));
			renderer.setSeriesShapesVisible(i, false);
		}

		chart.getXYPlot().setRenderer(renderer);
		return chart;
	}

	/**
	 * Updates the chart so that it displays data connected to the passed index.
	 *
	 * @param index		the index of the data to display in the chart
	 */
	private void updateChart(int index) {
		if (chartDatasets != null && chartDatasets.size() > 0) {
			chart = this.createChart(chartDatasets.get(index));
			chartComposite.setChart(chart);
			chartComposite.forceRedraw();
		} else {
			chart = this.createChart(new XYSeriesCollection());
			chartComposite.setChart(chart);
			chartComposite.forceRedraw();
		}
	}

	/**
	 * Changes the current selection of lanes for display to those corresponding to the passed index.
	 *
	 * @param index		the index of the lanes in the current project selection to show
	 */
	void updateSelection(int index) {

		//Set the lane images corresponding to the index and set the lane labels.
		for (Project project : projects) {
			Control labelControl = projectLabels.get(project);

			//Shorten the project name so that it fits the size of the label.
			String labelText = project.getName();
			projectLabels.get(project).setText(fitTextToWidth(labelText, labelControl));

			projectCanvases.get(project).setImage(projectImages.get(project).get(index), ProjectColors.getInstance().getSwtColor(project));
		}

		//Set the title label.
		titleLabel.setText(findLane(index).getName());

		//Fill the table with the selected lane's data.
		updateTableInput(index);

		//Update the overview track image.
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[0])) {
			overviewCanvas.setImage(chartImages.get(index), null);
		}

		//Set the chart.
		this.updateChart(index);

	}

	/**
	 * Searches through all projects to find a lane corresponding to the passed index.
	 *
	 * @param index		the lane index to find
	 * @return			the lane corresponding to the passed lane index amongst the currently loaded projects
	 */
	private Lane1dArea findLane(int index) {
		for (Project project : projects) {
			if (!(project instanceof Project1D)) {
				continue;
			}
			for (Area roi : project.getAreas()) {
				for (int i = 0; i < roi.getChildren().size(); i++) {
					if (roi instanceof Roi1dArea) {
						int laneCount = 0;
						for (Area a : roi.getChildren()) {
							if (a instanceof Lane1dArea) {
								if (laneCount == index) {
									return (Lane1dArea) a;
								}
								++laneCount;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Shortens text so that it fits into a control and appends a suffix to the shortened text.
	 *
	 * @param text			the text from which a label will be constructed.
	 * @param labelControl	the label onto which the text will be placed.
	 * @return				the label text
	 */
	private String fitTextToWidth(String text, Control labelControl) {
		String labelText = new String();
		String appendix = STRINGS[3];
		GC gc = new GC(labelControl);
		int labelWidth = labelControl.getBounds().width;
		int appendixLength = gc.textExtent(appendix).x;

		for (int i = 0; i < text.length(); i++) {
			if (gc.textExtent(labelText).x + appendixLength < labelWidth) {
				labelText += text.charAt(i);
			} else {
				break;
			}
		}
		gc.dispose();
		if (labelText.length() == 0) {
			return text;
		} else {
			return labelText + appendix;
		}
	}
	
	/**
	 * Creates the tabs for the tab folder.
	 */
	private void createTabs() {
		for (LIAbstractProjectComparisonTable table : getTables()) {
			Composite tableComposite = new Composite(tabFolder, SWT.NONE);
			tableComposite.setLayout(new GridLayout());
			if (table instanceof ComparisonColumnTable) {
				analysisTabItem.setText(table.getName());
				tableViewer = (TableViewer) table.createColumnViewer(tableComposite);
				analysisTabItem.setControl(tableComposite);
				updateTableInput(0);
			}
			if (table instanceof LaneComparisonTable) {
				treeTabItem.setText(table.getName());
				this.treeViewer = (TreeViewer) table.createColumnViewer(tableComposite);
				treeTabItem.setControl(tableComposite);
				updateTreeInput();
				Composite treeViewToggleComposite = new Composite(tableComposite, SWT.NONE);
				treeViewToggleComposite.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));
				treeViewToggleComposite.setLayout(new GridLayout(2, true));
				Button collapseAllButton = new Button(treeViewToggleComposite, SWT.PUSH);
				collapseAllButton.setLayoutData(new GridData(GridData.FILL_BOTH));
				collapseAllButton.setText(Messages.ProjectComparisonTabAnalysis_3);
				collapseAllButton.addSelectionListener(new CollapseTreeListener(this));
				Button expandAllButton = new Button(treeViewToggleComposite, SWT.PUSH);
				expandAllButton.setLayoutData(new GridData(GridData.FILL_BOTH));
				expandAllButton.setText(Messages.ProjectComparisonTabAnalysis_4);
				expandAllButton.addSelectionListener(new ExpandTreeListener(this));
			}
		}
	}

	/**
	 * Updates the input of the table viewer.
	 * 
	 * @param index		the lane index for which data is requested.
	 */
	private void updateTableInput(int index) {
		if (tableViewer == null || tableViewer.getTable().isDisposed()) {
			return;
		}
		List<Band1dArea> input = new ArrayList<Band1dArea>();
		for (Project p : projects) {
			for (Area area : p.getAreas()) {
				if (area instanceof Roi1dArea) {
					int laneCount = 0;
					for (Area a : area.getChildren()) {
						if (a instanceof Lane1dArea) {
							if (laneCount ==  index) {
								for (Area stripe : a.getChildren()) {
									if (stripe instanceof Band1dArea) {
										input.add((Band1dArea) stripe);
									}
								}
							}
							++laneCount;
						}
					}
				}
			}
		}
		tableViewer.setInput(input);
	}
	
	/**
	 * Updates the input of the tree viewer.
	 */
	private void updateTreeInput() {
		treeViewer.setInput(projects);
		treeViewer.expandToLevel(2);
	}

	@Override
	public String getTabTitle() {
		return Messages.ProjectComparisonTabAnalysis_1;
	}

	@Override
	public int[] getDefaultWeights() {
		return new int[]{1, 2};
	}
	
	
	/**
	 * Dialog for choosing one of several exporters for a table.
	 */
	class ExportDialog extends Dialog {

		private final LIAbstractProjectComparisonTable table;

		protected ExportDialog(LIAbstractProjectComparisonTable table) {
			super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
			this.table = table;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			
			newShell.setText(Messages.Export);
		}
		
		@Override
		protected Control createButtonBar(Composite parent) {
			return null;
		}
		

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);

			//Create label.
			Label exportLabel = new Label(composite, SWT.NONE);
			exportLabel.setText(Messages.ProjectComparisonTab1dAnalysis_0);


			for (final ILIProjectComparisonTableExporter exporter : LIDialog1dProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId())) {
				Button exporterButton = new Button(composite, SWT.NONE);
				exporterButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				exporterButton.setText(exporter.getName());
				exporterButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						exporter.exportData(table);
						ExportDialog.this.close();
					}
				});
			}
			
			return composite;
		}
		
		
		
	}
	
}
