/*
 * Rebuilds a project's derived images from its first image and runs the work under a progress
 * dialog. toExecute asks for confirmation when the diagram has ROIs. runWithProgress then hands a
 * ResetRunnable to a forked, non-cancelable ProgressMonitorDialog, and that runnable executes a
 * ResetRecordingCommand on the editor's command stack. The command may delete the ROIs before it
 * calls back processEditor. processEditor stores the second image as a copy of the first that may
 * be inverted, converted and calibrated, and stores the third image as a plain copy whose contrast
 * a preference may auto-adjust. Key strings come from an array that the static initializer fills
 * when the class loads.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;
import ij.measure.Measurements;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class ResetAllToOriginalHandler extends LIAbstractCommandHandlerRM {

	
	/**
	 * Filled once by the static block and read by fixed index in processEditor: 0, 1 and 3 are
	 * preference keys, 2 is a device setting name, 4 is compared with a calibration's Y unit, 5
	 * with a calibration type, and 6 names the setting added after calibration.
	 */
	private static final String[] strings;

	private static LILog log = new LILog(ResetAllToOriginalHandler.class);
	
	/**
	 * Public and assigned at class load; static initializers run in textual order, so this is set
	 * before the static block fills strings.
	 */
	public static String commandId = decode(toChars(""));
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isLicensed() {
		return LICMManager.getInstance().isFeatureLicensed(
				100827L,
				340L, 0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Only an ImageDiagramEditor is handled; any other editor, or null, fails the instanceof
		// test and the method just returns null.
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (activeEditor instanceof ImageDiagramEditor) {
			// The diagram edit part's children are treated as ROIs. When there are any, the user
			// must confirm their deletion, and declining leaves the project untouched.
			if(((ImageDiagramEditor) activeEditor).getDiagramEditPart().getChildren().size()>0){
				boolean answer;
				String title = Messages.DeleteRoisDialogTitle;
				String message = Messages.DeleteRoisDialogMessage;
				Shell shell = LIHelperPlatform.getDisplay().getActiveShell();
				answer = MessageDialog.openConfirm(shell, title, message);
				if (answer) {
					runWithProgress(event,(ImageDiagramEditor)activeEditor,true);
					// quantFlag is incremented by ResetRunnable when Activator.sentinel is
					// nonzero; both outcomes of this test return null.
					if(SetLaneQuantHandler.quantFlag==0) {
						return null;
					}
				}
			} else {
				// With no ROIs on the diagram, the reset runs at once, without a question and
				// without a delete step.
				runWithProgress(event,(ImageDiagramEditor)activeEditor,false);
			}

		}
		return null;
	}

	/**
	 * Runs the reset in a separate thread with cancel disabled. An exception thrown inside the
	 * runnable arrives wrapped in InvocationTargetException and is printed, and the finally block
	 * marks the monitor done in every case.
	 */
	private void runWithProgress(ExecutionEvent event, ImageDiagramEditor activeEditor, boolean deleteRois) {
		ProgressMonitorDialog dialog = null;
		 Shell shell = LIHelperPlatform.getDisplay().getActiveShell();
		 boolean fork = true;
		 boolean cancelable = false;
		 dialog = new ProgressMonitorDialog(shell);
		 
		 try
		    {
			 dialog.run(fork, cancelable, new ResetRunnable(this, activeEditor, deleteRois,event));
		    }
		    catch (InvocationTargetException e)
		    {
		      e.printStackTrace();
		    }
		    catch (InterruptedException e)
		    {
		      e.printStackTrace();
		    }
		    finally
		    {
		      if ((dialog != null) && (dialog.getProgressMonitor() != null))
		      {
		        dialog.getProgressMonitor().done();
		      }
		    }
	}

	/**
	 * Restores the images of the editor's project from the original image and
	 * applies inversion and calibration again.
	 * 
	 * @param event the triggering event
	 * @param activeEditor the editor whose project is reset
	 */
	final void processEditor(ExecutionEvent event,
			ImageDiagramEditor activeEditor) {
		Project project = activeEditor.getProject();
		ImagePlus imagePlus = ProjectImageHelper.getFirstImagePlus(activeEditor.getProject());
		// The duplicate leaves the first image's processor unchanged; ip is the working copy that
		// the later steps edit and store as the second image.
		ImageProcessor ip = imagePlus.getProcessor().duplicate();
		ProjectImageHelper.setSecondImageBytes(project,
				LIImageBlobConverter.convertToBlob(new ImagePlus(
						new String(), ip)));

		// Each later stage that changes ip writes it back as the second image and then logs a GLP
		// entry, so the audit trail follows every stored change.
		log.glpAction(
				19,
				com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
				Messages.ComboValues1dExportImageType_1,
				com.obnozo.labimage.core.preprocessing.commands.external.
				Messages.ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal,
				null);

		boolean inverted = false;
		// smartNm first records that a calibration of type strings[5] was found, which stops the
		// loop below, and later decides whether a calibration is attached to the image.
		boolean smartNm = false;

		// Calibrations and device data are read only from the first entry of the image stack, and
		// the cast requires it to be an ExtendedImage.
		ExtendedImage image = (ExtendedImage) project.getImageStack().get(0);

		ImageProcessor current = imagePlus.getProcessor();
		// Statistics come from the original processor, so they match the duplicate before any
		// change to it.
		ImageStatistics stats = ImageStatistics.getStatistics(current, Measurements.MEAN | Measurements.MIN_MAX, null);

		// The copy is inverted when the average pixel lies in the upper half of the value range.
		// For example, with min 0, max 255 and mean 200, 200 > 127.5 and the copy is inverted;
		// with mean 100 it is not.
		if (stats.mean > (stats.min + stats.max) / 2.0d) {
			ip.invert();
			inverted = true;
			ProjectImageHelper.setSecondImageBytes(project,
					LIImageBlobConverter.convertToBlob(new ImagePlus(
							new String(), ip)));

			log.glpAction(
					19,
					com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
					Messages.ComboValues1dExportImageType_1,
					Messages.NewProjectWizardCheckImagePage_GLP_AutoInvert + " " + String.valueOf(inverted),
					null);
		}

		Calibration calibration = null;
		// Takes the first calibration whose type equals strings[5]. The loop condition ends the
		// search once one is found, and calibration stays null when none matches.
		for (Iterator<Calibration> iterator = image.getCalibrations().iterator(); smartNm == false
				&& iterator.hasNext();) {
			Calibration internalCalibration = iterator.next();

			if (strings[5].equals(internalCalibration.getType())) {
				calibration = internalCalibration;
				smartNm = true;
			}
		}

		if (calibration != null) {
			// Byte and short images take the calibration as they are. Any other processor needs
			// the user's consent to be converted first.
			if (!(ip instanceof ShortProcessor)
					&& !(ip instanceof ByteProcessor)) {

				// Only a return value of 2 goes on to convert. Any other answer clears smartNm, so
				// neither conversion nor calibration follows.
				if (LIHelperPlatform.askForPreference(Activator.getDefault()
						.getPreferenceStore(), strings[1],
						com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_1,
						com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_2,
						false) == 2) {

					// Color is scaled down to 8-bit and float is scaled to 16-bit; each conversion
					// returns a new processor that replaces ip.
					if (ip instanceof ColorProcessor) {
						smartNm = true;
						ip = ip.convertToByte(true);
					}

					if (ip instanceof FloatProcessor) {
						ip = ip.convertToShort(true);
					}
					ProjectImageHelper.setSecondImageBytes(project,
							LIImageBlobConverter.convertToBlob(new ImagePlus(
									new String(), ip)));

					// The GLP parameters record the bit depth before and after the conversion. A
					// color source logs 24 then 8, and a float source logs 32 then 16.
					log.glpAction(
							new LIGlpObject(
									19,
									com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
									Messages.ComboValues1dExportImageType_1,
									com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
									new String[] {
											NLS.bind(
													com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0,
													new String[] {
															String.valueOf(imagePlus.getBitDepth()), 
															String.valueOf(ip.getBitDepth())}),
													com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam
													+ " " + smartNm },
													LILog.getProjectId(),
													LILog.getSchemaId()));

				} else {
					smartNm = false;
				}
			}

			// Reached with smartNm true when the image was already 8- or 16-bit, or when the user
			// agreed to convert it. The result is stored only if attaching the calibration
			// succeeds.
			if (smartNm) {
				ImagePlus imp2 = new ImagePlus(new String(),
						ip);

				if (LIHelperCalibration.setCalibrationToImagePlus(calibration,
						imp2)) {
					ProjectImageHelper.setSecondImageBytes(project,
							LIImageBlobConverter.convertToBlob(imp2));
					log.glpAction(LIHelperCalibration
							.createLIGlpObject(
									calibration,
									Messages.ComboValues1dExportImageType_1,
									com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_ODCalibrationAction,
									new int[] { 0, -1 }));
				}

			}
		} else {
			// Without a matching image calibration, the device's current calibration is used, but
			// only if the device class asks for calibrations to be set on images.
			if (image.getDeviceInstance().getCurrentCalibration() != null
					&& LIHelperDevices
					.getDeviceClassFromDeviceId(
							image.getDeviceInstance()
							.getDevice().getId())
							.shouldCalibrationSetToImage()) {
				Calibration c = image.getDeviceInstance()
						.getCurrentCalibration();

				// smartNm starts true and is cleared only when the device setting named strings[2]
				// is an int equal to 257; a missing or non-int setting keeps it true.
				smartNm = true;

				SettingValue value = LIHelperBasics.getSettingsValue(image
						.getDeviceInstance().getSettings(),
						strings[2]);
				if (value instanceof SettingValueInt) {
					SettingValueInt introValue = (SettingValueInt) value;

					switch (introValue.getValueInt()) {
					case 257:
						smartNm = false;
						break;
					default:
						break;
					}
				}

				if (smartNm) {
					// Unlike the branch above, nothing is asked here. Any processor other than
					// byte or short, float included, is converted to 8-bit with scaling.
					if (!(ip instanceof ShortProcessor)
							&& !(ip instanceof ByteProcessor)) {
						ip = ip.convertToByte(true);
						ProjectImageHelper.setSecondImageBytes(project,
								LIImageBlobConverter.convertToBlob(new ImagePlus(
										new String(), ip)));

						log.glpAction(
								new LIGlpObject(
										19,
										com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
										Messages.ComboValues1dExportImageType_1,
										com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
										new String[] {
												NLS.bind(
														com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0,
														new String[] {
																String.valueOf(imagePlus.getBitDepth()), 
																String.valueOf(ip.getBitDepth())}),
														com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam
														+ " " + smartNm },
														LILog.getProjectId(),
														LILog.getSchemaId()));
					}

					IPreferenceStore prefs = Activator.getDefault()
							.getPreferenceStore();
					boolean invertImage = prefs
							.getBoolean(strings[3]);

					// The preference inversion runs only when the automatic inversion did not run,
					// so the image is never inverted twice in one reset.
					if (!inverted && invertImage) {
						ip.invert();
						inverted = true;
						ProjectImageHelper.setSecondImageBytes(project,
								LIImageBlobConverter.convertToBlob(new ImagePlus(
										new String(), ip)));

						log.glpAction(
								new LIGlpObject(
										19,
										com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
										Messages.ComboValues1dExportImageType_1,
										com.obnozo.labimage.core.preprocessing.commands.external.Messages.InvertImageWorkCommandHandler_GLP_invertWork,
										new String[] {
												Messages.NewProjectWizardCheckImagePage_GLP_AutoInvert
												+ " " + inverted }, LILog.getProjectId(), LILog.getSchemaId()));
					}

					ImagePlus imp2 = new ImagePlus(new String(),
							ip);
					// On success, the calibrated image is stored and the calibration's id is added
					// to the image settings under the name strings[6].
					if (LIHelperCalibration.setCalibrationToImagePlus(image
							.getDeviceInstance().getCurrentCalibration(), imp2)) {
						ProjectImageHelper.setSecondImageBytes(project,
								LIImageBlobConverter.convertToBlob(imp2));
						image.getSettings()
						.add(LIHelperBasics
								.createSettingAndSettingValue(
										strings[6], c.getId()));

						// The GLP message is built from a label, the calibration date (short date,
						// long time, default locale), a second label, the device name, and the
						// instance name wrapped on both sides in AbstractDevice_1.
						StringBuffer msg = new StringBuffer(
								com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_0);
						msg.append(
								" "
										+ DateFormat.getDateTimeInstance(
												DateFormat.SHORT,
												DateFormat.LONG,
												Locale.getDefault()).format(
														image.getDeviceInstance()
														.getCurrentCalibration()
														.getDate())).append("");
						msg.append(" ").append(
								com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4);
						msg.append(" ");
						msg.append(LIHelperDevices.getDeviceNameFromDeviceId(image
								.getDeviceInstance().getDevice().getId()));
						msg.append(" ");
						msg.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1 
								+ image.getDeviceInstance().getName() + com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);

						// The flags default to {0, -1} and become {0, 3} when the current
						// calibration's type equals strings[5] or its Y unit equals strings[4].
						int[] glpFlags = new int[] { 0, -1 };
						if (strings[5].equals(image.getDeviceInstance().getCurrentCalibration().getType())
								|| strings[4].equals(image.getDeviceInstance().getCurrentCalibration().getUnitY())) {
							glpFlags = new int[] { 0, 3 };
						}
						LIGlpObject glpObject = LIHelperCalibration.createLIGlpObject(
								image.getDeviceInstance().getCurrentCalibration(),
								Messages.ComboValues1dExportImageType_1, msg.toString(), glpFlags);
						String params = ProjectImageHelper.formatCalibrationProperties(glpObject);

						// The logged entry copies every field of glpObject but replaces its
						// parameters with the single formatted calibration string.
						log.glpAction(new LIGlpObject(glpObject.getMsgId(), glpObject.getElementType(), glpObject.getElementName(), 
								glpObject.getAction(), new String[]{params}, glpObject.getProjectId(), glpObject.getSchemaId()));

					}
				}
			}
		}

		// The third image is built from the unchanged first image, so the inversion, conversion
		// and calibration applied to the second image do not reach it.
		ip = imagePlus.getProcessor().duplicate();
		ProjectImageHelper.setThirdImageBytes(project,
				LIImageBlobConverter.convertToBlob(new ImagePlus(
						new String(), ip)));

		log.glpAction(
				19,
				com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
				Messages.ComboValues1dExportImageType_2,
				com.obnozo.labimage.core.preprocessing.commands.external.
				Messages.ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal,
				null);

		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
		// When preference strings[0] is set, the contrast of this copy is auto-adjusted in place
		// and the third image is stored again.
		if (prefs
				.getBoolean(
						strings[0])) {
			ProjectImageHelper.autoAdjustContrast(ip);
			ProjectImageHelper.setThirdImageBytes(project,
					LIImageBlobConverter.convertToBlob(new ImagePlus(
							new String() , ip)));
		}
	}
	
	static{
		// processEditor reads these entries by fixed index, so their order must stay as it is.
		String[] array = new String[7];
		array[0] = decode(toChars(""));
		array[1] = decode(toChars(""));
		array[2] = decode(toChars(""));
		array[3] = decode(toChars(""));
		array[4] = decode(toChars(""));
		array[5] = decode(toChars(""));
		array[6] = decode(toChars(""));
		
		strings = array;
	}

	/**
	 * First step of decoding an encoded string: a single character is masked
	 * on its own.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// Only input of exactly one character gets this extra mask; empty or longer input passes
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	/**
	 * Second step of decoding: every character is masked with a repeating
	 * five character key.
	 */
	private static String decode(char[] chars) {
		for (int counter = 0; counter < chars.length; counter++) {
			// The key depends on index % 5: 0 and 3 use 'c', 1 uses 'G', 2 uses 'n' and 4 uses
			// 'H'. For example, index 7 gives 7 % 5 = 2, so that char is XORed with 'n'.
			chars[counter] = (char) (chars[counter] ^ ((counter % 5) == 1 ? 'G' : ((counter % 5) == 2 ? 'n': ((counter % 5) == 3? 'c' : ((counter % 5) == 0? 'c' : 'H')))));
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
	
	
}
