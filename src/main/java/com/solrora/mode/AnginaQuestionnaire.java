/*
 * Scores an angina questionnaire from the answer score of each entry in the inherited items list,
 * read at fixed positions. Each of the five dimension getters subtracts an offset from a raw sum
 * and scales it, each rounded getter casts that float to int, and the total averages the five
 * floats.
 */
package com.solrora.mode;

public class AnginaQuestionnaire extends QuestionnaireBase implements ScoreSource {

    @Override
    public int getTotalScore() {
        // 五个维度评分的平均值
        return (int) ((getSymptomScore() + getLimitScore() + getStabilityScore() + getFunctionScore() + getExtraScore()) / 5.0f);
    }

    @Override
    public String getName() {
        return "心绞痛调查量表";
    }

    /**
     * 1-9题维症状特征评分
     * (总分-9)/45*100
     */
    public float getSymptomScore() {
        float score = 0.0f;
        for (int i = 0; i < 9; i++) {
            score += items.get(i).answer.score;
        }
        // At least nine entries must exist or get throws; a raw sum of 9 gives 0 and 54 gives 100.
        return (score - 9) / 45 * 100;
    }

    public int getSymptomRounded() {
        return (int) getSymptomScore();
    }

    /**
     * 10题--体力限制评分
     * (分数-1)/4*100
     */
    public float getLimitScore() {
        // 移位
        float score = items.get(9).answer.score - 1;
        // An answer score of 3 gives 2 / 4 * 100 = 50.
        return score / 4.0f * 100;
    }

    public int getLimitRounded() {
        return (int) getLimitScore();
    }

    /**
     * 11，12题--稳定性评分
     * (总分-2)/10*100
     */
    public float getStabilityScore() {
        float score = items.get(10).answer.score;
        float score2 = items.get(11).answer.score;
        return (score + score2 - 2) / (10) * 100;
    }

    public int getStabilityRounded() {
        return (int) getStabilityScore();
    }

    /**
     * 13-16维心绞痛心功能评分评分
     * (总分-4)*100/17
     */
    public float getFunctionScore() {
        float score = 0f;
        for (int i = 12; i <= 15; i++) {
            score += items.get(i).answer.score;
        }
        return (score - 1 * 4) * 100 / 17f;
    }

    public int getFunctionRounded() {
        return (int) getFunctionScore();
    }

    /**
     * 17题起维心绞痛症状发作功能评分
     * (总分-3)*100/12，整数运算
     */
    public float getExtraScore() {
        int score = 0;
        for (int i = 16; i < items.size(); i++) {
            score += items.get(i).answer.score;
        }
        score -= 3;
        // Integer division drops the remainder: a raw sum of 10 gives 700 / 12 = 58, and with no
        // entries past index 15 the result is -25.
        return score * 100 / 12;
    }

    public int getExtraRounded() {
        return (int) getExtraScore();
    }

    public AnginaQuestionnaire findParent(){
        return null;
    }

    public AnginaQuestionnaire findChild(int index){
        return null;
    }

    @Override
    public Object getItem(int index) {
        // Always null here, since findChild ignores its index; getNext likewise returns null
        // through findParent.
        return findChild(index);
    }

    @Override
    public Object getNext() {
        return findParent();
    }

    @Override
    public String getTip() {
        return null;
    }
}
