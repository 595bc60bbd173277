/*
 * Holds per-row data for tables of options and constraints, each holder wrapping a model object
 * and exposing one getter per column. Option rows wrap an OVEOption; the presented and outsider
 * kinds also keep the option named by its basedOn field, fetched from a ModularOptionModel when
 * built. Constraint rows pair a Constraint with one condition index, so a constraint with several
 * conditions becomes several rows that share the constraint but differ in their condition columns.
 */
package com.velnerix.iman.pse.variants.modularvariants;

/**
 * Holders for option and constraint data shown in tables
 */
class MVTableData {

  /**
   * Passed as the condition index for a constraint shown as one row without a condition; such a
   * row counts as a first line yet returns empty condition columns.
   */
  public static final int NO_CONDITION = -1;

  /**
   * Native option information
   */
  static class NativeOption extends BaseOption {
    MVData.OptionVisibility getVisibility() {
      return MVData.OptionVisibility.convertOveVisibility(oveOption.option.visibility);
    }
    NativeOption(OVEOption oveOption) {
      super(oveOption);
    }
  }

  /**
   * Presents information
   */
  static class PresentedOption extends BasedOnOption {
    String getPresentsPath() {
      return oveOption.presentsPath;
    }
    PresentedOption(ModularOptionModel model, OVEOption oveOption) {
      super(model, oveOption);
    }
  }

  /**
   * Outsider information
   */
  static class OutsiderOption extends BasedOnOption {
    MVData.OptionVisibility getVisibility() {
      return MVData.OptionVisibility.convertOveVisibility(oveOption.option.visibility);
    }
    boolean isExternal() {
      // 3 is the external option type
      return oveOption.option.optionType == 3;
    }
    OutsiderOption(ModularOptionModel model, OVEOption oveOption) {
      super(model, oveOption);
    }
  }

  /**
   * Base classes for model data classes
   */
  protected static class BaseOption {
    OVEOption getOVEOption() {
      return oveOption;
    }
    String getName() {
      return oveOption.option.name;
    }
    String getDescription() {
      return oveOption.option.desc;
    }
    MVData.OptionValueType getValueType() {
      return MVData.OptionValueType.convertOveValueType(oveOption.option.valueType);
    }
    String getAllowedValues() {
      return oveOption.flattenValues();
    }
    String getDefaultValue() {
      return oveOption.defaultValue;
    }
    /**
     * Stores an option's basic data, no path info
     */
    protected BaseOption(OVEOption oveOption) {
      this.oveOption = oveOption;
    }
    protected OVEOption oveOption;
  }

  protected static class BasedOnOption extends BaseOption {
    String getBasedOnItem() {
      return basedOnOption.option.item;
    }
    String getBasedOnName() {
      return basedOnOption.option.name;
    }
    /**
     * Stores an option's basic data and basedOn info, no path info
     */
    protected BasedOnOption(ModularOptionModel model, OVEOption oveOption) {
      super(oveOption);
      // The lookup happens once, here; the basedOn getters read the stored option rather than
      // asking the model again.
      this.basedOnOption = model.getOption(oveOption.option.basedOn);
    }
    protected OVEOption basedOnOption;
  }

  static class ErrorCheckCondition extends ConstraintCondition {

    String getSeverity() {
      // Severity and message fill only the first row of a check, so a check with three conditions
      // reads as one filled row followed by two rows with empty text.
      return (isFirstLineOfConstraint())? getErrorCheck().type: "";
    }

    String getMessage() {
      return (isFirstLineOfConstraint())? getErrorCheck().message: "";
    }

    ErrorCheck getErrorCheck() {
      // The cast holds because the only constructor takes an ErrorCheck.
      return (ErrorCheck) constraint;
    }

    ErrorCheckCondition(ErrorCheck constraint, int conditionIndex) {
      super(constraint, conditionIndex);
    }
  }

  static class ModuleOptionConstraintCondition extends ConstraintCondition {

    String getConstraintType() {
      return isFirstLineOfConstraint()? getOptionConstraint().type: "";
    }

    String getOptionToConstrain() {
      return isFirstLineOfConstraint()? getOptionConstraint().option: "";
    }

    String getValueBeingSet() {
      return (isFirstLineOfConstraint())? getOptionConstraint().value: "";
    }

    OptionConstraint getOptionConstraint() {
      return (OptionConstraint) constraint;
    }

    ModuleOptionConstraintCondition(OptionConstraint constraint, int conditionIndex) {
      super(constraint, conditionIndex);
    }
  }

  /**
   * Adds item and path columns on top of the module-level ones; like them, they are blank after
   * the first row.
   */
  static class GeneralOptionConstraintCondition extends ModuleOptionConstraintCondition {

    String getItemToConstrain() {
      return (isFirstLineOfConstraint())? getOptionConstraint().item: "";
    }

    String getPathToConstrain() {
      return (isFirstLineOfConstraint())? getOptionConstraint().path: "";
    }

    GeneralOptionConstraintCondition(OptionConstraint constraint, int conditionIndex) {
      super(constraint, conditionIndex);
    }
  }

  protected static class ConstraintCondition {

    String getIfOrAnd() {
      // Condition columns read the entry at conditionIndex; for NO_CONDITION each returns empty
      // text instead of indexing the condition array.
      return (hasCondition())? constraint.condition[conditionIndex].ifOrAnd: "";
    }

    String getConditionItem() {
      return (hasCondition())? constraint.condition[conditionIndex].item: "";
    }

    String getConditionOption() {
      return (hasCondition())? constraint.condition[conditionIndex].option: "";
    }

    String getConditionOperator() {
      return (hasCondition())? constraint.condition[conditionIndex].op: "";
    }

    String getConditionValue() {
      return (hasCondition())? constraint.condition[conditionIndex].value: "";
    }

    protected ConstraintCondition(Constraint constraint, int conditionIndex) {
      this.constraint = constraint;
      this.conditionIndex = conditionIndex;
    }

    protected boolean isFirstLineOfConstraint() {
      // Index 0 and NO_CONDITION both start a constraint's group of rows, so constraint-level
      // columns appear there and nowhere else.
      return (conditionIndex == 0 || conditionIndex == NO_CONDITION);
    }

    protected boolean hasCondition() {
      return conditionIndex != NO_CONDITION;
    }

    protected Constraint constraint;
    protected int conditionIndex;
  }
}
