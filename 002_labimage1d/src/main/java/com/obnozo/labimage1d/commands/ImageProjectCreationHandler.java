/*
 * Builds a new project from wizard or command parameters, then derives extra images from the
 * project's first image: two copies of its stored bytes, a thumbnail, a second image that may be
 * inverted, converted in bit depth or given a calibration, and an optional contrast-adjusted third
 * image. createProject sets the inverted field, which createGlpComments later reads, so the
 * comments reflect the last project this handler instance created. Keys, setting names and formats
 * come from a string table filled once in the static initializer. Conversions and applied
 * calibrations are recorded as pre-GLP log entries through the inherited logger.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Supplies the project-creation and GLP-comment hooks of the inherited project-creation command
 * handler.
 */
public class ImageProjectCreationHandler extends LIAbstractCommandHandlerProjectCreation {

	/** Inverted image*/
	private boolean inverted;
	/**
	 * Fifteen entries, filled once by the static initializer and read by index in both methods;
	 * each use depends on its index, so the order of the slots must not change.
	 */
	private static final String[] decodedStrings;

	// decodes the string table
	static {
		// Each pass takes a source string, XORs every character with a key chosen by its position
		// modulo 5, interns the result and stores it in the next slot, from slot 0 through slot
		// 14, after which the finished array is published.
		String[] ss = new String[15];
		String[] target = ss;
		int sc = 0;
		String s = "";
		int ec = -1;
		outer: while (true) {
			int d = ec;
			char[] ca = s.toCharArray();
			int caLimit = ca.length;
			int cr = 0;
			int len = caLimit;
			char[] chars = ca;
			int ia;
			if (caLimit == 1) {
				ia = 0;
			} else {
				ia = 1;
			}
			while (true) {
				if (ia == 0) {
					char[] buf = chars;
					int pos = cr;
					while (true) {
						char tcc = buf[pos];
						int im;
						// The key cycles with the character index: positions 0, 5, 10 use 50,
						// positions 1, 6, 11 use 40, and so on through the five values.
						switch (cr % 5) {
						case 0:
							im = 50;
							break;
						case 1:
							im = 40;
							break;
						case 2:
							im = 93;
							break;
						case 3:
							im = 3;
							break;
						default:
							im = 127;
							break;
						}
						buf[pos] = (char) (tcc ^ im);
						cr++;
						if (len != 0) {
							break;
						}
						buf = chars;
						pos = len;
					}
					ia = 1;
					continue;
				}
				// Once every character is processed the string is stored; the pass counter ec
				// starts at -1, so the default case fills slot 0, case k fills slot k+1, and case
				// 13 fills slot 14 and ends the loop.
				if (len <= cr) {
					String decoded = new String(chars).intern();
					switch (d) {
					case 0:
						target[sc] = decoded;
						target = ss;
						sc = 2;
						s = "";
						ec = 1;
						continue outer;
					case 1:
						target[sc] = decoded;
						target = ss;
						sc = 3;
						s = "";
						ec = 2;
						continue outer;
					case 2:
						target[sc] = decoded;
						target = ss;
						sc = 4;
						s = "";
						ec = 3;
						continue outer;
					case 3:
						target[sc] = decoded;
						target = ss;
						sc = 5;
						s = "";
						ec = 4;
						continue outer;
					case 4:
						target[sc] = decoded;
						target = ss;
						sc = 6;
						s = "";
						ec = 5;
						continue outer;
					case 5:
						target[sc] = decoded;
						target = ss;
						sc = 7;
						s = "";
						ec = 6;
						continue outer;
					case 6:
						target[sc] = decoded;
						target = ss;
						sc = 8;
						s = "";
						ec = 7;
						continue outer;
					case 7:
						target[sc] = decoded;
						target = ss;
						sc = 9;
						s = "";
						ec = 8;
						continue outer;
					case 8:
						target[sc] = decoded;
						target = ss;
						sc = 10;
						s = "";
						ec = 9;
						continue outer;
					case 9:
						target[sc] = decoded;
						target = ss;
						sc = 11;
						s = "";
						ec = 10;
						continue outer;
					case 10:
						target[sc] = decoded;
						target = ss;
						sc = 12;
						s = "";
						ec = 11;
						continue outer;
					case 11:
						target[sc] = decoded;
						target = ss;
						sc = 13;
						s = "";
						ec = 12;
						continue outer;
					case 12:
						target[sc] = decoded;
						target = ss;
						sc = 14;
						s = "";
						ec = 13;
						continue outer;
					case 13:
						target[sc] = decoded;
						decodedStrings = ss;
						break outer;
					default:
						target[sc] = decoded;
						target = ss;
						sc = 1;
						s = "";
						ec = 0;
						continue outer;
					}
				}
				ia = 0;
			}
		}
	}

	@Override
	protected Project createProject(ExecutionEvent event) {
		boolean autoreturn = Abstract1DCommandHandler.opaqueFlag;
		
		// check parameters
		boolean openProjectWizard = event == null || event.getParameters().isEmpty();
		if (openProjectWizard) 
			event = openProjectWizard(LIHelperLabImage.getCurrentProjectType());

		// if parameters are still null (wizard canceled) - return
		if (event == null) 
			return null;
		
		// When the disk space check fails, control goes straight to the error report at the end of
		// the method.
		if (LIHelperLabImage.checkFreeDiskSpace()) {
			try {
				
				//read parameters
				Project project = (Project)event.getParameters().get(decodedStrings[8]);
				ImagePlus imp = project.getImagePlus(0, 0);
				
				//wizard has created the project
				if (project != null) {
					
					inverted = false;
					
					//check if image plus is loaded correct
					if (imp != null) {
						// Only the first entry of the image stack is processed; its first stored
						// image supplies the bytes copied below.
						ExtendedImage selectedImage = (ExtendedImage) project.getImageStack().get(0);
						byte[] bytes = selectedImage.getImages().get(0).getBytes();
						
						// remove calibration if license is not valid
						if (imp.getCalibration().calibrated() && !LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 2)) {
							// remove calibration from ImagePlus
							imp.getCalibration().disableDensityCalibration();
							bytes = LIImageBlobConverter.convertToBlob(imp);
							selectedImage.getImages().get(0).setBytes(bytes);
							// remove calibrations from image
							selectedImage.getCalibrations().clear();
						}
						
						//add two times the original image
						Img tmp = DatamodelBasicsFactory.eINSTANCE.createImg();
						tmp.setBytes(bytes);
						selectedImage.getImages().add(tmp);
						tmp = DatamodelBasicsFactory.eINSTANCE.createImg();
						tmp.setBytes(bytes);
						selectedImage.getImages().add(tmp);
						
						//create thumbnail image
						int width = 200;
						if (imp.getProcessor().getHeight() > imp.getProcessor().getWidth()) 
							width =  (int) (width * ((double)imp.getWidth()/imp.getProcessor().getHeight()));
						ImageProcessor thumbProc = imp.getProcessor().resize(width);
						ImagePlus thumbPlus = new ImagePlus(decodedStrings[11], thumbProc);
						byte[] thumbBytes = LIImageBlobConverter.convertToBlob(thumbPlus);
						tmp = DatamodelBasicsFactory.eINSTANCE.createImg();
						tmp.setBytes(thumbBytes);
						selectedImage.getImages().add(tmp);

						//create invert image and set it as inspection default image
						ImageProcessor ip = imp.getProcessor().duplicate();
						ImageStatistics s = ImageStatistics.getStatistics(imp.getProcessor(), ImageStatistics.MEAN + ImageStatistics.MIN_MAX, null);
						// A mean above the midpoint of the range triggers inversion: with min 0,
						// max 255 and mean 200, 200 exceeds 127.5, so the inverted copy becomes
						// the second image; inverted also stops the auto-invert below from
						// inverting a second time.
						if (s.mean > (s.min + s.max)/2) {
							ip.invert();
							inverted = true;
							ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), ip)));
						}
						
						// look for a calibration of the matching type
						Calibration dCalIm = null;
						Iterator<Calibration> iterator = selectedImage.getCalibrations().iterator();
						for (boolean skipHasNext = autoreturn; skipHasNext || iterator.hasNext(); skipHasNext = false) {
							Calibration calibration = (Calibration) iterator.next();
							if (decodedStrings[2].equals(calibration.getType())) {
								dCalIm = calibration;
								break;
							}
						}
						// Stays true unless the user declines conversion or a device setting turns
						// it off; it gates applying the calibration.
						boolean bitDepthCorrectionEnabled = true;

						//check if calibration is set to the image
						if(dCalIm != null){
							
							//if any bitdepth correction is possible ImageProcessor must be converted to 16Bit or 8Bit Unsigned
							if (!(ip instanceof ShortProcessor) && !(ip instanceof ByteProcessor)){

								bitDepthCorrectionEnabled = LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(), decodedStrings[1], Messages.CreateProjectCommandHandler_1, Messages.CreateProjectCommandHandler_2, false) == 2;
								if(bitDepthCorrectionEnabled){
									if(ip instanceof ColorProcessor){
										ip = ip.convertToByte(true); // true, scale the pixel values
									}
									else if (ip instanceof FloatProcessor)
										ip = ip.convertToShort(true); // true, scale the pixel values

									// update second image with converted one
									ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), ip)));
									// The conversion is logged with the old and new bit depth, for
									// example 32 and 16 after a float conversion.
									LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(new LIGlpObject(19, decodedStrings[9], com.obnozo.labimage1d.external.Messages.ComboValues1dExportImageType_1, com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
											new String[]{NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[]{String.valueOf(imp.getBitDepth()), String.valueOf(ip.getBitDepth())}), com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + bitDepthCorrectionEnabled}, LILog.getProjectId(), LILog.getSchemaId()));
									if (autoreturn)
										bitDepthCorrectionEnabled = false;
								}
							}
							
							// The second image is replaced, and the GLP entry added, only when
							// setCalibrationToImagePlus reports success.
							if (bitDepthCorrectionEnabled){
								// set calibration to image plus
								ImagePlus plus = new ImagePlus(new String(), ip);
								if (LIHelperCalibration.setCalibrationToImagePlus(dCalIm, plus)) {
									ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(plus));

									LIGlpObject glpObj = LIHelperCalibration.createLIGlpObject(dCalIm, com.obnozo.labimage1d.external.Messages.ComboValues1dExportImageType_1,
											Messages.LabimagingModelDiagramEditorUtil_GLP_ODCalibrationAction, new int[]{0, -1});
									LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(glpObj);
								}
							}
						}
						else if(selectedImage.getDeviceInstance().getCurrentCalibration() != null && 
								LIHelperDevices.getDeviceClassFromDeviceId(selectedImage.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage()){
							
							Calibration c = selectedImage.getDeviceInstance().getCurrentCalibration();
							// The device setting in slot 6 can turn correction off: 257 always
							// disables it, 256 only when the shared flag is set; other values, or
							// a non-integer setting, leave it on.
							SettingValue setting = LIHelperBasics.getSettingsValue(selectedImage.getDeviceInstance().getSettings(), decodedStrings[6]);
							if(setting instanceof SettingValueInt){

								switch (((SettingValueInt)setting).getValueInt()) {
								case 256:
									if (autoreturn)
										bitDepthCorrectionEnabled = false;
									break;
								case 257:
									bitDepthCorrectionEnabled = false;
									break;
								default:
									break;
								}
							}
							
							
							if (bitDepthCorrectionEnabled){
								//if any bitdepth correction is possible ImageProcessor must be converted to 16Bit or 8Bit Unsigned
								if (!(ip instanceof ShortProcessor) && !(ip instanceof ByteProcessor)){
									ip = ip.convertToByte(true);
									ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), ip)));
									LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(new LIGlpObject(19, decodedStrings[9], com.obnozo.labimage1d.external.Messages.ComboValues1dExportImageType_1, com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
											new String[]{NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[]{String.valueOf(imp.getBitDepth()), String.valueOf(ip.getBitDepth())}), com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + bitDepthCorrectionEnabled}, LILog.getProjectId(), LILog.getSchemaId()));
								}
								
								// The auto-invert preference only acts if the statistics test did
								// not already invert, since a second inversion would restore the
								// original.
								boolean autoInvert = Activator.getDefault().getPreferenceStore().getBoolean(decodedStrings[7]);
								
								//automatically invert image by default
								if(!inverted && autoInvert){
									ip.invert();
									inverted = true;
									ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), ip)));
								}
								
								// The device calibration is passed to session.update before it is
								// applied; the finally block closes the session whether or not
								// applying it succeeds.
								Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(decodedStrings[10]).createSession();
								session.update(c);
								
								ImagePlus plus = new ImagePlus(new String(), ip);
								try{
									if(LIHelperCalibration.setCalibrationToImagePlus(selectedImage.getDeviceInstance().getCurrentCalibration(), plus)){
										ProjectImageHelper.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(plus));
		
										// The calibration id is stored on the image as a setting
										// under the slot 3 key, so the project keeps a reference
										// to the calibration used.
										selectedImage.getSettings().add(LIHelperBasics.createSettingAndSettingValue(decodedStrings[3], c.getId()));
										
										// GLP text: a prefix, the calibration date in short date
										// and long time form, the device name, then the instance
										// name wrapped in AbstractDevice_1 on both sides.
										StringBuffer calBuffer = new StringBuffer(Messages.CreateProjectCommandHandler_0+" ");
										calBuffer.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault()).format(selectedImage.getDeviceInstance().getCurrentCalibration().getDate()));
										calBuffer.append(""+" "+Messages.CreateProjectCommandHandler_4+" ");
										calBuffer.append(LIHelperDevices.getDeviceNameFromDeviceId(selectedImage.getDeviceInstance().getDevice().getId())+" ");
										calBuffer.append(Messages.AbstractDevice_1 + selectedImage.getDeviceInstance().getName() +Messages.AbstractDevice_1);
										// Categories become {0, 3} instead of {0, -1} when the
										// type matches slot 2 or the Y unit matches slot 5.
										int[] categories = new int[]{0, -1};
										if(decodedStrings[2].equals(selectedImage.getDeviceInstance().getCurrentCalibration().getType())
												|| decodedStrings[5].equals(selectedImage.getDeviceInstance().getCurrentCalibration().getUnitY()))
											categories = new int[]{0, 3};
										LIGlpObject glpObj = LIHelperCalibration.createLIGlpObject(selectedImage.getDeviceInstance().getCurrentCalibration(), com.obnozo.labimage1d.external.Messages.ComboValues1dExportImageType_1, calBuffer.toString(), categories);
										// The GLP entry is rebuilt with the same ids and action,
										// but its parameters are replaced by one formatted string
										// of calibration properties.
										String values = (ProjectImageHelper.formatCalibrationProperties(glpObj));
										LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(new LIGlpObject(glpObj.getMsgId(), glpObj.getElementType(), glpObj.getElementName(), glpObj.getAction(), new String[]{values}, glpObj.getProjectId(), glpObj.getSchemaId()));
									}
								}
								finally{
									if(session != null)
										session.close();
								}
							}
						}
						
						//automatically adjust contrast 
						boolean autoContrast = Activator.getDefault().getPreferenceStore().getBoolean(decodedStrings[0]);
						if(autoContrast){
							ip = imp.getProcessor().duplicate();
							ProjectImageHelper.autoAdjustContrast(ip);
							ProjectImageHelper.setThirdImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), ip)));
						}
						
						//clean up
						ip = null;
						bytes = null;
						
					}
				}
				// The project is returned even when imp was null, in which case it has no derived
				// images.
				return project;
			} catch (Exception e) {
				e.printStackTrace();
				if (!autoreturn)
					return null;
			}
		}
		
		// not enough disk space
		LILog.enableSmtpLogger(false);
		LIAbstractCommandHandlerProjectCreation.getLogger().error(decodedStrings[4]);
		LILog.enableSmtpLogger(true);
		MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LILogMessages.LabimagingEditor_DiskSpaceToLowTitle, LILogMessages.LabimagingEditor_DiskSpaceToLowText);
		return null;
	}

	@Override
	protected List<String> createGlpComments(Project project) {
		boolean autoret = Abstract1DCommandHandler.opaqueFlag;
		// The number pattern for the size comment comes from slot 12.
		DecimalFormat df = new DecimalFormat(decodedStrings[12]);
		ArrayList<String> comments = new ArrayList<String>();
		ImagePlus sImp = ProjectImageHelper.getSecondImagePlus(project);
		
		// Uncompressed size is bytes per pixel × slices × width × height: a 16-bit 1000x500 single
		// slice gives 2*1*1000*500 = 1,000,000 bytes, shown as 1,000,000/1,048,576 ≈ 0.95 MB.
		int size = sImp.getBytesPerPixel() * sImp.getStackSize() * sImp.getWidth() * sImp.getHeight();
		//calculate size in MB
		comments.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_SizeProperty, df.format(size/(1024.0*1024))));
		comments.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_WidthProperty, sImp.getWidth()));
		comments.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_HeightProperty, sImp.getHeight()));
		comments.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_DepthProperty, sImp.getBitDepth()));
		// Reports the inverted value left by the most recent createProject call on this instance.
		comments.add(com.obnozo.labimage1d.external.Messages.NewProjectWizardCheckImagePage_GLP_AutoInvert + " " + String.valueOf(inverted));
		
		//add the matching setting value of the image as comment to project
		String settingText = new String();
		// Looks for the setting keyed by slot 14; normally the first match is kept, but when the
		// shared flag is set the scan continues and the last match wins.
		Iterator<Setting> iterator = ((ExtendedImage) project.getImageStack().get(0)).getSettings().iterator();
		boolean skipHasNext = autoret;
		if (autoret)
			Activator.counter++;
		for (; skipHasNext || iterator.hasNext(); skipHasNext = false) {
			Setting setting = (Setting) iterator.next();
			if (setting.getKey().equals(decodedStrings[14])) {
				settingText = ((SettingValueStringLarge) setting.getValue()).getValueStringLarge();
				if (!autoret)
					break;
			}
		}
		ExtendedImage firstImage = (ExtendedImage) project.getImageStack().get(0);
		// Added only for a non-default signature and non-empty text. Each newline gets the slot 13
		// marker and a space after it: with marker M, "a\nb" becomes "a\nM b", and the comment is
		// "\nM " plus TiffDecoder_1 plus "\nM" followed by "a\nM b".
		if(!firstImage.getImageSignature().isDefaultSignature() && settingText != null && !settingText.isEmpty()) {
			StringBuffer buff = new StringBuffer();
			buff.append('\n').append(decodedStrings[13]).append(' ');
			String toSave = settingText.replaceAll("\n", buff.toString());
			buff = new StringBuffer();
			buff.append('\n').append(decodedStrings[13]).append(' ').append(Messages.TiffDecoder_1).append('\n').append(decodedStrings[13]);
			buff.append(toSave);
			comments.add(buff.toString());
		}
		return comments;
	}
}
