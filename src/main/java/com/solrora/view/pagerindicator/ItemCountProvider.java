/*
 * Supplies an item count and the width of the item at an index.
 */
package com.solrora.view.pagerindicator;

public interface ItemCountProvider {
	int getItemWidth(int index);
	int getCount();
}
