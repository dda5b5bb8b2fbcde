/*
 * Builds a PDF quantification report with the Eclipse BIRT engine from the lanes of the active
 * image editor that are flagged for quantification, directly or through one of their bands.
 * toExecute groups those lanes by ROI, renders their charts, reads the company settings and opens
 * the report design below the install location. It then runs a progress task that puts the logo,
 * the annotated project image from composeQuantImage, the address fields and the charts into the
 * task's app context before running it. The static and task-local string tables supply the keys,
 * ids and format names; the finished file is opened unless the caller turns that off.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.birt.report.oda.ecore.util.ReportSourceObjectRegistry;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.external.LIHelper1DReport;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.ProjectImageHelper;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;

/**
 * The Class QuantificationReportCommand creates the quantification report.
 * It renders an image of the project with all flagged lanes and bands and their quantification values,
 * renders the charts of the flagged lanes and passes them together with the company data
 * to the report design. The generated report is opened afterwards.
 */
public class QuantificationReportCommand extends Abstract1DCommandHandler {

	/**
	 * Assigned once in the static initializer from the decoder, like the other string constants.
	 */
	public static final String reportPluginId;

	/** Name of the quantification report design file. */
	private static final String reportDesignFileName;

	/** First folder of the report design path below the install location. */
	private static final String reportFolderName;

	/** Subfolder that holds the report design file. */
	private static final String reportSubfolderName;

	/** Render option for the chosen output format. */
	private IRenderOption renderOption;

	/**
	 * Table of decoded text constants read by index: toExecute takes its app-context keys, factory
	 * id, output format, event parameter names and temp-file prefix from it, and the image methods
	 * use entry 0 as the ImageIO format name and entry 1 as the font name.
	 */
	private static final String[] strings;

	static {
		// These final fields get their only value here, when the class is initialized, so every
		// later read sees the decoded text.
		reportPluginId = decode("");
		reportDesignFileName = decode("");
		reportFolderName = decode("");
		reportSubfolderName = decode("");
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		// The table has the same length as the encoded array, so entry i of strings always holds
		// the decoded form of entry i of encoded.
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	// The string constants are stored XOR-encoded
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo five, so the key
		// sequence repeats every five characters and running the method on its own output restores
		// the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 9;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the canonical instance of the text, and equal decoded values share one
		// object.
		return new String(chars).intern();
	}

	@Override
	protected int getFeatureID() {
		// Constant feature identifier handed to the base handler.
		return 9;
	}	
	
	/**
	 * The handler is enabled only when its feature is licensed.
	 *
	 * @return true, if the handler or menu item should be active
	 */
	@Override
	public boolean isEnabled(){
		// Enablement depends only on the licence check of the base class, not on the editor or the
		// selection.
		boolean flag = isLicensed();
		return flag;		
	}

	/**
	 * Returns null on every path; the report is produced as a side effect, and the dialogs shown
	 * before the engine runs explain each early return.
	 */
	public Object toExecute(final ExecutionEvent event) {
		// Groups the flagged lanes by their ROI, renders the lane charts,
		// sets up the report engine and the render option and runs the report
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		// Only an ImageDiagramEditor has the diagram viewer that groupLanesByRoi casts to, so any
		// other editor ends the command silently.
		if (!(editor instanceof ImageDiagramEditor)) {
			return null;
		} 	
		final HashMap<Roi1dArea, List<LaneEditPart>> lanesMap = groupLanesByRoi(editor);
		// This is the case when user press report button when no quant lanes selected
		if(lanesMap.isEmpty()) {
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Warning, 
					Messages.CommandHandler1dCreateQuantificationReport_0 + "" +  Messages.CommandHandler1dCreateQuantificationReport_4);
			return null;
		}
		
		// The settings are read here on the UI thread and held in final locals so the anonymous
		// progress task can use them later.
		final String company = LIHelperCompanySettings.getCompanyName();
		final String street = LIHelperCompanySettings.getStreet();
		final String zip = LIHelperCompanySettings.getZipCode();
		final String city = LIHelperCompanySettings.getCity();
		final String phone = LIHelperCompanySettings.getPhone();
		final String email = LIHelperCompanySettings.getMail();
		// [0]: a ROI gets one chart for all its lanes, [1]: lanes get a chart each
		final boolean[] laneMode = new boolean[2];
		final HashMap<String, byte[]> laneCharts = new HashMap<String, byte[]>();
		for (Roi1dArea roi : lanesMap.keySet()) {
			// Quant mode 0 means the ROI gets a single chart under its own name: with lanes L1 and
			// L2 in ROI R1, only L1's chart is rendered and stored under R1's name.
			if(roi.getQuantModeAllLanes() == 0) {
				laneMode[0] = true;
				byte[] byteArray = null;
				// The null check makes the loop render only the first lane of the list; each list
				// holds at least one lane because groupLanesByRoi creates it with one.
				for (LaneEditPart lanePart : lanesMap.get(roi)) {
					if(byteArray == null) {
						byteArray = renderLaneChart(lanePart);
					}
				}
				laneCharts.put(roi.getName(), byteArray);
			} else {
				for (LaneEditPart lanePart : lanesMap.get(roi)) {
					Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(lanePart);
					// The key joins the lane name with its ROI's name, so lanes of the same name
					// in different ROIs get separate entries; a lane listed twice just overwrites
					// its own entry.
					laneCharts.put(lane.getName() + "" + ((Roi1dArea)lane.eContainer()).getName(), renderLaneChart(lanePart));
					// Set only once a lane of a per-lane ROI has been handled, so the flag says
					// whether any per-lane chart exists.
					laneMode[1] = true;
				}
			}					
		}
		EngineConfig config = new EngineConfig();
		// The class loader of this handler goes into the engine's app context under a key from the
		// table.
		config.getAppContext().put(strings[4], this.getClass().getClassLoader());
		final IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(strings[2]);
		final IReportEngine engine = factory.createReportEngine(config);
		// Since outputFormat is strings[5] itself, the format check below always picks
		// PDFRenderOption.
		final String outputFormat = strings[5];
		File output = null;
		try {
			// The install location URL is turned into a file system path that the design path is
			// built under.
			final File installDir= new File(org.eclipse.core.runtime.Platform.getInstallLocation().getURL().getFile());
			// The design path is install directory, folder, subfolder and file name joined by the
			// platform separator.
			final String reportFileName = installDir.getAbsolutePath() + File.separator + reportFolderName + File.separator + reportSubfolderName + File.separator + reportDesignFileName;
			final File reportFile = new File (reportFileName);
			if(reportFile == null || !reportFile.exists()) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, Messages.CommandHandler1dCreateQuantificationReport_1);
				return null;
			}
			// The current project id is put into the shared registry before the design is opened
			// and run.
			ReportSourceObjectRegistry.getInstance().setCurrentProjectId(editor.getProject().getId());
			final IReportRunnable design = engine.openReportDesign(reportFile.getAbsolutePath());
			final IRunAndRenderTask task = engine.createRunAndRenderTask(design);
			if(outputFormat.equals(strings[5])){
				renderOption = new PDFRenderOption();
			} else if(outputFormat.equals(strings[9])){
				renderOption = new HTMLRenderOption();
			}
			renderOption.setOutputFormat(outputFormat);
			
			// If the caller passes both a folder and a file name that are not empty, the report is
			// written there with the format appended; otherwise a temp file is created and set to
			// be deleted when the JVM exits.
			String virtualPdfPath = event.getParameter(strings[3]);
			String virtualPdfFileName = event.getParameter(strings[11]);
			try {
				if(virtualPdfPath != null && !virtualPdfPath.isEmpty() && virtualPdfFileName != null && !virtualPdfFileName.isEmpty()){
					output = new File(virtualPdfPath + File.separatorChar + virtualPdfFileName + "" + outputFormat);						
				} else {
					output = File.createTempFile(strings[6], "" + outputFormat);
					output.deleteOnExit();
					}
				renderOption.setOutputFileName(output.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}	
			// In GLP mode the entry must be written first; if writing it fails the report is not
			// run at all.
			if(LIHelperPlatform.isGlp()) {
				String comment = LIHelperPlatform.getResourceString(strings[8], strings[10]);
				if(!LIHelper1DReport.writeGlpEntry(editor, comment, event)) {
					return null;
				} 
			}
			// The operation runs forked from the UI thread and only uses final locals and fields
			// captured from toExecute.
			IRunnableWithProgress operation = new IRunnableWithProgress() {

				// Twelve decoded constants of the task: the bundle id and logo path of the
				// fallback logo, the image format name and the app-context keys.
				private final String[] taskStrings = new String[12];

				{
					String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
					for (int index = 0; index < encoded.length; index++) {
						taskStrings[index] = decodeTaskString(encoded[index]);
					}
				}

				// The string constants of the report task are stored XOR-encoded
				private String decodeTaskString(String encoded) {
					// Same scheme as decode, with its own five-value key cycle.
					char[] chars = encoded.toCharArray();
					for (int index = 0; index < chars.length; index++) {
						int key;
						switch (index % 5) {
							case 0:
								key = 73;
								break;
							case 1:
								key = 118;
								break;
							case 2:
								key = 38;
								break;
							case 3:
								key = 101;
								break;
							default:
								key = 103;
								break;
						}
						chars[index] = (char) (chars[index] ^ key);
					}
					return new String(chars).intern();
				}

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						// The total work is unknown, so the dialog shows an indefinite progress
						// bar.
						monitor.beginTask(Messages.CommandHandler1dCreateQuantificationReport_2, IProgressMonitor.UNKNOWN );
						// The render option must be set on the task before it is validated and
						// run.
						task.setRenderOption(renderOption);
						task.validateParameters();
						// Company logo, falling back to the logo shipped with the plug-in
						String logoFilePath = LIHelperCompanySettings.getLogoPath();
						Image image = null;
						// A configured logo path is loaded with ImageJ; the fallback below is
						// taken when no path is set or the image could not be read.
						if(logoFilePath != null && !logoFilePath.isEmpty()) {
							ImagePlus logoImage = new ImagePlus(logoFilePath);
							image = logoImage.getImage();
						}
						/* If the path for the logo file path is empty or it doesn't exists */
						if(image == null || logoFilePath == null || logoFilePath.isEmpty()) {
							// The fallback logo is found inside the bundle and turned into a local
							// file URL so ImageJ can open it by path.
							URL fileURL = FileLocator.find(org.eclipse.core.runtime.Platform.getBundle(taskStrings[2]),new Path(taskStrings[4]), null);
							try {
								String logoFile = FileLocator.toFileURL(fileURL).getFile();
								ImagePlus logoImage = new ImagePlus(logoFile);
								image = logoImage.getImage();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						try {
							// The logo is encoded into memory; if writing fails, whatever the
							// buffer holds is still put into the app context.
							ImageIO.write((RenderedImage) image, taskStrings[5], byteArrayOutputStream);
						} catch (IOException e) {
							e.printStackTrace();
						}
						byte[] pngData = byteArrayOutputStream.toByteArray();
						task.getAppContext().put(taskStrings[0], pngData);
						// The annotated project image is built here on the worker thread from the
						// project's image bytes and the grouped lanes.
						byte[] quantImage = composeQuantImage(ProjectImageHelper.getThirdImageBytes(editor.getProject()), lanesMap);
						task.getAppContext().put(taskStrings[3], quantImage);
						task.getAppContext().put(taskStrings[9], company);
						task.getAppContext().put(taskStrings[10], street);
						// ZIP code and city are joined by one space, e.g. "12345" and
						// "Springfield" become "12345 Springfield".
						task.getAppContext().put(taskStrings[6], zip + " " + city);
						task.getAppContext().put(taskStrings[11], phone);
						task.getAppContext().put(taskStrings[8], email);					
						// The two lane-mode flags go in as Boolean values next to the charts they
						// describe.
						task.getAppContext().put(taskStrings[7], laneMode[0]);
						task.getAppContext().put(taskStrings[1], laneMode[1]);
						// Each chart is stored under its own name (ROI name or lane plus ROI
						// name), so the entries can be read back by those names.
						for (String lane : laneCharts.keySet()) {
							task.getAppContext().put(lane, laneCharts.get(lane));
						}						
						try {
							task.run();
						} catch (EngineException e) {
							e.printStackTrace();
						}
						// Task and engine are released inside the operation, after the run.
						task.close();
						engine.destroy();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						monitor.done();
					}
				}
			};		
			// Forked and not cancelable; the call blocks until the operation has finished.
			new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()).run(true, false, operation);
			String switchValue = event.getParameter(strings[7]);
			// The report is opened when the parameter is missing or parses as true; any other
			// value, such as "false", skips it.
			if((switchValue != null && Boolean.parseBoolean(switchValue)) || switchValue == null) {				
				// The output file's URL is handed to the system's default program for that type.
				Program.launch(output.toURI().toURL().toString());
			}
		} catch (EngineException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Composes the image of the project with the lane labels, the ROI frames and all quantification markers
	 * with their values, for display in the report.
	 *
	 * @param projectBytes the image data of the project
	 * @param map the flagged lanes grouped by their ROI
	 * @return the encoded image
	 */
	private byte[] composeQuantImage(byte[] projectBytes, HashMap<Roi1dArea, List<LaneEditPart>> map) {
		// The project image is decoded into ImageJ so it can be scaled and copied into the canvas.
		ImagePlus image = LIImageBlobConverter.convertToImagePlus(projectBytes);
		int leftMargin = 20;		
		int topMargin = 80;
		int bottomMargin = 20;
		int rightMargin = 20;
		int maxImageWidth = 620;
		int maxImageHeight = 450;
		Font PLAIN_11 = new Font(strings[1], Font.PLAIN, 11);
		// The smaller ratio keeps the image inside 620 by 450: a 1240 by 600 image gives min(0.5,
		// 0.75) = 0.5, a 620 by 300 content area and a 660 by 400 canvas with margins.
		double scale = Math.min((double) maxImageWidth/image.getWidth(), (double) maxImageHeight/image.getHeight());
		ImageProcessor contentProcessor = image.getProcessor();
		contentProcessor = contentProcessor.resize((int)(contentProcessor.getWidth()*scale));
		ImageProcessor imageProcessor = new ColorProcessor(contentProcessor.getWidth() + leftMargin + rightMargin, contentProcessor.getHeight() + topMargin + bottomMargin); 
		imageProcessor.setColor(Color.WHITE);
		imageProcessor.fill();
		// Non-RGB content is converted so both processors are RGB when the content is copied onto
		// the white canvas.
		if(!(contentProcessor instanceof ColorProcessor)) {
			contentProcessor = contentProcessor.convertToRGB();
		}
		imageProcessor.copyBits(contentProcessor, leftMargin, topMargin, Blitter.COPY);
		// Lane names are drawn horizontally here and rotated into the top margin afterwards
		ColorProcessor lanesProcessor = new ColorProcessor(topMargin, maxImageWidth);
		lanesProcessor.setColor(Color.WHITE);
		lanesProcessor.fill();
		lanesProcessor.setColor(Color.BLACK);
		lanesProcessor.setAntialiasedText(true);	
		lanesProcessor.setFont(PLAIN_11);
		Lane1dArea previousLane = null;
		for (Roi1dArea roi : map.keySet()) {
			for (LaneEditPart lanePart : map.get(roi)) {
				Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(lanePart);
				// A lane appears once for itself and once per flagged band, and this check skips
				// it only when the same lane comes twice in a row.
				if(previousLane == lane) continue;
				previousLane = lane;
				// Label placed at the middle of the lane
				lanesProcessor.drawString(previousLane.getName(), 10, (int)Math.round(((double) ((Coordinate) previousLane.getCoordinates().get(previousLane.getCoordinates().size() - 1)).getX() + ((Coordinate) previousLane.getCoordinates().get(0)).getX())/2.0*scale) + leftMargin);
			}
		}
		lanesProcessor.setInterpolate(true);
		// rotate so the labels run vertically
		lanesProcessor = (ColorProcessor)lanesProcessor.rotateLeft();
		imageProcessor.copyBits(lanesProcessor, 0, 0, Blitter.COPY);
		
		Point quantSign, quantSignText;
		
		// Lane and ROI colors come from the JFace color registry under the preference keys.
		RGB lanesRGB = JFaceResources.getColorRegistry().get(AppSettings.LANE_COLOR_KEY).getRGB();
		RGB roisRGB  = JFaceResources.getColorRegistry().get(AppSettings.ROI_COLOR_KEY).getRGB();
		BufferedImage bufferedImage = new BufferedImage(imageProcessor.getWidth(), imageProcessor.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = bufferedImage.createGraphics();
		// The canvas is drawn into a BufferedImage so that the shapes and the attributed text can
		// be antialiased with Graphics2D.
		graphics.drawImage(imageProcessor.getBufferedImage(), 0, 0, null);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (Roi1dArea roi : map.keySet()) {
			graphics.setColor(new Color(roisRGB.red, roisRGB.green, roisRGB.blue));
			Roi qROI = LIHelperModelImageJ.createCorrespondingRoiOfArea(roi);
			// ROI bounds are scaled like the content and shifted by the left and top margins.
			graphics.drawRect((int)Math.round(qROI.getBounds().x * scale) + leftMargin, (int)Math.round(qROI.getBounds().y * scale) + topMargin, (int)Math.round(qROI.getBounds().width * scale), (int)Math.round(qROI.getBounds().height * scale));
			graphics.setColor(new Color(lanesRGB.red, lanesRGB.green, lanesRGB.blue));
			for (LaneEditPart lanePart : map.get(roi)) {
				Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(lanePart);
				if(lane.isQuantMarker()) {
					// The marker point is the polygon point at size/2 - 1, moved 10 right and 10
					// up and then scaled; the dot's top-left corner is at that point and the value
					// text sits 25 pixels lower.
					quantSign = ((LaneFigure)lanePart.getFigure()).getPolygonPoints().getPoint(((LaneFigure)lanePart.getFigure()).getPolygonPoints().size()/2 - 1);
					quantSignText = quantSign.getCopy().translate(10, -10);
					int textX = (int)Math.round(quantSignText.x * scale) + leftMargin;
					int textY = (int)Math.round(quantSignText.y * scale) + topMargin;
					graphics.fillOval(textX, textY, 10, 10);
					// The value is formatted with the platform's decimal format and drawn black on
					// a white background.
					AttributedString as = new AttributedString(LIHelperPlatform.getDecimalFormat().format(lane.getQuantValue()) + " ");
					as.addAttribute(TextAttribute.BACKGROUND, Color.white);
					as.addAttribute(TextAttribute.FOREGROUND, Color.black);
					graphics.drawString(as.getIterator(), textX, textY + 25);
					// A flagged lane shows only its own value, not those of its bands
					continue;
				}
				for (Object object : lanePart.getChildren()) {
					if(object instanceof BandEditPart) {
						Band1dArea band = AreaType1dUtils.getBandFromEditPart((BandEditPart)object);
						if(band.isQuantMarker()) {
							// Band dots are centered on the scaled peak position, hence the
							// 5-pixel shift of the 10-pixel oval.
							int textX = (int)Math.round(band.getPeakX() * scale) + leftMargin;
							int textY = (int)Math.round(band.getPeakY() * scale) + topMargin;
							graphics.fillOval(textX - 5, textY - 5, 10, 10);
							AttributedString as = new AttributedString(LIHelperPlatform.getDecimalFormat().format(band.getQuantValue()) + " ");
							as.addAttribute(TextAttribute.BACKGROUND, Color.white);
							as.addAttribute(TextAttribute.FOREGROUND, Color.black);
							graphics.drawString(as.getIterator(), textX, textY + 25);
						}
					}
				}
			}
		}
		graphics.dispose();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			// The finished canvas is encoded with the format name from entry 0 of the table.
			ImageIO.write(bufferedImage, strings[0], byteArrayOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * Renders the chart of the lane edit part with its annotations.
	 *
	 * @param lanePart the EditPart of the lane
	 * @return the encoded chart image
	 */
	private byte[] renderLaneChart(LaneEditPart lanePart) {
		int width = 400;
		int height = 300;
		// One 400 by 300 chart with annotations, built from this lane's chart input alone.
		BufferedImage image = LIHelper1DReport.createImage(LIHelper1DReport.getChartWithAnnotations(new LIChartInput[] { lanePart.getChartInput() }), width, height);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, strings[0], byteArrayOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Groups the lane edit parts of the editor by their ROI. A lane is taken when it
	 * or one of its bands carries the quantification marker.
	 *
	 * @param  editor the editor, an ImageDiagramEditor
	 * @return map with the lanes per ROI
	 */
	private HashMap<Roi1dArea, List<LaneEditPart>> groupLanesByRoi(ILIEditor editor) {
		// The edit part registry is scanned in its own order, so ROI lists have no guaranteed
		// order.
		HashMap<Roi1dArea, List<LaneEditPart>> map = new HashMap<>();
		for (Object object : ((DiagramGraphicalViewer)((ImageDiagramEditor)editor).getDiagramGraphicalViewer()).getEditPartRegistry().values()) {
			if(object instanceof LaneEditPart) {
				Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((LaneEditPart) object);
				// Lanes without their own marker can still enter the map through a flagged band
				// below.
				if(!lane.isQuantMarker()) {
					continue;
				}
				// The ROI is the lane's model container.
				Roi1dArea roi = (Roi1dArea) lane.eContainer();
				if(!map.containsKey(roi)){
					List<LaneEditPart> list = new ArrayList<LaneEditPart>();
					list.add((LaneEditPart) object);
					map.put(roi, list);
				} else {
					map.get(roi).add((LaneEditPart) object);
				}
			}
			if((object instanceof BandEditPart) 
					&& AreaType1dUtils.getBandFromEditPart((BandEditPart)object).isQuantMarker()
					&& ((BandEditPart)object).getParent() instanceof LaneEditPart) {
				Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((LaneEditPart)((BandEditPart)object).getParent());
				Roi1dArea roi = (Roi1dArea) lane.eContainer();
				if(!map.containsKey(roi)){
					List<LaneEditPart> list = new ArrayList<LaneEditPart>();
					list.add((LaneEditPart) ((BandEditPart) object).getParent());
					map.put(roi, list);
				} else {
					map.get(roi).add((LaneEditPart) ((BandEditPart) object).getParent());
				}
			}
		}	
		return map;
	}
	

}
