/*
 * Builds the data for a 1D lane and band report from the diagram editor that was opened last.
 * createChartImage draws a fixed-size overview picture: the lane image, rotated lane names above
 * it and, as an option, molecular-weight labels with lines to the marker bands. collectReportRows
 * walks every ROI and lane and calls addLaneRows, which makes one report row for each band and
 * each selected column, plus an optional profile chart image for each lane. createMwChartFiles
 * writes one temporary chart file for each lane that has a usable molecular-weight line
 * coordinate. The rest are small formatting helpers that read the project and the instance's fixed
 * creation date.
 */
package com.obnozo.labimage1d.report.report1d;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dBand;
import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;
import com.obnozo.labimage1d.rcp.alldata.BandTableSection;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.report.report1d.nobf.Report1dConstants;
import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataRow;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;
import datamodel1d.impl.Band1dAreaImpl;
import datamodel1d.impl.Lane1dAreaImpl;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.osgi.util.NLS;
import org.jfree.chart.JFreeChart;

public class Report1dGenerator
{
	/**
	 * Size of the canvas that createChartImage draws on, in pixels. The same size is passed to the
	 * editor when the image scale is requested.
	 */
	public static final int IMAGE_WIDTH = 650;
	public static final int IMAGE_HEIGHT = 450;
	
	/**
	 * Set once when the instance is built, so every call to formatCreatedDate on the same instance
	 * shows the same moment.
	 */
	private Date createdDate = new Date();
	/**
	 * Medium-length date with long time, in the JVM default locale. It is shared by all the
	 * date-formatting methods of this instance.
	 */
	private SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat
	.getDateTimeInstance(DateFormat.MEDIUM,
		DateFormat.LONG,
		Locale.getDefault());
	
	/**
	 * Text constants read by index across the class and filled once by the static initializer
	 * below. The index, not the content, ties each use to its entry.
	 */
	private static final String[] TEXTS;
	
	static
	{
		// Encoded string table, decoded once when the class is loaded
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		// The table has as many slots as the encoded array, one decoded entry for each encoded
		// entry.
		TEXTS = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			TEXTS[n] = decode(encoded[n]);
		}
	}
	
	/**
	 * Each character is XOR-ed with a key chosen by its position modulo 5, so the key pattern
	 * repeats every five characters. The same transform applied again gives back the input. The
	 * result is interned, so equal decoded texts share one String instance.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0:
					key = 42;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 6;
					break;
			}
			chars[n] = (char)(chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Puts the non-blank parts together in a fixed order: company, department, name addition, name
	 * affix. Every part after the company gets the TEXTS[0] separator in front of it. A part that
	 * is only whitespace is skipped, but the parts that are kept are appended untrimmed. If the
	 * company is blank, the result starts with the separator. A null argument throws
	 * NullPointerException at trim().
	 */
	public String joinParts(String company, String department, String nameAddition, String nameAffix)
	{
		String newName = new String();
		
		if(company.trim().length() != 0)
			newName = newName + company;
		if(department.trim().length() != 0)
			newName = newName + TEXTS[0] + department;
		if(nameAddition.trim().length() != 0)
			newName = newName + TEXTS[0] + nameAddition;
		if(nameAffix.trim().length() != 0)
			newName = newName + TEXTS[0] + nameAffix;

		return newName;
	}
	
	/**
	 * Puts the localized phone label in front of a non-blank number. Blank input is returned
	 * unchanged, so no label stands alone in the report.
	 */
	public String prefixPhone(String s)
	{		
		if(s.trim().length() != 0)
			s = Messages.Report1dWizardUtilsReportParam_phoneLabel + s;
		return s;
	}
	
	/**
	 * Same rule as prefixPhone, using the e-mail label.
	 */
	public String prefixEmail(String s)
	{
		if(s.trim().length() != 0)
			s = Messages.Report1dWizardUtilsReportParam_emailLabel + s;
		return s;
	}

	public String formatCreatedDate()
	{
		//Format created date
		return dateFormat.format(createdDate);
	}
	
	/**
	 * Maps status values 0 to 3 to localized labels: in progress, approved, inactive, in use. Any
	 * other value gives an empty string. The checks are independent ifs, so only the matching one
	 * assigns.
	 */
	public String getStatusLabel(Project pr)
	{
		String tmp = new String();
		
		if(pr.getStatus().getValue() == 0)
		{
			tmp = Messages.Report1dWizardUtilsReportParam_stateInProgressLabel;
		}
		if(pr.getStatus().getValue() == 1)
		{
			tmp = Messages.Report1dWizardUtilsReportParam_stateApprovedLabel;
		}
		if(pr.getStatus().getValue() == 2)
		{
			tmp = Messages.Report1dWizardUtilsReportParam_stateInactiveLabel;
		}
		if(pr.getStatus().getValue() == 3)
		{
			tmp = Messages.Report1dWizardUtilsReportParam_stateInUseLabel;
		}
		
		return tmp;	
	}
	
	//Returns the date when the project was last changed.
	public String formatChangedDate(Project exp)
	{		
		// Uses the shared medium/long format, so the changed date and the created date look the
		// same in the report.
		return dateFormat.format(exp.getDateChanged());
	}

	//Returns the date when the project was created.
	public String formatCreateDate(Project exp)
	{		
		return dateFormat.format(exp.getDateCreate());
	}
	
	/**
	 * Returns a PNG-style temporary file holding the overview picture, or null when the last
	 * editor is not an ImageDiagramEditor or the temp file cannot be created. On a canvas of
	 * IMAGE_WIDTH x IMAGE_HEIGHT, the lane image sits at offset (100, 80). The 80-pixel band at
	 * the top holds the rotated lane names, and the 100-pixel strip on the left holds the
	 * molecular-weight labels.
	 */
	public File createChartImage(Project imgProject)
	{
		File tempFile = null;
		// Vertical offset of the lane image. It is also the height of the lane-name strip once
		// that strip is rotated.
		int logoWidth = 80;
		// Horizontal offset of the lane image. Lane-name and marker positions add it to the scaled
		// lane x coordinates.
		int histogramLaneSpace = 100;
		
		Font labelFont = new Font(TEXTS[1], Font.PLAIN, 11);
		int labelFontHeight = 11;
		
		// The first lane, in ROI and lane order, that has any band flagged as an MW marker. Only
		// this lane supplies the MW labels.
		Lane1dArea mwLaneArea = null;
		DecimalFormat format = new DecimalFormat(TEXTS[5]);
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor)
		{
			ImageDiagramEditor diagramEditor = (ImageDiagramEditor) editor;
			DiagramEditPart1D	diagram = (DiagramEditPart1D)	 diagramEditor.getDiagramEditPart();
			
			//Build lane list
			List<NOAbstractNodeEditPartRoi1D> listRois = diagram.getFilteredChildrenForRois();
			List<Lane1dAreaImpl> listLanes = new ArrayList<Lane1dAreaImpl>();
			for(NOAbstractNodeEditPartRoi1D roiEditPart : listRois)
			{

				List<?> listLaneEditParts = roiEditPart.getFilteredAndSortedChildrenForLanes();
				for(Object laneEditPartObject : listLaneEditParts){
					
					// Lanes are collected in the diagram's filtered and sorted order, which is
					// also the order in which their names are drawn later.
					listLanes.add((Lane1dAreaImpl)AreaType1dUtils.getLaneFromEditPart((LaneEditPart)laneEditPartObject));
					// Once a marker lane is found, later lanes are not searched. The inner break
					// stops at the first marker band.
					if(mwLaneArea == null){
						Lane1dArea laneA = listLanes.get(listLanes.size() - 1);
						if(!laneA.getChildren().isEmpty()){
							for(Object child : laneA.getChildren())
							{
								Area a = (Area) child;
								if((a instanceof Band1dArea) && (((Band1dArea)a).isMwMarker()))
								{
									mwLaneArea = laneA;
									break;
								}
							}		
						}
					}
				}
			}
			
			double scale = 1.0;
					
			// The editor works out the factor that fits the diagram into the target canvas. All
			// model coordinates below are multiplied by it, so labels stay lined up with the
			// scaled image.
			scale = ((LIDiagramEditor)editor).getScale(Report1dGenerator.IMAGE_WIDTH,Report1dGenerator.IMAGE_HEIGHT);		
			
			ImageProcessor curveImage;
			// The preference chooses between the editor's rendered diagram with its figures drawn
			// in and a plain copy of the project's third image. The second case is scaled here
			// with resize(width), which keeps the aspect ratio.
			if (Activator.getDefault().getPreferenceStore().getBoolean(TEXTS[3]))
			{	
				//get the processed image
				curveImage = ((LIDiagramEditor)editor).getDiagramImagePlusWithFigures(scale).getProcessor();
			}else{
				ImageProcessor tmpCurve = ProjectImageHelper.createThirdImageCopy(imgProject).getProcessor();	
				curveImage = tmpCurve.resize((int)(tmpCurve.getWidth()*scale));
			}
			
			//generate a new processor with target exportImage dimensions and fill it white
			ColorProcessor newCurveImage = new ColorProcessor(Report1dGenerator.IMAGE_WIDTH, Report1dGenerator.IMAGE_HEIGHT);
			newCurveImage.setColor(Color.WHITE);
			newCurveImage.fill();
			
			//copy the processed image into the new processor
			if (!(curveImage instanceof ColorProcessor))
			{
				//convert to ColorProcessor
				curveImage = curveImage.convertToRGB();	
			}
			newCurveImage.copyBits(curveImage, histogramLaneSpace, logoWidth, Blitter.COPY);
			
			// The strip is built upright, 80 wide and as tall as the canvas is wide, so that text
			// can be drawn along its height. It is then turned into a horizontal header.
			ColorProcessor  laneNameImageProc = new ColorProcessor(logoWidth, Report1dGenerator.IMAGE_WIDTH);
			laneNameImageProc.setColor(Color.WHITE);
			laneNameImageProc.fill();
			laneNameImageProc.setColor(Color.BLACK);
			laneNameImageProc.setAntialiasedText(true);
			laneNameImageProc.setFont(labelFont);
			
			for (Lane1dAreaImpl laneA :listLanes)
			{
				// The y position in the strip is the lane's centre x in the final image. It is 100
				// plus the mean of the last and first coordinate x values times the scale.
				// Example: x values 20 and 60 with scale 0.5 give 100 + 40 * 0.5 = 120.
				laneNameImageProc.drawString(laneA.getName(),10,(int) (histogramLaneSpace + ((double)((Coordinate)laneA.getCoordinates().get(laneA.getCoordinates().size()-1)).getX()+ ((Coordinate)laneA.getCoordinates().get(0)).getX())/2.0*scale));	
			}
			
			laneNameImageProc.setInterpolate(true);
			// rotateLeft turns the 80 x 650 strip into a 650 x 80 header, so each label's y
			// position becomes its x position. Pasting the header at (0, 0) fills the top band
			// above the lane image.
			newCurveImage.copyBits((ColorProcessor)laneNameImageProc.rotateLeft(),0,0,Blitter.COPY);
						
			
			// MW labels are drawn only when the preference is on and a marker lane was found.
			// Otherwise the left strip stays white.
			if (Activator.getDefault().getPreferenceStore().getBoolean(TEXTS[6]) && mwLaneArea != null)
			{	
				newCurveImage.setColor(Color.BLUE);
				EList<?> children = mwLaneArea.getChildren();
				// Starting height if the lane has no marker band. Otherwise it is replaced below
				// by the first marker's scaled y plus 80.
				int mwHeight = logoWidth;
			
				if (children.size() > 0)
				{
					Iterator<?> itChild = children.iterator();
						while (itChild.hasNext())
					{
						Area a = (Area) itChild.next();
						if (a instanceof Band1dArea)
						if (((Band1dArea)a).isMwMarker())
						{
							// Example: a first marker at y = 40 with scale 0.5 gives mwHeight = 80
							// + 20 = 100. The labels then go at 100, 115, 130 and so on, 15 pixels
							// apart, whatever the other markers' positions are.
							mwHeight = logoWidth + (int)(scale * ((Coordinate)a.getCoordinates().get(0)).getY());
							break;
						}
					}
				}
					
				int	lineSpace = 15;//Offset für Mw-Werte
				
						
				Iterator<?> itChild = children.iterator();
					while (itChild.hasNext())
				{
						Area a = (Area) itChild.next();
					

					if (a instanceof Band1dArea)
					if (((Band1dArea)a).isMwMarker())
					{
						// The value is drawn at x = 0 with its baseline at mwHeight, in the
						// canvas's current font, which is not set to labelFont here.
						newCurveImage.drawString(format.format(((Band1dAreaImpl)a).getMwValue())
							,0
							,mwHeight);
						//Linie von Mw-Wert zu Band zeichnen
						newCurveImage.drawLine(5 + (int)labelFont.getStringBounds((format.format(((Band1dAreaImpl)a).getMwValue()))
								,new FontRenderContext(labelFont.getTransform() 
																,true
																,true
														)).getWidth() + 5
								, mwHeight - (int)Math.ceil(labelFontHeight/1.5) 
								,(int)(histogramLaneSpace + ((Coordinate)((Band1dAreaImpl)a).getCoordinates().get(0)).getX()*scale)
								,(int)(logoWidth + ((Band1dArea)a).getPeakY()*scale));
	
						mwHeight = mwHeight + lineSpace;
					}
				}
				
			}

			//Create as temporary buffered image file:
			try {
				// The temp file is deleted when the JVM exits. If writing fails, the stack trace
				// is printed and the file object that was created is still returned.
				tempFile = File.createTempFile(TEXTS[4], TEXTS[2]);
				tempFile.deleteOnExit();
				ImageIO.write(newCurveImage.getBufferedImage(), TEXTS[2], tempFile);
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		return tempFile;
	}

	
	/**
	 * A diagram edit part's model is a GMF Node, and the Area is that node's semantic element.
	 */
	private Area getAreaOf(LIAbstractAreaNodeEditPart part) {
		return (Area) ((Node) part.getModel()).getElement();
	}
	
	/**
	 * Returns the rows for every band of the chosen lanes, ROI by ROI in diagram order, or an
	 * empty list when the last editor is not a 1D image diagram. laneIndices holds one-based lane
	 * positions within each ROI, so 2 selects the second lane of every ROI. An empty list selects
	 * all lanes. cols is read at indexes 1 to 18 and must be at least 19 long.
	 */
	public ArrayList<Report1dDataRow> collectReportRows(List<Integer> laneIndices, boolean[] cols, Project imgProject)
	{
		ArrayList<Report1dDataRow> rowList = new ArrayList<Report1dDataRow>();
		
		ILIEditor endit = LIEditorUtil.getLastEditor();
		//Iterate through current ImageDiagramEditor and generate the bands table
		if(endit instanceof ImageDiagramEditor)
			if(((ImageDiagramEditor)endit).getDiagramEditPart() instanceof DiagramEditPart1D) 
			{
				ImageDiagramEditor le = (ImageDiagramEditor)endit; 

				DiagramEditPart1D	diagram = (DiagramEditPart1D)	 le.getDiagramEditPart();
				
				// Cropped ROI images are only made when there is more than one ROI. With a single
				// ROI, every row gets a null ROI image.
				boolean multipleRois = false;
				ArrayList<NOAbstractNodeEditPartRoi1D> listRois = diagram.getFilteredChildrenForRois();
				
				//RoiImage print
				if((listRois.size())>1)
				{
					multipleRois = true;
				}
				
				// All lane edit parts in the viewer's registry are collected once here, so that
				// addLaneRows can match each lane model back to its edit part for charts and
				// symmetry values.
				Iterator<?> allEditParts = ((DiagramGraphicalViewer)le.getDiagramGraphicalViewer()).getEditPartRegistry().values().iterator();
				ArrayList<LaneEditPart> laneEditParts = new ArrayList<LaneEditPart>();
				while(allEditParts.hasNext()){
					Object ep = allEditParts.next();
					if(ep instanceof LaneEditPart){
						laneEditParts.add((LaneEditPart)ep);
					}
				}
				
				for (NOAbstractNodeEditPartRoi1D ep3d : listRois)
				{
					ArrayList listLanes = ep3d.getFilteredAndSortedChildrenForLanes();
					
					Image roiImage = null;
					if(multipleRois){
						
						ImagePlus thirdImp = ProjectImageHelper.createThirdImageCopy(imgProject);	

						Iterator<?> itChild = getAreaOf(ep3d).getCoordinates().iterator();
						// The first four ROI coordinates are read as corners. x and y come from
						// corner 0, the width from corner 2 minus corner 0 in x, and the height
						// from corner 1 minus corner 0 in y. Example: corners (10,20), (10,80),
						// (50,80) give the rectangle 10, 20, 40 x 60.
						Coordinate crds[] = new Coordinate[4];

						for(int i = 0; i< 4; i++)
						{
						  if (itChild.hasNext())
							crds[i] = (Coordinate) itChild.next();
						}
							thirdImp.setRoi(
							crds[0].getX(), 
							crds[0].getY(),
							crds[2].getX() - crds[0].getX(), 
							crds[1].getY() - crds[0].getY()
						);
					
					// A new copy of the third image is made for each ROI, and its processor crop
					// gives only the ROI rectangle as an AWT image.
					roiImage	= new ImagePlus(thirdImp.getTitle(), thirdImp.getProcessor().crop()).getImage();	
					}
					for (int c = 0; c < listLanes.size(); c++)
					{			
						// The two conditions cannot both be true, because an empty list contains
						// nothing, so each lane is added at most once.
						if (laneIndices.isEmpty() )
							addLaneRows(cols, rowList, getAreaOf((LIAbstractAreaNodeEditPart)listLanes.get(c)), getAreaOf(ep3d), laneEditParts, roiImage);
						
						if (laneIndices.contains(new Integer(c + 1)))
							addLaneRows(cols, rowList, getAreaOf((LIAbstractAreaNodeEditPart)listLanes.get(c)), getAreaOf(ep3d), laneEditParts, roiImage);
					}
				}
			}
		
			
		return rowList;
	}

	/**
	 * Appends this lane's rows to rowList. A lane without children gives one placeholder row.
	 * Otherwise, for each band in child order, there is one row for each true entry of
	 * cols[1..18], in index order. Every row repeats the ROI name and image, the lane index, name,
	 * chart image and background text. Every child of the lane is cast to Band1dArea.
	 */
	private void addLaneRows(boolean[] cols, ArrayList<Report1dDataRow> rowList, Area lane, Area roi, ArrayList<LaneEditPart> laneEditParts, Image roiImage)
	{
		LIChartInput[] chartin = new LIChartInput[1];
		LaneEditPart laneEP = null;
		
		EList<?> children = lane.getChildren();
		
		//Build up lane image for report
		ByteArrayInputStream imgIn = null;
		// Calibration of the project's second image decides below whether peak values are shown as
		// decimals or integers. It stays false when the ROI is not directly inside a Project1D.
		boolean calibrated = false;
		EObject parent = roi.eContainer(); 
		if(parent instanceof Project1D){
			calibrated = ProjectImageHelper.getSecondImagePlus((Project1D)parent).getCalibration().calibrated();
		}

		
		
		// Finds the edit part whose model element equals this lane. laneEP stays null when none
		// matches.
		for(LaneEditPart values:laneEditParts){
			if(((NodeImpl)values.getModel()).getElement().equals(lane)){
				laneEP = values;
				break;
			}
		}
		// Optional profile chart. The chart is drawn on a canvas 55 pixels taller than itself. The
		// lane display image, resized to the chart's plot width and 40 pixels high, is pasted at
		// the plot's x, 10 pixels below the chart, which leaves a 5-pixel bottom margin.
		if (Activator.getDefault().getPreferenceStore().getBoolean(TEXTS[8]))
		{
			chartin[0] = null;
			chartin[0] = laneEP.createProfileChartInput();
			JFreeChart jFreeChart = ChartReport1D.createAnnotatedChart(chartin);
			BufferedImage chartImage =	 ChartReport1D.createChartImage(jFreeChart,Report1dConstants.HISTOGRAM_WIDTH,Report1dConstants.HISTOGRAM_HEIGHT);
			ImagePlus chartImPlus = new ImagePlus(new String(),chartImage);
			Rectangle2D bounds = ChartReport1D.computeChartBounds(jFreeChart, chartImage);
			
			ImageProcessor chartImageProc = chartImPlus.getProcessor();
			ColorProcessor colProc = new ColorProcessor(chartImageProc.getWidth(), chartImageProc.getHeight() + 55);
			colProc.setColor(Color.WHITE);
			colProc.fill();
			colProc.copyBits(chartImageProc, 0, 0, Blitter.COPY);	
			
			// The lane display image is made lazily, so it is drawn now if it has not been drawn
			// before.
			if(laneEP.getLaneDisplayImage() == null) laneEP.redrawLaneDisplayImage();
			
			colProc.copyBits(laneEP.getLaneDisplayImage().resize((int)Math.round(bounds.getWidth()), 40), (int)Math.round(bounds.getX()), chartImageProc.getHeight() + 10, Blitter.COPY);
			ImagePlus imagePlus = new ImagePlus(TEXTS[10], colProc);
			BufferedImage cImage = imagePlus.getBufferedImage();
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				ImageIO.write(cImage, TEXTS[2], bout);
				
				// The encoded bytes are wrapped once, and the same stream object is set on every
				// row of this lane.
				imgIn = new ByteArrayInputStream(bout.toByteArray());
			} catch (IOException e) {
				imgIn = null;
				e.printStackTrace();
			} finally {
				// The chart input is disposed whether the encoding worked or not, after its chart
				// has been drawn.
				chartin[0].dispose();
			}
		}
		
		String param = Messages.Report1dWizardUtilsReportParam_1;  
		// The lane's background method number is used as an index into the labels of the
		// background radio group.
		String bgMethodTitle = param + BackgroundRadioGroupValues.getInstance().getLabels()[((Lane1dArea)lane).getBackgroundMethod()];
		EList<?> backgroundParamList = ((Lane1dArea)lane).getBackgroundParameter();
		
		//investigate extra background-method-parameters
		if((backgroundParamList != null) && (backgroundParamList.size() > 0))
		{	
			// Each parameter is written in the platform decimal format followed by TEXTS[0].
			bgMethodTitle+=  TEXTS[7];
			for(Object bgMP:backgroundParamList)
			{
				bgMethodTitle += LIHelperPlatform.getDecimalFormat().format((Double)bgMP) + TEXTS[0] ;
			}	
			// Removes the final two characters of the text built up by the loop.
			bgMethodTitle = bgMethodTitle.substring(0, bgMethodTitle.length()-2);
		}

		// One-based position of the lane among all children of its container, for example 3 for
		// the third child.
		int i = ((Area)lane.eContainer()).getChildren().indexOf(lane)+1;//one-based
		
		if(children.isEmpty()){
			Report1dDataRow row = new Report1dDataRow();
			
			row.setRoiName(roi.getName());
			row.setRoiImage(roiImage);
			row.setLaneIndex(i);
			row.setLaneName(lane.getName());
			row.setLaneImage(imgIn);
			row.setBandNr(0);
			row.setValueType(Messages.Report1dWizardUtilsReportParam_nameLabel);
			row.setValue(Messages.DialogMessage_notAvailable);
			row.setBg(bgMethodTitle);			
			rowList.add(row);
		}
		
		for(Object obj : children)
			{
			Band1dArea b = (Band1dArea)obj;
			// One-based position of the band within the lane, used as its band number. The
			// placeholder row above uses 0.
			int bandNr = lane.getChildren().indexOf(b)+1;
			
			//Sum the raw volumes and quantities of all bands in this lane
			double int_sum = 0.0;
			double cInt_sum = 0.0;
			Iterator<?> bands = lane.getChildren().iterator();
			while(bands.hasNext())
			{
				Band1dArea ba = (Band1dArea)bands.next();
				int_sum = int_sum + ba.getRawVolumeWithoutBG();
				cInt_sum = cInt_sum + ba.getQuantValue();
			}
			
			//If-queries to decide which column to fill:
			if(cols[1])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Report1dWizardUtilsReportParam_nameLabel);
				row.setValue(b.getName());
				row.setBg(bgMethodTitle);			
				rowList.add(row);				
			}
			if(cols[2]) //rf band
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				
				row.setValueType(Messages.Rf);
				
				// A negative Rf value is shown as not available. Zero is still printed.
				if(b.getRfValue() < 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format(b.getRfValue()));
				}
				
				row.setBg(bgMethodTitle);			
				rowList.add(row);								
			}
			
			if(cols[3]) 
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Report1dWizardUtilsReportParam_areaLabel);
				row.setValue(LIHelperPlatform.getIntegerFormat().format(b.getArea()));
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			if(cols[4])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Report1dWizardUtilsReportParam_coordsLabel);
				
				// Each band coordinate is written as "(x/y)" with no separator between pairs, for
				// example "(1.0/2.0)(3.0/4.0)".
				StringBuffer coords = new StringBuffer();
				
				{
					Iterator<?> bandCoords = b.getCoordinates().iterator();
					while (bandCoords.hasNext())
					{
						Coordinate crd = (Coordinate)bandCoords.next();
						coords.append('(');
						coords.append(crd.getX());
						coords.append('/');
						coords.append(crd.getY());
						coords.append(')');
					}
				}
				row.setValue(coords.toString());
				row.setBg(bgMethodTitle);	
				rowList.add(row);
			}
			
			if(cols[5])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				
				// The unit of the first calibration standard is added after TEXTS[9] only when the
				// ROI has calibration standards. Values of zero or less show as not available.
				row.setValueType(Messages.GlpLog1DElementDeleteCommand_mw + (((Roi1dArea)roi).getCalibrationStandards().isEmpty()?"":TEXTS[9] + ((CalibrationStandard)((Roi1dArea)roi).getCalibrationStandards().get(0)).getUnitY() +  "")); //$NON-NLS-1$ //$NON-NLS-2$
				
				if(b.getMwValue() <= 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format(b.getMwValue()));
				}
				
				row.setBg(bgMethodTitle);			
				rowList.add(row);								
			}
			
			if(cols[6])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volAndBGLabel);
				// Raw volume including background, not available when negative.
				if(b.getRawVolume() < 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getIntegerFormat()
								.format(b.getRawVolume()));
				}
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			
			if(cols[7])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volLabel);
				if(b.getRawVolumeWithoutBG() < 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getIntegerFormat()
							.format(b.getRawVolumeWithoutBG()));
				}
				row.setBg(bgMethodTitle);			
				rowList.add(row);										
			}
			if(cols[8])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				// Background share: raw volume minus volume without background. Only the value
				// without background is checked for being negative.
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volBGLabel);
				if(b.getRawVolumeWithoutBG() < 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getIntegerFormat()
							.format(b.getRawVolume() - b.getRawVolumeWithoutBG()));
				}
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			if(cols[9])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.PropertyLabel_portionLane);
				// Percentage of the lane's own stored volume without background. Example: a band
				// of 30 in a lane of 120 gives 25.
				row.setValue(LIHelperPlatform.getDecimalFormat().format(
						(b.getRawVolumeWithoutBG() / ((Lane1dArea)lane).getRawVolumeWithoutBG()
						) *100.0
						));
				row.setBg(bgMethodTitle);			
				rowList.add(row);														
			}
			if(cols[10])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.PropertyLabel_portionBands);
				// Percentage of the sum of the band volumes without background worked out above.
				// It can differ from the lane's stored volume used in cols[9].
				row.setValue(LIHelperPlatform.getDecimalFormat().format((b.getRawVolumeWithoutBG() / int_sum) *100.0));
				row.setBg(bgMethodTitle);			
				rowList.add(row);														
			}
			if(cols[11])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.PropertyLabel_peakAndBg);
				
				// Calibrated images show peak values as decimals, uncalibrated ones as integers.
				// The same rule holds for cols[12] and cols[13].
				if (calibrated)
					row.setValue(LIHelperPlatform.getDecimalFormat().format(b.getPeakValue()));
				else
					row.setValue(LIHelperPlatform.getIntegerFormat().format(b.getPeakValue()));
				row.setBg(bgMethodTitle);			
				rowList.add(row);														
			}
			
			if(cols[12])
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.LanePropertySection_1);
				
				if (calibrated)
					row.setValue(LIHelperPlatform.getDecimalFormat().format(b.getPeakValueWithoutBG()));
				else
					row.setValue(LIHelperPlatform.getIntegerFormat().format(b.getPeakValueWithoutBG()));
				row.setBg(bgMethodTitle);			
				rowList.add(row);														
			}
			if(cols[13]) // peak intensity
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.Peak);

				if (calibrated)
					row.setValue(LIHelperPlatform.getDecimalFormat().format(BandTableSection.computePeakIntensity(b)));
				else
					row.setValue(LIHelperPlatform.getIntegerFormat().format(BandTableSection.computePeakIntensity(b)));
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			
			if(cols[14])//ABSOLUTE QUANT
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				
				// The unit literal comes from the ROI's quantity unit number through UnitType.get.
				row.setValueType(Messages.Report1dWizardUtilsReportParam_calVolLabel + TEXTS[9] + UnitType.get(((Roi1dArea)roi).getQuantUnit()).getLiteral() + ""); //$NON-NLS-1$

				if(b.getQuantValue() <= 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format(b.getQuantValue()));
				}
				
				row.setBg(bgMethodTitle);			
				rowList.add(row);			
			}
			
			if(cols[15])//RELATIVE QUANT
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				
				row.setValueType(Messages.Report1dWizardUtilsReportParam_normVolLabel + TEXTS[9] + UnitType.get(((Roi1dArea)roi).getNormUnit()).getLiteral() + ""); //$NON-NLS-1$

				if(b.getNormValue() <= 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format(b.getNormValue()));
				}
				
				row.setBg(bgMethodTitle);			
				rowList.add(row);																	
			}
			
			if(cols[16]) // Portion (this band / all bands)
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.PropertyLabel_calPortionBands);
				
				if(b.getQuantValue() <= 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format((b.getQuantValue() / cInt_sum) *100.0));
				}
				
				row.setBg(bgMethodTitle);			
				rowList.add(row);					
			}
			
			if(cols[17]) // Portion (this band / all bands in this lane)
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.PropertyLabel_calPortionLane);
				if(b.getQuantValue() <= 0.0)
				{
					row.setValue(Messages.DialogMessage_notAvailable);
				}
				else
				{
					row.setValue(LIHelperPlatform.getDecimalFormat().
							format((b.getQuantValue() / ((Lane1dArea)lane).getQuantValue()) *100.0));
				}
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			
			if (cols[18])			
			{
				Report1dDataRow row = new Report1dDataRow();
				
				row.setRoiName(roi.getName());
				row.setRoiImage(roiImage);
				row.setLaneIndex(i);
				row.setLaneName(lane.getName());
				row.setLaneImage(imgIn);
				row.setBandNr(bandNr);
				row.setValueType(Messages.LanePropertySection_0);
				// Empty text when no edit part matched this lane, because the symmetry factor
				// needs the lane's edit part.
				row.setValue(laneEP!= null?LIHelperPlatform.getDecimalFormat().format(LIHelper1dBand.calculateSymmetryFactor(laneEP, b)):new String());
				row.setBg(bgMethodTitle);			
				rowList.add(row);		
			}
			
		}
				

	}
	
	public String getCreatedWithText()
	{	
		// Fills the localized "created with" template with three values in order: the product item
		// text from the licence manager, the creation time of this instance and the current user.
		return NLS.bind(Messages.Report1dWizardUtilsReportParam_createdWithLabel,
				new Object[]{LICMManager.getInstance().getProductItemText(100827L, 340L), formatCreatedDate(), LIHelperUadm.getUser()});
	}
	
	/**
	 * Returns a temporary 400 x 300 chart file for each qualifying lane, in ROI and lane order.
	 * The array is empty when the editor type or the preference check fails.
	 */
	public File[] createMwChartFiles()
	{
		ArrayList<File> temporaryImages = new ArrayList<File>();
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor)
		if (Activator.getDefault().getPreferenceStore().getBoolean(TEXTS[12]))
		{	
			ImageDiagramEditor diagramEditor = (ImageDiagramEditor)LIEditorUtil.getLastEditor();
			DiagramEditPart1D diagramEP = (DiagramEditPart1D)diagramEditor.getDiagramEditPart();
			
			ArrayList<NOAbstractNodeEditPartRoi1D> rois = diagramEP.getFilteredChildrenForRois();
			ArrayList<LIAbstractAreaNodeEditPart> lanes = new ArrayList<LIAbstractAreaNodeEditPart>();
			for(NOAbstractNodeEditPartRoi1D roi : rois)
			{
				lanes.addAll(roi.getFilteredAndSortedChildrenForLanes());
			}
			for(int i = 0; i < lanes.size(); i++)
			{		
				if(lanes.get(i) instanceof LaneEditPart){
					EObject mwEo = (EObject)((NOAbstractNodeEditPartLane1D)lanes.get(i)).getParent().getModel();	
					EList<?> mwLines = ((Roi1dArea)((Node)mwEo).getElement()).getMwLines();
					// Position of the lane within its own ROI. It indexes the coordinates of the
					// ROI's first MW line.
					int laneInRoi = ((NOAbstractNodeEditPartRoi1D)lanes.get(i).getParent()).getFilteredAndSortedChildrenForLanes().indexOf(lanes.get(i));
					// A chart is made only when the ROI's first MW line has a coordinate at this
					// lane's position and its T value is above -1. Lanes without one are skipped.
					if(mwLines!= null && mwLines.size()>0 
							&& ((MwLineArea)mwLines.get(0)).getCoordinates()!= null 
							&& ((MwLineArea)mwLines.get(0)).getCoordinates().size()>laneInRoi
							&& ((Coordinate)((MwLineArea)mwLines.get(0)).getCoordinates().get(laneInRoi)).getT() > -1)
					{
						LIChartInput chartin = ((LaneEditPart)lanes.get(i)).createMwChartInput();
						JFreeChart jFreeChart = ChartReport1D.createAnnotatedChart(new LIChartInput[]{chartin});
						try
						{
							// Each file is deleted on JVM exit. A write failure prints the stack
							// trace, and that file is left out of the result.
							File tempFile = File.createTempFile(TEXTS[11], TEXTS[2]);
							tempFile.deleteOnExit();
							ImageIO.write(ChartReport1D.createChartImage(jFreeChart,400,300), TEXTS[2], tempFile);
							
							temporaryImages.add(tempFile);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}					
					}
				}
			}
		}
		
		return (File[])temporaryImages.toArray(new File[0]);
	}
}
