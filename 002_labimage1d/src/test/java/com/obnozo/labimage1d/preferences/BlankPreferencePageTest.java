package com.obnozo.labimage1d.preferences;

/** Claimed by tests_k: job 71, BlankPreferencePage (being written). */
public class BlankPreferencePageTest {

	@org.junit.Test
	public void pending() {
	}
}
