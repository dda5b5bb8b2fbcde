/*
 * Fits the shared project-management dialog to this plugin. It supplies a project type looked up
 * by name in the registry, a preference prefix for table column settings, a settings section name
 * and this plugin's activator. All three strings pass through decode when the class loads.
 */
package com.obnozo.labimage1d.rcp.projects;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage1d.Activator;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ManageProjectsDialog extends LIAbstractDialogManageProjects
{
	/**
	 * Public, static and shared by every instance; the code shown only sets it to 0.
	 */
	public static int selectedIndex = 0;

	private static final String PROJECT_TYPE_NAME = decode("");
	private static final String TABLE_COLUMN_PREFIX = decode("");
	private static final String SETTINGS_SECTION_NAME = decode("");

	/**
	 * Constructor
	 * @param parentShell
	 */
	public ManageProjectsDialog(final Shell parentShell)
	{
		super(parentShell);
	}

	/** Reverses the XOR encoding applied to the stored strings. */
	private static String decode(String encoded)
	{
		// XORs each character with keyAt of its position; applying it twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ keyAt(i));
		}
		return new String(chars).intern();
	}

	private static int keyAt(int index)
	{
		// Cycles through five values, so positions 0 and 5 share a key.
		switch (index % 5)
		{
			case 0:
				return 115;
			case 1:
				return 66;
			case 2:
				return 123;
			case 3:
				return 51;
			default:
				return 94;
		}
	}
	
	@Override
	public LIProjectType getProjectType()
	{
		// The result depends on the registry holding a type under this name.
		return LIProjectTypeRegistry.getInstance().getTypeByName(PROJECT_TYPE_NAME);
	}
	
	@Override
	public String getTableColumnPropertiesPreferencePrefix()
	{
		return TABLE_COLUMN_PREFIX;
	}
	
	protected String getSettingsSectionName()
	{
		return SETTINGS_SECTION_NAME;
	}

	@Override
	protected AbstractUIPlugin getActivator()
	{
		return Activator.getDefault();
	}
}
