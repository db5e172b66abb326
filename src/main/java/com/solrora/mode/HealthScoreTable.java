package com.solrora.mode;

/**
 * The heart-failure score questionnaire. The total score is the sum of the scores of the answers
 * picked.
 */
public class HealthScoreTable extends QuestionnaireBase {

	@Override
	public int getTotalScore() {
		// Summed in a float and cast, so any fraction is dropped (3.5 becomes 3). Unanswered
		// entries add nothing.
		float score = 0;
		if (items != null) {
			for (QuestionEntry entry : items) {
				if (entry.answer != null) {
					score += entry.answer.score;
				}
			}
		}
		return (int) score;
	}

	@Override
	public String getName() {
		return "心衰评分";
	}
}
