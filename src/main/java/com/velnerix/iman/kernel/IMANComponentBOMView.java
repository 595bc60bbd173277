package com.velnerix.iman.kernel;

/**
 * Class representing a UGS ICC BOM View.
 */
public class IMANComponentBOMView extends IMANComponent {

  /**
   * The string form of a BOM view comes from its object_string property.
   */
  public IMANComponentBOMView() {
    setToStringProperty("object_string");
  }

}
