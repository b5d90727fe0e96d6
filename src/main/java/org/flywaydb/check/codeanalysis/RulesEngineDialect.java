package org.flywaydb.check.codeanalysis;

/**
 * The SQL dialects that the rulesDialect setting accepts.
 */
public enum RulesEngineDialect {
    ANSI,
    BIGQUERY,
    DB2,
    MYSQL,
    ORACLE,
    POSTGRES,
    SNOWFLAKE,
    SQLITE,
    TSQL
}
