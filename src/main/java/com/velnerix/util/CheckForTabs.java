/*
 * Command-line tool that counts tab characters in one text file and, on request, rewrites it with
 * each tab expanded to spaces up to the next tab stop and trailing blanks removed from every line.
 * main reads key=value options and takes the last argument without '=' as the file name. It builds
 * the cleaned text in memory while counting, and writes it back only after reading ends;
 * trimWhitespace strips each line.
 */
package com.velnerix.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

/**
 * Class to scan java source code for tabs...
 */
public class CheckForTabs {
	public CheckForTabs() {
	}

	public static void main(String args[]) {
		BufferedReader		br;
		FileReader			fr;
		File					f;
		FileWriter			fw;
		BufferedWriter		bw;
		String				line;
		StringBuffer		cleanedFile;
		StringBuffer		trimmedLine;
		String				fillString;
		String				s;
		int					tabCount;
		boolean				clean;
		boolean				cleaned;
		String				lineFragment1;
		String				lineFragment2;
		StringTokenizer	st;
		int					numTokens;
		int					index;
		String				token;
		String				lastToken;
		int					tabSize;
		int					blanks;

		tabSize	= 4;

		lastToken	= null;
		tabCount		= 0;
		clean			= false;
		cleaned		= false;
		cleanedFile	= null;

		// Option errors, such as "clean" with no value or a non-numeric tabsize, are swallowed and
		// the earlier setting is kept.
		for (int i = 0; i < args.length; i++) {

			try {

				if (args[i].indexOf('=') == -1) {
					lastToken	= args[i];
				} else {
					st				= new StringTokenizer(args[i], "=");
					numTokens	= st.countTokens();
					for (int j = 0; j < numTokens; j++) {
						token	= st.nextToken();
						if (token.equals("clean")) {
							// Any value containing a lowercase t turns cleaning on, so "true" does
							// and "false" does not.
							clean	= st.nextToken().indexOf("t") >= 0;
							j			= numTokens;
						} else if (token.equals("tabsize")) {
							tabSize	= Integer.valueOf(st.nextToken()).intValue();
							j				= numTokens;
						}
					}
				}

			} catch (Exception e) {}
		}

		if (lastToken == null) {
			System.out.println("Usage:  CheckForTabs clean={true/[false]} tabsize=[4] <filename>\n\n");
		} else {

			try {

				f							= new File(lastToken);
				fr							= new FileReader(f);
				br							= new BufferedReader(fr);

				while ((line = br.readLine()) != null) {

					index	= line.indexOf('\t');
					while (index >= 0) {

						tabCount++;
						// replace the tab by blanks up to the next tab stop
						blanks	= tabSize - (index - ((index / tabSize) * tabSize));
						s		= null;
						if (index > 0) {
							s	= line.substring(0, index);
						}
						lineFragment1	= s;
						s					= null;
						if (index + 1 <= line.length() - 1) {
							s	= line.substring(index + 1, line.length());
						}
						lineFragment2	= s;
						fillString		= null;
						for (int j = 1; j <= blanks; j++) {
							if (fillString != null) {
								fillString	= new StringBuffer(" ").append(fillString).toString();
							} else {
								fillString	= " ";
							}
						}
						line	= (lineFragment1 != null) ? new StringBuffer(lineFragment1).append(fillString).toString() : fillString;
						line	= (lineFragment2 != null) ? new StringBuffer().append(line).append(lineFragment2).toString() : line;
						// The search restarts on the rebuilt line, which has one tab fewer on each
						// pass, so the loop ends.
						index	= line.indexOf('\t');

					}

					trimmedLine	= new StringBuffer(trimWhitespace(line));
					if (cleanedFile == null) {
						cleanedFile	= trimmedLine;
					} else {
						// Lines are rejoined with '\n', with none after the last line.
						cleanedFile.append('\n');
						cleanedFile.append(trimmedLine);
					}

				}

				br.close();

				// The file is rewritten only when tabs were found; trailing blanks alone never
				// cause a write.
				if (clean && tabCount > 0) {
					if (f.canWrite()) {
						fw							= new FileWriter(f);
						bw							= new BufferedWriter(fw);
						s							= new String(cleanedFile);
						bw.write(s, 0, s.length());
						bw.close();
						// cleaned is set only after the writer closes, so an exception while
						// writing also ends in the not-cleaned message.
						cleaned	= true;
					} else {
						cleaned	= false;
					}
				}

			} catch (Exception e) {
				System.out.println(e);
			}

			// Nothing is printed when no tabs were found.
			if (tabCount > 0 && clean && cleaned) {
				System.out.println((tabCount) + "\ttab(s) Found and Cleaned in..." + lastToken);
			} else if (tabCount > 0 && clean && !cleaned) {
				System.out.println((tabCount) + "\ttab(s) Found and NOT Cleaned (No Write Access) in..." + lastToken);
			} else if (tabCount > 0) {
				System.out.println((tabCount) + "\ttab(s) Found..." + lastToken);
			}

		}

	}

	private static String trimWhitespace(String line) {
		StringBuffer sb;
		sb	= new StringBuffer(line);
		// Walks backward deleting spaces and stops at the first other character by forcing i to
		// -1; only ' ' is removed.
		for (int i = line.length() - 1; i >= 0; i--) {
			if (sb.charAt(i) == ' ') {
				sb.deleteCharAt(i);
			} else {
				i	= -1;
			}
		}
		return new String(sb);
	}

}
