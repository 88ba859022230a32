/*
 * Empty class with no members and no superclass.
 */
package com.bridatro.goalus.activity;

public class FacebookFriendsActivity {
}
