// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.logging.external.glp;

import java.util.Arrays;

/**
 * One entry of the GLP audit trail: what was done (action) to which element (type and
 * name), with further properties, for a project of a database schema.
 */
public class LIGlpObject {

	private final int msgId;
	private final String elementType;
	private final String elementName;
	private final String action;
	private final String[] properties;
	private final long projectId;
	private final long schemaId;
	private final long time;

	public LIGlpObject(int msgId, String elementType, String elementName, String action, String[] properties,
			long projectId, long schemaId) {
		this.msgId = msgId;
		this.elementType = elementType;
		this.elementName = elementName;
		this.action = action;
		this.properties = properties == null ? new String[0] : properties.clone();
		this.projectId = projectId;
		this.schemaId = schemaId;
		this.time = System.currentTimeMillis();
	}

	public int getMsgId() {
		return msgId;
	}

	public String getElementType() {
		return elementType;
	}

	public String getElementName() {
		return elementName;
	}

	public String getAction() {
		return action;
	}

	/** The further properties (never null). */
	public String[] getProperties() {
		return properties.clone();
	}

	public long getProjectId() {
		return projectId;
	}

	public long getSchemaId() {
		return schemaId;
	}

	/** When the entry was made (milliseconds since the epoch). */
	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return msgId + " " + elementType + " " + elementName + " " + action + " " + Arrays.toString(properties) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ " project=" + projectId + " schema=" + schemaId; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
