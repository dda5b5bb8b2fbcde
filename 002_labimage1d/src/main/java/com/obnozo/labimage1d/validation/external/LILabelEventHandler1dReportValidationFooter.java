package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.FooterLabelHandler;

/**
 * @see FooterLabelHandler
 */
public class LILabelEventHandler1dReportValidationFooter extends FooterLabelHandler {
}
