/*
 * Holds this package's custom permission names as string constants that code can use.
 */
package com.ralbelio.ajj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ralbelio.ajj.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.ralbelio.ajj.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.ralbelio.ajj.permission.MIPUSH_RECEIVE";
  }
}
