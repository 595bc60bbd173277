/*
 * Supplies fixed sample data as plain arrays: mapped attribute rows, class attribute rows and
 * connection type names. No service is queried, and each call builds new arrays with the same
 * contents. The four static icon fields are not set in this class.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.util.log.Debug;

import javax.swing.ImageIcon;

class DummyDataProvider {

  protected static ImageIcon m_iconUp = null;

  protected static ImageIcon m_iconDown = null;

  protected static ImageIcon m_iconPlug = null;

  protected static ImageIcon m_iconSocket = null;

  /**
   * Get Attribute/Att.Name + Operator + Value/Expression Data.
   */
  public static Object[][] getMappedAttributes() {
    Debug.println("GCS", "DummyDataProvider.getMappedAttributes()");
    // Each row has five entries: attribute id, attribute name, operator, the kind of right-hand
    // side (Value, Expression or Attribute) and that right-hand side. For example, the second row
    // compares -4122 with "<=" against the expression text "<-4120>+0.5".
    Object[][] attData = new Object[][]{
        {"-4121", "Chuck Clamping Range - min", ">=", "Value", "42.00"},
        {"-4122", "Chuck Clamping Range - max", "<=", "Expression", "<-4120>+0.5"},
        {"-4100", "Parallel Shank Type", "=", "Attribute", "-4100 Parallel Shank Type"}};
    return attData;
  }

  /**
   * Get Class Attribute Data.
   * 
   */
  public static Object[][] getClassAttributes() {
    Debug.println("GCS", "DummyDataProvider.getClassAttributes()");
    // Thirteen rows, each holding an id, a short code and a description, for example "-2605",
    // "D1", "Cutting Diameter".
    return new Object[][]{{"-1200", "M1", "Description"}, {"-1210", "M2", "Comments"},
        {"-1220", "M3", "Order# - Catalog#"}, {"-1102", "M5", "Vendor"}, {"-2690", "P/D", "Perishable"},
        {"-2691", "ITA", "Identifies Tool"}, {"-18032", "MN", "Tool Material Name"},
        {"-2503", "MT", "Tool Material ID"}, {"-2603", "N1", "# of Cutting Edges"},
        {"-2605", "D1", "Cutting Diameter"}, {"-2619", "N2", "Flute Direction"},
        {"-11001", "R1", "Corner Radius 1"}, {"-11002", "R2", "Corner Radius 2"}};
  }

  /**
   * Create DummyDataProvider.
   */
  public DummyDataProvider() {
    Debug.println("GCS", "DummyDataProvider.DummyDataProvider()");
  }

  /**
   * Get ConnectionTypes
   * 
   * @return String[] ConnectionType names.
   */
  public String[] getConnectionTypes() {
    Debug.println("GCS", "DummyDataProvider.getConnectionTypes()");
    return new String[]{"CYLINDER_A", "CYLINDER_B", "CYLINDER_C", "INSERT_L", "INSERT_R"};
  }
}
