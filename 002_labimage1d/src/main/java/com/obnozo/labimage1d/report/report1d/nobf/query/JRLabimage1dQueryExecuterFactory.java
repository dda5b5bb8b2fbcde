/*
 * Supplies JasperReports with query executers for the report's custom query language. Each request
 * builds a new JRLabimage1dQueryExecuter from the dataset and parameter map, and the built-in
 * parameter list declares the DATA_FACTORY parameter with its expected Report1dDataFactory type.
 */
package com.obnozo.labimage1d.report.report1d.nobf.query;

import com.obnozo.labimage1d.report.report1d.nobf.data.Report1dDataFactory;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRQueryExecuter;
import net.sf.jasperreports.engine.query.JRQueryExecuterFactory;

/**
 * Class implementing {@link JRQueryExecuterFactory} interface. Used to create a {@link JRLabimage1dQueryExecuter}
 * 
 *
 */
public class JRLabimage1dQueryExecuterFactory implements JRQueryExecuterFactory {
	
	public static final String DATA_FACTORY = decode("");

	/**
	 * Read as alternating name and class entries, so the pair order must be kept.
	 */
	private static final Object[] LABIMAGE_1D_QUERY_LANG_BUILTIN_PARAMETERS = {
		DATA_FACTORY, Report1dDataFactory.class};
	
	public JRQueryExecuter createQueryExecuter(JRDataset dataset, Map parametersMap)throws JRException 
	{
		return new JRLabimage1dQueryExecuter(dataset, parametersMap);
	}

	public Object[] getBuiltinParameters() 
	{
		return LABIMAGE_1D_QUERY_LANG_BUILTIN_PARAMETERS;
	}

	/**
	 * Returns true for every class name, so no parameter type is rejected.
	 */
	public boolean supportsQueryParameterType(String className) {
		return true;
	}

	/** Decodes a string stored XOR-encoded in the class file. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a key chosen by index modulo 5, so index 7 uses case 2, key
		// 18; applying the same keys again restores the input.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 101; break;
				case 1: key = 73; break;
				case 2: key = 18; break;
				case 3: key = 118; break;
				default: key = 113; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
