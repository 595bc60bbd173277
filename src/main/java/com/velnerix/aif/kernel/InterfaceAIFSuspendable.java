package com.velnerix.aif.kernel;

/** A session that can be suspended while idle and resumed later. */
public interface InterfaceAIFSuspendable
{
    public boolean suspend() throws Exception;

    public void resume() throws Exception;
}
