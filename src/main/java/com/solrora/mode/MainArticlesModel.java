/*
 * Holds the home-page rehabilitation education articles as MainArticle entries, in a list that
 * starts empty.
 */
package com.solrora.mode;

import com.solrora.dao.MainArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页康复宣教
 *
 */
public class MainArticlesModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public List<MainArticle> articles = new ArrayList<MainArticle>();

}
