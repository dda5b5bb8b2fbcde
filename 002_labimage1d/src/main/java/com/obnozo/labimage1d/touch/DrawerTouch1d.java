package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchDrawer;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class DrawerTouch1d.
 */
public class DrawerTouch1d extends LIAbstractCompositeTouchDrawer {
	
	/**
	 * Instantiates a new drawer touch1d.
	 *
	 * @param parent the parent
	 * @param instance the instance
	 * @param process the process
	 * @param showError the show error
	 */
	public DrawerTouch1d(Composite parent, DeviceInstance instance,
			ILITouchProcess process, boolean showError) {
		super(parent, instance, process, showError);
	}
	
	private static final String[] commandKeys;

	static{
		commandKeys=new String[2];
		commandKeys[0]=decode(""); //$NON-NLS-1$
		commandKeys[1]=decode(""); //$NON-NLS-1$
	}

	/**
	 * Decodes an obfuscated string literal.
	 *
	 * @param encoded the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 67;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Open drawer.
	 *
	 * @param instance the instance
	 */
	@Override
	protected void openDrawer(DeviceInstance instance) {
		   
		boolean debug=Touch1dProcessActions.disabled;
		
	    ProgressTouch1d progressDrawer = new ProgressTouch1d(LIStartViewTouch.getMainComposite(), instance, getProcess(), commandKeys[0]);
	    LIStartViewTouch.updateMainComposite(progressDrawer);
	    boolean checkDisposed=(!debug)?true:false;
		// dispatch UI events until the progress composite has been disposed
		while(true){
			if(checkDisposed){
				if(progressDrawer.isDisposed()){
					LIStartViewTouch.updateMainComposite(new DrawerTouch1d(LIStartViewTouch.getMainComposite(), instance, getProcess(),true));
					return;
				}
				checkDisposed=false;
				continue;
			}
		    if (!LIHelperPlatform.getDisplay().readAndDispatch()) {
		    	LIHelperPlatform.getDisplay().sleep();
		    }
		    checkDisposed=true;
		}
	}

	/**
	 * Close drawer.
	 *
	 * @param instance the instance
	 */
	@Override
	protected void closeDrawer(DeviceInstance instance) {
				
		boolean debug=Touch1dProcessActions.disabled;
		
	    ProgressTouch1d progressDrawer = new ProgressTouch1d(LIStartViewTouch.getMainComposite(), instance, getProcess(), commandKeys[1]);
	    LIStartViewTouch.updateMainComposite(progressDrawer);
	    boolean checkDisposed=(!debug)?true:false;
		// dispatch UI events until the progress composite has been disposed
		while(true){
			if(checkDisposed){
				if(progressDrawer.isDisposed()){
					return;
				}
				checkDisposed=false;
				continue;
			}
		    if (!LIHelperPlatform.getDisplay().readAndDispatch()) {
		    	LIHelperPlatform.getDisplay().sleep();
		    }
		    checkDisposed=true;
		}
	}

}
