/*
 * Callbacks to insert a column with given display names, or remove one, at a model index.
 */
package com.velnerix.iman.common.table;

public interface TableColumnCustomizationListener
{
    
    public void insertColumnAction(int modelIndex, String[] displayNames);
    
    public void removeColumnAction(int modelIndex);

}
