/*
 * Plain data holder for a boot-screen ad response. It has top-level status and error fields, one
 * ad entry in DataBean and a Config block. DataBean holds the creative URL, fallback URLs and
 * lists of tracking URLs for each event. Config holds hosts, timeouts and numeric feature
 * switches. Both nested types also implement Serializable, which Java serialization needs for
 * every non-transient field of the outer bean.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonInterface;

import java.io.Serializable;
import java.util.List;

public class BootAdBean implements JsonInterface, Serializable {
    public String success;
    public String platform;
    /**
     * err_code is a primitive int while success is kept as a String, so callers compare success as
     * text.
     */
    public int err_code;
    public String err_msg;
    public DataBean data;
    public Config config;

    /**
     * Each List field can carry several URLs for the same event, so one impression, click,
     * quartile or close can be reported to more than one endpoint.
     */
    public static class DataBean implements JsonInterface, Serializable {
        public String url;
        public List<String> backup_video_url;
        public String mid;
        public String childId;
        public String jumpId;
        public String jumpKind;
        public int duration;
        public List<String> impression;
        public List<String> click;
        public List<String> landClick;
        public List<String> close;
        public List<String> landClose;
        public List<String> firstQuartile;
        public List<String> midpoint;
        public List<String> thirdQuartile;
        public List<String> complete;
        public int confirm;
        public String err;
        /**
         * hasExposed is a public mutable flag in the same bean as the response data, so its value
         * travels with the object when it is serialized.
         */
        public boolean hasExposed;
        public String title;
        public int sdk;
        public String advertiser;
        public List<String> backup_url;
        public int transfer;
        public String jump_type;
        public List<String> jump_val;
        public int real_time_switch;
        public String update_url;
        public int click_style;
        public int mk;
        public int voice_state;
        public String type;
        public String pageUrl;
    }

    /**
     * Switches such as is_use_ipdx, is_use_ad_cache and retry_status are ints rather than
     * booleans, so any check on them compares numbers.
     */
    public static class Config implements JsonInterface, Serializable {
        public String host;
        public String crash_dest;
        public List<String> backups;
        public int backup_host_timeout;
        public int main_host_timeout;
        public String cdn_dest;
        public int is_use_ipdx;
        public String ipdx_url;
        public List<String> ipdx_err_url;
        public String schema;
        public List<String> backup_schemas;
        public String live_schema;
        public String live_host;
        public int ima;
        public int is_new_feature;
        public int parbat;
        public int gdt;
        public String ins_info_desc;
        public int ins_switch;
        public int ipdx_advance_time;
        public int is_use_ad_cache;
        public int retry_status;
        public List<String> refresh_monitor_url;
        public int retry_interval;
        public int load_time;
        public int mobile_video;
        public String lm_cxid;
        public int lm_mid_bl;
        public List<Integer> lm_pid_bl;
        public List<String> lm_pkg_wl;
    }

    /**
     * Declared after the nested types but still a field of the outer bean, next to success, data
     * and config.
     */
    public int roll_time;
}
