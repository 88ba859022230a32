// Stand-in for the Goalus game server: head-to-head challenges, lobby and bonus.
package com.bridatro.goalus.server;

final class H2HMethods {
    private H2HMethods() {
    }

    static void register(GameServer s) {
    }
}
