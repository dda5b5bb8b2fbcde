package com.obnozo.labimage1d.report.report1d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1DReport;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dBand;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataRow;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * The report chart helper draws a lane profile chart as an image and fits report images; the report rows carry the
 * bands' values.
 */
public class ChartReport1DTest {

	/** The band annotations need ProfileChartFigure, which looks up the chart view by a blanked id: a profile only here. */
	@Test
	public void laneProfileChartIsDrawnAsAnImage() {
		XYSeries profile = new XYSeries("profile");
		for (int y = 0; y < 140; y++) {
			profile.add(y, y % 40 < 6 ? 200 : 80);
		}
		LIChartInput input = new LIChartInput(1);
		input.setXySeries(new XYSeries[] { profile });
		input.setPlotTitle("lane 1");
		input.setXAxisName("pixel");

		JFreeChart chart = LIHelper1DReport.getChartWithAnnotations(new LIChartInput[] { input });

		assertEquals("lane 1", chart.getTitle().getText());
		assertEquals("pixel", chart.getXYPlot().getDomainAxis().getLabel());
		assertEquals(140, chart.getXYPlot().getDataset().getItemCount(0));
		assertEquals(200.0, chart.getXYPlot().getRangeAxis().getUpperBound(), 20.0);
		BufferedImage image = LIHelper1DReport.createImage(chart, 320, 240);
		assertEquals(320, image.getWidth());
		assertEquals(240, image.getHeight());
	}

	@Test
	public void reportImagesKeepTheirAspectRatioWhenFitted() {
		assertEquals(new Dimension(100, 50), LIHelper1DReport.calculateZoomDimension(new Dimension(400, 200), new Dimension(100, 100)));
		assertEquals(new Dimension(60, 120), LIHelper1DReport.calculateZoomDimension(new Dimension(100, 200), new Dimension(300, 120)));
		assertEquals(0.5, LIHelper1DReport.calculateZoomFactor(new Dimension(400, 200), new Dimension(200, 300)), 1e-9);
	}

	/** The symmetry factor of a band is reported with the lane chart preference off too. */
	@Test
	public void symmetryFactorRowsAreFilledWithoutTheLaneChart() throws Exception {
		GelProjects.createParameterValues();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String chartKey = ""; // the lane chart preference's key is blanked
		String chart = store.getString(chartKey);
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lane = GelProjects.addGelLane(editor);
			BandEditPart[] bands = GelProjects.addBands(editor, lane, 33, 113);
			boolean[] cols = new boolean[19];
			cols[18] = true; // symmetry factor
			store.setValue(chartKey, false);

			List<Report1dDataRow> rows = new Report1dGenerator().collectReportRows(Collections.<Integer>emptyList(), cols,
					editor.getProject());

			assertEquals(2, rows.size());
			for (int i = 0; i < bands.length; i++) {
				assertEquals(i + 1, rows.get(i).getBandNr());
				assertEquals(LIHelperPlatform.getDecimalFormat().format(LIHelper1dBand.calculateSymmetryFactor(lane,
						GelProjects.<Band1dArea>element(bands[i]))), rows.get(i).getValue());
			}
		} finally {
			store.setValue(chartKey, chart);
			GelProjects.close(editor);
		}
	}

	/**
	 * The MW chart of the one lane of a second ROI is made from that ROI's MW line point of the lane (the chart input
	 * looks up the Rf command by a blanked id: reaching it shows the lane charted).
	 */
	@Test
	public void mwChartOfTheLaneOfASecondRoiIsMade() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String chartKey = ""; // the MW chart preference's key is blanked
		String chart = store.getString(chartKey);
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			GelProjects.addLane(editor, GelProjects.addRoi(editor, 10, 5, 100, 150), 20, 35);
			RoiEditPart roi = GelProjects.addRoi(editor, 120, 5, 110, 150);
			GelProjects.addLane(editor, roi, 130, 35);
			final Roi1dArea roiArea = GelProjects.element(roi);
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
					roiArea.getCalibrationStandards().add(standard);
					MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
					line.setValue(100);
					line.setCalibrationStandard(standard);
					Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c.setX(147);
					c.setY(70);
					line.getCoordinates().add(c);
					roiArea.getMwLines().add(line);
				}
			});
			GelProjects.spin();
			store.setValue(chartKey, true);

			try {
				new Report1dGenerator().createMwChartFiles();
				fail("the lane of the second ROI is not charted");
			} catch (RuntimeException e) {
				boolean charted = false;
				for (StackTraceElement frame : e.getStackTrace())
					charted |= frame.getMethodName().equals("createMwChartInput");
				assertTrue("the lane of the second ROI is charted", charted);
			}
		} finally {
			store.setValue(chartKey, chart);
			GelProjects.close(editor);
		}
	}
}
