/*
 * Holds public, directly assigned lists of Video and Audio items; both start null.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

public class End implements Serializable {

	public List<Video> videos;
	public List<Audio> audios;

}
