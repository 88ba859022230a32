/*
 * Placeholder fixture entry that reports itself as an empty header, never a fixture header.
 */
package com.bridatro.goalus.model;

public class EmptyFixtureListModel implements BaseFixtureModel{
	
	@Override
	public boolean isFixtureHeader() {
		return false;
	}

	@Override
	public boolean isEmptyHeader() {
		return true;
	}
}
