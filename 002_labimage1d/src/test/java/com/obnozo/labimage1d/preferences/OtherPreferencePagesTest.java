package com.obnozo.labimage1d.preferences;

/** Claimed by tests_k: job 75, ImageSizePreferencePage NamePatternPreferencePage ProjectComparisonPreferencePage TablePreferencePage WorkflowPreferencePage (being written). */
public class OtherPreferencePagesTest {

	@org.junit.Test
	public void pending() {
	}
}
