/*
 * Rebuilds a DryRunResult from a JSON report entry whose "operation" is "dryrun", using Gson with
 * a LocalDateTime adapter registered so the timestamp parses.
 */
package org.flywaydb.check.dryrun;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import org.flywaydb.core.internal.reports.json.HtmlResultDeserializer;
import org.flywaydb.core.internal.util.LocalDateTimeSerializer;

public class DryRunResultDeserializer implements HtmlResultDeserializer<DryRunResult> {

    public boolean canDeserialize(JsonObject jsonObject) {
        // If the entry has no "operation" member, Gson's get returns null and getAsString throws a
        // NullPointerException.
        return jsonObject.get("operation").getAsString().equals("dryrun");
    }

    @Override
    public DryRunResult deserialize(JsonObject jsonObject) {
        // A new Gson instance is built on every call.
        Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer()).create();
        return gson.fromJson(jsonObject, DryRunResult.class);
    }
}
