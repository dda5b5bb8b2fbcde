/*
 * A uniquely named instance is added to the first known device, and the whole device is saved. The
 * test then asks the touch preference page for its device instance list and expects an entry whose
 * first and second strings both equal that name.
 */
package com.obnozo.labimage1d.touch.preference;

import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.junit.Test;

/** The touch preference page's device list: the stored device instances, read with "from Device". */
public class TouchDeviceListTest {

	@Test
	public void listsTheStoredDeviceInstances() {
		String name = "scanner-" + System.nanoTime();
		// The first device returned for a null argument is used; the test fails here if no device
		// is known.
		Device device = LIHelperDevices.getDevices(null).get(0);
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.setId(name);
		instance.setName(name);
		device.getDeviceInstances().add(instance);
		// The device is saved as a whole, with the new instance among its instances.
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LIHelperDevices.PERSISTENCE_UTILITY_ID).save(device);

		boolean listed = false;
		// Null entries are skipped. Because the id and the name are the same string, the test does
		// not show which column holds which.
		for (String[] entry : new Touch1dPreferencePage().createDeviceInstanceList())
			listed |= entry != null && name.equals(entry[0]) && name.equals(entry[1]);
		assertTrue("the stored instance is offered", listed);
	}
}
