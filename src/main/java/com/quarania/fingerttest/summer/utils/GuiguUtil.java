/*
 * Picks the temple intro from the stored role's level: a hint below level 10, otherwise empty
 * text.
 */
package com.quarania.fingerttest.summer.utils;

public class GuiguUtil {
    public static String getFirstWordOfGuigu(){
        if (SputilForSummer.getCurrentRoleBean().level < 10){
            return "鬼谷门徒: \"年轻人,去郊外看看吧.10级以后再来找我!\" " ;
        }
        return "";
    }
}
