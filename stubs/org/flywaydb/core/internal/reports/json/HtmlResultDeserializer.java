package org.flywaydb.core.internal.reports.json;

import com.google.gson.JsonObject;

import org.flywaydb.core.api.output.HtmlResult;
import org.flywaydb.core.extensibility.Plugin;

/**
 * Stand-in for the host's type of a plugin that reads one kind of JSON report entry back.
 */
public interface HtmlResultDeserializer<T extends HtmlResult> extends Plugin {
    boolean canDeserialize(JsonObject jsonObject);

    T deserialize(JsonObject jsonObject);
}
