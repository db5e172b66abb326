package com.solrora.dao;

import com.solrora.mode.SFQuestionTypeEnum;

/**
 * Maps an integer question type to its enum value.
 */
public interface QuestionTypeResolver {

    /**
     * Returns the question type for the given numeric type.
     */
    SFQuestionTypeEnum getQuestionType(int questionType);
}
