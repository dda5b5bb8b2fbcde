// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.lm;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

/**
 * The licence manager. It stands in for a licence server and always refuses: no feature of
 * any product is licensed, and every product runs as a demo. Nothing switches this off.
 */
public final class LICMManager {

	private static final LICMManager INSTANCE = new LICMManager();

	private LICMManager() {
	}

	public static LICMManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether a feature of a product is licensed.
	 * @param firmCode the vendor's firm code
	 * @param productCode the product code
	 * @param featureId the feature
	 * @return always false: the stand-in holds no licence
	 */
	public boolean isFeatureLicensed(long firmCode, long productCode, int featureId) {
		return false;
	}

	/**
	 * Whether a product runs as a demo, i.e. without a licence.
	 * @return always true: the stand-in holds no licence
	 */
	public boolean isDemo(long firmCode, long productCode) {
		return true;
	}

	/**
	 * The text of the licence item of a product. Without a licence there is no item, so this
	 * is the name of the running product, or an empty string.
	 */
	public String getProductItemText(long firmCode, long productCode) {
		IProduct product = Platform.isRunning() ? Platform.getProduct() : null;
		return product == null || product.getName() == null ? "" : product.getName(); //$NON-NLS-1$
	}
}
