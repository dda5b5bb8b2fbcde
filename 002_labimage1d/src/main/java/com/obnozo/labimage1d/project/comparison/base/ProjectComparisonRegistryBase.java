/*
 * Loads project comparison contributions from the Eclipse extension registry once, in the
 * constructor: tabs and a project sorter that match the current project type, plus tables,
 * columns, exporters grouped by id, and error handlers. Once everything is read, columns are
 * attached to tables by table id and tables to tabs by matching id, so each tab ends up holding
 * its wired tables. The project list starts empty; callers fill it through getProjects and then
 * call sortProjects. Every getter returns the registry's own collection rather than a copy, so
 * changes made by callers show up here.
 */
package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Project Comparison Registry
 */
public class ProjectComparisonRegistryBase {

	/** The tabs. */
	private List<IProjectComparisonTab> tabs;
	
	/** The tables. */
	private List<LIAbstractProjectComparisonTable> tables;
	
	/** The columns. */
	private List<IProjectComparisonColumn> columns;
	
	/** The exporters. */
	private Map<String, List<ILIProjectComparisonTableExporter>> exporters;
	
	/** The known projects. */
	private List<Project> projects;

	/** The sorter of the projects, if one is registered for the current project type. */
	private Comparator<Project> sorter;

	/** The errors. */
	private List<IProjectComparisonError> errors;

	/**
	 * Extension point, element and attribute names, looked up by index in the constructor; the
	 * static block fills them at class load, before any instance exists.
	 */
	private static final String[] strings;
	
	/**
	 * Instantiates a new project comparison registry.
	 */
	public ProjectComparisonRegistryBase() {
		boolean enabled = AbstractComparisonTab.enabled;
		tabs = new ArrayList<>();
		tables = new ArrayList<>();
		columns = new ArrayList<>();
		exporters = new HashMap<>();
		projects = new ArrayList<>();
		errors = new ArrayList<>();
		
		// Read once; tab and sorter elements whose type attribute differs from this value are
		// skipped.
		String type = LIHelperLabImage.getCurrentProjectType();
		
		//read
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Returns every element contributed to one extension point, named by a namespace and a
		// point name, so all contribution kinds arrive in a single array.
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(strings[5], strings[0]);
		
		if (enabled) {
			Activator.sentinel++;
		}
		
		// Each element is compared against every element name in turn; a CoreException while
		// creating one contribution is printed and the loop moves on, so other contributions still
		// load.
		for (IConfigurationElement e : elements) {
			try {
				if (e.getName().equals(strings[10])) {
					if (e.getAttribute(strings[13]).equals(type)) {
						IProjectComparisonTab tab = (IProjectComparisonTab) e.createExecutableExtension(strings[8]);
						// This id is what tables are matched against when tables are assigned to
						// tabs below.
						tab.setId(e.getAttribute(strings[6]));
						tabs.add(tab);
					}
				}
				
				if (e.getName().equals(strings[4])) {
					LIAbstractProjectComparisonTable table = (LIAbstractProjectComparisonTable) e.createExecutableExtension(strings[8]);
					// Title and id both come from attributes of the same element; the id is later
					// compared with column table ids and tab ids.
					table.setTitle(e.getAttribute(strings[11]));
					table.setTableId(e.getAttribute(strings[6]));
					tables.add(table);
				}
				
				if (e.getName().equals(strings[1])) {
					IProjectComparisonColumn column = (IProjectComparisonColumn) e.createExecutableExtension(strings[8]);
					column.setTableIds(Arrays.asList(e.getAttribute(strings[9]).split("")));
					columns.add(column);
				}
				
				if (e.getName().equals(strings[12])) {
					if (e.getAttribute(strings[13]).equals(type)) {
						// A later matching sorter element replaces an earlier one, so the last one
						// contributed for this project type wins.
						sorter = (Comparator<Project>) e.createExecutableExtension(strings[8]);
					}
				}
				
				if (e.getName().equals(strings[2])) {
					ILIProjectComparisonTableExporter exporter = (ILIProjectComparisonTableExporter) e.createExecutableExtension(strings[8]);
					// Exporters are grouped by this attribute, and each list keeps registration
					// order; for example, two exporters sharing one id end up in a single list of
					// two.
					String id = e.getAttribute(strings[7]);
					if (exporter != null) {
						if (!exporters.containsKey(id)) {
							List<ILIProjectComparisonTableExporter> exporterList = new ArrayList<ILIProjectComparisonTableExporter>();
							exporters.put(id, exporterList);
						}
						exporters.get(id).add(exporter);
					}
				}
				
				if (e.getName().equals(strings[3])) {
					// Error handlers are collected in registration order without any type filter.
					IProjectComparisonError error = (IProjectComparisonError) e.createExecutableExtension(strings[8]);
					errors.add(error);
				}

			} catch (CoreException exception) {
				exception.printStackTrace();
			}
		}
		
		//combine things

		//columns with table
		for (LIAbstractProjectComparisonTable table : tables) {
			// Built fresh for each table, in column registration order; the break adds a column
			// only once even if its id list names this table twice.
			List<IProjectComparisonColumn> tableColumns = new ArrayList<IProjectComparisonColumn>();
			for (IProjectComparisonColumn column : columns) {
				for (String tableId : column.getTableIds()) {
					if (table.getId().equals(tableId)) {
						tableColumns.add(column);
						break;
					}
				}
			}
			table.setColumns(tableColumns);
		}
		
		//tables with tabs
		for (IProjectComparisonTab tab : tabs) {
			// A tab receives every table whose id equals its own, and gets an empty list when
			// nothing matches.
			List<LIAbstractProjectComparisonTable> tabTables = new ArrayList<>();
			for (LIAbstractProjectComparisonTable table : tables) {
				if (tab.getId().equals(table.getId())) {
					tabTables.add(table);
				}
			}
			
			tab.setTables(tabTables);
		}
	}
	
	/**
	 * Gets the projects.
	 *
	 * @return the projects
	 */
	public List<Project> getProjects() {
		// The live list: projects are added here after construction, since the constructor leaves
		// it empty.
		return this.projects;
	}

	/**
	 * Sorts the projects with the registered sorter, if there is one; the projects are added after construction.
	 */
	public void sortProjects() {
		if (sorter != null) {
			// Collections.sort is stable, so projects the sorter treats as equal keep their
			// insertion order; with no sorter the order stays unchanged.
			Collections.sort(projects, sorter);
		}
	}

	/**
	 * Gets the comparison tabs.
	 *
	 * @return the comparison tabs
	 */
	public List<IProjectComparisonTab> getComparisonTabs() {
		return this.tabs;
	}
	
	/**
	 * Gets the comparison tables.
	 *
	 * @return the comparison tables
	 */
	public List<LIAbstractProjectComparisonTable> getComparisonTables() {
		return this.tables;
	}
	
	/**
	 * Gets the comparison columns.
	 *
	 * @return the comparison columns
	 */
	public List<IProjectComparisonColumn> getComparisonColumns() {
		return this.columns;
	}

	/**
	 * Gets the project comparison table exporters.
	 *
	 * @return the project comparison table exporters
	 */
	public Map<String, List<ILIProjectComparisonTableExporter>> getProjectComparisonTableExporters() {
		return this.exporters;
	}

	/**
	 * Gets the comparison errors.
	 *
	 * @return the comparison errors
	 */
	public List<IProjectComparisonError> getComparisonErrors() {
		return this.errors;
	}

	// the extension strings are stored XOR-encoded
	static {
		// Each string is rebuilt character by character, using one of five keys chosen by the
		// position modulo 5, and then interned; every result has the same length as its input.
		String[] decoded = new String[14];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x1d);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x4e);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x9);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x2f);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0xe);
				}
			}
			decoded[index] = new String(chars).intern();
		}
		// Assigned only once the whole array is filled, so the static field never holds a partly
		// built array.
		strings = decoded;
	}
}
