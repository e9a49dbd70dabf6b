/*
 * Defines the operator strings that filter conditions use and requires each condition to render
 * itself as JSON.
 */
package com.zenrivio.scor.cloud.filter;

public interface Criteria {
	public static final String EQUALS = "=";
	public static final String LIKE = "like";
	public static final String IN = "in";
	public static final String NOT = "not";
	public static final String GREATEER_THAN= ">";
	public static final String LESSER_THAN= "<";
	public String toJson();
}
