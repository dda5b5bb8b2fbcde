/*
 * Asks one preference-page extension to write its missing default values into the preference
 * store. Touch1dProcessActions.initPreferencePages runs it on the display thread through syncExec,
 * once for each matching configuration element. Afterwards the preference getters can read keys
 * that were absent before.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage1d.touch.external.LIAbstractPreferencePage1dTouch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Instantiating the extension class can create UI objects, which is why this runs on the display
 * thread.
 */
class PreferencePageInitRunnable implements Runnable
{
	private final IConfigurationElement element;

	public PreferencePageInitRunnable( IConfigurationElement e)
	{
		super();
		this.element = e;
	}

	public void run()
	{
		try
		{
			// Creates a new instance of the class named by the element's attribute each time it
			// runs. Only instances of LIAbstractPreferencePage1dTouch get their defaults filled;
			// other types are ignored.
			Object createExecutableExtension = element.createExecutableExtension(propertyName);
			if (createExecutableExtension instanceof LIAbstractPreferencePage1dTouch)
			{
				((LIAbstractPreferencePage1dTouch) createExecutableExtension).initializeMissingDefaults();
			}
		}
		catch (CoreException e1)
		{
			e1.printStackTrace();
		}
	}
	/** Encoded attribute name; each character is XOR-ed with a repeating five-value key. */
	private static final String propertyName;
	
    /**
     * Each character is XOR-ed with a key chosen by its position modulo 5, and the result is
     * interned once at class load.
     */
    static
    {
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++)
        {
            int k;
            switch (j % 5)
            {
                case 0: k = 53; break;
                case 1: k = 44; break;
                case 2: k = 113; break;
                case 3: k = 47; break;
                default: k = 15; break;
            }
            c[j] = (char) (c[j] ^ k);
        }
        propertyName = new String(c).intern();
    }
}
