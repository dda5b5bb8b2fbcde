package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchFiles;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class FilesTouch1d.
 */
public class FilesTouch1d extends LIAbstractCompositeTouchFiles {

	/**
	 * Instantiates a new files touch1d.
	 * 
	 * @param parent
	 *            the parent
	 */
	public FilesTouch1d(Composite parent, ILITouchProcess process, DeviceInstanceFile file) {
		super(parent, process, commandName, file);
	}

	private static final String commandName;

	static{
		commandName=decode(""); //$NON-NLS-1$
	}

	/**
	 * Decodes an obfuscated string literal.
	 * 
	 * @param encoded
	 *            the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Handle previous.
	 * 
	 */
	@Override
	protected void handlePrevious() {
		LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
	}
	
	/**
	 * Gets the preference store.
	 * 
	 * @return the preference store
	 */
	@Override
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Handle next.
	 * 
	 * @param newFile
	 *            the new file
	 */
	@Override
	protected void handleNext(DeviceInstanceFile newFile) {
		LIStartViewTouch.updateMainComposite(new com.obnozo.labimage1d.touch.preference.FileOverviewTouch1d(LIStartViewTouch.getMainComposite(), newFile, getProcess()));
	}

}
