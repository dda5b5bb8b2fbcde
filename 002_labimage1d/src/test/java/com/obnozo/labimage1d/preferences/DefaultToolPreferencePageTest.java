package com.obnozo.labimage1d.preferences;

/** Claimed by tests_k: job 73, DefaultToolPreferencePage (being written). */
public class DefaultToolPreferencePageTest {

	@org.junit.Test
	public void pending() {
	}
}
