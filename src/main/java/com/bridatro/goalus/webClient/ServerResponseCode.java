package com.bridatro.goalus.webClient;

/**
 * Server "responsecode" values. The ordinal is the server's number, so the order must not change.
 * E_CODE_n are codes the client never tells apart.
 */
public enum ServerResponseCode
{
    E_OK,                   // 0
    E_NO_SESSION,           // 1
    E_CODE_2,
    E_CODE_3,
    E_CODE_4,
    E_CODE_5,
    E_NOT_ENOUGH_CREDITS,   // 6
    E_CODE_7,
    E_ALREADY_MEMBER,       // 8
    E_LINK_ACCOUNTS,        // 9
    E_NORESPONSECODE        // no code in the reply; not sent by the server
}
