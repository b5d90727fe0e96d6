package org.flywaydb.core.internal.configuration.models;

import lombok.Getter;

/**
 * Stand-in for the host's named environment: a database's url, user and password.
 */
@Getter
public class EnvironmentModel {
    private String url;
    private String user;
    private String password;
}
