package com.velnerix.util;

/** Told when its panel comes to the top or leaves it. */
public interface InterfacePanelShown
{
    public void setShown(boolean shown);
}
