package com.solrora.mode;

/**
 * One SF-36 sub-questionnaire; type2 is the dimension its index line names. The total score is
 * the sum of the scores of the answers picked.
 */
public class SfQuestion extends QuestionnaireBase {

	public SFQuestionTypeEnum type2;

	@Override
	public int getTotalScore() {
		// Summed in a float and cast, so any fraction is dropped. Unanswered entries add nothing.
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
		// Returns an empty name rather than null while type2 is unset.
		return type2 == null ? "" : type2.getName();
	}
}
