/*
 * One selectable answer option with number, text and score; starts unselected.
 */
package com.solrora.mode;

import java.io.Serializable;

public class Answer implements Serializable {
	public String content;
	public int no;
	public float score;
	public boolean select = false;
}
