package com.bridatro.goalus.webClient;

/**
 * Outcome of a server call as the screens report it.
 */
public enum ClientError
{
    NO_ERROR, NO_CONNECTION, CONNECTION_ERROR, WRONG_SERVER_RESPONCE
}
