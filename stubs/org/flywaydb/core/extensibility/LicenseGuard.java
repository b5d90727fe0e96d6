package org.flywaydb.core.extensibility;

import java.util.List;

import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;

/**
 * Stand-in for the host's licence check. There is no licence here, so it always refuses.
 */
public class LicenseGuard {
    public static void guard(Configuration config, List<Tier> tiers, String feature) {
        throw new FlywayException(feature + " needs a licence of tier " + tiers + ", and no licence is available");
    }
}
