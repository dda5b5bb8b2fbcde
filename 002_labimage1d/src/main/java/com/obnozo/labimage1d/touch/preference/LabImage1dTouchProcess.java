/*
 * Supplies the 1D touch process: its id and display name, the start screen for a new project, the
 * project list for opening existing ones, and the plug-in's preference store. When a project is
 * created, a file instance is checked for first. Any other instance is resolved to its device, and
 * the device id decides between the drawer view and the file overview. A file instance therefore
 * never reaches the device lookup.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.touch.DrawerTouch1d;
import com.obnozo.labimage1d.touch.FilesTouch1d;
import com.obnozo.labimage1d.touch.ProjectsTouch1d;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

public class LabImage1dTouchProcess implements ILITouchProcess
{
    /**
     * Returned by getId; other screens append a suffix to the process id to build boolean
     * preference keys.
     */
    public static final String processId = decode("");
    /**
     * Index 0 is the name returned by both getName and getShortName, index 1 is the device id that
     * selects the drawer view, and index 2 is handed to ProjectsTouch1d when projects are opened.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    /** Restores a string constant that is stored XOR-masked with a repeating five-value pattern. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Each char is XORed with the mask for its position modulo 5, so position 7 uses the mask
        // of position 2 (85); XOR with the same mask restores the char, and interning lets equal
        // constants share one instance.
        while (index < chars.length)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 100;
                break;
            case 1:
                mask = 95;
                break;
            case 2:
                mask = 85;
                break;
            case 3:
                mask = 69;
                break;
            default:
                mask = 87;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public String getId()
    {
        return processId;
    }

    public String getName()
    {
        return STRINGS[0];
    }

    @Override
    public String getShortName()
    {
        return STRINGS[0];
    }

    @Override
    public LICompositeTouch getCompositeCreateProject(Composite parent, DeviceInstance selectedDeviceInstance)
    {
        // File instances are handled first and are built on the shared main composite rather than
        // on the given parent, unlike the other two branches.
        if (selectedDeviceInstance instanceof DeviceInstanceFile)
        {
            return new FilesTouch1d(LIStartViewTouch.getMainComposite(), LabImage1dTouchProcess.this,
                    (DeviceInstanceFile) selectedDeviceInstance);
        }
        // Only a device whose id equals STRINGS[1] opens the drawer, with false as its last
        // argument; every other device gets the file overview.
        if (LIHelperDevices.getDeviceFromDeviceInstance(selectedDeviceInstance).getId().equals(STRINGS[1]))
        {
            return new DrawerTouch1d(parent, selectedDeviceInstance, this, false);
        }
        else
        {
            return new FileOverviewTouch1d(parent, selectedDeviceInstance, this);

        }
    }

    @Override
    public LICompositeTouch getCompositeOpenProject(Composite parent)
    {
        return new ProjectsTouch1d(LIStartViewTouch.getMainComposite(), this, STRINGS[2]);
    }

    @Override
    public IPreferenceStore getPreferenceStore()
    {
        return Activator.getDefault().getPreferenceStore();
    }
}
