package com.calrenor.wuling.widget.slidelist;

import java.io.Serializable;

/**
 * A list item that remembers the slide row it is bound to, so that its row can be closed from the
 * data. The row is left out of Java and JSON serialization and of the database columns.
 */
public class BaseSlideModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public transient SlideView slideView;
}
