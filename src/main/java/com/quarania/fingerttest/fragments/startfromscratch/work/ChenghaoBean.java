/*
 * Holds two strings, chenhao and mainText, set together by the constructor. Both fields are public
 * and can be reassigned.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

public class ChenghaoBean {
    public String chenhao;
    public String mainText;


    public ChenghaoBean(String chenhao,String mainText){
        this.chenhao=chenhao;
        this.mainText=mainText;
    }
}
