package com.solrora.mode;

/**
 * A questionnaire whose items can be walked: the item at an index, and the one that follows.
 */
public interface ScoreSource {

	Object getItem(int index);

	/**
	 * getNext takes no index, so an implementation keeps its own position.
	 */
	Object getNext();
}
