package com.velnerix.iman.pse.search;

import static org.junit.Assert.*;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentSearchResult;

import java.util.Arrays;

import org.junit.Test;

/**
 * The results of one appearance search, as its result views read them: each view listening to the
 * search panel gets its own retriever over the one search result of the server.
 */
public class PSESearchResultTest
{
    /** The server's search result: its lines, handed out in the order found, as many as asked. */
    private static class Found extends IMANComponentSearchResult
    {
        private final IMANComponentBOMLine[] lines;
        private int next;

        Found(IMANComponentBOMLine[] lines)
        {
            this.lines = lines;
        }

        public int askBOMLineNumber()
        {
            return lines.length;
        }

        public IMANComponentBOMLine[] askNextBOMLines(int lineNumber)
        {
            int from = next;
            next = Math.min(lines.length, next + lineNumber);
            return Arrays.copyOfRange(lines, from, next);
        }
    }

    @Test
    public void theSecondViewOfASearchShowsTheLinesTheFirstHasReadAlready()
    {
        IMANComponentBOMLine[] lines = { new IMANComponentBOMLine(), new IMANComponentBOMLine(), new IMANComponentBOMLine() };
        Found found = new Found(lines);
        PSESearchResultRetriever structure = PSESearchResultManager.createResultRetriever(found);
        PSESearchResultRetriever dialog = PSESearchResultManager.createResultRetriever(found);
        assertEquals(3, structure.askNextBOMLines(25).length);   // the first view's group takes them all
        assertEquals(3, dialog.askNumberOfAllMatches());
        IMANComponentBOMLine[] shown = dialog.askNextBOMLines(25);
        assertEquals(3, shown.length);
        for (int i = 0; i < 3; i++) {
            assertSame(lines[i], shown[i]);
        }
    }
}
