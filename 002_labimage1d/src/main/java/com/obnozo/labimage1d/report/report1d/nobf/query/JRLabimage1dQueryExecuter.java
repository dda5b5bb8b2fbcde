package com.obnozo.labimage1d.report.report1d.nobf.query;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataBand;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataFactory;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataRow;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dRoiLane;

import java.util.ArrayList;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.query.JRAbstractQueryExecuter;

/**
 * Class implementing the {@link JRQueryExecuter} interface. Used to execute the Query of the report and create a {@link JRBeanCollectionDataSource}.
 *
 */
public class JRLabimage1dQueryExecuter extends JRAbstractQueryExecuter {
	
	private static final String QUERY_GET_ROI_LANES;

	private static final String QUERY_GET_BANDS;

	private String query;

	private Report1dDataFactory dataFactory;

	private ArrayList<Report1dDataRow> reportRows = new ArrayList<Report1dDataRow>();
	
	public static boolean executionFlag = false;
		
	protected JRLabimage1dQueryExecuter(JRDataset dataset, Map parametersMap) 
	{
		super(dataset, parametersMap);

		//Data factory passed as report parameter
		this.dataFactory = (Report1dDataFactory) getParameterValue(stringTable[0]);
		this.reportRows = Report1dDataFactory.generateData();
		parseQuery();
		
		this.query = getQueryString();
		
		if(executionFlag == false){}else{Activator.sentinel++;}
	}
	
	@Override
	protected String getParameterReplacement(String parameterName) {
		return String.valueOf(getParameterValue(parameterName));
	}
	
	/**
	 * For cancel the query execution.
	 */
	public boolean cancelQuery() throws JRException {
		//No implementation
		return false;
	}
	
	/**
	 * For clear the data after executing query
	 */
	public void close() {}
	
	/**
	 * For return a new JRDataSource instance.
	 */
	public JRDataSource createDatasource() throws JRException 
	{
		JRBeanCollectionDataSource beanCollectionDataSource = null;
		
		if(query.equals(QUERY_GET_ROI_LANES)){
			//Generate the BeanCollection
			ArrayList<Report1dRoiLane> rows = getRoi_Lanes(reportRows);
			beanCollectionDataSource = new JRBeanCollectionDataSource(rows);		
		}else if(query.contains(QUERY_GET_BANDS)){
			
			String roi_Name = (String) getParameterValue(stringTable[2]);
			int laneIndex = (Integer) getParameterValue(stringTable[1]);
			//Generate the BeanCollection
			ArrayList<Report1dDataBand> rows = getBands(reportRows,roi_Name, laneIndex);
			beanCollectionDataSource = new JRBeanCollectionDataSource(rows);					
		}

		//Return the BeanCollection
		if(Activator.sentinel == 0){}else{executionFlag = !executionFlag;}
		return beanCollectionDataSource;
	}
	
	
	/**
	 * Method that returns the listed columns of reportData columns where 
	 * Roi_name and LaneIndex combination is unique.
	 *
	 * @param reportRows
	 * @return
	 */
	private ArrayList<Report1dRoiLane> getRoi_Lanes(ArrayList<Report1dDataRow> reportRows)
	{
		boolean found = false;
		ArrayList<Report1dRoiLane> list = new ArrayList<Report1dRoiLane>();

		for(Report1dDataRow dr: reportRows)
		{
			for(Report1dRoiLane rl: list)
			{
				if((rl.getRoiName().equals(dr.getRoiName()))&&(rl.getLaneIndex()==dr.getLaneIndex()))
				{
					found = true;
				}
			}
			
			if(!found)
			{
				list.add(new Report1dRoiLane(dr.getRoiName(), dr.getRoiImage(), dr.getLaneName(), dr.getLaneIndex(), dr.getLaneImage(), dr.getBg()));

			}
			else{found=false;}
		}
		return list;
	}
	
	/**
	 * Method that returns all bands columns (bandNr,value) where the filtered
	 * Roi_name and LaneIndex combination is found.
	 * @param reportRows
	 * @param roi_name
	 * @param laneIndex
	 * @return
	 */
	private ArrayList<Report1dDataBand> getBands(ArrayList<Report1dDataRow> reportRows,String roi_name,int laneIndex)
	{
		ArrayList<Report1dDataBand> list = new ArrayList<Report1dDataBand>();
		
		for(Report1dDataRow dr: reportRows)
		{
			if(dr.getRoiName().equals(roi_name)&&dr.getLaneIndex()==laneIndex)
			{
				Report1dDataBand db = new Report1dDataBand();
				db.setBandNr(dr.getBandNr());
				db.setValueType(dr.getValueType());
				db.setValue(dr.getValue());
				
				list.add(db);
			}
		}	
		return list;
	}

	private static final String[] stringTable = new String[3];
	
	static {
		// string encryption 
		QUERY_GET_BANDS = decode("");
		QUERY_GET_ROI_LANES = decode("");
		stringTable[0] = decode("");
		stringTable[1] = decode("");
		stringTable[2] = decode("");
	}

	/** Decodes a string stored XOR-encoded in the class file. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 97; break;
				case 1: key = 41; break;
				case 2: key = 28; break;
				case 3: key = 84; break;
				default: key = 43; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
