package com.obnozo.labimage1d.touch;

/** Claimed by tests_k: job 68, touch screens; jobs 66-67 LabImage1dTouchProcess Touch1dProcessActions (being written). */
public class TouchScreensTest {

	@org.junit.Test
	public void pending() {
	}
}
