package com.brabelor.musiclib.helper;

/**
 * A list that marks the row of the song that is playing.
 */
public interface HighlightListener {
	void highlightOnListItem(int position);

	void removeHighlightOnListItems();
}
