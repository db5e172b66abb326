package com.solrora.mode;

import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;

import java.util.ArrayList;
import java.util.List;

public class CircleFoundModel extends BaseModel {
	public List<CircleFound> founds = new ArrayList<CircleFound>();
	public int position;
	/**
	 * Marks a found entry that was added locally and not fetched from the server.
	 */
	public boolean isLocal;// 是否是本地添加数据
	/**
	 * -1 means no source has been set; 1 and 2 pick which reply path the comment follows.
	 */
	public int from = -1;// "1 发表意见" 调用后 level 2 回复key  = null #"2 回复意见" 调用后 level 3 回复 调用第 2 个接口, 回复key  = this.replyKey
	public CircleComment comment = new CircleComment();

	public int refreshPositionType;// 标记适配器需要刷新的position
}
