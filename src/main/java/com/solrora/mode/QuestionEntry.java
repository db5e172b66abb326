package com.solrora.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a questionnaire: its number, its text, the answers offered and the answer the
 * user picked (null until answered).
 */
public class QuestionEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public int index;
	public String content;
	public List<Answer> answers = new ArrayList<Answer>();
	/**
	 * Nothing here ties answer to the answers list. Score sums skip entries whose answer is null.
	 */
	public Answer answer;
}
