package com.bridatro.goalus.webClient;

/**
 * Kind of mini-league invitation (ClientOperation.addMinileagueInvites).
 */
public enum InvitationType
{
    EMAIL
}
