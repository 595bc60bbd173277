/*
 * Supplies a Swing editor kit whose documents are GdtDocument instances and whose standard editing
 * actions are swapped for local versions. hackAction is the single mapping from a stock action to
 * its replacement. getActions applies it to the kit's action list, and GdtTextEditor applies it to
 * a component's action map, so both paths install the same replacements. Replacements keep the
 * stock action names, which lets them take over the same key bindings. Typed characters pass
 * through GdtEncoder before insertion, while breaks, tabs, deletions and clipboard transfers go
 * straight to the text component or its document.
 */
package com.velnerix.iman.form.gdt.text;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class GdtEditorKit extends DefaultEditorKit {
    /**
     * Documents made by this kit are GdtDocument instances, the type that GdtTokenMarker and
     * GdtTextEditor.getGdtDocument cast the editor's document to.
     */
    public Document createDefaultDocument() {
        return new GdtDocument();
    }

    /**
     * Matches on the action's "Name" value. The insert-content action is disabled but still
     * returned as itself. Eight other names each get a new replacement object, and anything else
     * comes back unchanged, so callers detect a replacement by comparing identity with the
     * argument.
     */
    public static Action hackAction(Action action) {
        if (action.getValue("Name") == "insert-content") {
            action.setEnabled(false);
        } else if (action.getValue("Name") == "delete-previous") {
            return new DeletePrevCharAction();
        } else if (action.getValue("Name") == "delete-next") {
            return new DeleteNextCharAction();
        } else if (action.getValue("Name") == "cut-to-clipboard") {
            return new CutAction();
        } else if (action.getValue("Name") == "copy-to-clipboard") {
            return new CopyAction();
        } else if (action.getValue("Name") == "paste-from-clipboard") {
            return new PasteAction();
        } else if (action.getValue("Name") == "insert-break") {
            return new InsertBreakAction();
        } else if (action.getValue("Name") == "default-typed") {
            return new DefaultKeyTypedAction();
        } else if (action.getValue("Name") == "insert-tab"){
        	return new InsertTabAction();
        }
        return action;
    }

    /**
     * Replaces entries of the array from DefaultEditorKit in place, so the returned list keeps its
     * length and order with only the matching entries swapped.
     */
    public Action[] getActions() {
        Action[] a = super.getActions();
        for (int i = 0; i < a.length; i++)
            a[i] = hackAction(a[i]);

        return a;
    }

    public String getContentType() {
        return "text/gdt-markup";
    }
    
    
    public static class selectionBackAction extends TextAction {
    	public selectionBackAction() {
    		super("selection-backward");
    	}
    	
    	public void actionPerformed(ActionEvent ae) {
    		System.out.print("xuxin");
    	}
    }
    

    /**
     * Cut, copy and paste each delegate to the matching JTextComponent method on the component
     * found by getTextComponent, and do nothing when none is found.
     */
    public static class CutAction extends TextAction {

        public CutAction() {
            super(cutAction);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if (target != null) {
                target.cut();
            }
        }
    }
    
    public static class CopyAction extends TextAction {

        public CopyAction() {
            super(copyAction);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if (target != null) {
                target.copy();
            }
        }
    }
    
    public static class PasteAction extends TextAction {

        public PasteAction() {
            super(pasteAction);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if (target != null) {
                target.paste();
            }
        }
    }
    
    /**
     * Inserts the typed text carried in the event's action command, which is how Swing delivers
     * key-typed input to this binding.
     */
    public static class DefaultKeyTypedAction extends TextAction {

        public DefaultKeyTypedAction() {
            super(defaultKeyTypedAction);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            // A missing component or event is dropped, as are keys typed into a read-only or
            // disabled component; unlike the break and tab actions, no error feedback is given.
            if ((target != null) && (e != null)) {
                if ((! target.isEditable()) || (! target.isEnabled())) {
                    return;
                }
                String content = e.getActionCommand();
                int mod = e.getModifiers();
                // ALT_MASK is 8 and CTRL_MASK is 2, so the two masked values are equal only when
                // both are 0. With Ctrl alone the test compares 0 with 2, and with Ctrl and Alt it
                // compares 8 with 2, so only keys typed with neither modifier are inserted.
                if ((content != null && content.length() > 0) &&
                    ((mod & ActionEvent.ALT_MASK) == (mod & ActionEvent.CTRL_MASK))) {
                    char c = content.charAt(0);
                    // Control characters below 0x20 and DEL (0x7F) are not inserted; only the
                    // first character is tested, although the whole command string is passed to
                    // the encoder.
                    if ((c >= 0x20) && (c != 0x7F)) {
                    	// Typed text goes through GdtEncoder, so a lone markup character is stored
                    	// as its entity. For example, "<" is inserted as "&lt;".
                    	target.replaceSelection(GdtEncoder.encodeText(content));
                    }
                }
            }
        }
    }
    
    public static class InsertBreakAction extends TextAction {

        public InsertBreakAction() {
            super(insertBreakAction);
        }

        /**
         * Replaces the selection with a newline, or inserts one at the caret when nothing is
         * selected; a read-only or disabled component gets look-and-feel error feedback instead.
         */
        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if (target != null) {
                if ((! target.isEditable()) || (! target.isEnabled())) {
                    UIManager.getLookAndFeel().provideErrorFeedback(target);
                    return;
                }
                target.replaceSelection("\n");
            }
        }
    }
    
    /**
     * Inserts four spaces rather than a tab character, replacing any selection; read-only or
     * disabled components get error feedback as in InsertBreakAction.
     */
    public static class InsertTabAction extends TextAction {
    	
    	public InsertTabAction() {
    		super(insertTabAction);
    	}
    	
    	public void actionPerformed(ActionEvent e) {
    		JTextComponent target = getTextComponent(e);
    		if (target != null) {
    			if ((! target.isEditable()) || (! target.isEnabled())) {
    				UIManager.getLookAndFeel().provideErrorFeedback(target);
    				return;
    			}
    			target.replaceSelection(" "+" "+" "+" ");
    		}
    	}
    }

    /**
     * Removes the content to the left of the caret.
     *
     */
    
    public static class DeletePrevCharAction extends TextAction {

        /**
         * Create this action with the appropriate identifier.
         */
        DeletePrevCharAction() {
            super(deletePrevCharAction);
        }

        /**
         * The operation to perform when this action is triggered.
         *
         * @param e the action event
         */
        public void actionPerformed(ActionEvent e) {
            // beep stays true unless a removal succeeds, so a caret at offset 0, a read-only or
            // missing component, or a BadLocationException all end in error feedback.
            boolean beep = true;
            JTextComponent target = getTextComponent(e);
            if ((target != null) && target.isEditable()) {
                try {
                    Document doc = target.getDocument();
                    Caret caret = target.getCaret();
                    int dot = caret.getDot();
                    int mark = caret.getMark();
                    // A non-empty selection is deleted as a whole whatever its direction; for
                    // example, dot 8 and mark 3 remove 5 characters starting at offset 3.
                    if (dot != mark) {
                        doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
                        beep = false;
                    } else if (dot > 0) {
                        int nb = 1;
                        // a surrogate pair before the caret is removed as one character
                        if (dot > 1) {
                            // With dot 5, a high surrogate at offset 3 and a low surrogate at
                            // offset 4, nb becomes 2 and remove(3, 2) deletes both halves
                            // together.
                            String pair = doc.getText(dot - 2, 2);
                            char c1 = pair.charAt(0);
                            char c2 = pair.charAt(1);
                            if (Character.isHighSurrogate(c1) && Character.isLowSurrogate(c2)) {
                                nb = 2;
                            }
                        }
                        doc.remove(dot - nb, nb);
                        beep = false;
                    }
                } catch (BadLocationException bl) {
                }
            }
            if (beep) {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
            }
        }
    }
    
    /**
     * Deletes the selection or the character after the caret, following the same rules as
     * DeletePrevCharAction but in the forward direction.
     */
    public static class DeleteNextCharAction extends TextAction {

        /**
         * Create this action with the appropriate identifier.
         */
        DeleteNextCharAction() {
            super(deleteNextCharAction);
        }

        /**
         * The operation to perform when this action is triggered.
         *
         * @param e the action event
         */
        public void actionPerformed(ActionEvent e) {
            boolean beep = true;
            JTextComponent target = getTextComponent(e);
            if ((target != null) && target.isEditable()) {
                try {
                    Document doc = target.getDocument();
                    Caret caret = target.getCaret();
                    int dot = caret.getDot();
                    int mark = caret.getMark();
                    if (dot != mark) {
                        doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
                        beep = false;
                    } else if (dot < doc.getLength()) {
                        // A caret at the end of the document has nothing after it, so it skips
                        // this branch and ends in error feedback.
                        int nb = 1;
                        // a surrogate pair after the caret is removed as one character
                        if (dot < doc.getLength() - 1) {
                            // The enclosing check guarantees two characters after the caret: with
                            // document length 10, the pair is read only for dots up to 8, as
                            // getText(8, 2).
                            String pair = doc.getText(dot, 2);
                            char c1 = pair.charAt(0);
                            char c2 = pair.charAt(1);
                            if (Character.isHighSurrogate(c1) && Character.isLowSurrogate(c2)) {
                                nb = 2;
                            }
                        }
                        doc.remove(dot, nb);
                        beep = false;
                    }
                } catch (BadLocationException bl) {
                }
            }
            if (beep) {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
            }
        }
    }
    
    
}
