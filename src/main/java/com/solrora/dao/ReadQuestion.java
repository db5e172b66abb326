/*
 * Turns a UTF-8 raw text resource into questionnaire data by reading it line by line with a small
 * step counter. A line containing "title" sets tip, and one containing "index" sets the numeric
 * type. A line containing "####" starts a new QuestionEntry. The next lines are read in turn as
 * question text, then answers split on "#", then scores split on ",". fillQuestionnaire fills a
 * caller-supplied QuestionnaireBase subclass; readQuestionnaire runs the same parse into a new
 * SfQuestion. getQuestionItem looks up one parsed entry by position.
 */
package com.solrora.dao;

import android.content.Context;

import com.solrora.mode.Answer;
import com.solrora.mode.AnginaQuestionnaire;
import com.solrora.mode.QuestionEntry;
import com.solrora.mode.QuestionnaireBase;
import com.solrora.mode.SFQuestionTypeEnum;
import com.solrora.mode.SfQuestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadQuestion<T extends QuestionnaireBase> {

    /**
     * Used only to open raw resources by id.
     */
    private Context context;

    public ReadQuestion(Context context) {
        this.context = context;
    }

    /**
     * 填充子类 会根据的泛型参数赋值，可以赋值给SFQuestion或AngQuestion子类
     *
     * @param resID     资源id
     * @param question  参数
     * @return 返回赋值的对象
     */

    public T fillQuestionnaire(int resID,
                               T question) {
        // The parsed entries replace question.items at the end, so any items already on the passed
        // object are discarded, not appended to.
        List<QuestionEntry> entries = new ArrayList<QuestionEntry>();
        InputStream ins = context.getResources().openRawResource(resID);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ins, "utf-8"));
            String line = "";
            // id is the 1-based index the next entry will get; after adding entry n, id is n+1,
            // which is why the current entry is fetched at entries index id - 2.
            int id = 1;
            int step = 1;// 标记是题干、选项文字、选项分数哪种状态
            while ((line = reader.readLine()) != null) {
                // 过滤空行
                if (line == null || "".equals(line))
                    continue;
                // Markers are matched as substrings anywhere in the line and tested in this order,
                // so a question or answer line that contains "title", "index" or "####" is handled
                // as that marker. Only array[1] is kept, so "title:a:b" sets tip to "a".
                if (line.indexOf("title") != -1) {// 标题
                    String[] array = line.split(":");
                    if (array.length >= 2) {
                        question.tip = array[1];
                    }
                } else if (line.indexOf("index") != -1) {// 类型
                    String[] array = line.split(":");
                    if (array.length >= 2) {
                        // Integer.valueOf throws NumberFormatException if the text after the colon
                        // is not a plain integer; for example, "index: 2" with a space fails.
                        int type = Integer.valueOf(array[1]);
                        question.type = type;
                        // Only an SfQuestion gets type2, which is obtained through
                        // getSFQuestionTypeEnum called on the first enum constant.
                        if(question instanceof SfQuestion){
                            ((SfQuestion)question).type2 = SFQuestionTypeEnum.values()[0].getSFQuestionTypeEnum(type);
                        }else if(question instanceof AnginaQuestionnaire){
                        }
                    }
                } else if (line.indexOf("####") != -1) {// 题目项
                    // step is reset and then bumped to 2, so the next detail line is read as
                    // question text; continue skips the step++ at the bottom of the loop.
                    step = 1;
                    QuestionEntry entry = new QuestionEntry();
                    entry.index = id++;
                    entries.add(entry);
                    step++;
                    continue;
                } else {// 项下属性
                    // The file must open each entry with a "####" line: a detail line before the
                    // first one makes the index -1, and get throws IndexOutOfBoundsException.
                    QuestionEntry entry = entries.get(id - 2);
                    if (step == 2) {// 题目文字
                        entry.content = line.replaceAll("question:", "");
                    } else if (step == 3) {// 选项
                        // For example, "answer:Yes#No#Maybe" yields three answers numbered 1, 2
                        // and 3 with those texts.
                        String no = line.replaceAll("answer:", "");
                        String[] nos = no.split("#");
                        for (int i = 0; i < nos.length; i++) {
                            String _text = nos[i];
                            Answer _n = new Answer();
                            _n.no = i + 1;
                            _n.content = _text;
                            entry.answers.add(_n);
                        }
                    } else if (step == 4) {// 选项分数
                        List<Answer> options = entry.answers;
                        String _scores1 = line.replaceAll("score:", "");
                        String[] _scores2 = _scores1.split(",");
                        // Scores are matched to answers by position: "score:1,2.5,3" gives 1.0,
                        // 2.5 and 3.0. Fewer scores than answers throws
                        // ArrayIndexOutOfBoundsException, extra scores are ignored, and
                        // non-numeric text throws NumberFormatException.
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).score = Float.parseFloat(_scores2[i]);
                        }
                    }
                    // Any further detail lines push step past 4 and are ignored until the next
                    // "####".
                    step++;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is rethrown unchecked, so callers need no throws clause; an
            // unsupported "utf-8" name would surface here too, as UnsupportedEncodingException.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // resource stream it wraps.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        question.items = entries;
        return question;
    }

    /**
     * 初始化SF量表数据
     *
     * @param resID     资源id
     */

    public SfQuestion readQuestionnaire(int resID) {
        // The same parse as fillQuestionnaire, but it always builds a new SfQuestion and sets
        // type2 without a type check.
        SfQuestion sfQuestion = new SfQuestion();
        List<QuestionEntry> entries = new ArrayList<QuestionEntry>();
        InputStream ins = context.getResources().openRawResource(resID);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ins, "utf-8"));
            String line = "";
            int id = 1;
            int step = 1;// 标记是题干、选项文字、选项分数哪种状态
            while ((line = reader.readLine()) != null) {
                // 过滤空行
                if (line == null || "".equals(line))
                    continue;
                if (line.indexOf("title") != -1) {// 标题
                    String[] array = line.split(":");
                    if (array.length >= 2) {
                        sfQuestion.tip = array[1];
                    }
                } else if (line.indexOf("index") != -1) {// 类型
                    String[] array = line.split(":");
                    if (array.length >= 2) {
                        int type = Integer.valueOf(array[1]);
                        sfQuestion.type = type;
                        sfQuestion.type2 = SFQuestionTypeEnum.values()[0].getSFQuestionTypeEnum(type);
                    }
                } else if (line.indexOf("####") != -1) {// 题目项
                    step = 1;
                    QuestionEntry entry = new QuestionEntry();
                    entry.index = id++;
                    entries.add(entry);
                    step++;
                    continue;
                } else {// 项下属性
                    QuestionEntry entry = entries.get(id - 2);
                    if (step == 2) {// 题目文字
                        entry.content = line.replaceAll("question:", "");
                    } else if (step == 3) {// 选项
                        String no = line.replaceAll("answer:", "");
                        String[] nos = no.split("#");
                        for (int i = 0; i < nos.length; i++) {
                            String _text = nos[i];
                            Answer _n = new Answer();
                            _n.no = i + 1;
                            _n.content = _text;
                            entry.answers.add(_n);
                        }
                    } else if (step == 4) {// 选项分数
                        List<Answer> options = entry.answers;
                        String _scores1 = line.replaceAll("score:", "");
                        String[] _scores2 = _scores1.split(",");
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).score = Float.parseFloat(_scores2[i]);
                        }
                    }
                    step++;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        sfQuestion.items = entries;
        return sfQuestion;
    }

    /**
     * Negative indexes also map to the first item. An index above items.size(), or any index on an
     * empty list, throws IndexOutOfBoundsException.
     */
    public QuestionEntry getQuestionItem(SfQuestion q, int index) {
        // Index 1 and index 0 both map to the first item; every other index is 1-based, so
        // index 2 returns the second item.
        int i = index > 0 ? index - 1 : 0;
        return q.items.get(i);
    }

}
