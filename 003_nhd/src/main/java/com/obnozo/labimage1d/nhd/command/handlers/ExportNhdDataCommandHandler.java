/*
 * Exports the diagram in the last editor: for each lane, a chart image and a lane image, and for
 * each ROI, a text table of its band data. toExecute sets the output directory and base file name
 * from the project's original image, and the image size from preferences and event parameters. It
 * then runs exportChildren in a progress dialog. exportChildren walks the edit-part tree and calls
 * the three export methods, which read these fields to build file names and image sizes. The
 * fields keep their previous values when no original file info is found, so they are null on a
 * first run without it.
 */
package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.external.LIHelper1DReport;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.nhd.Activator;
import com.obnozo.labimage1d.nhd.external.Messages;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.JFreeChart;

/**
 * This handler exports the band data, the lane charts and the lane images of the current diagram.
 *
 */
public class ExportNhdDataCommandHandler extends AbstractNhdCommandHandler {

	/**
	 * Pixel height and width of exported chart images. The constructor sets them from the plugin
	 * preferences, and toExecute may override them from event parameters.
	 */
	private int imageHeight;
	private int imageWidth;
	/**
	 * Set by toExecute from the original image's directory and file name without extension; every
	 * export path begins with directory + separator + base name.
	 */
	private String exportDirectory = null;
	private String baseFileName = null;
	
	/**
	 * Encoded string constants, decoded when the class is loaded.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Decodes an encoded string constant.
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		// XORs each character with a key that cycles through five values by position: index 0 uses
		// 18, index 4 uses 118, and index 5 starts over at 18.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * default Constructor
	 */
	public ExportNhdDataCommandHandler() {
		super();
		// Preference keys are shared with the event parameter names in toExecute, so the same keys
		// serve both sources.
		this.imageHeight = Activator.getDefault().getPreferenceStore().getInt(STRINGS[2]);
		this.imageWidth = Activator.getDefault().getPreferenceStore().getInt(STRINGS[1]);
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		String height = event.getParameter(STRINGS[2]);
		String width = event.getParameter(STRINGS[1]);
		
		ImagePlus imp = LIHelper1d.getOriginalImagePlus(LIEditorUtil.getLastEditor().getProject());
		if (imp != null && imp.getOriginalFileInfo() != null 
				&& imp.getOriginalFileInfo().directory != null
				&& imp.getOriginalFileInfo().fileName != null) {
			this.exportDirectory = imp.getOriginalFileInfo().directory;
			// Keeps the file name up to its last dot, so "gel01.tif" becomes "gel01".
			this.baseFileName = imp.getOriginalFileInfo().fileName.substring(0, imp.getOriginalFileInfo().fileName.lastIndexOf('.'));
		}
		
		// A non-numeric parameter leaves its value unchanged. Height is parsed first, so a valid
		// height is kept even if the width fails to parse.
		try {
			if (height != null) imageHeight = Integer.parseInt(height);
			if (width != null) imageWidth = Integer.parseInt(width); 
		} catch (NumberFormatException e) {
		}
		
		final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			// Runs on the UI thread (fork false) and cannot be cancelled.
			progressMonitorDialog.run(false, false, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					ILIEditor editor = LIEditorUtil.getLastEditor();
					// For any other editor type nothing is exported, but the monitor is still
					// finished and OK is returned.
					if (editor instanceof LIDiagramEditor) {
						exportChildren(((LIDiagramEditor)editor).getDiagramEditPart().getChildren(), monitor);
					}
					
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The result is OK even when an export step failed, since those exceptions are only
		// printed.
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * Helper Method for recursion on all children tree of lanes.
	 * Handles roi and lane elements.
	 * @param children the children to call this method on.
	 */
	private void exportChildren(List<?> children, IProgressMonitor monitor) {
		// Lane counter local to this call, so lane numbers in file names restart at 1 within each
		// ROI.
		int i = 0;
		for (Object o : children) {
			if (o instanceof LINodeEditPartLane1D) { //if lane -> handle chart
				exportLaneChart((LINodeEditPartLane1D)o, i, monitor);
				exportLaneImage((LINodeEditPartLane1D)o, i, monitor);
				i++;
				continue;
			}
			if (o instanceof LINodeEditPartRoi1D) { //handle roi data export
				
				int numberOfRoiEditParts = ((LINodeEditPartRoi1D)o).getFilteredChildrenForLanes().size();
				// Three work units per lane, one each from exportRoiData, exportLaneChart and
				// exportLaneImage, so an ROI with 4 lanes begins a task of 12 units.
				monitor.beginTask(Messages.CommandHandlerNhdExportData_0, numberOfRoiEditParts*3);
				// The ROI table is written before recursing into its lanes, so the table's work
				// units come first.
				exportRoiData((LINodeEditPartRoi1D)o, monitor);
				exportChildren(((LINodeEditPartRoi1D)o).getFilteredAndSortedChildrenForLanes(), monitor);
				continue;
			}
		}
	}
	
	/**
	 * Exports the band data of all lanes of the given roi as a table file.
	 * @param roi The Roi that has to be exported
	 */
	private void exportRoiData(LINodeEditPartRoi1D roi, IProgressMonitor monitor) {
		String fileName = exportDirectory + File.separator + baseFileName + STRINGS[4];
		// Column separator, read from the workbench preference store.
		String seperator = PlatformUI.getPreferenceStore().getString(STRINGS[3]);
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new FileWriter(fileName));
			monitor.subTask(Messages.CommandHandlerNhdExportData_1 + fileName);
			// Stays empty when the ROI has no calibration standards, so the weight header then has
			// no unit.
			String xlUnit = new String();
			if(!((Roi1dArea)((Node)roi.getModel()).getElement()).getCalibrationStandards().isEmpty()){

				// Uses the Y unit of the first calibration standard only.
				xlUnit = "" + ((CalibrationStandard)((Roi1dArea)((Node)roi.getModel()).getElement()).getCalibrationStandards().get(0)).getUnitY()+"";
			} 
			// Header columns follow the order of the values written for each row below.
			writer.write(Messages.CommandHandlerNhdExportData_2+seperator+com.obnozo.labimage1d.external.Messages.PropertyLabel_laneNumber+seperator+com.obnozo.labimage1d.external.Messages.PropertyLabel_bandNo+seperator+com.obnozo.labimage1d.external.Messages.BandNameLabel
					+seperator+com.obnozo.labimage1d.external.Messages.Rf+seperator+com.obnozo.labimage1d.external.Messages.PropertyLabel_bandMw+xlUnit+seperator+com.obnozo.labimage1d.external.Messages.PropertyLabel_portionLane
					+seperator+com.obnozo.labimage1d.external.Messages.PropertyLabel_calBandVolume+"\n");
			ArrayList<?> children = roi.getFilteredAndSortedChildrenForLanes();
			for (int i = 0 ; i<children.size() ; i++) {
				ArrayList<?> childrenBand = ((NOAbstractNodeEditPartLane1D)children.get(i)).getFilteredAndSortedChildrenForBands();
				for(int j = 0 ; j<childrenBand.size() ; j++){
					Lane1dArea laneArea = (Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)children.get(i)).getModel()).getElement();
					Band1dArea bandArea = (Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)childrenBand.get(j)).getModel()).getElement();
					writer.write(laneArea.getName()+seperator);
					writer.write((i+1)+seperator);
					writer.write((j+1)+seperator);
					writer.write(bandArea.getName()+seperator);
					writer.write(LIHelperPlatform.getDecimalFormat().format(bandArea.getRfValue())+seperator);
					writer.write(LIHelperPlatform.getDecimalFormat().format(bandArea.getMwValue())+seperator);
					// Band share of its lane in percent. A band value of 250 in a lane of 1000
					// gives 25.0.
					double quantLane = bandArea.getQuantValue() / laneArea.getQuantValue() * 100.0;
					// Bands flagged as quantity markers get the not-available text instead of a
					// percentage.
					writer.write((bandArea.isQuantMarker()? com.obnozo.labimage1d.external.Messages.DialogMessage_notAvailable : LIHelperPlatform.getDecimalFormat().format(quantLane))+seperator);
					writer.write(LIHelperPlatform.getDecimalFormat().format(bandArea.getQuantValue())+ seperator);
					writer.write("\n");
					// Flushing after each row means rows already written reach the file even if a
					// later row throws.
					writer.flush();
					
				}
				// One unit per lane, not per band.
				monitor.worked(1);
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Export the chart of the given lane to a file.
	 * This method sets all series of the chart to black. 
	 * @param lane the lane to be exported.
	 * @param laneCounter index of the lane, used in the file name.
	 */
	private void exportLaneChart(LINodeEditPartLane1D lane, int laneCounter, IProgressMonitor monitor) {
		LIChartInput chartInput = lane.getChartInput();
		String laneName = ((Area)((Node)lane.getModel()).getElement()).getName();

		// Builds an annotated chart from this lane's chart input alone.
		JFreeChart chart = LIHelper1DReport.getChartWithAnnotations(new LIChartInput[] {chartInput});
		
		//set color of all series
		for (int i = 0; i<chart.getXYPlot().getSeriesCount(); i++) {
			// Paints every series black through the plot's single renderer.
			chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.black);
		}
		
		// File name is base name + lane name + one-based lane number + suffix + export image
		// extension.
		String fileName = exportDirectory + File.separator + baseFileName 
		+ "" + laneName 
		+ "" + (laneCounter+1)
		+ "" + Messages.CommandHandlerNhdExportData_3
		+ LIHelperPlatform.getExportImageType();
		
		monitor.subTask(Messages.CommandHandlerNhdExportData_1 + fileName);
		try {
			// Renders the chart at the configured size. The ImageIO format comes from a class
			// constant, not from the file extension.
			ImageIO.write(LIHelper1DReport.createImage(chart, this.imageWidth, this.imageHeight), STRINGS[0], new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Counted even when the write failed.
		monitor.worked(1);
	}
	
	private void exportLaneImage(LINodeEditPartLane1D lane, int laneCounter, IProgressMonitor monitor) {
		String laneName = ((Area)((Node)lane.getModel()).getElement()).getName();
		
		// Same naming as the chart file, but with the lane element label as suffix, so the two
		// files do not share a name.
		String fileName = exportDirectory + File.separator + baseFileName+ ""
		+ laneName + "" + (laneCounter+1)+ "" +
		com.obnozo.labimage1d.external.Messages.ElementType_lane + LIHelperPlatform.getExportImageType();
		
		monitor.subTask(Messages.CommandHandlerNhdExportData_1 + fileName);
		// Wraps the lane display image in an ImagePlus; IJ.save chooses the format from the file
		// extension.
		IJ.save(new ImagePlus(new String(), lane.getLaneDisplayImage()), fileName);
		monitor.worked(1);
	}
}
