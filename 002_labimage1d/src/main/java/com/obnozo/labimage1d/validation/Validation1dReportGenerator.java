/*
 * Builds a PDF report for the validation selected in a ValidationHistoryDialog with the BIRT
 * report engine, then opens the finished file with the desktop's associated program.
 * generateReport opens a design file below the install location and creates a run-and-render task.
 * It fills that task's app context with logo bytes, company contact data, the selected object,
 * formatted measurement text, chart images and device calibration and settings text, and then runs
 * it on a worker thread under a progress dialog. All lookup keys and names come from string tables
 * that are unmasked once, when the class loads. A single shared instance is handed out by
 * getInstance.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Validation1d;

import ij.ImagePlus;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.program.Program;
import org.hibernate.Session;
import org.jfree.chart.ChartUtilities;
import org.osgi.framework.Bundle;

public class Validation1dReportGenerator {
	
	/**
	 * Each name constant is unmasked once during class initialisation, with the same five-value
	 * key.
	 */
	public static final String reportFileFolder = unmask("", 20, 118, 57, 48, 80);
	public static final String indexReportFileName = unmask("", 20, 118, 57, 48, 80);
	public static final String quantificationReportFileName = unmask("", 20, 118, 57, 48, 80);
	public static final String additionalReportFileName = unmask("", 20, 118, 57, 48, 80);
	public static final String supplementaryReportFileName = unmask("", 20, 118, 57, 48, 80);
	private static final String outputFormat = unmask("", 20, 118, 57, 48, 80);
	public static final String pictureReportFileName = unmask("", 20, 118, 57, 48, 80);
	
	/**
	 * Each table has its own key and is indexed by fixed positions; generatorStrings has eight
	 * entries, reportTaskStrings seventeen and chartCaptureStrings two.
	 */
	private static final String[] generatorStrings = unmaskAll(new String[] { "", "", "", "", "", "", "", "" },
			20, 118, 57, 48, 80);
	private static final String[] reportTaskStrings = unmaskAll(new String[] { "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" }, 70, 86, 7, 31, 41);
	private static final String[] chartCaptureStrings = unmaskAll(new String[] { "", "" }, 26, 44, 118, 115, 21);
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static Validation1dReportGenerator instance = null;
	
	/* String literals are stored XOR-masked with a repeating five-value key. */
	private static String unmask(String masked, int key0, int key1, int key2, int key3, int key4) {
		// toCharArray gives a fresh array, so the masked argument itself stays unchanged.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The index modulo 5 picks the key, so index 7 gives 7 % 5 = 2 and uses key2. The key
			// sequence restarts every five characters.
			switch (index % 5) {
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
			// XOR is its own inverse, so masking a result again with the same key returns the
			// input.
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern returns the pooled canonical instance of the unmasked text.
		return new String(chars).intern();
	}
	
	/**
	 * Applies one key to every element and returns a new array of the same length.
	 */
	private static String[] unmaskAll(String[] masked, int key0, int key1, int key2, int key3, int key4) {
		String[] plain = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			plain[index] = unmask(masked[index], key0, key1, key2, key3, key4);
		}
		return plain;
	}
	
	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static Validation1dReportGenerator getInstance() {
		if (instance == null) {
			instance = new Validation1dReportGenerator();
		}
		return instance;
	}
	
	/**
	 * Blocks the caller until the background render finishes, because the progress dialog runs
	 * modally.
	 */
	public void generateReport(ValidationHistoryDialog dialog) {
		EngineConfig config = new EngineConfig();
		
		// Hands this class's class loader to the engine through the config's app context.
		config.getAppContext().put(generatorStrings[6],
				this.getClass().getClassLoader());
		
		IReportEngineFactory factory = (IReportEngineFactory)Platform.createFactoryObject(generatorStrings[7]);
		
		IReportEngine engine = factory.createReportEngine(config);
		
		IReportRunnable design = null;
		try {
			// The design path is the install directory's absolute path with generatorStrings[5]
			// appended by plain concatenation, so any separator must already be part of that
			// suffix.
			File blub = new File(org.eclipse.core.runtime.Platform.getInstallLocation().getURL().getFile());
			File file = new File(blub.getAbsolutePath() + generatorStrings[5]);
			
			if (file == null || !file.exists()) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, Messages.CommandHandler1dCreateQuantificationReport_1);
			}
			design = engine.openReportDesign(file.getAbsolutePath());
			
			IRunAndRenderTask task = engine.createRunAndRenderTask(design);
			
			IRenderOption renderOption = new PDFRenderOption();
			renderOption.setOutputFormat(outputFormat);
			
			// The output sits in the temp directory under the validation's name. deleteOnExit
			// removes it when the JVM exits.
			File outputFile = createTempReportFile(dialog.getSelectedValidation());
			outputFile.deleteOnExit();
			renderOption.setOutputFileName(outputFile.getAbsolutePath());
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			// The anonymous runnable can only capture final locals, so the task and options are
			// copied here.
			final IRunAndRenderTask finalTask = task;
			final IRenderOption finalRenderOption = renderOption;
			
			// fork=true runs the body off the UI thread, and cancelable=false shows no cancel
			// button. For this reason widget access further down has to go through syncExec.
			progressDialog.run(true, false, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						monitor.beginTask(Messages.Helper1dReportValidation_0, IProgressMonitor.UNKNOWN);
						finalTask.setRenderOption(finalRenderOption);
						finalTask.validateParameters();
						
						// This is null when the company logo path is null or empty, or when the
						// image fails to load.
						byte[] logo = loadImageBytes(LIHelperCompanySettings.getLogoPath());
						Bundle bundle1dResources = org.eclipse.core.runtime.Platform.getBundle(reportTaskStrings[3]);
						
						URL url = FileLocator.find(bundle1dResources,
								new Path(reportTaskStrings[13]), null);
						
						// toFileURL yields a local file path that ImagePlus can open, even for a
						// resource packed inside the bundle.
						byte[] standardLogo = loadImageBytes(FileLocator.toFileURL(url).getFile());
						// The company logo is used when present and the bundled logo otherwise.
						// The bundled logo is also always stored under its own key.
						if (logo != null) {
							finalTask.getAppContext().put(reportTaskStrings[10], logo);
						} else {
							finalTask.getAppContext().put(reportTaskStrings[10], standardLogo);
						}
						finalTask.getAppContext().put(reportTaskStrings[2], standardLogo);
						finalTask.getAppContext().put(reportTaskStrings[7], LIHelperCompanySettings.getCompanyName());
						finalTask.getAppContext().put(reportTaskStrings[4], LIHelperCompanySettings.getStreet());
						// Zip code and city are joined with one space, so "12345" and "Town" give
						// "12345 Town".
						finalTask.getAppContext().put(reportTaskStrings[15], LIHelperCompanySettings.getZipCode()+" "+LIHelperCompanySettings.getCity());
						finalTask.getAppContext().put(reportTaskStrings[16], LIHelperCompanySettings.getPhone());
						finalTask.getAppContext().put(reportTaskStrings[0], LIHelperCompanySettings.getMail());
						finalTask.getAppContext().put(reportTaskStrings[8], dialog.getSelectedObject());
						
						finalTask.getAppContext().put(reportTaskStrings[9], buildMeasurementsText(dialog.getSelectedValidation()));
						
						// Rendered at 600×400 pixels. With no chart, an empty byte array is still
						// stored. Closing a ByteArrayOutputStream has no effect, so toByteArray
						// still works afterwards.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						try {
							if (dialog.getChart() != null) {
								ChartUtilities.writeChartAsPNG(baos, dialog.getChart(), 600, 400);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							baos.close();
						}
						finalTask.getAppContext().put(reportTaskStrings[1], baos.toByteArray());
						
						// SWT widgets may only be touched on the UI thread, so the capture runs
						// there and this thread waits for it. The background is copied from the
						// parent first so the captured image matches it.
						LIHelperPlatform.getDisplay().syncExec( new Runnable() {
							@Override
							public void run() {
								if (dialog.getChartComposite().getChildren().length > 0) {
									dialog.getChartComposite().setBackground(dialog.getChartComposite().getParent().getBackground());
									ImagePlus sourceImg = LICanvasToImage.canvasToImage(dialog.getChartComposite());
									
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									try {
										ImageIO.write(sourceImg.getBufferedImage(), chartCaptureStrings[1], baos);
									} catch (IOException e) {
										e.printStackTrace();
									}
									
									// If encoding failed, whatever bytes were written, possibly
									// none, are still stored.
									finalTask.getAppContext().put(chartCaptureStrings[0], baos.toByteArray());
								}
							}
						});

						
						//build Device Meta Data
						Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(reportTaskStrings[12]).createSession();
						
						// update reattaches the validation to this session so that its image stack
						// can be read.
						session.update(dialog.getSelectedValidation());
						try {
							// The device comes from the first image of the stack. An empty stack
							// throws here; the outer catch prints the exception, so the report is
							// not run.
							DeviceInstance deviceInstance = ((ExtendedImage) dialog.getSelectedValidation().getImageStack().get(0)).getDeviceInstance();
							if (deviceInstance != null){
								String deviceCalibration = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).getCalibrationDetails(deviceInstance, deviceInstance.getCurrentCalibration());
								
								finalTask.getAppContext().put(reportTaskStrings[6], deviceCalibration);
								
								// Each map value is a String array. Elements 0 and 1 are joined
								// with reportTaskStrings[11], and each entry ends with
								// reportTaskStrings[14], in the map's key order.
								Map DeviceSettings = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).getDeviceSettingsWithDescription(deviceInstance.getSettings());
								Iterator iterator = DeviceSettings.keySet().iterator();
								StringBuffer deviceSettings = new StringBuffer();
								while(iterator.hasNext()) {
									String[] settings = (String[]) DeviceSettings.get(iterator.next());
									deviceSettings.append(settings[0]);
									deviceSettings.append(reportTaskStrings[11]);
									deviceSettings.append(settings[1]);
									deviceSettings.append(reportTaskStrings[14]);
								}
								finalTask.getAppContext().put(reportTaskStrings[5], deviceSettings.toString());
							}
						} finally {
							// The session is closed even when the device lookup throws.
							session.close();
						}
						
						try {
							// run executes the design and renders it to the output file. An
							// EngineException is only printed, and the task is still closed and
							// the engine destroyed.
							finalTask.run();
						} catch (EngineException e) {
							e.printStackTrace();
						}
						finalTask.close();
						
						engine.destroy();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Ends the monitor on every path so the dialog can close.
						monitor.done();
					}
				}

			});
			// Runs after the dialog returns, whether or not rendering succeeded.
			Program.launch(outputFile.toURI().toURL().toString());
			
		} catch (EngineException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns an empty string when the validation or its measurements are null. Otherwise it scans
	 * the lines for one starting with generatorStrings[3].
	 */
	private String buildMeasurementsText(Validation1d validation) {
		StringBuilder validationmesearementsStringBuilder = new StringBuilder();
		if (validation != null && validation.getMeasurements() != null) {
			String measurementString = new String();
			String[] validationmeasurementsstrings = validation.getMeasurements().split(System.lineSeparator());
			for (String validationString : validationmeasurementsstrings) {
				if (validationString.startsWith(generatorStrings[3])) {
					// replace removes every occurrence of the prefix on the line, not only the
					// leading one.
					measurementString = validationString.replace(generatorStrings[3], new String());
					String[] measurements = measurementString.split("");
					for (String measurement : measurements) {
						String[] mess = measurement.split(""); //should contain 2 elements now. first the name of the measurement and second the value
						// A value starting with generatorStrings[2] is read as epoch milliseconds
						// and written as the name, a tab and a date in the default locale's
						// format.
						if(mess[1].startsWith(generatorStrings[2])) {
							String timestamp = mess[1].substring(generatorStrings[2].length());
							// A timestamp that is not a valid long throws NumberFormatException,
							// which propagates out of this method.
							String format = DateFormat.getDateInstance().format(new Date(Long.parseLong(timestamp)));
							validationmesearementsStringBuilder.append(mess[0]).append("").append("	").append(format);
							validationmesearementsStringBuilder.append(System.lineSeparator());
						} else {
							validationmesearementsStringBuilder.append(measurement.replace("", generatorStrings[1])).append(System.lineSeparator());
						}
					}
					// only the first matching line is evaluated
					break;
				}
			}
		}
		return validationmesearementsStringBuilder.toString();
	}
	
	/**
	 * Loads the file with ImageJ and re-encodes it as generatorStrings[4]. Returns null for a null
	 * or empty path or on an IOException.
	 */
	private byte[] loadImageBytes(String string) {
		if (string != null && !string.isEmpty()) {
			ImagePlus fromImg = null;
			try {
				fromImg = new ImagePlus(string);
				Image fromAWT = fromImg.getImage();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If ImageIO has no writer for the format, write returns false and an empty array
				// comes back.
				ImageIO.write((RenderedImage) fromAWT, generatorStrings[4], baos );
				if (baos != null) {
					return baos.toByteArray();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private File createTempReportFile(Validation1d validation) {
		File outputFile;
		try {
			// The temp file is created only to learn the temp directory and is deleted at once. No
			// extension is added to the validation name. Returns null if creation fails.
			File tempFile = File.createTempFile(generatorStrings[0], null);
			String parent = tempFile.getParent();
			tempFile.delete();
			outputFile = new File(parent + File.separator + validation.getName());
			return outputFile;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

}
