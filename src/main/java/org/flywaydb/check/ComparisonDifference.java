/*
 * Holds one difference between two compared states: the object's type, name and schema, and its
 * definition before and after, all as public mutable fields.
 */
package org.flywaydb.check;

public class ComparisonDifference {
  public String objectType;
  public String name;
  public String schema;
  public String definitionBefore;
  public String definitionAfter;

  public ComparisonDifference(String objectType, String name, String schema, String definitionBefore,
      String definitionAfter) {
      this.objectType = objectType;
      this.name = name;
      this.schema = schema;
      this.definitionBefore = definitionBefore;
      this.definitionAfter = definitionAfter;
  }

}
