package com.velnerix.util;

/** A page of a {@link PageBar} that builds its content on first show. */
public interface InterfacePagePanel
{
    public boolean isPageLoaded();

    public javax.swing.JPanel loadPage();
}
