package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.CoverLabelHandler;

/**
 * @see CoverLabelHandler
 */
public class LILabelEventHandler1dReportValidationCover extends CoverLabelHandler {
}
