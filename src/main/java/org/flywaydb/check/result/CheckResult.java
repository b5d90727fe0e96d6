/*
 * A composite check result that also carries the rendered JSON and HTML report texts; the original
 * result is handed to the parent constructor.
 */
package org.flywaydb.check.result;

import org.flywaydb.core.api.output.CompositeResult;
import org.flywaydb.core.api.output.HtmlResult;

public class CheckResult extends CompositeResult<HtmlResult> {
    public String jsonReport;
    public String htmlReport;

    public CheckResult(CompositeResult<HtmlResult> originalResult, String jsonReport, String htmlReport) {
        super(originalResult);
        this.jsonReport = jsonReport;
        this.htmlReport = htmlReport;
    }
}
