package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.ChartDetailsLabelHandler;

/**
 * @see ChartDetailsLabelHandler
 */
public class LILabelEventHandler1dReportValidationChartDetails extends ChartDetailsLabelHandler {
}
