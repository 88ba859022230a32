/*
 * Keeps the latest parsed LiveScores in a lazily created singleton. updateLiveScores replaces it
 * only when parsing succeeds, and getLiveScores returns null before the first success or after a
 * reset.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

public class LiveScoresManager implements Resetable {
	private static volatile LiveScoresManager self;

	private LiveScores liveScores;

	private LiveScoresManager(){
		SingletonHolder.getInsatnce().registerSingleton(this);
	}

	public static LiveScoresManager getInsatnce(){
		if(self == null)
			synchronized (LiveScoresManager.class) {
				if(self == null)
					self = new LiveScoresManager();
			}
		return self;
	}

	public void updateLiveScores(String data) throws FiTWrongServerResponce{
		liveScores = new LiveScores(data);
	}

	public LiveScores getLiveScores(){
		return liveScores;
	}

	@Override
	public void resetNormal() {
		liveScores = null;
		// Clearing self makes the next getInsatnce call build and register a fresh instance.
		self = null;
		System.gc();
	}
}
