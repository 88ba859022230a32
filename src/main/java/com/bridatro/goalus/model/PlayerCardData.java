/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.bridatro.goalus.model;

public class PlayerCardData {
}
