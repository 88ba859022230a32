/*
 * Keeps one shared cache of parsed head-to-head data. Results and current-challenge views are
 * keyed by team id, fixture views by head-to-head id, and a single bonus object is held
 * separately. Each update method builds the matching model object from raw server text and stores
 * it in place of the previous one. The getters return whatever is stored, or null if nothing has
 * been stored for that key. The instance is created lazily by getInsatnce and registered with
 * SingletonHolder; resetNormal drops the maps and the instance, so the next getInsatnce call
 * builds a fresh one.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.HashMap;

public class HeadToHeadManager implements Resetable {
    /**
     * Volatile so a thread reading it outside the lock sees a fully constructed instance.
     */
    private static volatile HeadToHeadManager self;

    public static HeadToHeadManager getInsatnce() {
        if (self == null) {
            // The lock is the CompetitionManager class object; the second null check inside it
            // keeps two threads that both saw null from creating two instances.
            synchronized (CompetitionManager.class) {
                if (self == null) {
                    self = new HeadToHeadManager();
                }
            }
        }
        return self;
    }

    private HashMap<Integer, HeadtoheadResults> h2hResultsMap;
    private HashMap<Integer, HeadtoheadFixture> h2hFixturesMap;
    private HashMap<Integer, HeadtoheadCurrents> h2hCurrentsMap;
    private HeadToHeadBonus headToHeadBonus;

    private HeadToHeadManager() {
        h2hResultsMap = new HashMap<Integer, HeadtoheadResults>();
        h2hFixturesMap = new HashMap<Integer, HeadtoheadFixture>();
        h2hCurrentsMap = new HashMap<Integer, HeadtoheadCurrents>();
        // Registration happens once per created instance, including each one built after a reset.
        SingletonHolder.getInsatnce().registerSingleton(this);
    }

    public void updateHeadtoheadResults(String data, int teamId)
            throws FiTWrongServerResponce {
        // The old entry is removed before parsing, so if the constructor throws, this team id is
        // left with no entry rather than the previous one.
        if (h2hResultsMap.containsKey(teamId))
            h2hResultsMap.remove(teamId);
        HeadtoheadResults temp = new HeadtoheadResults(data);
        h2hResultsMap.put(teamId, temp);
    }

    public HeadtoheadResults getHeadtoheadResults(int teamId) {
        return h2hResultsMap.get(teamId);
    }

    /**
     * Unlike the other maps, this one is keyed by the head-to-head id rather than a team id.
     */
    public void updateHeadtoheadFixtures(String data, int h2hId)
            throws FiTWrongServerResponce {
        if (h2hFixturesMap.containsKey(h2hId))
            h2hFixturesMap.remove(h2hId);
        HeadtoheadFixture temp = new HeadtoheadFixture(data);
        h2hFixturesMap.put(h2hId, temp);
    }

    public HeadtoheadFixture getHeadtoheadFixtures(int h2hId) {
        return h2hFixturesMap.get(h2hId);
    }

    public void updateHeadtoheadCurrents(String data, int teamId)
            throws FiTWrongServerResponce {
        if (h2hCurrentsMap.containsKey(teamId))
            h2hCurrentsMap.remove(teamId);
        HeadtoheadCurrents temp = new HeadtoheadCurrents(data);
        h2hCurrentsMap.put(teamId, temp);
    }

    public HeadtoheadCurrents getHeadtoheadCurrents(int teamId) {
        return h2hCurrentsMap.get(teamId);
    }

    /**
     * The field is assigned only after parsing succeeds, so a failed update keeps the previous
     * bonus object.
     */
    public void updateHeadToHeadBonus(String data) throws FiTWrongServerResponce {
        headToHeadBonus = new HeadToHeadBonus(data);
    }

    public HeadToHeadBonus getHeadToHeadBonus() {
        return headToHeadBonus;
    }

    @Override
    public void resetNormal() {
        // Nulling self makes the next getInsatnce call create and register a new manager with
        // empty maps.
        h2hResultsMap = null;
        h2hFixturesMap = null;
        h2hCurrentsMap = null;
        self = null;
        System.gc();
    }
}
