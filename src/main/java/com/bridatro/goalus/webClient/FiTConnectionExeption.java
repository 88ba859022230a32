/*
 * Checked exception for a failed server request; only this package can construct it.
 */
package com.bridatro.goalus.webClient;

public class FiTConnectionExeption extends Exception
{
    private static final long serialVersionUID = -8612266550564045404L;
    
    FiTConnectionExeption(String description)
    {
        super(description);
    }
}
