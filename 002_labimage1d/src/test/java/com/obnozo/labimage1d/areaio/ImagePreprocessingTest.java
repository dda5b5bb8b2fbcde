/*
 * Tests run the 1D editor's image pre-processing handlers against a fresh gel project, opened
 * before each test and closed unsaved after it. Each test duplicates the pixels of the work image
 * (index 1) or the display image (index 2). It then runs a handler with an ExecutionEvent built
 * from key/value parameters, applies the same ImageJ operation to the duplicate, and compares the
 * two byte by byte. Where a handler asks whether ROIs may be deleted or shows a message, the test
 * adds a ROI and schedules the dialog's answer before the handler call. Static flags that a test
 * changes are restored in a finally block.
 */
package com.obnozo.labimage1d.areaio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerAdjustBrightnessContrast;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerColorize;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerCropImage;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerGamma;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerMedian;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerRotateImage;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIAbstractCommandHandlerImage;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The image pre-processing handlers of the 1D editor, on the work and the display image. */
public class ImagePreprocessingTest {

	/**
	 * Replaced by each test's set-up, so no test sees another test's image changes or ROIs.
	 */
	private ImageDiagramEditor editor;

	@Before
	public void open() throws Exception {
		editor = GelProjects.openGelProject();
	}

	@After
	public void close() {
		GelProjects.close(editor);
	}

	private ImagePlus image(int index) {
		// Indices 1 and 2 are read throughout as the work and display image.
		return editor.getProject().getImagePlus(0, index);
	}

	private ImageProcessor copy(int index) {
		// A duplicate, so that later handler runs on the project's image leave this expected copy
		// untouched until the test changes it itself.
		return image(index).getProcessor().duplicate();
	}

	private static ExecutionEvent event(String... keysAndValues) {
		// Arguments come in key/value pairs: event("K", "V") gives the map {K=V}, and event()
		// gives an empty map; an odd count throws on the last key.
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			parameters.put(keysAndValues[i], keysAndValues[i + 1]);
		return new ExecutionEvent(null, parameters, null, null);
	}

	private static void assertSamePixels(ImageProcessor expected, ImagePlus actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		// The byte[] casts hold only for 8-bit images; a colour processor's pixels would fail the
		// cast.
		assertArrayEquals((byte[]) expected.getPixels(), (byte[]) actual.getProcessor().getPixels());
	}

	private static boolean samePixels(ImageProcessor a, ImagePlus b) {
		// Sizes are compared first, so a size change returns false before the arrays are compared.
		return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
				&& java.util.Arrays.equals((byte[]) a.getPixels(), (byte[]) b.getProcessor().getPixels());
	}

	/** Rotation by 90 degrees turns both images; by an angle, with a ROI, only after the ROIs may go. */
	@Test
	public void rotate() {
		ImageProcessor work = copy(1);
		ImageProcessor display = copy(2);
		// Left then right by 90 degrees restores the original, which is why the work copy is
		// compared unchanged at the next check.
		new RotateLeft90Handler().toExecute(event());
		assertSamePixels(work.rotateLeft(), image(1));
		assertSamePixels(display.rotateLeft(), image(2));
		new RotateRight90Handler().toExecute(event());
		assertSamePixels(work, image(1));

		GelProjects.addRoi(editor, 10, 10, 200, 140);
		// Scheduled before the handler, because the handler blocks on the question; button 1
		// (Cancel or No) refuses, so ROI and pixels stay.
		List<String> answered = GelProjects.answerDialogs(1, 1);
		new RotateImageHandler().toExecute(event(LICommandHandlerRotateImage.PARAMETER_ANGLE, "30"));
		assertEquals("asked whether the ROIs may go", 1, answered.size());
		assertEquals("refused: the ROI stays", 1, editor.getProject().getAreas().size());
		assertSamePixels(work, image(1));

		// Button 0 (OK or Yes) lets the ROIs go: the model area and its diagram child are both
		// removed.
		answered = GelProjects.answerDialogs(0, 1);
		new RotateImageHandler().toExecute(event(LICommandHandlerRotateImage.PARAMETER_ANGLE, "30"));
		assertEquals(1, answered.size());
		assertEquals("the ROI deleted", 0, editor.getProject().getAreas().size());
		assertEquals(0, editor.getDiagramEditPart().getChildren().size());
		// The expected image uses bilinear interpolation and a background of 0 with a 30 degree
		// turn, the same settings the handler's result must match.
		ImageProcessor rotated = work.duplicate();
		rotated.setInterpolationMethod(ImageProcessor.BILINEAR);
		rotated.setBackgroundValue(0);
		rotated.rotate(30);
		assertSamePixels(rotated, image(1));
	}

	/** Horizontal and vertical flips of both images. */
	@Test
	public void flip() {
		ImageProcessor work = copy(1);
		ImageProcessor display = copy(2);
		new FlipHorizontalHandler().toExecute(event());
		work.flipHorizontal();
		display.flipHorizontal();
		assertSamePixels(work, image(1));
		assertSamePixels(display, image(2));
		// Only the work image is checked after the vertical flip.
		new FlipVerticalHandler().toExecute(event());
		work.flipVertical();
		assertSamePixels(work, image(1));
	}

	/** Cropping both images to the rectangle of the parameters. */
	@Test
	public void crop() {
		ImageProcessor work = copy(1);
		new CropImageHandler().toExecute(event(LICommandHandlerCropImage.PARAMETER_X, "10",
				LICommandHandlerCropImage.PARAMETER_Y, "20", LICommandHandlerCropImage.PARAMETER_WIDTH, "100",
				LICommandHandlerCropImage.PARAMETER_HEIGHT, "50"));
		// Rectangle x 10, y 20, 100 x 50; the display image is checked by its size only.
		work.setRoi(10, 20, 100, 50);
		assertSamePixels(work.crop(), image(1));
		assertEquals(100, image(2).getWidth());
		assertEquals(50, image(2).getHeight());
	}

	/** Invert all, only the display image, only the work image (which says so afterwards). */
	@Test
	public void invert() {
		ImageProcessor work = copy(1);
		ImageProcessor display = copy(2);
		new InvertAllHandler().toExecute(event());
		work.invert();
		display.invert();
		assertSamePixels(work, image(1));
		assertSamePixels(display, image(2));

		// Inverting the display again brings it back to the original, while the work image stays
		// inverted.
		new InvertDisplayHandler().toExecute(event());
		display.invert();
		assertSamePixels(display, image(2));
		assertSamePixels(work, image(1));

		// The work-only inversion shows its information after running; it is answered with OK.
		List<String> answered = GelProjects.answerDialogs(0, 1);
		new InvertWorkHandler().toExecute(event());
		work.invert();
		assertSamePixels(work, image(1));
		assertSamePixels(display, image(2));
		assertEquals("the information afterwards", 1, answered.size());
	}

	/** Brightness/contrast, gamma, median, sharpen, colorize and 8-bit grey each change the display image. */
	@Test
	public void adjustDisplayImage() {
		Object[][] runs = {
				{ new BrightnessContrastHandler(), event(LICommandHandlerAdjustBrightnessContrast.PARAMETER_MIN, "50",
						LICommandHandlerAdjustBrightnessContrast.PARAMETER_MAX, "200") },
				{ new GammaHandler(), event(LICommandHandlerGamma.PARAMETER_GAMMA, "0.5") },
				{ new MedianHandler(), event(LICommandHandlerMedian.PARAMETER_RADIUS, "3") },
				{ new SharpenLicensedHandler(), event() },
				{ new ColorizeHandler(), event(LICommandHandlerColorize.PARAMETER_COLOR, "255,0,0") } };
		for (Object[] run : runs) {
			ImageProcessor before = copy(2);
			((LIAbstractCommandHandlerImage) run[0]).toExecute((ExecutionEvent) run[1]);
			// The bit-depth test comes first and short-circuits, so samePixels never casts a
			// 24-bit image's pixels.
			assertTrue(run[0].getClass().getSimpleName() + " changed the display image",
					image(2).getBitDepth() != 8 || !samePixels(before, image(2)));
		}
		// Colorize runs last in the list, so the display image ends at 24 bits before the 8-bit
		// grey conversion.
		assertEquals("colorized", 24, image(2).getBitDepth());
		new ConvertTo8BitGrayHandler().toExecute(event());
		assertEquals(8, image(2).getBitDepth());
		assertFalse(image(2).getProcessor().isColorLut());
	}

	/** The OD calibration calibrates the work image, after the ROIs may go. */
	@Test
	public void odCalibration() {
		assertFalse(image(1).getCalibration().calibrated());
		// Makes the 1D commands' parameter singletons exist before the calibration handler runs.
		GelProjects.createParameterValues();
		GelProjects.addRoi(editor, 10, 10, 200, 140);
		List<String> answered = GelProjects.answerDialogs(0, 1);
		new ODCalibrationHandler().toExecute(event());
		assertEquals(1, answered.size());
		assertEquals("the ROI deleted", 0, editor.getProject().getAreas().size());
		assertTrue("the work image calibrated", image(1).getCalibration().calibrated());
	}

	/** Reset brings the work image back to the original after changes. */
	@Test
	public void resetAllToOriginal() {
		ImageProcessor work = copy(1);
		new RotateLeft90Handler().toExecute(event());
		new InvertAllHandler().toExecute(event());
		assertFalse(samePixels(work, image(1)));
		new ResetAllToOriginalHandler().toExecute(event());
		// Runs the pending UI work before the comparison.
		GelProjects.spin();
		assertSamePixels(work, image(1));
	}

	/** With ROIs to delete first, an image change runs once, whatever number a reset left in the quantification flag. */
	@Test
	public void changeAfterDeletingRoisRunsOnce() {
		// The flag's value is saved here and restored in the finally block.
		int flag = SetLaneQuantHandler.quantFlag;
		SetLaneQuantHandler.quantFlag = 1;
		try {
			ImageProcessor work = copy(1);
			GelProjects.addRoi(editor, 10, 10, 200, 140);
			GelProjects.answerDialogs(0, 1);
			// Comparing with one inversion proves the handler ran once: a second run would invert
			// back to the original pixels.
			new InvertAllHandler().toExecute(event());
			work.invert();
			assertSamePixels(work, image(1));

			// A new ROI, since the first was deleted by the previous change.
			GelProjects.addRoi(editor, 10, 10, 200, 140);
			GelProjects.answerDialogs(0, 1);
			new RotateImageHandler().toExecute(event(LICommandHandlerRotateImage.PARAMETER_ANGLE, "30"));
			// The expected work copy is already inverted, so the rotation is applied on top of
			// that.
			work.setInterpolationMethod(ImageProcessor.BILINEAR);
			work.setBackgroundValue(0);
			work.rotate(30);
			assertSamePixels(work, image(1));
		} finally {
			SetLaneQuantHandler.quantFlag = flag;
		}
	}

	/** The copies of the work and display image are the project's pixels, and changing them leaves the project's images alone. */
	@Test
	public void imageCopiesAreOwnPixels() {
		ImageProcessor work = copy(1);
		ImageProcessor display = copy(2);
		ImagePlus workCopy = ProjectImageHelper.createSecondImageCopy(editor.getProject());
		ImagePlus displayCopy = ProjectImageHelper.createThirdImageCopy(editor.getProject());
		assertSamePixels(work, workCopy);
		assertSamePixels(display, displayCopy);
		// Inverting the copies and then finding the project's images unchanged shows that the
		// copies do not share the project's pixel arrays.
		workCopy.getProcessor().invert();
		displayCopy.getProcessor().invert();
		assertSamePixels(work, image(1));
		assertSamePixels(display, image(2));
	}
}
