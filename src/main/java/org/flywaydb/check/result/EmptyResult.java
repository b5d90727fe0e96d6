/*
 * A marker operation result that carries no data.
 */
package org.flywaydb.check.result;

import org.flywaydb.core.api.output.OperationResult;

public class EmptyResult implements OperationResult {
}
