/*
 * Builds a PDF report for the project open in the last active 1D editor by filling a BIRT
 * run-and-render task and then running it. toExecute shows an options dialog for picking a
 * reference lane and saves the editor if it is dirty. It then loads the report design from below
 * the install location and, inside a progress dialog, fills the task's application context with
 * project metadata, encoded diagram and project images, per-lane images and JFreeChart profile
 * charts, and background-method text. After rendering to a temporary file, it can open that file
 * and copy it to a folder named by command parameters. The dialog writes selectedIndex and flips
 * the static toggled flag, and later steps read both, so the dialog must run first.
 */
package com.obnozo.labimage1d.epo;

import com.obnozo.labimage.core.birt.report.oda.ecore.util.ReportSourceObjectRegistry;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.dshsk.epo.report.LaneAreaCollector;
import com.obnozo.labimage1d.external.LIHelperLaneImage;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.external.commands.parametervalues.LIBackgroundRadioButtonGroupValues;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartMwLine1D;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;

import datamodel1dEpo.Lane1dAreaEpo;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * A command handler that reports feature number 9 to its base class and is enabled only when
 * isLicensed allows it.
 */
public class EpoReportHandler extends NOAbstract1DCommandDefaultHandler {

	/**
	 * The lookup table built by the static initializer at the end of the class. Its entries serve
	 * as context keys, parameter names and file name parts, and it is not changed after class
	 * initialization.
	 */
	private static final String[] strings;
	/**
	 * Assigned once in the static initializer, using the same five keys as the string table.
	 */
	public static final String ENTRY_NAME;
	private static final String ENTRY_SUFFIX;
	/**
	 * Position of the reference lane in the flat list of lanes across all ROIs, which is the same
	 * order the dialog's combo uses. It is set from the preference store or a combo change, and
	 * putLaneImages reads it.
	 */
	private int selectedIndex = 0;
	/**
	 * A static flag shared by every instance and the dialog. When it is true, toExecute stops if
	 * the editor is still dirty after saving, putReportContext keeps the full project name, and
	 * the dialog shows the first lane.
	 */
	public static boolean toggled = false;

	public Object toExecute(ExecutionEvent event) {
		if (new EpoOptionsDialog().open() == Window.OK) {
			// The user is asked about saving only when the command carries no parameters. A
			// parameterized call, such as one with a save-to folder, saves without asking.
			boolean promptToSave = event.getParameters().isEmpty();

			ILIEditor diagramEditor = LIEditorUtil.getLastEditor();
			if (diagramEditor != null && diagramEditor.isDirty()) {
				if (promptToSave) {
					if (!MessageDialog.openQuestion(LIHelperPlatform
							.getDisplay().getActiveShell(),
							Messages.CreateReport1dHandler_0,
							Messages.CreateReport1dHandler_1)) {
						return null;
					}
					diagramEditor.doSave(null);
					// When toggled is set, a save that leaves the editor dirty ends the command
					// without a report.
					if (toggled && diagramEditor.isDirty())
						return null;
				} else
					diagramEditor.doSave(null);
			}

			// This check runs after the save block, so a missing editor skips both saving and
			// reporting.
			if (diagramEditor == null)
				return null;

			// Set report context information
			ReportSourceObjectRegistry.getInstance().setCurrentProjectId(
					diagramEditor.getProject().getId());

			// Create report
			EngineConfig config = new EngineConfig();
			// The handler's own class loader goes into the engine configuration under a table key
			// before the engine is created.
			config.getAppContext().put(strings[13],
					getClass().getClassLoader());
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject(strings[11]);
			IReportEngine engine = factory.createReportEngine(config);
			try {
				File rootDir = new File(org.eclipse.core.runtime.Platform
						.getInstallLocation().getURL().getFile());
				// The design path is four table entries joined with the platform separator below
				// the install directory.
				String reportPath = rootDir.getAbsolutePath() + File.separator
						+ strings[14] + File.separator + strings[12]
						+ File.separator + strings[21] + File.separator
						+ strings[22];

				File reportFile = new File(reportPath);
				if (reportFile == null || !reportFile.exists()) {
					MessageDialog.openError(LIHelperPlatform.getDisplay()
							.getActiveShell(), Messages.Error,
							Messages.CommandHandler1dCreateQuantificationReport_1);
					return null;
				}

				// A single task both runs and renders the design, so every context entry must be
				// in place before task.run.
				IRunAndRenderTask task = engine.createRunAndRenderTask(engine
						.openReportDesign(reportFile.getAbsolutePath()));
				PDFRenderOption renderOptions = new PDFRenderOption();
				renderOptions.setOutputFormat(strings[16]);
				// The temporary file takes its prefix and suffix from the table and is deleted
				// when the JVM exits. Only the copy made below outlasts the session.
				File file = File.createTempFile(strings[17], strings[18]);
				file.deleteOnExit();
				renderOptions.setOutputFileName(file.getAbsolutePath());
				task.setRenderOption(renderOptions);

				IRunnableWithProgress op = new IRunnableWithProgress() {
					// This local array shadows the handler's table, so strings[0] to strings[3]
					// inside run refer to these four entries, not to the outer ones.
					private static final String[] strings = {
							decode("", 37, 60, 112, 93, 69),
							decode("", 37, 60, 112, 93, 69),
							decode("", 37, 60, 112, 93, 69),
							decode("", 37, 60, 112, 93, 69) };

					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						monitor.setTaskName(Messages.CreateReport1dHandler_taskname);
						putReportContext(task);
						
						// One raw project image, then three diagram snapshots with labels. The
						// second adds lanes and the third adds lanes and MW lines.
						addProjectImage(task, strings[1], false);
						addDiagramImage(task, strings[0], true, false, false, false, false, true);
						addDiagramImage(task, strings[2], true, true, false, false, false, true);
						addDiagramImage(task, strings[3], true, true, false, true, false, true);

						// Lane images and charts come before the background text, and both come
						// after the report context, all before validation and run.
						putLaneImages(task);
						
						putBackgroundParameters(task);

						task.validateParameters();

						try {
							// The engine exception is caught here so task.close still runs
							// afterwards.
							task.run();
						} catch (EngineException e) {
							e.printStackTrace();
						}
						
						task.close();
					}
				};
				// The JFace arguments (false, false) run the operation on the UI thread without a
				// cancel button, which blocks until the task is closed.
				new ProgressMonitorDialog(LIHelperPlatform
						.getDisplay().getActiveShell()).run(false, false, op);

				engine.destroy();

				// A missing "open" parameter or one that parses as true launches the PDF with the
				// system's associated program.
				String open = event.getParameter(strings[19]);
				if (open == null || (open != null) && Boolean.parseBoolean(open))
					Program.launch(file.toURI().toURL().toString());

				// The PDF is copied only when both the folder and the file name are non-empty. The
				// folder is created if needed, and the copy gets the same suffix as the temporary
				// file.
				String saveTo = event.getParameter(strings[15]);
				String filename = event.getParameter(strings[20]);
				if (saveTo != null && !saveTo.isEmpty() && filename != null
						&& !filename.isEmpty()) {
					File dir = new File(saveTo);
					if (!dir.exists())
						dir.mkdirs();
					LIHelperPlatform.copyFile(file, new File(saveTo
							+ File.separator + filename + strings[18]));
				}
			} catch (EngineException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Each value is read from the last editor's project. The first image in the stack must carry
	 * the setting named by strings[8] as a SettingValueLong holding epoch milliseconds.
	 */
	private void putReportContext(final IRunAndRenderTask task) {
		String contextValue = strings[6];
		task.getAppContext().put(strings[9], contextValue);

		task.getAppContext().put(strings[4], LIEditorUtil.getLastEditor().getProject().getDateCreate());
		long timestamp = ((SettingValueLong) LIHelperDevices.getSettingFromExtendedImage(
				(ExtendedImage) LIEditorUtil.getLastEditor().getProject().getImageStack().get(0), strings[8])
				.getValue()).getValueLong();
		// The timestamp is formatted in the default locale as a medium date with a short time.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
		task.getAppContext().put(strings[5], dateFormat.format(new Date(timestamp)));

		String projectName = LIEditorUtil.getLastEditor().getProject().getName();

		if (projectName.contains("")) {
			task.getAppContext().put(strings[3], projectName.substring(0, projectName.lastIndexOf("")));
			// When toggled, this overwrites the shortened name under the same key with the full
			// project name.
			if(toggled)
				task.getAppContext().put(strings[3], projectName);
		} else
			task.getAppContext().put(strings[3], projectName);

		// This second key always gets the full project name, whatever the branch above stored.
		task.getAppContext().put(strings[7], LIEditorUtil.getLastEditor().getProject().getName());
	}

	/**
	 * Lane i of the collector gets the key strings[0]+i. For a lane with method m and parameters
	 * [2.0, 5.0], the value is label[m] + strings[1] + "2.0" + strings[2] + "5.0" + strings[2],
	 * and the last two characters are then dropped.
	 */
	private void putBackgroundParameters(final IRunAndRenderTask task) {
		List<Lane1dAreaEpo> lanes = LaneAreaCollector.getInstance().getLanes();
		for (int i=0; i<lanes.size();i++) {	
			// The lane's background method is used directly as an index into the radio-button
			// values array, so it must lie within that array.
			String parameterLine = LIBackgroundRadioButtonGroupValues.getValuesArray()[lanes.get(i).getBackgroundMethod()];
			if(lanes.get(i).getBackgroundParameter().size() != 0){
				parameterLine += strings[1];
				for(Double d: lanes.get(i).getBackgroundParameter()){
					parameterLine += d + strings[2];
				}
				parameterLine = parameterLine.substring(0,parameterLine.length()-2);
				parameterLine+= "";
			}
			task.getAppContext().put(new StringBuilder(strings[0]).append(i).toString(), parameterLine);
		}
	}

	/**
	 * Each lane gets four images keyed by a table prefix plus its number: the lane with MW lines,
	 * its profile chart, the chart overlaid with the reference lane, and the lane redrawn with its
	 * own contrast range.
	 */
	private void putLaneImages(final IRunAndRenderTask task) {
		ILIEditor diagramEditor = LIEditorUtil.getLastEditor();

		if (diagramEditor instanceof LIDiagramEditor && diagramEditor.getProject() instanceof Project1D) {
			// the lanes of all ROIs, in the order of the options dialog's lane combo
			List<Object> lanes = new ArrayList<Object>();
			// The first pass collects every lane of every ROI into one list in the combo's order.
			// Its indexes supply both the lane numbers and selectedIndex.
			for (Object child : ((LIDiagramEditor) diagramEditor).getDiagramEditPart().getChildren())
				if (child instanceof LINodeEditPartRoi1D)
					lanes.addAll(((LINodeEditPartRoi1D) child).getFilteredAndSortedChildrenForLanes());
			for (Object child : ((LIDiagramEditor) diagramEditor).getDiagramEditPart().getChildren()) {
				if (!(child instanceof LINodeEditPartRoi1D))
					continue;
				LINodeEditPartRoi1D roiPart = (LINodeEditPartRoi1D) child;
				ArrayList<NOAbstractNodeEditPartLane1D> rois = roiPart.getFilteredAndSortedChildrenForLanes();
				for (int i = 0; i < rois.size(); i++) {
					// The number is the lane's position in the flat list, not its index i within
					// the ROI. Example: the second lane of the second ROI, after a first ROI with
					// 3 lanes, gets number 4.
					int number = lanes.indexOf(rois.get(i));
					ImageProcessor iprocessor = LIHelperLaneImage.getLaneImage(rois.get(i), true, true, true, 1);
					// ImageJ's rotateRight returns the image turned 90 degrees clockwise. The same
					// rotated processor is reused for the contrast image below.
					iprocessor = iprocessor.rotateRight();

					ColorProcessor colorProcessor = drawMwLines(iprocessor, rois, i);

					try {
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						ImageIO.write(colorProcessor.getBufferedImage(), strings[10],
								output);
						task.getAppContext().put(
								new StringBuilder(strings[24]).append(number).toString(),
								output.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Chart
					LINodeEditPartLane1D laneEdit = (LINodeEditPartLane1D) rois.get(i);
					Lane1dAreaEpo lane = (Lane1dAreaEpo) ((Node) laneEdit.getModel()).getElement();
					// getChartInput is called before the series is read, and its return value is
					// ignored.
					laneEdit.getChartInput();
					XYSeries series = laneEdit.getXYSeries()[0];
					BufferedImage chartImage = createLaneChart(
							new XYSeriesCollection(series), rois, i);
					try {
						ByteArrayOutputStream output = new ByteArrayOutputStream();						
						ImageIO.write(chartImage, strings[10], output);
						task.getAppContext().put(new StringBuilder(strings[25]).append(number).toString(), output.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Combine Charts
					LINodeEditPartLane1D reference = (LINodeEditPartLane1D)lanes.get(selectedIndex);
					reference.getChartInput();
					XYSeries referenceSeries = reference.getXYSeries()[0];
					XYSeriesCollection dataset = new XYSeriesCollection();
					dataset.addSeries(referenceSeries);
					dataset.addSeries(series);
					chartImage = createLaneChart(dataset, rois, i);

					try {
						ByteArrayOutputStream output = new ByteArrayOutputStream();						
						ImageIO.write(chartImage, strings[10], output);
						task.getAppContext().put(new StringBuilder(strings[26]).append(number).toString(), output.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Contrast MwLines
					iprocessor.setMinAndMax(lane.getMin(), lane.getMax());
					colorProcessor = drawMwLines(iprocessor, rois, i);

					try {
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						ImageIO.write(colorProcessor.getBufferedImage(), strings[10],
								output);
						task.getAppContext().put(
								new StringBuilder(strings[23]).append(number).toString(),
								output.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	/**
	 * Sets the static LIEditor1d display flags and keeps them after returning, so the last call in
	 * run decides what the editor shows afterwards. RF lines and grimace are always switched off
	 * here.
	 */
	private void addDiagramImage(final IRunAndRenderTask task,
			final String parameterName, final boolean SHOW_ROIS, final boolean SHOW_LANES,
			final boolean SHOW_BANDS, final boolean SHOW_MW_LINES, final boolean SHOW_MW_VALUES, final boolean SHOW_LABELS) {
		ILIEditor diagramEditor = LIEditorUtil.getLastEditor();

		if (diagramEditor instanceof LIDiagramEditor && diagramEditor.getProject() instanceof Project1D) {
			LIEditor1d.SHOW_ROIS = SHOW_ROIS;
			LIEditor1d.SHOW_LANES = SHOW_LANES;
			LIEditor1d.SHOW_BANDS = SHOW_BANDS;
			LIEditor1d.SHOW_MW_LINES = SHOW_MW_LINES;
			LIEditor1d.SHOW_MW_VALUES = SHOW_MW_VALUES;
			LIEditor1d.SHOW_RF_LINES = false;
			LIEditor1d.SHOW_GRIMACE = false;

			ImagePlus printModeImagePlus = ((LIDiagramEditor) diagramEditor)
					.getDiagramImagePlusWithFiguresPrintMode(1.0);

			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				BufferedImage image;
				if(SHOW_LABELS)
					image = drawLaneLabels(printModeImagePlus,(Project1D) diagramEditor.getProject());
				else
					image = printModeImagePlus.getBufferedImage();
				
				// The image is encoded in the ImageIO format named by strings[10] and stored as a
				// byte array under the given parameter name.
				ImageIO.write(image, strings[10], output);
				task.getAppContext().put(parameterName, output.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void addProjectImage(final IRunAndRenderTask task,
			final String parameterName, final boolean SHOW_LABELS) {
		ILIEditor diagramEditor = LIEditorUtil.getLastEditor();

		// Nothing is added unless the last editor is a diagram editor holding a Project1D.
		if (diagramEditor instanceof LIDiagramEditor && diagramEditor.getProject() instanceof Project1D) {
			ImagePlus projectImagePlus = diagramEditor.getProject()
					.getImagePlus(0, 2);
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				BufferedImage image;
				if(SHOW_LABELS)
					image = drawLaneLabels(projectImagePlus,(Project1D) diagramEditor.getProject());
				else
					image = projectImagePlus.getBufferedImage();
				ImageIO.write(image, strings[10], output);
				task.getAppContext().put(parameterName, output.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each MW line child of the lane's ROI becomes a cyan horizontal line across the full width.
	 * Its row is the MW line's coordinate at this lane's index minus the lane figure's top.
	 * Example: y 340 with a lane top of 300 gives row 40.
	 */
	private ColorProcessor drawMwLines(ImageProcessor iprocessor, List<NOAbstractNodeEditPartLane1D> rois, int index){
		ColorProcessor cp = (ColorProcessor)iprocessor.convertToRGB();
		cp.setColor(Color.CYAN);
		
		for (Object child : rois.get(index).getParent().getChildren()) {
			if(child instanceof NOAbstractNodeEditPartMwLine1D) {
				List<Coordinate> coordinates = ((NOAbstractNodeEditPartMwLine1D) child).getAreaCoordinates();				
				LIAreaFigure laneEpo = (LIAreaFigure) rois.get(index).getFigure();

				// An MW line with no coordinate for this index is skipped.
				if(coordinates != null && coordinates.size() > index)
					cp.drawLine(0, coordinates.get(index).getY()-laneEpo.getBounds().y,
							iprocessor.getWidth(), coordinates.get(index).getY()-laneEpo.getBounds().y);
			}
		}
		return cp;
	}
	
	/**
	 * In the horizontal orientation the domain axis, which carries position along the lane, runs
	 * vertically, and inverting it puts position 0 at the top. Axes are hidden and insets are
	 * zero, so the plot fills the 200 by 550 pixel image.
	 */
	private BufferedImage createLaneChart(XYSeriesCollection dataset, List<NOAbstractNodeEditPartLane1D> rois, int index){
		JFreeChart chart = ChartFactory.createXYLineChart(null, null, null, dataset,
				PlotOrientation.HORIZONTAL, false, false, false);
		

		chart.getXYPlot().getDomainAxis().setInverted(true);
		chart.getXYPlot().getDomainAxis().setVisible(false);
		chart.getXYPlot().getRangeAxis().setVisible(false);
		chart.getXYPlot().getRangeAxis().setInverted(false);

		chart.getXYPlot().getDomainAxis().setUpperMargin(0);
		double minY = Double.MAX_VALUE;
		if (dataset != null) {
			for (Object seriesObject : dataset.getSeries()) {
				if (seriesObject instanceof XYSeries
						&& ((XYSeries) seriesObject).getMinY() < minY) {
					minY = ((XYSeries) seriesObject).getMinY();
				}
			}
		}
		// Double.MAX_VALUE still stands only when no series was found, and the range axis then
		// keeps its automatic lower bound.
		if (minY != Double.MAX_VALUE)
			chart.getXYPlot().getRangeAxis().setLowerBound(minY);

		chart.getXYPlot().setInsets(new RectangleInsets(0, 0, 0, 0));
		chart.getXYPlot().setAxisOffset(new RectangleInsets(0, 0, 1, 1));
				
		chart.setBackgroundPaint(Color.white);
		
		for(Object child: rois.get(index).getParent().getChildren()){		
			if(child instanceof NOAbstractNodeEditPartMwLine1D){	
				List<Coordinate> coordinates = ((NOAbstractNodeEditPartMwLine1D)child).getAreaCoordinates();	
				LIAreaFigure laneEpo = (LIAreaFigure) rois.get(index).getFigure();
								
				// Each MW line becomes a cyan segment at its lane-relative position, spanning
				// range 0 to the axis upper bound as it is at this point, after the lower bound
				// was set.
				if(coordinates != null && coordinates.size() > index)
					chart.getXYPlot().addAnnotation(new XYLineAnnotation(coordinates.get(index).getY()-laneEpo.getBounds().y, 0, coordinates.get(index).getY()-laneEpo.getBounds().y, chart.getXYPlot().getRangeAxis().getUpperBound(), new BasicStroke(), Color.CYAN));
								
			}
		}

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		// With auto-population of series strokes off, all series use the renderer's default
		// stroke. Shapes are turned off for each series below, so only lines show.
		renderer.setAutoPopulateSeriesStroke(false);

		for (int serie = 0; serie < dataset.getSeriesCount(); serie++) {
			renderer.setSeriesShapesVisible(serie, false);
		}
		chart.getXYPlot().setRenderer(renderer);

		return chart.createBufferedImage(200, 550);
	}
	
	/**
	 * The source image is copied onto a white RGB canvas 50 pixels wider and 160 pixels taller.
	 * The top band holds each collected lane's name, rotated -45 degrees, at the midpoint of its
	 * first and last x (100 and 140 give 120) with baseline 150.
	 */
	private BufferedImage drawLaneLabels(ImagePlus image, Project1D project){
		int bandLine = 160;
		ImageProcessor processor = new ColorProcessor(image.getWidth()+50, image.getHeight()+bandLine);
		processor.setColor(Color.WHITE);
		processor.fill();

		ImageProcessor ip = image.getProcessor();
		// copyBits into a ColorProcessor needs an RGB source, so other processor types are
		// converted first.
		if (!(ip instanceof ColorProcessor)) {
			ip = ip.convertToRGB();
		}
		processor.copyBits(ip, 0, bandLine, Blitter.COPY);
		
		AffineTransform at = new AffineTransform();
		at.rotate(Math.toRadians(-45));
		Font font = new Font(null,Font.PLAIN,20);
		font = font.deriveFont(at);

		BufferedImage bi = processor.getBufferedImage();
		Graphics2D g2d = (Graphics2D) bi.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(font);
		g2d.setColor(Color.BLACK);
		
		for(Lane1dAreaEpo lane: LaneAreaCollector.getInstance().getLanes()){		
			g2d.drawString(lane.getName(), ((Coordinate) lane.getCoordinates().get(0)).getX() +  (((Coordinate) lane.getCoordinates().get(lane.getCoordinates().size()-1)).getX() - ((Coordinate) lane.getCoordinates().get(0)).getX())/2, bandLine-10);
		}
		
		return bi;
	}

	@Override
	protected int getFeatureID() {
		return 9;
	}

	/**
	 * Enablement follows isLicensed from the base class.
	 */
	@Override
	public boolean isEnabled() {
		return isLicensed();
	}

	/**
	 * An inner class, so a selection writes straight into the handler's selectedIndex. The combo
	 * lists lane names ROI by ROI in the same order putLaneImages uses, so a combo index equals a
	 * lane number.
	 */
	class EpoOptionsDialog extends Dialog {
		private static final String preferenceKey = decode("", 35, 89, 91, 30, 11);

		protected EpoOptionsDialog() {
			super(LIHelperPlatform.getDisplay().getActiveShell());
		}
		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(com.obnozo.labimage1d.dshsk.epo.external.Messages.Commandhandler1dEpoReport_0);
		}
		protected Control createDialogArea(Composite parent) {
			// The flag is captured before the flip at the end of this method, so selection below
			// uses the value it had when the dialog opened.
			boolean toggled = EpoReportHandler.toggled;
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(2, false);
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			Label label = new Label(composite, SWT.NONE);
			label.setText(com.obnozo.labimage1d.dshsk.epo.external.Messages.Commandhandler1dEpoReport_1);

			ILIEditor editor = LIEditorUtil.getLastEditor();
			List<String> items = new ArrayList<String>();
			if(editor != null){
				// The last editor is cast to LIDiagramEditor without a check, so it must be a
				// diagram editor whenever it is not null.
				for(Object child: ((LIDiagramEditor) editor).getDiagramEditPart().getChildren()){
					if(child instanceof LINodeEditPartRoi1D){						
						for(Object laneChild: ((LINodeEditPartRoi1D)child).getFilteredAndSortedChildrenForLanes()){
							items.add(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)laneChild).getModel()).getElement()).getName());
						}
					}
				}
			}				
			
			Combo combo = new Combo(composite, SWT.READ_ONLY);
			combo.setItems(items.toArray(new String[]{}));
			
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			// A stored index is used only when it lies between 0 and the item count minus one.
			// Otherwise the first item is shown.
			if (store != null && store.contains(preferenceKey) && store.getInt(preferenceKey) > -1 && store.getInt(preferenceKey) < combo.getItemCount()) {
				selectedIndex = store.getInt(preferenceKey);
				combo.select(selectedIndex);
				if(toggled)
					combo.select(0);
			} else
				combo.select(0);
			
			combo.addSelectionListener(new SelectionAdapter() {
				private static final String selectionKey = decode("", 70, 48, 42, 75, 101);
				
				public void widgetSelected(SelectionEvent event) {
					IPreferenceStore store = Activator.getDefault().getPreferenceStore();
					if (store != null)
						store.setValue(selectionKey, selectedIndex = ((Combo)event.widget).getSelectionIndex());
				}
			});
			
			// While ContrastLaneView.counter is non-zero, each opening of the dialog inverts the
			// shared toggled flag.
			if(ContrastLaneView.counter != 0)
				EpoReportHandler.toggled = !toggled;
			
			return composite;
		}
	}

	/** Reverses the XOR string obfuscation that repeats five key values. */
	private static String decode(String value, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character position: position 7 uses key2 because 7 % 5 = 2.
			// The result is interned, so equal results share one instance.
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		ENTRY_NAME = decode("", 64, 55, 30, 38, 39);
		ENTRY_SUFFIX = decode("", 64, 55, 30, 38, 39);

		// The 27 entries cover indexes 0 to 26, which is the highest index used above. They are
		// decoded once at class load with one key set.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index], 64, 55, 30, 38, 39);
		}
		strings = decoded;
	}
}
