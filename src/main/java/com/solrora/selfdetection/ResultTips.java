/*
 * Maps a questionnaire's total score to a ResultTip with a range label, control status, advice
 * text, hex color and level, using one static method per questionnaire. The ACT, child ACT and CAT
 * texts are fixed strings, while the mMRC and Borg advice comes from string-array resources, so
 * those two methods need a Context.
 */
package com.solrora.selfdetection;

import android.content.Context;

import com.solrora.R;

public class ResultTips {

    public static class ResultTip {
        public String scoreRange;
        public String controlStatus;
        public String advice;
        public String color;
        public int level;
    }

	/**
	 * Blank texts with the red color and level 1, the same color and level as the lowest ACT band.
	 */
	public static ResultTip createEmpty(){
		ResultTip tip = new ResultTip();
		tip.scoreRange = "";
		tip.controlStatus = "";
		tip.advice = "";
		tip.color = "#e50000";
		tip.level = 1;//等级
		return tip;
	}

	/**
	 * A higher level means better control here: a score of 22 fails score < 20, passes score <= 24
	 * and yields level 2 in yellow; any score above 24 is shown as 25.
	 */
	public static ResultTip getActLevel(int score){
        ResultTip tip = new ResultTip();
		if(score < 20){
			tip.scoreRange = "低于20分";
			tip.controlStatus = "未得到控制";
			tip.advice = "在过去4周内，您的哮喘可能没有得到控制。您的医生可以帮您制定一个哮喘管理计划帮助您改善哮喘控制。";
			tip.color = "#e50000";
			tip.level = 1;//等级
		}else if(score <=24){
			tip.scoreRange = "20-24分";
			tip.controlStatus = "基本控制";
			tip.advice = "在过去4周内，您的哮喘已得到良好控制，但还没有完全控制。您的医生也许可以帮助您得到完全控制。";
			tip.color = "#ffcc00";
			tip.level = 2;
		}else{
			tip.scoreRange = "25分";
			tip.controlStatus = "控制良好";
			tip.advice = "在过去4周内，您的哮喘已得到完全控制。您没有哮喘症状，您的生活也不受哮喘所限制。";
			tip.color = "#81b52c";
			tip.level = 3;
		}
		return tip;
	}
	
	/**
	 * Bands are at most 19, 20 to 22, and 23 or more; once the first test fails, score >= 20 is
	 * always true, so 21 lands at level 2.
	 */
	public static ResultTip getChildActLevel(int score){
		ResultTip tip = new ResultTip();
		if(score <= 19){
			tip.scoreRange ="总分≤19分";
			tip.controlStatus = "未控制";
			tip.advice = "表明哮喘或许并没有得到最妥善的控制";
			tip.color ="#e50000";
			tip.level = 1;
		}else if(score >= 20 && score <= 22){
			tip.scoreRange ="20～22分";
			tip.controlStatus = "部分控制";
			tip.advice = "哮喘或许在控制之中。";
			tip.color = "#ffcc00";
			tip.level = 2;
		}else{
			tip.scoreRange = "≥23分";
			tip.controlStatus = "完全控制";
			tip.advice = "哮喘在控制之中。";
			tip.color = "#81b52c";
			tip.level = 3;
		}
		return tip;
	}
	
	/**
	 * Level rises with severity here, from 1 to 4; a score of exactly 10 takes the first branch,
	 * and 25 fails the first two tests and lands at level 3.
	 */
	public static ResultTip getCatLevel(int score){
		ResultTip tip = new ResultTip();
		if(score <= 10){
			tip.scoreRange = "<10分";
			tip.controlStatus = "病情轻微";
			tip.advice = "患者大部分时间很正常，但COPD已导致患者发生一些问题，无法胜任1~2件喜欢的劳动，通常每周有几天咳嗽，并在运动或进行重体力劳动时出现气促，爬山或在平地快速行走时，不得不减慢速速或停下来，且经常容易精疲力尽。";
			tip.color = "#81b52c";
			tip.level = 1;
		}else if(score>10 && score <= 20){
			tip.scoreRange = "10～20分";
			tip.controlStatus = "中等";
			tip.advice = "COPD成为患者最严重的健康问题之一，每周有数天比较正常，但大多数时间都会咳嗽、咳痰，每年有1~2次急性加重，经常出现气促，夜间有憋醒。弯腰时会气喘，仅能缓慢地走上数级楼梯，只能慢慢地做轻家务劳动或者只能静养休息。";
			tip.color = "#ffcc00";
			tip.level = 2;
		}else if(score > 20 && score <=30){
			tip.scoreRange = "21～30分";
			tip.controlStatus = "严重";
			tip.advice = "患者不能从事大部分活动，包括在住宅附近散步、洗澡或穿衣时，均会感到呼吸急促，说话也可能气喘吁吁，咳嗽使患者非常疲劳，绝大多数夜晚肺部症状会干扰睡眠。患者感觉锻炼身体已不再安全。做每件事情都很费力，自觉无法控制肺部问题，并感到害怕和惊恐。";
			tip.color = "#ffcc00";
			tip.level = 3;
		}else{
			tip.scoreRange = ">30分";
			tip.controlStatus = "非常严重";
			tip.advice = "患者不能从事任何活动，生活困难，如果需盆浴或淋浴，将花费很差时间，不能出门进行购物、娱乐或家务劳动，通常不能远离自己的床或椅子，感觉自己就好像变成了残废人。";
			tip.color = "#e50000";
			tip.level = 4;
		}
		return tip;
	}
	
	/**
	 * Negative scores fall into the 0 band and anything above 3 into the 4 band, so the array
	 * needs at least five entries; scores 2 and 3 share level 3.
	 */
	public static ResultTip getMmrcLevel(int score,Context context){
		ResultTip tip = new ResultTip();
		String[] tips = context.getResources().getStringArray(R.array.mmrc_test_tipItems);
		if(score <= 0){
			tip.scoreRange = "0分";
			tip.controlStatus = "";
			tip.advice = tips[0];
			tip.color = "#81b52c";
			tip.level = 1;
		}else if(score == 1){
			tip.scoreRange = "1分";
			tip.controlStatus = "";
			tip.advice = tips[1];
			tip.color = "#ffcc00";
			tip.level = 2;
		}else if(score == 2){
			tip.scoreRange = "2分";
			tip.controlStatus = "";
			tip.advice = tips[2];
			tip.color = "#ffcc00";
			tip.level = 3;
		}else if(score == 3){
			tip.scoreRange = "3分";
			tip.controlStatus = "";
			tip.advice = tips[3];
			tip.color = "#ffcc00";
			tip.level = 3;
		}else{
			tip.scoreRange = "4分";
			tip.controlStatus = "";
			tip.advice = tips[4];
			tip.color = "#e50000";
			tip.level = 4;
		}
		return tip;
	}

    /**
     * Advice defaults to the first array entry and uses levels[score] only when score is a valid
     * index: with ten entries, a score of 12 keeps levels[0] while scoreRange still shows 12. The
     * array must not be empty.
     */
    public static ResultTip getBorgLevel(int score, Context context) {
        ResultTip tip = new ResultTip();
        String[] levels = context.getResources().getStringArray(R.array.borg_text_tipItems);

        tip.scoreRange = score + "分";
        tip.controlStatus = "";
        tip.advice = levels[0];
        tip.color = "#e50000";
        tip.level = 1;

        if (0 <= score && score < levels.length) {
            tip.advice = levels[score];
        }
        return tip;
    }

}
