package com.selravan.plus360home.utils;

import java.util.Date;

/**
 * A simple factory that creates a new Date for the current time on each call.
 */
public class DateFactory {
/**
 * Returns a new Date on each call; the class is not final, so a subclass can return a fixed time.
 */
public Date getDate(){
	return new Date();
}
}
