/*
 * Drives the GD&T renderer's in-memory HTTP server and its HTML generator. The get helper opens a
 * resource's URL, requires status 200 and the resource's MIME type as content type, and returns
 * the body decoded as UTF-8. The server test uses it on the blank page and on a page registered
 * from generated HTML, then asks for a path that was never registered. The other tests check the
 * markup generated from GD&T codes and the line elements of GdtDocument.
 */
package com.velnerix.iman.form.gdt;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.velnerix.iman.form.gdt.text.GdtDocument;

/**
 * The form renderer's pages as its browser fetches them: the shared loopback server serves the
 * blank start page, a page generated from GD&T code, and refuses a page it does not hold.
 */
public class GdtRendererTest
{
    @Test
    public void theLoopbackServerServesTheGeneratedPage() throws Exception
    {
        assertTrue(get(GdtRenderer.blankResource).contains("<body>"));

        String page = GenerateGDTHTML.generatePage("<#c>");
        InMemHttpServer.InMemResource form = GdtRenderer.registerResource("/form.html", "text/html", page.getBytes(StandardCharsets.UTF_8));
        assertEquals("127.0.0.1", form.getURL().getHost());
        assertEquals(page, get(form));

        // Resolved against the form's URL, so the request goes to the same host and port; with
        // redirects off, a redirect also counts as a status other than 200.
        HttpURLConnection missing = (HttpURLConnection) new java.net.URL(form.getURL(), "/nothing.html").openConnection();
        missing.setInstanceFollowRedirects(false);
        assertNotEquals(200, missing.getResponseCode());
    }

    @Test
    public void aTwoRowBoxWithAPlainLeftCellIsGenerated() throws Exception
    {
        assertTrue(GenerateGDTHTML.generate("<&60><+>A<+><&80>B<+><&90>").contains(">B<"));
    }

    @Test
    public void aColourAndASizeGoIntoOneStyleOfTheTextArea() throws Exception
    {
        String html = GenerateGDTHTML.generate("<font color=red><font size=+2><T+0.1!-0.25></font></font>");
        assertTrue(html, html.contains("<textarea name=\"textarea\" style=\"font-size:large; color:red;\" cols="));
    }

    @Test
    public void anEmptyLineStaysALineOfItsOwn() throws Exception
    {
        GdtDocument doc = new GdtDocument();
        // The text splits at each newline into "a", an empty line and "b", which makes three
        // elements under the root.
        doc.insertString(0, "a\n\nb", null);
        assertEquals(3, doc.getDefaultRootElement().getElementCount());
    }

    private static String get(InMemHttpServer.InMemResource resource) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) resource.getURL().openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(resource.getMimeType(), c.getContentType());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
