package com.bridatro.goalus;

/**
 * Runtime exception for failed programmer assertions.
 */
public class FiTAssertExeption extends RuntimeException {

	private static final long serialVersionUID = 6908122005906549624L;

	/**
	 * The constructor is private, and _assert never creates an instance, so this exception is
	 * never thrown.
	 */
	private FiTAssertExeption(String errorDescription) {
		super(errorDescription);
	}

    /**
     * Currently does nothing.
     *
     * @param needsToBeTrue Evalutates to true if your assumption
     *                      is valid
     * @param errorDescription a description of what assumption you made
     */
	public static void _assert(boolean needsToBeTrue, String errorDescription) {
	}
}
