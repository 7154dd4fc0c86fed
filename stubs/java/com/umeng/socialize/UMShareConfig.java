// Stand-in for the Umeng share SDK's UMShareConfig: share options; the app sets none.
package com.umeng.socialize;

public class UMShareConfig {
}
