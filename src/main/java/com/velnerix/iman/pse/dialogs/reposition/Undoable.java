package com.velnerix.iman.pse.dialogs.reposition;

/**
 * Undoable elements such as part moved info
 * part selected info and coord sys moved info are stored on the stack.
 */
interface Undoable {
    /**
     * undo restores the state this entry recorded; name labels it.
     */
    void undo();

    String name();
}
