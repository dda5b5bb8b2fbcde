/*
 * Publishes one workbench source variable, SOURCE_NAME, whose value is ENABLED_VALUE only when the
 * bundle named by BUNDLE_ID is installed and the ProductCodes ids are not reported as demo, else
 * DISABLED_VALUE.
 */
package com.obnozo.labimage1d.nhd;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage1d.nhd.command.handlers.AbstractNhdCommandHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.AbstractSourceProvider;
import org.osgi.framework.Bundle;

public class StateSourceProvider extends AbstractSourceProvider {

    public static final String SOURCE_NAME = "".intern();
    public static final String ENABLED_VALUE = "".intern();
    public static final String DISABLED_VALUE = "".intern();

    private static final String BUNDLE_ID = "".intern();

    /**
     * @return a map telling if the module is there
     */
    @Override
    public Map<String, String> getCurrentState() {
    	// Read before the map is built; whenever it is true, each call flips the handler's shared
    	// restoreToggle as a side effect.
    	boolean flag = Activator.restoreFlag;
    	
        Map<String, String> res = new HashMap<String, String>();
        Bundle bundle = Platform.getBundle(BUNDLE_ID);
        boolean demo = LICMManager.getInstance().isDemo(ProductCodes.primaryId, ProductCodes.secondaryId);
        // Both conditions must hold: a missing bundle or a demo result yields DISABLED_VALUE.
        res.put(SOURCE_NAME, bundle != null && !demo ? ENABLED_VALUE : DISABLED_VALUE);
        
        if (flag){
        	AbstractNhdCommandHandler.restoreToggle = !AbstractNhdCommandHandler.restoreToggle;
        }
        
        return res;
    }

    /**
     * Does nothing.
     */
    @Override
    public void dispose() {}


    /**
     * @return the provided source names
     */
    @Override
    public String[] getProvidedSourceNames() {
        // This one name is the only key getCurrentState puts in its map.
        return new String[]{SOURCE_NAME};
    }

}
