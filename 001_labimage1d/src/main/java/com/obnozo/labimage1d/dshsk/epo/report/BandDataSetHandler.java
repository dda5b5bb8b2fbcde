/*
 * Feeds a scripted report data set with one row per band in a chosen lane, filling the band's
 * name, peak values and volumes into columns matched by name. Each call to fetch takes the lane
 * index from a data set input parameter and looks the lane up in LaneAreaCollector's list. It then
 * uses childIndex as a cursor over that lane's children. The cursor persists between fetch calls
 * and is reset once the lane's children run out. It also reads and acts on the static flag that
 * LaneAreaCollector toggles.
 */
package com.obnozo.labimage1d.dshsk.epo.report;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.epo.ContrastLaneView;

import datamodel1d.Band1dArea;

import datamodel1dEpo.Lane1dAreaEpo;

import java.util.List;

import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.ITable;
import org.eclipse.birt.report.engine.api.script.eventadapter.ScriptedDataSetEventAdapter;
import org.eclipse.birt.report.engine.api.script.eventhandler.ITableEventHandler;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;
import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;
import org.eclipse.birt.report.engine.script.internal.instance.DataSetInstance;

public class BandDataSetHandler extends ScriptedDataSetEventAdapter implements ITableEventHandler{
	
	/**
	 * Position of the next child to emit within the current lane; it survives across fetch calls
	 * so that successive calls walk the children, and goes back to 0 once the end is passed.
	 */
	private int childIndex; 
	
	public BandDataSetHandler(){
		childIndex = 0; 
	}
	
	private static final String[] columnNames;
	// decodes the obfuscated parameter and column names
	static{
		char cArray[] = "".toCharArray();
		int cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyA = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyB = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyC = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyD = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyE = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 46;
				break;
			case 1:
				cArray[i] ^= 57;
				break;
			case 2:
				cArray[i] ^= 94;
				break;
			case 3:
				cArray[i] ^= 6;
				break;
			default:
				cArray[i] ^= 98;
				break;
			}
		}
		String keyF = new String(cArray).intern();		
		
		// Slot 0 is the name of the input parameter that holds the lane index; slots 1 to 5 are
		// the column names compared in fetch, and slot 3 is the one that ends a row.
		columnNames = new String[] {keyA, keyB, keyC, keyD, keyE, keyF};
	}
	
	@Override
	public boolean fetch(IDataSetInstance dataSet, IUpdatableDataSetRow row) throws ScriptException {
		// The flag is captured before getLanes runs, because getLanes may flip it; a flip
		// therefore only shows up on the next fetch.
		boolean currentFlag = LaneAreaCollector.flag; 
		IColumnMetaData metaData = ((DataSetInstance) dataSet).getColumnMetaData();
		// A missing or non-Integer parameter leaves laneIndex at -1, so the lane block below is
		// skipped.
		Object laneIndexObj = ((DataSetInstance) dataSet).getInputParameterValue(columnNames[0]); 
		int laneIndex = -1; 
		if(laneIndexObj instanceof Integer){
			laneIndex = (Integer) laneIndexObj;
		}
		List<Lane1dAreaEpo> lanes = LaneAreaCollector.getInstance().getLanes(); 
		// The index is a position in the list getLanes builds, so it follows the order of the
		// editor's areas and their children.
		if (laneIndex >= 0 && laneIndex < lanes.size()) {
			Lane1dAreaEpo laneExone = lanes.get(laneIndex);
			// while the flag is set, the counter is bumped and the first column, if there is one, runs without its bound check
			boolean skipCheck = false;
			if (currentFlag) {
				ContrastLaneView.counter++;
				skipCheck = metaData.getColumnCount() >= 1;
			}
			// Column indices are 1-based and walk the columns in metadata order.
			for (int i = 1; skipCheck || i <= metaData.getColumnCount(); i++) {
				skipCheck = false;
				// With 3 children, calls fill rows for children 0, 1 and 2, and the next call sees
				// 3 >= 3 and resets the cursor.
				if (childIndex < laneExone.getChildren().size()) {
					String columnName = metaData.getColumnName(i);

					// For a child that is not a Band1dArea, no column is written and the cursor
					// does not move, so control reaches the final fetch at the end of the method.
					if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
						if (columnName.equals(columnNames[2])) {
							if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
								row.setColumnValue(i, ((Band1dArea) laneExone.getChildren().get(childIndex)).getName());
							} else {
								childIndex++;
								return true; 
							}
							// When the flag is clear, a filled column moves straight on to the
							// next column; when it is set, the remaining name comparisons are
							// still evaluated for this column.
							if (!currentFlag)
								continue;
						}
						if (columnName.equals(columnNames[4])) {
							if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
								double peak = ((Band1dArea) laneExone.getChildren().get(childIndex)).getPeakValueWithoutBG();
								// Values are passed through the platform's integer format and
								// stored as strings, not numbers.
								row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(peak));
							} else {
								childIndex++;
								return true; 
							}
							if (!currentFlag)
								continue;
						}
						if (columnName.equals(columnNames[1])) {
							if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
								double rf = ((Band1dArea) laneExone.getChildren().get(childIndex)).getPeakValue();
								row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(rf));
							} else {
								childIndex++;
								return true; 
							}
							if (!currentFlag)
								continue;
						}
						if (columnName.equals(columnNames[5])) {
							if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
								double volumeWOBG = ((Band1dArea) laneExone.getChildren().get(childIndex)).getRawVolumeWithoutBG();
								row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(volumeWOBG));
							} else {
								childIndex++;
								return true; 
							}
							if (!currentFlag)
								continue;
						}
						// The column named in slot 3 completes the row, so any columns after it in
						// metadata order stay unset for that band.
						if (columnName.equals(columnNames[3])) {
							if (laneExone.getChildren().get(childIndex) instanceof Band1dArea) {
								double volume = ((Band1dArea) laneExone.getChildren().get(childIndex)).getRawVolume();
								row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(volume));
							}
							// Advancing before returning true makes the next fetch start on the
							// following child.
							childIndex++;
							return true; 
						}

					}

				} else {
					// Resetting here lets the next use of this handler start again from the first
					// child.
					childIndex = 0;
					return super.fetch(dataSet, row);
				}
			}
		}
		// Reached when the lane index is out of range, or when the columns are exhausted without
		// the slot 3 column ending the row.
		return super.fetch(dataSet, row);
	}


	/**
	 * The table event callbacks are intentionally empty; only fetch does the work.
	 */
	@Override
	public void onCreate(ITableInstance table, IReportContext context) throws ScriptException {
		
	}

	@Override
	public void onPageBreak(ITableInstance table, IReportContext context) throws ScriptException {
		
	}

	@Override
	public void onPrepare(ITable table, IReportContext context) throws ScriptException {
		
	}

	@Override
	public void onRender(ITableInstance table, IReportContext context) throws ScriptException {
		
	}

}
