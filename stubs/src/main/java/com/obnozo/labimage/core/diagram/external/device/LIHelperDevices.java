// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ListDialog;
import org.hibernate.Session;

/**
 * The devices of the platform: the device classes (the built-in {@link LIDeviceFile} and those registered under
 * {@link #EXTENSION_POINT}) and their model objects ({@link Device} with its {@link DeviceInstance}s) kept in the
 * platform database.
 */
public final class LIHelperDevices {

	/** Extension point of device classes: attributes "id", "class" and optionally "application". */
	public static final String EXTENSION_POINT = "com.obnozo.labimage.core.diagram.external.device"; //$NON-NLS-1$
	/** Id of the persistence utility the devices are read and saved with. */
	public static final String PERSISTENCE_UTILITY_ID = LIHelperDevices.class.getName();
	/** Key of the instance setting that limits an instance to one host. */
	public static final String HOST_SETTING = "host"; //$NON-NLS-1$
	/** Longer side of the thumbnail image, in pixels. */
	public static final int THUMBNAIL_SIZE = 200;

	private static final String DEVICE_QUERY = "from Device"; //$NON-NLS-1$
	private static Map<String, DeviceClass> deviceClasses;

	private LIHelperDevices() {
	}

	/** A registered device class and the applications it serves (empty: all). */
	private static final class DeviceClass {
		final LIAbstractDevice device;
		final List<String> applications = new ArrayList<String>();

		DeviceClass(LIAbstractDevice device) {
			this.device = device;
		}

		boolean serves(String application) {
			return applications.isEmpty() || application == null || applications.contains(application);
		}
	}

	private static synchronized Map<String, DeviceClass> getDeviceClasses() {
		if (deviceClasses == null) {
			deviceClasses = new LinkedHashMap<String, DeviceClass>();
			LIDeviceFile file = new LIDeviceFile();
			deviceClasses.put(file.getId(), new DeviceClass(file));
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						Object device = element.createExecutableExtension("class"); //$NON-NLS-1$
						if (device instanceof LIAbstractDevice) {
							DeviceClass deviceClass = deviceClasses.get(((LIAbstractDevice) device).getId());
							if (deviceClass == null) {
								deviceClass = new DeviceClass((LIAbstractDevice) device);
								deviceClasses.put(((LIAbstractDevice) device).getId(), deviceClass);
							}
							if (element.getAttribute("application") != null) { //$NON-NLS-1$
								deviceClass.applications.add(element.getAttribute("application")); //$NON-NLS-1$
							}
						}
					} catch (CoreException e) {
						// a device class that cannot be created is not offered
					}
				}
			}
		}
		return deviceClasses;
	}

	private static LIAbstractPersistenceUtility persistence() {
		return LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_UTILITY_ID);
	}

	/** @return the device class of the id, or null */
	public static LIAbstractDevice getDeviceClassFromDeviceId(String deviceId) {
		DeviceClass deviceClass = getDeviceClasses().get(deviceId);
		return deviceClass != null ? deviceClass.device : null;
	}

	/** @return the display name of a device, its id if no class is registered for it */
	public static String getDeviceNameFromDeviceId(String deviceId) {
		LIAbstractDevice device = getDeviceClassFromDeviceId(deviceId);
		return device != null ? device.getName() : deviceId;
	}

	/** @return the device an instance belongs to */
	public static Device getDeviceFromDeviceInstance(DeviceInstance deviceInstance) {
		if (deviceInstance == null) {
			return null;
		}
		if (deviceInstance.getDevice() != null) {
			return deviceInstance.getDevice();
		}
		return deviceInstance.eContainer() instanceof Device ? (Device) deviceInstance.eContainer() : null;
	}

	/**
	 * @return the devices kept in the database whose class serves the application; the file device is created there
	 *         when missing
	 */
	@SuppressWarnings("unchecked")
	public static List<Device> getDevices(String application) {
		Session session = persistence().createSession();
		try {
			List<Object> all = session.createQuery(DEVICE_QUERY).list();
			return filterDevices(all, application);
		} finally {
			session.close();
		}
	}

	private static List<Device> filterDevices(List<Object> all, String application) {
		List<Device> devices = new ArrayList<Device>();
		boolean hasFile = false;
		for (Object object : all) {
			if (object instanceof Device) {
				Device device = (Device) object;
				DeviceClass deviceClass = getDeviceClasses().get(device.getId());
				if (deviceClass != null && deviceClass.serves(application)) {
					devices.add(device);
				}
				hasFile |= LIDeviceFile.ID.equals(device.getId());
			}
		}
		if (!hasFile) {
			devices.add(0, createFileDevice());
		}
		return devices;
	}

	private static Device createFileDevice() {
		Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
		device.setId(LIDeviceFile.ID);
		persistence().save(device);
		return device;
	}

	/** @return all instances of the devices that serve the application */
	public static List<DeviceInstance> getDeviceInstances(String application) {
		List<DeviceInstance> instances = new ArrayList<DeviceInstance>();
		for (Device device : getDevices(application)) {
			instances.addAll(device.getDeviceInstances());
		}
		return instances;
	}

	/**
	 * @return the instances, read with the given session, of the devices that serve the application and that the host
	 *         may use (instances limited to another host by the setting {@link #HOST_SETTING} are left out)
	 */
	@SuppressWarnings("unchecked")
	public static List<DeviceInstance> getAccessableDevicesInstances(Session session, String application, String host) {
		List<DeviceInstance> instances = new ArrayList<DeviceInstance>();
		List<Object> all = session.createQuery(DEVICE_QUERY).list();
		for (Device device : filterDevices(all, application)) {
			for (DeviceInstance instance : device.getDeviceInstances()) {
				Setting limit = findSetting(instance.getSettings(), HOST_SETTING);
				if (limit == null || host == null || host.equalsIgnoreCase(toText(limit.getValue()))) {
					instances.add(instance);
				}
			}
		}
		return instances;
	}

	/** @return a copy of the instance with the id, read from the database, or null */
	public static DeviceInstance getDeviceInstanceClone(String instanceId) {
		for (DeviceInstance instance : getDeviceInstances(null)) {
			if (instance.getId() != null && instance.getId().equals(instanceId)) {
				return copy(instance);
			}
		}
		return null;
	}

	/**
	 * Chooses an instance of a device and returns a copy: the only one, the one the user picks (when asking), or a new
	 * instance saved with the device when it has none.
	 */
	public static DeviceInstance selectAndCloneDeviceInstance(String deviceId, String application, boolean ask) {
		Device device = null;
		for (Device candidate : getDevices(application)) {
			if (candidate.getId().equals(deviceId)) {
				device = candidate;
			}
		}
		if (device == null) {
			return null;
		}
		List<DeviceInstance> instances = device.getDeviceInstances();
		if (instances.isEmpty()) {
			DeviceInstance instance = LIDeviceFile.ID.equals(deviceId)
					? DatamodelDevicesFactory.eINSTANCE.createDeviceInstanceFile()
					: DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
			initInstance(instance, device);
			device.getDeviceInstances().add(instance);
			persistence().save(device);
			return copy(instance);
		}
		if (instances.size() == 1 || !ask) {
			return copy(instances.get(0));
		}
		ListDialog dialog = new ListDialog(LIHelperPlatform.getDisplay().getActiveShell());
		dialog.setTitle(Messages.DialogDeviceInstances_title);
		dialog.setMessage(Messages.DialogDeviceInstances_message);
		dialog.setContentProvider(ArrayContentProvider.getInstance());
		dialog.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((DeviceInstance) element).getName();
			}
		});
		dialog.setInput(instances);
		if (dialog.open() != Window.OK || dialog.getResult() == null || dialog.getResult().length == 0) {
			return null;
		}
		return copy((DeviceInstance) dialog.getResult()[0]);
	}

	/** @return a new file device instance (not saved) belonging to the file device */
	public static DeviceInstance createDeviceInstanceFile() {
		DeviceInstanceFile instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstanceFile();
		Device device = null;
		for (Device candidate : getDevices(null)) {
			if (LIDeviceFile.ID.equals(candidate.getId())) {
				device = candidate;
			}
		}
		initInstance(instance, device);
		return instance;
	}

	private static void initInstance(DeviceInstance instance, Device device) {
		instance.setDevice(device);
		instance.setName(getDeviceNameFromDeviceId(device != null ? device.getId() : LIDeviceFile.ID));
		instance.setCreateDate(new Date());
		instance.setCreationUser(LIHelperUadm.getUser());
	}

	private static DeviceInstance copy(DeviceInstance instance) {
		DeviceInstance copy = EcoreUtil.copy(instance);
		if (copy.getDevice() == null) {
			copy.setDevice(getDeviceFromDeviceInstance(instance));
		}
		return copy;
	}

	/** @return the setting of the key among the image's settings, or null */
	public static Setting getSettingFromExtendedImage(ExtendedImage image, String key) {
		return image != null ? findSetting(image.getSettings(), key) : null;
	}

	private static Setting findSetting(List<Setting> settings, String key) {
		if (settings != null) {
			for (Setting setting : settings) {
				if (setting.getKey() != null && setting.getKey().equals(key)) {
					return setting;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the setting controls of a composite (those holding a setting key under
	 * {@link LIAbstractDevice#SETTING_KEY}) with the instance's values.
	 */
	public static void setDeviceInstanceSettingsToComposite(DeviceInstance deviceInstance, Composite composite) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Composite && !(control instanceof Text)) {
				setDeviceInstanceSettingsToComposite(deviceInstance, (Composite) control);
				continue;
			}
			Object key = control.getData(LIAbstractDevice.SETTING_KEY);
			Setting setting = key != null ? findSetting(deviceInstance.getSettings(), key.toString()) : null;
			if (setting == null) {
				continue;
			}
			if (control instanceof Text) {
				((Text) control).setText(toText(setting.getValue()));
			} else if (control instanceof Button && setting.getValue() instanceof SettingValueBoolean) {
				((Button) control).setSelection(((SettingValueBoolean) setting.getValue()).isValueBoolean());
			}
		}
	}

	/**
	 * Builds the image of a new project from an image a device took: the original, a work and a display copy and a
	 * thumbnail ({@link #THUMBNAIL_SIZE} px), the device instance and a default image signature. Of a stack the current
	 * slice is taken.
	 *
	 * @param deviceInstance the instance that took the image
	 * @param image the image
	 * @param logger a logger that collects the GLP entries of the new project, or null
	 * @param monitor a progress monitor, or null
	 * @return the image, or null if there is none
	 */
	public static ExtendedImage createAndCheckExtendedImage(DeviceInstance deviceInstance, ImagePlus image, LILog logger,
			IProgressMonitor monitor) {
		if (image == null || image.getProcessor() == null) {
			return null;
		}
		ImageProcessor original = image.getProcessor().duplicate();
		ExtendedImage extendedImage = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		extendedImage.getImages().add(createImg(original, image));
		extendedImage.getImages().add(createImg(original.duplicate(), image));
		extendedImage.getImages().add(createImg(original.duplicate(), image));
		double scale = (double) THUMBNAIL_SIZE / Math.max(original.getWidth(), original.getHeight());
		ImageProcessor thumbnail = scale < 1.0
				? original.resize((int) Math.max(1, original.getWidth() * scale), (int) Math.max(1, original.getHeight() * scale), true)
				: original.duplicate();
		extendedImage.getImages().add(createImg(thumbnail, null));
		extendedImage.setDeviceInstance(deviceInstance);
		ImageSignature signature = DatamodelDevicesFactory.eINSTANCE.createImageSignature();
		signature.setDefaultSignature(true);
		extendedImage.setImageSignature(signature);
		if (logger != null) {
			Device device = getDeviceFromDeviceInstance(deviceInstance);
			logger.addPreGlpLog(new LIGlpObject(19, Messages.DeviceFile_source,
					getDeviceNameFromDeviceId(device != null ? device.getId() : LIDeviceFile.ID),
					deviceInstance != null ? deviceInstance.getName() : new String(),
					new String[] { original.getWidth() + " x " + original.getHeight() + " x " + original.getBitDepth() }, //$NON-NLS-1$ //$NON-NLS-2$
					LILog.getProjectId(), LILog.getSchemaId()));
		}
		if (monitor != null) {
			monitor.worked(1);
		}
		return extendedImage;
	}

	private static Img createImg(ImageProcessor ip, ImagePlus source) {
		ImagePlus imagePlus = new ImagePlus(source != null ? source.getTitle() : new String(), ip);
		if (source != null) {
			imagePlus.setCalibration(source.getCalibration());
		}
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(LIImageBlobConverter.convertToBlob(imagePlus));
		return img;
	}

	/** @return a setting value as text */
	static String toText(SettingValue value) {
		if (value instanceof SettingValueString) {
			return String.valueOf(((SettingValueString) value).getValueString());
		}
		if (value instanceof SettingValueStringLarge) {
			return String.valueOf(((SettingValueStringLarge) value).getValueStringLarge());
		}
		if (value instanceof SettingValueBoolean) {
			return String.valueOf(((SettingValueBoolean) value).isValueBoolean());
		}
		if (value instanceof SettingValueInt) {
			return String.valueOf(((SettingValueInt) value).getValueInt());
		}
		if (value instanceof SettingValueLong) {
			return String.valueOf(((SettingValueLong) value).getValueLong());
		}
		if (value instanceof SettingValueDouble) {
			return String.valueOf(((SettingValueDouble) value).getValueDouble());
		}
		return value instanceof EObject ? new String() : String.valueOf(value);
	}
}
