/*
 * Builds a complete JasperReports design in code: page setup, a secondary dataset for a crosstab,
 * the main query with its parameters and fields, a page header, a full-page title band, optional
 * groups driven by preferences and GLP rights, a detail band holding the crosstab, and a page
 * footer. Nearly every name, class name, query text and expression comes from the static strings
 * table, which the class's static initializer fills before generateDesign can run. Elements that
 * must agree by name share the same table index, such as the dataset name and the dataset run. The
 * caller receives the finished JasperDesign, or null if a design call throws JRException, and the
 * dataRows list may be changed as a side effect.
 */
package com.obnozo.labimage1d.report.report1d.nobf.design;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataRow;

import java.awt.Color;
import java.util.ArrayList;

import net.sf.jasperreports.crosstabs.design.JRDesignCellContents;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstab;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabBucket;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabCell;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabColumnGroup;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabDataset;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabMeasure;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabParameter;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabRowGroup;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.base.JRBaseBoxPen;
import net.sf.jasperreports.engine.base.JRBaseLineBox;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetParameter;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

//Generate Report design
public class Report1dDesignFactory {
	
	/**
	 * @param fileName name of the report design
	 * @param numberOfImages number of image parameters for the report Design
	 * @param dataRows List of Datarows for the report Design*/
	public JasperDesign generateDesign(String fileName, int numberOfImages, ArrayList<Report1dDataRow> dataRows){
		// Only JRException is caught, which the design add calls declare; any such failure is
		// printed and turns the whole result into null, so callers must check for null before
		// compiling the design. A null dataRows argument is not caught here and fails later at the
		// isEmpty check.
		try{
			JasperDesign jasperNodesign = new JasperDesign();
			jasperNodesign.setName(fileName);
			// With this flag set, the title band is printed on a page of its own. The title band
			// built below carries its own copies of the header elements and its own footer, and is
			// sized to fill that page.
			jasperNodesign.setTitleNewPage(true);
			// Paper in portrait DIN A4
			jasperNodesign.setPageHeight(842);
			// The usable width is 595 - 20 - 20 = 555, so the full-width elements below (x 5,
			// width 545) end at 550 and stay inside it.
			jasperNodesign.setPageWidth(595);
			jasperNodesign.setLeftMargin(20);
			jasperNodesign.setRightMargin(20);
			jasperNodesign.setTopMargin(10);
			// The usable height is 842 - 10 - 10 = 822, which is exactly the title band height set
			// later, so the title fills one page.
			jasperNodesign.setBottomMargin(10);

			// sub dataset used by the crosstab
			JRDesignDataset jdDataset = new JRDesignDataset(false);
			jdDataset.setName(strings[44]);
			// The three parameters declared here are the ones the dataset run later fills by name
			// (entries 78, 69 and 25), and each value class must match the class of the expression
			// passed in.
			JRDesignParameter jdParameter = new JRDesignParameter();
			jdParameter.setName(strings[78]);
			jdParameter.setValueClassName(strings[31]);
			jdDataset.addParameter(jdParameter);
			jdParameter = new JRDesignParameter();
			jdParameter.setName(strings[69]);
			jdParameter.setValueClassName(strings[31]);
			jdDataset.addParameter(jdParameter);
			jdParameter = new JRDesignParameter();
			jdParameter.setName(strings[25]);
			jdParameter.setValueClassName(strings[14]);
			jdDataset.addParameter(jdParameter);
			// The sub dataset and the main report query use the same query language entry and
			// differ only in query text.
			JRDesignQuery jdQuery = new JRDesignQuery();
			jdQuery.setLanguage(strings[39]);
			jdQuery.setText(strings[23]);
			jdDataset.setQuery(jdQuery);
			// Field types here feed the crosstab buckets and measure; the row bucket's class
			// (entry 14) must match the class of the field it groups on.
			JRDesignField jdField = new JRDesignField();
			jdField.setName(strings[40]);
			jdField.setValueClassName(strings[14]);
			jdDataset.addField(jdField);
			jdField = new JRDesignField();
			jdField.setName(strings[41]);
			jdField.setValueClassName(strings[31]);
			jdDataset.addField(jdField);
			jdField = new JRDesignField();
			jdField.setName(strings[70]);
			jdField.setValueClassName(strings[31]);
			jdDataset.addField(jdField);
			// The dataset is registered before any crosstab refers to it; a second dataset with
			// the same name would make this call throw JRException.
			jasperNodesign.addDataset(jdDataset);

			// main report query
			jdQuery = new JRDesignQuery();
			jdQuery.setLanguage(strings[39]);
			jdQuery.setText(strings[13]);
			jasperNodesign.setQuery(jdQuery);

			// main report parameters/fields
			JRDesignParameter jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[79]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[58]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[47]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[37]);
			jrParameter.setValueClassName(strings[10]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[36]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[24]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[75]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[6]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[32]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[56]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[20]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[77]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[59]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
            jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[1]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[68]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[55]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[62]);
			jrParameter.setValueClassName(strings[31]);
			jasperNodesign.addParameter(jrParameter);
			// This parameter uses the same value class (entry 64) as the numbered image parameters
			// below.
			jrParameter = new JRDesignParameter();
			jrParameter.setName(strings[43]);
			jrParameter.setValueClassName(strings[64]);
			jasperNodesign.addParameter(jrParameter);
			for (int i = 0; i < numberOfImages; i++) {
				jrParameter = new JRDesignParameter();
				jrParameter.setName(strings[50]+i);
				jrParameter.setValueClassName(strings[64]);
				jasperNodesign.addParameter(jrParameter);
			}
			JRDesignField jrField = new JRDesignField();
			jrField.setName(strings[38]);
			jrField.setValueClassName(strings[31]);
			jasperNodesign.addField(jrField);
			jrField = new JRDesignField();
			jrField.setName(strings[30]);
			jrField.setValueClassName(strings[10]);
			jasperNodesign.addField(jrField);
			jrField = new JRDesignField();
			jrField.setName(strings[12]);
			jrField.setValueClassName(strings[31]);
			jasperNodesign.addField(jrField);
			// This field reuses the name and value class of the sub dataset's third parameter
			// (entry 25, class entry 14), so main and sub dataset carry a value of the same type
			// under one name.
			jrField = new JRDesignField();
			jrField.setName(strings[25]);
			jrField.setValueClassName(strings[14]);
			jasperNodesign.addField(jrField);
			jrField = new JRDesignField();
			jrField.setName(strings[80]);
			jrField.setValueClassName(strings[63]);
			jasperNodesign.addField(jrField);
			jrField = new JRDesignField();
			jrField.setName(strings[21]);
			jrField.setValueClassName(strings[31]);
			jasperNodesign.addField(jrField);
			
			// Page header for every page (three text lines and an image)
			JRDesignBand jrBand = new JRDesignBand();
			jrBand.setHeight(50);
			JRDesignTextField jrTextField = new JRDesignTextField();
			jrTextField.setX(5);
			jrTextField.setY(0);
			jrTextField.setWidth(400);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			JRDesignExpression jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[65]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			JRDesignTextField jrTextField2 = new JRDesignTextField();
			jrTextField2.setX(5);
			jrTextField2.setY(16);
			jrTextField2.setWidth(400);
			jrTextField2.setHeight(15);
			jrTextField2.setFontName(strings[66]);
			jrTextField2.setFontSize(10);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[7]);
			jrTextField2.setExpression(jrExpression);
			jrBand.addElement(jrTextField2);
			JRDesignTextField jrTextField3 = new JRDesignTextField();
			jrTextField3.setX(5);
			jrTextField3.setY(32);
			jrTextField3.setWidth(400);
			jrTextField3.setHeight(15);
			jrTextField3.setFontName(strings[66]);
			jrTextField3.setFontSize(10);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[9]);
			jrTextField3.setExpression(jrExpression);
			jrBand.addElement(jrTextField3);
			
			// The image sits at x 450 with width 100, so it ends at 550, the right edge shared
			// with the other full-width elements; its value class is entry 10, the same as
			// parameter entry 37.
			JRDesignImage jrImage = new JRDesignImage(jasperNodesign);
			jrImage.setX(450);
			jrImage.setY(0);
			jrImage.setHeight(50);
			jrImage.setWidth(100);
			jrImage.setHorizontalAlignment((byte) 3);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[10]);
			jrExpression.setText(strings[57]);
			jrImage.setExpression(jrExpression);
			jrBand.addElement(jrImage);
			jasperNodesign.setPageHeader(jrBand);
			
			//Title of the report
			jrBand = new JRDesignBand();
			jrBand.setHeight(822);
			jrBand.addElement(jrTextField);
			jrBand.addElement(jrTextField2);
			jrBand.addElement(jrTextField3);
			jrBand.addElement(jrImage);
			
			// The frame spans y 60 to 400 and frames the metadata rows that start at y 130.
			JRDesignRectangle jrRectangle = new JRDesignRectangle();
			jrRectangle.setX(5);
			jrRectangle.setY(60);
			jrRectangle.setHeight(340);
			jrRectangle.setWidth(545);
			jrRectangle.setPositionType((byte) 1);
			jrBand.addElement(jrRectangle);
			
			jrTextField = new JRDesignTextField();
			jrTextField.setX(20);
			jrTextField.setY(70);
			jrTextField.setWidth(530);
			jrTextField.setHeight(30);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(16);
			jrTextField.setBold(true);
			jrTextField.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[61]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			
			// This underlined heading comes from the localized Messages bundle, not from the
			// string table.
			JRDesignStaticText jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20);
			jrStaticText.setY(105);
			jrStaticText.setWidth(530);
			jrStaticText.setHeight(30);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			
			jrStaticText.setText(Messages.Report1dDesignFactory_1);
			
			jrStaticText.setUnderline(true);
			jrBand.addElement(jrStaticText);

			// Each label/value row is 25 apart. The five fixed rows sit at y 130, 155, 180, 205
			// and 230, leaving y at 255 before the GLP-only rows.
			int y = 130;
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20);
			jrStaticText.setY(y);
			jrStaticText.setWidth(120);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrStaticText.setText(Messages.Report1dDesignFactory_2);
			jrBand.addElement(jrStaticText);
			// Value fields start at x 160, to the right of the 120-wide labels at x 20.
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			jrTextField.setWidth(500);
			jrTextField.setHeight(20);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrTextField.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[0]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			
			y += 25; 
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20); 
			jrStaticText.setY(y); 
			jrStaticText.setWidth(120);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrStaticText.setText(Messages.Report1dDesignFactory_4);
			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			jrTextField.setWidth(500);
			jrTextField.setHeight(20);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[11]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);

			y += 25; 
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20); 
			jrStaticText.setY(y); 
			jrStaticText.setWidth(120);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			
			jrStaticText.setText(Messages.Report1dDesignFactory_0);

			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			jrTextField.setWidth(500);
			jrTextField.setHeight(20);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[29]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
	             
			y += 25; 
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20); 
			jrStaticText.setY(y); 
			jrStaticText.setWidth(150);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrStaticText.setText(Messages.Report1dDesignFactory_6);
			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			jrTextField.setWidth(500);
			jrTextField.setHeight(20);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[46]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
         
			y += 25; 
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20); 
			jrStaticText.setY(y); 
			jrStaticText.setWidth(150);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrStaticText.setText(Messages.Report1dDesignFactory_5);
			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			jrTextField.setWidth(500);
			jrTextField.setHeight(20);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[74]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);

			y += 25; 
			if(LIRightManager.getInstance().isGlpEnabled()){
				jrStaticText = new JRDesignStaticText();
				jrStaticText.setX(20); 
				jrStaticText.setY(y); 
				jrStaticText.setWidth(120);
				jrStaticText.setHeight(20);
				jrStaticText.setFontName(strings[66]);
				jrStaticText.setFontSize(14);
				jrStaticText.setPositionType((byte) 1);
				
				jrStaticText.setText(Messages.Report1dDesignFactory_3);

				jrBand.addElement(jrStaticText);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(160);
				jrTextField.setY(y);
				jrTextField.setWidth(500);
				jrTextField.setHeight(20);
				jrTextField.setFontName(strings[66]);
				jrTextField.setFontSize(14);
				jrTextField.setPositionType((byte) 1);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[33]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);
		             
				// With GLP enabled, y moves from 255 to 280 after this row.
				y += 25; 
			}
			// Description height starts at 90 and grows to 170 without GLP. With GLP the
			// description starts at y 345 (255 + 25 + 25 + 40) and ends at 435; without GLP it
			// starts at 255 and ends at 425.
			int descriptionHeight = 90;
			if(LIRightManager.getInstance().isGlpEnabled()){
				jrStaticText = new JRDesignStaticText();
				jrStaticText.setX(20); 
				jrStaticText.setY(y); 
				jrStaticText.setWidth(120);
				jrStaticText.setHeight(20);
				jrStaticText.setFontName(strings[66]);
				jrStaticText.setFontSize(14);
				jrStaticText.setPositionType((byte) 1);
				
				jrStaticText.setText(com.obnozo.labimage.core.diagram.external.Messages.GeneralProjectWizardPage_1);

				jrBand.addElement(jrStaticText);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(160);
				jrTextField.setY(y);
				jrTextField.setWidth(500);
				jrTextField.setHeight(20);
				jrTextField.setFontName(strings[66]);
				jrTextField.setFontSize(14);
				jrTextField.setPositionType((byte) 1);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[52]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);
		             
				y += 25; 

				// This row is 50 high instead of 20, so y advances by 40 rather than 25
				// afterwards.
				jrStaticText = new JRDesignStaticText();
				jrStaticText.setX(20);
				jrStaticText.setY(y);
				jrStaticText.setWidth(120);
				jrStaticText.setHeight(50);
				jrStaticText.setFontName(strings[66]);
				jrStaticText.setFontSize(14);
				jrStaticText.setPositionType((byte) 1);
				// Concatenating with an empty literal turns the message into a String even when it
				// is null, giving the text "null" instead of a null value.
				jrStaticText.setText(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_3+""); 
				jrBand.addElement(jrStaticText);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(160);
				jrTextField.setY(y);
				jrTextField.setWidth(500);
				jrTextField.setHeight(50);
				jrTextField.setFontName(strings[66]);
				jrTextField.setFontSize(14);
				jrTextField.setPositionType((byte) 1);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[17]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);
		             
				y += 40;
			}
			else{
				// The 80 points saved by skipping the two GLP rows are given to the description
				// field instead.
				descriptionHeight += 80;
			}
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(20); 
			jrStaticText.setY(y); 
			jrStaticText.setWidth(120);
			jrStaticText.setHeight(20);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(14);
			jrStaticText.setPositionType((byte) 1);
			
			jrStaticText.setText(Messages.Report1dDesignFactory_7);

			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(160);
			jrTextField.setY(y);
			// The width is 390 rather than 500 so that 160 + 390 ends at 550, inside the 555
			// usable width.
			jrTextField.setWidth(390);
			jrTextField.setHeight(descriptionHeight);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(14);
			jrTextField.setPositionType((byte) 1);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[4]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			
			//Large image of the title page
			jrImage = new JRDesignImage(jasperNodesign);
			jrImage.setX(10);
			jrImage.setY(405);
			jrImage.setHeight(395);
			jrImage.setWidth(540);
			jrImage.setPositionType((byte) 1);
			// The same byte scale mode is used for every image that shows the entry 73 or numbered
			// image expressions.
			jrImage.setScaleImage((byte) 3);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[64]);
			jrExpression.setText(strings[73]);
			jrImage.setExpression(jrExpression);
			jrBand.addElement(jrImage);
			
			JRDesignLine jrLine = new JRDesignLine();
			jrLine.setX(5);
			jrLine.setY(802);
			jrLine.setHeight(1);
			jrLine.setWidth(545);
			jrBand.addElement(jrLine);
			//Footer of the title page
			jrTextField = new JRDesignTextField();
			jrTextField.setX(5);
			jrTextField.setY(805);
			jrTextField.setWidth(500);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[18]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			// This 17-wide field and the one at x 530 share expression entry 54 but differ in
			// alignment and evaluation time, so the same expression can be printed at two moments
			// of report filling on either side of the 2-wide static text at x 521.
			jrTextField = new JRDesignTextField();
			jrTextField.setX(500);
			jrTextField.setY(805);
			jrTextField.setWidth(17);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrTextField.setHorizontalAlignment((byte) 3);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[54]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(521); 
			jrStaticText.setY(805); 
			jrStaticText.setWidth(2);
			jrStaticText.setHeight(15);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(10);
			jrStaticText.setHorizontalAlignment((byte) 2);
			jrStaticText.setText(""); 
			jrBand.addElement(jrStaticText);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(530);
			jrTextField.setY(805);
			jrTextField.setWidth(17);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrTextField.setHorizontalAlignment((byte) 1);
			jrTextField.setEvaluationTime((byte) 2);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[54]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			
			jasperNodesign.setTitle(jrBand);
			
			//Optional page with an image and the large setting text of the first image of the last editor
			if(Activator.getDefault().getPreferenceStore().getBoolean(strings[51])){
				// No group expression is set, so the header is not tied to a changing field value;
				// setStartNewPage forces it onto a fresh page.
				JRDesignGroup expParamGroup = new JRDesignGroup();
				expParamGroup.setName(strings[35]);
				expParamGroup.setStartNewPage(true);
				JRDesignBand expParamGroupHeader = new JRDesignBand();
				// The band is 700 high. The image takes y 0 to 500 and the setting text starts at
				// 420, so the two overlap in the 420 to 500 range.
				expParamGroupHeader.setHeight(700);
				JRDesignImage expParamGroupImage = new JRDesignImage(jasperNodesign);
				expParamGroupImage.setX(0);
				expParamGroupImage.setY(0);
				expParamGroupImage.setHeight(500);
				expParamGroupImage.setWidth(540);
				expParamGroupImage.setPositionType((byte) 1);
				expParamGroupImage.setScaleImage((byte) 3);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[64]);
				jrExpression.setText(strings[73]);
				expParamGroupImage.setExpression(jrExpression);
				expParamGroupHeader.addElement(expParamGroupImage);
				// The text part depends on the editor that was used last, not on the report data.
				// With any other editor type, or none, the page holds only the image.
				ILIEditor editor = LIEditorUtil.getLastEditor();
				if(editor instanceof ImageDiagramEditor){
					JRDesignStaticText expParamGroupText = new JRDesignStaticText();
					expParamGroupText.setX(25); 
					expParamGroupText.setY(400); 
					expParamGroupText.setWidth(300);
					expParamGroupText.setBold(true);
					expParamGroupText.setHeight(20);
					expParamGroupText.setFontName(strings[66]);
					expParamGroupText.setFontSize(12);
					expParamGroupText.setPositionType((byte) 1);
					expParamGroupText.setText(strings[72]);
					expParamGroupHeader.addElement(expParamGroupText);
					int expParameterY = 420;
					expParamGroupText = new JRDesignStaticText();
					expParamGroupText.setX(25);
					expParamGroupText.setY(expParameterY);
					expParamGroupText.setWidth(300);
					// Room for long setting text is a fixed 200 points (y 420 to 620), which stays
					// inside the 700-high band.
					expParamGroupText.setHeight(200); 

					expParamGroupText.setFontName(strings[66]);
					expParamGroupText.setPrintWhenDetailOverflows(true);
					expParamGroupText.setFontSize(12);
					expParamGroupText.setPositionType((byte) 1);
					// Reads element 0 of the project's image stack and casts it to ExtendedImage.
					// The stack must hold at least one image of that type, and the named setting
					// (entry 49) must carry a SettingValueStringLarge value or the cast below
					// fails.
					Setting setting = LIHelperDevices.getSettingFromExtendedImage((ExtendedImage) editor.getProject().getImageStack().get(0), strings[49]);
					// If the setting is missing, the text element is still added but keeps no
					// text.
					if(setting!=null){
						SettingValueStringLarge settingStringLarge = (SettingValueStringLarge) setting.getValue();
						expParamGroupText.setText(settingStringLarge.getValueStringLarge());	
					}
					expParamGroupHeader.addElement(expParamGroupText);
				}
				// Groups are nested in the order they are added, so this parameter group is the
				// outermost, followed by the image groups and then the data row group.
				expParamGroup.setGroupHeader(expParamGroupHeader);
				jasperNodesign.addGroup(expParamGroup);
			}

			//Insert images to the report (two images per page) if enabled by the user in preferences
			if(Activator.getDefault().getPreferenceStore().getBoolean(strings[3])){
				JRDesignGroup imageGroup = null;
				JRDesignBand imageGroupHeader = null;
				// An even index opens a new group and band, and an odd index adds to the band
				// opened just before. For numberOfImages = 5, indices 0 and 1 share group suffix
				// 0, indices 2 and 3 share suffix 1, and index 4 gets suffix 2 alone, giving 3
				// pages.
				for (int i = 0; i < numberOfImages; i++) {
					if(i%2==0){
						imageGroup = new JRDesignGroup();
						imageGroup.setName(strings[71] + (i/2));
						imageGroup.setStartNewPage(true);
						imageGroupHeader = new JRDesignBand();
						imageGroupHeader.setHeight(700);
					}
					JRDesignImage imageGroupImage = new JRDesignImage(jasperNodesign);
					imageGroupImage.setX(0);
					// The first image of a pair sits at y 0 and the second at y 300; each is 350
					// high.
					imageGroupImage.setY((i%2)*300);
					imageGroupImage.setHeight(350);
					imageGroupImage.setWidth(400);
					imageGroupImage.setPositionType((byte) 1);
					imageGroupImage.setScaleImage((byte) 3);
					jrExpression = new JRDesignExpression();
					jrExpression.setValueClassName(strings[64]);
	
					jrExpression.setText(strings[5] +i+"");
					imageGroupImage.setExpression(jrExpression);
					imageGroupHeader.addElement(imageGroupImage);
					// The group is registered as soon as it is created on an even index; the odd
					// image that follows is added to the same band object afterwards through
					// imageGroupHeader.
					if(i%2==0){
						imageGroup.setGroupHeader(imageGroupHeader);
						jasperNodesign.addGroup(imageGroup);
					}
				}
			}

			//If there are data rows, add a group header and a detail band with a crosstab
			if(!dataRows.isEmpty()){
				JRDesignGroup jrGroup = new JRDesignGroup();
				jrGroup.setName(strings[48]);
				jrGroup.setStartNewPage(true);
				JRDesignExpression fillExpression = new JRDesignExpression();
				fillExpression.setValueClassName(strings[31]);
				fillExpression.setText(strings[76]);
				jrGroup.setExpression(fillExpression);
				jrBand = new JRDesignBand();
				jrBand.setHeight(160);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(5); 
				jrTextField.setY(10); 
				jrTextField.setWidth(545); 
				jrTextField.setHeight(30);  
				jrTextField.setFontName(strings[45]);
				jrTextField.setFontSize(18);
				jrTextField.setBold(true);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[76]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);
				jrImage = new JRDesignImage(jasperNodesign);
				jrImage.setX(5);
				jrImage.setY(50);
				jrImage.setWidth(545);
				jrImage.setHeight(100);
				// When the header image has no content, the blank space it would occupy is
				// removed.
				jrImage.setRemoveLineWhenBlank(true);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[10]);
				jrExpression.setText(strings[19]);
				jrImage.setExpression(jrExpression);
				jrBand.addElement(jrImage);
				jrGroup.setGroupHeader(jrBand);
				jasperNodesign.addGroup(jrGroup);
				
				// Detail band layout: title at 10 to 35, image at 35 to 335, caption at 345 to
				// 365, crosstab at 375 to 475, which exactly fills the 475 height.
				jrBand = new JRDesignBand();
				jrBand.setHeight(475);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(5); 
				jrTextField.setY(10); 
				jrTextField.setWidth(545); 
				jrTextField.setHeight(25); 
				jrTextField.setFontName(strings[45]);
				jrTextField.setFontSize(18);
				jrTextField.setBold(true);
				jrTextField.setHorizontalAlignment((byte) 2);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[8]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);
				jrImage = new JRDesignImage(jasperNodesign);
				jrImage.setX(5);
				jrImage.setY(35);
				jrImage.setWidth(545);
				jrImage.setHeight(300); 
				jrImage.setScaleImage((byte) 3);
				jrImage.setHorizontalAlignment((byte) 2); 
				jrImage.setRemoveLineWhenBlank(true);
				jrExpression = new JRDesignExpression();
				
				// The image value class is entry 63, the same as main field entry 80, so the
				// detail image matches that field's type.
				jrExpression.setValueClassName(strings[63]);
				jrExpression.setText(strings[67]);
				jrImage.setExpression(jrExpression);
				jrBand.addElement(jrImage);
				jrTextField = new JRDesignTextField();
				jrTextField.setX(5);
				jrTextField.setY(345);
				jrTextField.setWidth(545);
				jrTextField.setHeight(20);
				jrTextField.setFontName(strings[66]);
				jrTextField.setFontSize(12);
				jrTextField.setBold(false);
				jrTextField.setHorizontalAlignment((byte) 2);
				jrExpression = new JRDesignExpression();
				jrExpression.setValueClassName(strings[31]);
				jrExpression.setText(strings[60]);
				jrTextField.setExpression(jrExpression);
				jrBand.addElement(jrTextField);

				JRDesignCrosstab jrCrosstab = new JRDesignCrosstab();
				jrCrosstab.setX(5);
				jrCrosstab.setY(375);
				jrCrosstab.setWidth(545);
				jrCrosstab.setHeight(100);
				// When the crosstab is too wide for the page, it continues in a further chunk
				// placed 20 points below.
				jrCrosstab.setColumnBreakOffset(20);
				JRDesignCrosstabParameter crosstabParams = new JRDesignCrosstabParameter();
				crosstabParams.setName(strings[69]);
				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[8]);
				crosstabParams.setExpression(expression);
				jrCrosstab.addParameter(crosstabParams);
				JRDesignCrosstabDataset jrCrosstabDS = new JRDesignCrosstabDataset();
				// Marks the incoming rows as already ordered by the bucket values, so the crosstab
				// does not sort them itself; rows that are not in order would split their buckets.
				jrCrosstabDS.setDataPreSorted(true);
				JRDesignDatasetRun jrDatasetRun = new JRDesignDatasetRun();
				jrDatasetRun.setDatasetName(strings[44]);
				JRDesignDatasetParameter dsParams = new JRDesignDatasetParameter();
				dsParams.setName(strings[69]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[8]);
				dsParams.setExpression(expression);
				jrDatasetRun.addParameter(dsParams);
				dsParams = new JRDesignDatasetParameter();

				dsParams.setName(strings[25]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[14]);
				expression.setText(strings[16]);
				dsParams.setExpression(expression);
				jrDatasetRun.addParameter(dsParams);
				dsParams = new JRDesignDatasetParameter();

				dsParams.setName(strings[78]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[76]);
				dsParams.setExpression(expression);
				jrDatasetRun.addParameter(dsParams);
				jrCrosstabDS.setDatasetRun(jrDatasetRun);
				jrCrosstab.setDataset(jrCrosstabDS);

				// Rows are grouped by bucket expression entry 53 of class entry 14. The 50-wide
				// header matches the row group width set just above.
				JRDesignCrosstabRowGroup jrCrossRowGr = new JRDesignCrosstabRowGroup();
				jrCrossRowGr.setName(strings[22]);
				jrCrossRowGr.setWidth(50);
				JRDesignCrosstabBucket bucket = new JRDesignCrosstabBucket();
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[14]);
				expression.setText(strings[53]);
				bucket.setExpression(expression);
				jrCrossRowGr.setBucket(bucket);
				JRDesignBand dummyBand = new JRDesignBand();
				JRDesignCellContents rowHeaderCell = new JRDesignCellContents();

				// The casts assume the cell's line box and pen are the base implementations; a
				// different runtime type would throw ClassCastException. The same casts are
				// repeated for the column header and the data cell.
				JRBaseBoxPen pen = (JRBaseBoxPen)((JRBaseLineBox) rowHeaderCell.getLineBox()).getPen();
				pen.setLineWidth(0.5f);  
				pen.setLineStyle((byte) 0);
				// A Color built from RGB 0 is black, so each header and data cell gets a thin
				// solid black border.
				pen.setLineColor(new Color(0)); 

				JRDesignTextField rowHeaderField = new JRDesignTextField();
				rowHeaderField.setX(0);
				rowHeaderField.setY(0);
				rowHeaderField.setWidth(50);
				rowHeaderField.setHeight(20);
				rowHeaderField.setBold(true);
				rowHeaderField.setFontSize(12);
				rowHeaderField.setHorizontalAlignment((byte) 3);
				rowHeaderField.setVerticalAlignment((byte) 3);
				// Right padding keeps right-aligned values off the cell border; the column header
				// and data cell use 2 instead of 3.
				rowHeaderField.getLineBox().setRightPadding(3);
				expression = new JRDesignExpression(); 
				expression.setValueClassName(strings[14]); 

				expression.setText(strings[34]);
				rowHeaderField.setExpression(expression); 
				rowHeaderCell.addElement(rowHeaderField); 
				dummyBand.addElementGroup(rowHeaderCell);
				jrCrossRowGr.setHeader(rowHeaderCell); 
				jrCrosstab.addRowGroup(jrCrossRowGr);
				// Columns are grouped by bucket expression entry 26; the header height of 20
				// matches the data cell height.
				JRDesignCrosstabColumnGroup jrCrossColGr = new JRDesignCrosstabColumnGroup();
				jrCrossColGr.setName(strings[27]);
				jrCrossColGr.setHeight(20);

				bucket = new JRDesignCrosstabBucket();
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[26]);
				bucket.setExpression(expression);
				jrCrossColGr.setBucket(bucket);
				dummyBand = new JRDesignBand();
				JRDesignCellContents colHeaderCell = new JRDesignCellContents();

				pen = (JRBaseBoxPen)((JRBaseLineBox) colHeaderCell.getLineBox()).getPen();
				pen.setLineWidth(0.5f);  
				pen.setLineStyle((byte) 0);
				pen.setLineColor(new Color(0)); 

				JRDesignTextField colHeaderField = new JRDesignTextField();
				colHeaderField.setX(0);
				colHeaderField.setY(0);
				colHeaderField.setWidth(70);
				colHeaderField.setHeight(20);
				colHeaderField.setBold(true);
				colHeaderField.setFontSize(12);
				colHeaderField.setHorizontalAlignment((byte) 2);
				colHeaderField.setVerticalAlignment((byte) 3);
				// Long column titles may grow the header downward instead of being cut at 20
				// points.
				colHeaderField.setStretchWithOverflow(true);
				colHeaderField.getLineBox().setLeftPadding(2);
				colHeaderField.getLineBox().setRightPadding(2);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[42]);
				colHeaderField.setExpression(expression);
				colHeaderCell.addElement(colHeaderField);
				dummyBand.addElementGroup(colHeaderCell);
				jrCrossColGr.setHeader(colHeaderCell);
				jrCrosstab.addColumnGroup(jrCrossColGr);

				// One measure of class entry 31 is computed from expression entry 2; the data cell
				// text (entry 28) displays the result.
				JRDesignCrosstabMeasure jrCrossMea = new JRDesignCrosstabMeasure();
				jrCrossMea.setName(strings[15]);
				jrCrossMea.setValueClassName(strings[31]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[2]);
				jrCrossMea.setValueExpression(expression);
				jrCrosstab.addMeasure(jrCrossMea);

				// The 70x20 cell size matches the column header width of 70 and the row height of
				// 20, so the grid lines up.
				JRDesignCrosstabCell jrCell = new JRDesignCrosstabCell();
				jrCell.setWidth(70);
				jrCell.setHeight(20);
				JRDesignCellContents crosstabCell = new JRDesignCellContents();

				pen = (JRBaseBoxPen)((JRBaseLineBox) crosstabCell.getLineBox()).getPen();
				pen.setLineWidth(0.5F);  
				pen.setLineStyle((byte) 0);
				pen.setLineColor(new Color(0)); 

				JRDesignTextField crosstabCellField = new JRDesignTextField();
				crosstabCellField.setX(0);
				crosstabCellField.setY(0);
				crosstabCellField.setWidth(70);
				crosstabCellField.setHeight(20);
				crosstabCellField.setFontSize(12);
				crosstabCellField.setHorizontalAlignment((byte) 3);
				crosstabCellField.setVerticalAlignment((byte) 3);
				crosstabCellField.getLineBox().setRightPadding(2);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[31]);
				expression.setText(strings[28]);
				crosstabCellField.setExpression(expression);
				crosstabCell.addElement(crosstabCellField);
				jrCell.setContents(crosstabCell);
				jrCrosstab.addCell(jrCell);
				jrBand.addElement(jrCrosstab);
				// The detail band is set only in this branch; with no data rows the report prints
				// title, optional groups and page header and footer, but no detail.
				jasperNodesign.setDetail(jrBand);
			}
			else{
				//Without data rows an empty row is added
				dataRows.add(new Report1dDataRow());
			}
			
			jrBand = new JRDesignBand();
			jrBand.setHeight(30);
			jrLine = new JRDesignLine();
			jrLine.setX(5);
			jrLine.setY(10);
			jrLine.setHeight(1);
			jrLine.setWidth(545);
			jrBand.addElement(jrLine);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(5);
			jrTextField.setY(13);
			jrTextField.setWidth(500);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[18]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			jrTextField = new JRDesignTextField();
			jrTextField.setX(500);
			jrTextField.setY(13);
			jrTextField.setWidth(17);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrTextField.setHorizontalAlignment((byte) 3);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[54]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			jrStaticText = new JRDesignStaticText();
			jrStaticText.setX(521); 
			jrStaticText.setY(13); 
			jrStaticText.setWidth(2);
			jrStaticText.setHeight(15);
			jrStaticText.setFontName(strings[66]);
			jrStaticText.setFontSize(10);
			jrStaticText.setHorizontalAlignment((byte) 2);
			jrStaticText.setText(""); 
			jrBand.addElement(jrStaticText);
			
			jrTextField = new JRDesignTextField();
			jrTextField.setX(530);
			jrTextField.setY(13);
			jrTextField.setWidth(17);
			jrTextField.setHeight(15);
			jrTextField.setFontName(strings[66]);
			jrTextField.setFontSize(10);
			jrTextField.setHorizontalAlignment((byte) 1);
			jrTextField.setEvaluationTime((byte) 2);
			jrExpression = new JRDesignExpression();
			jrExpression.setValueClassName(strings[31]);
			jrExpression.setText(strings[54]);
			jrTextField.setExpression(jrExpression);
			jrBand.addElement(jrTextField);
			// This footer is set on the design last, after every group and the detail band are in
			// place.
			jasperNodesign.setPageFooter(jrBand);
						
			// The design is returned uncompiled; compiling and filling it are left to the caller.
			return jasperNodesign;
		}catch(JRException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The table is filled once by the static initializer below, so it is complete before any
	 * instance call to generateDesign reads it.
	 */
	private static final String[] strings;
	static {
		// encoded string table, each entry is decoded with a rolling five-char XOR key
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		// The output has one entry per input entry at the same index, so the index numbers used
		// above refer straight to positions in the encoded array.
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				// The key cycles through five fixed values by character position, so characters 0,
				// 5, 10 and so on share the first key.
				switch (k % 5) {
					case 0: key = 69; break;
					case 1: key = 62; break;
					case 2: key = 40; break;
					case 3: key = 105; break;
					default: key = 95; break;
				}
				// XOR with the same key is its own inverse, so each character is restored by
				// applying the key for its position once.
				chars[k] = (char) (chars[k] ^ key);
			}
			// Interning makes equal entries share one String instance.
			strings[i] = new String(chars).intern();
		}
	}
}
