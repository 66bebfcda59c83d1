// Stand-in for the AppLovin SDK's AppLovinAd: one loaded ad; the project reads none of its members.
package com.applovin.sdk;

public class AppLovinAd {
}
