package com.obnozo.labimage1d.report.report1d.nobf.design;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataFactory;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataRow;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRProperties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;

/**
 * Class that generates the final (please read also comment to the method getJasperPrint()) Report as .pdf
 *
 */
public class Report1dFactory 
{
	/** Logging */
	private static LILog logger = new LILog(Report1dFactory.class);

	/* Fields interpreted by template */
	/** Data source per roiLane should appear in the .pdf */
	protected ArrayList<Report1dDataRow> reportData;
	
	/*Footer Fields*/
	protected String adress;
	protected String tel;
	protected String mail;
	
	/** Logo should appear in the report. */
	protected java.awt.Image imageLogo;
	/** Footer should appear in the report */
	protected String footer;
	/** Report Name should appear in the report */
	protected String reportType;
	/** Date of report creation should appear in the report */
	protected String reportCreateDate;
	protected String projName;
	protected String projState;
	protected String projAuthor;
	protected String projChangeDate;
	protected String projType;
	protected String projComment;
	
	/** Selected image of the project. */
	protected File imageTitle;
	
	protected IViewPart viewPart;

	/** Jasper Print. Initialized in the method createReport() */
	private JasperPrint print = null;
	
	/** Calibration images added to the report */
	private final File[] mwCalibrationImages;
	private final String projectCreateDate;
	
	/** GLP Fields ***********************************************/
	private final String dataSource;
	private final String calibration;
	/*************************************************************/

	private final String projChangeUser;
	
	public static int reportFlag = 0;

	/**
	 * Creates the report from the given data.
	 * @param reportData
	 * @param adress
	 * @param tel
	 * @param mail
	 * @param imageLogo
	 * @param footer
	 * @param reportType
	 * @param projectCreateDate
	 * @param reportCreateDate
	 * @param projName
	 * @param projState
	 * @param projAuthor
	 * @param projChangeUser
	 * @param projChangeDate
	 * @param projType
	 * @param projComment
	 * @param source
	 * @param calibrationProject
	 * @param selectedImage
	 * @param calibrationImages
	 */
	public Report1dFactory(ArrayList<Report1dDataRow> reportData, String adress, String tel, String mail, Image imageLogo, String footer, String reportType, String projectCreateDate, String reportCreateDate, String projName, 
			String projState,String projAuthor, String projChangeUser, String projChangeDate, String projType, String projComment, String source, String calibrationProject, File selectedImage, File[] calibrationImages) 
	{
		//********************* Sets the fields ****************************/
		this.reportData = reportData;
		this.adress = adress;
		this.tel = tel;
		this.mail = mail;
		this.imageLogo = imageLogo;
		this.footer = footer;
		this.reportType = reportType;
		this.projectCreateDate = projectCreateDate;
		this.reportCreateDate = reportCreateDate;
		this.projName = projName;
		this.projState = projState;
		this.projAuthor = projAuthor;	
		this.projChangeUser = projChangeUser;
		this.projChangeDate = projChangeDate;
		this.projType = projType;
 		this.projComment = projComment;
 		
 		//GLP Fields
 	 	this.dataSource = source;
 	 	this.calibration = calibrationProject;
		
		this.imageTitle = selectedImage;
		this.mwCalibrationImages = calibrationImages;
		//****************************************************************/
		
		createReport();
		
		if(reportFlag == 0){}else{Activator.sentinel++;}
	}
	
	/**
	 * Generates and compiles the report design and creates the final Report
	 */
	private void createReport()
	{
		Map<String, Object> params = new HashMap<String,Object>();
		
		try 
		{
			//Generate the fields.
			Report1dDataFactory df = new Report1dDataFactory();
			
			df.setData(reportData);
			
			//All other attributes
			params.put(stringTable[10], df);
			params.put(stringTable[18], adress);
			params.put(stringTable[2], tel);
			params.put(stringTable[19], mail);
			params.put(stringTable[8], imageLogo);
			params.put(stringTable[1], footer);
			params.put(stringTable[3], this.reportType);
			params.put(stringTable[14], this.projectCreateDate);
			params.put(stringTable[15], reportCreateDate);
			params.put(stringTable[12], this.projName);
			params.put(stringTable[17], projState);
			params.put(stringTable[5], this.projAuthor);
			params.put(stringTable[13], this.projChangeDate);
			params.put(stringTable[11], this.projChangeUser );
			params.put(stringTable[20], this.projType);
			params.put(stringTable[9], projComment);
			//GLP Fields
			params.put(stringTable[21],this.dataSource);
			params.put(stringTable[7],this.calibration);

			/*End project fields*/
	
			//Add the selected image*/
			params.put(stringTable[16], imageTitle);
						
			//Add any calibration images
			for(int cnt=0;cnt<mwCalibrationImages.length;cnt++)
			{
				params.put(stringTable[4] + cnt, mwCalibrationImages[cnt]);
			}

			//**************************** GENERATE JASPER REPORT *********************************/
			
			// set a JasperReports property before compiling
			JRProperties.setProperty(stringTable[6], stringTable[0]);		

			JasperDesign jasperReport1dDesign = new Report1dDesignFactory().generateDesign(NLS.bind(Messages.Report1dFactory_ReportDefaultName,this.projName), mwCalibrationImages.length, reportData);
			
			//Compile the report design
			JasperReport referenceReport =  JasperCompileManager.compileReport(jasperReport1dDesign);

			// fill the report
			this.print = JasperFillManager.fillReport(referenceReport, params);

		} 
		catch (JRException e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the {@link JasperPrint}, which should be exported via 
	 * {@link JasperExportManager} to 
	 * a specified file.
	 * @return
	 */
	public JasperPrint getJasperPrint(){
		return this.print;
	}
	
	/**
	 * Exports the existing print to pdf
	 * 
	 * @param reportDestination
	 */
	public void exportReportToPdf(String reportDestination){
		
			try 
			{
				if (this.print != null){
					/* GLP logging */
					String project = new String();
					ILIEditor e = LIEditorUtil.getLastEditor();

					if (e instanceof ImageDiagramEditor) {
						ImageDiagramEditor ide = (ImageDiagramEditor) e;
						project = ide.getProject().getName();
					}
					/* GLP logging */	
							//Save to pdf
							JasperExportManager.exportReportToPdfFile(this.print, reportDestination);
					/* GLP logging */
					logger.glpAction(25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, project, Messages.Report1dFactory_GLP_toPDF, new String[] {NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, reportDestination)});
					/* GLP logging */
				}
		} catch (JRException e) {
			e.printStackTrace();
			LIHelperPlatform.openMessageInDisplaySync(MessageDialog.ERROR, Messages.Error, Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport);
		}
	}

	private static final String[] stringTable = new String[22];
	
	static {
		// string encryption 
		stringTable[0] = decode("");
		stringTable[1] = decode("");
		stringTable[2] = decode("");
		stringTable[3] = decode("");
		stringTable[4] = decode("");
		stringTable[5] = decode("");
		stringTable[6] = decode("");
		stringTable[7] = decode("");
		stringTable[8] = decode("");
		stringTable[9] = decode("");
		stringTable[10] = decode("");
		stringTable[11] = decode("");
		stringTable[12] = decode("");
		stringTable[13] = decode("");
		stringTable[14] = decode("");
		stringTable[15] = decode("");
		stringTable[16] = decode("");
		stringTable[17] = decode("");
		stringTable[18] = decode("");
		stringTable[19] = decode("");
		stringTable[20] = decode("");
		stringTable[21] = decode("");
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
				case 0: key = 39; break;
				case 1: key = 8; break;
				case 2: key = 82; break;
				case 3: key = 91; break;
				default: key = 2; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
