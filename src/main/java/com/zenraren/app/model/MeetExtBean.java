package com.zenraren.app.model;

/**
 * Declares no fields, so instances carry no data.
 */
public class MeetExtBean {

}
