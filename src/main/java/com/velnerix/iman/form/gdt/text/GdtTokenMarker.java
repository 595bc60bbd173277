/*
 * Keeps token highlights in a GdtTextEditor in step with edits, caret moves and selections. Each
 * token element carries two highlight tags, the marker tag painted yellow and the second tag
 * painted red, and token ranges move between them so the selected part of a token shows red.
 * Document events walk added and removed element trees to create, move or drop highlights.
 * Dragging and Shift with an arrow re-split tokens around the selection, and pressing the mouse or
 * an unshifted arrow resets every token to yellow. Releasing the mouse or Shift widens the
 * selection to each selected token's partner.
 */
package com.velnerix.iman.form.gdt.text;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

public class GdtTokenMarker implements DocumentListener, MouseMotionListener,
		MouseListener, KeyListener {
	/** The editor we're attached to. */
	protected final GdtTextEditor editor;

	/** These are the painters used to mark and unmark tokens. */
	private static Highlighter.HighlightPainter tokenPainter = new DefaultHighlighter.DefaultHighlightPainter(
			Color.YELLOW);

	private static Highlighter.HighlightPainter tokenSelector = new DefaultHighlighter.DefaultHighlightPainter(
			Color.red);

	/**
	 * Listens to the document present at construction; mouse and keyboard events from the editor
	 * drive the selection highlighting.
	 */
	public GdtTokenMarker(GdtTextEditor ed) {
		editor = ed;
		editor.getDocument().addDocumentListener(this);
		editor.addMouseMotionListener(this);
		editor.addMouseListener(this);
		editor.addKeyListener(this);
	}

	/**
	 * The first time a token element is seen, it gets a yellow highlight over its range and a
	 * zero-width red one at offset 0; later calls only move the yellow highlight to the element's
	 * current offsets. Non-token elements lose any yellow highlight. Children are visited
	 * recursively, so a whole added subtree is covered.
	 */
	protected void insertUpdate(Element e) throws BadLocationException {
		if (e instanceof GdtDocument.GdtElement) {
			GdtDocument.GdtElement elem = (GdtDocument.GdtElement) e;
			Object markerTag = elem.getMarkerTag();
			if (elem.isToken()) {
				if (markerTag == null) {
					Object tag = editor.getHighlighter().addHighlight(
							elem.getStartOffset(), elem.getEndOffset(),
							tokenPainter);
					elem.setMarkerTag(tag);
					elem.setsecondTag(editor.getHighlighter().addHighlight(0, 0,
							tokenSelector));
				} else {
					editor.getHighlighter().changeHighlight(markerTag,
							elem.getStartOffset(), elem.getEndOffset());
				}
			} else {
				// normal text is outside the range of the tag
				if (markerTag != null) {
					editor.getHighlighter().removeHighlight(markerTag);
				}
			}
		}
		int n = e.getElementCount();
		for (int i = 0; i < n; i++) {
			insertUpdate(e.getElement(i));
		}
	}

	/**
	 * Drops the yellow highlight of every element in the removed subtree and clears its tag, so a
	 * later insertUpdate creates a fresh one.
	 */
	protected void removeUpdate(Element e) {
		if (e instanceof GdtDocument.GdtElement) {
			GdtDocument.GdtElement elem = (GdtDocument.GdtElement) e;
			Object markerTag = elem.getMarkerTag();
			if (markerTag != null) {
				editor.getHighlighter().removeHighlight(markerTag);
				elem.setMarkerTag(null);
			}
		}
		int n = e.getElementCount();
		for (int i = 0; i < n; i++) {
			removeUpdate(e.getElement(i));
		}
	}

	/**
	 * Updates the set of markers based on changes in the document.
	 */
	protected void handleUpdate(DocumentEvent e) {
		// Added children are processed before removed ones. Any exception, including a
		// ClassCastException from a non-Gdt document, is printed and swallowed so that it does not
		// leave the listener call.
		try {
			GdtDocument doc = (GdtDocument) e.getDocument();
			if (doc == null) {
				return;
			}

			DocumentEvent.ElementChange ec = doc.getElementChange(e);
			if (ec == null) {
				return;
			}

			Element[] adds = ec.getChildrenAdded();
			if (adds != null) {
				for (int i = 0; i < adds.length; i++) {
					insertUpdate(adds[i]);
				}
			}

			Element[] removed = ec.getChildrenRemoved();
			if (removed != null) {
				for (int i = 0; i < removed.length; i++) {
					removeUpdate(removed[i]);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Insert, remove and attribute-change events are all handled by the element change they carry.
	 */
	public void insertUpdate(DocumentEvent e) {
		handleUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		handleUpdate(e);
	}

	public void changedUpdate(DocumentEvent e) {
		handleUpdate(e);
	}

	// here update token style for selection text.
	public void mouseDragged(MouseEvent e) {
		// Dot and mark are ordered into start and end; for example, dot 3 with mark 9 gives the
		// range 3 to 9.
		int d = editor.getCaret().getDot();
		int m = editor.getCaret().getMark();
		int start = (m < d) ? m : d;
		int end = ((m > d) ? m : d);
		CaretMoveUpdate(start, end);
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		keyPressed();
	}

	public void mouseReleased(MouseEvent e) {
		KeyRelease();
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Key listeners run before the key binding moves the caret, so Shift with Left or Right
	 * computes the selection one position ahead. With mark 4 and dot 7, Shift+Left gives 4 to 6;
	 * with dot 2 and mark 6, it gives 1 to 6.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.isShiftDown()) {
			if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				int d = editor.getCaret().getDot();
				int m = editor.getCaret().getMark();
				if (d > m) {
					int start = m;
					int end = d - 1;
					CaretMoveUpdate(start, end);
				} else {
					int start = d - 1;
					int end = m;
					CaretMoveUpdate(start, end);
				}
				return;
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				int d = editor.getCaret().getDot();
				int m = editor.getCaret().getMark();
				if (d >= m) {
					int start = m;
					int end = d + 1;
					CaretMoveUpdate(start, end);
				} else {
					int start = d + 1;
					int end = m;
					CaretMoveUpdate(start, end);
				}
				return;
			}
		}else if (!e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)){
			// An arrow without Shift drops the selection, so every token is reset to plain yellow.
			keyPressed();
		}
	}

	public void keyReleased(KeyEvent e) {
		// Releasing Shift ends a keyboard selection and triggers the partner-widening pass.
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			KeyRelease();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Removes every highlight from the editor, then walks all elements from offset 0 through
	 * getNextElement, giving each token a new full-range yellow highlight and an empty red one.
	 */
	protected void keyPressed() {
		GdtDocument doc = (GdtDocument) editor.getDocument();
		if (doc == null) {
			return;
		}
		GdtDocument.GdtElement e = doc.getElementAtOffset(0);
		editor.getHighlighter().removeAllHighlights();
		while (e != null) {
			Object markerTag = e.getMarkerTag();
			Object secondTag = e.getsecondTag();
			if (e.isToken()) {
				try {
					editor.getHighlighter().removeHighlight(secondTag);
					e.setsecondTag(editor.getHighlighter().addHighlight(0, 0,
							tokenSelector));
					editor.getHighlighter().removeHighlight(markerTag);
					e.setMarkerTag(editor.getHighlighter().addHighlight(
							e.getStartOffset(), e.getEndOffset(), tokenPainter));
				} catch (BadLocationException ex) {
				}
			}
			e = e.getNextElement();
		}
	}

	protected void KeyRelease() {
		GdtDocument doc = (GdtDocument) editor.getDocument();
		if (doc == null) {
			return;
		}
		int d = editor.getCaret().getDot();
		int m = editor.getCaret().getMark();
		int start = (m < d) ? m : d;
		int end = ((m > d) ? m : d);
		int offset = start;
		if (offset == end)
			return;
		// Each token touching the selection is matched with a partner of the same index: param 1
		// searches forward and param 2 searches backward, counting depth so that nested pairs are
		// skipped.
		GdtDocument.GdtElement[] array = doc.getElementsAtRange(offset, end
				- offset);

		for (int j = 0; j < array.length; j++) {
			GdtDocument.GdtElement e = array[j];
			
			if (!e.isToken()) {
			} else if (e.getTokenparam() == 1) {

				// search next token that number equals current number
				GdtDocument.GdtElement dd = e.getNextElement();
				int i, depth;
				i = e.getTokenindex();
				// Depth starts at 1 for the token itself; a later same-index param 1 adds one and
				// a param 2 subtracts one. If the following params are 1, 2, 2, depth goes 2, 1, 0
				// and the search stops at the second 2.
				depth = 1;
				while (dd != null) {
					if (dd.isToken() && (dd.getTokenindex() == i)) {
						if (dd.getTokenparam() == 1)
							depth++;
						else if (dd.getTokenparam() == 2)
							depth--;
						if (depth == 0) {
							// Only one bound moves per match: the partner's start if it lies
							// before start, otherwise its end if it lies past end. A partner at 30
							// to 34 with selection 10 to 20 sets end to 34.
							if (dd.getStartOffset() < start) {
								start = dd.getStartOffset();
							} else if (dd.getEndOffset() > end) {
								end = dd.getEndOffset();
							}
							break;
						}
					}
					dd = dd.getNextElement();
				}
			} else if (e.getTokenparam() == 2) {
				GdtDocument.GdtElement dd = e.getPrevElement();
				int  depth;
				depth = 1;
				while (dd != null) {
					if (!dd.isToken() || dd.getTokenindex() != e.getTokenindex()) {
					} else if (dd.getTokenparam()==2){
						depth++;
					} else if (dd.getTokenparam()==1){
						depth--;
					}
					if (depth == 0) {
						if (dd.getStartOffset() < start) {
							start = dd.getStartOffset();
						} else if (dd.getEndOffset() > end) {
							end = dd.getEndOffset();
						}
						break;
					}
					dd = dd.getPrevElement();
				}
			}
		}
		// The widened range becomes the editor selection, and each token inside it gets a red
		// highlight over its whole range while its yellow highlight collapses to 0.
		editor.select(start, end);
		GdtDocument.GdtElement[] array2 = doc.getElementsAtRange(start, end
				- start);
		for (int i = 0; i < array2.length; i++) {
			
			
			if (array2[i].isToken()) {
				try{
				Object secondTag = array2[i].getsecondTag();
				Object markerTag = array2[i].getMarkerTag();
				editor.getHighlighter().changeHighlight(markerTag, 0,0);
				editor.getHighlighter().changeHighlight(secondTag,
						array2[i].getStartOffset(), array2[i].getEndOffset());
				}catch (BadLocationException  e){
}			
			}
		}

	}

	/**
	 * Re-splits token highlights around start to end. startf and startb are the elements just
	 * before and just after the range, and an empty element array leaves both null through the
	 * caught exception. A neighbour that touches the range exactly is reset to full yellow.
	 */
	protected void CaretMoveUpdate(int start, int end) {
		GdtDocument doc = (GdtDocument) editor.getDocument();
		if (doc == null) {
			return;
		}
		GdtDocument.GdtElement[] array = doc.getElementsAtRange(start, end
				- start);
		GdtDocument.GdtElement startf = null, startb = null;
		try {
			startf = array[0].getPrevElement();
			startb = array[array.length-1].getNextElement();

		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if((startb != null) && startb.isToken()&&(startb.getStartOffset()==end)){
			Object markerTag = startb.getMarkerTag();
			Object secondTag = startb.getsecondTag();
			try {
				editor.getHighlighter().changeHighlight(markerTag, startb.getStartOffset(),
						 startb.getEndOffset());
				editor.getHighlighter().changeHighlight(secondTag, 0, 0);
			} catch (BadLocationException e) {
			}
		}
		if((startf != null)&&startf.isToken()&&(startf.getEndOffset()==start)){
			Object markerTag = startf.getMarkerTag();
			Object secondTag = startf.getsecondTag();
			try {
				editor.getHighlighter().changeHighlight(markerTag, startf.getStartOffset(),
						 startf.getEndOffset());
				editor.getHighlighter().changeHighlight(secondTag, 0, 0);
			} catch (BadLocationException e) {
			}
		}
		for (int i = 0; i < array.length; i++) {
			GdtDocument.GdtElement elem = array[i];

			
			if (elem.isToken()) {
				Object secondTag = elem.getsecondTag();
				Object markerTag = elem.getMarkerTag();
				// Handles a token crossing end: token 10 to 20 with range 5 to 15 gets red 10 to
				// 15 and yellow 15 to 20. A token equal to the range also lands here, with an
				// empty yellow part.
				if((elem.getStartOffset()>=start)&&(elem.getEndOffset()>=end)){
					try {
						editor.getHighlighter().changeHighlight(markerTag, end,
							 elem.getEndOffset());
						editor.getHighlighter().changeHighlight(secondTag,  elem.getStartOffset(), end);
					} catch (BadLocationException e) {
					}
				} else if((elem.getStartOffset()<=start)&&(elem.getEndOffset()<=end)){
					// Handles a token crossing start: token 10 to 20 with range 15 to 25 gets
					// yellow 10 to 15 and red 15 to 20.
					try {
						editor.getHighlighter().changeHighlight(markerTag, elem.getStartOffset(),
								start);
						editor.getHighlighter().changeHighlight(secondTag, start,
								 elem.getEndOffset());
					} catch (BadLocationException e) {
					}
				} else if((elem.getStartOffset()>=start)&&(elem.getEndOffset()<=end)){
					try {
						editor.getHighlighter().changeHighlight(markerTag, 0, 0);
						editor.getHighlighter().changeHighlight(secondTag, elem.getStartOffset(),
								elem.getEndOffset());
					} catch (BadLocationException e) {
					}						
				} else {
					// Tokens reaching here start before start and end after end, so only the red
					// highlight is set to the range and the yellow one keeps its earlier bounds.
					try {
						editor.getHighlighter().changeHighlight(secondTag, start, end);
					} catch (BadLocationException e) {
					}
				}


				}
			}
			
		 // Every token before and after the range is reset to full yellow with an empty red
		 // highlight, clearing red parts left by an earlier, wider selection.
		 while (startf != null) {
			Object markerTag = startf.getMarkerTag();
			Object secondTag = startf.getsecondTag();
			if (startf.isToken()) {
				try {
					editor.getHighlighter().changeHighlight(secondTag, 0, 0);
					editor.getHighlighter().changeHighlight(markerTag, startf.getStartOffset(),
							 startf.getEndOffset());
				} catch (BadLocationException e) {
				}
			
			}
			startf = startf.getPrevElement();
		}
		
		while (startb != null) {
			Object markerTag = startb.getMarkerTag();
			Object secondTag = startb.getsecondTag();
			if (startb.isToken()) {
				try {
					editor.getHighlighter().changeHighlight(secondTag, 0, 0);
					editor.getHighlighter().changeHighlight(markerTag, startb.getStartOffset(),
							 startb.getEndOffset());
				} catch (BadLocationException e) {
				}
			}
			startb = startb.getNextElement();
		}
		

		}

}
