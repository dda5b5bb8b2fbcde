// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.logging.external;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;

/**
 * The platform's logger. It writes through java.util.logging: messages to a logger named
 * after the class that logs, GLP audit entries to the logger {@link #GLP_LOGGER_NAME}.
 * The ids of the current project and database schema are kept for the GLP entries.
 * <p>
 * Entries made before their project exists ({@link #addPreGlpLog(LIGlpObject)}) are kept
 * until {@link #flushPreGlpLogs(long)} writes them for the new project.
 */
public class LILog {

	/** Name of the java.util.logging logger that receives the GLP audit trail. */
	public static final String GLP_LOGGER_NAME = LILog.class.getPackageName() + ".glp"; //$NON-NLS-1$

	private static final Logger GLP_LOGGER = Logger.getLogger(GLP_LOGGER_NAME);

	private static long projectId;
	private static final long SCHEMA_ID = 0L;

	private final Logger logger;
	private final List<LIGlpObject> preGlpLogs = new ArrayList<LIGlpObject>();

	public LILog(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}

	/** The id of the project the GLP entries belong to. */
	public static long getProjectId() {
		return projectId;
	}

	public static void setProjectId(long id) {
		projectId = id;
	}

	/** The id of the database schema the GLP entries belong to (0: no database). */
	public static long getSchemaId() {
		return SCHEMA_ID;
	}

	/**
	 * Switches the forwarding of errors to the mail logger. The stand-in has no mail logger:
	 * errors are written to java.util.logging either way, so there is nothing to switch.
	 */
	public static void enableSmtpLogger(boolean enable) {
		// no mail logger in the stand-in
	}

	public void debug(String message) {
		logger.log(Level.FINE, message);
	}

	public void warn(String message, Throwable t) {
		logger.log(Level.WARNING, message, t);
	}

	public void error(String message) {
		logger.log(Level.SEVERE, message);
	}

	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}

	/**
	 * Writes a GLP audit entry for the current project.
	 * @param msgId the kind of entry
	 * @param elementType the type of the element acted on
	 * @param elementName the name of the element acted on
	 * @param action what was done
	 * @param properties further properties, may be null
	 */
	public void glpAction(int msgId, String elementType, String elementName, String action, String[] properties) {
		glpAction(new LIGlpObject(msgId, elementType, elementName, action, properties, projectId, SCHEMA_ID));
	}

	/** Writes a GLP audit entry. */
	public void glpAction(LIGlpObject entry) {
		if (entry != null) {
			GLP_LOGGER.log(Level.INFO, entry.toString());
		}
	}

	/** Keeps a GLP entry until its project exists (see {@link #flushPreGlpLogs(long)}). */
	public void addPreGlpLog(LIGlpObject entry) {
		if (entry != null) {
			preGlpLogs.add(entry);
		}
	}

	/** Writes the kept GLP entries for the given project and forgets them. */
	public void flushPreGlpLogs(long forProjectId) {
		for (LIGlpObject entry : preGlpLogs) {
			glpAction(new LIGlpObject(entry.getMsgId(), entry.getElementType(), entry.getElementName(),
					entry.getAction(), entry.getProperties(), forProjectId, entry.getSchemaId()));
		}
		preGlpLogs.clear();
	}

	/** Forgets the kept GLP entries. */
	public void clearPreGlpLogs() {
		preGlpLogs.clear();
	}
}
