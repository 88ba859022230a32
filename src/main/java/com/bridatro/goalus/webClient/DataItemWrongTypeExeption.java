/*
 * Checked exception raised when a DataItem value is read through a getter of the wrong kind.
 */
package com.bridatro.goalus.webClient;

public class DataItemWrongTypeExeption extends Exception
{
    private static final long serialVersionUID = -3458965218912713300L;

    public DataItemWrongTypeExeption()
    {
    }

    public DataItemWrongTypeExeption(String detailMessage)
    {
        super(detailMessage);
    }
}
