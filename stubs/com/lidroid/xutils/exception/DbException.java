/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a plain exception.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
