/*
 * Holds the comment list for an app together with a count that is stored separately.
 */
package com.veldania.appbible.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用评论
 * 
 */
public class ResComment {
	
	private int comCount;
	
	private List comments;

	 /**
	  * The no-argument form starts with an empty list, so getComments returns a non-null list
	  * until setComments replaces it.
	  */
	 public ResComment() {
		super();
		comments = new ArrayList();
	}

	/**
	 * Keeps the given list reference and leaves comCount at 0. The count is never derived from the
	 * list size.
	 */
	public ResComment(List comments) {
		super();
		this.comments = comments;
	}

	public int getComCount() {
		return comCount;
	}

	public List getComments() {
		return comments;
	}

	public void setComCount(int comCount) {
		this.comCount = comCount;
	}

	public void setComments(List comments) {
		this.comments = comments;
	}
	
}
