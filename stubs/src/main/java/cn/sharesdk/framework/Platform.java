// Stand-in for ShareSDK's Platform: a share target, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {
}
