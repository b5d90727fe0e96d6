package org.flywaydb.core.extensibility;

/**
 * Stand-in for the host's summary badge of the HTML report: its CSS class, icon and text.
 */
public class HtmlReportSummary {
    public final String cssClass;
    public final String icon;
    public final String summaryText;

    public HtmlReportSummary(String cssClass, String icon, String summaryText) {
        this.cssClass = cssClass;
        this.icon = icon;
        this.summaryText = summaryText;
    }
}
