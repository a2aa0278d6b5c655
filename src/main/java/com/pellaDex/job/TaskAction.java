/*
 * Generic action that produces an R from a P, given the Task; it may throw any Exception.
 */
package com.pellaDex.job;

public interface TaskAction<P, R> {
	R obtainData(Task<P, R> task, P param) throws Exception;
  
}
