/*
 * Captures an image from the wizard's selected device with a mount setting added, then uses ImageJ
 * to find exactly one particle. The particle is cropped to its bounding box and given to the
 * wizard as an ExtendedImage. A status icon shows the start, incomplete or complete image. The
 * setPageComplete override keeps the icon in line with page completeness, and resetImage restores
 * the start icon. The three icons are loaded from class resources, whose paths are decoded in a
 * static initializer before any instance exists, and dispose frees them. The button needs a device
 * already selected in the wizard.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage1d.external.Messages;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The Class MountPage.
 */
public class MountPage extends WizardPage {
	
	/** The start image. */
	private Image startImage = new Image(LIHelperPlatform.getDisplay(), MountPage.class.getResourceAsStream(resourcePaths[0]));
	
	/** The incomplete image. */
	private Image incompleteImage = new Image(LIHelperPlatform.getDisplay(), MountPage.class.getResourceAsStream(resourcePaths[2]));
	
	/** The complete image. */
	private Image completeImage = new Image(LIHelperPlatform.getDisplay(), MountPage.class.getResourceAsStream(resourcePaths[1]));

	/** The image label. */
	private Label imageLabel;
	
	/** The Constant resourcePaths. */
	private static final String[] resourcePaths;
	
	/**
	 * Instantiates a new mount page.
	 */
	protected MountPage() {
		// The page name is the fully qualified class name.
		super(MountPage.class.getName());
		setTitle(Messages.WizardPage1dNewValidationMount_0);
		setMessage(Messages.WizardPage1dNewValidationMount_1);
	}
	
	@Override
	public void dispose() {
		
		// dispose images
		if (startImage != null && !startImage.isDisposed()) {
			startImage.dispose();
		}
		if (incompleteImage != null && !incompleteImage.isDisposed()) {
			incompleteImage.dispose();
		}
		if (completeImage != null && !completeImage.isDisposed()) {
			completeImage.dispose();
		}
		
		// The icons are freed first, then the base class disposes the page's controls.
		super.dispose();
	}
	
	@Override
	public void setPageComplete(boolean complete) {
		// The base state is updated even before controls exist. Until createControl creates
		// imageLabel, only that state changes.
		super.setPageComplete(complete);
		
		// set image
		if (imageLabel != null) {
			if (complete) {
				imageLabel.setImage(completeImage);
				// When flag is set, the page can be complete while the icon shows the incomplete
				// image.
				if (ValidationHistoryDialog.flag) {
					imageLabel.setImage(incompleteImage);
				}
			} else {
				imageLabel.setImage(incompleteImage);
			}
			
			// layout
			imageLabel.getParent().layout();
		}
	}
	
	/**
	 *  Resets image.
	 */
	private void resetImage() {
		
		// set start image
		imageLabel.setImage(startImage);
		
		// layout
		imageLabel.getParent().layout();
	}
	
	@Override
	public void createControl(Composite parent) {

		// set image descriptor
		setImageDescriptor(getValidationWizard().getImageDescriptor());
		
		// set page complete
		setPageComplete(false);
		
		// create container
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new GridLayout());
		
		// create image
		imageLabel = new Label(container, SWT.NULL);
		// The label is anchored to the bottom centre and the button to the top centre, and both
		// take extra space, so the pair sits around the vertical middle.
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
		
		// reset image
		resetImage();
		
		// create button
		Button button = new Button(container, SWT.NULL);
		button.setText(Messages.WizardPage1dNewValidationMount_2);
		button.addSelectionListener(new SelectionAdapter() {
			private static final String mountSettingKey;

			static {
				// The setting key is decoded by XOR with masks 37, 20, 56, 57, 60 chosen by
				// position % 5.
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 5) {
						case 0:
							mask = 37;
							break;
						case 1:
							mask = 20;
							break;
						case 2:
							mask = 56;
							break;
						case 3:
							mask = 57;
							break;
						default:
							mask = 60;
							break;
					}
					chars[i] ^= mask;
				}
				mountSettingKey = new String(chars).intern();
			}

			@Override
				public void widgetSelected(SelectionEvent e) {
					// Each press first resets the page to incomplete with the start icon. An image
					// stored in the wizard by an earlier press is not cleared.
					setMessage(Messages.WizardPage1dNewValidationMount_3);
					setPageComplete(false);
					resetImage();
					// The mount setting is added to the instance returned for the selected id, not
					// to the wizard's selected instance itself.
					DeviceInstance clone = LIHelperDevices.getDeviceInstanceClone(getValidationWizard().getSelectedDeviceInstance().getId());
					clone.getSettings().add(LIHelperBasics.createSettingAndSettingValue(mountSettingKey, true));
					// Capture is dispatched to the device class resolved from the device id. Only
					// an ExtendedImage result is used.
					Object image = LIHelperDevices.getDeviceClassFromDeviceId(clone.getDevice().getId()).captureDataFromDeviceInstance(clone);
					if (image instanceof ExtendedImage) {
						ImagePlus particleImage = extractParticleImage((ExtendedImage) image);
						if (particleImage != null) {
							
							// create extended image
							ExtendedImage extendedImage = LIHelperDevices.createAndCheckExtendedImage(clone, particleImage, LIAbstractCommandHandlerProjectCreation.getLogger(), null);

							// set image
							getValidationWizard().setImage((ExtendedImage) extendedImage);
							setErrorMessage(null);
							setMessage(Messages.WizardPage1dNewValidationMount_4);
							setPageComplete(true);
							// The return skips the error path below.
							return;
						}
					}
					// set error message
					setErrorMessage(Messages.WizardPage1dNewValidationMount_5);
					setPageComplete(false);
			}
		});
		
		// set layout data
		button.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));

		// set control
		setControl(container);
	}

	/**
	 * Particle analysis.
	 *
	 * @param extendedImage the extended image
	 * @return the image plus
	 */
	private ImagePlus extractParticleImage(ExtendedImage extendedImage) {
		// get image
		Img image = extendedImage.getImages().get(0);
		// Only the first Img of the extended image is analysed.
		ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(image.getBytes());
		
		// create binary image
		ImageProcessor ip = imagePlus.getProcessor();
		// Sets a Default-method auto threshold with dark background true, so the analyzer works on
		// the thresholded pixels.
		ip.setAutoThreshold(AutoThresholder.Method.Default, true);
		ResultsTable rt = new ResultsTable();
		// The minimum size is 1e6 and there is no maximum, so only very large particles are
		// counted.
		ParticleAnalyzer pa = new ParticleAnalyzer(512, 513, rt, 1e6, Double.POSITIVE_INFINITY);
		pa.analyze(imagePlus);

		// check image
		if (rt.size() == 1) {
			// set ROI
			ip.setRoi((int) rt.getColumn(11)[0], (int) rt.getColumn(12)[0], (int) rt.getColumn(13)[0], (int) rt.getColumn(14)[0]);
			// get particle image
			ip = ip.crop();
			// crop returns a new processor covering only the ROI, wrapped with an empty title.
			return new ImagePlus(new String(), ip);
		} else {
			return null;
		}
	}

	/**
	 * Static initializer.
	 * Decodes the resource paths.
	 */
	static {
		// Decodes the resource paths with masks 87, 49, 54, 62, 52 by position % 5. This runs at
		// class initialisation, before the instance field initializers read index 0 (start), 1
		// (complete) and 2 (incomplete).
		String[] names = new String[] { "", "", "" };
		
		for (int index = 0; index < names.length; index++) {
			char[] chars = names[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 62;
						break;
					default:
						mask = 52;
						break;
				}
				chars[i] ^= mask;
			}
			names[index] = new String(chars).intern();
		}
		
		resourcePaths = names;
	}
	
	/**
	 * Gets the validation wizard.
	 *
	 * @return the validation wizard
	 */
	public ValidationWizard getValidationWizard() {
		// Casts the wizard. Any other wizard type throws ClassCastException here.
		return (ValidationWizard)super.getWizard();
	}
	
	@Override
	public IWizard getWizard() {		
		return getValidationWizard();
	}
}
