package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Validation1d;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.wizard.Wizard;

public class ValidationWizard extends Wizard  {

	/** The resource path. */
	private static final String resourcePath;

	// Decodes the resource path at class load time
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] source = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int at = pos;
				while (true) {
					char c = buffer[at];
					int mask;
					switch (pos % 5) {
						case 0:
							mask = 54;
							break;
						case 1:
							mask = 7;
							break;
						case 2:
							mask = 112;
							break;
						case 3:
							mask = 18;
							break;
						default:
							mask = 23;
							break;
					}
					buffer[at] = (char) (c ^ mask);
					pos++;
					if (limit != 0) {
						break;
					}
					buffer = source;
					at = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= pos) {
				resourcePath = new String(source).intern();
				break;
			}
			state = 0;
		}
	}
	
	/** The image descriptor. */
	private ImageDescriptor imageDescriptor;
	
	/** The first page. */
	private DeviceSelectionPage firstPage;
	
	/** The second page. */
	private MountPage secondPage;
	
	/** The third page. */
	private MeasurementFilePage thirdPage;
		
	/** The device instance. */
	private DeviceInstance deviceInstance;
	
	/** The image. */
	private ExtendedImage image;
	
	/** The file. */
	private File file;
	
	/** The measurements. */
	private String measurements;
	
	private ValidationHistoryDialog view;

	/**
	 * Instantiates a new validation wizard.
	 */
	public ValidationWizard(ValidationHistoryDialog view) {
		this.view = view;
		this.imageDescriptor = ImageDescriptor.createFromURL(ValidationWizard.class.getResource(resourcePath));
		setWindowTitle(Messages.Dialog1dValidationHistory_2);
	}

	/**
	 * Perform finish.
	 */
	@Override
	public boolean performFinish() {
		if (firstPage.isPageComplete() && secondPage.isPageComplete() && thirdPage.isPageComplete())
			return true;
		return false;
	}

	/**
	 * Adds the pages.
	 */
	@Override
	public void addPages() {
		firstPage = new DeviceSelectionPage();
		addPage(firstPage);
		secondPage = new MountPage();
		addPage(secondPage);
		thirdPage = new MeasurementFilePage();
		addPage(thirdPage);		
	}

	/**
	 * Gets the image descriptor.
	 * 
	 * @return the image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

	
	/**
	 * Gets the selected device instance.
	 * 
	 * @return the selected device instance
	 */
	public DeviceInstance getSelectedDeviceInstance() {
		if (deviceInstance == null && getContainer() instanceof ValidationWizardDialog) {
			ISelection selection = this.view.getTreeViewer().getSelection();
			if (selection instanceof ITreeSelection) {
				Object firstElement = ((ITreeSelection) selection).getFirstElement();
				if (firstElement instanceof DeviceInstance)
					return deviceInstance = findDeviceInstance((DeviceInstance) firstElement);
				else if (firstElement instanceof Validation1d) {
					TreePath[] segments = ((ITreeSelection) selection).getPaths();
					if (segments != null && segments.length > 0 && segments[0].getFirstSegment() instanceof DeviceInstance)
						return deviceInstance = findDeviceInstance((DeviceInstance) segments[0].getFirstSegment());
				}
			}
		}
		return deviceInstance;
	}
	
	/**
	 * Find device instance.
	 * 
	 * @param deviceInstance the device instance
	 * 
	 * @return the device instance
	 */
	private DeviceInstance findDeviceInstance(DeviceInstance deviceInstance) {
		for (DeviceInstance instance : this.view.getDeviceInstances())
			if (instance.getId().equals(deviceInstance.getId()))
				return instance;
		return null;
	}

	/**
	 * Sets the device instance.
	 * 
	 * @param deviceInstance the new device instance
	 */
	public void setDeviceInstance(DeviceInstance deviceInstance) {
		this.deviceInstance = deviceInstance;
	}
	
	/**
	 * Gets the image.
	 * 
	 * @return the image
	 */
	public ExtendedImage getImage() {
		return image;
	}

	/**
	 * Sets the image.
	 * 
	 * @param image the new image
	 */
	public void setImage(ExtendedImage image) {
		this.image = image;
	}

	/**
	 * Gets the file.
	 * 
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Sets the file.
	 * 
	 * @param file the new file
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Gets the measurements.
	 * 
	 * @return the measurements
	 */
	public String getMeasurements() {
		return measurements;
	}

	/**
	 * Sets the measurements.
	 * 
	 * @param measurements the new measurements
	 */
	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}
	
	/**
	 * Gets the view.
	 * 
	 * @return the view
	 */
	public ValidationHistoryDialog getView() {
		return view;
	}

}
