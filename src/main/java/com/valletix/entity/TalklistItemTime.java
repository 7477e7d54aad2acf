/*
 * Declares an empty class with no fields or methods.
 */
package com.valletix.entity;

public class TalklistItemTime {}
