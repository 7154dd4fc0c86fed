/*
 * Builds a title whose full and one-character names are fixed, whatever rank is passed in.
 */
package com.quarania.fingerttest.summer.main.role;

import com.quarania.fingerttest.summer.main.spirits.HeroTitle;

public class TitleUtil {

    public static HeroTitle getTitle(int rank){
        HeroTitle title = new HeroTitle();
        title.fullName = "小白";
        title.oneName = "白";

        return title;
    }
}
