/*
 * Shows one TXPDocument in a Swing internal frame. The constructor that takes a document also
 * links it back to this frame and adds a vetoable listener built from it.
 */
package com.velnerix.cme.mpp.uigraphengine;

import javax.swing.JInternalFrame;

public class TXPInternalFrame extends JInternalFrame {
    TXPDocument document;

    public TXPInternalFrame(TXPDocument document) {
        this.document = document;
        this.document.setInternalFrame(this);
        this.getContentPane().add(document);
        this.addVetoableChangeListener(new TXPVetoableListner(document));
    }

    public TXPInternalFrame() {
    }

    public TXPDocument getDocument() {
        return document;
    }

    /**
     * Swaps the shown document without setting the back-link or adding a listener.
     */
    public void setDocument(TXPDocument document) {
        if (this.document != null)
            this.remove(this.document);
        this.document = document;
        this.add(document);
    }

}
