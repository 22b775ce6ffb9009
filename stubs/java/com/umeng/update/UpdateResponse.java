/*
 * Stand-in for the UMeng update SDK: the details of an available update. The stand-in never
 * finds one, so it hands none on (the listener gets null).
 */
package com.umeng.update;

public class UpdateResponse {
}
