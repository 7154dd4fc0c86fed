/*
 * Builds the 128 rows of the ASCII table and formats a byte as fixed-width binary and hex text.
 * getAsciiBeans walks codes 0 to 127, picks names for control codes, space and DEL, uses the
 * character itself for every other code, then fills the binary and hex text through the two
 * formatting helpers. getFullHexString relies on getHexString to turn each 0–15 digit into one
 * character. The class keeps no state, so its methods can be called in any order.
 */
package com.quarania.fingerttest.fragments.secret.ascii;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AsciiBeanProvider {

    /**
     * Returns a new list on each call, ordered by code, so list index i holds the bean for code i
     * (index 65 holds "A").
     */
    public static List<MultiItemEntity> getAsciiBeans() {
        List<MultiItemEntity> list = new ArrayList<>();
        // The bound is inclusive, giving 128 beans for codes 0 through 127.
        for (int i = 0; i <=127; i++) {
            AsciiBean bean = new AsciiBean();
            bean.decimal_i = i;
            // Codes 0–31 are the control characters; each branch sets the abbreviation, Chinese
            // name, English name and symbol, since these codes have no printable glyph.
            if (i == 0) {
                bean.abbreviation = "NUL";
                bean.name = "空字符";
                bean.englishName = "NULL";
                bean.symbol = "空字符";
            } else if (i == 1) {
                bean.abbreviation = "SOH";
                bean.name = "标题开始";
                bean.englishName = "Start Of Heading";
                bean.symbol = "标题开始";
            } else if (i == 2) {
                bean.abbreviation = "STX";
                bean.name = "文本开始";
                bean.englishName = "Start Of Text";
                bean.symbol = "文本开始";
            } else if (i == 3) {
                bean.abbreviation = "ETX";
                bean.name = "文本结束";
                bean.englishName = "End Of Text";
                bean.symbol = "文本结束";
            } else if (i == 4) {
                bean.abbreviation = "EOT";
                bean.name = "传输结束";
                bean.englishName = "End Of Transmission";
                bean.symbol = "传输结束";
            } else if (i == 5) {
                bean.abbreviation = "ENQ";
                bean.name = "请求";
                bean.englishName = "Enquiry";
                bean.symbol = "请求";
            } else if (i == 6) {
                bean.abbreviation = "ACK";
                bean.name = "确认收到";
                bean.englishName = "Acknowledgement";
                bean.symbol = "确认收到";
            } else if (i == 7) {
                bean.abbreviation = "BEL";
                bean.name = "响铃";
                bean.englishName = "Bell";
                bean.symbol = "响铃";
            } else if (i == 8) {
                bean.abbreviation = "BS";
                bean.name = "退格";
                bean.englishName = "Backspace";
                bean.symbol = "退格";
            } else if (i == 9) {
                bean.abbreviation = "HT";
                bean.name = "水平制表符";
                bean.englishName = "Horizontal Tab";
                bean.symbol = "水平制表符";
            } else if (i == 10) {
                bean.abbreviation = "LF";
                bean.name = "换行";
                bean.englishName = "Line Feed";
                bean.symbol = "换行";
            } else if (i == 11) {
                bean.abbreviation = "VT";
                bean.name = "垂直制表符";
                bean.englishName = "Vertical Tab";
                bean.symbol = "垂直制表符";
            } else if (i == 12) {
                bean.abbreviation = "FF";
                bean.name = "换页";
                bean.englishName = "Form Feed";
                bean.symbol = "换页";
            } else if (i == 13) {
                bean.abbreviation = "CR";
                bean.name = "回车";
                bean.englishName = "Carriage Return";
                bean.symbol = "回车";
            } else if (i == 14) {
                bean.abbreviation = "SO";
                bean.name = "取消变换";
                bean.englishName = "Shift Out";
                bean.symbol = "取消变换";
            } else if (i == 15) {
                bean.abbreviation = "SI";
                bean.name = "启用变换";
                bean.englishName = "Shift In";
                bean.symbol = "启用变换";
            } else if (i == 16) {
                bean.abbreviation = "DLE";
                bean.name = "数据链路转义";
                bean.englishName = "Data Link Escape";
                bean.symbol = "数据链路转义";
            } else if (i == 17) {
                bean.abbreviation = "DC1";
                bean.name = "设备控制1";
                bean.englishName = "Device Control 1 (often XON)";
                bean.symbol = "设备控制1";
            } else if (i == 18) {
                bean.abbreviation = "DC2";
                bean.name = "设备控制2";
                bean.englishName = "Device Control 2";
                bean.symbol = "设备控制2";
            } else if (i == 19) {
                bean.abbreviation = "DC3";
                bean.name = "设备控制3";
                bean.englishName = "Device Control 3(often XOFF)";
                bean.symbol = "设备控制3";
            } else if (i == 20) {
                bean.abbreviation = "DC4";
                bean.name = "设备控制4";
                bean.englishName = "Device Control 4";
                bean.symbol = "设备控制4";
            } else if (i == 21) {
                bean.abbreviation = "NAK";
                bean.name = "否定应答";
                bean.englishName = "Negative Acknowledgement";
                bean.symbol = "否定应答";
            } else if (i == 22) {
                bean.abbreviation = "SYN";
                bean.name = "同步空闲";
                bean.englishName = "Synchronous Idle";
                bean.symbol = "同步空闲";
            } else if (i == 23) {
                bean.abbreviation = "ETB";
                bean.name = "区块传输结束";
                bean.englishName = "End of Transmission Block";
                bean.symbol = "区块传输结束";
            } else if (i == 24) {
                bean.abbreviation = "CAN";
                bean.name = "取消";
                bean.englishName = "Cancel";
                bean.symbol = "取消";
            } else if (i == 25) {
                bean.abbreviation = "EM";
                bean.name = "介质中断";
                bean.englishName = "End of Medium";
                bean.symbol = "介质中断";
            } else if (i == 26) {
                bean.abbreviation = "SUB";
                bean.name = "替换";
                bean.englishName = "Substitute";
                bean.symbol = "替换";
            } else if (i == 27) {
                bean.abbreviation = "ESC";
                bean.name = "退出键";
                bean.englishName = "Escape";
                bean.symbol = "退出键";
            } else if (i == 28) {
                bean.abbreviation = "FS";
                bean.name = "文件分隔符";
                bean.englishName = "File Separator";
                bean.symbol = "文件分隔符";
            } else if (i == 29) {
                bean.abbreviation = "GS";
                bean.name = "群组分隔符";
                bean.englishName = "Group Separator";
                bean.symbol = "群组分隔符";
            } else if (i == 30) {
                bean.abbreviation = "RS";
                bean.name = "记录分隔符";
                bean.englishName = "Record Separator";
                bean.symbol = "记录分隔符";
            } else if (i == 31) {
                bean.abbreviation = "US";
                bean.name = "单元分隔符";
                bean.englishName = "Unit Separator";
                bean.symbol = "单元分割符";
            } else if (i == 32) {
                bean.abbreviation = "space";
                bean.name = "空格";
                bean.englishName = "space";
                bean.symbol = "空格";
            } else if (i == 127) {
                bean.abbreviation = "DEL";
                bean.name = "Delete字符";
                bean.englishName = "Delete";
                bean.symbol = "删除";
            } else {
                char c = (char) i;
                bean.abbreviation = c + "";
                bean.name = c + "";
                bean.englishName = c + "";
                bean.symbol = c + "";
            }
            // Casting to byte keeps the value, because every i here is 0–127 and fits in a signed
            // byte.
            bean.binaryText = getFullBinaryString((byte) i);
            bean.hexText = getFullHexString((byte) i);
            list.add(bean);
        }
        return list;
    }
    /**
     * Builds an 8-character string, most significant bit first, so leading zeros are kept: 65
     * gives "01000001" and 5 gives "00000101".
     */
    public static String getFullBinaryString(byte b) {
        byte moveByte = b;
        char[] chars = new char[Byte.SIZE];
        for(int i = 0; i < Byte.SIZE; i++) {
            // Bit i is shifted down and masked to 0 or 1, then stored at index 7 − i so bit 0 ends
            // up rightmost; adding '0' makes the character '0' or '1'.
            chars[(Byte.SIZE - 1) - i] = (char) ((moveByte >> i & 0x01) + '0');
        }
        return new String(chars);
    }
    /**
     * Returns two hex digits after a "0X" prefix, for example 65 gives "0X41" and 10 gives "0X0A".
     */
    public static String getFullHexString(byte b){
        String str = "";
        // Despite the names, high holds the remainder, which is the units digit, and low holds the
        // quotient, which is the sixteens digit: for 65, high is 1 and low is 4.
        int high = b%16;
        int low = b/16;
        str = getHexString(high);
        // The quotient's digit goes in front, so 65 becomes "41" and not "14".
        str = getHexString(low)+str;
        // The prefix uses an uppercase X, unlike Java's 0x literal style.
        str = "0X" + str;
        return str;
    }
    /**
     * Maps one hex digit value to its character, with A–F for 10–15; a value above 15 gives
     * "ERROR".
     */
    private static String getHexString(int i) {
        // Any value up to 9 comes back as its decimal text, so 0–9 need no separate cases.
        if (i <= 9) {
            return i+"";
        } else if(i == 10){
            return "A";
        } else if(i == 11){
            return "B";
        } else if(i == 12){
            return "C";
        } else if(i == 13){
            return "D";
        } else if(i == 14){
            return "E";
        } else if(i == 15){
            return "F";
        } else {
            return "ERROR";
        }
    }
}
