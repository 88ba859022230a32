package com.bridatro.goalus.dungeons;

/**
 * In-app billing constants. Only the ResponseCode type is used (FiTState.RESPONSE_CODE).
 */
public class Consts {

    public enum ResponseCode {
    }
}
