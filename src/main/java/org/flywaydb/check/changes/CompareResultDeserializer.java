/*
 * Turns a JSON report object back into a CompareResult when its operation is "changes", the name
 * ChangesCommandExtension handles.
 */
package org.flywaydb.check.changes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import org.flywaydb.check.result.CompareResult;
import org.flywaydb.core.internal.reports.json.HtmlResultDeserializer;
import org.flywaydb.core.internal.util.LocalDateTimeSerializer;

public class CompareResultDeserializer implements HtmlResultDeserializer<CompareResult> {

    /**
     * Throws NullPointerException when the object has no "operation" member, because
     * JsonObject.get then returns null.
     */
    public boolean canDeserialize(JsonObject jsonObject) {
        return jsonObject.get("operation").getAsString().equals("changes");
    }

    @Override
    public CompareResult deserialize(JsonObject jsonObject) {
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer())
            .create();
        return gson.fromJson(jsonObject, CompareResult.class);
    }

}
