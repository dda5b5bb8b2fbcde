package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.external.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class ProgressTouch1d.
 */
public class ProgressTouch1d extends LIAbstractCompositeTouchProgress {

	private String command;
	private DeviceInstance instance;
	
	private static final String[] commandKeys;

	static{
		commandKeys=new String[2];
		commandKeys[0]=decode(""); //$NON-NLS-1$
		commandKeys[1]=decode(""); //$NON-NLS-1$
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
				key = 64;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 50;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new progress touch1d.
	 * 
	 * @param parent
	 *            the parent
	 * @param instance
	 *            the instance
	 * @param process
	 *            the process
	 * @param command
	 *            the command
	 */
	public ProgressTouch1d(Composite parent, DeviceInstance instance,
			ILITouchProcess process, String command) {
		super(parent, instance, process);
		this.command = command;
		this.instance = instance;
	}

	/**
	 * Show next composite.
	 */
	@Override
	public void showNextComposite() {
		if (command.equals(commandKeys[0])) {
			LIStartViewTouch.updateMainComposite(new com.obnozo.labimage1d.touch.preference.FileOverviewTouch1d(
					LIStartViewTouch.getMainComposite(), instance, getProcess()));
		} 
	}

	/**
	 * Show composite on error.
	 */
	@Override
	public void showCompositeOnError() {
		LIStartViewTouch.updateMainComposite(new DrawerTouch1d(
				LIStartViewTouch.getMainComposite(), instance, getProcess(),
				false));
	}

	/**
	 * Gets the header text.
	 * 
	 * @return the header text
	 */
	@Override
	public String getHeaderText() {
		return Messages.CompositeTouch1dProgressDrawer_0;
	}
	
	/**
	 * Run process.
	 * 
	 * @param instance
	 *            the instance
	 * @return true, if successful
	 */
	@Override
	protected boolean runProcess(DeviceInstance instance) {
		Map<String, Object> parameters = new HashMap<String, Object>();

		parameters.put(commandKeys[1], instance);

		// Here the command is executed
		Object result = LIHelperPlatform.executeCommand(command, parameters);

		LIHelperPlatform.getDisplay().syncExec(new Runnable() {

			public void run() {
				dispose();
			}
		});

		if (result == instance) {
			return true;
		} else {
			return false;
		}

	}

}
