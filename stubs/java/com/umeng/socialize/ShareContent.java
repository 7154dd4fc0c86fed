// Stand-in for the Umeng share SDK's ShareContent: the medium a ShareAction carries.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {

    public BaseMediaObject mMedia;
}
