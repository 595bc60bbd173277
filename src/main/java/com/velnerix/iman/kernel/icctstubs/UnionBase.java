package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

/**
 * Base of the unions: the name of the branch that is set, and its value.
 */
public abstract class UnionBase
    implements IDLEntity
{
    private String _branch;
    private Object _value;

    /** No branch is set afterwards; the stored value is kept. */
    public void __default()
    {
        _branch = null;
    }

    final String _branch()
    {
        return _branch;
    }

    final Object _get(String branch)
    {
        if (!branch.equals(_branch))
            throw new BAD_OPERATION();
        return _value;
    }

    final void _set(String branch, Object value)
    {
        _branch = branch;
        _value = value;
    }

    final boolean _is(String branch)
    {
        return branch.equals(_branch);
    }
}
