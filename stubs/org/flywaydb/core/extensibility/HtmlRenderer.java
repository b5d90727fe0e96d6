package org.flywaydb.core.extensibility;

import java.util.List;

import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.HtmlResult;

/**
 * Stand-in for the host's type of a plugin that renders one kind of result in the HTML report.
 */
public interface HtmlRenderer<T extends HtmlResult> extends Plugin {
    String render(T result, Configuration config);

    String tabTitle(T result, Configuration config);

    Class<T> getType();

    List<HtmlReportSummary> getHtmlSummary(T result);
}
