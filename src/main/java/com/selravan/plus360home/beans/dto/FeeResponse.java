/*
 * Wraps a list of Fee items that starts empty, so getItems yields an empty list until setItems
 * replaces it.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Fee;

import java.util.ArrayList;
import java.util.List;

public class FeeResponse {

	private List<Fee> items = new ArrayList<>();

	public List<Fee> getItems() {
		return items;
	}

	public void setItems(List<Fee> items) {
		this.items = items;
	}
}
