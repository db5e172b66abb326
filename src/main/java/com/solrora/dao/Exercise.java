/*
 * Same shape as End: public Video and Audio lists that stay null until assigned.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

public class Exercise implements Serializable {

	public List<Video> videos;
	public List<Audio> audios;
}
