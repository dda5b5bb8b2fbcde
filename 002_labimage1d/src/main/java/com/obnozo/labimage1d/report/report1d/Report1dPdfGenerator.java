/*
 * Builds a PDF report from a design file found under the application's install location. A single
 * BIRT run-and-render task is filled with values in its app context: company details and logo, a
 * "created with" line, one chart-plus-lane-strip image for each lane, and an image of the whole
 * diagram. The lane and diagram images come from the last used image diagram editor. The task then
 * runs inside a progress dialog and writes to a temporary file, which is opened with the system's
 * default program. Errors are printed to standard error and not rethrown.
 */
package com.obnozo.labimage1d.report.report1d;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.external.LIHelper1DReport;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.nobf.Report1dConstants;

import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.JFreeChart;

public class Report1dPdfGenerator {
	
	/**
	 * Opens dialogs on the workbench's active shell, so it is meant to be called from the UI
	 * thread. It blocks until rendering ends and then launches the PDF.
	 */
	public void generateReport() {
		EngineConfig config = new EngineConfig( );
		// The class loader goes into the config's app context before the engine is created from
		// that config.
		config.getAppContext().put(lookupStrings[5], getClass().getClassLoader());
		IReportEngine engine = null;
		// The engine factory is looked up by a decoded name through the BIRT platform. The engine
		// is destroyed after the progress dialog returns.
		final IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject( lookupStrings[4] );
		engine = factory.createReportEngine( config );
		try {
			File tmpFile;
			@SuppressWarnings("resource")
			File file = new File(org.eclipse.core.runtime.Platform.getInstallLocation().getURL().getFile());
			// Resulting path is install location / reportFolder / reportSubfolder /
			// reportDesignFile, joined with the platform separator.
			String lmFilePath = file.getAbsolutePath() + File.separator + reportFolder + File.separator+ reportSubfolder + File.separator + reportDesignFile;
			File lmFile = new File(lmFilePath);

			// A missing design file shows an error dialog and stops here, before any task is
			// created.
			if(lmFile == null || !lmFile.exists()){
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.Report1dLane_0);
				return;
			}	
			final IReportRunnable design = engine.openReportDesign(lmFile.getAbsolutePath());
			
			final IRunAndRenderTask task = engine.createRunAndRenderTask(design);
			// All four calls write into the same task's app context, so they must finish before
			// the task runs in the progress dialog.
			addCompanyInfo(task);
			addCreatedByParam(task);
			addRoiLaneImages(task);
			addDiagramImage(task);
			
			PDFRenderOption options = new PDFRenderOption( );
			options.setOutputFormat(lookupStrings[7]);			
			// Prefix and suffix are decoded strings. The file is kept until the JVM exits, which
			// is after the viewer has been launched on it.
			tmpFile = File.createTempFile(lookupStrings[3], lookupStrings[6]);

			tmpFile.deleteOnExit();
			options.setOutputFileName(tmpFile.getAbsolutePath());
			task.setRenderOption(options);

			// Runs on the dialog's worker thread. An engine error is only printed, and the task is
			// closed either way.
			IRunnableWithProgress op = new IRunnableWithProgress(){ 

				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					task.validateParameters();
					try {
						task.run();
					} catch (EngineException ex) {
						ex.printStackTrace();
					}
					task.close();
				}
			};
			// fork=true runs op off the UI thread and cancelable=false hides the cancel button.
			// run blocks until op ends, so the engine is destroyed and the file launched only
			// afterwards.
			new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()).run(true, false, op);
			engine.destroy();

			// Launches the temp file's file URL with whatever program the system associates with
			// it.
			Program.launch(tmpFile.toURI().toURL().toString());
		} catch (EngineException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The address line joins zip code, a space and city, so "12345" and "Town" give "12345 Town".
	 * String concatenation turns a null part into the text "null".
	 */
	private void addCompanyInfo(IRunAndRenderTask task){
		byte[] logoBytes = getLogoBytes();
		if(logoBytes != null)
			task.getAppContext().put(lookupStrings[12], logoBytes);
		
		task.getAppContext().put(lookupStrings[10], LIHelperCompanySettings.getCompanyName());
		task.getAppContext().put(lookupStrings[13], LIHelperCompanySettings.getStreet());
		task.getAppContext().put(lookupStrings[11], LIHelperCompanySettings.getZipCode() + " " + LIHelperCompanySettings.getCity());
		task.getAppContext().put(lookupStrings[9], LIHelperCompanySettings.getPhone());
		task.getAppContext().put(lookupStrings[14], LIHelperCompanySettings.getMail());
	}
	
	private void addCreatedByParam(IRunAndRenderTask task){
		// Medium date style and long time style, both in the JVM's default locale.
		SimpleDateFormat currentDate = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(	SimpleDateFormat.MEDIUM, SimpleDateFormat.LONG, Locale.getDefault());
		
		// The message placeholders are filled in order with the product text from the manager, the
		// current date and time, and the current user.
		String createdString = NLS
				.bind(Messages.Report1dWizardUtilsReportParam_createdWithLabel, 
						new String[] { LICMManager.getInstance().getProductItemText(100827L, 340L),
				currentDate.format(new Date()),
				LIHelperUadm.getUser(),
				});
		task.getAppContext().put(lookupStrings[8], createdString);
	}
	
	/**
	 * For each ROI of the last used image diagram editor, and each lane in the order the ROI edit
	 * part returns, it renders the lane's chart, draws the lane strip below it and stores the
	 * encoded bytes. It does nothing unless that editor is an ImageDiagramEditor.
	 */
	private void addRoiLaneImages(IRunAndRenderTask task){
		int ii = ChartReport1D.checkFlag;
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		
		if(activeEditor instanceof ImageDiagramEditor){
			// The cast requires the editor's diagram edit part to be a DiagramEditPart1D,
			// otherwise a ClassCastException is thrown.
			DiagramEditPart1D diagramEditPart = (DiagramEditPart1D) ((ImageDiagramEditor)activeEditor).getDiagramEditPart();
			List<NOAbstractNodeEditPartRoi1D> roiEditParts = diagramEditPart.getFilteredChildrenForRois();
			
			for(NOAbstractNodeEditPartRoi1D roiEditPart : roiEditParts){
				List<NOAbstractNodeEditPartLane1D> lanes = roiEditPart.getFilteredAndSortedChildrenForLanes();
				
				for(NOAbstractNodeEditPartLane1D lane : lanes){
					Node laneNode = (Node) lane.getModel(); 
					EObject laneEObject = laneNode.getElement();
					LaneEditPart laneEditPart = ((LaneEditPart)lane);
					LIChartInput laneInput = laneEditPart.getChartInput();
					JFreeChart chart = LIHelper1DReport.getChartWithAnnotations(new LIChartInput[] {laneInput});
					BufferedImage image = LIHelper1DReport.createImage(chart, Report1dConstants.HISTOGRAM_WIDTH, Report1dConstants.HISTOGRAM_HEIGHT);
					ImagePlus chartPlus = new ImagePlus( new String(), image);
					ImageProcessor chartProcessor = chartPlus.getProcessor();
					
					// The plot's data area inside the rendered chart image; its x and width set
					// where the lane strip goes.
					Rectangle2D dataArea = ChartReport1D.computeChartBounds(chart, image);
					
					// Chart on top, lane image strip below it aligned with the plot area
					ColorProcessor cp = new ColorProcessor(chartProcessor.getWidth(), (chartProcessor.getHeight() + 55));
					// Color -1 has every bit set, which is white, so any area the chart and strip
					// don't cover stays white.
					cp.setColor(-1);
					cp.fill();
					cp.copyBits(chartProcessor, 0, 0, Blitter.COPY);
					// The strip width is the plot width rounded. For example, data area x = 52.4
					// and width 400.6 give a 401 px strip drawn at x = 52.
					ImageProcessor laneColorProcessor = laneEditPart.getLaneDisplayImage().resize((int)Math.round(dataArea.getWidth()), 40);
					cp.copyBits(laneColorProcessor, (int) Math.round(dataArea.getX()), (chartProcessor.getHeight() + 10), Blitter.COPY);
					
					ImagePlus finalPlus = new ImagePlus(lookupStrings[2], cp);
			        BufferedImage imageToCreateByteArray = finalPlus.getBufferedImage();
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						ImageIO.write(imageToCreateByteArray, lookupStrings[1], baos);
						EObject eContainer = laneEObject.eContainer();
						// The key is the ROI name followed directly by the lane's index among the
						// ROI's model children, so ROI "A" with lane index 2 gives "A2". The
						// lane's container must be a Roi1dArea.
						String paramId = ((Roi1dArea)eContainer).getName() + "" + ((Roi1dArea)eContainer).getChildren().indexOf(laneEObject);
						task.getAppContext().put(paramId, baos.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally{
						// Disposed whether or not encoding succeeded, and only after the chart has
						// been drawn to an image.
						laneInput.dispose();
					}
				}	
			}
		}
	}
	
	/**
	 * Renders the whole diagram with its figures at scale 1.0 and stores it under a decoded key,
	 * in the same image format as the lanes. It does nothing unless the last editor is an
	 * ImageDiagramEditor.
	 */
	private void addDiagramImage(IRunAndRenderTask task){
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		
		if(activeEditor instanceof ImageDiagramEditor){
			ImageProcessor compTumor = ((LIDiagramEditor)activeEditor).getDiagramImagePlusWithFigures(1.0).getProcessor();
			BufferedImage bufferedImage = compTumor.getBufferedImage();
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, lookupStrings[1], baos);
				task.getAppContext().put(lookupStrings[0], baos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the bytes in baos, so the result is never null. It holds the configured logo if one
	 * loaded, otherwise a 1×1 white placeholder. If encoding fails, whatever was written before
	 * the failure is returned.
	 */
	private byte[] getLogoBytes(){
		Image logoImage = null;
		
		String logoFilePath = LIHelperCompanySettings.getLogoPath();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(logoFilePath != null && !logoFilePath.isEmpty()){
			logoImage = new ImagePlus(logoFilePath).getImage();
		}
		
		// Fall back to a single white pixel when no logo could be loaded
		if(logoImage == null){
			ByteProcessor logoDummy = new ByteProcessor(1, 1);
			// In an 8-bit gray processor the value 255 is white.
			logoDummy.set(0, 255);
			ImagePlus logoDummyPlus = new ImagePlus(new String(), logoDummy);
			logoImage = logoDummyPlus.getImage();
		}
		try {
			// The cast requires the loaded image to be a RenderedImage, such as a BufferedImage.
			ImageIO.write((RenderedImage) logoImage, lookupStrings[1], baos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	/**
	 * Path segments under the install location that lead to the report design file.
	 */
	public static final String reportFolder;
	public static final String reportSubfolder;
	public static final String reportDesignFile;

	static {
		reportFolder = decode("");
		reportSubfolder = decode("");
		reportDesignFile = decode("");
		// Fifteen entries, indices 0–14, each read by a fixed index in this class as an
		// app-context key, format name, factory name or temp-file part.
		lookupStrings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Embedded strings are XOR-encoded with a rolling five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// Index 13 gives 13 % 5 = 3 and key 38. The method uses only local state, so the
			// static initializer can call it before any other field is set.
			switch (index % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 54;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Assigned once, by the static initializer above, before any instance method can run.
	 */
	private static final String[] lookupStrings;
}
