/*
 * Declares no fields of its own; it relies on BaseModel's status fields.
 */
package com.solrora.mode;

public class ConnectModel extends BaseModel {
}
