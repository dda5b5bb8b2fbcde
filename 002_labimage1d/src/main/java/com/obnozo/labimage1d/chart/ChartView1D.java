/*
 * Eclipse view that plots profile charts for the lanes and bands selected in an image diagram
 * editor. Selection changes, EMF resource-set changes and workflow context activations all lead
 * into updateChart. It turns the filtered selection into chart inputs, optionally rebuilds the
 * JFreeChart through createChart, and pushes it to the chart composite. A scrollable overview
 * canvas below a vertical sash is refreshed asynchronously through ChartCanvasUpdater, and two
 * sliders pan the chart once a chart selection event has sized them. Exports snapshot the chart,
 * with the overview stacked below it when the include-overview preference is set.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIChartingView;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LITextEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.chart.external.LIChartComposite;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.figure.ProfileChartFigure;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;

import ij.ImagePlus;
import ij.gui.NewImage;
import ij.measure.Calibration;
import ij.process.Blitter;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.workspace.impl.EMFOperationTransaction;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Lanes are the unit of charting: filterSelection reduces each selection to lane edit parts, and
 * each of them is cast to ILIChartingContributer to obtain its chart input.
 */
public class ChartView1D extends LIChartingView implements ITabbedPropertySheetPageContributor, ILIWorkflowListener {

	protected static final int CHART_MIN_HEIGHT = 40;

	protected static final int CHART_PADDING = 5;
	
	/**
	 * Identifier passed to IWorkbenchPage.findView by refreshOpenViews and refreshActiveView to
	 * reach the open instance of this view.
	 */
	public static final String VIEW_ID = decode("");
	
	/**
	 * Preference key. When it is false, updateMaximizedLayout hides the overview pane, and the
	 * three export methods add the overview image below the chart only when it is true.
	 */
	public static final String PREF_INCLUDE_OVERVIEW = decode("");
	
	public static final String SELECTION_CONTEXT_ID = decode("");
		
	/**
	 * Preference key read in createChart each time a chart is built, so a changed setting shows
	 * only after the next rebuild.
	 */
	public static final String PREF_SHOW_LEGEND = decode("");
	
	public static final String CHART_EDITOR_CONTEXT_ID = decode("");
	
	public static final String CHART_DATA_CONTEXT_ID = decode("");
	
	/** The LIChartComposite of the ChartView. */
	public LIChartComposite chartComposite;

	/**
	 * Both sliders start disabled; RangeSliderListener and DomainSliderListener enable and size
	 * them when the chart composite reports a chart selection event.
	 */
	Slider rangeSlider;
	Slider domainSlider;
	/**
	 * Last slider positions. A value of -1 means there is no previous position, so the next slider
	 * move only records a position and does not pan.
	 */
	double domainPanOrigin = -1;
	double rangePanOrigin = -1;
	/**
	 * Its minimum height is set by ChartCanvasUpdater from the number of inputs, which is what
	 * lets the overview scroll.
	 */
	ScrolledComposite scrollComposite;
	ChartCanvas chartCanvas;
	/**
	 * Vertical sash with the chart area on top and the overview below; setMaximized switches
	 * between showing both and showing only the chart area.
	 */
	private SashForm sashForm;
	/**
	 * Axis upper bounds read right after each chart rebuild in updateChart, once the zoom is
	 * reset. The slider listeners divide selection coordinates by them to get fractions of the
	 * full axis.
	 */
	double rangeUpperBound;
	double domainUpperBound;
	
	/**
	 * Plot insets in pixels, applied in createChart in the order top, left, bottom, right.
	 */
	public static final int LEFT_INSET = 8;
	public static final int RIGHT_INSET = 8;
	public static final int TOP_INSET = 30;
	public static final int BOTTOM_INSET = 4;

	/** The sash weight of the chart area. */
	private static final int CHART_WEIGHT = 85;
	
	/** Control flag; a non-zero value selects the alternative code paths. */
	public static int flowGuard;
	public static int mode;
	public static int x;

	/** Encoded string table, decoded on class initialization. */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * The constructor.
	 */
	public ChartView1D() {
		super();
		// Registered for workflow context changes for the lifetime of the view; dispose removes
		// the registration.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5, so the keys repeat
		// every five characters. The result is interned, so equal constants share one String
		// instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//******************************************************
	//********** Implementation of ChartView ****************
	//******************************************************
	
	/**
	 * Gets the chart composite managed by this view.
	 * 
	 * @return the chart composite managed by this view
	 */
	public ChartCompositeBase getChartComposite() {
		// Returns the LIChartComposite field typed as ChartCompositeBase; it is null until
		// createPartControl has run.
		return chartComposite;
	}
	
	public boolean canExport2App() {
		// All three export capability checks make the same license query, so one licensed feature
		// enables or disables export to application, clipboard and file together.
		boolean b = LICMManager.getInstance().isFeatureLicensed(100827, 340, 0);
		return b;
	}

	public boolean canExport2Clipboard() {
		boolean b = LICMManager.getInstance().isFeatureLicensed(100827, 340, 0);
		return b;
	}

	public boolean canExport2File() {
		boolean b = LICMManager.getInstance().isFeatureLicensed(100827, 340, 0);
		return b;
	}
	
	/**
	 * Refreshes the chart view from the page selection, if it is open.
	 */
	public static void refreshOpenViews(boolean needsUpdate) {
		// Does nothing unless the default desktop perspective is active.
		if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// If the last editor is visible it is activated first, so page.getSelection below
			// reads that editor's selection rather than that of whichever part was active.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
					isPartVisible(LIEditorUtil.getLastEditor().getWorkbenchPart())) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(LIEditorUtil.getLastEditor().getWorkbenchPart());
			}
			if (page != null) {
				ChartView1D view = (ChartView1D) page
						.findView(VIEW_ID);
				if (view != null) {
					// needsUpdate is passed through: true rebuilds the chart with createChart,
					// while false only refreshes inputs, highlights and annotations.
					view.updateFromSelection(page.getSelection(), needsUpdate);
				}
			}
		}
	}
	
	public void setFocus() {
		chartComposite.setFocus();
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class type) {
		Object theAdapter = null;
		// the following code is necessary for using TabbedPropertySheetPage
		if (type == IPropertySheetPage.class)
			theAdapter = new TabbedPropertySheetPage(this);
		else
			theAdapter = super.getAdapter(type);
		return theAdapter;
	}
	
	/**
	 * Builds the UI in a fixed order. The grid holding chart and sliders goes into the sash before
	 * the scrolled overview, so the sash weights apply to chart and overview in that order. The
	 * chart composite must exist before the sliders, whose listeners register on it, and before
	 * the canvas, which is wired to it.
	 */
	public void createPartControl(Composite parent) {
		boolean b = flowGuard!=0;
		super.createPartControl(parent);
		
		sashForm = new SashForm(parent, SWT.VERTICAL);
		
		Composite composite = createLayoutComposite(sashForm);

		createChartArea(composite);
		
		createSliders(composite);
		
		// Filler for the last cell of the two-column grid
		new Label(composite, SWT.NONE);
		
		// Second sash pane. It scrolls only vertically, because setExpandHorizontal stretches the
		// canvas to the pane width.
		scrollComposite = new ScrolledComposite(sashForm, SWT.V_SCROLL);
		Composite scrollCompositeInner = new Composite(scrollComposite, SWT.NONE);
		
		scrollCompositeInner.setLayout(new FillLayout());
		
		chartCanvas = new ChartCanvas(scrollCompositeInner, SWT.NONE);
		// The canvas and the chart composite keep references to each other.
		chartCanvas.setChartComposite(chartComposite);
		chartComposite.setChartCanvas(chartCanvas);
		chartCanvas.setBackground(ColorConstants.white);
		
		// Each resize re-queues a ChartCanvasUpdater with the current inputs, so the overview is
		// realigned with the chart's data area at its new size.
		chartCanvas.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Schedule the canvas update for the end of the event loop
				updateCanvasAsync(getInputs());
			}

		});
		scrollComposite.setContent(scrollCompositeInner);
		scrollComposite.setMinSize(scrollCompositeInner.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setAlwaysShowScrollBars(false);

		// The chart area gets 85 and the overview 15 parts of the sash height.
		sashForm.setWeights(new int[] { CHART_WEIGHT, 15});
		
		IActionBars bars = getViewSite().getActionBars();
		
		// Plug in zoom action handlers
		bars.setGlobalActionHandler(STRINGS[8], new ZoomInAction(chartComposite));
		bars.setGlobalActionHandler(STRINGS[11], new ZoomOutAction(chartComposite));
		bars.setGlobalActionHandler(STRINGS[9], new ResetZoomAction(chartComposite));
		bars.setGlobalActionHandler(STRINGS[10], new ToggleLogAction(chartComposite));
		
		// Applies the overview preference and the current workflow contexts before the view is
		// first shown.
		updateMaximizedLayout();
		
		// flowGuard was read at the start of the method, and Activator.sentinel is incremented
		// only when it was non-zero.
		if(b){
			Activator.sentinel++;
		}
	}

	/**
	 * Runs the update later on the UI thread. The canvas receives the array passed now, even if
	 * setInputs replaces the view's inputs in the meantime.
	 */
	private void updateCanvasAsync(LIChartInput[] inputs) {
		Display.getDefault().asyncExec(new ChartCanvasUpdater(this, inputs));
	}

	private Composite createLayoutComposite(Composite parent) {
		Composite layoutComposite = new Composite(parent, SWT.NONE);
		// Two columns with no spacing or margins: row one holds the chart and the vertical range
		// slider, row two the domain slider and a filler label.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layoutComposite.setLayout(layout);
		return layoutComposite;
	}

	private void createChartArea(Composite layoutComposite) {
		// The chart built by createChart becomes the composite's initial chart.
		chartComposite = new LIChartComposite(layoutComposite, SWT.NONE,
				createChart(), false, false, false, false, false, this);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		chartComposite.setLayoutData(gridData);
		chartComposite.setZoomSelectionEnabled(true);
	}

	private void createSliders(Composite layoutComposite) {
		rangeSlider = new Slider(layoutComposite, SWT.VERTICAL);
		// Both slider listeners register on the chart composite for the same custom event type.
		// Each one acts only on ChartSelectionEvent instances and disables its slider on a null
		// event.
		chartComposite.addListener(123456, new RangeSliderListener(this));
		GridData rangeSliderData = new GridData(GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL);
		rangeSlider.setLayoutData(rangeSliderData);
		rangeSlider.setEnabled(false);
		
		domainSlider = new Slider(layoutComposite, SWT.NONE);
		chartComposite.addListener(123456, new DomainSliderListener(this));
		GridData domainSliderData = new GridData(GridData.FILL_HORIZONTAL);
		domainSlider.setLayoutData(domainSliderData);
		domainSlider.setEnabled(false);
		
		// Slider moves pan the chart, while the chart events registered above only size and place
		// the thumbs.
		domainSlider.addSelectionListener(new DomainSelectionListener(this));
		rangeSlider.addSelectionListener(new RangeSelectionListener(this));
	}

	/**
	 * Creates the chart.
	 * 
	 * @return the chart
	 */
	protected JFreeChart createChart() {
		// The new chart is stored with setChart before it is configured, because the rest of the
		// method reaches it through getChart.
		XYDataset xyDataset = createDataset();
		setChart(ChartFactory.createXYLineChart(new String(),Messages.ChartView1D_xAxisDefaultLabel,Messages.ChartView1D_yAxisDefaultLabel, xyDataset, PlotOrientation.VERTICAL, true, true, false));
		// No margin after the last domain value, so the x axis ends at the data maximum.
		getChart().getXYPlot().getDomainAxis().setUpperMargin(0);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		getChart().getLegend().setVisible(store.getBoolean(PREF_SHOW_LEGEND));
		getChart().getLegend().setPosition(RectangleEdge.TOP);
		getChart().getLegend().setFrame(BlockBorder.NONE);
		XYPlot xyPlot = (XYPlot)getChart().getPlot();
		xyPlot.setNoDataMessage(Messages.DialogMessage_noDataAvailable);
		xyPlot.setBackgroundPaint(Color.WHITE);

		xyPlot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		xyPlot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		xyPlot.setInsets(new RectangleInsets(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));
		XYLineAndShapeRenderer xyLineRender = new XYLineAndShapeRenderer();

		// Null inputs keep the factory's default axis labels and title. An empty array returns
		// null before the renderer, the panning and the y bound are set. Otherwise the labels and
		// title come from the first input only.
		LIChartInput[] usedInputs = getInputs();
		if(usedInputs==null){}
		else if (usedInputs.length == 0){
			return null;
		}
		else if (usedInputs[0] != null) {
			xyPlot.getDomainAxis().setLabel(usedInputs[0].getXAxisName());
			xyPlot.getRangeAxis().setLabel(usedInputs[0].getYAxisName());
			getChart().setTitle(usedInputs[0].getPlotTitle());
			// Renderer series indices run over all inputs' non-null series in order, while the
			// flag arrays are indexed by position within each input. Example: input 0 with series
			// [a, null, b] and input 1 with [c] map a to 0, b to 1 and c to 2, and b uses the
			// flags at index 2 of input 0.
			int currentIndex = 0;
			for (int i=0; i < usedInputs.length; i++) {
				if (usedInputs[i].getXySeries() != null) {
					for (int j=0; (j < usedInputs[i]
							.getXySeries().length); j++) {
						if (usedInputs[i].getXySeries()[j] != null) {
							xyLineRender.setSeriesShapesVisible(
									currentIndex, usedInputs[i]
											.getShowPoints()[j]);
							xyLineRender.setSeriesShapesFilled(
									currentIndex, usedInputs[i]
											.getPointsFilled()[j]);
							// The false argument sets the flag without firing a renderer change
							// event.
							xyLineRender.setSeriesVisibleInLegend(
									currentIndex, usedInputs[i]
											.getShowInLegend()[j],
									false);
							xyLineRender.setSeriesLinesVisible(
									currentIndex, usedInputs[i]
									                         .getShowLines()[j]);
							currentIndex++;
						}
					}
				}
				
				// Each input's subtitles are appended to the chart's existing subtitle list, so
				// the subtitles of all inputs accumulate in input order.
				List titles = getChart().getSubtitles();
				
				if (usedInputs[i].getSubtitles() != null) {
					for (Iterator iterator = usedInputs[i]
							.getSubtitles().iterator(); iterator.hasNext(); ) {
						titles.add((iterator.next()));
					}
				}
				
				getChart().setSubtitles(titles);
			}
		}
		// Set the y-axis maximum from the bit depth of the project image
		if((Boolean) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class).getCommand(STRINGS[1]).getState(STRINGS[4]).getValue()){
			if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[3]) || LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2])){
				if(LIEditorUtil.getLastEditor() instanceof ImageDiagramEditor && LIEditorUtil.getLastEditor().getProject() instanceof Project1D){
					if(ProjectImageHelper.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject())!=null){
						Calibration calibration = ProjectImageHelper.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject()).getCalibration();
						// A 16-bit second image uses the calibrated value of 65535 as the top of
						// the y axis. Any other bit depth uses the calibrated value of 255, so an
						// uncalibrated 8-bit image tops out at 255.
						xyPlot.getRangeAxis().setUpperBound(ProjectImageHelper.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject()).getBitDepth()==16?calibration.getCValue(65535):calibration.getCValue(255));
					}
				}
			}
		}

		xyPlot.setDomainPannable(true);
		xyPlot.setRangePannable(true);
		// Replaces the factory's default renderer with the one holding the per-series flags set
		// above.
		xyPlot.setRenderer(xyLineRender);
		return getChart();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#resourceSetChanged(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	public void resourceSetChanged(final ResourceSetChangeEvent event) {
		// Handling is deferred to the UI thread with asyncExec, since it reads the selection
		// provider and updates widgets.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				handleResourceChange(event);
			}
		});
	}
	
	/**
	 * Handles a resource change event in the UI thread.
	 * 
	 * @param event the event
	 */
	private void handleResourceChange(final ResourceSetChangeEvent event) {
		boolean bool = flowGuard!=0;
		// Only commands run inside an EMF operation transaction are examined; other transactions
		// are ignored.
		if (event.getTransaction() instanceof EMFOperationTransaction) {
			Command command = ((EMFOperationTransaction) event.getTransaction()).getCommand();
			deleteHandling: {
				// When a band is deleted, each input is asked to drop that band's chart figure,
				// and the first one that held it triggers a light update. Deleting any other edit
				// part, or a band no input held, ends handling. With a non-zero flowGuard the loop
				// goes on past a match, and when inputs exist handling falls through to the checks
				// below.
				if (command instanceof LICommandDeleteEditPart) {
					EditPart editPart = ((LICommandDeleteEditPart) command).getEditPart();
					if (editPart instanceof BandEditPart) {
						LIChartInput[] inputs = getInputs();
						if (inputs != null) {
							for (int i=0; i < inputs.length; i++) {
								if (inputs[i].removeChartFigure(((BandEditPart) editPart)) != null) {
									// trigger update of data manually
									ISelection selection = getSite().getSelectionProvider().getSelection();
									getSite().getSelectionProvider().setSelection(selection);
									// Called with an empty selection and no rebuild.
									// filterSelection then yields nothing, so the current inputs
									// are kept and only highlights, annotations and the redraw are
									// refreshed.
									updateChart(new Object[] {}, false);
									if(!bool) return;
								}
							}
							if(bool) break deleteHandling;
						}
					}
					return;
				}
			}
			// A new band needs only the same light update, without rebuilding the chart.
			if (command instanceof CreateBandCommand) {
				updateChart(new Object[] {}, false);
				if(!bool) return;
			}
			// refresh after an OD calibration was applied to an image
			if (command instanceof RecordingCommand && command.getLabel().equals(com.obnozo.labimage.core.preprocessing.commands.external.Messages.SizeCalibrationDialog_applyODCommandName)) {
				for(Iterator iterator=event.getNotifications().iterator();iterator.hasNext();){
					Notification notification = (Notification) iterator.next();
					if (notification.getNotifier() instanceof Img) {
						// Each Img notification calls setAllNodeEditPartsLane1dAsManipulated(true)
						// and refreshes the open view with a rebuild. Several Img notifications in
						// one transaction therefore refresh it several times.
						AreaType1dUtils.setAllNodeEditPartsLane1dAsManipulated(true);						
						refreshOpenViews(true);
					}
				}
			}
		}
	}

	/**
	 * Asks the transactional editing domain to notify this listener only after commit, never for
	 * precommit.
	 */
	public boolean isPostcommitOnly() {
		return true;
	}

	/**
	 * Contributor id used by the TabbedPropertySheetPage that getAdapter creates.
	 */
	public String getContributorId() {
		return STRINGS[7];
	}

	protected boolean checkSelection(StructuredSelection structuredSelection) {
		// Only the first selected element decides: the selection is accepted when it is a lane or
		// a band.
		return (structuredSelection.getFirstElement() instanceof LaneEditPart || structuredSelection.getFirstElement() instanceof BandEditPart);
	}

	/**
	 * Filters the currently selected objects in order to get a list of editparts to analyse.
	 * 
	 * @param selection the selection currently active (e.g. in the workbench)
	 * @return filtered editparts that the chart view can deal with.
	 */
	protected Object[] filterSelection(Object[] selection){
		// Reduces a selection to distinct lane edit parts in first-seen order. An element whose
		// parent is a lane contributes that parent, a lane element contributes itself, and
		// elements that are not EditParts are dropped. Example: bands B1 and B2 of lane L plus L
		// itself yield just [L].
		boolean bool=flowGuard!=0;
		ArrayList result = new ArrayList();
		ArrayList parentProcessed = new ArrayList();
		for(int i=0;i < selection.length;i++){
			if(selection[i] instanceof EditPart){
				EditPart parent = ((EditPart)selection[i]).getParent();
				mainLogic: {
					if (parent instanceof LaneEditPart) {
						if (parentProcessed.contains(parent)) {
							break mainLogic;
						}
						parentProcessed.add(parent);
						result.add(parent);
						// With flowGuard zero, an element whose parent is a lane is not checked
						// itself.
						if(!bool) break mainLogic; 
					}

					if (!parentProcessed.contains(selection[i])
							&& ((selection[i]) instanceof LaneEditPart)) {
						parentProcessed.add(selection[i]);
						result.add(selection[i]);
					}
				}
			}				
		}

		return result.toArray();
	}

	/**
	 * Collects the band edit parts from the given selection.
	 */
	protected ArrayList<BandEditPart> getChartFigureParts(Object[] selection) {
		// A null selection yields an empty list.
		ArrayList<BandEditPart> result = new ArrayList<BandEditPart>();
		
		if(selection != null) {
			for (int i=0; i < selection.length; i++) {
				if (selection[i] instanceof BandEditPart) {
					result.add(((BandEditPart)selection[i]));
				}
			}
		}
		return result;
	}
	
	/**
	 * @param maximized {@code true} shows the chart and the overview, {@code false} shows only the chart area
	 */
	public void setMaximized(boolean maximized) {
		boolean b = flowGuard!=0;
		if (maximized) {
			sashForm.setMaximizedControl(null);
			if(!b) return;
		}
		// Reached when maximized is false, or also after the true branch when flowGuard is
		// non-zero. Maximizing the layout composite hides the overview pane.
		sashForm.setMaximizedControl(chartComposite.getParent());
	}
	
	public void dispose() {
		// Removes the workflow listener added in the constructor before the base class disposes
		// the view.
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this); 
		super.dispose();
	}
	
	private void updateFromSelection(ISelection selection, boolean needsUpdate) {
		// A null selection becomes an empty array; a non-null one must be a StructuredSelection.
		Object[] selArray = new Object[] {};
		if(selection!=null)
			selArray = ((StructuredSelection) selection).toArray();
		updateChart(selArray, needsUpdate);		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse
	 * .ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		boolean bool = flowGuard!=0;
		super.selectionChanged(part,selection);
		// Only selections from diagram editors and charting views are considered. Any diagram,
		// ROI, Rf line, line or text edit part in the selection clears the chart.
		if (part instanceof LIDiagramEditor || part instanceof LIChartingView) {
			Object[] selArray = ((StructuredSelection) selection).toArray();
			for(int i=0; i < selArray.length; i++){
				if (((selArray[i] instanceof DiagramEditPart) || (selArray[i] instanceof RoiEditPart)
						|| (selArray[i] instanceof RfLineEditPart) || (selArray[i] instanceof LineEditPart) || (selArray[i] instanceof LITextEditPart))) {
					clearChartInputs();
					return;
				}
		        		// A note keeps the chart only if its first source connection is a note
		        		// attachment. A note attached to a 1D lane or band node is replaced in the
		        		// array by that node, and one attached to anything else stays as it is.
		        		// With a non-zero flowGuard the chart is cleared even for an attached lane
		        		// or band.
		        		if((selArray[i] instanceof LINoteEditPart)) {
		        			LINoteEditPart notePart=(LINoteEditPart)selArray[i];
		        			if(notePart.getSourceConnections().isEmpty()||!(notePart.getSourceConnections().get(0) instanceof LINoteAttachmentEditPart)){
		        				clearChartInputs();
		        				return;
		        			}
		        			// replace the note by the lane or band it is attached to
		        			EditPart target=((LINoteAttachmentEditPart)notePart.getSourceConnections().get(0)).getTarget();
		        			if(target instanceof LINodeEditPartLane1D || target instanceof LINodeEditPartBand1D){			       		        						
								selArray[i]=target;
								if(bool) {
								clearChartInputs();
								return;
								}
								}
		        		}
			}
			// The chart is updated only for selections that come from this view or from an
			// ImageDiagramEditor.
			if (part == this || part instanceof ImageDiagramEditor) {
				Object[] filteredSelArray = filterSelection(selArray);
				boolean uptodate = false;
				// When the input count matches the filtered selection, each selected part is
				// looked up among the inputs' edit parts, and the chart is rebuilt only if one is
				// missing. Example: inputs for L1 and L2 with L1 and L3 selected finds L3 missing
				// and rebuilds. Any difference in count always rebuilds.
				if (getInputs() != null && getInputs().length > 0
						&& getInputs().length == filteredSelArray.length) {			
					for(Object object : filteredSelArray){
						uptodate = false;
						if (object instanceof EditPart) {
							for (LIChartInput input : getInputs()) {
								if (input != null && input.getEditPart() != null && input.getEditPart().equals(((EditPart) object))) {
									uptodate = true;
								}
							}

						}
						// With flowGuard zero the search stops at the first missing part, leaving
						// uptodate false.
						if(!uptodate && !bool) break;
					}
					updateChart(selArray, !uptodate);
					if(bool) updateChart(selArray, true);
				} else {
					updateChart(selArray, true);
				}
			}
			// Returns the include-overview preference, so the background is redrawn whenever the
			// preference is on, even when a workflow context has hidden the overview.
			if (updateMaximizedLayout()) {
				this.chartCanvas.drawBackgroundImage();
			}
		}
	}


	/**
	 * Removes the chart inputs and clears the chart.
	 */
	private void clearChartInputs() {
		// Does nothing when no chart exists. Inputs are nulled before updateChart so the rebuilt
		// chart starts without inputs. The canvas is then queued with null inputs, which leaves
		// its scroll height unchanged.
		if (getChart() != null) {
			setInputs(null);
			getChart().getXYPlot().setDataset(null);
			updateChart(new Object[] {}, true);
			updateCanvasAsync(getInputs());
		}
	}
	
	/*
	 * Update the chart to view results and configuration data for the given selection.
	 */
	private void updateChart(Object[] selArray, boolean needsUpdate) {
		boolean ident = flowGuard!=0;
		// Bands in the raw selection are collected first, so their figures can be highlighted
		// below.
		ArrayList<BandEditPart> setChartFigureEditparts = getChartFigureParts(selArray);

		Object[] filteredSelection = filterSelection(selArray);
		// Inputs are replaced only when the selection yields at least one lane; otherwise the
		// previous inputs stay, which is why an empty selection only refreshes.
		if(filteredSelection.length > 0){
			setInputs(new LIChartInput[filteredSelection.length]);
			for (int i=0; i < filteredSelection.length; i++){
				getInputs()[i] = ((ILIChartingContributer)filteredSelection[i]).getChartInput();
			}
		}

		// hard update: create and set chart
		if (needsUpdate) {
			// Hard update: a new chart replaces the old one, and the zoom is reset before the axis
			// upper bounds are read, so the sliders scale against the full, unzoomed axes.
			setChart(createChart());
			chartComposite.resetZoom();
			rangeUpperBound = getChart().getXYPlot().getRangeAxis().getUpperBound();
			domainUpperBound = getChart().getXYPlot().getDomainAxis().getUpperBound();
			try {
				// The canvas gets a clone of the domain axis, so zooming the main chart later does
				// not change it. A failed clone leaves the canvas axis as it was.
				chartCanvas.setDomainAxis((ValueAxis)getChart().getXYPlot().getDomainAxis().clone());
			}
			catch (Exception e) {}
		}
		// chart loaded on ChartComposite ?
		if (getInputs() != null && getChart() != null) {
			updateCanvasAsync(getInputs());

			for (int i=0; i < getInputs().length; i++){
				LIChartInput input = getInputs()[i];
				if (input != null) {
					for (int j=0; j < input.getChartFigures().length; j++){
						ProfileChartFigure figure = (ProfileChartFigure) input
								.getChartFigures()[j];
						if (setChartFigureEditparts.contains(figure.getEditPart())) {
							figure.setSelected(true);
							// With a non-zero flowGuard a matching figure is set selected and then
							// immediately deselected.
							if (ident) figure.setSelected(false);
						} else {
							figure.setSelected(false);
						}
					}
				}
			}
		}
		// Runs in every case, so annotations and the redraw also follow a light update.
		chartComposite.setChart(getChart());
		chartComposite.addChartAnnotations(getInputs());
		chartComposite.refreshChart();
	}
	
	/*
	 * Update/Reload the ChartView.
	 */
	public static void refreshActiveView() {
		// Static entry point that finds the open view on the active page and refreshes its
		// dataset; it does nothing when the view is not open.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			ChartView1D view = (ChartView1D) page
					.findView(VIEW_ID);
			if (view != null) {
				view.refreshDataset();
			}
		}
	}

	/*
	 * Refresh this view's chart dataset.
	 */
	private void refreshDataset() {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		// Unlike updateChart, only the dataset is replaced, while chart, renderer flags and labels
		// stay, and refreshChart is not called. Inputs change only when the selection yields at
		// least one lane.
		if (page != null
				&& page.getSelection() instanceof StructuredSelection) {
			Object[] objectToPut = filterSelection(((StructuredSelection) page.getSelection())
					.toArray());
			if (objectToPut.length > 0) {
				setInputs(new LIChartInput[objectToPut.length]);
				for (int i=0; i < objectToPut.length; i++) {
					getInputs()[i] = ((ILIChartingContributer) objectToPut[i])
							.getChartInput();
				}
			}
			getChart().getXYPlot().setDataset(createDataset());
			chartComposite.setChart(getChart());
			chartComposite.addChartAnnotations(getInputs());
		}
	}
	
	
	/**
	 * @param panOrigin the chart pan origin (the last slider position). <code>-1</code> if the current slider selection is the initial - the view thus needs to be reset.
	 */
	public void setDomainPanOrigin(double panOrigin) {
		// Called by DomainSliderListener after it repositions the thumb, so the next slider move
		// pans relative to that position.
		this.domainPanOrigin = panOrigin;
	}

	/**
	 * @param panOrigin the chart pan origin (the last slider position). <code>-1</code> if the current slider selection is the initial - the view thus needs to be reset.
	 */
	public void setRangePanOrigin(double panOrigin) {
		this.rangePanOrigin = panOrigin;
	}

	/**
	 * Accepts a new canvas zoom.
	 * 
	 * @param domainAxisLower the new domain (x) axis lower bound.
	 */
	public void setCanvasZoom(double domainAxisLower) {
		// Moves the overview canvas marker to the new lower bound of the domain axis.
		chartCanvas.moveMarkerTo(domainAxisLower);
	}
	
	/**
	 * Refits the layout, hiding and showing the chart overview as configured.
	 * 
	 * @return the value of the include-overview preference
	 */
	private boolean updateMaximizedLayout() {
		// The overview is hidden when either of two workflow contexts is current or the preference
		// is off, and shown otherwise. With a non-zero flowGuard the hide branch falls through,
		// and the overview is shown again.
		boolean includeOverview = Activator.getDefault()
				.getPreferenceStore()
				.getBoolean(PREF_INCLUDE_OVERVIEW);
		TreeMap contexts = LIWorkflowSelectionState.getInstance()
				.getCurrentContexts();
		if ((contexts != null && (contexts.containsKey(STRINGS[6]) || contexts.containsKey(STRINGS[5]))) 
				|| !includeOverview) {
				setMaximized(false);
				if (flowGuard == 0) {
					return includeOverview;
				}
			}
		setMaximized(true);
		return includeOverview;
	}
	
	/**
	 * Implementation for {@link ILIWorkflowListener#contextActivated(String, boolean)}
	 */
	public void contextActivated (String contextId, boolean activated) {
		if(activated) {
			updateMaximizedLayout();
			if(getSelection() != null){
				updateFromSelection(getSelection(), true);
			}
		}
	}
	
	// Export hooks
	
	@Override
	public void doExport2File(File file, int format) {
		// When the preference is set, the overview is stacked below the chart. The combined RGB
		// image has the chart's width and the sum of both heights, so a 600x400 chart and a 600x80
		// overview give 600x480. The overview is copied at x 0, so a wider overview is clipped at
		// the chart's width.
		ImagePlus chartImagePlus = LICanvasToImage
				.canvasToImage(getChartComposite());
		if (Activator.getDefault().getPreferenceStore()
				.getBoolean(ChartView1D.PREF_INCLUDE_OVERVIEW)) {
			ImagePlus overviewImagePlus = LICanvasToImage
					.canvasToImage(this.chartCanvas);
			ImagePlus combinedImagePlus = NewImage.createRGBImage(new String(),
					chartImagePlus.getWidth(), chartImagePlus.getHeight()
							+ overviewImagePlus.getHeight(), 1, 4);
			combinedImagePlus.getProcessor().copyBits(
					chartImagePlus.getProcessor(), 0, 0, Blitter.COPY);
			combinedImagePlus.getProcessor().copyBits(
					overviewImagePlus.getProcessor(), 0,
					chartImagePlus.getHeight(), Blitter.COPY);
			chartImagePlus = combinedImagePlus;
		}
		LIExportImagePlus exp = new LIExportImagePlus(chartImagePlus);
		exp.doSave(file, format);
	}

	@Override
	public void doExport2Clipboard() {
		// Display.getCurrent is non-null only on the UI thread. Only the ImageData is put on the
		// clipboard, so the SWT image can be disposed right after.
		Clipboard cb = new Clipboard(Display.getCurrent());
		ImagePlus chartImagePlus = LICanvasToImage
				.canvasToImage(getChartComposite());
		if (Activator.getDefault().getPreferenceStore()
				.getBoolean(ChartView1D.PREF_INCLUDE_OVERVIEW)) {
			ImagePlus overviewImagePlus = LICanvasToImage
					.canvasToImage(this.chartCanvas);
			ImagePlus combinedImagePlus = NewImage.createRGBImage(new String(),
					chartImagePlus.getWidth(), chartImagePlus.getHeight()
							+ overviewImagePlus.getHeight(), 1, 4);
			combinedImagePlus.getProcessor().copyBits(
					chartImagePlus.getProcessor(), 0, 0, Blitter.COPY);
			combinedImagePlus.getProcessor().copyBits(
					overviewImagePlus.getProcessor(), 0,
					chartImagePlus.getHeight(), Blitter.COPY);
			chartImagePlus = combinedImagePlus;
		}
		Image image = LISwtAwtBridge.convertAWT_SWT(chartImagePlus);
		cb.setContents(new Object[] { image.getImageData() },
				new Transfer[] { ImageTransfer.getInstance() });
		image.dispose();
		cb.dispose();
	}

	@Override
	public File[] getExport2AppFile() {
		ImagePlus chartImagePlus = LICanvasToImage
				.canvasToImage(getChartComposite());
		if (Activator.getDefault().getPreferenceStore()
				.getBoolean(ChartView1D.PREF_INCLUDE_OVERVIEW)) {
			ImagePlus overviewImagePlus = LICanvasToImage
					.canvasToImage(this.chartCanvas);
			ImagePlus combinedImagePlus = NewImage.createRGBImage(new String(),
					chartImagePlus.getWidth(), chartImagePlus.getHeight()
							+ overviewImagePlus.getHeight(), 1, 4);
			combinedImagePlus.getProcessor().copyBits(
					chartImagePlus.getProcessor(), 0, 0, Blitter.COPY);
			combinedImagePlus.getProcessor().copyBits(
					overviewImagePlus.getProcessor(), 0,
					chartImagePlus.getHeight(), Blitter.COPY);
			chartImagePlus = combinedImagePlus;
		}
		LIExportImagePlus exp = new LIExportImagePlus(chartImagePlus);
		// Builds the same image as doExport2File, writes it to a temporary file and returns it as
		// a one-element array.
		return new File[] { exp.doSaveTemp() };
	}

	@Override
	public int getDefaultFilterExtension() {
		// The default file type index comes from the workbench preference store; getInt yields 0
		// when the key is unset.
		return PlatformUI.getPreferenceStore().getInt(
				STRINGS[0]);
	}

}
