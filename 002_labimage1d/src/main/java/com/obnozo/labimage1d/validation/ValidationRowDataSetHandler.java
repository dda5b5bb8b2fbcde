package com.obnozo.labimage1d.validation;

import com.obnozo.labimage1d.validation.ValidationDataTab.ValidationRow;

import java.util.List;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.ITable;
import org.eclipse.birt.report.engine.api.script.eventadapter.ScriptedDataSetEventAdapter;
import org.eclipse.birt.report.engine.api.script.eventhandler.ITableEventHandler;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;
import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;

public class ValidationRowDataSetHandler extends ScriptedDataSetEventAdapter implements ITableEventHandler {

	/** The app context key. */
	private static final String appContextKey;

	// Decodes the app context key at class load time
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] source = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int at = pos;
				while (true) {
					char c = buffer[at];
					int mask;
					switch (pos % 5) {
						case 0:
							mask = 72;
							break;
						case 1:
							mask = 82;
							break;
						case 2:
							mask = 3;
							break;
						case 3:
							mask = 70;
							break;
						default:
							mask = 29;
							break;
					}
					buffer[at] = (char) (c ^ mask);
					pos++;
					if (limit != 0) {
						break;
					}
					buffer = source;
					at = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= pos) {
				appContextKey = new String(source).intern();
				break;
			}
			state = 0;
		}
	}
	
	/** The rows. */
	private List<ValidationRow> rows;
	
	/** The index. */
	private int index = 0;

	/** 
	 * On create.
	 * 
	 * @param table the table
	 * @param context the context
	 */
	@Override
	public void onCreate(ITableInstance table, IReportContext context) throws ScriptException {}

	/** 
	 * On prepare.
	 * 
	 * @param table the table
	 * @param context the context
	 */
	@Override
	public void onPrepare(ITable table, IReportContext context) throws ScriptException {}

	/** 
	 * On render.
	 * 
	 * @param table the table
	 * @param context the context
	 */
	@Override
	public void onRender(ITableInstance table, IReportContext context) throws ScriptException {}
	
	/** 
	 * On page break.
	 * 
	 * @param table the table
	 * @param context the context
	 */
	@Override
	public void onPageBreak(ITableInstance table, IReportContext context) throws ScriptException {}

	/** 
	 * Before open.
	 * 
	 * @param dataSet the data set instance
	 * @param context the context
	 */
	@Override
	public void beforeOpen(IDataSetInstance dataSet, IReportContext context) throws ScriptException {
		Object object = context.getAppContext().get(appContextKey);
		if (object instanceof List<?>)
			rows = (List<ValidationRow>) object;
		super.beforeOpen(dataSet, context);
	}
	
	/** 
	 * Fetch.
	 * 
	 * @param dataSet the data set instance
	 * @param row the updatable row
	 */	
	@Override
	public boolean fetch(IDataSetInstance dataSet, IUpdatableDataSetRow row) throws ScriptException {
		if (rows == null || index >= rows.size() || rows.get(index) == null)
			return super.fetch(dataSet, row);
		row.setColumnValue(1, rows.get(index).label.replaceAll("", new String())); //$NON-NLS-1$
		row.setColumnValue(2, rows.get(index).target);
		row.setColumnValue(3, rows.get(index).value.toString());
		row.setColumnValue(4, rows.get(index).firstDeviation);
		row.setColumnValue(5, rows.get(index).secondDeviation);
		row.setColumnValue(6, rows.get(index).thirdDeviation);
		index++;
		return true;
	}
}
