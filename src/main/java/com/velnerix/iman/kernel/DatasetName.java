/*
 * Pairs a dataset name with a flag telling whether the name may be changed; with the no-argument
 * constructor, these stay null and false.
 */
package com.velnerix.iman.kernel;

//
//   This class is used for dataset naming
//

public class DatasetName {
    protected String name;
    protected boolean nameCanBeModified;

    public DatasetName () {
    }

    public DatasetName (String name, boolean nameModifiable) {
        this.name = name;
        this.nameCanBeModified = nameModifiable;
    }

    public String getDatasetName () {
        return name;
    }

    public boolean isNameModifiable () {
        return nameCanBeModified;
    }
}
