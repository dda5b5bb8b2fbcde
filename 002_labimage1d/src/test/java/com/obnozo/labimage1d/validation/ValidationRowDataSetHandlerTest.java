/*
 * Tests the validation report's scripted data set handler by driving it through JDK dynamic
 * proxies of BIRT interfaces. The report context proxy hands back an application context that
 * holds one validation row. The row proxy records each column value set by integer index.
 * beforeOpen must run first, since it reads the context; each fetch then fills the row or reports
 * the end.
 */
package com.obnozo.labimage1d.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;
import org.junit.Test;

/** The validation report's scripted data set hands BIRT the rows of the validation data tab. */
public class ValidationRowDataSetHandlerTest {

	@Test
	public void fetchHandsOverTheLastRowBeforeTheEnd() throws Exception {
		// Holds a list of a single ValidationRow under the key the handler reads.
		final Map<String, Object> appContext = new HashMap<String, Object>();
		// the key the handler reads is blanked
		appContext.put("", Collections.singletonList(
				new ValidationDataTab(null, null).new ValidationRow("lane 1", "10.0", 9.5, "1.0", "2.0", "3.0")));
		final Map<Integer, Object> values = new HashMap<Integer, Object>();
		// Records only setColumnValue calls whose column is an Integer index, keyed by that index;
		// every method call returns null.
		IUpdatableDataSetRow row = stand(IUpdatableDataSetRow.class, (proxy, method, args) -> {
			if (method.getName().equals("setColumnValue") && args[0] instanceof Integer)
				values.put((Integer) args[0], args[1]);
			return null;
		});
		// The handler gets this data set proxy in every call, and it answers each method with
		// null.
		IDataSetInstance dataSet = stand(IDataSetInstance.class, (proxy, method, args) -> null);
		ValidationRowDataSetHandler handler = new ValidationRowDataSetHandler();
		handler.beforeOpen(dataSet, stand(IReportContext.class,
				(proxy, method, args) -> method.getName().equals("getAppContext") ? appContext : null));

		assertTrue("the only row is fetched", handler.fetch(dataSet, row));
		// Columns 1 to 6 carry the row's fields in order, and the double 9.5 is expected as the
		// string "9.5".
		assertEquals(Arrays.<Object>asList("lane 1", "10.0", "9.5", "1.0", "2.0", "3.0"),
				Arrays.asList(values.get(1), values.get(2), values.get(3), values.get(4), values.get(5), values.get(6)));
		assertFalse("then the data set ends", handler.fetch(dataSet, row));
	}

	/** A stand-in for a BIRT interface that answers by the handler. */
	@SuppressWarnings("unchecked")
	private static <T> T stand(Class<T> type, InvocationHandler handler) {
		// Implements only the given interface, through the interface's own class loader, and
		// routes every call to the handler.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
