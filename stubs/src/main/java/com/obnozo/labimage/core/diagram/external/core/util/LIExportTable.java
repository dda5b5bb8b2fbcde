// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * Exports the visible columns (width &gt; 0) of an SWT table to CSV, XLS or XLSX.
 * Subclasses may export other data by overriding {@link #toCSV(File)}, {@link #toXLS(File)}
 * and {@link #toXLSX(File)}.
 */
public class LIExportTable {

	/** The export types: [0] file-dialog filter patterns, [1] their names; same order. */
	public static final String[][] fileTypes = {
			{ "*.csv", "*.xls", "*.xlsx" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "CSV", "Excel 97-2003", "Excel" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Sheet name of XLS and XLSX exports when there is no project name. */
	private static final String DEFAULT_PAGE_NAME = "Sheet1"; //$NON-NLS-1$

	/** Separator of the CSV fields (values may hold decimal commas). */
	public static final char CSV_SEPARATOR = ';';

	private static final Logger LOGGER = Logger.getLogger(LIExportTable.class.getName());

	private final Table table;

	public LIExportTable(Table table) {
		this.table = table;
	}

	/**
	 * Saves the table in the given export type; the type's extension is added to the file
	 * name when it does not end with it.
	 * @param type index into {@link #fileTypes}; other values mean CSV
	 */
	public void doSave(File file, int type) {
		int t = type >= 0 && type < fileTypes[0].length ? type : 0;
		String pattern = fileTypes[0][t];
		String extension = pattern.substring(pattern.lastIndexOf('.'));
		File target = file.getName().toLowerCase().endsWith(extension) ? file : new File(file.getPath() + extension);
		switch (t) {
		case 1:
			toXLS(target);
			break;
		case 2:
			toXLSX(target);
			break;
		default:
			toCSV(target);
			break;
		}
	}

	/** Saves the table as a temporary CSV file and returns it, or null. */
	public File doSaveTemp() {
		try {
			File temp = File.createTempFile("export", ".csv"); //$NON-NLS-1$ //$NON-NLS-2$
			temp.deleteOnExit();
			toCSV(temp);
			return temp;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/** The table's visible columns as CSV text: a header line, then one line per item. */
	public static String tableToCsv(Table table) {
		StringBuilder sb = new StringBuilder();
		for (List<String> row : rows(table)) {
			for (int i = 0; i < row.size(); i++) {
				if (i > 0) {
					sb.append(CSV_SEPARATOR);
				}
				sb.append(csvField(row.get(i)));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	protected void toCSV(File outputFile) {
		try (Writer writer = Files.newBufferedWriter(outputFile.toPath(), StandardCharsets.UTF_8)) {
			writer.write(tableToCsv(table));
		} catch (IOException e) {
			handleError(e, outputFile);
		}
	}

	protected void toXLS(File outputFile) {
		writeWorkbook(new HSSFWorkbook(), outputFile);
	}

	protected void toXLSX(File outputFile) {
		writeWorkbook(new XSSFWorkbook(), outputFile);
	}

	/**
	 * The name of the sheet of an XLS or XLSX export: the name of the project in the last
	 * active editor, or a default name.
	 */
	protected String getExportPageName() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		String name = editor == null || editor.getProject() == null ? null : editor.getProject().getName();
		return WorkbookUtil.createSafeSheetName(name == null || name.isEmpty() ? DEFAULT_PAGE_NAME : name);
	}

	/** Logs a failed export and tells the user. */
	protected void handleError(Exception e, File outputFile) {
		LOGGER.log(Level.WARNING, String.valueOf(outputFile), e);
		Display display = Display.getCurrent();
		if (display != null) {
			MessageDialog.openError(display.getActiveShell(), String.valueOf(outputFile), e.getLocalizedMessage());
		}
	}

	private void writeWorkbook(Workbook workbook, File outputFile) {
		try (Workbook wb = workbook; OutputStream out = new FileOutputStream(outputFile)) {
			Sheet sheet = wb.createSheet(getExportPageName());
			int r = 0;
			for (List<String> values : rows(table)) {
				Row row = sheet.createRow(r++);
				for (int c = 0; c < values.size(); c++) {
					row.createCell(c).setCellValue(values.get(c));
				}
			}
			wb.write(out);
		} catch (IOException e) {
			handleError(e, outputFile);
		}
	}

	private static List<List<String>> rows(Table table) {
		List<List<String>> rows = new ArrayList<List<String>>();
		if (table == null || table.isDisposed()) {
			return rows;
		}
		List<Integer> visible = new ArrayList<Integer>();
		List<String> header = new ArrayList<String>();
		for (int c = 0; c < table.getColumnCount(); c++) {
			if (table.getColumn(c).getWidth() > 0) {
				visible.add(c);
				header.add(table.getColumn(c).getText());
			}
		}
		rows.add(header);
		for (int i = 0; i < table.getItemCount(); i++) {
			List<String> row = new ArrayList<String>();
			for (int c : visible) {
				row.add(table.getItem(i).getText(c));
			}
			rows.add(row);
		}
		return rows;
	}

	private static String csvField(String value) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		if (value.indexOf(CSV_SEPARATOR) >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0) {
			return '"' + value.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}
}
