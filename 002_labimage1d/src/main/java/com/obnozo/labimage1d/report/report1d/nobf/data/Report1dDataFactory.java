package com.obnozo.labimage1d.report.report1d.nobf.data;

import java.util.ArrayList;

/**
 * This class provides data rows for the report.
 * 
 */
public class Report1dDataFactory {
	
	/** Data rows are kept in data field */
	private static ArrayList<Report1dDataRow> reportData;
	
	/**
	 * Returns the data rows.
	 * @return list of data rows.
	 */
	public static ArrayList<Report1dDataRow> generateData() {
		ArrayList<Report1dDataRow> temp;
		temp = reportData;
		return temp;
	}

	/**
	 * Sets data list.
	 * @param data list of data rows.
	 */
	public void setData(ArrayList<Report1dDataRow> data) {
		reportData = data;
	}
}
