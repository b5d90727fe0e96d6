/*
 * A report result that holds the SQL text of a dry run, tagged "dryrun" with its creation time.
 */
package org.flywaydb.check.dryrun;

import java.time.LocalDateTime;

import org.flywaydb.core.api.output.HtmlResult;

public class DryRunResult extends HtmlResult {
    public final String sql;

    public DryRunResult(String sql) {
        super(LocalDateTime.now(), "dryrun");
        this.sql = sql;
    }
}
