/*
 * Maintains a Swing text model whose element tree is root, then one branch per line, then leaf
 * elements that split each line into plain text runs and tags bounded by '<'…'>' or '&'…';'. Each
 * edit goes through insertUpdate or removeUpdate, which re-scan the affected lines with
 * scanElementsFromSegment, replace those line branches, and record the change in the edit event.
 * Tag leaves are classed as opening or closing by comparing their text with two parallel tag
 * tables. Tags whose opening and closing text are identical alternate between opening and closing
 * through the shared Same_Tag array, so leaves must be built in document order. Deleting an
 * opening or closing tag also deletes its nested partner.
 */
package com.velnerix.iman.form.gdt.text;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.Position;
import javax.swing.text.Segment;

public class GdtDocument extends AbstractDocument {
	/**
	 * Root of the line/leaf tree, built once by createDefaultRoot and then changed in place by the
	 * update methods.
	 */
	private AbstractElement defaultRoot;
	/**
	 * Scratch lists, cleared at the start of each update and filled while lines are rebuilt.
	 */
	private List added = new Vector();
	private List addedElements = new Vector();
	private List addedLines = new Vector();
	private List savedElements = new Vector();
	private List removed = new Vector();
	/**
	 * One Segment per thread, reused by getText so that a rescan does not allocate a new buffer.
	 */
	protected final ThreadLocalSegment tlSegment = new ThreadLocalSegment();
	protected class ThreadLocalSegment extends ThreadLocal {
		protected Object initialValue() {
			return new Segment();
		}
	}

	/**
	 * Opening and closing tag texts at matching indexes, so an opening tag and its closing tag
	 * share one index.
	 */
	private final ArrayList LeftSet;
	private final ArrayList RightSet;

	private final String[] LeftString = {"<D1>", "<I20.000000>", "<U>", "<H>", "<L>"};
	private final String[] RightString = {"<D>", "<I0>", "<U>", "<H>", "<L>"};
	/**
	 * Per tag index: -1 when the opening and closing texts are equal and no such tag has been read
	 * yet, otherwise the alternation state that setTokenparam reads and writes.
	 */
	private int[] Same_Tag;

	public GdtDocument() {
		super (new GapContent());
		defaultRoot = createDefaultRoot();
		LeftSet = new ArrayList();
		RightSet = new ArrayList();
		Same_Tag = new int[LeftString.length];
		for (int i = 0; i < LeftString.length; i++) {
			LeftSet.add(LeftString[i]);
			RightSet.add(RightString[i]);
			// Of the five pairs, the last three are equal, so they start at -1 and the first two
			// at 0.
			if (LeftString[i].equals(RightString[i])) {
				Same_Tag[i] = -1;
			}
			else Same_Tag[i] = 0;
		}
	}

	/**
	 * Descends root to line to leaf, each time picking the child that contains offs.
	 */
	public GdtElement getElementAtOffset(int offs) {
		AbstractDocument.BranchElement line = (AbstractDocument.BranchElement)getDefaultRootElement();
		line = (AbstractDocument.BranchElement)line.getElement(line.getElementIndex(offs));
		return (GdtElement)line.getElement(line.getElementIndex(offs));
	}

	/**
	 * Collects every leaf overlapping [offs, offs+length) across all the lines that range touches,
	 * in document order.
	 */
	public GdtElement[] getElementsAtRange(int offs, int length) {
		List matches = new ArrayList();
		AbstractDocument.BranchElement line = (AbstractDocument.BranchElement)getDefaultRootElement();
		int startLine = line.getElementIndex(offs);
		int endLine = line.getElementIndex(offs+length);
		scanlines:
		for (int i=startLine; i<=endLine; i++) {
			line = (AbstractDocument.BranchElement)getDefaultRootElement().getElement(i);
			for (int tag=0; tag<line.getElementCount(); tag++) {
				GdtElement Tag = (GdtElement)line.getElement(tag);
				// Leaves are ordered, so the first one starting at or past the range end ends the
				// search in every line.
				if (Tag.getStartOffset() >= offs+length) break scanlines;
				if (Tag.getEndOffset() > offs) {
					matches.add(Tag);
				}
			}
		}
		return (GdtElement[])matches.toArray(new GdtElement[matches.size()]);
	}

	/**
	 * Gives the record of which line branches an edit replaced, or null when the root was not
	 * changed.
	 */
	public DocumentEvent.ElementChange getElementChange(DocumentEvent evt) {
		return evt.getChange((AbstractDocument.BranchElement)getDefaultRootElement());
	}

	/**
	 * Splits text from the segment's current index up to and including the next newline into
	 * leaves added to elements. Document offsets come from ofs plus the index relative to the
	 * segment start. When len > 0, the len characters starting at document offset pos are skipped,
	 * so removed text is never classified. Returns true once the segment is used up, false when a
	 * newline ended the line with more text after it. For "ab<U>c\n" at offset 0 it gives [0,2)
	 * text, [2,5) tag and [5,7) text.
	 */
	protected boolean scanElementsFromSegment(int ofs,int pos,int len,List elements,Element parent, Segment segment) {
		int segmentStartOffset = segment.getBeginIndex();
		// skip the changed range when it starts here
		if (len>0 && (ofs+segment.getIndex()-segmentStartOffset==pos)) {
			for (int i=0;i<len;i++) { segment.next(); }
		}
		int lastIndex = segment.getIndex();
		// A line may begin directly with a tag.
		boolean foundOpenTag = segment.current()=='<' || segment.current() == '&';
		if (segment.current()=='\n') {
			// NL at the start - the line is empty
			segment.next(); // skip NL
			// An empty line becomes a single non-tag leaf covering only its newline.
			elements.add(new GdtElement(parent, null, ofs+lastIndex-segmentStartOffset, ofs+segment.getIndex()-segmentStartOffset, false));
			return segment.current()==Segment.DONE;
		}
		while (segment.next() != Segment.DONE) {
			// skip the changed range when it starts here
			if (len>0 && (ofs+segment.getIndex()-segmentStartOffset==pos)) {
				for (int i=0;i<len;i++) { segment.next(); }
			}
			if (segment.current()=='\n') {
				// NL reached - flush and end
				segment.next(); // skip NL
				break;
			} else if (segment.current()=='<' || segment.current() == '&') {
				// open tag reached
				if (foundOpenTag) throw new RuntimeException("Unexpected '<'."); // NOI18N
				// Flushes the text run that precedes the tag; the flag is false here, so the leaf
				// is plain text.
				elements.add(new GdtElement(parent, null, ofs+lastIndex-segmentStartOffset, ofs+segment.getIndex()-segmentStartOffset, foundOpenTag));
				lastIndex = segment.getIndex();
				foundOpenTag = true;
			} else if (segment.current()=='>' || segment.current() == ';') {
				// close tag reached
				if (!foundOpenTag) throw new RuntimeException("Unexpected '>'."); // NOI18N
				// create tag
				elements.add(new GdtElement(parent, null, ofs+lastIndex-segmentStartOffset, ofs+segment.getIndex()-segmentStartOffset+1, foundOpenTag));
				// Tag leaves include their closing character, so the next run starts after it.
				lastIndex = segment.getIndex()+1;
				foundOpenTag = false;
			}
		}
		// A line ending inside a tag is rejected; the callers catch this.
		if (foundOpenTag) throw new RuntimeException("Unclosed '<'"); // NOI18N
		int segmentLastIndex = segment.getIndex();
		// The last run extends to just past the newline, or to the segment end, so each line's
		// leaves cover it without gaps.
		if (lastIndex < segmentLastIndex) {
			elements.add(new GdtElement(parent, null, ofs+lastIndex-segmentStartOffset, ofs+segmentLastIndex-segmentStartOffset, foundOpenTag));
		}
		return segment.current()==Segment.DONE;// end is reached
	}

	/**
	 * Text inserted inside a tag leaf is moved to that tag's start, so a tag is never split. With
	 * "<U>" at 10..13, inserting at 12 inserts at 10.
	 */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str!=null && str.length()>0) {
			GdtElement Tag = getElementAtOffset(offs);

			if (Tag instanceof GdtElement) {
				GdtElement rTag = Tag;
				if (rTag.isToken())
					offs = rTag.getStartOffset();
			}
		}
		super.insertString(offs,str,a);
	}

	/**
	 * Rebuilds the line holding the insert and the line after it from the current text, one new
	 * branch per newline found, then swaps them in at the same root index.
	 */
	protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr) {
		// Reset the alternation, then replay it from the lines before the rebuilt ones.
		for (int i = 0; i < Same_Tag.length; i++) if (Same_Tag[i] != -1) Same_Tag[i] = 0;
		// New tag leaves read Same_Tag while they are built, so the state is first replayed from
		// the untouched lines above.
		restoreSameTag(getDefaultRootElement().getElementIndex(chng.getOffset()));

		if (chng.getLength() > 0) {
			added.clear();
			addedElements.clear();
			addedLines.clear();
			savedElements.clear();
			removed.clear();

			AbstractDocument.BranchElement root = (AbstractDocument.BranchElement)getDefaultRootElement();
			int modifiedIndex = root.getElementIndex(chng.getOffset());
			AbstractDocument.BranchElement p0 = (AbstractDocument.BranchElement)root.getElement(modifiedIndex);

			// adding old erased elements...
			for (int i=0;i<p0.getElementCount();i++) {	removed.add(p0.getElement(i)); }
			// The last line has no successor, so only one line is rebuilt then.
			AbstractDocument.BranchElement p1 = (modifiedIndex+1<root.getElementCount()) ? (AbstractDocument.BranchElement)root.getElement(modifiedIndex+1) : null;
			if (p1!=null)
				for (int i=0;i<p1.getElementCount();i++) { removed.add(p1.getElement(i)); }
			Element[] oldLines = (p1==null) ? new Element[] { p0 } : new Element[] { p0, p1 };

			// preparing segment
			try {
				int p0ElStart = p0.getStartOffset();
				int p1ElEnd = (p1==null) ? p0.getEndOffset() : p1.getEndOffset();
				Segment segment = (Segment) tlSegment.get();
				// Text from the start of the first rebuilt line to the end of the last one, read
				// into the per-thread segment.
				getText(p0ElStart, p1ElEnd-p0ElStart, segment);
				segment.first();
				boolean end = false;
				// Each pass builds one line branch; scanning continues from where the previous
				// pass stopped in the shared segment.
				while (!end) {
					AbstractDocument.BranchElement p = (AbstractDocument.BranchElement)createBranchElement(root,null);
					end = scanElementsFromSegment(p0ElStart,-1, 0, addedElements,p,segment);
					p.replace(0, 0, (Element[])addedElements.toArray(new Element[addedElements.size()]));
					addedLines.add(p);
					added.addAll(addedElements);
					addedElements.clear();
				}
				// Replaces one or two old lines with however many lines the scan produced.
				root.replace(modifiedIndex, p1==null ? 1 : 2, (Element[])addedLines.toArray(new Element[addedLines.size()]));
				chng.addEdit(new AbstractDocument.ElementEdit(root, modifiedIndex, oldLines, (Element[])addedLines.toArray(new Element[addedLines.size()])));
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// If the scan throws, the same lines are rebuilt as one plain leaf per line,
					// so the tree still matches the text.
					replaceWithPlainLines(chng, modifiedIndex, oldLines);
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
			}
		}
		super.insertUpdate(chng, attr);
	}

	/**
	 * Before deleting, widens the range to cover every tag it touches and queues the partner of
	 * each opening or closing tag. The partners are removed afterwards, one call each.
	 */
	public void remove(int offs, int len) throws BadLocationException {
		List mustremove = new ArrayList();
		if (len>0) {
			GdtElement[] deleted = getElementsAtRange(offs,len);
			if (deleted != null)
				for (int i=0; i<deleted.length; i++) {
					GdtElement gdtElement = deleted[i];
					if (gdtElement instanceof GdtElement){
						GdtElement rTag = gdtElement;
						if (rTag.isToken()) {
							//remove tags
							//check for open tag
							if (rTag.getTokenparam() == 1) {
								// Walks forward from an opening tag, counting nested tags with the
								// same index, until the matching close brings the count to zero.
								int tokenindex = rTag.getTokenindex();
								int imbricated = 1;
								GdtElement actualTag = rTag.getNextElement();
								while (actualTag != null) {
									if (actualTag.isToken && actualTag.getTokenindex() == tokenindex) {
										if (actualTag.getTokenparam() == 1)
											imbricated++;
										else if (actualTag.getTokenparam() == 2)
											imbricated--;
										if (imbricated == 0) {
											mustremove.add(actualTag);
											break;
										}
									}
									actualTag = actualTag.getNextElement();
								}
							} else if (rTag.getTokenparam() == 2) {
								//check for close tag
								int imbricated = 1;
								// Mirror of the forward walk: from a closing tag, walks back to
								// the matching opening tag.
								GdtElement actualTag = rTag.getPrevElement();
								while (actualTag != null) {
									if (actualTag.isToken && actualTag.getTokenindex() == rTag.getTokenindex() && actualTag.getTokenparam() == 2)
										imbricated++;
									else if (actualTag.isToken && actualTag.getTokenindex() == rTag.getTokenindex() && actualTag.getTokenparam() == 1)
										imbricated--;
									if (imbricated == 0) {
										mustremove.add(actualTag);
										break;
									}
									actualTag = actualTag.getPrevElement();
								}	}
							// Widens the range to whole tags. Deleting offset 11 of "<U>" at
							// 10..13 becomes offset 10, length 3.
							int rs = Math.min(rTag.getStartOffset(), offs);
							if (offs>rs) {
								len = len + (offs-rs);
								offs = rs;
							}
							int re = Math.max(offs+len, rTag.getEndOffset());
							if (offs+len < re) {
								len = len + (re-offs-len);
							}
						}
					}
				}
		}
		super.remove(offs,len);
		// Positions track the first removal, so each partner's offsets are read only now.
		for (int i=0; i< mustremove.size(); i++) {
			GdtElement rTag = (GdtElement)mustremove.get(i);
			int st = rTag.getStartOffset();
			super.remove(st, rTag.getEndOffset() - st);
		}

	}

	/**
	 * Runs before the text is removed. It rescans the lines from the one holding the start to the
	 * one holding the end, skipping the removed characters, so the new lines match the text as it
	 * will be afterwards.
	 */
	protected void removeUpdate( DefaultDocumentEvent chng ) {
		for (int i = 0; i < Same_Tag.length; i++) if (Same_Tag[i] != -1) Same_Tag[i] = 0;
		restoreSameTag(getDefaultRootElement().getElementIndex(chng.getOffset()));

		added.clear();
		addedElements.clear();
		addedLines.clear();
		savedElements.clear();
		removed.clear();

		AbstractDocument.BranchElement root = (AbstractDocument.BranchElement)getDefaultRootElement();
		int ofs = chng.getOffset();
		int len = chng.getLength();

		int firstLine = root.getElementIndex(ofs);
		// Offset ofs+len is included because removing a newline joins this line with the next one.
		int endLine = root.getElementIndex(ofs+len);

		// preparing deleted elements...
		for (int i=firstLine; i<=endLine; i++) {
			AbstractDocument.BranchElement e = (AbstractDocument.BranchElement)root.getElement(i);
			savedElements.add(e);
			for (int j=0;j<e.getElementCount();j++) {
				removed.add(e.getElement(j));
			}
		}
		AbstractDocument.BranchElement first = (AbstractDocument.BranchElement)root.getElement(firstLine);
		AbstractDocument.BranchElement last = (AbstractDocument.BranchElement)root.getElement(endLine);

		// preparing segment
		try {
			int p0 = first.getStartOffset();
			int p1 = last.getEndOffset();
			Segment segment = (Segment) tlSegment.get();
			getText(p0, p1-p0, segment);
			segment.first();
			boolean end = false;
			while (!end) {
				AbstractDocument.BranchElement p = (AbstractDocument.BranchElement)createBranchElement(root,null);
				// The removal range is passed in, so leaves spanning it are built around it and
				// collapse once the content is removed.
				end = scanElementsFromSegment(p0, ofs, len, addedElements,p,segment);
				p.replace(0, 0, (Element[])addedElements.toArray(new Element[addedElements.size()]));
				addedLines.add(p);
				added.addAll(addedElements);
				addedElements.clear();
			}
			// Records the old branches in savedElements so the element change can be reported and
			// undone.
			root.replace(firstLine, 1+endLine - firstLine, (Element[])addedLines.toArray(new Element[addedLines.size()]));
			chng.addEdit(new AbstractDocument.ElementEdit(root, firstLine,(Element[])savedElements.toArray(new Element[savedElements.size()]), (Element[])addedLines.toArray(new Element[addedLines.size()])));
		} catch (Exception e) {
			// A failed scan here leaves the existing lines in place.
			e.printStackTrace();
		}
		super.removeUpdate(chng);
	}




	/**
	 * Sets the alternation of same-text tags from the leaves of the lines before lineIndex.
	 */
	private void restoreSameTag(int lineIndex) {
		Element root = getDefaultRootElement();
		for (int l = 0; l < lineIndex; l++) {
			Element line = root.getElement(l);
			for (int j = 0; j < line.getElementCount(); j++) {
				GdtElement tag = (GdtElement)line.getElement(j);
				int k = tag.getTokenindex();
				// Only tags whose two texts are equal alternate; after this loop, the last one
				// seen decides whether the next is read as a closing tag.
				if (tag.isToken() && k >= 0 && tag.getTokenparam() != 0 && LeftString[k].equals(RightString[k]))
					Same_Tag[k] = tag.getTokenparam() == 1 ? 1 : 0;
			}
		}
	}

	/**
	 * Replaces the given lines with lines of one plain leaf each, for text the scan rejects.
	 */
	private void replaceWithPlainLines(DefaultDocumentEvent chng, int index, Element[] oldLines) throws BadLocationException {
		AbstractDocument.BranchElement root = (AbstractDocument.BranchElement)getDefaultRootElement();
		// Text covering all the old lines, split after each newline into one leaf per line.
		int start = oldLines[0].getStartOffset();
		String text = getText(start, oldLines[oldLines.length-1].getEndOffset() - start);
		List lines = new ArrayList();
		int from = 0;
		while (from < text.length()) {
			int nl = text.indexOf('\n', from);
			// The final piece may lack a newline and then runs to the end of the text.
			int to = (nl < 0) ? text.length() : nl + 1;
			AbstractDocument.BranchElement p = (AbstractDocument.BranchElement)createBranchElement(root,null);
			p.replace(0, 0, new Element[] { new GdtElement(p, null, start+from, start+to, false) });
			lines.add(p);
			from = to;
		}
		Element[] newLines = (Element[])lines.toArray(new Element[lines.size()]);
		root.replace(index, oldLines.length, newLines);
		chng.addEdit(new AbstractDocument.ElementEdit(root, index, oldLines, newLines));
	}

	public Element getDefaultRootElement() {
		return defaultRoot;
	}


	// Build document default root:
	//-------------------------------------------------------------
	protected AbstractElement createDefaultRoot() {
		// The empty document still holds the content's implicit newline, so the single line and
		// leaf start as [0,1).
		BranchElement root = (BranchElement)createBranchElement(null,null);
		BranchElement line = (BranchElement)createBranchElement(root,null);
		root.replace(0, 0, new Element[] { line });
		GdtElement content = new GdtElement(line,null, 0, 1,false);
		line.replace(0, 0, new Element[] { content });
		return root;
	}

	/**
	 * Leaf holding its range as Positions that move with edits. A tag leaf also stores its index
	 * in the tag tables and its role: 0 none, 1 opening, 2 closing.
	 */
	public class GdtElement extends AbstractElement {
		private boolean isToken = true;
		private int Tokenparam = 0;
		private int Tokenindex = 0;
		Object markerTag = null;
		Object secondTag = null;

		public Object getsecondTag() {
			return secondTag;
		}

		public void setsecondTag(Object flagTag) {
			secondTag = flagTag;
		}


		/**
		 * The role is set before the index, and setting it can advance Same_Tag, so each tag leaf
		 * must be built only once and in text order.
		 */
		public GdtElement(Element parent,  AttributeSet a, int start, int end, boolean isTok) {
			this(parent,a,start,end);
			isToken = isTok;
			if (isToken) {
				setTokenparam(getText());
				setTokenindex(getText());
			}
		}

		public int getTokenindex() {
			return Tokenindex;
		}

		/**
		 * Font and align tags get -1. A text found in the tables gets its index there, and any
		 * other text gets 0.
		 */
		public void setTokenindex(String Ttoken) {
			if (Ttoken.indexOf("</font>") >= 0 || Ttoken.indexOf("<font") >= 0 || Ttoken.indexOf("</align>") >= 0 || Ttoken.indexOf("<align")>=0) {
				Tokenindex = -1;
				return;
			}
			if (LeftSet.indexOf(Ttoken) >= 0)
				Tokenindex = LeftSet.indexOf(Ttoken);
			else if (RightSet.indexOf(Ttoken) >= 0)
				Tokenindex = RightSet.indexOf(Ttoken);
			else
				Tokenindex = 0;
		}

		public int getTokenparam() {
			return Tokenparam;
		}

		/**
		 * Exact "</font>" or "</align>" closes; text containing "<font" or "<align" opens. An
		 * equal-text tag alternates: from -1 or 0 it opens and stores 1, and from 1 it closes and
		 * stores 0.
		 */
		public void setTokenparam(String Ttoken) {
			if (Ttoken.equals("</font>") || Ttoken.equals("</align>")) {
				Tokenparam = 2;
				return;
			}
			if (Ttoken.indexOf("<font") >= 0 || Ttoken.indexOf("<align")>=0) {
				Tokenparam = 1;
				return;
			}
			if (LeftSet.indexOf(Ttoken) >= 0 && RightSet.indexOf(Ttoken) >= 0) {
				int index = LeftSet.indexOf(Ttoken);
				Tokenparam = Math.max(Same_Tag[index], 0) + 1;
				Same_Tag[index] = 2 - Tokenparam;
				return;
			}
			if (LeftSet.indexOf(Ttoken) >= 0)
				Tokenparam = 1;
			else if (RightSet.indexOf(Ttoken) >= 0)
				Tokenparam = 2;
			else
				Tokenparam = 0;
		}

		/**
		 * Reads the leaf's current text; returns null if its offsets are no longer valid.
		 */
		public String getText() {
			try {
				return GdtDocument.this.getText(getStartOffset(),getEndOffset()-getStartOffset());
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Finds the leaf holding the offset one past this leaf's end; lookups clamp at the
		 * document ends, so getting this leaf back means null.
		 */
		public GdtElement getNextElement() {
			GdtElement next = getElementAtOffset(getEndOffset()+1);
			if (next==this) return null;
			return next;
		}

		/**
		 * Finds the leaf holding the offset just before this one; at offset 0 the lookup returns
		 * this leaf, so the result is null.
		 */
		public GdtElement getPrevElement() {
			GdtElement next = getElementAtOffset(getStartOffset()-1);
			if (next==this) return null;
			return next;
		}

		public boolean isToken() {
			return isToken;
		}

		public void setToken(boolean isToken) {
			this.isToken = isToken;
		}

		public Object getMarkerTag() {
			return markerTag;
		}

		public void setMarkerTag(Object markerTag) {
			this.markerTag = markerTag;
		}


		/**
		 * Transient because positions belong to the live content and are rebuilt from saved
		 * offsets on read.
		 */
		private transient Position startPosition, endPosition;

		/**
		 * Positions cannot be made outside the content, so a bad range aborts construction.
		 */
		public GdtElement(Element parent, AttributeSet a,int start,int end) {
			super(parent, a);
			try {
				startPosition = createPosition(start);
				endPosition = createPosition(end);
			} catch (BadLocationException ex) {
				startPosition = endPosition = null;
				throw new Error("Can't create Position references");
			}
		}

		public String toString() {
			return "GdtElement(" + getName() + ") " + startPosition + "," + endPosition+"\n";
		}

		public int getStartOffset() {
			return startPosition.getOffset();
		}

		public int getEndOffset() {
			return endPosition.getOffset();
		}

		public String getName() {
			String name = super.getName();
			if (name == null) {
				return "content";
			}
			return name;
		}

		/**
		 * Leaves have no children, so every child query is empty.
		 */
		public int getElementIndex(int offset) {
			return -1;
		}

		public Element getElement(int index) {
			return null;
		}

		public int getElementCount() {
			return 0;
		}

		public boolean isLeaf() {
			return true;
		}

		public boolean getAllowsChildren() {
			return false;
		}

		public Enumeration children() {
			return null;
		}

		/**
		 * Writes the current offsets after the default fields so readObject can recreate the
		 * positions.
		 */
		private void writeObject(ObjectOutputStream s) throws IOException {
			s.defaultWriteObject();
			s.writeInt(getStartOffset());
			s.writeInt(getEndOffset());
		}

		/**
		 * Reads the two offsets back in the same order and recreates the positions against this
		 * document's content.
		 */
		private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
			s.defaultReadObject();
			int startOffset = s.readInt();
			int endOffset = s.readInt();
			try {
				startPosition = createPosition(startOffset);
				endPosition = createPosition(endOffset);
			} catch (BadLocationException ex) {
				startPosition = endPosition = null;
				throw new IOException("Can't restore Position references");
			}
		}
	}

	/**
	 * Returns the line branch, not a leaf, containing pos.
	 */
	public Element getParagraphElement(int pos) {
		Element root = getDefaultRootElement();
		return root.getElement(root.getElementIndex(pos));
	}
}
