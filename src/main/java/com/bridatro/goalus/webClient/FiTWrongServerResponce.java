/*
 * Checked exception for a server reply that was fetched but not understood; the two-argument form
 * keeps the underlying parse error as the cause.
 */
package com.bridatro.goalus.webClient;

public class FiTWrongServerResponce extends Exception
{
    private static final long serialVersionUID = 7282500441276793959L;

    public FiTWrongServerResponce()
    {
    }

    public FiTWrongServerResponce(String description)
    {
        super(description);
    }

    public FiTWrongServerResponce(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
}
