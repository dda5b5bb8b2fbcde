// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.util;

/** An extension that keeps GLP entries in a cache and writes them out when told. */
public interface LIGlpCacheFlush {

	/** Writes out the cached GLP entries. */
	void flushGlpCache();
}
