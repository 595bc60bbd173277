/*
 * Converts a text markup made of lines, format tags such as <D1>...<D> or <font ...>...</font>,
 * column markers <+> and <->, two-line sections and symbol codes into an XSL-FO fragment, using
 * only string searches and rewrites. generate runs the stages in order: it splits the input at
 * line breaks, then splits each line into two-line sections and the rest, then turns each single
 * line into a one-row fo:table whose cells follow the markers, with sub/sup tags and format pairs
 * converted into nested tables and fo:inline elements. The conversion steps pair tags by the next
 * match, so the FormatComplete and setFormatForTowLine methods first close and reopen every format
 * pair at each line, section, cell or marker it crosses, leaving each piece with whole pairs. The
 * state is the code field, which holds the normalized input until generate overwrites it with the
 * output, plus the static symbol map that replaceToGdt applies at the end.
 */
package com.velnerix.iman.form.gdt;

import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;


public class GenerateGDTFO {
	
	
	/**
	 * When true, the intermediate string of each stage is printed to standard output; it does not
	 * change the result.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * generate also narrows this field to the text inside an <align> pair, and getCode returns
	 * whatever it holds at the time, so a second generate call on one instance would work on
	 * output rather than input.
	 */
	private String code;
	
	/**
	 * Maps each symbol code to a character shown in the gdtex font family; it is filled once by
	 * the static initializer, shared by all instances and read only by replaceToGdt, in the
	 * TreeMap's sorted key order.
	 */
	private static TreeMap singleMap = new TreeMap();
	
	/**
	 * Normalizes line breaks so that later steps only meet '\n'; a null code throws
	 * NullPointerException at the first replaceAll.
	 */
	public GenerateGDTFO(String code) {
		
		this.code = code.replaceAll("\\n","\n");
		
		
		// The regex \\\\n matches a literal backslash followed by n, as in code that arrives with
		// escaped breaks, and turns it into a real newline.
		this.code = this.code.replaceAll("\\\\n","\n");
		
		
		// Carriage returns are dropped, so "\r\n" line ends count as a single "\n" break in
		// encapsulLineBreak.
		this.code = this.code.replaceAll("\\r","");
		
		
	}

	
	
	// Splits at line breaks; each run of further breaks becomes filler blocks between <HEAD> and <TAIL>.
	private String encapsulLineBreak(String arg,String lineBreak,String curLineBreak,String curStr){
		
		String str = arg;
		String LineNL = "";
		int nextIndex = -1;
		String strBrofe,strBehind;
		Vector vector = new Vector();
		
		// Empty input is returned unchanged, so no <HEAD>/<TAIL> pair is produced.
		if(str.equals("")) return arg;
		
		nextIndex = str.indexOf(lineBreak,nextIndex);
		while(nextIndex >= 0){
			// The text before the break gets curLineBreak appended; generate passes an empty
			// string, so the break itself disappears.
			strBrofe = str.substring(0,nextIndex) + curLineBreak;
			strBehind = str.substring((nextIndex + lineBreak.length()),str.length());
			vector.addElement(strBrofe);
			// Each further break directly after the first adds one curStr: with curStr F,
			// "a\n\n\nb" yields "a", "<HEAD>FF<TAIL>", "b", while "a\nb" yields "a",
			// "<HEAD><TAIL>", "b".
			while(strBehind.startsWith(lineBreak)){
				LineNL += curStr;
				strBehind = strBehind.substring(lineBreak.length(),strBehind.length());
			}
			// The pair is added even when no extra break followed, so every line break leaves a
			// boundary that lever1Seperation can split on.
			vector.addElement("<HEAD>" + LineNL + "<TAIL>");
			LineNL = "";
			str = strBehind;
			// indexOf with a negative start searches from index 0, the start of the remaining
			// text.
			nextIndex = str.indexOf(lineBreak,-1);
		}
		// Text after the last break is kept as the final piece; input ending in a break adds
		// nothing more.
		if(!str.equals(""))
		   vector.addElement(str);
		if(DEBUG)
		   printVector(vector);
		str = getStrFromVector(vector);
		return str;
	}
	
	// Replaces target by replacement and every directly repeated target by repeatReplacement.
	private String specialReplace(String arg,String target,String replacement,String repeatReplacement){
		
		// Called with replacement equal to target and repeatReplacement empty, this collapses runs, so "<+><+><+>"
		// becomes "<+>".
		String str = arg;
		int nextIndex = -1;
		String strBrofe,strBehind;
		
		if(str.equals("")) return arg;
		
		nextIndex = str.indexOf(target,nextIndex);
		
		while(nextIndex >= 0){
			strBrofe = str.substring(0,nextIndex) + replacement;
			strBehind = str.substring((nextIndex + target.length()),str.length());
			// Only copies that touch with no text between them are consumed, so "a<+>x<+>b" keeps
			// both markers.
			while(strBehind.startsWith(target)){
				strBrofe += repeatReplacement;
				strBehind = strBehind.substring(target.length(),strBehind.length());
			}
			str = strBrofe + strBehind;
			// The search resumes after the inserted text, so a replacement that contains target is not
			// matched again.
			nextIndex = strBrofe.length();
			nextIndex = str.indexOf(target,nextIndex);
		}
		return str;
	}
	
	
	/**
	 * Splits the output of encapsulLineBreak at its <HEAD>...<TAIL> pairs into a vector of line
	 * texts and filler texts in their order, dropping empty pieces: "a<HEAD><TAIL>b" gives
	 * ["a","b"] and "a<HEAD>F<TAIL>b" gives ["a","F","b"].
	 */
	private Vector lever1Seperation(String arg){
		
		String str = arg,strBrofe,strInner,strBehind;
		Vector vector = new Vector();
		int headIndex,tailIndex;
		int next;
		
		headIndex = str.indexOf("<HEAD>",-1);
		// The <TAIL> search starts after the <HEAD>; when no <HEAD> is left, headIndex is -1, and
		// the loop condition stops even if a <TAIL> is found from index 0.
		tailIndex = str.indexOf("<TAIL>",headIndex + 1);
		
		while(headIndex >= 0 && tailIndex > headIndex){
			
			strBrofe = str.substring(0,headIndex);
			strInner = str.substring(headIndex + "<HEAD>".length(),tailIndex);
		    strBehind = str.substring(tailIndex + "<TAIL>".length(),str.length());
		    
		    if(!strBrofe.equals("")){
		    	vector.add(strBrofe);
		    }
		    if(!strInner.equals("")){
		       vector.add(strInner);
		    }
		   
		    str = strBehind;
		    headIndex = -1;
		    next = -1;
		    headIndex = str.indexOf("<HEAD>",next);
		    tailIndex = str.indexOf("<TAIL>",headIndex + 1);
		}
		// Text after the last pair, or the whole input when it has no pair, becomes the last
		// piece.
		if(!str.equals(""))
			vector.add(str);
		
		return vector;
	}
	
	// Turns each <&60><+> ... <+><&90> section into a two-line table, or into a frame when it has no <+><&80> part.
	private Vector lever2Seperation(String arg){
		
		String str = arg,strBrofe,strInner,strBehind;
		Vector vector = new Vector();
		boolean symbol;
		int headIndex,tailIndex;
		int next;
		
		// Only sections opened by "<&60><+>" and closed by a later "<+><&90>" are handled; a head
		// without a tail ends the loop and stays in the text.
		headIndex = str.indexOf("<&60><+>",-1);
		tailIndex = str.indexOf("<+><&90>",headIndex + 1);
		
		while(headIndex >= 0 && tailIndex > headIndex){
			
			symbol = false;
			
			strBrofe = str.substring(0,headIndex);
			strInner = str.substring(headIndex + "<&60><+>".length(),tailIndex);
		    strBehind = str.substring(tailIndex + "<+><&90>".length(),str.length());
		    
		    String firstLine,mediaLine,lastLine;
		    
		    firstLine = "";
		    
		    // The first "<+><&80>" inside the section separates the upper part from the lower
		    // line.
		    int column = strInner.indexOf("<+><&80>");
		    // With no separator, the section is rewritten as a frame with a <&70> head and left in
		    // str for frameProcess; because its head no longer reads <&60>, the next search skips
		    // it.
		    if(column < 0){
		    	symbol = true;
		    	strInner = "<&70><+>" + strInner + "<+><&90>";
		    }else{
		    	// Example: inner "A<+>B<+><&80>C" gives mediaLine "A<+>B" and lastLine "C".
		    	mediaLine = strInner.substring(0,column);
			    lastLine = strInner.substring(column + "<+><&80>".length(),strInner.length());
			    // Runs of <+> are collapsed, so the split at the first <+> below cannot produce an
			    // empty part between two markers.
			    mediaLine = specialReplace(mediaLine,"<+>","<+>","");
			    lastLine = specialReplace(lastLine,"<+>","<+>","");
			    // An empty upper part fills both the left cell and the upper right row with an
			    // empty leader, so both cells keep a height.
			    if(mediaLine.equals("")){
			    	firstLine = "<fo:leader></fo:leader>";
			    	mediaLine = "<fo:leader></fo:leader>";
			    }else{
			    	// The first <+> splits the upper part into left-cell text and upper-row text:
			    	// "A<+>B" gives firstLine "A" and mediaLine "B"; without a <+>, the whole
			    	// upper part is the left cell and the upper row gets a leader.
			    	column = mediaLine.indexOf("<+>");
			    	if(column < 0){
			    		firstLine = mediaLine;
			    		mediaLine = "<fo:leader></fo:leader>";
			    	}else{
			    		firstLine = mediaLine.substring(0,column);
			    		mediaLine = mediaLine.substring(column + "<+>".length(),mediaLine.length());
			    		if(firstLine.equals("")){
				    		firstLine = "<fo:leader></fo:leader>";}
				    	if(mediaLine.equals("")){
				    		mediaLine = "<fo:leader></fo:leader>";}
			    	}
			    }
			    	
			    if(DEBUG){
			    System.out.println("....firstSeperation");
			    System.out.println(firstLine);
			    System.out.println(mediaLine);
			    System.out.println(lastLine);
			    System.out.println("....");}
			    
			    // An empty lower line gets an empty leader too, so the lower row is never empty.
			    if(lastLine.equals("")){
			    	lastLine = "<fo:leader></fo:leader>";}
			    
			    // Font pairs are split first, by setFormatForTowLine2, which keeps each <font ...>
			    // tag's style; the plain pairs follow, each using the three lines returned by the
			    // previous call, so a pair opened in one line and closed in another ends up closed
			    // and reopened in every line it covers.
			    Vector fontVector = setFormatForTowLine2(firstLine,mediaLine,lastLine,"<font ","</font>");
			    firstLine = (String)fontVector.get(0);
				mediaLine = (String)fontVector.get(1);
				lastLine = (String)fontVector.get(2);
				
				if(DEBUG){
				System.out.println("++++++++++++ add font color and font size");
				System.out.println(firstLine);
				System.out.println(mediaLine);
				System.out.println(lastLine);
				System.out.println("+++++++++++++");}
				
				Vector bold = setFormatForTowLine1(firstLine,mediaLine,lastLine,"<D1>","<D>");
				Vector superscript = setFormatForTowLine1((String)bold.get(0),(String)bold.get(1),(String)bold.get(2),"<H>","<H>");
				Vector postscript = setFormatForTowLine1((String)superscript.get(0),(String)superscript.get(1),(String)superscript.get(2),"<L>","<L>");
				Vector underline = setFormatForTowLine1((String)postscript.get(0),(String)postscript.get(1),(String)postscript.get(2),"<U>","<U>");
				Vector italic = setFormatForTowLine1((String)underline.get(0),(String)underline.get(1),(String)underline.get(2),"<I20.000000>","<I0>");
				
				firstLine = (String)italic.get(0);
				mediaLine = (String)italic.get(1);
				lastLine = (String)italic.get(2);
				
				if(DEBUG){
				System.out.println("=============add font bold super sub italic underline");
				System.out.println(firstLine);
				System.out.println(mediaLine);
				System.out.println(lastLine);
				System.out.println("=============");}
			    
			    // The left cell is processed without column markers; in the two right rows,
			    // towLineRightProcess turns the <+> markers into bordered cells.
			    firstLine = towLineLeftProcess(firstLine);
			    mediaLine = towLineRightProcess(mediaLine);
			    lastLine = towLineRightProcess(lastLine);
			    
			    // A line that holds only format tags, for which validity is false, is replaced by
			    // an empty bordered cell of the same kind; the left cell keeps its two-row span.
			    if(!validity(firstLine))
			    	firstLine = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\" number-rows-spanned=\"2\"><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell>";
			    
			    if(!validity(mediaLine))
			    	mediaLine = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell>";
			    
			    if(!validity(lastLine))
			    	lastLine = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell>";
			    
			    if(DEBUG){
				System.out.println("******final******* ");
				System.out.println(firstLine);
				System.out.println(mediaLine);
				System.out.println(lastLine);
				System.out.println("************"); }
				
			    
			    // The left cell spans both rows, and each right row holds its cells in a nested
			    // table, so the upper and lower rows can have different cell counts.
			    strInner = "<fo:block>" +
			       "<fo:table>" +
			       "<fo:table-body>" +
			       "<fo:table-row >" +
				   firstLine +
			       "<fo:table-cell>" +
			       "<fo:block>" +
			       "<fo:table>" +
			       "<fo:table-body>" +
			       "<fo:table-row>" +
				   mediaLine +
				   "</fo:table-row>" +
				   "</fo:table-body>" +
				   "</fo:table>" +
			       "</fo:block>" +
			       "</fo:table-cell>" +
			       "</fo:table-row>"+
			       "<fo:table-row>" +
			       "<fo:table-cell>" +
			       "<fo:block>" +
			       "<fo:table>" + 
			       "<fo:table-body>" +
			       "<fo:table-row>" +
				   lastLine +
				   "</fo:table-row>" +
				   "</fo:table-body>" +
				   "</fo:table>" +
			       "</fo:block>" + 
			       "</fo:table-cell>" +
			       "</fo:table-row>" +
			       "</fo:table-body>" +
				   "</fo:table>" +
			       "</fo:block>";
		    }
		   
		    // A frame stays in str and is cut together with the text around it. A two-line table
		    // becomes its own vector element starting with "<fo:block>", which generate passes
		    // through unchanged; any non-empty text before it becomes a separate element.
		    if(symbol){
		    	str = strBrofe + strInner + strBehind;
		    }else{
		    	if(!strBrofe.equals(""))vector.add(strBrofe);
		    	vector.add(strInner);
		    	str = strBehind;
		    }
		    
		   
		    headIndex = -1;
		    next = -1;
		    headIndex = str.indexOf("<&60><+>",next);
		    tailIndex = str.indexOf("<+><&90>",headIndex + 1);
		    symbol = false;
		}
		// The text after the last section becomes the final element; a line without sections
		// yields a vector holding just that line.
		if(!str.equals(""))
			vector.add(str);
		
		if(DEBUG)
		   printVector(vector);
		
		return vector;
	}
	
	/**
	 * Builds the left cell of a two-line table. It wraps each <T...> tag in a cell, splits every
	 * format pair around those cells, turns the cells into two-block sub/sup cells, converts the
	 * remaining pairs into fo:inline elements and lays out the surrounding text with sup_subTable.
	 * The order matters: sub_supProcess reads the styles from the tags copied into each cell, and
	 * sup_subTable works on the converted text. The result is one bordered cell spanning two rows.
	 */
	private String towLineLeftProcess(String arg){
		
		String str;
		
		str = arg;
		
		
		
	    str = encapsuleSubSup(str,"<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete2(str,"<font ","</font>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<I20.000000>","<I0>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<D1>","<D>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<U>","<U>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<H>","<H>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<L>","<L>","<fo:table-cell>","</fo:table-cell>");
	    
	    str = sub_supProcess(str);
	    str = formatAnalyse2(str,"<font ","</font>");
	    str = formatAnalyse1(str,"<I20.000000>","<I0>");
	    str = formatAnalyse1(str,"<D1>","<D>");
	    str = formatAnalyse1(str,"<U>","<U>");
	    str = formatAnalyse1(str,"<H>","<H>");
	    str = formatAnalyse1(str,"<L>","<L>");
	    
	    if(DEBUG){
	    System.out.println("=====fomat replacement======");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    str = sup_subTable(str);
	    if(DEBUG){
		System.out.println("=====encapsulate sub_sup in a table======");
		System.out.println(str);
		System.out.println("=============");}
	    
	    str = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\" number-rows-spanned=\"2\">"+
		      "<fo:block>" + str + "</fo:block>"+
		      "</fo:table-cell>";
	    
		return str;
	}
	
	/**
	 * Builds one right row of a two-line table along the same steps as generate's single-line
	 * path, except that leading and trailing markers are removed first and every remaining <+>
	 * becomes a boundary between fully bordered cells.
	 */
	private String towLineRightProcess(String arg){
		
		String str;
		
		str = arg;
			    
		str = specialReplace(str,"<+>","<+>","");
	    if(DEBUG){
	    System.out.println("=====delete extra <+> ======");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    // A leading <+>, even one preceded only by format tags, would open an empty first cell, so
	    // it is removed: "<D1><+>a<D>" becomes "<D1>a<D>".
	    if(str.startsWith("<+>"))
	    	str = str.substring("<+>".length(),str.length());
	    else
	    	str = eliminateStartstr(str,"<+>");
	    
	    if(DEBUG){
	    System.out.println("=====eliminate start <+> ======");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    str = encapsuleSubSup(str,"<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete2(str,"<font ","</font>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<I20.000000>","<I0>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<D1>","<D>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<U>","<U>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<H>","<H>","<fo:table-cell>","</fo:table-cell>");
	    str = FormatComplete1(str,"<L>","<L>","<fo:table-cell>","</fo:table-cell>");
	    
	    // Likewise, a trailing <+>, or a last <+> followed only by format tags, is removed so the
	    // row does not end in an empty cell.
	    if(str.endsWith("<+>"))
	    	str = str.substring(0,str.length() - "<+>".length());
	    else
	    	str = eliminateEndPlus(str);
	    if(DEBUG){
	    System.out.println("=====eliminate end <+>======");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    // Markers inside a format pair get closing and reopening tags around them before the pairs
	    // are converted, so a cell boundary never falls inside an fo:inline.
	    str = FormatComplete4(str,"<font ","</font>","<+");
	    str = FormatComplete3(str,"<I20.000000>","<I0>","<+");
	    str = FormatComplete3(str,"<D1>","<D>","<+");
	    str = FormatComplete3(str,"<U>","<U>","<+");
	    str = FormatComplete3(str,"<H>","<H>","<+");
	    str = FormatComplete3(str,"<L>","<L>","<+");
	    if(DEBUG){
	    System.out.println("=====<+> supply======");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    str = sub_supProcess(str);
	    str = formatAnalyse2(str,"<font ","</font>");
	    str = formatAnalyse1(str,"<I20.000000>","<I0>");
	    str = formatAnalyse1(str,"<D1>","<D>");
	    str = formatAnalyse1(str,"<U>","<U>");
	    str = formatAnalyse1(str,"<H>","<H>");
	    str = formatAnalyse1(str,"<L>","<L>");
	    
	    if(DEBUG){
	    System.out.println("=====fomat replacement======");
	    System.out.println(str);
	    System.out.println("=============");}
	    str = sup_subTable(str);
	    if(DEBUG){
		System.out.println("=====encapsulate sub_sup in a table======");
		System.out.println(str);
		System.out.println("=============");}
	    
	    
	    
	    // All markers become <->, so that table_left_right_process and the replacement below give
	    // every cell in this row a full border, unlike a single line, where <+> draws only a right
	    // border.
	    str = replaceString(str,"<+>","<->");
	    if(DEBUG){
	    System.out.println("=====change <+> to <->======");
	    System.out.println(str);
	    System.out.println("=============");}
	    str = table_left_right_process(str);
	    // Each remaining <-> closes the current cell and opens a bordered one; the wrapper below
	    // opens the first cell and closes the last, so "a<->b" becomes two bordered cells.
	    str = replaceString(str,"<->","<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block><fo:leader></fo:leader>");
	    str = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>" + str + "</fo:block></fo:table-cell>";
	    if(DEBUG){
	    System.out.println("===== generate vertial line========");
	    System.out.println(str);
	    System.out.println("=============");}
	    
	    
		
		return str;
	}
	
	// Closes and reopens a format pair spanning several of the three lines, so that each line is complete on its own.
	private Vector setFormatForTowLine1(String firstLine,String mediaLine,String lastLine,String beginStr,String closeStr){
		
		String str,strBrofe,strInner,strBehind;
		String tailMarker = "<tempFlagT>";
		String headMarker = "<tempFlagH>";
		Vector vector = new Vector();
		
		// The pair is searched in the three lines joined together, and the five bounds mark where
		// each line lies in that joined string: lines "<D1>ab", "c<D>d" and "e" give
		// firstLineLenght 5, mediaLineBegin 6, mediaLineEnd 10, lastLineBegin 11 and lastLineEnd
		// 11.
		str = firstLine + mediaLine + lastLine;
		
		// firstLineLenght holds the last index of firstLine, so headIndex <= firstLineLenght means
		// the tag starts in firstLine.
		int firstLineLenght = firstLine.length() - 1;
		int mediaLineBegin = firstLine.length();
		int mediaLineEnd = firstLine.length() + mediaLine.length() - 1;
		int lastLineBegin = firstLine.length() + mediaLine.length();
		int lastLineEnd = firstLine.length() + mediaLine.length() + lastLine.length() - 1;
		
		int headIndex,tailIndex;
		
		headIndex = str.indexOf(beginStr,-1);
		tailIndex = str.indexOf(closeStr,headIndex + 1);
		
		while(headIndex >= 0 && tailIndex > headIndex){
			
			// The outer test picks the line holding the opening tag, the inner one the line
			// holding the closing tag; each processed pair is written with the two markers, so the
			// rescan from the start below does not find it again.
			if(headIndex <= firstLineLenght){
				
				if(tailIndex <= firstLineLenght){
					
					strInner = firstLine.substring(headIndex + beginStr.length(),tailIndex);
					strInner = headMarker + strInner + tailMarker;
					firstLine = firstLine.substring(0,headIndex)
					            + strInner + firstLine.substring(tailIndex + closeStr.length(),firstLineLenght + 1);
					
				}else if(tailIndex <= mediaLineEnd){
					
					// Pair running from firstLine into mediaLine: with the lines above, firstLine
					// keeps "ab" between markers, and mediaLine starts with "c" between markers
					// followed by "d"; after the loop these read "<D1>ab<D>" and "<D1>c<D>d".
					strInner = firstLine.substring(headIndex + beginStr.length(),firstLineLenght + 1);
					strBehind = mediaLine.substring(0,tailIndex - mediaLineBegin);
					strInner = headMarker + strInner + tailMarker;
					strBehind = headMarker + strBehind + tailMarker;
					firstLine = firstLine.substring(0,headIndex) + strInner;
					mediaLine = strBehind + mediaLine.substring(tailIndex - mediaLineBegin + closeStr.length(),mediaLineEnd - mediaLineBegin + 1);
					
				}else{
					
					// For a pair spanning all three lines, the whole of mediaLine is wrapped as
					// well.
					strInner = firstLine.substring(headIndex + beginStr.length(),firstLineLenght + 1);
					strBrofe = mediaLine;
					strBehind = lastLine.substring(0,tailIndex - lastLineBegin);
					strInner = headMarker + strInner + tailMarker;
					strBrofe = headMarker + strBrofe + tailMarker;
					strBehind = headMarker + strBehind + tailMarker;
					firstLine = firstLine.substring(0,headIndex) + strInner;
					mediaLine = strBrofe;
					lastLine = strBehind + lastLine.substring(tailIndex - lastLineBegin + closeStr.length(),lastLineEnd - lastLineBegin + 1);
				}
			}else if(headIndex <= mediaLineEnd){
				if(tailIndex <= mediaLineEnd){
					
					// A pair inside mediaLine only; its indexes are made relative to mediaLine by
					// subtracting mediaLineBegin.
					strInner = mediaLine.substring(headIndex - mediaLineBegin + beginStr.length(),tailIndex - mediaLineBegin);
					strInner = headMarker + strInner + tailMarker;
					mediaLine = mediaLine.substring(0,headIndex - mediaLineBegin)
					            + strInner + mediaLine.substring(tailIndex - mediaLineBegin + closeStr.length(),mediaLineEnd - mediaLineBegin + 1);
					
				}else{
					
					strInner = mediaLine.substring(headIndex - mediaLineBegin + beginStr.length(),mediaLineEnd - mediaLineBegin + 1);
					strBrofe = lastLine.substring(0,tailIndex - lastLineBegin);
					strInner = headMarker + strInner + tailMarker;
					strBehind = headMarker + strBrofe + tailMarker;
					mediaLine = mediaLine.substring(0,headIndex - mediaLineBegin) + strInner;
					lastLine = strBehind + lastLine.substring(tailIndex - lastLineBegin + closeStr.length(),lastLineEnd - lastLineBegin + 1);
					
				}
			}else{
				// A pair that opens in lastLine also closes there, since the closing tag is always
				// searched after the opening one.
				strInner = lastLine.substring(headIndex + beginStr.length() - lastLineBegin,tailIndex - lastLineBegin);
				strInner = headMarker + strInner + tailMarker;
				lastLine = lastLine.substring(0,headIndex - lastLineBegin)
				             + strInner + lastLine.substring(tailIndex - lastLineBegin + closeStr.length(),lastLineEnd - lastLineBegin + 1);
				
			}
			
			// Each rewrite changes the line lengths, so the joined string and all five bounds are
			// rebuilt before the next search.
			str = firstLine + mediaLine + lastLine;
			
			firstLineLenght = firstLine.length() - 1;
			mediaLineBegin = firstLine.length();
			mediaLineEnd = firstLine.length() + mediaLine.length() - 1;
			lastLineBegin = firstLine.length() + mediaLine.length();
			lastLineEnd = firstLine.length() + mediaLine.length() + lastLine.length() - 1;
			
			
			headIndex = -1;
			headIndex = str.indexOf(beginStr,-1);
			tailIndex = str.indexOf(closeStr,headIndex + 1);
		}
		// The markers become real tags only after the loop, when no more searches for beginStr or
		// closeStr follow.
		firstLine = replaceString(firstLine,headMarker,beginStr);
		firstLine = replaceString(firstLine,tailMarker,closeStr);
		mediaLine = replaceString(mediaLine,headMarker,beginStr);
		mediaLine = replaceString(mediaLine,tailMarker,closeStr);
		lastLine = replaceString(lastLine,headMarker,beginStr);
		lastLine = replaceString(lastLine,tailMarker,closeStr);
		vector.add(firstLine);
		vector.add(mediaLine);
		vector.add(lastLine);
		return vector;
	}
	
	
	
	
	
	// Like setFormatForTowLine1, for opening tags carrying a style such as "<font color=...>".
   private Vector setFormatForTowLine2(String firstLine,String mediaLine,String lastLine,String beginStr,String closeStr){
		
		String str,strBrofe,strInner,strBehind,styleTag;
		Vector vector = new Vector();
		boolean symbol;
		
		// The stack holds the <font ...> openings seen before the current closing tag, with their
		// style text and position; the top is the innermost opening, the one that the closing tag
		// matches.
		Stack stack = new Stack();
		
		str = firstLine + mediaLine + lastLine;
		
		int firstLineLenght = firstLine.length() - 1;
		int mediaLineBegin = firstLine.length();
		int mediaLineEnd = firstLine.length() + mediaLine.length() - 1;
		int lastLineBegin = firstLine.length() + mediaLine.length();
		int lastLineEnd = firstLine.length() + mediaLine.length() + lastLine.length() - 1;
		
		int headIndex = -1,tailIndex = -1;
		int next = -1;
		int position;
		
		// Closing tags are taken from left to right; a closing tag at index 0, or none left, ends
		// the loop.
		tailIndex = str.indexOf(closeStr,next);
		
		while(tailIndex > 0){
			
			symbol = false;
			// Every opening between headIndex and the closing tag is pushed; on the first pass
			// headIndex is -1 and the search starts at 0.
			headIndex = str.indexOf(beginStr,headIndex);
		    while(headIndex < tailIndex && headIndex != -1){
		        // The style is the text between the prefix and the next '>', so "<font color=red>"
		        // with prefix "<font " gives "color=red"; styleTag later rebuilds the full opening
		        // tag from it.
		        int styleEnd = str.indexOf(">",headIndex + 1);
		        strInner = str.substring(headIndex + beginStr.length(),styleEnd);
		        stack.push(new StyleString(beginStr,strInner,headIndex));
		        headIndex ++;
		        headIndex = str.indexOf(beginStr,headIndex);
		    }
		    if(!stack.empty()){
		    	StyleString stackTop = (StyleString)stack.get(stack.size() - 1);
		    	position = stackTop.getPosition();
		    	styleTag = beginStr + stackTop.getStyle() + ">";
		    	if(position <= firstLineLenght){
		    		
		    		// A pair within one line needs no change, and the search just moves past its
		    		// closing tag.
		    		if(tailIndex <= firstLineLenght){
		    			
		    			next = tailIndex + closeStr.length();
		    			
		    		}else if(tailIndex <= mediaLineEnd){
		    			
		    			// A pair running from firstLine into mediaLine is closed at the end of
		    			// firstLine and reopened with the same styleTag: "<font color=red>ab" and
		    			// "c</font>d" become "<font color=red>ab</font>" and "<font
		    			// color=red>c</font>d".
		    			strInner = firstLine.substring(position + styleTag.length(),firstLineLenght + 1);
		    			strBehind = mediaLine.substring(0,tailIndex - mediaLineBegin);
		    			strInner = styleTag + strInner + closeStr;
		    			strBehind = styleTag + strBehind + closeStr;
		    			firstLine = firstLine.substring(0,position) + strInner;
		    			mediaLine = strBehind + mediaLine.substring(tailIndex - mediaLineBegin + closeStr.length(),mediaLineEnd - mediaLineBegin + 1);
		    			// next points just after the reopened part of the line that holds the
		    			// closing tag, so the search for the next closing tag continues from
		    			// there.
		    			next = (firstLine + strBehind).length();
		    			
		    		}else{
		    			
		    			strInner = firstLine.substring(position + styleTag.length(),firstLineLenght + 1);
		    			strBrofe = mediaLine;
		    			strBehind = lastLine.substring(0,tailIndex - lastLineBegin);
		    			strInner = styleTag + strInner + closeStr;
		    			strBrofe = styleTag + strBrofe + closeStr;
		    			strBehind = styleTag + strBehind + closeStr;
		    			firstLine = firstLine.substring(0,position) + strInner;
		    			mediaLine = strBrofe;
		    			lastLine = strBehind + lastLine.substring(tailIndex - lastLineBegin + closeStr.length(),lastLineEnd - lastLineBegin + 1);
		    			next = (firstLine + mediaLine + strBehind).length();
		    		}
		    	}else if(position <= mediaLineEnd){
		    		if(tailIndex <= mediaLineEnd){
		    			
		    			next = tailIndex + closeStr.length();
		    			
		    		}else{
		    			
		    			strInner = mediaLine.substring(position - mediaLineBegin + styleTag.length(),mediaLineEnd - mediaLineBegin + 1);
		    			strBehind = lastLine.substring(0,tailIndex - lastLineBegin);
		    			strInner = styleTag + strInner + closeStr;
		    			strBehind = styleTag + strBehind + closeStr;
		    			mediaLine = mediaLine.substring(0,position - mediaLineBegin) + strInner;
		    			lastLine = strBehind + lastLine.substring(tailIndex - lastLineBegin + closeStr.length(),lastLineEnd - lastLineBegin + 1);
		    			next = (firstLine + mediaLine + strBehind).length();
		    		}
		    	}else{
		    		next = tailIndex + closeStr.length();
		    	}
		    	// The matched opening is popped whether or not a rewrite happened, and the line
		    	// bounds are then rebuilt from the changed lines.
		    	stack.pop();
		    	symbol = true;
		    	
		    	str = firstLine + mediaLine + lastLine;
		    	
		    	firstLineLenght = firstLine.length() - 1;
				mediaLineBegin = firstLine.length();
				mediaLineEnd = firstLine.length() + mediaLine.length() - 1;
				lastLineBegin = firstLine.length() + mediaLine.length();
				lastLineEnd = firstLine.length() + mediaLine.length() + lastLine.length() - 1;
		    }
			// When the stack was empty, the closing tag had no opening before it; the loop stops
			// and any later pairs stay as they are.
			if(symbol){
				tailIndex = str.indexOf(closeStr,next);
				headIndex = next;
			}else{
				tailIndex = -1;
			}	
			
	    }
		vector.add(firstLine);
		vector.add(mediaLine);
		vector.add(lastLine);
		return vector;
	}
   
   // Closes and reopens a format pair around every element it encloses.
	private String FormatComplete1(String str,String beginStr,String closeStr,String elementBeginStr,String elementCloseStr){
		
		String strBrofe,strInner;
		String tailMarker = "<tempFlagT>";
		String headMarker = "<tempFlagH>";
		
		int headIndex,tailIndex,innerStart,innerEnd;
		
		// Pairs are found by first-match search from the start; a processed pair has its tags
		// replaced by markers so it is not found again, and the markers become real tags at the
		// end.
		headIndex = str.indexOf(beginStr,-1);
		tailIndex = str.indexOf(closeStr,headIndex + 1);
		
		while(headIndex >= 0 && tailIndex > headIndex){
			
			innerStart = headIndex + beginStr.length();
			strBrofe = str.substring(0,tailIndex);
			// Only elements that start after the opening tag and end before the closing tag are
			// handled; strBrofe is cut at the closing tag to bound the search.
			innerStart = strBrofe.indexOf(elementBeginStr,innerStart);
			innerEnd = strBrofe.indexOf(elementCloseStr,innerStart + 1);
			
			while(innerStart >= 0 && innerEnd > innerStart){
				strInner = strBrofe.substring(innerStart + elementBeginStr.length(),innerEnd);
				String tempStr1 = "";
				String tempStr2 = "";
				// The pair is normally closed before the element, reopened inside it, closed
				// before its end tag and reopened after it:
				// "<D1>a<fo:table-cell>T</fo:table-cell>b<D>" becomes
				// "<D1>a<D><fo:table-cell><D1>T<D></fo:table-cell><D1>b<D>". Between <HEAD> and
				// <TAIL> lies filler, so there the pair is only closed before <HEAD> and reopened
				// after <TAIL>.
				if(!elementBeginStr.equals("<HEAD>"))
					tempStr1 = tailMarker + elementBeginStr + headMarker;
				else
					tempStr1 = tailMarker + elementBeginStr;
				if(!elementCloseStr.equals("<TAIL>"))
					tempStr2 = tailMarker + elementCloseStr +headMarker;
				else
					tempStr2 = elementCloseStr + headMarker;
				strInner = tempStr1 + strInner + tempStr2;
				strBrofe = strBrofe.substring(0,innerStart) + strInner + strBrofe.substring(innerEnd + elementCloseStr.length(),strBrofe.length());
				str = strBrofe + str.substring(tailIndex,str.length());
				// The inserted text moves the closing tag, whose new position is the end of
				// strBrofe.
				tailIndex = strBrofe.length();
				
				innerStart = strBrofe.indexOf(elementBeginStr,innerStart + strInner.length());
				innerEnd = strBrofe.indexOf(elementCloseStr,innerStart + 1);
			}
			// The outer pair's own tags become markers only after all its inner elements have been
			// handled.
			str = str.substring(0,headIndex) + headMarker + str.substring(headIndex + beginStr.length(),tailIndex) + tailMarker + str.substring(tailIndex + closeStr.length(),str.length());
			
			headIndex = -1;
			headIndex = str.indexOf(beginStr,-1);
			tailIndex = str.indexOf(closeStr,headIndex + 1);
		}
		// replaceAll treats the markers as regular expressions; they contain no special
		// characters, so they match literally.
		str = str.replaceAll(headMarker,beginStr);
		str = str.replaceAll(tailMarker,closeStr);
		
		return str;
	}
   
   // Like FormatComplete1, for opening tags carrying a style; nested tags are tracked on a stack.
	private String FormatComplete2(String str,String beginStr,String closeStr,String elementBeginStr,String elementCloseStr){
		
		String strBrofe,strInner;
		Stack stack = new Stack();
		int headIndex = -1,tailIndex = -1,innerEnd = -1,innerEnd1 = -1;
		
		// For each closing tag from left to right, the openings before it are pushed, and the one
		// on top, the innermost, is the pair whose elements get split.
		tailIndex = str.indexOf(closeStr,headIndex);
		
		while(tailIndex > 0){
			
			headIndex = str.indexOf(beginStr,headIndex);
			while(headIndex < tailIndex && headIndex != -1){
	            int b = str.indexOf(">",headIndex);
	            strInner = str.substring(headIndex + beginStr.length(),b);
	            stack.push(new StyleString(beginStr,strInner,headIndex));
	            headIndex ++;
	            headIndex = str.indexOf(beginStr,headIndex);
	        }
			if(!stack.empty()){
				// Elements are searched only after the innermost opening tag and before the
				// closing tag.
				headIndex = ((StyleString)stack.get(stack.size() - 1)).getPosition() + beginStr.length();
			
				strBrofe = str.substring(0,tailIndex);
				innerEnd = strBrofe.indexOf(elementBeginStr,headIndex);
				innerEnd1 = strBrofe.indexOf(elementCloseStr,innerEnd + 1);
				
				while(innerEnd >= 0 && innerEnd1 > innerEnd){
					strInner = strBrofe.substring(innerEnd + elementBeginStr.length(),innerEnd1);
					String tempStr1 = "";
					String tempStr2 = "";
					// The reopening tag is rebuilt from the stored prefix and style, so "<font "
					// and "size=+1" give "<font size=+1>". Around a cell this yields
					// "</font><fo:table-cell><font size=+1>T</font></fo:table-cell><font
					// size=+1>"; for a <HEAD>...<TAIL> filler, no font is opened inside.
					StyleString fillSheet = (StyleString)stack.get(stack.size() - 1);
					if(!elementBeginStr.equals("<HEAD>"))
						tempStr1 = closeStr + elementBeginStr + fillSheet.getStr() +fillSheet.getStyle() + ">";
					else
						tempStr1 = closeStr + elementBeginStr;
					fillSheet = (StyleString)stack.get(stack.size() - 1);
					if(!elementCloseStr.equals("<TAIL>"))
						tempStr2 = closeStr + elementCloseStr + fillSheet.getStr() + fillSheet.getStyle() + ">";
					else
						tempStr2 = elementCloseStr + fillSheet.getStr() + fillSheet.getStyle() + ">";
					strInner = tempStr1 + strInner + tempStr2;
					strBrofe = strBrofe.substring(0,innerEnd) + strInner + strBrofe.substring(innerEnd1 + elementCloseStr.length(),strBrofe.length());
					str = strBrofe + str.substring(tailIndex,str.length());
					tailIndex = strBrofe.length();
					
					innerEnd = strBrofe.indexOf(elementBeginStr,innerEnd + strInner.length());
					innerEnd1 = strBrofe.indexOf(elementCloseStr,innerEnd + 1);
				}
				stack.pop();
		    }
			// The next round starts after this closing tag; openings still on the stack wait for
			// the outer closing tags.
			headIndex = tailIndex + closeStr.length();
			tailIndex = str.indexOf(closeStr,headIndex);
	        
	    }
		
		return str;
	}
	  
	// Closes and reopens a format pair around every single tag starting with elementStr.
	private String FormatComplete3(String str,String beginStr,String closeStr,String elementStr){
		
		String strBrofe,strInner;
		String tailMarker = "<tempFlagT>";
		String headMarker = "<tempFlagH>";
		
		int headIndex,tailIndex,innerStart,innerEnd;
		
		headIndex = str.indexOf(beginStr,-1);
		tailIndex = str.indexOf(closeStr,headIndex + 1);
		
		while(headIndex >= 0 && tailIndex > headIndex){
			
			innerStart = headIndex + beginStr.length();
			strBrofe = str.substring(0,tailIndex);
			innerStart = strBrofe.indexOf(elementStr,innerStart);
			innerEnd = strBrofe.indexOf(">",innerStart);
			
			while(innerStart >= 0 && innerEnd > innerStart){
				// The element tag is placed between the markers for a close before it and a reopen
				// after it, so "<U>a<+>b<U>" ends as "<U>a<U><+><U>b<U>", and the cells that the
				// marker later separates each hold a whole pair.
				strInner = tailMarker;
				strInner += strBrofe.substring(innerStart,innerEnd+1);
				strInner += headMarker;
				strBrofe = strBrofe.substring(0,innerStart)+ strInner + strBrofe.substring(innerEnd + 1,strBrofe.length());
				str = strBrofe + str.substring(tailIndex,str.length());
				tailIndex = strBrofe.length();
				
				innerStart = strBrofe.indexOf(elementStr,innerStart + strInner.length());
				innerEnd = strBrofe.indexOf(">",innerStart);
			}
			str = str.substring(0,headIndex) + headMarker + str.substring(headIndex + beginStr.length(),tailIndex) + tailMarker + 
			       str.substring(tailIndex + closeStr.length(),str.length());
			
			headIndex = -1;
			headIndex = str.indexOf(beginStr,-1);
			tailIndex = str.indexOf(closeStr,headIndex + 1);
		}
		str = str.replaceAll(headMarker,beginStr);
		str = str.replaceAll(tailMarker,closeStr);
		
		return str;
	}
	
	// Like FormatComplete3, for opening tags carrying a style.
	private String FormatComplete4(String str,String beginStr,String closeStr,String elementStr){
		
		String strBrofe,strInner;
		Stack stack = new Stack();
		int headIndex = -1,tailIndex = -1,innerStart = -1,innerEnd = -1;
		
		tailIndex = str.indexOf(closeStr,headIndex);
		
		while(tailIndex > 0){
			
			headIndex = str.indexOf(beginStr,headIndex);
			while(headIndex < tailIndex && headIndex != -1){
	            int b = str.indexOf(">",headIndex);
	            strInner = str.substring(headIndex + beginStr.length(),b);
	            stack.push(new StyleString(beginStr,strInner,headIndex));
	            headIndex ++;
	            headIndex = str.indexOf(beginStr,headIndex);
	        }
			if(!stack.empty()){
				
				headIndex = ((StyleString)stack.get(stack.size() - 1)).getPosition() + beginStr.length();
			
				strBrofe = str.substring(0,tailIndex);
				innerStart = strBrofe.indexOf(elementStr,headIndex);
				innerEnd = strBrofe.indexOf(">",innerStart);
				
				while(innerStart >= 0 && innerEnd > innerStart){
					StyleString fillSheet = (StyleString)stack.get(stack.size() - 1);
					// Unlike FormatComplete2, only the tag itself is enclosed, with "</font>"
					// before it and the stored opening after it: "<font color=red>a<+>b</font>"
					// becomes "<font color=red>a</font><+><font color=red>b</font>".
					String tempStr1 = closeStr;
					String tempStr2 = fillSheet.getStr() + fillSheet.getStyle() + ">";
					strInner = tempStr1 + strBrofe.substring(innerStart,innerEnd+1) + tempStr2;
					strBrofe = strBrofe.substring(0,innerStart) + strInner + strBrofe.substring(innerEnd + 1,strBrofe.length());
					str = strBrofe + str.substring(tailIndex,str.length());
					tailIndex = strBrofe.length();
					
					innerStart = strBrofe.indexOf(elementStr,innerStart + strInner.length());
					innerEnd = strBrofe.indexOf(">",innerStart);
					
				}
				stack.pop();
		    }
			headIndex = tailIndex + closeStr.length();
			tailIndex = str.indexOf(closeStr,headIndex);
	        
	    }
		
		return str;
	}
	
	
	
	/**
	 * Wraps each tag starting with "<T", up to its next '>', in beginStr and closeStr, so
	 * "x<Tab!cd>y" becomes "x<fo:table-cell><Tab!cd></fo:table-cell>y"; the search resumes after
	 * the inserted text, so no tag is wrapped twice.
	 */
	private String encapsuleSubSup(String str,String beginStr,String closeStr){
		
		String strBrofe,strInner;
		int headIndex,tailIndex;
		
		headIndex = str.indexOf("<T",-1);
		
		while(headIndex >= 0){
			
			tailIndex = str.indexOf(">",headIndex);
			strInner = str.substring(headIndex,tailIndex + 1);
			strInner = beginStr + strInner + closeStr;
			strBrofe = str.substring(0,headIndex);
			str = strBrofe + strInner + str.substring(tailIndex + 1,str.length());
			
			headIndex = str.indexOf("<T",strBrofe.length() + strInner.length());
		}
		
		return str;
	}
	
	/**
	 * Turns each "<&70><+>...<+><&90>" frame left by lever2Seperation into markers: the inner <+>
	 * become <->, the frame opens with <-> and closes with <+>. For example,
	 * "x<&70><+>p<+>q<+><&90>y" becomes "x<->p<->q<+>y", and generate later gives p and q full
	 * borders and y a borderless cell.
	 */
	private String frameProcess(String str){
		
		String strInner;
		int headIndex,tailIndex;
		
		headIndex = str.indexOf("<&70><+>",-1);
		tailIndex = str.indexOf("<+><&90>",headIndex);
		while(headIndex >= 0 && tailIndex > headIndex){
			
			strInner = str.substring(headIndex + "<&70><+>".length(),tailIndex);
			strInner = eliminateEndPlus(strInner);
		    strInner = replaceString(strInner,"<+>","<->");
		    str = str.substring(0,headIndex) + "<->" + strInner + "<+>"
			        + str.substring(tailIndex + "<+><&90>".length(),str.length());
		    
		    headIndex = -1;
		    int next = -1;
		    headIndex = str.indexOf("<&70><+>",next);
		    tailIndex = str.indexOf("<+><&90>",headIndex);
		}
		return str;
	}
	
	// True if the string holds text or a GDT symbol, not only format tags.
	private boolean validity(String str){
		String arg = str;
		boolean symbol,symbol2;
		int res1;
		
		symbol = true;
		symbol2 = false;
		if(str.equals("")){
			symbol = false;
		}else{
			while(!arg.equals("") && symbol2 == false){
				// Leading tags are skipped one by one unless their second character starts one of
				// the singleMap codes ('&', '#', '$', 'J', '(', ')', 'O', 'M', 'E', 'S', 'P'). So
				// "<D1><D>" gives false, while "<D1>a<D>" and "<&7>" give true, as does a '<' with
				// no '>' after it.
				if(arg.startsWith("<")){
					if(arg.charAt(1) != '&' && arg.charAt(1) != '#' && arg.charAt(1) != '$'
					   && arg.charAt(1) != 'J' && arg.charAt(1) != '(' && arg.charAt(1) != ')'
					   && arg.charAt(1) != 'O' && arg.charAt(1) != 'M' && arg.charAt(1) != 'E'
					   && arg.charAt(1) != 'S' && arg.charAt(1) != 'P'){
						res1 = -1;
						res1 = arg.indexOf(">",res1);
						if(res1 < 0)
							symbol2 = true;
						else
							arg = arg.substring(res1 + 1,arg.length());
					}else
						symbol2 = true;
				}else
					symbol2 = true;
			}
			if(symbol2 == false)
				symbol = false;
		}
		return symbol;
	}
	
	
	
	
	
	
	
	/**
	 * Replaces the body of each <fo:table-cell> made by encapsuleSubSup with two left-aligned
	 * blocks in a smaller font: the text between "<T" and '!' on top and the text between '!' and
	 * '>' below. The format tags copied into the cell are read only to set underline, bold,
	 * italic, color and size on both blocks, and they are dropped with the rest of the body.
	 */
	private String sub_supProcess(String str){
		
		String tempStr,str_up;
		
		int cellBeginIndex = -1;
		int cellCloseIndex = -1;
		int colonIndex = -1,subBeginIndex = -1,subCloseIndex = -1;
		String backStyle = "";
		String fanStr = "";
		String ZiTile = "";
		String textColor = "";
		String fanEndStr = "";
		String subBeginStr = "";
		String subCloseStr = "";
		String sizeStyle = "";
		
		cellBeginIndex = str.indexOf("<fo:table-cell>",cellBeginIndex);
		cellCloseIndex = str.indexOf("</fo:table-cell>",cellBeginIndex + 1);
		
		while(cellBeginIndex >= 0 && cellCloseIndex > cellBeginIndex){
			
			tempStr = str.substring(cellBeginIndex + "<fo:table-cell>".length(),cellCloseIndex);
			colonIndex = tempStr.indexOf("<T",0);
			
			if(colonIndex >= 0){
				
				// For "<Tab!cd>", subBeginStr is "ab" and subCloseStr is "cd"; the '!' is searched
				// after the "<T".
				subBeginIndex = tempStr.indexOf("!",colonIndex + 1);
				subCloseIndex = tempStr.indexOf(">",colonIndex + 1);
				subBeginStr = tempStr.substring(colonIndex + "<T".length(),subBeginIndex);
				subCloseStr = tempStr.substring(subBeginIndex + 1,subCloseIndex);
			}
			
			
			// lastIndexOf is used only to test for presence; any one underline, bold or italic tag
			// in the cell styles both blocks.
			colonIndex = tempStr.lastIndexOf("<U>");
			if(colonIndex != -1){
				backStyle = " text-decoration=\"underline\"";
			}
			
			colonIndex = tempStr.lastIndexOf("<D1>");
			if(colonIndex != -1){
				ZiTile = " font-weight=\"bold\"";
			}
			
			colonIndex = tempStr.lastIndexOf("<I20.000000>");
			if(colonIndex != -1){
				fanStr = " font-style=\"italic\"";
			}
			
			// The color is the text between '=' and the next '>', so "<font color=red>" gives
			// color="red".
			colonIndex = tempStr.lastIndexOf("<font color=");
			if(colonIndex != -1){
				int lastIndex1 = tempStr.indexOf(">",colonIndex);
				textColor = tempStr.substring(colonIndex + "font color=".length() + 1,lastIndex1);
				textColor = " color=\"" + textColor + "\"";
			}
			
			colonIndex = tempStr.lastIndexOf("<font size=");
			if(colonIndex != -1){
				int lastIndex1 = tempStr.indexOf(">",colonIndex);
				sizeStyle = tempStr.substring(colonIndex + "font size=".length() + 1,lastIndex1);
				// Sizes +5 down to -3 map to 35pt down to 7pt, with +2 giving 20pt; any other
				// value is passed through unchanged as the font-size.
				if(sizeStyle.equals("+5"))
				   sizeStyle = "35pt";
				else if(sizeStyle.equals("+4"))
					sizeStyle = "30pt";
				else if(sizeStyle.equals("+3"))
					sizeStyle = "25pt";
				else if(sizeStyle.equals("+2"))
					sizeStyle = "20pt";
				else if(sizeStyle.equals("+1"))
					sizeStyle = "15pt";
				else if(sizeStyle.equals("+0"))
					sizeStyle = "10pt";
				else if(sizeStyle.equals("-1"))
					sizeStyle = "9pt";
				else if(sizeStyle.equals("-2"))
					sizeStyle = "8pt";
				else if(sizeStyle.equals("-3"))
					sizeStyle = "7pt";
				
				sizeStyle = " font-size=\"" + sizeStyle + "\"";
			}
				
				fanEndStr = "<fo:block"+backStyle+ZiTile+fanStr+sizeStyle+textColor+" text-align=\"left\">"+"<fo:inline font-size=\"smaller\">"+subBeginStr+"</fo:inline>"+"</fo:block>";
				str_up = fanEndStr + "<fo:block"+backStyle+ZiTile+fanStr+sizeStyle+textColor+" text-align=\"left\">"+"<fo:inline font-size=\"smaller\">"+subCloseStr+"</fo:inline>"+"</fo:block>";
				tempStr = "<fo:table-cell>"+str_up+"</fo:table-cell>";
				
				// The search resumes after the new cell, so the inserted blocks are not read
				// again.
				str = str.substring(0,cellBeginIndex) + tempStr + str.substring(cellCloseIndex + "</fo:table-cell>".length(),str.length());
				cellBeginIndex = str.indexOf("<fo:table-cell>",cellBeginIndex + tempStr.length());
				cellCloseIndex = str.indexOf("</fo:table-cell>",cellBeginIndex + 1);
				// the sub/sup texts are kept for the following cells, the styles are not
				backStyle = "";sizeStyle = "";
				fanStr = "";ZiTile = "";textColor = "";
	
		}
		
		return str;
	}
   
   
   
    /**
     * Puts each sub/sup cell into an inline table together with the text around it. The text back
     * to the nearest <+> or <-> (or the start) goes into a cell before it, and the text up to the
     * next marker (or the end) goes into cells after it; an empty cell opens the row and a leader
     * cell closes it. The markers stay outside the table, so table_left_right_process can later
     * turn them into borders next to the table.
     */
    private String sup_subTable(String str){
    	
    	int tempNum,innerCloseIndex,a2,a3;
    	String result,strInner,strBehind,tempStr,fanStr,fantStr,str_up,rowTail;
    	String pre = "";
    	
    	int cellBeginIndex = -1;
		int cellCloseIndex = -1;
		int plusFindIndex = -1,minusFindIndex = -1;
		
		cellBeginIndex = str.indexOf("<fo:table-cell>",cellBeginIndex);
		cellCloseIndex = str.indexOf("</fo:table-cell>",cellBeginIndex + 1);
		
		while(cellBeginIndex >= 0 && cellCloseIndex > cellBeginIndex){
			
			tempStr = str.substring(0,cellBeginIndex);
			strInner = str.substring(cellBeginIndex,cellCloseIndex + "</fo:table-cell>".length());
			strBehind = str.substring(cellCloseIndex + "</fo:table-cell>".length(),str.length());
			int lastCha = tempStr.lastIndexOf("<+>");
			int lastCha2 = tempStr.lastIndexOf("<->");
			// The preceding text starts after whichever marker is later; when neither exists, both
			// indexes are -1, the whole text before the cell is used and the leading empty cell
			// gets no leader.
			if(lastCha2 > lastCha){
			   fanStr = tempStr.substring(lastCha2 + "<->".length(),tempStr.length());
			   fanStr = "<fo:table><fo:table-body><fo:table-row><fo:table-cell><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block>"+fanStr+"</fo:block></fo:table-cell>";
			}else if(lastCha2 == lastCha){
			   fanStr = tempStr.substring(0,cellBeginIndex);
			   fanStr = "<fo:table><fo:table-body><fo:table-row><fo:table-cell><fo:block></fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block>"+fanStr+"</fo:block></fo:table-cell>";
			}else{
			   fanStr = tempStr.substring(lastCha + "<+>".length(),tempStr.length());
			   fanStr = "<fo:table><fo:table-body><fo:table-row><fo:table-cell><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block>"+fanStr+"</fo:block></fo:table-cell>";
			}
			
			plusFindIndex = strBehind.indexOf("<+>",0);
			minusFindIndex = strBehind.indexOf("<->",0);
			
			a2 = -1;
			// The following text ends at the nearer of the two markers; when both are -1 it runs
			// to the end. For example, strBehind "xy<+>z" gives a2 = 2 and result "xy".
			if(plusFindIndex == minusFindIndex){
				a2 = strBehind.length();
			}else if(plusFindIndex > minusFindIndex){
					if(minusFindIndex != -1)
					   a2 = minusFindIndex;
					else
					   a2 = plusFindIndex;
			}else
					if(plusFindIndex != -1)
					   a2 = plusFindIndex;
					else
					   a2 = minusFindIndex;
			  
			
			result = strBehind.substring(0,a2);
			fantStr = result;
			a3 = 0;
			tempNum = result.indexOf("<fo:table-cell>",a3);
			
			// Further cells in the following text stay as they are, and each non-empty run of text
			// between them gets its own centered cell, so "u<fo:table-cell>C</fo:table-cell>v"
			// gets u and v wrapped on either side of C.
			while(tempNum >= 0){
			  
				innerCloseIndex = result.indexOf("</fo:table-cell>",tempNum);
				str_up = result.substring(a3,tempNum);
				fantStr = result.substring(innerCloseIndex + "</fo:table-cell>".length(),result.length());
				if(!str_up.equals("")){
					str_up = "<fo:table-cell display-align=\"center\"><fo:block>"+str_up+"</fo:block></fo:table-cell>";
				}
				
				  result = result.substring(0,a3) + str_up + result.substring(tempNum,result.length());
				  a3 = ( result.substring(0,a3) + str_up + result.substring(tempNum,innerCloseIndex + "</fo:table-cell>".length())).length();
				   
				tempNum = result.indexOf("<fo:table-cell>",a3);
			}
			if(!fantStr.equals("")){
				fantStr = "<fo:table-cell display-align=\"center\"><fo:block>"+fantStr+"</fo:block></fo:table-cell>";
			}
			// a3 stays 0 when no cell follows, and the whole following text becomes one cell, or
			// nothing when that text is empty.
			if(a3 == 0)
			   result = fantStr;
			else
			   result = result.substring(0,a3) + fantStr;
			
			rowTail = result + "<fo:table-cell><fo:block><fo:leader></fo:leader></fo:block></fo:table-cell>" + "</fo:table-row>" + "</fo:table-body>" + "</fo:table>";
			
			// pre keeps the text up to and including the marker, followed by the table start; the
			// text moved into the table's first text cell is not kept twice.
			if(lastCha == lastCha2)
			  pre = fanStr;
			else if(lastCha > lastCha2)
			  pre = tempStr.substring(0,lastCha + "<+>".length()) + fanStr;
			else
			  pre = tempStr.substring(0,lastCha2 + "<->".length()) + fanStr;
			
			str = pre + strInner + rowTail + strBehind.substring(a2,strBehind.length());
			
			// The search resumes after the finished table, so its cells, including the empty first
			// and last ones that use the bare <fo:table-cell> tag, are not processed again.
			cellBeginIndex = str.indexOf("<fo:table-cell>",(pre + strInner + rowTail).length());
			cellCloseIndex = str.indexOf("</fo:table-cell>",cellBeginIndex + 1);

			
		}
		
		return str;	
    	
    }
   
   
    /**
     * Replaces each beginStr...closeStr pair with an fo:inline carrying the matching attribute:
     * italic for tags starting with "<I", bold for <D1>, underline for <U>, superscript for <H>
     * and subscript for <L>. "<D1>ab<D>" becomes <fo:inline font-weight="bold">ab</fo:inline>, a
     * pair with empty content is removed, and a tag without a partner after it is left as is.
     */
    private String formatAnalyse1(String str,String beginStr,String closeStr){
    	
    	int cellBeginIndex = -1,cellCloseIndex = -1;
    	int cellBeginIndex1 = 0;
    	String result,strBrofe,strBehind;
    	
    	cellBeginIndex = str.indexOf(beginStr,-1);
		cellCloseIndex = str.indexOf(closeStr,cellBeginIndex + 1);
		
		
		while(cellBeginIndex >= 0 && cellCloseIndex > cellBeginIndex){
			
			cellBeginIndex1 = cellBeginIndex;
			strBrofe = str.substring(0,cellBeginIndex);
			strBehind = str.substring(cellCloseIndex + closeStr.length(),str.length());
			result = str.substring(cellBeginIndex + beginStr.length(),cellCloseIndex);
			
            if(beginStr.startsWith("<I")){
            	if(result.equals("")){
            	}else{
            		result = "<fo:inline font-style=\"italic\">" + result + "</fo:inline>";
            	}
            }else if(beginStr.equals("<D1>")){
            	if(result.equals("")){
            	}else{
            		result = "<fo:inline font-weight=\"bold\">" + result + "</fo:inline>";
            	}
            }else if(beginStr.equals("<U>")){
            	if(result.equals("")){
            	}else{
            		result = "<fo:inline text-decoration=\"underline\">" + result + "</fo:inline>";
            	}
            }else if(beginStr.equals("<H>")){
            	if(result.equals("")){
            	}else{
            		result = "<fo:inline vertical-align=\"super\" font-size=\"smaller\">" + result + "</fo:inline>";
            	}
            }else if(beginStr.equals("<L>")){
            	if(result.equals("")){
            	}else{
            		result = "<fo:inline vertical-align=\"sub\" font-size=\"smaller\">" + result + "</fo:inline>";
            	}
            }
            
			
				str = strBrofe + result + strBehind;
				
				// The search restarts one character after where the replaced pair began, so pairs
				// inside the new fo:inline content are still converted.
				cellBeginIndex = str.indexOf(beginStr,cellBeginIndex1 + 1);
				cellCloseIndex = str.indexOf(closeStr,cellBeginIndex + 1);
				result = "";
			}
		return str;
	}
    
    
    /**
     * Converts each "<font ...>text</font>" pair into an fo:inline. The attribute name is the text
     * after "<font " up to and including the first '=', and the value runs to the next '>'. "<font
     * color=red>t</font>" gives color="red"; any other name is taken as a size and mapped as in
     * sub_supProcess, so "<font size=+2>t</font>" gives font-size="20pt".
     */
    private String formatAnalyse2(String str,String beginStr,String closeStr){
    	
    	int cellBeginIndex = -1,cellCloseIndex = -1;
    	int cellBeginIndex1 = 0;
    	String subTitle,subBeginStr,subCloseStr,strInner,sizeStyle;
    	
    	cellBeginIndex = str.indexOf(beginStr,-1);
		cellCloseIndex = str.indexOf(closeStr,cellBeginIndex + 1);
		
		
		while(cellBeginIndex >= 0 && cellCloseIndex > cellBeginIndex){
			
			int lastIndex1;
			cellBeginIndex1 = cellBeginIndex;
			lastIndex1 = str.indexOf("=",cellBeginIndex1);
			subTitle = str.substring(cellBeginIndex1 + beginStr.length(),lastIndex1 + 1);
			lastIndex1 = str.indexOf(">",cellBeginIndex);
			subBeginStr = str.substring(cellBeginIndex1 + beginStr.length() + subTitle.length(),lastIndex1);
			subCloseStr = str.substring(lastIndex1 + 1, cellCloseIndex);
			
			if(subTitle.equals("color=")){
				strInner = "<fo:inline color=\"" + subBeginStr + "\">" + subCloseStr + "</fo:inline>";
				
			}else{
				sizeStyle = subBeginStr;
				if(sizeStyle.equals("+5"))
				   sizeStyle = "35pt";
				else if(sizeStyle.equals("+4"))
					sizeStyle = "30pt";
				else if(sizeStyle.equals("+3"))
					sizeStyle = "25pt";
				else if(sizeStyle.equals("+2"))
					sizeStyle = "20pt";
				else if(sizeStyle.equals("+1"))
					sizeStyle = "15pt";
				else if(sizeStyle.equals("+0"))
					sizeStyle = "10pt";
				else if(sizeStyle.equals("-1"))
					sizeStyle = "9pt";
				else if(sizeStyle.equals("-2"))
					sizeStyle = "8pt";
				else if(sizeStyle.equals("-3"))
					sizeStyle = "7pt";
				
				strInner = "<fo:inline font-size=\"" + sizeStyle + "\">" + subCloseStr + "</fo:inline>";
			}
				
				str = str.substring(0,cellBeginIndex) + strInner + str.substring(cellCloseIndex + closeStr.length(),str.length());
				
				cellBeginIndex = str.indexOf(beginStr,cellBeginIndex1 + 1);
				cellCloseIndex = str.indexOf(closeStr,cellBeginIndex + 1);
			}
		return str;
	}
    
    // Turns the <+> and <-> markers next to each table into cell borders.
    private String table_left_right_process(String str){
    	
    	String tableBegin = "<fo:table>";
		String tableClose = "</fo:table>";
		String strBrofe,strInner,strBehind;
		int tableBeginIndex,tableCloseIndex;
		Vector vector = new Vector();
		
		
		tableBeginIndex = str.indexOf(tableBegin,-1);
		tableCloseIndex = str.indexOf(tableClose,tableBeginIndex + 1);
		while(tableBeginIndex >= 0 && tableCloseIndex > tableBeginIndex){
			
			strInner = str.substring(tableBeginIndex,tableCloseIndex + tableClose.length());
			strBrofe = str.substring(0,tableBeginIndex);
			strBehind = str.substring(tableCloseIndex + tableClose.length(),str.length());
			int cell = -1;
			// Only the last tag before the table matters; sup_subTable leaves a marker directly in
			// front of each table it builds, and that marker is replaced by the end of the current
			// cell and the start of the cell that holds the table.
			cell = searchLast(strBrofe,"<");
			if(cell >= 0){
				if(strBrofe.charAt(cell + 1) == '+'){
					// A <+> opens a cell with a right border while another <+> follows later; the
					// last <+> opens a cell with no border, and <EndPlusFlag> is appended so
					// generate knows this last marker is already handled.
					if(strBehind.indexOf("<+>",0) >= 0){
						strBrofe = strBrofe.substring(0,cell) + 
						           "<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block>";
					}else{
						strBrofe = strBrofe.substring(0,cell) + 
				                   "<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block>";
				        strBehind = strBehind + "<EndPlusFlag>";
					}
					
			    }else if(strBrofe.charAt(cell + 1) == '-'){
				    // A <-> gives the cell holding the table a full border.
				    strBrofe = strBrofe.substring(0,cell) + 
				         "<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>";
			    }
			}
			
			int cell1 = -1,cell2 = -1;
			String gapStr1 = "";
			cell1 = strBehind.indexOf("<",0);
			cell2 = strBehind.indexOf("<fo:table>");
			// After the table, the first tag is examined; a marker directly followed by another
			// table, which then starts three characters later, just ends this cell and opens the
			// next one, with no leader.
			if(cell1 >= 0){
				if(cell2 == cell1 + 3){
					if(strBehind.charAt(cell1 + 1) == '+'){
						gapStr1 = "</fo:block></fo:table-cell><fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block>";
						strBehind = strBehind.substring(0,cell1) + gapStr1 + strBehind.substring(cell1 + 3,strBehind.length());
					}else if(strBehind.charAt(cell1 + 1) == '-'){
					    gapStr1 = "</fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>";
					    strBehind = strBehind.substring(0,cell1) + gapStr1 + strBehind.substring(cell1 + 3,strBehind.length());
					}
				}else if(strBehind.charAt(cell1 + 1) == '+'){
					// A <+> followed by more text becomes a cell boundary with a leader; the last
					// <+> again yields a borderless cell and the end flag.
					String tempStr1 = "<+>";
				    tempStr1 = strBehind.substring(cell1 + tempStr1.length(),strBehind.length());
				    
					if(tempStr1.indexOf("<+>",0) == -1){
						
						gapStr1 = "</fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block><fo:leader></fo:leader>";
						strBehind = strBehind.substring(0,cell1) + gapStr1 + strBehind.substring(cell1 + 3,strBehind.length()) +  "<EndPlusFlag>";
					}else{
						gapStr1 = "</fo:block></fo:table-cell><fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block>" +
				                  "<fo:leader></fo:leader>";
				        strBehind = strBehind.substring(0,cell1) + gapStr1 + strBehind.substring(cell1 + 3,strBehind.length());
					}
				    
				}else if(strBehind.charAt(cell1 + 1) == '-'){
					gapStr1 = "</fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>" + 
			        "<fo:leader></fo:leader>";
			        strBehind = strBehind.substring(0,cell1) + gapStr1 + strBehind.substring(cell1 + 3,strBehind.length());
				}
				// The finished part, up to and including the new boundary, is stored, and the
				// search goes on in the remaining text, so each table's markers are handled once.
				vector.add(strBrofe + strInner + strBehind.substring(0,cell1) + gapStr1);
				str = strBehind.substring(cell1 + gapStr1.length(),strBehind.length());
			}else{
				vector.add(strBrofe + strInner);
				str = strBehind;
			}
			
			tableBeginIndex = -1;
			tableBeginIndex = str.indexOf(tableBegin,-1);
			tableCloseIndex = str.indexOf(tableClose,tableBeginIndex + 1);
			
		}
		if(!str.equals("")){
			vector.add(str);
		}
		return getStrFromVector(vector);
    }
    
    // Turns repeated spaces outside of tags into non-breaking spaces.
    private String spaceProcess(String str){
    	
    	int i = 0;
    	String result = "";
    	String temp,temp1;
    	int len = str.length();
    	int allNum = 0;
    	int leftNum = 0;
    	
    	for(i=0;i<len;i++){
    		
    		// temp is the single character at i, since allNum equals i whenever the body starts.
    		temp = str.substring(allNum,i+1);
    		// leftNum counts '<' minus '>', so spaces inside tags, such as those between
    		// attributes, stay as they are.
    		if(temp.equals("<")){
    			leftNum += 1;
    		}else if(temp.equals(">")){
    			leftNum -= 1;
    		}else if(temp.equals(" ")){
    			if(leftNum <= 0){
    		      if(i+1 < len){
    		    	 temp1 = "";
    		    	 
    			     // Of two spaces in a row, the first becomes a non-breaking space, the second
    			     // stays, and i skips past it; a space that follows a space, such as the third
    			     // of three, also becomes non-breaking. So "a  b" becomes a, a non-breaking
    			     // space, a space and b, and a single space is kept.
    			     if(str.substring(allNum + 1,i+2).equals(" ")){
    			    	temp = "<fo:character character=\"&#160;\"/> ";
    			  	    i++;
    			     }else{
    			    	 if(i-1 >= 0)
    			    	   temp1 = str.substring(i-1,i);
    			    	 
    			    	 if(temp1.equals(" ")){
    			    	     temp = "<fo:character character=\"&#160;\"/>"; 
    			    	 }
    			     }
    		      }else{
    		    	  temp1 = "";
   	    		      if(i-1 >= 0)
   	    		         temp1 = str.substring(i-1,i);
   	    		  
    		    	  if(temp1.equals(" ")){
   			    	    temp = "<fo:character character=\"&#160;\"/>"; 
   			          }
    		      }
    			  
    		    }
    		}
    		
    		result += temp;
    		allNum = i + 1;
    	}
    	
    	return result;
    }
    
    
    /**
     * Replaces every occurrence of each singleMap key with its value wrapped in an fo:inline using
     * the gdtex font family; keys are applied one after another in the TreeMap's sorted order.
     */
    private String replaceToGdt(String str){
    	
    	Object key_value;
    	String keyMe;
    	String tempStr = str;
    	Object[] keys = singleMap.keySet().toArray();
    	
    	if(keys != null){
    		for(int i=0;i<keys.length;i++){
    			key_value = singleMap.get(keys[i]);
    			keyMe = "";
    			keyMe += keys[i];
    			tempStr = replaceString(tempStr,keyMe,"<fo:inline font-family=\"gdtex\">"+key_value+"</fo:inline>");
    		}
    	}
    	
    	return tempStr;
    }
    
    
    /**
     * Concatenates the vector's strings in order; an empty vector gives an empty string.
     */
    private String getStrFromVector(Vector vector){
    	
    	String postStr = "";
    	String str;
    	
    	for(int i=0;i<vector.size();i++){
    		
    		str = (String)vector.get(i);
    		postStr = postStr + str;
    	}
    	return postStr;
    }
    
    
    /**
     * Prints each element with its index, for the DEBUG output.
     */
    private void printVector(Vector vector){
    	
    	for(int i=0;i<vector.size();i++){
    		System.out.println(i + ":\t" + (String)vector.get(i));
    	}
    }
    
    
    /**
     * Removes the last <+> when nothing but format tags follows it: a string ending in <+> loses
     * that marker, and "a<+><D>" becomes "a<D>". A <+> at index 0, or one followed by text or a
     * symbol code, is kept.
     */
    private String eliminateEndPlus(String str){
    	String tempStr;
    	
    	if(str.endsWith("<+>")){
			str = cutTail(str,"<+>");
		}else{
			int cell = -1;
			cell = searchLast(str,"<+>");
			if(cell > 0){
				  tempStr = str.substring(cell + "<+>".length(),str.length());
			      boolean symbol = validity(tempStr);
			      if(symbol == false){
				     str = str.substring(0,cell) + tempStr;
			      }
			}
		}
    	
    	return str;
    }
    
    
    /**
     * Removes the first startStr when only format tags come before it: "<+>a" and "<D1><+>a" lose
     * the marker, while "x<+>a" and "<&7><+>a" keep it. Tags are stripped from the end of the
     * prefix one at a time until text, a symbol tag or a non-tag ending shows up.
     */
    private String eliminateStartstr(String str,String startStr){
    	
    	String tempStr = "";
    	int cell = -1;
    	boolean symbol_ = false;
    	
    	if(str.startsWith(startStr)){
			str = cutHead(str,startStr);
		}else{
			cell = -1;
			cell = str.indexOf(startStr,0);
			if(cell > 0){
				tempStr = str.substring(0,cell);
			    symbol_ = false;
			  
			    while(!tempStr.equals("") && symbol_ == false){
			    	if(tempStr.endsWith(">")){
			    		cell = searchLast(tempStr,"<");
		                if(tempStr.charAt(cell + 1) != '&' && tempStr.charAt(cell + 1) != '#'
		                   && tempStr.charAt(cell + 1) != '$' && tempStr.charAt(cell + 1) != 'J'
		                   && tempStr.charAt(cell + 1) != '(' && tempStr.charAt(cell + 1) != ')'
		                   && tempStr.charAt(cell + 1) != 'O' && tempStr.charAt(cell + 1) != 'M'
		                   && tempStr.charAt(cell + 1) != 'E' && tempStr.charAt(cell + 1) != 'S'
		                   && tempStr.charAt(cell + 1) != 'P'){
				                tempStr = tempStr.substring(0,cell);
			            }else
			        	   symbol_ = true;
		            }else
		        	   symbol_ = true;
			    }
			    if(symbol_ == false)
			       str = cutHead(str,startStr);
			}
		}
    	
    	return str;
    }
    
    
    /**
     * Removes the first occurrence of cutStr wherever it is; the string is returned unchanged when
     * there is none.
     */
    private String cutHead(String str,String cutStr){
    	
    	int cell = -1;
    	cell = str.indexOf(cutStr,0);
    	if(cell >= 0){
    		str = str.substring(0,cell) + str.substring(cell + cutStr.length(),str.length());
    	}
    	return str;
    }
    
    
    /**
     * Removes the last occurrence of cutStr, as found by searchLast.
     */
    private String cutTail(String str,String cutStr){
    	
    	int cell = searchLast(str,cutStr);
    	if(cell >= 0){
    		str = str.substring(0,cell) + str.substring(cell + cutStr.length(),str.length());
    	}
    	return str;
    }
    
    
    /**
     * Returns the index of the last occurrence, or -1 when keyWord is absent; the scan moves one
     * character past each match, so overlapping matches are also found.
     */
    private int searchLast(String str,String keyWord){
    	
    	int last = -1;
    	int position = -1;
    	
    	position = str.indexOf(keyWord,last);
    	while(position >= 0){
       		last = position;
       		position = str.indexOf(keyWord,last + 1);
       	}
    	return last;
    }
    
    
    /**
     * Replaces every occurrence of orgin, matched as plain text rather than as a regular
     * expression; the scan resumes at the start of each inserted text, so the replacement must not
     * contain orgin.
     */
    private static String replaceString(String str, String orgin, String replace) {
        String result = str;
        for (int i = result.indexOf(orgin, 0); i > -1; i = result
                .indexOf(orgin, i)) {
            result = result.substring(0, i) + replace
                    + result.substring(i + orgin.length(), result.length());
        }
        return result;
    }
   
   
   
   // GDT symbol codes and the characters of the gdtex font that show them
   static {
	   
	   singleMap.put("<&7>","&#x007F;");
	   singleMap.put("<&8>","&#x00A1;");
	   singleMap.put("<&2>","&#x0081;");
	   singleMap.put("<&6>","&#x00A2;");
	   singleMap.put("<&3>","&#x00A3;");
	   singleMap.put("<&9>","&#x00A4;");
	   singleMap.put("<&4>","&#x00A5;");
	   singleMap.put("<&13>","&#x00A6;");
	   singleMap.put("<&12>","&#x00A7;");
	   singleMap.put("<&10>","&#x00AF;");
	   singleMap.put("<&5>","&#x00A8;");
	   singleMap.put("<E>","&#x00B0;");
	   singleMap.put("<M>","&#x00FD;");
	   singleMap.put("<O>","&#x00EB;");
	   // Some codes share a character: <&f> and <&F>, each pair of <#..> codes that differ only in
	   // case, and <&5> and <J>.
	   singleMap.put("<&f>","&#x00B1;");
	   singleMap.put("<&F>","&#x00B1;");
	   singleMap.put("<&T>","&#x00B3;");
	   singleMap.put("<&S>","&#x00EF;");
	   singleMap.put("<&E>","&#x00B5;");
	   singleMap.put("<P>","&#x00B2;");
	   singleMap.put("$u","q");
	   singleMap.put("<&11>","&#x00A9;");
	   singleMap.put("<S>","&#x00B4;");
	   singleMap.put("<&15>","&#x00AB;");
	   singleMap.put("<&1>","&#x00B6;");
	   singleMap.put("<#b>","&#x00FC;");
	   singleMap.put("<#B>","&#x00FC;");
	   singleMap.put("<#c>","&#x00C7;");
	   singleMap.put("<#C>","&#x00C7;");
	   singleMap.put("<#d>","&#x00E9;");
	   singleMap.put("<#D>","&#x00E9;");
	   singleMap.put("<#e>","&#x00E2;");
	   singleMap.put("<#E>","&#x00E2;");
	   singleMap.put("<#g>","&#x00E4;");
	   singleMap.put("<#G>","&#x00E4;");
	   singleMap.put("<#F>","&#x00E0;");
	   singleMap.put("<#h>","&#x00E5;");
	   singleMap.put("<(>","&#x00B7;");
	   singleMap.put("<)>","&#x00B8;");
	   singleMap.put("<$t>","&#x00E7;");
	   singleMap.put("<$S>","&#x00EA;");
	   singleMap.put("<J>","&#x00A8;");
	   singleMap.put("<&SF>","&#x00B9;");
   }
   
   
   /**
    * Builds the FO text piece by piece: each single line becomes a one-row table whose cells
    * follow the column markers, two-line tables and filler blocks pass through, and every piece
    * gets the align wrapper when one was found. The result replaces code, so generate is meant to
    * run once per instance.
    */
   public String generate(){
	    
	    Vector vector1;
	    Vector vector2;
		String str2;
		String str3;
		String postStr = "";
		String symbolStr = "";
		String pre = "";
		String endSym = "";
		
		int endSymBeginIndex = -1,endSymCloseIndex = -1,cell = -1;
		
		// Only the first <align ...>...</align> counts: the text after "<align " up to '>' becomes
		// the text-align value (for example "center" from "<align center>"), everything outside
		// the pair is dropped, and a newline is appended to the inner text.
		endSymBeginIndex = code.indexOf("<align ");
		endSymCloseIndex = code.indexOf("</align>");

		if(endSymBeginIndex >= 0 && endSymCloseIndex > endSymBeginIndex){
			cell = code.indexOf(">",endSymBeginIndex);
			pre = code.substring(endSymBeginIndex + "<align ".length(),cell);
			code = code.substring(cell + 1,endSymCloseIndex) + "\n";
			// symbolStr and endSym wrap each output piece separately; without an align pair both
			// stay empty.
			symbolStr = "<fo:table-and-caption text-align=\"" + pre + "\">" + 
			        "<fo:table>" + 
			        "<fo:table-body>" + 
			        "<fo:table-row>" + 
			        "<fo:table-cell>";
			endSym = "</fo:table-cell></fo:table-row></fo:table-body></fo:table></fo:table-and-caption>";
		}
		
		// The break itself is dropped, and extra consecutive breaks become empty blocks with a
		// leader, which lever1Seperation returns as pieces of their own.
		str2 = encapsulLineBreak(code,"\n","","<fo:block> <fo:leader/> </fo:block>");
		str3 = str2;
		
		// Before the split at <HEAD>/<TAIL>, every format pair that crosses a line break is closed
		// at the line end and reopened on the next line: "<U>a\nb<U>" ends as "<U>a<U>" and
		// "<U>b<U>". Without this, a piece would hold an opening tag without its closing one.
		str3 = FormatComplete2(FormatComplete1(FormatComplete1(FormatComplete1(FormatComplete1(FormatComplete1(
   		       str3,"<I20.000000>","<I0>","<HEAD>","<TAIL>"),"<D1>","<D>","<HEAD>","<TAIL>"),"<U>","<U>","<HEAD>","<TAIL>")
   		       ,"<H>","<H>","<HEAD>","<TAIL>"),"<L>","<L>","<HEAD>","<TAIL>"),"<font ","</font>","<HEAD>","<TAIL>");
		
		
		vector1 = lever1Seperation(str3);
		
		if(DEBUG)printVector(vector1);
		
		for(int i=0;i<vector1.size();i++){
			
			int symbolBegin = -1;
			int symbolEnd = -1;
			String resultStr_ = "";
			String resultStr;
			str2 = (String)vector1.get(i);
			
			// The same is done at the edges of each two-line section, so the section and the text
			// around it each hold whole pairs before lever2Seperation cuts them apart.
			str2 = FormatComplete1(str2,"<I20.000000>","<I0>","<&60><+>","<+><&90>");
		    str2 = FormatComplete1(str2,"<D1>","<D>","<&60><+>","<+><&90>");
		    str2 = FormatComplete1(str2,"<U>","<U>","<&60><+>","<+><&90>");
		    str2 = FormatComplete1(str2,"<H>","<H>","<&60><+>","<+><&90>");
		    str2 = FormatComplete1(str2,"<L>","<L>","<&60><+>","<+><&90>");
		    str2 = FormatComplete2(str2,"<font ","</font>","<&60><+>","<+><&90>");
		    
		    vector2 = lever2Seperation(str2);
		    
		    
		    if(DEBUG)printVector(vector2);
		    
		    // Filler pieces from encapsulLineBreak start with "<fo:block>" and are emitted
		    // unchanged, only wrapped for alignment.
		    if(!str2.startsWith("<fo:block>")){
		    
		    for(int j = 0;j<vector2.size();j++){
			    str2 = (String)vector2.get(j);
			    
			    // Two-line tables built by lever2Seperation also start with "<fo:block>" and pass
			    // through; every other piece is a single line whose <+> and <-> markers become
			    // cell boundaries.
			    if(!str2.startsWith("<fo:block>")){
			    	str2 = frameProcess(str2);
				    if(DEBUG){
				    System.out.println("=====process <&70><+> ======");
				    System.out.println(str2);
				    System.out.println("=============");}
				    
					// Runs of <+> are collapsed, so consecutive markers do not make empty cells.
					str2 = specialReplace(str2,"<+>","<+>","");
				    if(DEBUG){
				    System.out.println("=====delete extra <+> ======");
				    System.out.println(str2);
				    System.out.println("=============");}
				  
				    // Sub/sup tags are put into cells before the pairs are split around cells, so
				    // each cell gets its own copy of the surrounding format tags for
				    // sub_supProcess to read.
				    str2 = encapsuleSubSup(str2,"<fo:table-cell>","</fo:table-cell>");
				    str2 = FormatComplete2(str2,"<font ","</font>","<fo:table-cell>","</fo:table-cell>");
					str2 = FormatComplete1(str2,"<I20.000000>","<I0>","<fo:table-cell>","</fo:table-cell>");
					str2 = FormatComplete1(str2,"<D1>","<D>","<fo:"+"table-cell>","</fo:table-cell>");
					str2 = FormatComplete1(str2,"<U>","<U>","<fo:table-cell>","</fo:table-cell>");
					str2 = FormatComplete1(str2,"<H>","<H>","<fo:table-cell>","</fo:table-cell>");
					str2 = FormatComplete1(str2,"<L>","<L>","<fo:table-cell>","</fo:table-cell>");
					if(DEBUG){
				    System.out.println("=====encapsulate sub and sup======");
				    System.out.println(str2);
				    System.out.println("=============");}
					
					// Pairs are then split around each <+> and <-> marker, so every future cell
					// holds whole pairs when they become fo:inline elements.
					str2 = FormatComplete4(str2,"<font ","</font>","<+");
				    str2 = FormatComplete3(str2,"<I20.000000>","<I0>","<+");
				    str2 = FormatComplete3(str2,"<D1>","<D>","<+");
				    str2 = FormatComplete3(str2,"<U>","<U>","<+");
				    str2 = FormatComplete3(str2,"<H>","<H>","<+");
				    str2 = FormatComplete3(str2,"<L>","<L>","<+");
				    
				    str2 = FormatComplete4(str2,"<font ","</font>","<-");
				    str2 = FormatComplete3(str2,"<I20.000000>","<I0>","<-");
				    str2 = FormatComplete3(str2,"<D1>","<D>","<-");
				    str2 = FormatComplete3(str2,"<U>","<U>","<-");
				    str2 = FormatComplete3(str2,"<H>","<H>","<-");
				    str2 = FormatComplete3(str2,"<L>","<L>","<-");
				    
				    if(DEBUG){
				    System.out.println("=====format supply======");
				    System.out.println(str2);
				    System.out.println("=============");}
				    
				    str2 = sub_supProcess(str2);
				    if(DEBUG){
				    System.out.println("=====analyse sub and sup======");
				    System.out.println(str2);
				    System.out.println("=============");}
				    
				    str2 = formatAnalyse2(str2,"<font ","</font>");
				    str2 = formatAnalyse1(str2,"<I20.000000>","<I0>");
				    str2 = formatAnalyse1(str2,"<D1>","<D>");
				    str2 = formatAnalyse1(str2,"<U>","<U>");
				    str2 = formatAnalyse1(str2,"<H>","<H>");
				    str2 = formatAnalyse1(str2,"<L>","<L>");
				    
				    if(DEBUG){
				    System.out.println("=====format replacement======");
				    System.out.println(str2);
				    System.out.println("=============");}
				    
				    str2 = sup_subTable(str2);
				    if(DEBUG){
					System.out.println("=====encapsulate sub_sup in a table======");
					System.out.println(str2);
					System.out.println("=============");}
				    
				    // The first marker decides the first cell: a <+> gives it a right border, a
				    // <-> at index 0 is removed and gives a full border, and a later <-> or no
				    // marker at all gives no border. So "a<+>b" starts with a right-bordered cell
				    // and "<->a<+>b" with a fully bordered one.
				    symbolBegin = str2.indexOf("<+>",0);
				    symbolEnd = str2.indexOf("<->",0);
				    
				    // choose the border of the first cell from the first marker
				    if(symbolBegin != symbolEnd){
				    	if(symbolBegin < symbolEnd){
				    		if(symbolBegin == -1){
				    			if(symbolEnd == 0){
				    			   resultStr = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>" + str2.substring("<->".length(),str2.length());
				    			}else{
				    			   resultStr = "<fo:table-cell display-align=\"center\"><fo:block>" + str2;
				    			}
				    		}else{
				    		   resultStr = "<fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block>" + str2;
				    		}
				    	}else if(symbolEnd == -1){
				    		resultStr = "<fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block>" + str2;
				    	}else if(symbolEnd == 0){
				    		resultStr = "<fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>" + str2.substring("<->".length(),str2.length());
				    	}else{
				    		resultStr = "<fo:table-cell display-align=\"center\"><fo:block>" + str2;
				    	}
				    }else{
			    		resultStr = "<fo:table-cell display-align=\"center\"><fo:block>" + str2;
			    	}
					
					if(DEBUG){
					System.out.println("=====add appropriate head======");
					System.out.println(resultStr);
					System.out.println("=============");}
					
					// A trailing <+> would open an empty last cell, so it is dropped, and
					// eliminateEndPlus also drops a last <+> followed only by format tags.
					if(resultStr.endsWith("<+>")){
						resultStr = resultStr.substring(0,resultStr.length() - "<+>".length());
					}
					str2 = eliminateEndPlus(resultStr);
				    
				    
					
					if(DEBUG){
					System.out.println("=====eliminate end <+>======");
					System.out.println(str2);
					System.out.println("=============");}
					
					
					
					// Markers next to the inline tables from sup_subTable become cell boundaries
					// here; a last <+> handled this way leaves <EndPlusFlag> at the end.
					str2 = table_left_right_process(str2);
					
					if(DEBUG){
					System.out.println("=====process table left and right======");
					System.out.println(str2);
					System.out.println("=============");}
					
					symbolBegin = str2.indexOf("<+>",0);
					symbolEnd = str2.indexOf("<->",0);
					
					// When the first <-> comes before any <+> and only tags precede it, it becomes
					// a cell boundary without the leader that the general replacement below puts
					// in front of it.
					if(symbolBegin != symbolEnd && symbolBegin > symbolEnd && symbolEnd >= 0){
						String ssss = str2.substring(0,symbolEnd);
						if(!validity(ssss))
							str2 = ssss + 
							"</fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block>" +
							"<fo:leader></fo:leader>" + str2.substring(symbolEnd + "<->".length(),str2.length());
					}
					
					// The flag means the last <+> was already turned into a borderless cell, so
					// the flag is only removed.
					if(str2.endsWith("<EndPlusFlag>")){
					  str2 = str2.substring(0,str2.indexOf("<EndPlusFlag>")) ;
				    }else
				    { 
					  int num = -1;
					  // Otherwise the last <+> opens a cell without border, so the last column has
					  // no line on its right: "a<+>b<+>c" gives cells a and b with right borders
					  // and c without.
					  num = searchLast(str2,"<+>");
					  if(num > 0){
						  str2 = str2.substring(0,num) + "<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell display-align=\"center\"><fo:block>" +
						         "<fo:leader></fo:leader>" + str2.substring(num + "<+>".length(),str2.length());
					  }
				    }
					if(DEBUG){
					System.out.println("=====process end <+>======");
					System.out.println(str2);
					System.out.println("=============");}
					
					// Each remaining <+> ends a cell and opens one with a right border, and each
					// <-> opens one with a full border; an empty leader goes on both sides of the
					// boundary.
					str2 = replaceString(str2,"<+>","<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell border-right=\"black solid 1px\" display-align=\"center\"><fo:block><fo:leader></fo:leader>");
				    str2 = replaceString(str2,"<->","<fo:leader></fo:leader></fo:block></fo:table-cell><fo:table-cell border=\"black solid 1px\" display-align=\"center\"><fo:block><fo:leader></fo:leader>");
				    // The first cell was opened through resultStr, so only the last one needs
				    // closing here.
				    str2 = str2 + "</fo:block></fo:table-cell>";
				    
				    if(DEBUG){
					System.out.println("===== generate vertial line========");
					System.out.println(str2);
					System.out.println("=============");}
				    
				    str2 = "<fo:block><fo:table><fo:table-body><fo:table-row>" + str2 +
				           "</fo:table-row></fo:table-body></fo:table></fo:block>";
				    
				    if(DEBUG){
					System.out.println("===== The last str========");
					System.out.println(str2);
					System.out.println("=============");}
			    }
			    
			    // Each piece is wrapped in the align table on its own, so several lines become
			    // several aligned tables.
			    str2 = symbolStr + str2 + endSym;
			    resultStr_ += str2;
		    }
		    
		    }else{
		       str2 = symbolStr + str2 + endSym;
			   resultStr_ += str2;	
		    }
		    
		    postStr += resultStr_;
		}
		code = postStr;
		
		
	    // spaceProcess runs after the symbol replacement and leaves alone the spaces inside the
	    // fo:inline tags added there, since they lie between '<' and '>'.
	    code = replaceToGdt(code);
	    code = spaceProcess(code);
	    
	    if(DEBUG){
		System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%");
		System.out.println(code);}
		return code;
	   
   }
   
   /**
    * Wraps the whole output in one more fo:block; it calls generate, so it shares generate's
    * once-per-instance rule.
    */
   public String generateBlock(){
	    return "<fo:block>" + this.generate() + "</fo:block>";
	}
   
   
   
   
   
   /**
    * Returns the normalized input before generate runs and the generated output after it.
    */
   public String getCode(){
	    return code;
	}


   /**
    * Records an opening tag found by the stack-based methods: its prefix such as "<font ", the
    * style text up to '>' and its index in the string being searched when it was pushed.
    */
   class StyleString{
    	
    	String prefix;
    	String style;
    	int position;
    	
    	public StyleString(String prefix,String style,int position){
    		this.prefix = prefix;
    		this.style = style;
    		this.position = position;
    	}
    	
    	public String getStr(){
    		return prefix;
    	}
    	
    	public String getStyle(){
    		return style;
    	}
    	
    	public int getPosition(){
    		return position;
    	}
    	
    	public void setStr(String prefix){
    		this.prefix = prefix;
    	}
    	
    	public void setStyle(String style){
    		this.style = style;
    	}
    	
    	public void setPosition(int position){
    		this.position = position;
    	}
    }


	/**
	 * Builds a fresh instance for each call, so generate runs once on that instance; code must not
	 * be null.
	 */
	public static String generateFO(String code){
		GenerateGDTFO fo = new GenerateGDTFO(code.toString());
		return fo.generateBlock();
	}


}
