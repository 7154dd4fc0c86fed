/*
 * Supplies HTML fragments that are concatenated into styled text. Each Left method opens a font
 * tag with a fixed colour and its Right method closes it, so every Left call needs its matching
 * Right to keep the markup balanced.
 */
package com.quarania.fingerttest.summer.utils;

public class ColorUtil {

    public static String bloodColorHtmlLeft() {
        return "<font color='#E91F1F'>";
    }
    public static String bloodColorHtmlRight() {
        return "</font>";
    }

    public static String goldColorLeft() {
        return "<font color='#ffd700'>";
    }

    public static String goldColorRight() {
        return "</font>";
    }

    public static String expColorLeft() {
        return "<font color='#21CEAE'>";
    }

    public static String expColorRight() {
        return "</font>";
    }

    public static String deadColorLeft() {
        return "<font color='#a4adb7'>";
    }

    public static String deadColorRight() {
        return "</font>";
    }

    public static String monsteNameLeft() {
        return "<font color='#a4adb7'>";
    }

    public static String monsteNameRight() {
        return "</font>";
    }

    public static String selfNameLeft() {
        return "<font color='#ffa07a'>";
    }

    public static String selfNameRight() {
        return "</font>";
    }


    /**
     * Opens a div and a right-aligned paragraph. centerRight closes both, so the two must always
     * be used as a pair.
     */
    public static String centerLeft(){
        return "<div style=background:#000; color:#FFF width=100% ><p align=\"right\" >";
    }

    public static String centerRight(){
        return "</p></div>";
    }

    public static String nextLine() {
        return "<br/>";
    }
}
