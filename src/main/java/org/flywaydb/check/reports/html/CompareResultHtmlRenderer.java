/*
 * Renders a compare or drift result as an HTML report tab, with collapsible sections for added,
 * deleted and modified objects. Each object is shown as a side-by-side diff of its before and
 * after definitions. It also supplies the tab title and three summary badges whose colour classes
 * depend on whether each count is zero.
 */
package org.flywaydb.check.reports.html;

import java.util.Arrays;
import java.util.List;

import org.flywaydb.check.ComparisonDifference;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.check.utils.DiffUtils;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.extensibility.HtmlRenderer;
import org.flywaydb.core.extensibility.HtmlReportSummary;
import org.flywaydb.core.internal.util.CollectionsUtils;
import org.flywaydb.core.internal.util.HtmlUtils;

public class CompareResultHtmlRenderer implements HtmlRenderer<CompareResult> {

    @Override
    public String render(CompareResult compareResult, Configuration config) {
        StringBuilder result = new StringBuilder();

        // The "in sync" banner appears only when there is no exception and all three lists are
        // empty. A result that has an exception but no items renders as an empty string.
        if (compareResult.getException() == null &&
                !CollectionsUtils.hasItems(compareResult.onlyInTarget) &&
                !CollectionsUtils.hasItems(compareResult.onlyInSource) &&
                !CollectionsUtils.hasItems(compareResult.differences)) {
            result.append(getEmptyReportMessage());
        }

        String diffLeftTitle;
        String diffRightTitle;
        // Drift compares the expected schema with the actual database, so the diff columns are
        // labelled Expected/Actual; other comparisons use Before/After.
        if (compareResult instanceof DriftResult) {
            diffLeftTitle = "Expected";
            diffRightTitle = "Actual";
        } else {
            diffLeftTitle = "Before";
            diffRightTitle = "After";
        }

        if (CollectionsUtils.hasItems(compareResult.onlyInTarget)) {
            for (int i = 0; i < compareResult.onlyInTarget.size(); i++) {
                // Each section's opening <details> and heading are written with the first item,
                // and the closing tag with the last. A list of one item does both in the same
                // pass, and an empty list writes nothing.
                if (i == 0) {
                    result.append("<details open>\n");
                    result.append("<summary><h3>Objects that have been added</h3></summary>\n");
                }
                result.append(getDiff(compareResult.onlyInTarget.get(i), diffLeftTitle, diffRightTitle));
                if (i == (compareResult.onlyInTarget.size() -1)) result.append("</details>\n");
            }
        }

        if (CollectionsUtils.hasItems(compareResult.onlyInSource)) {
            for (int i = 0; i < compareResult.onlyInSource.size(); i++) {
                if (i == 0) {
                    result.append("<details open>\n");
                    result.append("<summary><h3>Objects that have been deleted</h3></summary>\n");
                }
                result.append(getDiff(compareResult.onlyInSource.get(i), diffLeftTitle, diffRightTitle));
                if (i == (compareResult.onlyInSource.size() -1)) result.append("</details>\n");
            }
        }

        if (CollectionsUtils.hasItems(compareResult.differences)) {
            for (int i = 0; i < compareResult.differences.size(); i++) {
                if (i == 0) {
                    result.append("<details open>\n");
                    result.append("<summary><h3>Objects that have been modified</h3></summary>\n");
                }
                result.append(getDiff(compareResult.differences.get(i), diffLeftTitle, diffRightTitle));
                if (i == (compareResult.differences.size() -1)) result.append("</details>\n");
            }
        }

        return result.toString();
    }

    @Override
    public String tabTitle(CompareResult result, Configuration config) {
        return (result instanceof DriftResult ? "Drift" : "Change") + " report";
    }

    public Class<CompareResult> getType() {
        return CompareResult.class;
    }

    private static String getEmptyReportMessage() {
        return "<div style=\"width: 700px; background-color: #F2F2F2; margin: 100px auto; padding: 10px 0px\">\n" +
                "<h2 style=\"text-align: center;\">No report to show: your database is in sync</h2>\n" +
                "</div>";
    }

    private String getDiff(ComparisonDifference difference, String diffLeftTitle, String diffRightTitle) {
        // The name and both definitions are HTML-encoded before they are inserted. The object type
        // is shown with its first letter upper case and the rest lower case, so "TABLE" becomes
        // "Table".
        return "<details style=\"margin-left: 20px\">\n" +
                "<summary><h4 style=\"margin: 0\">" + HtmlUtils.htmlEncode(difference.name) + " <span style=\"background-color: grey; color: white; font-weight: normal; font-size: 0.7em; padding: 2px 5px 2px 5px; border-radius: 5px; font-weight: bold; vertical-align: middle;\">" + difference.objectType.substring(0, 1).toUpperCase() + difference.objectType.substring(1).toLowerCase() + "</span></h4></summary>\n" +
                "<div style=\"display: flex; justify-content: space-around;\">\n" +
                "<p>" + diffLeftTitle + "</p>\n" +
                "<p>" + diffRightTitle + "</p>\n" +
                "</div>\n" +
                DiffUtils.generateHTML(HtmlUtils.htmlEncode(difference.definitionBefore), HtmlUtils.htmlEncode(difference.definitionAfter)) +
                "</details>";
    }

    @Override
    public List<HtmlReportSummary> getHtmlSummary(CompareResult compareResult) {
        // Null is returned, with no summary at all, if any of the three lists is null.
        if (compareResult.differences != null && compareResult.onlyInSource != null && compareResult.onlyInTarget != null){
            // A non-zero count picks scGood for added, scError for removed and scWarn for changed;
            // a zero count falls back to scAmbivalent.
            return Arrays.asList(new HtmlReportSummary(compareResult.onlyInTarget.size() > 0 ? "scGood" : "scAmbivalent", "addFilled", compareResult.onlyInTarget.size() + " object(s) added"),
                    new HtmlReportSummary(compareResult.onlyInSource.size() > 0 ? "scError" : "scAmbivalent","deleteFilled",  compareResult.onlyInSource.size() + " object(s) removed"),
                    new HtmlReportSummary(compareResult.differences.size() > 0 ? "scWarn" : "scAmbivalent", "editFilled", compareResult.differences.size() + " object(s) changed"));
        }

        return null;
    }
}
