package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

/**
 * Handler to rename bands given a file containing names and MW ranges.
 * 
 */
public class BandNameFromFileHandler extends AbstractNhdCommandHandler {
	/** The logger. */
	private static LILog logger = new LILog(BandNameFromFileHandler.class);
	
	/** The file path command parameter. */
	protected static final String filePathParameter = decode("");
	
	/** The decimal precision in display command parameter. */
	protected static final String decimalsParameter = decode("");
	
	/** A further command parameter id. */
	protected static final String parameterKey = decode("");
	/** The replacement in MW value string. */
	private static final String valuePlaceholder = decode("");
	
	/** Flag toggled together with the quantification handlers' flag. */
	public static boolean reversed = false;

	/**
	 * XOR-decodes a string constant.
	 * 
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.nhd.command.handlers.AbstractNhdCommandHandler#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		try {
			// parse the commands parameters
			HashMap<String, PrecisionPoint> names = new HashMap<String, PrecisionPoint>();
			String filePath = event.getParameter(BandNameFromFileHandler.filePathParameter);
			Integer decimals = Integer.parseInt(event.getParameter(BandNameFromFileHandler.decimalsParameter));
			
			// check if file exists
			File file = new File(filePath);
			if ((file.exists()) && (file.isFile())) {
				// read in file containing names and MW ranges
				BufferedReader in = new BufferedReader(new FileReader(file));
				
				while (in.ready()) {
					String row = in.readLine();
					String[] split = row.split("");
					try {
						String name = split[0];
						double start = Double.parseDouble(split[1].trim());
						double end = Double.parseDouble(split[2].trim());
						
						names.put(name, new PrecisionPoint(start, end));
					} catch (Exception ex) {
						// skip malformed rows
					}
				}
				in.close();
				
				// retrieve the current diagramEditor
				ILIEditor diagramEditor = LIEditorUtil.getLastEditor();
				if (diagramEditor instanceof LIDiagramEditor) {
					// run through the area tree
					for (Area area : ((LIDiagramEditor) diagramEditor).getProject().getAreas()) {
						if (area instanceof Roi1dArea) {
							for (Area subArea : ((Roi1dArea)area).getChildren()) {
								if (subArea instanceof Lane1dArea) {
									for (Area lane : subArea.getChildren())	{
										if (lane instanceof Band1dArea) {
											// retrieve a new name for the band
											final String areaName = lane.getName();
											final String calculatedName = this.computeBandName(
													(Band1dArea) lane, names,
													((Roi1dArea) area).getCalibrationStandards(),
													decimals);
											
											// rename the band area
											diagramEditor
													.getEditingDomain()
													.getCommandStack()
													.execute(
															new RecordingCommand(
																	diagramEditor
																			.getEditingDomain(),
																	new String()) {
																protected void doExecute() {
																	lane.setName(calculatedName);
																}
															});
											if(!calculatedName.equals(areaName)) {
												logger.glpAction(
														18,
														com.obnozo.labimage.core.diagram.external.Messages.AreaNameEditingSupport_GLP_area,
														areaName,
														com.obnozo.labimage.core.diagram.external.Messages.AreaNameEditingSupport_GLP_rename
														+ calculatedName,
														new String[] { calculatedName });
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
		}
		
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * Compute a band name, given the calculated MW value of the band.
	 * 
	 * @param band the band area
	 * @param names the search candidates for MW-value-based naming
	 * @param calibrationStandards the list of calibration standards
	 * @param decimals the number of precise decimals for MW values
	 * 
	 * @return the match for the MW value, or the MW value text
	 */
	private String computeBandName(Band1dArea band, HashMap<String, PrecisionPoint> names, EList<CalibrationStandard> calibrationStandards, Integer decimals) {
		DecimalFormat df = LIHelperPlatform.getDecimalFormat();
		df.setMaximumFractionDigits(decimals);
		df.setMinimumFractionDigits(decimals);
		double value = band.getMwValue();
		try {
			String stringValue = df.format(band.getMwValue());
			value = Double.parseDouble(stringValue);
		} catch (NumberFormatException ex) {
			// ignore exception: fall back to the original value
		}
		for (String current : names.keySet()) {
			PrecisionPoint range = names.get(current);
			if ((value >= range.preciseX) && (value <= range.preciseY)) {
				return current;
			}
		}
		
		String unit = " ";
		if ((calibrationStandards != null) &&
				(calibrationStandards.size() > 0) && 
				(calibrationStandards.get(0).getUnitY() != null)) {
			unit += calibrationStandards.get(0).getUnitY();
		}
		
		// fallback: use the value itself
		return com.obnozo.labimage1d.external.Messages.PreferenceInitializer_defaultBandNamePattern.replace(BandNameFromFileHandler.valuePlaceholder, df.format(value) + unit);
	}
}
