/*
 * Holds one loading-screen ad entry: id lists, size, creative URL, expiry time and tracking lists.
 * toString renders every field as text.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonInterface;

import java.util.List;

public class LoadingAdsBean implements JsonInterface {

  public List<Integer> vid;
  public List<Integer> hid;
  public List<Integer> vid_ex;
  public List<Integer> hid_ex;
  /**
   * Boxed Integer and Long types let mid, cid, width, height and expire_at stay null when unset,
   * and toString then prints them as "null".
   */
  public Integer mid;
  public Integer cid;
  public Integer width;
  public Integer height;
  public String url;
  public List<String> impression;
  public Long expire_at;
  public String creative_type;
  public List<String> error;
  public String title;

  /**
   * Prints fields in a different order from their declaration, with expire_at before url and
   * creative_type before impression.
   */
  @Override public String toString() {
    return "LoadingAdsBean{"
        + "vid="
        + vid
        + ", hid="
        + hid
        + ", vid_ex="
        + vid_ex
        + ", hid_ex="
        + hid_ex
        + ", mid="
        + mid
        + ", cid="
        + cid
        + ", width="
        + width
        + ", height="
        + height
        + ", expire_at="
        + expire_at
        + ", url='"
        + url
        + '\''
        + ", creative_type='"
        + creative_type
        + '\''
        + ", impression="
        + impression
        + ", error="
        + error
        + ", title='"
        + title
        + '\''
        + '}';
  }
}
