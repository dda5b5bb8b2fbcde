package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.AppContextLabelHandler;

/**
 * @see AppContextLabelHandler
 */
public class LILabelEventHandler1dReportValidationDevice extends AppContextLabelHandler {
}
