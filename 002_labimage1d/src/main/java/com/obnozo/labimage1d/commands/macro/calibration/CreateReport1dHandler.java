/*
 * Builds a single-lane 1D report as a JasperPrint for the project in the last active image diagram
 * editor. toExecute may first ask the user which lanes to include, if a preference is set. It
 * parses the answer into the laneIndexes field, which createReport later hands to the
 * Report1dGenerator, so the parse has to happen before the report is built. createReport collects
 * project metadata, image source and calibration validity, company data, charts and per-lane rows,
 * and writes a GLP entry when GLP is active. It then builds a Report1dFactory, exports a PDF when
 * the event names a path and file, and shows the report dialog. An explicit event parameter
 * decides whether the dialog is shown; without it, the desktop perspective decides.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.jreport.external.LIReportDialog;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.external.LIHelper1DReport;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.Report1dGenerator;
import com.obnozo.labimage1d.report.report1d.nobf.Report1dConstants;
import com.obnozo.labimage1d.report.report1d.nobf.design.Report1dFactory;

import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.io.Opener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * <p>Handler for report creation.</p>
 */
public class CreateReport1dHandler extends Abstract1DCommandHandler {

	// encoded string constants
	private static final String[] strings = { decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	/**
	 * Public constant taken from the last entry of the decoded constant table.
	 */
	public static final String keyText = strings[10];

	/** List to save selected lanes. */
	private List<Integer> laneIndexes = new ArrayList<Integer>();

	/**
	 * <p>Decodes an encoded string constant.</p>
	 *
	 * @param encoded Encoded string.
	 *
	 * @return Decoded string.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five key values, chosen by its position modulo 5, so
		// the key pattern repeats every five characters.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 118;
				break;
			}
			// XOR with the same key reverses itself, so applying this loop twice returns the
			// input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	/**
	 * <p>Creates the complete jasper report print.</p>
	 *
	 * @param monitor Progressmonitor to show status of execution.
	 * @param event Event to get parameters.
	 * 
	 * @return Created jasper report print.
	 */
	private JasperPrint createReport(IProgressMonitor monitor,
			final ExecutionEvent event) {
		// The monitor is null on the headless path, so every monitor call is guarded; the five
		// progress events below each pass 20, which adds up to the total of 100 given here.
		if (monitor != null) {
			monitor.beginTask(
					Messages.CreateReport1dHandler_taskname,
					100);
		}

		// Read once here; it only chooses which report title the factory receives.
		boolean keepProfileName = Activator
				.getDefault()
				.getPreferenceStore()
				.getBoolean(strings[5]);

		// selected optional bands
		boolean[] selected = new boolean[Report1dConstants.BAND_VALUES_KEYS.length];
		// Fills selected in step with BAND_VALUES_KEYS, so selected[i] is the stored preference
		// flag for the band key at index i.
		int i = 0;
		while (i < Report1dConstants.BAND_VALUES_KEYS.length) {
			// get user selection from preferences
			if (Activator.getDefault().getPreferenceStore()
					.getBoolean(Report1dConstants.BAND_VALUES_KEYS[i])) {
				selected[i] = true;
			} else {
				selected[i] = false;
			}
			++i;
		}

		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor,
				this,
				Messages.CreateReport1dHandler_taskname,
				20, false, true));

		// image editor check
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Any other editor, including none, skips the whole report and ends with a null result.
		if (editor instanceof ImageDiagramEditor) {
			// project info
			Project project = editor.getProject();

			// generate report
			Report1dGenerator generator = new Report1dGenerator();
			String dateCur = generator.formatCreatedDate();
			String projectName = project.getName();
			// Long names are cut for the header; a 60-character name keeps its first 50
			// characters, followed by the suffix from strings[2].
			if (projectName.length() > 50) {
				projectName = projectName
						.substring(0, 50)
						+ strings[2];
			}
			String glpCriterion = generator.getStatusLabel(project);
			String userRtd = project.getUserCreate();
			String dateRtd = generator.formatCreateDate(project);
			String dateChd = generator.formatChangedDate(project);
			// The registry lookup is used directly, so the project's type name has to be
			// registered.
			String projectType = LIProjectTypeRegistry.getInstance()
					.getTypeByName(project.getType()).getProjectString();
			// Null comments become an empty string, so the factory always receives a string.
			String comment = (project.getComments() != null) ? project
					.getComments() : new String();

			String imageSourceMsg = new String();
			// Stays NOT_AVAILABLE when the stack is empty, the first image has no signature, or
			// its calibration is not a CalibrationDevice.
			String calibrationMsg = com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE;
			// Only the first image of the stack is used for source and calibration details.
			if (!project.getImageStack().isEmpty()) {
				// calibration information
				if (((ExtendedImage) project.getImageStack().get(0))
						.getImageSignature() != null) {
					String deviceId = LIHelperDevices
							.getDeviceFromDeviceInstance(
									((ExtendedImage) project.getImageStack()
											.get(0)).getDeviceInstance())
							.getId();
					DeviceInstance devInstance = ((ExtendedImage) project
							.getImageStack().get(0)).getDeviceInstance();
					// source information
					if (devInstance instanceof DeviceInstanceFile) {
						imageSourceMsg = LIHelperDevices
								.getDeviceClassFromDeviceId(deviceId)
								.getImageSourceMessage(
										devInstance,
										((ExtendedImage) project.getImageStack()
												.get(0)).getImageSignature());
					} else {
						imageSourceMsg = LIHelperDevices
								.getDeviceNameFromDeviceId(deviceId);
					}

					// Fallback when neither the device class nor the name lookup gives a message.
					if (imageSourceMsg == null) {
						imageSourceMsg = com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_2
								+ " " + "" + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}

					// Calibration details are added only for a CalibrationDevice; the device
					// instance name is appended to the source text between two AbstractDevice_1
					// strings.
					if (devInstance.getCurrentCalibration() instanceof CalibrationDevice) {
						imageSourceMsg = imageSourceMsg + " " //$NON-NLS-1$
								+ com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1
								+ devInstance.getName()
								+ com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1;

						SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat
								.getDateTimeInstance(DateFormat.MEDIUM,
										DateFormat.SHORT, Locale.getDefault());
						CalibrationDevice calib = (CalibrationDevice) devInstance
								.getCurrentCalibration();
						// The end of validity is the calibration time plus validityPeriod days, at
						// 86,400,000 ms per day; a period of 30 adds 2,592,000,000 ms. The L
						// suffix makes the product a long.
						Date dateValid = new Date(calib.getDate().getTime()
								+ calib.getValidityPeriod()
								* 86400000L);
						// Valid only if the project was created strictly before the end of
						// validity; a project created at or after it gets the
						// ICalibrationValidity_1 text.
						calibrationMsg = ((project.getDateCreate())
								.before(dateValid)) ? com.obnozo.labimage.core.helper.external.Messages.VALID
								: com.obnozo.labimage.core.calibration.external.Messages.ICalibrationValidity_1;
						// Fills the message placeholders with the calibration date, the
						// calibrating user and the end of validity, formatted as a medium date and
						// short time in the default locale.
						calibrationMsg = calibrationMsg
								+ ""
								+ " "
								+ NLS.bind(
										Messages.CommandHandler1dCreateReportSingleLane_0
												+ "\n"
												+ Messages.CommandHandler1dCreateReportSingleLane_2,
										new String[] {
												dateFormat
														.format(calib.getDate()),
												calib.getUser(),
												dateFormat.format(dateValid) });
					}
				}
			}

			// plot
			File imagePlot = generator.createChartImage(project);

			// company info
			String companyAdress = generator
					.joinParts(
							LIHelperCompanySettings.getCompanyName(),
							LIHelperCompanySettings.getStreet(),
							LIHelperCompanySettings.getZipCode(),
							LIHelperCompanySettings.getCity());
			String companyPhone = generator.prefixPhone(
					LIHelperCompanySettings.getPhone());
			String companyMail = generator.prefixEmail(
					LIHelperCompanySettings.getMail());

			// overview image
			File[] overviewImages = generator.createMwChartFiles();

			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor,
					this,
					Messages.CreateReport1dHandler_taskname,
					20, false, false));

			// lanes information
			ArrayList lanesInformation = generator
					.collectReportRows(laneIndexes, selected, project);

			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor,
					this,
					Messages.CreateReport1dHandler_taskname,
					20, false, false));

			// report creator
			String creator = generator.getCreatedWithText();

			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor,
					this,
					Messages.CreateReport1dHandler_taskname,
					20, false, false));

			// create jasper report factory
			java.awt.Image jasperLogo = null;
			// The logo is loaded only if the configured file exists; if ImageJ's Opener cannot
			// read it, the report is built without a logo.
			if (new File(LIHelperCompanySettings.getLogoPath()).exists()) {
				Opener imageLoader = new Opener();
				ImagePlus imgPlusLogo = imageLoader
						.openImage(LIHelperCompanySettings.getLogoPath());
				jasperLogo = (imgPlusLogo != null) ? imgPlusLogo.getImage()
						: null;
			}
			// glp entry
			if (LIHelperPlatform.isGlp()) {
				// In GLP mode, a failed GLP entry stops here with null, before the factory is
				// built, so no PDF is written and no dialog is shown.
				if (!LIHelper1DReport
						.writeGlpEntry(
								editor,
								LIHelperPlatform
										.getResourceString(
												strings[0],
												strings[7]),
								event)) {
					return null;
				}
			}
			// The factory receives every value gathered above; keepProfileName only switches the
			// report name it is given.
			Report1dFactory jasperFactory = new Report1dFactory(
					lanesInformation,
					companyAdress,
					companyPhone,
					companyMail,
					jasperLogo,
					creator,
					(keepProfileName) ? Messages.Report1dConstants_singleLaneReportWithProfileName
							: Messages.Report1dConstants_singleLaneReportName,
					dateRtd, dateCur, projectName, glpCriterion, userRtd,
					project.getUserChanged(), dateChd, projectType, comment, imageSourceMsg, calibrationMsg, imagePlot, overviewImages);

			// export pdf
			String pdfPath = event.getParameter(strings[4]);
			String pdfName = event.getParameter(strings[1]);
			// A PDF is written only when both the path and the name parameters are non-empty;
			// missing directories are created first, and strings[6] is appended to the name.
			if (pdfPath != null && !pdfPath.isEmpty() && pdfName != null
					&& !pdfName.isEmpty()) {
				File dir = new File(pdfPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				jasperFactory.exportReportToPdf(pdfPath
						+ File.separator
						+ pdfName.replace(
								"", "") + strings[6]); //$NON-NLS-1$ //$NON-NLS-2$
			}

			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor,
					this,
					Messages.CreateReport1dHandler_taskname,
					20, false, false));
			// The monitor is finished before the report dialog opens, so the progress task does
			// not stay open while the dialog is up.
			if (monitor != null) {
				monitor.done();
			}

			// if the report should be visible or not
			String showReport = event.getParameter(strings[3]);

			// headless or desktop?
			if ((showReport != null && Boolean.parseBoolean(showReport))
					|| (showReport == null && LIHelperPlatform.isDefaultPerspectiveDesktopActivated())) {
				// show report
				showReport(jasperFactory.getJasperPrint());
			}

			// return the report
			return jasperFactory.getJasperPrint();
		}
		// Reached only when the last editor is not an ImageDiagramEditor.
		return null;
	}

	/**
	 * <p>Parses the lane selection taking out wished numbers.</p>
	 *
	 * @param laneseletion Lane selection to parse.
	 */
	private void parseLaneSelection(String laneseletion) {
		// Each call starts a fresh list, so a null selection leaves it empty. A range entry adds
		// every index from start to end inclusive; 3 to 5 adds 3, 4 and 5, and a start above the
		// end adds nothing. Overlapping entries add the same index more than once.
		laneIndexes = new ArrayList<Integer>();
		if (laneseletion != null) {
			String[] lanes = laneseletion
					.split(""); //$NON-NLS-1$;
			for (String entry : lanes) {
				if (entry.contains("")) { //$NON-NLS-1$
					// process range
					String[] values = entry.split(""); //$NON-NLS-1$
					// A range with a non-numeric or missing bound ends the whole parse, keeping
					// the indexes added so far.
					try {
						int start = Integer.valueOf(values[0]);
						int end = Integer.valueOf(values[1]);
						while (start <= end) {
							laneIndexes.add(start);
							++start;
						}
						// Skips the single-value parse, which would fail on a range entry anyway.
						continue;
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						// an invalid range ends the parsing
						return;
					}
				}
				// add a single entry
				try {
					int value = Integer.valueOf(entry);
					laneIndexes.add(value);
				} catch (NumberFormatException e) {
					// A non-numeric single entry is skipped, and parsing goes on with the next
					// entry.
					continue;
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object toExecute(final ExecutionEvent event) {
		// get the number of lanes in the editor and ask whats to include
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// The lane prompt is shown only when the preference under strings[9] is set and the last
		// editor is an ImageDiagramEditor; otherwise laneIndexes keeps whatever the last parse
		// left.
		if (Activator.getDefault().getPreferenceStore().getBoolean(strings[9])) {
			if (editor instanceof ImageDiagramEditor) {
				int laneCount = 0;
				// Counts only lanes that are direct children of top-level ROI areas; the cast
				// requires the editor's project to be a Project1D.
				for (Area area : ((Project1D) editor.getProject()).getAreas()) {
					if (area instanceof Roi1dArea) {
						for (Area area2 : area.getChildren()) {
							if (area2 instanceof Lane1dArea) {
								++laneCount;
							}
						}
					}
				}
				InputDialog inDialog = null;
				// With no lanes, no dialog opens and the report is built without a new selection.
				if (laneCount > 0) {
					// The dialog starts with strings[8] followed by the lane count as its proposed
					// value.
					inDialog =
							new InputDialog(
									LIHelperPlatform.getDisplay().getActiveShell(),
									Messages.CommandHandler1dCreateReportSingleLane_1,
									Messages.CommandHandler1dCreateReportSingleLane_3,
									strings[8] + laneCount, null); //$NON-NLS-1$
					// open the dialog
					if (inDialog.open() == InputDialog.OK) {
						parseLaneSelection(inDialog.getValue());
					} else {
						// Cancelling the dialog aborts before any report work starts.
						return null;
					}
				}
			}
		}

		// The dialog is created on both paths but run only on the desktop path.
		ProgressMonitorDialog progress = new ProgressMonitorDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell());
		if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
			try {
				// Runs in the UI thread without cancellation, and blocks until createReport
				// returns.
				progress.run(false, false, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						// The print is discarded here, so on the desktop path toExecute returns
						// null.
						createReport(monitor, event);
					}
				});
			} catch (InvocationTargetException e) {
				// Failures inside the runnable are only printed, and execution continues to the
				// null return.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// On the headless path the caller receives the print, or null if no report was built.
			return createReport(null, event);
		}
		return null;
	}

	/**
	 * 
	 * <p>Shows the {@link JasperPrint} {@code p} in an instance of
	 * {@link LIReportDialog}.</p>
	 *
	 * @param p {@link JasperPrint} to use.
	 */
	public void showReport(JasperPrint p) {
		// The licence check result is passed to the report dialog as its report-server flag.
		boolean isReportServerLicensed = LICMManager.getInstance()
				.isFeatureLicensed(100827L, 340L, 10);
		new LIReportDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), p, isReportServerLicensed).open();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getFeatureID() {
		// Fixed feature identifier handed to the base handler.
		return 9;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		// The command is enabled exactly when the base class's licence check passes.
		return isLicensed();
	}
}
