package com.obnozo.labimage1d.touch.preference;

/** Claimed by tests_k: job 69, Touch1dPreferencePage (being written). */
public class Touch1dPreferencePageTest {

	@org.junit.Test
	public void pending() {
	}
}
