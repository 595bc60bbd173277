package com.velnerix.util;

/** A test applied to each object of a list. */
public interface InterfaceCondition
{
    public boolean checkCondition(Object object);
}
