// Stand-in for the Facebook SDK 3 GraphUser: the user a session belongs to.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
