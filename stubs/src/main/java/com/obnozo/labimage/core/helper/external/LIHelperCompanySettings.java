// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import org.eclipse.jface.preference.IPreferenceStore;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;

/**
 * The company details printed on reports, kept in the platform's preference store
 * (empty until set).
 */
public final class LIHelperCompanySettings {

	public static final String COMPANY_NAME = "company.name"; //$NON-NLS-1$
	public static final String STREET = "company.street"; //$NON-NLS-1$
	public static final String ZIP_CODE = "company.zipCode"; //$NON-NLS-1$
	public static final String CITY = "company.city"; //$NON-NLS-1$
	public static final String PHONE = "company.phone"; //$NON-NLS-1$
	public static final String MAIL = "company.mail"; //$NON-NLS-1$
	public static final String LOGO_PATH = "company.logoPath"; //$NON-NLS-1$

	private LIHelperCompanySettings() {
	}

	private static String get(String key) {
		IPreferenceStore store = LIHelperLabImage.getPreferenceStoreLabImage();
		return store.getString(key);
	}

	public static String getCompanyName() {
		return get(COMPANY_NAME);
	}

	public static String getStreet() {
		return get(STREET);
	}

	public static String getZipCode() {
		return get(ZIP_CODE);
	}

	public static String getCity() {
		return get(CITY);
	}

	public static String getPhone() {
		return get(PHONE);
	}

	public static String getMail() {
		return get(MAIL);
	}

	public static String getLogoPath() {
		return get(LOGO_PATH);
	}
}
