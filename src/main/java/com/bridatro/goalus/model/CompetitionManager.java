/*
 * Lazily creates one shared cache of parsed competition data, which registers itself with
 * SingletonHolder. It holds a single competition page plus championship lists and credit
 * competitions keyed by competition id, and credit competition pages keyed by a type string. Each
 * update method parses raw response text and stores the result. Each getter returns what is
 * cached, or null.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.HashMap;

public class CompetitionManager implements Resetable {
	
	private static volatile CompetitionManager self;
	
	// private fields
	private CompetitionPageData competitionPageData;
	/**
	 * Keyed by competition id; an entry exists only after a successful
	 * updateCompetitionChampionship for that id.
	 */
	private HashMap<Integer, CompetitionChampionship> competitionChampionship;
	/**
	 * Keyed by the caller-supplied type string passed to updateCreditCompsPageData.
	 */
	private HashMap<String, CreditCompsPageData> creditCompPages;
	private HashMap<Integer, CreditComp> creditComps;
	
	private CompetitionManager() {
		competitionChampionship = new HashMap<Integer, CompetitionChampionship>();
		creditCompPages = new HashMap<String, CreditCompsPageData>();
		creditComps = new HashMap<Integer, CreditComp>();
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	
	public static CompetitionManager getInsatnce() {
		if (self == null) {
			synchronized(CompetitionManager.class) {
				if (self == null) {
					self = new CompetitionManager();
				}
			}
		}
		return self;
	}
	
	
	/**
	 * Nulls every cache and the instance, so the next getInsatnce call builds new, empty maps.
	 */
	@Override
	public void resetNormal() {
		competitionPageData = null;
		competitionChampionship = null;
		creditCompPages =null;
		creditComps = null;
		self = null;
		System.gc();
	}
	
	
	// update data
	public void updateCompetitionPageData(String data) throws FiTWrongServerResponce {
		// The field is assigned only if parsing succeeds, so a failed update leaves the previous
		// page data in place.
		competitionPageData = new CompetitionPageData(data);
	}
	
	public void updateCompetitionChampionship(String data, Integer compId) throws FiTWrongServerResponce {
		// The old entry is removed before parsing. If parsing throws, a later lookup returns null
		// rather than stale data; for example, with id 7 cached, bad data makes
		// getCompetitionChampionList(7) return null.
		competitionChampionship.remove(compId);
		CompetitionChampionship temp = new CompetitionChampionship(data);
		competitionChampionship.put(compId, temp);
	}
	
	
	public void updateCreditComp(String data, Integer compId) throws FiTWrongServerResponce {
		// The same remove-then-parse order as the championship cache: a failed parse leaves no
		// entry for this id.
		creditComps.remove(compId);
		CreditComp temp = new CreditComp(data);
		creditComps.put(compId, temp);
	}
	
	
	public void updateCreditCompsPageData(String data, String type) throws FiTWrongServerResponce {
		// Removing first means a failed parse for this type leaves getCreditCompPageData(type)
		// returning null.
		creditCompPages.remove(type);
		CreditCompsPageData temp = new CreditCompsPageData(data);
		creditCompPages.put(type, temp);
	}
	
	// get data
	public CompetitionPageData getCompetitionPageData() {
		return competitionPageData;
	}
	
	
	/**
	 * Null when this type was never loaded or its last update failed.
	 */
	public CreditCompsPageData getCreditCompPageData(String type) {
		return creditCompPages.get(type);
	}
	
	
	public CompetitionChampionship getCompetitionChampionList(Integer compId) {
		return competitionChampionship.get(compId);
	}
	
	
	public CreditComp getCreditComp(Integer compId) {
		return creditComps.get(compId);
	}
}
