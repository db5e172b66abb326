package com.solrora.dao;

import java.io.Serializable;

/**
 * Today's task of the user's programme.
 */
public class MyTodyTask implements Serializable {
}
