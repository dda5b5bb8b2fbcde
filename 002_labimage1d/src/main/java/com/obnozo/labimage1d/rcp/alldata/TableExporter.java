/*
 * Exports a list of JFace table viewers, each showing one lane, either as delimited text or as an
 * Excel workbook in the binary or the XML format. The base class picks the format method. toCSV
 * writes the string from buildText. toXLS and toXLSX open the file, ask for a sheet name and pass
 * a workbook to writeSheet. Both paths give each table a heading made of the parent area's name
 * and the lane's name, then a row of column titles, then one row per item, using only columns
 * whose width is above zero.
 */
package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class TableExporter extends LIExportTable {

	/**
	 * Viewers to export, in output order; each viewer's input must be a LaneEditPart whose model
	 * and parent model are GMF Nodes holding Areas, or the casts in buildText and writeSheet
	 * throw.
	 */
	private ArrayList<TableViewer> viewers;
	/**
	 * Key of the workbench preference whose value buildText appends after every cell.
	 */
	private static final String separatorPreferenceKey = decode(""); //$NON-NLS-1$
	
	public TableExporter(ArrayList<TableViewer> v)
    {
		// The base constructor gets null; the exported data comes from the viewers field instead.
		super(null);		
		viewers = v;
    }

	/** Reverses the XOR encoding applied to the stored string. */
	private static String decode(String encoded) {
		// XORs each character with keyAt of its position, so decoding a result again gives back
		// the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keyAt(i));
		}
		return new String(chars).intern();
	}

	/**
	 * The key repeats every five positions by index modulo 5, so index 5 gets the same value as
	 * index 0 and index 7 the same as index 2.
	 */
	private static int keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 57;
			case 1:
				return 29;
			case 2:
				return 71;
			case 3:
				return 61;
			default:
				return 88;
		}
	}

	@Override
	protected void toCSV(File outputFile) {
		try
		{
			// FileWriter uses the platform default charset; if write throws, close is skipped and
			// the exception goes to handleError.
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
			bw.write(buildText(viewers));
 			bw.flush();
 			bw.close();
		}
		catch (IOException e)
		{
			handleError(e, outputFile);
		}
	}
	
	public static String buildText(ArrayList<TableViewer> myViewers){		
		// The separator follows every cell, the last one included, so a row with 3 visible columns
		// holds 3 separators before its newline.
		String separator = PlatformUI.getPreferenceStore().getString(separatorPreferenceKey);
		StringBuffer sb = new StringBuffer();
		// A null list gives an empty string, so toCSV writes an empty file.
		if (myViewers == null){
			return sb.toString();
		}
		for(int j=0; j<myViewers.size(); j++){
			Table t = myViewers.get(j).getTable();
			LaneEditPart laneEditPart=(LaneEditPart)myViewers.get(j).getInput();
			Node parentGMFNode = (Node)laneEditPart.getParent().getModel();
			String parentName=((Area)parentGMFNode.getElement()).getName();	
			String laneName=((Area)((Node) laneEditPart.getModel()).getElement()).getName();
			// Heading line for this table: parent area name, one space, lane name.
			sb.append(parentName + "" + " " + laneName +"\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			//column titles
			for(int j4=0; j4<t.getColumnCount(); j4++)
				if(t.getColumn(j4).getWidth()>0){
					sb.append(t.getColumn(j4).getText());
					sb.append(separator);
				}
			sb.append('\n');		
			// Cells use the same width test as the titles, so columns with zero width are skipped
			// in both and values stay under their headers.
			for(int j2=0; j2<t.getItemCount(); j2++){
				for(int j3=0; j3<t.getColumnCount(); j3++)
					if(t.getColumn(j3).getWidth()>0){
						sb.append(t.getItem(j2).getText(j3));
						sb.append(separator);
					}
				sb.append('\n');	
			}
			// Blank line between one table and the next.
			sb.append('\n');	
		}
		return sb.toString();
	}

	
	@Override
	protected void toXLS(File outputFile) {
		//create a blank workbook 
		Workbook workbook = new HSSFWorkbook(); 		
		FileOutputStream out = null; 
		try {
			out = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e) {
			handleError(e, outputFile);
			return;
		}
		//get page name
		String pageName = getExportPageName();
		// FileOutputStream has already created or truncated the file, so returning here leaves it
		// empty.
		if(null==pageName || pageName.isEmpty())//no page name, do not export
			return;//exit
		writeSheet(workbook, pageName);

		//write this workbook to an Outputstream 
		try {
			// The workbook is written only after writeSheet has filled the whole sheet.
			workbook.write(out);
			out.close();
		} catch (IOException e) {
			handleError(e, outputFile);
		}
	}

	@Override
	protected void toXLSX(File outputFile) {
		//create a blank workbook 
		Workbook workbook = new XSSFWorkbook(); 		
		FileOutputStream out = null; 
		try {
			out = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e) {
			handleError(e, outputFile);
			return;
		}
		//get page name
		String pageName = getExportPageName();
		if(null==pageName || pageName.isEmpty())//no page name, do not export
			return;//exit
		writeSheet(workbook, pageName);

		//write this workbook to an Outputstream 
		try {
			workbook.write(out);
			out.close();
		} catch (IOException e) {
			handleError(e, outputFile);
		}
	}

	
	private void writeSheet(Workbook workbook, String pageName){		
		CreationHelper createHelper = workbook.getCreationHelper(); 
		Sheet sheet = workbook.createSheet(pageName);
		
		
		Row row;
		Cell cell;

		// rowIndex goes up before every createRow, so row 0 stays empty; for example, one table
		// with 2 items fills row 1 with the heading, row 2 with the titles and rows 3 and 4 with
		// the items, and row 5 is skipped as the gap.
		int rowIndex = 0;
		int i5 = 0;
		if (viewers != null){
			for(i5=0; i5<viewers.size(); i5++){
				Table t = viewers.get(i5).getTable();
				LaneEditPart laneEditPart=(LaneEditPart)viewers.get(i5).getInput();
				Node parentGMFNode = (Node)laneEditPart.getParent().getModel();
				String parentName=((Area)parentGMFNode.getElement()).getName();	
				String laneName=((Area)((Node) laneEditPart.getModel()).getElement()).getName();		
				rowIndex++;
				row = sheet.createRow((short)rowIndex);
				RichTextString str = createHelper.createRichTextString(parentName + "" + " " + laneName); //$NON-NLS-1$ //$NON-NLS-2$
				int cellIndex = 0;
				cell = row.createCell(cellIndex);
				cell.setCellValue(str);

				//column titles
				rowIndex++;
				row = sheet.createRow((short)rowIndex);
				cellIndex = 0;
				for(int j4=0; j4<t.getColumnCount(); j4++)
					if(t.getColumn(j4).getWidth()>0){						
						str = createHelper.createRichTextString(t.getColumn(j4).getText());		
						cell = row.createCell(cellIndex);
						cell.setCellValue(str);
						// cellIndex counts only visible columns, so cells are packed to the left
						// with no gaps for hidden ones.
						cellIndex++;
					}				
				//rows
				for(int j2=0; j2<t.getItemCount(); j2++){
					rowIndex++;
					row = sheet.createRow((short)rowIndex);
					cellIndex = 0;
					for(int j3=0; j3<t.getColumnCount(); j3++)
						if(t.getColumn(j3).getWidth()>0){												
							str = createHelper.createRichTextString(t.getItem(j2).getText(j3));		
							cell = row.createCell(cellIndex);
							cell.setCellValue(str);
							cellIndex++;
						}				
				}
				//empty row between tables
				rowIndex++;
			}
		}
	}

}
