/*
 * Carries a CircleFound list, a CircleComment and position values; from starts at -1, while the
 * list and comment start non-null.
 */
package com.solrora.mode;

import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;

import java.util.ArrayList;
import java.util.List;

public class SportDynamicModel extends BaseModel {
	public List<CircleFound> founds = new ArrayList<CircleFound>();
	public int position;
	public CircleComment comment = new CircleComment();
	public int from = -1;
	public int refreshPositionType;
	public boolean isLocal;
}
