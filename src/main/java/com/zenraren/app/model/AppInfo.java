/*
 * Public fields for a version name and its integer version code.
 */
package com.zenraren.app.model;

public class AppInfo {

    public String version;

    public int versionCode;

}
