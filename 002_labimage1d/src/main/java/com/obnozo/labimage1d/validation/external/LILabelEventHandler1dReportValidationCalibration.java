package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.CalibrationLabelHandler;

/**
 * @see CalibrationLabelHandler
 */
public class LILabelEventHandler1dReportValidationCalibration extends CalibrationLabelHandler {
}
