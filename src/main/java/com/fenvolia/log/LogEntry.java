/*
 * One stored log line: date text, message and category, as read from the database or built as a
 * placeholder.
 */
package com.fenvolia.log;

import com.fenvolia.common.entities.Entity;

public class LogEntry extends Entity {

	private String date;
	private String message;
    private String category;

	public String getCategory() {
        return category;
    }

    public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
		this.date = date;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Object getAdapterItemId() {
		// The date string serves as the list item id, so entries with equal timestamps share an
		// id.
		return date;
	}

}
