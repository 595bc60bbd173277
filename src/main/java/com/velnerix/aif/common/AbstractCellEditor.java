package com.velnerix.aif.common;

/**
 * The base of cell editors that only pass events on and hold no value of their own (such as
 * the tree column editor of AIFTreeTable): the editor listeners of javax.swing's
 * AbstractCellEditor, with no value.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor
{
    public Object getCellEditorValue()
    {
        return null;
    }
}
